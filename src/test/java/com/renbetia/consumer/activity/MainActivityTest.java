/*
 * Starts MainActivity against the seeded server, with a fixed location supplied through a system
 * property. It checks what the start stores and sends, the two-step back exit, tab switching and
 * recreation, and the home tab's banners, languages, shops and pull-to-refresh. It also covers the
 * city pick, online translation, and the merchant list a top language opens. The property is set
 * before startMain and cleared after each test. Screens reached from the home tab are built from
 * the intents the main screen started, so each is opened as a user would reach it.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Banner;
import com.renbetia.consumer.model.NBLanguage;
import com.renbetia.consumer.model.SortModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/**
 * The start (MainActivity with its five tabs) and the jobs of the home tab.
 */
public class MainActivityTest extends BrowseTestCase {
	/**
	 * Started afresh by startApp for each test, with stored data cleared and the fixed location
	 * set.
	 */
	private MainActivity mMain;

	@Before
	public void startApp() {
		ShareData.getInstance(RuntimeEnvironment.getApplication()).clearAll();
		// The value is latitude, longitude and address joined by commas. It must be set before
		// startMain for the first fix to use it, and 39.990100 is later read back as 39.9901.
		System.setProperty(LocationClient.KEY_LOCATION, "39.990100,116.481200,北京市朝阳区望京街1号");
		mMain = startMain();
	}

	@After
	public void defaultLocation() {
		// Cleared so that tests run later get the default location rather than this one.
		System.clearProperty(LocationClient.KEY_LOCATION);
	}

	@Test
	public void startShowsHomeStoresOneFixAndSendsTheDeviceLog() {
		// The device log is sent only after the first fix, so the test waits for its row before
		// checking anything.
		waitFor(() -> !server.rows("login_logs").isEmpty());
		assertShown(mMain, 0);
		ShareData shareData = ShareData.getInstance(mMain);
		assertEquals(39.9901, shareData.getGeoInfo().latitude, 1e-6);
		assertEquals(116.4812, shareData.getGeoInfo().longitude, 1e-6);
		assertEquals("北京市朝阳区望京街1号", shareData.getLocationAddress());
		JSONObject log = server.rows("login_logs").get(0);
		// Member id "0" follows from the cleared store: no member is logged in.
		assertEquals("0", log.optString("member_id"));
		assertEquals(39.9901, Double.parseDouble(log.optString("latitude")), 1e-6);
		assertTrue(log.optString("content").length() > 0);

		// one fix only: the client stopped after it
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals(1, server.rows("login_logs").size());
	}

	@Test
	public void backTwiceExits() {
		// The first back only shows the hint toast and leaves the activity running.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		mMain.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(text(R.string.finish_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(mMain.isFinishing());

		SecurityManager before = System.getSecurityManager();
		// The second back calls System.exit. checkExit turns that into a SecurityException
		// carrying the status, so the test JVM keeps running. checkPermission is left empty so
		// every other check passes, including restoring the previous manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			mMain.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			// Restored in finally, so later tests run under the usual manager even if onKeyDown
			// throws something else.
			System.setSecurityManager(before);
		}
		assertEquals("exit 0", exit);
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void eachTabShowsItsFragment() {
		// Walks from the last tab down to tab 0. Home is already shown at the start, so every
		// click moves to a different tab.
		for (int tab = TAB_BUTTONS.length - 1; tab >= 0; tab--) {
			mMain.findViewById(TAB_BUTTONS[tab]).performClick();
			// Idling runs the pending fragment transaction before the shown tab is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertShown(mMain, tab);
		}
	}

	@Test
	public void recreatedKeepsItsFiveTabsAndTheOneShown() {
		// Its own controller is needed so that recreate can be called. Five fragments afterwards
		// means the restored tabs are not added a second time.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		showTab(controller.get(), 4);
		MainActivity recreated = controller.recreate().get();
		idle();
		assertEquals(5, recreated.getSupportFragmentManager().getFragments().size());
		assertShown(recreated, 4);
		showTab(recreated, 1);
		assertShown(recreated, 1);
	}

