/*
 * Drives the settings screen, and the feedback, login and web page screens it opens, through
 * Robolectric against the test server. Each test builds a screen, acts on it by view id, and
 * checks the outcome in the screen itself, the next started intent, the latest toast or dialog, or
 * the rows the server holds. A member is stored before a screen opens whenever the screen must act
 * for that member, because the screens read the stored member when they act. The logout test also
 * keeps MainActivity alive across the settings screen, so it can check what the personal tab shows
 * after the member is gone.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetia.consumer.DemoHXSDKHelper;
import com.renbetia.consumer.R;
import com.renbetia.consumer.UnboundedApplication;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings screen: cache, feedback, update check, hotline, about us and logout.
 */
public class SettingTest extends BrowseTestCase {

	/**
	 * setup() takes the activity through create, start and resume, so its views and click
	 * listeners are ready. Each call builds a new activity.
	 */
	private SettingActivity openSettings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void clearsTheCache() throws Exception {
		// the personal tab, from which settings open, has set the image loader up
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		// The file must be written before the screen opens, because the label shows the size
		// measured then. 4096 bytes / 1024 = 4.00, hence "4.00KB".
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		// Clearing is checked in three stages: the file is gone and the label is reset right after
		// the click, but the success dialog arrives later and is waited for.
		SettingActivity settings = openSettings();
		TextView clearCache = (TextView) settings.findViewById(R.id.mTextViewClearCache);
		assertTrue(clearCache.getText().toString().contains("4.00KB"));
		clearCache.performClick();
		assertFalse(cached.exists());
		assertEquals(text(R.string.setting_clear_cache), clearCache.getText().toString());
		waitFor(() -> text(R.string.setting_clear_cache_success).equals(dialogMessage()));
	}

	@Test
	public void sendsFeedback() {
		// The feedback is sent as this member; without a stored member the screen sends the user
		// to login, as the next test shows.
		storeLoggedInMember();
		SettingActivity settings = openSettings();
		click(settings, R.id.mTextViewOpinion);
		// getNextStartedActivity removes the intent from the queue. Building the feedback screen
		// from it gives that screen the extras settings put in.
		Intent next = shadowOf(settings).getNextStartedActivity();
		SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class, next).setup().get();
		type(feedback, R.id.mEditTextFeedbackContent, "请增加日语口译");
		click(feedback, R.id.mBtnFeedbackCommit);
		// The screen finishes only after the server's reply, so the toast and the stored row are
		// checked after that point.
		waitFor(feedback::isFinishing);
		assertEquals(text(R.string.setting_feedback_success), ShadowToast.getTextOfLatestToast());
		assertEquals("请增加日语口译", server.rows("feedback").get(0).optString("content"));
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsAGuestToLogin() {
		// clearAll drops the stored member, so the feedback screen sees a guest.
		ShareData.getInstance(RuntimeEnvironment.getApplication()).clearAll();
		SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
		// With empty text the hint dialog is shown before any login check. Only the second tap,
		// with text, reaches the login redirect.
		click(feedback, R.id.mBtnFeedbackCommit);
		waitFor(() -> text(R.string.setting_feedback_content_hint).equals(dialogMessage()));
		type(feedback, R.id.mEditTextFeedbackContent, "请增加日语口译");
		click(feedback, R.id.mBtnFeedbackCommit);
		Intent login = shadowOf(feedback).getNextStartedActivity();
		assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
		// Neither tap may have sent a row to the server.
		assertTrue(server.rows("feedback").isEmpty());
	}

	@Test
	public void checksForUpdateAndFindsNone() {
		// The server offers no newer version, so the dialog reports that none was found.
		click(openSettings(), R.id.mTextViewUpdate);
		waitFor(() -> text(R.string.setting_check_no_update).equals(dialogMessage()));
	}

	@Test
	public void dialsTheHotline() {
		SettingActivity settings = openSettings();
		click(settings, R.id.mTextViewShoppingFlow);
		Intent dial = shadowOf(settings).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void opensAboutUsInTheWebPageScreen() {
		SettingActivity settings = openSettings();
		click(settings, R.id.mTextViewAboutUs);
		Intent next = shadowOf(settings).getNextStartedActivity();
		// The web screen takes both its title and its URL from the intent that settings started.
		PersonalHelpCenterActivity page = Robolectric.buildActivity(PersonalHelpCenterActivity.class, next).setup().get();
		assertEquals(text(R.string.app_name), ((TextView) page.findViewById(R.id.mTextViewCenterTitle)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.mWebViewHelpCenter);
		// Only the path is checked, so the test does not depend on the server's host or port.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/AppHome/Help/appAboutUs"));
	}

	@Test
	public void logsOutOfTheAppAndTheChat() {
		// The app-level chat credentials and the chat login are both set up, so that logout has
		// both a session and a member to clear. BaseCallBack ignores the login's outcome; the next
		// assertion confirms it.
		UserInfo member = storeLoggedInMember();
		UnboundedApplication.getInstance().setUserName(member.getEasemobAccount());
		UnboundedApplication.getInstance().setPassword(member.getEasemobToken());
		EMChatManager.getInstance().login(member.getEasemobAccount(), member.getEasemobToken(), new BaseCallBack());
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Tab 4 is the personal tab. Waiting for an order count of 6 shows the member's counts
		// were loaded, so the default counts checked after logout show a real change.
		View tab = showTab(main.get(), 4);
		waitFor(() -> "6".equals(text(tab, R.id.mTextViewOrdersCount)));
		click(main.get(), R.id.mTextViewSetting);
		// Main is paused and stopped, as it would be while settings covers it, so that
		// restart().resume() later runs the tab's resume path again.
		main.pause().stop();

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		click(settings, R.id.mBtnExit);
		waitFor(settings::isFinishing);
		// Logout must clear both the stored member and the chat session before the screen
		// finishes.
		assertNull(ShareData.getInstance(settings).getUserInfo());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		assertNull(EMChatManager.getInstance().getCurrentUser());

		// back on the personal tab, the member's counts are gone with the member
		main.restart().resume();
		// Once it resumes, the tab shows the login prompt and default counts instead of the
		// member's data.
		assertEquals(text(R.string.guide_login), text(tab, R.id.mTextViewAccount));
		assertEquals(text(R.string.default_count), text(tab, R.id.mTextViewOrdersCount));
		assertEquals(text(R.string.default_count), text(tab, R.id.mTextViewFavorites));
	}

	/**
	 * Does nothing on success, error or progress. It serves where the login's result is checked
	 * separately.
	 */
	private static class BaseCallBack implements com.easemob.EMCallBack {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int code, String message) {
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	}
}
