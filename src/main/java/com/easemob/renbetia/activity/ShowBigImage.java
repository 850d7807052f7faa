/*
 * Opens one remote picture full screen. onCreate binds the views, makes a tap on the picture
 * finish the screen and hands the URL extra to the shared image loader. The loading indicator is
 * hidden when the load completes or fails, so it shows only while a picture is still pending.
 */
package com.easemob.renbetia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;

/**
 * Shows one picture, given by its URL under "remotepath", over the whole screen, with a progress
 * indicator while it loads; a tap closes it.
 */
public class ShowBigImage extends BaseActivity {
	public static final String KEY_REMOTE_PATH = "remotepath";

	private ProgressBar mProgressBarLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		mProgressBarLoading = (ProgressBar) findViewById(R.id.mProgressBarLoading);
		ImageView imageView = (ImageView) findViewById(R.id.mImgViewBigImage);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is one per process; it is configured here only when no other screen has done
		// so yet.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// A missing URL or a failed load shows the system's broken-image icon; considerExifParams
		// turns photos by their EXIF orientation.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(android.R.drawable.ic_menu_report_image)
				.showImageForEmptyUri(android.R.drawable.ic_menu_report_image)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// A null "remotepath" extra is treated by the loader as an empty URI and ends on the
		// broken-image icon.
		imageLoader.displayImage(getIntent().getStringExtra(KEY_REMOTE_PATH), imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mProgressBarLoading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						mProgressBarLoading.setVisibility(View.GONE);
					}
				});
	}
}