	@Test
	public void homeShowsBannersLanguagesAndShopsAndPullReloadsThem() throws Exception {
		// The seed gives 3 banners, 4 top languages and 4 shops. After one banner and one top
		// language are inserted, the pull must reload the home tab to 4 and 5.
		assertEquals(3, count(mMain, R.id.screen_content));
		assertEquals(4, count(mMain, R.id.mGridViewNBLanguage));
		assertEquals(4, count(mMain, R.id.mListViewHighQualityMerchants));
		ListView shops = (ListView) mMain.findViewById(R.id.mListViewHighQualityMerchants);
		assertEquals("张译", text(shops.getChildAt(0), R.id.mTextViewMerchantName));

		server.insert("banners", new JSONObject().put("image", "/Uploads/banner/4.jpg").put("url", ""));
		server.insert("languages", new JSONObject().put("title", "德语").put("top", "1").put("cover", "/Uploads/language/de.png"));
		View pull = mMain.findViewById(R.id.mSwipeContainer);
		long down = SystemClock.uptimeMillis();
		// Down near the top at y = 10, two moves to y = 200 and y = 400, then up, each 50 ms
		// apart: a downward drag the swipe container treats as a pull to refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, 400, 0));

		waitFor(() -> count(mMain, R.id.screen_content) == 4 && count(mMain, R.id.mGridViewNBLanguage) == 5);
	}

