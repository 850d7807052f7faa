/*
 * Feeds a grid of languages, each cell showing a category name and a cover image loaded by the
 * base class's image loader. Its own copy of the data is replaced only by a non-empty list.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.NBLanguage;

import java.util.ArrayList;
import java.util.List;

public class NBTopLanguagesAdapter extends RenbeTiaBaseAdapter<List<NBLanguage>> {

    private List<NBLanguage> mNBLanguages = new ArrayList<NBLanguage>();

    public NBTopLanguagesAdapter(Context context, List<NBLanguage> data) {
        super(context, data);
        // Null or empty input leaves the grid with no cells.
        if (data != null && data.size() > 0) {
            mNBLanguages.clear();
            mNBLanguages.addAll(data);
        }
    }

    /**
     * A null or empty list is ignored, so the grid keeps the languages it already shows and no
     * refresh is made.
     */
    public void setData(List<NBLanguage> datas) {
        if (datas != null && datas.size() > 0) {
            mNBLanguages.clear();
            mNBLanguages.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNBLanguages.size();
    }

    @Override
    public Object getItem(int position) {
        return mNBLanguages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Widgets are looked up only when a view is inflated, then reused through the Holder tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gridview_nb_language, null);
            holder = new Holder();
            holder.mImgViewCover = (ImageView) convertView.findViewById(R.id.mRoundedImeViewCover);
            holder.mTextViewLanguageName = (TextView) convertView.findViewById(R.id.mTextViewLanguageName);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        NBLanguage nbLanguage = (NBLanguage)getItem(position);

        holder.mTextViewLanguageName.setText(nbLanguage.getNBLanguageCategory());

        // The cover path is appended to a fixed base address; no loading listener is passed here.
        mImgLoader.displayImage("http://api.example" + nbLanguage.getCorverUrl(), holder.mImgViewCover, mDisplayImageOptions);

        return convertView;
    }

    /**
     * Holds a cell's two widgets so recycled views skip findViewById.
     */
    class Holder {
        private ImageView mImgViewCover;
        private TextView mTextViewLanguageName;
    }
}
