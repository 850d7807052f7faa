package com.renbetia.consumer.activity;

import android.app.Activity;

import com.renbetia.consumer.R;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;

/**
 * Closes EditAddressActivity with RESULT_OK once the address is saved; otherwise says it failed.
 */
public class SaveCallback extends BaseResponseListenerAdapter<Boolean> {
	private EditAddressActivity mActivity;

	public SaveCallback(EditAddressActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onParsedResponseListener(Boolean result) {
		if (Boolean.TRUE.equals(result)) {
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		} else {
			mActivity.showToast(R.string.address_save_failure);
		}
	}
}