	@Test
	public void turningTheScreenWhileHomeLoads() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
		// Setup and recreate happen while the server holds its replies, and then the replies are
		// let through. The test makes no assertion: it fails only if something throws as the
		// replies arrive after the screen was rebuilt.
		server.holding(() -> app.setup().recreate());
		waitForReplies();
	}

	@Test
	public void bannerOpensItsPage() {
		ViewPager banners = (ViewPager) mMain.findViewById(R.id.screen_content);
		// Moving to page 1 and idling lays out the pager's pages. Only the page whose Banner has a
		// non-empty link is clicked, since that one opens the help center.
		banners.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View page = null;
		for (int i = 0; i < banners.getChildCount(); i++) {
			Banner banner = (Banner) banners.getChildAt(i).getTag();
			if (banner.getLink().length() > 0) {
				page = banners.getChildAt(i);
			}
		}
		page.performClick();

		Intent help = shadowOf(mMain).getNextStartedActivity();
		assertEquals(PersonalHelpCenterActivity.class.getName(), help.getComponent().getClassName());
		// The banner's link reaches the help center as the webview_url extra.
		assertEquals("http://api.consumer-app.example/AppHome/Help/appAboutUs", help.getStringExtra("webview_url"));
	}

	@Test
	public void pullShowsEachBannerAsTheServerHasItNow() throws Exception {
		// The first seeded banner's row is changed in place, and a fourth banner is added. After
		// the pull, the banner with image 1.jpg must carry the new link, so the reload builds the
		// pages from the new reply.
		server.rows("banners").get(0).put("url", "http://api.consumer-app.example/AppHome/Help/appHelp");
		server.insert("banners", new JSONObject().put("image", "/Uploads/banner/4.jpg").put("url", ""));
		View pull = mMain.findViewById(R.id.mSwipeContainer);
		long down = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> count(mMain, R.id.screen_content) == 4);
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager banners = (ViewPager) mMain.findViewById(R.id.screen_content);
		String link = null;
		for (int i = 0; i < banners.getChildCount(); i++) {
			Banner banner = (Banner) banners.getChildAt(i).getTag();
			if (banner.getImageUrl().endsWith("1.jpg")) {
				link = banner.getLink();
			}
		}
		assertEquals("http://api.consumer-app.example/AppHome/Help/appHelp", link);
	}

	@Test
	public void pickCity() {
		mMain.findViewById(R.id.mTextViewCity).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(CityListActivty.class.getName(), pick.intent.getComponent().getClassName());

		// The city list is built from the intent the main screen started for a result. Choosing 上海
		// finishes it with RESULT_OK, id 3248 in the "area" extra, and the pick stored in
		// ShareData.
		CityListActivty cities = Robolectric.buildActivity(CityListActivty.class, pick.intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.mDefaultListView);
		waitFor(() -> list.getCount() > 0);
		assertEquals(View.VISIBLE, cities.findViewById(R.id.mFLayoutContainer).getVisibility());
		assertEquals("北京", ((SortModel) list.getAdapter().getItem(0)).getName());
		int shanghai = shadowOf(list).findIndexOfItemContainingText("上海");
		shadowOf(list).performItemClick(shanghai);

		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		Intent result = shadowOf(cities).getResultIntent();
		assertEquals("3248", ((SortModel) result.getParcelableExtra("area")).getId());
		assertEquals("上海", ShareData.getInstance(mMain).getCity().getName());

		// Handing the result back to the main screen relabels the home tab's city.
		shadowOf(mMain).receiveResult(pick.intent, Activity.RESULT_OK, result);
		assertEquals("上海", text(tabFragment(mMain, 0).getView(), R.id.mTextViewCity));
	}

	@Test
	public void translateOnline() {
		mMain.findViewById(R.id.mLLayoutOnlineTranslate).performClick();
		Intent open = shadowOf(mMain).getNextStartedActivity();
		BaiduTranslateActivity translate = Robolectric.buildActivity(BaiduTranslateActivity.class, open).setup().get();

		// Translating before any text is typed only shows a hint toast.
		click(translate, R.id.mTextViewTranslate);
		assertEquals(text(R.string.online_translate_toast_hint), ShadowToast.getTextOfLatestToast());

		click(translate, R.id.mTextViewToLanguages);
		ListView languages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mListViewOnlineLanguages);
		shadowOf(languages).performItemClick(shadowOf(languages).findIndexOfItemContainingText("英文"));
		assertEquals("英文", text(translate.getWindow().getDecorView(), R.id.mTextViewToLanguages));
		type(translate, R.id.mEditTextInput, "你好");
		click(translate, R.id.mTextViewTranslate);

		waitFor(() -> text(translate.getWindow().getDecorView(), R.id.mTextViewOutput).length() > 0);
		// The expected output is the target language's code in brackets, followed by the input
		// text.
		assertEquals("[en] 你好", text(translate.getWindow().getDecorView(), R.id.mTextViewOutput));

		// opened again, it translates into the language its label shows
		BaiduTranslateActivity again = Robolectric.buildActivity(BaiduTranslateActivity.class, open).setup().get();
		assertEquals("中文", text(again.getWindow().getDecorView(), R.id.mTextViewToLanguages));
		type(again, R.id.mEditTextInput, "hello");
		click(again, R.id.mTextViewTranslate);
		waitFor(() -> text(again.getWindow().getDecorView(), R.id.mTextViewOutput).length() > 0);
		assertEquals("[zh] hello", text(again.getWindow().getDecorView(), R.id.mTextViewOutput));
	}

	@Test
	public void topLanguageOpensItsMerchantList() {
		GridView languages = (GridView) mMain.findViewById(R.id.mGridViewNBLanguage);
		int english = shadowOf(languages).findIndexOfItemContainingText("英语");
		shadowOf(languages).performItemClick(english);
		Intent open = shadowOf(mMain).getNextStartedActivity();
		// The chosen language travels to the list as an NBLanguage parcel under
		// KEY_MERCHANTS_BY_TOP_TO_LANGUAGE.
		assertEquals("英语", ((NBLanguage) open.getParcelableExtra(MerchantsListActivity.KEY_MERCHANTS_BY_TOP_TO_LANGUAGE))
				.getNBLanguageCategory());

		// Opened this way, the list has the merchants title, shows 英语 on the language filter,
		// hides the search bar, and loads the three shops that translate into it.
		MerchantsListActivity list = Robolectric.buildActivity(MerchantsListActivity.class, open).setup().get();
		View screen = list.getWindow().getDecorView();
		waitFor(() -> count(list, R.id.mListViewMerchantsList) == 3);
		assertEquals(text(R.string.merchants_title), text(screen, R.id.mTextViewCenterTitle));
		assertEquals("英语", text(screen, R.id.mRadioBtnToLanguage));
		assertEquals(View.GONE, screen.findViewById(R.id.mSearchTopBar).getVisibility());
		assertEquals("[张译, 京华翻译有限公司, 蓉城翻译社]", names(list).toString());
	}
}
