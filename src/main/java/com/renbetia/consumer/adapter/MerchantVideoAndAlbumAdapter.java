/*
 * Fills a grid of merchant photos and videos, each cell a rounded image with a play icon shown
 * only for videos. The adapter passes the list to RenbeTiaBaseAdapter and also keeps its own copy,
 * which is the one getCount and getView read. Image loading uses mImgLoader, mDisplayImageOptions
 * and mImgImageLoadingListener, all inherited from that base class. setData replaces the items and
 * addMore appends to them, and both notify the grid.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.MerchantVideoAndAlbum;
import com.renbetia.consumer.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MerchantVideoAndAlbumAdapter extends
		RenbeTiaBaseAdapter<List<MerchantVideoAndAlbum>> {
	private Context mContext;
	/**
	 * The adapter's own copy of the items; the list handed to super is not read in this class, so
	 * only setData and addMore change what the grid shows.
	 */
	private List<MerchantVideoAndAlbum> mListMerchantVideoAndAlbums = new ArrayList<MerchantVideoAndAlbum>();

	public MerchantVideoAndAlbumAdapter(Context context,
			List<MerchantVideoAndAlbum> listMerchantVideoAndAlbums) {
		super(context, listMerchantVideoAndAlbums);
		mContext = context;
		if (listMerchantVideoAndAlbums != null
				&& !listMerchantVideoAndAlbums.isEmpty()) {
			mListMerchantVideoAndAlbums.clear();
			mListMerchantVideoAndAlbums.addAll(listMerchantVideoAndAlbums);
		}
	}

	public void setData(List<MerchantVideoAndAlbum> listMerchantVideoAndAlbums) {
		// Null or empty input leaves the current cells untouched and triggers no redraw.
		if (listMerchantVideoAndAlbums != null
				&& !listMerchantVideoAndAlbums.isEmpty()) {
			mListMerchantVideoAndAlbums.clear();
			mListMerchantVideoAndAlbums.addAll(listMerchantVideoAndAlbums);
			notifyDataSetChanged();
		}
	}

	public void addMore(List<MerchantVideoAndAlbum> listMerchantVideoAndAlbums) {
		if (listMerchantVideoAndAlbums != null
				&& !listMerchantVideoAndAlbums.isEmpty()) {
			mListMerchantVideoAndAlbums.addAll(listMerchantVideoAndAlbums);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mListMerchantVideoAndAlbums.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must be below getCount, or List.get throws.
		return mListMerchantVideoAndAlbums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_gridview_merchant_video_and_album, null);
			holder = new Holder();
			holder.mImgViewVideoAndAlbum = (RoundedImageView) convertView
					.findViewById(R.id.mImgViewVideoAndAlbum);
			holder.mImgViewVideoPlay = (ImageView) convertView
					.findViewById(R.id.mImgViewVideoPlay);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MerchantVideoAndAlbum merchantVideoAndAlbum = mListMerchantVideoAndAlbums
				.get(position);
		if (merchantVideoAndAlbum != null) {
			// getVideoOrAlbumType is called without a null check, so a null type throws
			// NullPointerException; only the exact value 1 takes this branch, and every other
			// value is handled as a video.
			if (merchantVideoAndAlbum.getVideoOrAlbumType().equals("1")) {//图集
				mImgLoader.displayImage(merchantVideoAndAlbum
						.getVideoOrAlbumUrl(), holder.mImgViewVideoAndAlbum,
						mDisplayImageOptions);
				// Visibility is set in both branches because a recycled cell otherwise keeps the
				// play-icon state of the item it showed before.
				holder.mImgViewVideoPlay.setVisibility(View.GONE);
			} else {//视频
				// Videos load their cover image rather than the item URL, and only this branch
				// passes the inherited loading listener.
				mImgLoader.displayImage(merchantVideoAndAlbum
						.getVideoOrAlbumCover(), holder.mImgViewVideoAndAlbum,
						mDisplayImageOptions, mImgImageLoadingListener);
				holder.mImgViewVideoPlay.setVisibility(View.VISIBLE);

			}
		}
		return convertView;

	}

	class Holder {
		RoundedImageView mImgViewVideoAndAlbum;
		ImageView mImgViewVideoPlay;
	}

}
