/*
 * Backs a merchant list view with two lists: mMerchants holds the rows shown, and mCopyMerchants
 * keeps an unfiltered snapshot that the name filter searches. The constructor and addPage fill
 * both lists, while setData replaces the shown rows and lets notifyDataSetChanged copy them into
 * the snapshot. The MerchantFilter from getFilter matches a prefix against names on a worker
 * thread, and publishResults moves the matches into mMerchants, marking that refresh so the
 * snapshot survives. Each row shows name, address, service time and languages, and its call button
 * opens the dialer once a user is stored as logged in.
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

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家的队列
 */
public class MerchantsAdapter extends RenbeTiaBaseAdapter<List<Merchant>>
        implements View.OnClickListener, Filterable {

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

    /**
     * Label strings read once from resources in the constructor and joined to merchant fields in
     * getView.
     */
    private String mKeyTranslationAge = "";
    private String mKeyOrganizationYear = "";
    private String mUnitTranslationAge = "";
    private String mKeyBeGoodAt = "";

    private String mMerchantAddr = "";

    public MerchantsAdapter(Context context, List<Merchant> merchants) {
        super(context, merchants);

        mKeyTranslationAge = mContext.getResources().getString(
                R.string.key_translator_translation_age);
        mKeyOrganizationYear = mContext.getResources().getString(
                R.string.key_organization_translation_age);
        mUnitTranslationAge = mContext.getResources().getString(
                R.string.unit_translation_age);

        mKeyBeGoodAt = mContext.getResources().getString(
                R.string.key_is_good_at);
        mMerchantAddr = mContext.getResources().getString(
                R.string.key_addr_pre);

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
    public void addPage(List<Merchant> mData) {
        if (mData != null) {
            mMerchants.addAll(mData);
            // The page joins the unfiltered snapshot too, which a shown filtered subset must not
            // replace.
            synchronized (mCopyMerchants) {
                mCopyMerchants.addAll(mData);
            }
            mNotiyfyByFilter = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the shown rows, and null clears them. The flag is false here, so
     * notifyDataSetChanged also copies the result into the snapshot, and a later empty prefix
     * restores this list rather than older pages.
     */
    public void setData(List<Merchant> mData) {
        if (mData == null) {
            mMerchants.clear();
            notifyDataSetChanged();
        } else {
            mMerchants.clear();
            mMerchants.addAll(mData);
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

        Merchant merchant = (Merchant) getItem(position);
        if (merchant != null) {
            holder.mTextViewMerchantName.setText(merchant.getName());
            holder.mTextViewMerchantCity.setText(mMerchantAddr + merchant.getAddress());

            // The type string "3" selects the organization label with no unit; every other type,
            // null included, gets the translation age label plus the unit.
            String type = merchant.getType();
            if ("3".equals(type)) {
                holder.mTextViewTranslationAge.setText(mKeyOrganizationYear + merchant.getServiceTime());
            } else {
                holder.mTextViewTranslationAge.setText(mKeyTranslationAge + merchant.getServiceTime() + mUnitTranslationAge);
            }

            // Commas in the language list become spaces, e.g. "English,French" shows as "English
            // French".
            holder.mTextViewSkill.setText(mKeyBeGoodAt + merchant.getBeGoodAtLanguage().replace(",", " "));
            // The small image path is appended to a fixed base address before it is loaded into
            // the avatar.
            mImgLoader.displayImage("http://api.example" + merchant.getmImgUrlSmall(), holder.mImgViewAvatar, mDisplayImageOptions, mImgImageLoadingListener);

            // A row without a telephone hides the call button; otherwise the merchant is stored in
            // the button's tag, which onClick reads back.
            if (TextUtils.isEmpty(merchant.getTelephone())) {
                holder.mImgBtnCall.setVisibility(View.GONE);
            } else {
                holder.mImgBtnCall.setVisibility(View.VISIBLE);
                holder.mImgBtnCall.setTag(merchant);
            }
        }
        return convertView;
    }

    /**
     * The one refresh that comes from publishResults or addPage sets mNotiyfyByFilter, so a filtered
     * subset does not overwrite mCopyMerchants. Every other refresh, such as setData, copies the
     * shown list into that unfiltered snapshot.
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
        // The filter is created once and holds the unfiltered snapshot, so a non-empty prefix
        // searches all the rows, not only those an earlier prefix left shown.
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
