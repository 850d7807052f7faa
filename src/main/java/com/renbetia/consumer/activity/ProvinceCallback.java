package com.renbetia.consumer.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;

import java.util.List;

/**
 * Shows the loaded areas of EditAddressActivity's current level in its popup list, under the
 * tapped field, scrolled to the row chosen last time on that level.
 */
public class ProvinceCallback extends BaseResponseListenerAdapter<List<FilterCategory>> {
	private EditAddressActivity mActivity;

	public ProvinceCallback(EditAddressActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onParsedResponseListener(List<FilterCategory> result) {
		if (result == null || result.isEmpty()) {
			return;
		}
		mActivity.adapter.setData(result);
		switch (EditAddressActivity.regionLevel) {
			case 1:
				mActivity.listView.setSelection(mActivity.provinceIndex);
				break;
			case 2:
				mActivity.listView.setSelection(mActivity.cityIndex);
				break;
			default:
				mActivity.listView.setSelection(mActivity.districtIndex);
				break;
		}
		// With a background, a touch outside or Back closes the popup.
		mActivity.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mActivity.popupWindow.setOutsideTouchable(true);
		mActivity.popupWindow.showAsDropDown(mActivity.targetRegionView, 5, 0);
	}
}
