/*
 * Handles a tap in the address editor's area popup. It marks the row, reads the tapped area and,
 * going by the editor's static regionLevel (1 province, 2 city, anything else district), stores
 * the area's id, row index and title, then closes the popup. The lower levels are reset to id "0",
 * index -1 and the hint text only when the tapped id differs from the stored one, so tapping the
 * current area again keeps them.
 */
package com.renbetia.consumer.activity;

import android.view.View;
import android.widget.AdapterView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.FilterCategory;

/**
 * Takes the tapped area as EditAddressActivity's province, city or district. Another province
 * clears the city and district, another city clears the district: they belong to the old one.
 */
public class SortItemClickListener implements AdapterView.OnItemClickListener {
	private EditAddressActivity mActivity;

	public SortItemClickListener(EditAddressActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EditAddressActivity activity = mActivity;
		activity.adapter.setSelectedIndex(position);
		FilterCategory region = (FilterCategory) activity.adapter.getItem(position);
		switch (EditAddressActivity.regionLevel) {
			case 1:
				// With provinceId "11", tapping "11" keeps city and district, while tapping "12"
				// resets both.
				if (!region.getId().equals(activity.provinceId)) {
					activity.cityId = "0";
					activity.cityIndex = -1;
					activity.cityView.setText(R.string.address_province_hint);
					activity.districtId = "0";
					activity.districtIndex = -1;
					activity.districtView.setText(R.string.address_province_hint);
				}
				activity.provinceId = region.getId();
				activity.provinceIndex = position;
				activity.provinceView.setText(region.getTitle());
				break;
			case 2:
				if (!region.getId().equals(activity.cityId)) {
					activity.districtId = "0";
					activity.districtIndex = -1;
					activity.districtView.setText(R.string.address_province_hint);
				}
				activity.cityId = region.getId();
				activity.cityIndex = position;
				activity.cityView.setText(region.getTitle());
				break;
			default:
				activity.districtId = region.getId();
				activity.districtIndex = position;
				activity.districtView.setText(region.getTitle());
				break;
		}
		activity.popupWindow.dismiss();
	}
}
