/*
 * Shows a list of saved addresses in a ListView, one row per Address with name, phone, full
 * address and a default marker. The adapter keeps its own list and copies the caller's entries
 * into it, so later changes to the caller's list appear only after setData. Rows are recycled
 * through a Holder stored as the view's tag, so each view is looked up once per inflated row.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressesAdapter extends BaseAdapter {

	private Context mComContext;
	private List<Address> mAddressesList = new ArrayList<Address>();
	
	public AddressesAdapter(Context context,List<Address> addressesList){
		mComContext = context;
		
		if(addressesList != null){
			mAddressesList.clear();
			mAddressesList.addAll(addressesList);
		}
	}
	
	/**
	 * A null list is ignored and the current rows stay; any other list, empty included, replaces
	 * them and redraws.
	 */
	public void setData(List<Address> addressesList) {
		if (addressesList != null) {
			mAddressesList.clear();
			mAddressesList.addAll(addressesList);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mAddressesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressesList == null ? null : mAddressesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// A recycled row already has its Holder in its tag, so the lookups run only when a new row
		// is inflated.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mComContext,
					R.layout.item_listview_address, null);

			holder.mTextViewAddrUserName = (TextView) convertView.findViewById(R.id.mTextViewAddrUserName);
			holder.mTextViewAddrUserTel = (TextView) convertView.findViewById(R.id.mTextViewAddrUserTel);
			holder.mTextViewAddressDetail = (TextView) convertView.findViewById(R.id.mTextViewAddressDetail);
			holder.mImgViewIdDefault = (ImageView) convertView.findViewById(R.id.mImgViewIsDefault);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Address address = (Address) getItem(position);
		if (address != null) {
			holder.mTextViewAddrUserName.setText(address.getUserName());
			holder.mTextViewAddrUserTel.setText(address.getPhoneNumber());
			// Area path and detailed address are joined with no separator between them.
			holder.mTextViewAddressDetail.setText(address.getAreaPath() + address.getDetailedAddress());
			Log.i("address", "is default : " + address.getDetailedAddress());
			// The default marker shows only when the flag is the string "1"; INVISIBLE rather than
			// GONE keeps the space so the texts line up on every row.
			if("1".equals(address.getIsDefaultAddress())){
				holder.mImgViewIdDefault.setVisibility(View.VISIBLE);
			} else {
				holder.mImgViewIdDefault.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	class Holder {
		ImageView mImgViewIdDefault;
		TextView mTextViewAddrUserName;
		TextView mTextViewAddrUserTel;
		TextView mTextViewAddressDetail;
	}

}
