/*
 * Feeds a spinner with category titles from its own copy of a list. The closed spinner shows plain
 * text, and the drop-down rows highlight the selected row. Callers replace the data with setData
 * and mark a row by index or by title; each change calls notifyDataSetChanged so the views redraw.
 * The selected index starts at 0 and is never checked against the list size.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.SimpleCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class SimpleCategorySpinnerAdapter extends ArrayAdapter<SimpleCategoryModel> {

    /**
     * Own copy that getCount, getItem and both view methods read. The list handed to super is not
     * what they read, so later edits to that list do not reach them.
     */
    private List<SimpleCategoryModel> mSimpleCategoryModels;

    private Context mContext;

    /**
     * Index of the highlighted drop-down row. It starts at 0, so the first row is highlighted
     * until a setSelection call.
     */
    private int mSelPosition;

    public SimpleCategorySpinnerAdapter(Context context, int resource, List<SimpleCategoryModel> objects) {
        super(context, resource, objects);

        mSimpleCategoryModels = new ArrayList<SimpleCategoryModel>();

        mContext = context;

        if (objects != null && !objects.isEmpty()) {
            mSimpleCategoryModels.clear();
            mSimpleCategoryModels.addAll(objects);
        }
    }

    /**
     * Null or empty input is ignored and the old rows stay, so this cannot be used to clear the
     * spinner.
     */
    public void setData(List<SimpleCategoryModel> simpleCategoryModels) {
        if (simpleCategoryModels != null && !simpleCategoryModels.isEmpty()) {
            mSimpleCategoryModels.clear();
            mSimpleCategoryModels.addAll(simpleCategoryModels);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list, so edits made through it change what the adapter shows
     * without any notifyDataSetChanged call.
     */
    public List<SimpleCategoryModel> getData() {
        return mSimpleCategoryModels;
    }

    public int getSelection() {
        return mSelPosition;
    }

    public void setSelection(int position) {
        mSelPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Selects the first row whose title equals title exactly; e.g. titles [A, B, B] with "B"
     * select index 1. If title is empty or nothing matches, the selection and the views are left
     * unchanged.
     */
    public void setSelection(String title) {
        if (TextUtils.isEmpty(title) || mSimpleCategoryModels == null || mSimpleCategoryModels.isEmpty()) {
            return;
        }

        int size = mSimpleCategoryModels.size();
        for (int i = 0; i < size; i++) {
            String categoryTitle = mSimpleCategoryModels.get(i).getTitle();
            if (title.equals(categoryTitle)) {
                mSelPosition = i;
                notifyDataSetChanged();
                break;
            } else {
                continue;
            }
        }
    }

    class ViewHolder {
        TextView mTextViewCategorySortType;
        ImageView mImageViewIsSelected;
    }

    @Override
    public int getCount() {
        return mSimpleCategoryModels.size();
    }

    @Override
    public SimpleCategoryModel getItem(int position) {
        // Only an empty list yields null; an out-of-range position on a non-empty list throws from
        // ArrayList.get.
        return (mSimpleCategoryModels != null && !mSimpleCategoryModels.isEmpty()) ? mSimpleCategoryModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The closed spinner uses the platform's simple item layout, whose TextView has the id
            // android.R.id.text1.
            convertView = View.inflate(mContext, android.R.layout.simple_spinner_item, null);
        }

        SimpleCategoryModel simpleCategoryModel = mSimpleCategoryModels.get(position);

        TextView item = (TextView) convertView.findViewById(android.R.id.text1);
        item.setText(simpleCategoryModel.getTitle());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is stored as the view's tag, so a recycled row skips the findViewById
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_spinner_category_sort, null);

            holder.mTextViewCategorySortType = (TextView) convertView.findViewById(R.id.paixu_tv);
            holder.mImageViewIsSelected = (ImageView) convertView.findViewById(R.id.paixu_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTextViewCategorySortType.setText(mSimpleCategoryModels.get(position).getTitle());

        // Color and icon are both set in each branch because a recycled row may still carry the
        // other state.
        if (mSelPosition == position) {
            holder.mTextViewCategorySortType.setTextColor(Color.rgb(255, 115, 2));
            holder.mImageViewIsSelected.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewCategorySortType.setTextColor(Color.BLACK);
            holder.mImageViewIsSelected.setVisibility(View.GONE);
        }

        return convertView;
    }
}
