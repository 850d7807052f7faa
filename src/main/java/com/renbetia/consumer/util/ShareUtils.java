package com.renbetia.consumer.util;

import android.app.Activity;

import com.renbetia.consumer.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Fills the Umeng share service that a screen opens with its share button: the platforms offered,
 * and a title, text, picture and link. What a screen does not set is shared as the app's own.
 */
public class ShareUtils {
	/** One service for the whole app, ready before any screen builds its share text. */
	public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private static final String[] PLATFORMS = {"weixin", "weixin_circle", "qq", "qzone", "sina", "sms"};
	private static final String DEFAULT_TARGET_URL = "http://www.translate-shop.example";

	private Activity mActivity;
	private String mShareTitle;
	private String mShareContent;
	private String mSharePicture;
	private String mTargetUrl;

	public ShareUtils(Activity activity) {
		mActivity = activity;
	}

	public void configPlatforms() {
		mController.setPlatforms(PLATFORMS);
	}

	public void setShareTitle(String shareTitle) {
		mShareTitle = shareTitle;
	}

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public void setSharePicture(String sharePicture) {
		mSharePicture = sharePicture;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	/** Hands the title, text and link (as one text) and the picture to the share service. */
	public void setShareContent() {
		String title = mShareTitle != null ? mShareTitle : mActivity.getString(R.string.app_name);
		String content = mShareContent != null ? mShareContent : mActivity.getString(R.string.share_default_content);
		String targetUrl = mTargetUrl != null ? mTargetUrl : DEFAULT_TARGET_URL;
		mController.setShareContent(title + "\n" + content + "\n" + targetUrl);
		mController.setShareImage(mSharePicture);
	}
}
