/*
 * An activity that adds nothing of its own; creation goes straight to BaseActivity's shared setup.
 */
package com.easemob.renbetia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renbetia.consumer.BaseActivity;

public class ShowNormalFileActivity extends BaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
