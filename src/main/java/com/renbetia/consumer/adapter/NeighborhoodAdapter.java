/*
 * Backs a list of nearby merchants, showing each merchant's distance from the user in place of an
 * address. The user's position comes from ShareData in the constructor and in setData, and getView
 * measures from it to each merchant's coordinates with the Baidu DistanceUtil. mMerchants holds
 * the shown rows and mCopyMerchants an unfiltered snapshot. The name filter reads that snapshot on
 * a worker thread, and publishResults sets mNotiyfyByFilter so its refresh does not overwrite it.
 * The call button starts the dialer only when a user is stored as logged in.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商家的队列
 */
public class NeighborhoodAdapter extends RenbeTiaBaseAdapter<List<Merchant>> implements View.OnClickListener, Filterable {

    /**
     * Rows the list currently shows; getCount, getItem and getView read only this list, which a
     * filter may narrow.
     */
    private List<Merchant> mMerchants = new ArrayList<Merchant>();
    /**
     * Unfiltered snapshot, also the lock object for code that copies or refills it across the UI
     * and filter threads.
     */
    private List<Merchant> mCopyMerchants = new ArrayList<Merchant>();
    private MerchantFilter mMerchantFilter;
    /**
     * Set true just before a refresh that must leave mCopyMerchants alone; notifyDataSetChanged
     * clears it again after every call.
     */
    private boolean mNotiyfyByFilter;

    private String mKeyTranslationAge = "";
    private String mKeyOrganizationYear = "";
    private String mUnitTranslationAge = "";
    private String mKeyBeGoodAt = "";

    /**
     * Label put before the formatted distance in the row's second text field.
     */
    private String mMerchantDistance = "";

    /**
     * Every row's distance is measured from this position until setData reads it again.
     */
    private LatLng mLocationLatlng = null;

    public NeighborhoodAdapter(Context context, List<Merchant> merchants) {
        super(context, merchants);

        mKeyTranslationAge = mContext.getResources().getString(
                R.string.key_translator_translation_age);
        mKeyOrganizationYear = mContext.getResources().getString(
                R.string.key_organization_translation_age);
        mUnitTranslationAge = mContext.getResources().getString(
                R.string.unit_translation_age);
        mKeyBeGoodAt = mContext.getResources().getString(
                R.string.key_is_good_at);
        mMerchantDistance = mContext.getResources().getString(
                R.string.key_distance_pre);

        //并用获取用户当前定位信息LatLng
        ShareData share = ShareData.getInstance(mContext);
        // The user's location is read here and again by setData, when a new list arrives.
        mLocationLatlng = share.getGeoInfo();

        // A null list leaves both lists empty; otherwise both get the same items, so an empty
        // prefix shows every row.
        if (merchants != null) {
            mMerchants.clear();
            mMerchants.addAll(merchants);

            mCopyMerchants.clear();
            mCopyMerchants.addAll(merchants);
        }
    }

