/*
 * Backs a banner ViewPager whose page indicator uses IconPagerAdapter icons. Each page is a
 * freshly inflated view holding one image, loaded by Universal Image Loader with memory and disk
 * caching. The page stores its Banner as a tag so that the one shared click handler can tell which
 * banner was pressed, and a press with a non-empty link opens PersonalHelpCenterActivity with that
 * link in the "webview_url" extra. The list changes through setData, add and remove, each of which
 * redraws the pager.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.PersonalHelpCenterActivity;
import com.renbetia.consumer.model.Banner;
import com.renbetia.consumer.widget.IconPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements IconPagerAdapter,View.OnClickListener {
	private List<Banner> mBanners = new ArrayList<Banner>();
	private ImageLoader mImgLoader;
	private Context mContext;
	private DisplayImageOptions mDisplayImageOptions;
	protected ImageLoadingListener mImgImageLoadingListener;
	
	
	public BannerPagerAdapter(Context context,List<Banner> banners ) {
		mContext = context;
		mImgLoader = ImageLoader.getInstance();
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)//设置下载的图片是否缓冲在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓冲在SD卡中
				.build();
		mImgImageLoadingListener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				((ImageView) view).setImageResource(R.drawable.ic_empty_logo);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				view.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
				((ImageView) view).setImageBitmap(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				((ImageView) view).setImageResource(R.drawable.ic_empty_logo);
			}
		};
		
		if(banners != null && banners.size() > 0){
			mBanners.clear();
			mBanners.addAll(banners);
		}
	}
	
	/**
	 * A null or empty list is ignored, so the pager keeps showing the last banners instead of
	 * going blank.
	 */
	public void setData(List<Banner> banners){
		if(banners != null && banners.size() > 0){
			mBanners.clear();
			mBanners.addAll(banners);
			notifyDataSetChanged();
		}
	}
	
	public void add(Banner banner) {
		if(banner != null){
			mBanners.add(banner);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removal goes by equals on Banner; a banner not in the list causes no redraw.
	 */
	public void remove(Banner banner) {
		if(banner != null && mBanners.contains(banner)){
			mBanners.remove(banner);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return mBanners.size();
	}
	@Override
	public int getItemPosition(Object object) {
		// Every page is made again on a refresh, so no page keeps an old banner's image or link.
		return POSITION_NONE;
	}
	/**
	 * instantiateItem returns the page view itself as the key, so an identity compare is enough
	 * here.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The adapter is the click listener of every page; the banner comes from the tag set
		// below.
		View itemView = View.inflate(mContext, R.layout.item_viewpage_banner, null);
		itemView.setOnClickListener(this);
		ImageView imgView = (ImageView) itemView.findViewById(R.id.mImgViewBanner);
		
		Banner mBanner = mBanners.get(position);
		
		// A null banner leaves the page without a tag or image, and clicks on it do nothing.
		if(mBanner != null){
			itemView.setTag(mBanner);
			// The banner's image path is appended to a fixed server base before loading.
			mImgLoader.displayImage("http://api.service.example" + mBanner.getImageUrl(), imgView,mDisplayImageOptions);
		}
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Every indicator icon uses the same selector, whatever the index; the selected state tells
	 * the current page apart.
	 */
	@Override
	public int getIconResId(int index) {
		return R.drawable.selector_screen_indicator_item;
	}

	@Override
	public void onClick(View v) {
		Banner banner = (Banner) v.getTag();
		if(banner != null){
			gotoBannerActivity(banner.getLink());
		}
	}
	
	/**
	 * An empty or null link opens nothing, so banners without a link act as plain pictures.
	 */
	private void gotoBannerActivity(String loadUrl ){
		if(!TextUtils.isEmpty(loadUrl)){
			Intent intent = new Intent(mContext,PersonalHelpCenterActivity.class);
			intent.putExtra("webview_url", loadUrl);
			mContext.startActivity(intent);
		}
		
	}

}
