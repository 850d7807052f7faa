package com.renbetia.consumer.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Base of the adapters whose rows show pictures from the server: the context, and the shared image
 * loader with the options and listener the rows load their pictures with. Each subclass keeps its
 * own copy of the data it is given.
 */
public abstract class RenbeTiaBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected ImageLoader mImgLoader;
	protected DisplayImageOptions mDisplayImageOptions;
	protected ImageLoadingListener mImgImageLoadingListener;

	public RenbeTiaBaseAdapter(Context context, T data) {
		mContext = context;
		mImgLoader = ImageLoader.getInstance();
		if (!mImgLoader.isInited()) {
			mImgLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// A picture that fails to load leaves the row's own placeholder background showing.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		mImgImageLoadingListener = new SimpleImageLoadingListener();
	}
}
