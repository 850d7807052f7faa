/*
 * Backs a single-choice list of category titles. It highlights the row at a stored selected
 * position with an orange title and a visible check image, and shows every other row in black
 * without the image. The selection is changed by position or by matching a title, and both ways
 * refresh the list. setData replaces the titles but keeps the selected position.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.SimpleCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class SimpleCategoryAdapter extends BaseAdapter {
    private List<SimpleCategoryModel> mSimpleCategoryModels = new ArrayList<SimpleCategoryModel>();
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted until a selection is set.
     */
    private int mSelPosition;

    public SimpleCategoryAdapter(Context context, List<SimpleCategoryModel> objects) {
        mContext = context;
        if (null != objects && !objects.isEmpty()) {
            mSimpleCategoryModels.clear();
            mSimpleCategoryModels.addAll(objects);
        }
    }

    /**
     * A null or empty list is ignored, so the previous titles stay visible.
     */
    public void setData(List<SimpleCategoryModel> objects) {
        if (null != objects && !objects.isEmpty()) {
            mSimpleCategoryModels.clear();
            mSimpleCategoryModels.addAll(objects);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it show after the next refresh.
     */
    public List<SimpleCategoryModel> getData() {
        return mSimpleCategoryModels;
    }

    public int getSelection() {
        return mSelPosition;
    }

    /**
     * Stores any value as given. A position that matches no row leaves every row unhighlighted.
     */
    public void setSelection(int position) {
        mSelPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The first row whose title equals the argument becomes selected. An empty title or no match
     * leaves the selection and the view unchanged.
     */
    public void setSelection(String title) {
        if (TextUtils.isEmpty(title) || null == mSimpleCategoryModels || mSimpleCategoryModels.isEmpty()) {
            return;
        }
        int size = mSimpleCategoryModels.size();
        for (int i = 0; i < size; i++) {
            if (title.equals(mSimpleCategoryModels.get(i).getTitle())) {
                mSelPosition = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return mSimpleCategoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there are no titles. Otherwise the position is passed straight to the
        // list.
        return null == mSimpleCategoryModels || mSimpleCategoryModels.isEmpty() ? null : mSimpleCategoryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_spinner_category_sort, null);
            holder.mTextViewCategorySortType = (TextView) convertView.findViewById(R.id.paixu_tv);
            holder.mImageViewIsSelected = (ImageView) convertView.findViewById(R.id.paixu_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextViewCategorySortType.setText(mSimpleCategoryModels.get(position).getTitle());

        // Both branches set the colour and the image visibility, so a recycled row never keeps a
        // previous row's highlight.
        if (mSelPosition == position) {
            holder.mTextViewCategorySortType.setTextColor(Color.rgb(0xFF, 0x73, 0x02));
            holder.mImageViewIsSelected.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewCategorySortType.setTextColor(android.graphics.Color.BLACK);
            holder.mImageViewIsSelected.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTextViewCategorySortType;// 类别标题
        ImageView mImageViewIsSelected;// 选中图标
    }
}
