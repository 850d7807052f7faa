/*
 * Empty screen: onCreate only calls the superclass and sets no content view.
 */
package com.renbetia.consumer.activity;

import android.app.Activity;
import android.os.Bundle;

public class PersonalInfoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
