/*
 * Drives the neighbourhood tab of the main screen under Robolectric against the test server from
 * BrowseTestCase. Each test starts from a cleared ShareData that holds a fixed geo position with
 * an empty address. It waits until the app has stored the address for that position, then opens
 * tab index 3 and waits for the shop list to fill. A new position is injected through the
 * LocationClient.KEY_LOCATION system property. The teardown clears that property, so every test
 * reads the default position again.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * The neighbourhood tab: nearby shops with their distance, the location screen behind the address,
 * and calling a shop from its row.
 */
public class NeighborhoodTest extends BrowseTestCase {
	/**
	 * All four fields are set fresh in showNeighborhoodTab before each test; mList is the shop
	 * list inside mTab.
	 */
	private ShareData mShareData;
	private MainActivity mMain;
	private View mTab;
	private ListView mList;

	@Before
	public void showNeighborhoodTab() {
		mShareData = ShareData.getInstance(RuntimeEnvironment.getApplication());
		// clearAll runs first so that no login or position left by an earlier test reaches this
		// one.
		mShareData.clearAll();
		mShareData.saveGeoInfo(39.989914, 116.47919, "");
		mMain = startMain();
		// The tab is shown only after the address lookup has stored its result, so the tab's
		// address view has text to show.
		waitFor(() -> "示例市示例区示例路1号".equals(mShareData.getLocationAddress()));
		mTab = showTab(mMain, 3);
		mList = (ListView) mTab.findViewById(R.id.mListViewMerchantsList);
		waitFor(() -> mList.getCount() > 0);
		// idle lets the list lay out its rows, so that getChildAt(0) below returns a view and not
		// null.
		idle();
	}

	@After
	public void defaultLocation() {
		// Without this, a position set by one test would become the starting position of the tests
		// after it.
		System.clearProperty(LocationClient.KEY_LOCATION);
	}

	@Test
	public void nearbyShopsWithDistancesAndTheAddressOpensTheLocationScreen() throws Exception {
		assertEquals("[张译, 李晓, 京华翻译有限公司, 环球语通翻译公司]", names(mTab).toString());
		assertEquals("距离：0.37公里", text(mList.getChildAt(0), R.id.mTextViewLocationCity));
		assertEquals("示例市示例区示例路1号", text(mTab, R.id.mTextViewLocationAddr));

		mTab.findViewById(R.id.mTextViewLocationAddr).performClick();
		Intent open = shadowOf(mMain).getNextStartedActivity();
		assertEquals(NeighborhoodBaiduLocationActivity.class.getName(), open.getComponent().getClassName());

		// The property holds latitude, longitude and address separated by commas, and the
		// assertions below read each part back.
		System.setProperty(LocationClient.KEY_LOCATION, "31.230000,121.500000,上海市浦东新区测试路3号");
		NeighborhoodBaiduLocationActivity location = Robolectric.buildActivity(NeighborhoodBaiduLocationActivity.class, open)
				.setup().get();
		// The location screen writes the new address and coordinates into the shared ShareData,
		// which the tab's next pull then uses.
		waitFor(() -> "上海市浦东新区测试路3号".equals(mShareData.getLocationAddress()));
		assertEquals(31.23, mShareData.getGeoInfo().latitude, 1e-6);
		assertEquals(121.5, mShareData.getGeoInfo().longitude, 1e-6);
		assertEquals("上海市浦东新区测试路3号", text(location.getWindow().getDecorView(), R.id.mTextViewLocationAddr));

		// A pull lists the shops near the new position, with their distances from it.
		pull((SwipeRefreshLayout) mTab.findViewById(R.id.mSwipeContainer));
		waitFor(() -> names(mTab).contains("王雪"));
		idle();
		// The distance is now measured from the new position, so it differs from the 0.37 km seen
		// before the move.
		assertEquals("距离：0.73公里", text(mList.getChildAt(0), R.id.mTextViewLocationCity));
	}

	@Test
	public void aShopWithoutSkillsShowsNoneInAReusedRow() throws Exception {
		// The new shop has an empty good_at array and sits exactly at the stored position; the
		// test expects it at the top after the pull.
		server.insert("shops", new JSONObject().put("member_id", "2001").put("title", "近邻译员").put("type", "1")
				.put("logo", "").put("area_id", "5").put("telephone", "").put("good_at", new JSONArray())
				.put("be_y", "39.989914").put("be_x", "116.47919"));
		pull((SwipeRefreshLayout) mTab.findViewById(R.id.mSwipeContainer));
		waitFor(() -> "近邻译员".equals(names(mTab).get(0)));
		idle();
		// This row showed a shop with skills before the pull. An empty text therefore proves that
		// the adapter clears the skill view of a reused row.
		assertEquals("", text(mList.getChildAt(0), R.id.mTextViewSkill));
	}

	@Test
	public void aPullWhileTheServerIsDownStopsSpinning() throws Exception {
		// With the server stopped the pull's request fails, and the test passes only if that
		// failure path also ends the spinner.
		server.stop();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) mTab.findViewById(R.id.mSwipeContainer);
		pull(swipe);
		waitFor(() -> !swipe.isRefreshing());
	}

	@Test
	public void callingAShopDialsItsNumberAndSendsAGuestToLogin() {
		// No member is stored after setup, so the call button starts the login screen instead of
		// the dialler.
		mList.getChildAt(0).findViewById(R.id.mImgBtnCall).performClick();
		Intent login = shadowOf(mMain).getNextStartedActivity();
		assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());

		// Once a member is stored, the same button starts ACTION_DIAL with the first shop's
		// telephone as a tel: URI.
		storeLoggedInMember();
		mList.getChildAt(0).findViewById(R.id.mImgBtnCall).performClick();
		Intent dial = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:13600000101"), dial.getData());
	}
}
