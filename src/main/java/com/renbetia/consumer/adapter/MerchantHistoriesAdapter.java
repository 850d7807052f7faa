/*
 * Feeds a list view with a merchant's past-experience rows, each showing its content and the year,
 * short English month name and day parsed from its add-time text. The constructor and setData copy
 * the given list into the adapter's own list, and getView reads it back through getItem. One
 * shared Calendar turns the month number into its name. setData does not notify the list, so the
 * caller has to trigger the redraw after calling it.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.MerchantDetailInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MerchantHistoriesAdapter extends BaseAdapter {
	private Context mContext;
	private List<MerchantDetailInfo> mMerchantHistories = new ArrayList<MerchantDetailInfo>();
	/**
	 * Shared by every getView call; each call sets MONTH just before reading the month name, so no
	 * row depends on an earlier row's value.
	 */
	private Calendar mCalendar;

	public MerchantHistoriesAdapter(Context context, List<MerchantDetailInfo> histories) {
		super();
		mContext = context;
		// One Calendar is reused for every row, only to turn a month number into its name. Its day
		// is set to the 1st once, so no month rolls over into the next; after that only MONTH is set.
		mCalendar = Calendar.getInstance(Locale.CHINA);
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		if (histories != null) {
			mMerchantHistories.clear();
			mMerchantHistories.addAll(histories);
		}
	}

	public void setData(List<MerchantDetailInfo> histories) {
		// A null list leaves the current rows as they are, while an empty list clears them.
		if (histories != null) {
			mMerchantHistories.clear();
			mMerchantHistories.addAll(histories);
		}
	}

	@Override
	public int getCount() {
		return mMerchantHistories.size();
	}

	@Override
	public Object getItem(int position) {
		if (null == mMerchantHistories || mMerchantHistories.size() <= 0) {
			return null;
		} else {
			return mMerchantHistories.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_listview_merchant_history, null);
			holder = new Holder();
			holder.mTextViewYear = (TextView) convertView.findViewById(R.id.mTextViewYear);
			holder.mTextViewMonth = (TextView) convertView.findViewById(R.id.mTextViewHistoryMonth);
			holder.mTextViewDay = (TextView) convertView.findViewById(R.id.mTextViewHistoryDay);
			holder.mTextViewContent = (TextView) convertView.findViewById(R.id.mTextViewHistoryContent);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MerchantDetailInfo merchantDetailInfo = (MerchantDetailInfo) getItem(position);
		if (merchantDetailInfo != null) {
			holder.mTextViewContent.setText(merchantDetailInfo.getPastExperaienceContent());
			// For an add time of the form yyyy-03-07 hh:mm:ss, the space split keeps yyyy-03-07,
			// and the dash split gives the three parts year, 03 and 07.
			String date = merchantDetailInfo.getPastExperaienceAddTime();
			if (!TextUtils.isEmpty(date)) {
				// Only the text before the first space is used, so any time of day after it is
				// dropped.
				String datePart = date.split(" ")[0];
				if (!TextUtils.isEmpty(datePart)) {
					String[] yearMonthDay = datePart.split("-");
					// With fewer than three parts, the date views are not set, so a reused row
					// keeps the year, month and day texts of the item it showed before.
					if (yearMonthDay != null && yearMonthDay.length >= 3) {
						// Calendar months count from zero, so 03 parses to 3 and is stored as 2,
						// which getDisplayName then shows as Mar; a non-numeric month part makes
						// Integer.valueOf throw NumberFormatException.
						mCalendar.set(Calendar.MONTH, (Integer.valueOf(yearMonthDay[1]) - 1));
						holder.mTextViewYear.setText(yearMonthDay[0]);
						holder.mTextViewMonth.setText(mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US));
						holder.mTextViewDay.setText(yearMonthDay[2]);
					}
				}
			}
		}
		return convertView;
	}

	class Holder {
		TextView mTextViewYear;
		TextView mTextViewMonth;
		TextView mTextViewDay;
		TextView mTextViewContent;
	}
}
