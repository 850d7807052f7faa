/*
 * Lists filter categories in a list view and marks one row as selected with an orange title and a
 * visible icon. The adapter keeps the caller's list itself rather than a copy, and the selection
 * is a plain index starting at 0. getSelectionIndex maps a category back to an index by title,
 * which a caller can then pass to setSeclection.
 */
package com.renbetia.consumer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.FilterCategory;

import java.util.ArrayList;
import java.util.List;

public class SortCategoryAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference, so edits the caller makes later show on the next redraw.
     */
    protected List<FilterCategory> mList = new ArrayList<FilterCategory>();
    private int clickTemp = 0;
    protected Context mContext;

    public SortCategoryAdapter(Context c , List<FilterCategory> list){
        mContext = c;
        // Null or empty input leaves the initial empty list in place.
        if (list != null && !list.isEmpty()) {
            this.mList = list;
        }
    }

    public void setSeclection(int position) {
        clickTemp = position;
        notifyDataSetChanged();
    }

    /**
     * Matches by title rather than identity and returns the first match's index as given by
     * indexOf. It returns -1 when sortType is null or no title matches. sortType's title must be
     * non-null, since equals is called on it.
     */
    public int getSelectionIndex(FilterCategory sortType) {
        int selIndex = -1;
        if (sortType == null) {
            return selIndex;
        }

        for (FilterCategory filterCategory : mList) {
            if (sortType.getTitle().equals(filterCategory.getTitle())) {
                selIndex = mList.indexOf(filterCategory);
                break;
            }
        }
        return selIndex;
    }

    /**
     * The reference is replaced only for non-empty input; null or empty input keeps the old rows.
     */
    public void setData(List<FilterCategory> list) {
        if (list != null && !list.isEmpty()) {
            mList = list;

            notifyDataSetChanged();
        }
    }
    class ViewHolder{

        TextView mTextViewCategorySortType;
        ImageView mImageViewIsSelected;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and a new holder and ignores convertView; the
            // ViewHolder lint suppression above covers this.
            ViewHolder holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.item_listview_category_sort, null);

            holder.mTextViewCategorySortType = (TextView) convertView.findViewById(R.id.paixu_tv);
            holder.mImageViewIsSelected = (ImageView) convertView.findViewById(R.id.paixu_img);

        holder.mTextViewCategorySortType.setText(mList.get(position).getTitle());

        // The row equal to clickTemp gets orange text and a visible icon. Every other row is reset
        // to black with the icon gone.
        if(clickTemp==position){
            holder.mTextViewCategorySortType.setTextColor(Color.rgb(255, 115, 2));
            holder.mImageViewIsSelected.setVisibility(View.VISIBLE);
        }else{
            holder.mTextViewCategorySortType.setTextColor(Color.BLACK);
            holder.mImageViewIsSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
