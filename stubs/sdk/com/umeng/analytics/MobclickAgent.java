// Stand-in for the Umeng analytics SDK's MobclickAgent, which no registry serves: no statistics are
// collected or sent here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
