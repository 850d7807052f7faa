package com.renbetia.consumer.activity;

import android.app.Activity;

import com.renbetia.consumer.R;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;

/**
 * Closes EditAddressActivity with RESULT_OK once the address is deleted; otherwise says it failed.
 */
public class DeleteCallback extends BaseResponseListenerAdapter<Boolean> {
	private EditAddressActivity mActivity;

	public DeleteCallback(EditAddressActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onParsedResponseListener(Boolean result) {
		if (Boolean.TRUE.equals(result)) {
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		} else {
			mActivity.showToast(R.string.address_delete_failure);
		}
	}
}
