package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.Merchant;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchant list adapter with name filtering. mMerchants is what the list shows. mCopyMerchants is
 * the last unfiltered snapshot, which comes back when the filter prefix is empty.
 */
public class NeighborhoodMerchantsAdapter extends RenbeTiaBaseAdapter<List<Merchant>> implements Filterable {
    private List<Merchant> mMerchants = new ArrayList<Merchant>();
    private List<Merchant> mCopyMerchants = new ArrayList<Merchant>();
    private MerchantFilter mMerchantFilter;
    private boolean mNotiyfyByFilter;
    private String mNeighborhoodMerchantTelPre = "";
    private String mNeighborhoodMerchantSloganPre = "";

    public NeighborhoodMerchantsAdapter(Context context, List<Merchant> objects) {
        super(context, objects);
        mNeighborhoodMerchantTelPre = mContext.getResources().getString(R.string.neighborhood_merchant_telephone);
        mNeighborhoodMerchantSloganPre = mContext.getResources().getString(R.string.neighborhood_merchant_slogan);
        // Both lists start as separate copies of objects; null or empty input leaves them empty.
        // The telephone and slogan prefixes are read once and prepended to each row's value.
        if (null != objects && objects.size() > 0) {
            mMerchants.clear();
            mMerchants.addAll(objects);

            mCopyMerchants.clear();
            mCopyMerchants.addAll(objects);
        }
    }

    /**
     * 分页 add
     */
    public void addPage(List<Merchant> objects) {
        // Null or empty pages are ignored and trigger no refresh. A page joins the unfiltered
        // snapshot too, which a shown filtered subset must not replace.
        if (null != objects && objects.size() > 0) {
            mMerchants.addAll(objects);
            synchronized (mCopyMerchants) {
                mCopyMerchants.addAll(objects);
            }
            mNotiyfyByFilter = true;
            notifyDataSetChanged();
        }
    }

    public void setData(List<Merchant> objects) {
        // Null or empty input keeps the current list rather than clearing it.
        if (null != objects && objects.size() > 0) {
            mMerchants.clear();
            mMerchants.addAll(objects);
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
        // Ids are positions, so the same merchant gets a different id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (null == convertView) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_listview_neighborhood_merchant, null);
            holder.mImgViewAvatar = (ImageView) convertView.findViewById(R.id.mRoundedImageViewAvatar);
            holder.mTextViewMerchantName = (TextView) convertView.findViewById(R.id.mTextViewMerchantName);
            holder.mTextViewMerchantCity = (TextView) convertView.findViewById(R.id.mTextViewLocationCity);
            holder.mTextViewMerchantTel = (TextView) convertView.findViewById(R.id.mTextViewTelephone);
            holder.mTextViewMerchantSlogan = (TextView) convertView.findViewById(R.id.mTextViewSlogan);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Merchant merchant = (Merchant) this.getItem(position);
        if (null != merchant) {
            holder.mTextViewMerchantName.setText(merchant.getName());
            holder.mTextViewMerchantCity.setText(merchant.getCity());
            holder.mTextViewMerchantTel.setText(mNeighborhoodMerchantTelPre + merchant.getTelephone());
            holder.mTextViewMerchantSlogan.setText(mNeighborhoodMerchantSloganPre + merchant.getSlogan());
            mImgLoader.displayImage("http://api.merchant-app.example" + merchant.getImageUrl(), holder.mImgViewAvatar, mImgImageLoadingListener);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every change not caused by the filter or a page refreshes the snapshot, so an empty
        // prefix later brings back the latest replaced data. The flag is cleared after each call,
        // so only the single notify from publishResults or addPage skips the snapshot.
        if (!mNotiyfyByFilter) {
            synchronized (mCopyMerchants) {
                mCopyMerchants.clear();
                mCopyMerchants.addAll(mMerchants);
            }
        }
        mNotiyfyByFilter = false;
    }

    @Override
    public Filter getFilter() {
        if (mMerchantFilter == null) {
            // The filter keeps a reference to the unfiltered snapshot, so a non-empty prefix
            // matches against all the merchants, not only an earlier filter result.
            mMerchantFilter = new MerchantFilter(mCopyMerchants);
        }
        return mMerchantFilter;
    }

    private class MerchantFilter extends Filter {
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
            if (prefix == null || prefix.length() == 0) {
                results.values = mCopyMerchants;
                results.count = mCopyMerchants.size();
            } else {
                String prefixString = prefix.toString();
                // Matching is case-sensitive. A name matches if it starts with the prefix, or if
                // any word split on single spaces does. For example, prefix "Ca" matches "Blue
                // Cafe" through its second word.
                // Copied under the lock, as the UI thread may refill the snapshot meanwhile.
                final List<Merchant> values;
                synchronized (mCopyMerchants) {
                    values = new ArrayList<Merchant>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<Merchant> newValues = new ArrayList<Merchant>();
                for (int i = 0; i < count; i++) {
                    final Merchant value = values.get(i);
                    final String username = value.getName();
                    // First match against the whole ,non-splitted value
                    if (username.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = username.split(" ");
                        final int wordCount = words.length;
                        // Start at index 0, in case username starts with
                        // space(s)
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
            mMerchants.clear();
            mMerchants.addAll((List<Merchant>) results.values);
            // With no matches the view is invalidated instead. That path skips the overridden
            // notifyDataSetChanged, so the snapshot is left as it was.
            if (results.count > 0) {
                mNotiyfyByFilter = true;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    class Holder {
        ImageView mImgViewAvatar;
        TextView mTextViewMerchantName;
        TextView mTextViewMerchantCity;
        TextView mTextViewMerchantTel;
        TextView mTextViewMerchantSlogan;
    }

}