    /**
     * The page is appended to the shown rows as is, without being checked against any current
     * filter prefix.
     */
    public void addPage(List<Merchant> merchants) {
        if (merchants != null) {
            mMerchants.addAll(merchants);
            // The page joins the unfiltered snapshot too, which a shown filtered subset must not
            // replace.
            synchronized (mCopyMerchants) {
                mCopyMerchants.addAll(merchants);
            }
            mNotiyfyByFilter = true;
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored, leaving rows and location unchanged. Otherwise the location is
     * refreshed first, so the new rows measure from the current position, and the false flag lets
     * notifyDataSetChanged copy the rows into the snapshot.
     */
    public void setData(List<Merchant> merchants) {
        if (merchants != null) {
            mLocationLatlng = ShareData.getInstance(mContext).getGeoInfo();
            mMerchants.clear();
            mMerchants.addAll(merchants);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mMerchants.size();
    }

    @Override
    public Object getItem(int position) {
        return mMerchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same id points at a different merchant after a filter
        // changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A row is inflated only when no view is recycled; its widgets are looked up once and kept
        // in a Holder tag, and the call listener is attached once per view.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_listview_merchant, null);
            holder.mImgViewAvatar = (ImageView) convertView.findViewById(R.id.mRoundedImageViewAvatar);
            holder.mTextViewMerchantName = (TextView) convertView.findViewById(R.id.mTextViewMerchantName);
            holder.mTextViewMerchantCity = (TextView) convertView.findViewById(R.id.mTextViewLocationCity);
            holder.mTextViewTranslationAge = (TextView) convertView.findViewById(R.id.mTextViewTranslationAge);
            holder.mTextViewSkill = (TextView) convertView.findViewById(R.id.mTextViewSkill);
            holder.mImgBtnCall = (ImageButton) convertView.findViewById(R.id.mImgBtnCall);
            holder.mImgBtnCall.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Merchant item = (Merchant) getItem(position);
        if (item != null) {
            // Latitude and longitude are parsed as doubles, the longitude through its string form,
            // to build the merchant's LatLng.
            double merchentLa = Double.valueOf(item.getmLatitude());
            double merchantLo = Double.valueOf(String.valueOf(item.getmLongitude()));
            LatLng merchantLocation = new LatLng(merchentLa, merchantLo);
            // DistanceUtil returns meters, so dividing by 1000 gives kilometers; e.g. 1234.5 m
            // becomes 1.2345 and prints as "1.23" before the kilometer unit. Locale.ENGLISH keeps
            // a dot as the decimal separator whatever the device locale.
            double distance = (DistanceUtil.getDistance(mLocationLatlng, merchantLocation)) / 1000;
            String distStr = String.format(Locale.ENGLISH, "%.2f", distance);

            holder.mTextViewMerchantName.setText(item.getName());
            holder.mTextViewMerchantCity.setText(mMerchantDistance + distStr + "公里");

            // The type string "3" selects the organization label with no unit; every other type,
            // null included, gets the translation age label plus the unit.
            String type = item.getType();
            if ("3".equals(type)) {
                holder.mTextViewTranslationAge.setText(mKeyOrganizationYear + item.getServiceTime());
            } else {
                holder.mTextViewTranslationAge.setText(mKeyTranslationAge + item.getServiceTime() + mUnitTranslationAge);
            }

            // The skill text is written when the merchant has one, and emptied for a reused row.
            if(!TextUtils.isEmpty(item.getBeGoodAtLanguage())) {
                holder.mTextViewSkill.setText(mKeyBeGoodAt + item.getBeGoodAtLanguage().replace(",", " "));
            } else {
                holder.mTextViewSkill.setText("");
            }

            // The small image path is appended to a fixed base address before it is loaded into
            // the avatar.
            mImgLoader.displayImage("http://api.example" + item.getmImgUrlSmall(), holder.mImgViewAvatar, mDisplayImageOptions, mImgImageLoadingListener);

            // A row without a telephone hides the call button; otherwise the merchant is stored in
            // the button's tag, which onClick reads back.
            if (TextUtils.isEmpty(item.getTelephone())) {
                holder.mImgBtnCall.setVisibility(View.GONE);
            } else {
                holder.mImgBtnCall.setVisibility(View.VISIBLE);
                holder.mImgBtnCall.setTag(item);
            }
        }
        return convertView;
    }

    /**
     * The one refresh from publishResults or addPage sets mNotiyfyByFilter, so a filtered subset
     * does not replace mCopyMerchants. Other refreshes copy the shown list into that snapshot.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!mNotiyfyByFilter) {
            synchronized (mCopyMerchants) {
                mCopyMerchants.clear();
                mCopyMerchants.addAll(mMerchants);
            }
        }
        mNotiyfyByFilter = false;
    }

    /**
     * Caches a row's widgets in the view's tag so recycled rows skip findViewById.
     */
    class Holder {
        ImageView mImgViewAvatar;
        TextView mTextViewMerchantName;
        TextView mTextViewMerchantCity;
        TextView mTextViewTranslationAge;
        TextView mTextViewSkill;
        ImageButton mImgBtnCall;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mImgBtnCall:
                //先进性判断，如果用户尚未登录，则提示用户需要登录
                UserInfo userInfo = ShareData.getInstance(mContext).getUserInfo();
                // The context must be a BaseActivity here, or the cast throws; with no stored user
                // the dialer is not opened.
                if (userInfo == null) {
                    ((BaseActivity) mContext).startLoginActivity();
                    return;
                }
                Merchant merchant = (Merchant) v.getTag();
                if (merchant != null && !TextUtils.isEmpty(merchant.getTelephone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The number is trimmed and URI-encoded, so characters such as spaces or '#'
                    // stay part of the tel: data. ACTION_DIAL only fills in the dialer, and
                    // NEW_TASK lets this start from a context that is not an activity.
                    intent.setData(Uri.parse("tel:" + Uri.encode(merchant.getTelephone().trim())));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public Filter getFilter() {
        // The filter holds the unfiltered snapshot, so a non-empty prefix searches all the rows,
        // not only those an earlier prefix left shown.
        if (mMerchantFilter == null) {
            mMerchantFilter = new MerchantFilter(mCopyMerchants);
        }
        return mMerchantFilter;
    }

    private class MerchantFilter extends Filter {

        /**
         * Refers to the same list object as mCopyMerchants, so pages and refreshes that update the
         * snapshot reach later filterings.
         */
        List<Merchant> mOriginalValues = null;

        public MerchantFilter(List<Merchant> merchants) {
            mOriginalValues = merchants;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<Merchant>();
            }
            // An empty or null prefix returns the snapshot list itself, which publishResults then
            // copies into mMerchants.
            if (prefix == null || prefix.length() == 0) {
                results.values = mCopyMerchants;
                results.count = mCopyMerchants.size();
            } else {
                String prefixString = prefix.toString();
                // Copied under the lock, as the UI thread may refill the snapshot meanwhile.
                final List<Merchant> values;
                synchronized (mCopyMerchants) {
                    values = new ArrayList<Merchant>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<Merchant> newValues = new ArrayList<Merchant>();

                // A name matches when it starts with the prefix or any space-separated word does,
                // case-sensitively; e.g. prefix "Tr" keeps "Lin Translation" through its second
                // word, but not "lin translation".
                for (int i = 0; i < count; i++) {
                    final Merchant value = values.get(i);
                    final String username = value.getName();
                    if (username.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = username.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. Matches are copied into the shown
            // rows; with none, the view is invalidated instead, which skips the
            // notifyDataSetChanged override and so leaves the snapshot untouched.
            mMerchants.clear();
            mMerchants.addAll((List<Merchant>) results.values);
            if (results.count > 0) {
                mNotiyfyByFilter = true;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
