/*
 * A plain platform Activity, not a BaseActivity, so none of its transitions or helpers apply.
 */
package com.easemob.renbetia.activity;

import android.app.Activity;
import android.os.Bundle;

public class VoiceCallActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
