/*
 * Opens MerchantDetailActivity against the seeded server in each way it accepts: with a Merchant
 * parcel taken from the app's own list request, with a bare shop id, or with neither. It checks
 * the header, products, album and video grid, reviews, detail history, free-time calendar,
 * favourite toggle and share text, and also the favourites list that leads to a merchant. open
 * builds the screen and waits for the shop name, so each test starts with the header loaded. Row
 * checks idle the main looper first, because a ListView has no child rows until it is laid out.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.renbetia.activity.ShowBigImage;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.fragment.MerchantCalenderFragment;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.MerchantVideoAndAlbum;
import com.renbetia.consumer.net.GetMerchantsListAPI;
import com.renbetia.consumer.util.ShareUtils;
import com.roomorama.caldroid.CalendarHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import hirondelle.date4j.DateTime;

/**
 * A merchant's screen: its header and four panels, the free-time calendar, favourite and share,
 * and the member's favourites list that leads to it.
 */
public class MerchantScreensTest extends ScreenTestCase {

	@Test
	public void openedWithAMerchantShowsTheShopAndItsProducts() {
		// merchant("1") fetches the parcel through GetMerchantsListAPI, so the screen gets the
		// fields the search list gives. The languages line puts a space before each language.
		MerchantDetailActivity screen = open(new Intent().putExtra(MerchantDetailActivity.KEY_SELECTED_MERCHANT, merchant("1")));
		assertEquals(" 英语 日语", textOf(screen, R.id.mTextViewBeGoodAtLanguages));
		assertEquals("6年译龄", textOf(screen, R.id.mTextViewMerchantTranslateYear));
		ListView products = screen.findViewById(R.id.mListViewMerchantProdsList);
		waitFor(() -> products.getAdapter().getCount() == 3);
		// Idling lays out the product rows, so getChildAt(0) has a row to read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("180.00元/千字", ((TextView) products.getChildAt(0).findViewById(R.id.mTextViewProdPrice)).getText().toString());
	}

	@Test
	public void openedWithABareIdLoadsTheShop() {
		// With only an id under KEY_SELECTED_ORDER, the screen loads the shop's name and products
		// itself.
		MerchantDetailActivity screen = open(new Intent().putExtra(MerchantDetailActivity.KEY_SELECTED_ORDER, "2"));
		assertEquals("京华翻译有限公司", textOf(screen, R.id.mTextViewMerchantName));
		ListView products = screen.findViewById(R.id.mListViewMerchantProdsList);
		waitFor(() -> products.getAdapter().getCount() == 3);
	}

	@Test
	public void openedWithNoShopClosesAtOnce() {
		// An intent with no shop extra makes the screen finish right after setup.
		Intent noShop = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class);
		assertTrue(Robolectric.buildActivity(MerchantDetailActivity.class, noShop).setup().get().isFinishing());
	}

	@Test
	public void albumImageOpensTheViewerAndVideoThePlayer() {
		MerchantDetailActivity screen = open(new Intent().putExtra(MerchantDetailActivity.KEY_SELECTED_ORDER, "1"));
		// The album grid holds two items: position 0 is an image, opened in ShowBigImage by its
		// remote path, and position 1 is a video, passed whole to the player as a
		// MerchantVideoAndAlbum parcel.
		click(screen, R.id.mRadioBtnVideoAndAlbum);
		GridView grid = screen.findViewById(R.id.mGridViewMerchantVideoAndAlbum);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Called on the grid with a null view, so the item click listener runs without a laid-out
		// child.
		grid.performItemClick(null, 0, 0);
		Intent image = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowBigImage.class.getName(), image.getComponent().getClassName());
		assertEquals("http://api.consumer-app.example/Uploads/album/1_1.jpg", image.getStringExtra("remotepath"));
		ShowBigImage viewer = Robolectric.buildActivity(ShowBigImage.class, image).setup().get();
		// Tapping the big image closes the viewer.
		viewer.findViewById(R.id.mImgViewBigImage).performClick();
		assertTrue(viewer.isFinishing());

		grid.performItemClick(null, 1, 1);
		Intent video = shadowOf(screen).getNextStartedActivity();
		assertEquals("a1b2c3d4e5_1", ((MerchantVideoAndAlbum) video.getParcelableExtra("merchant_video_and_album")).getVideoOrAlbumUrl());
		MerchantVideoAndAlbumDetailActivity player = Robolectric.buildActivity(MerchantVideoAndAlbumDetailActivity.class, video).setup().get();
		// The player counts as ready once its loading progress is no longer shown.
		waitFor(() -> !player.findViewById(R.id.mLoadingProgress).isShown());
	}

	@Test
	public void reviewsFilterByGoodNormalAndBad() {
		MerchantDetailActivity screen = open(new Intent().putExtra(MerchantDetailActivity.KEY_SELECTED_ORDER, "1"));
		click(screen, R.id.mRadioBtnEvaluations);
		// Five reviews average 3.0. The good, normal and bad tabs must split them 2 + 1 + 2 = 5,
		// and each tab's first row carries that tab's label.
		waitFor(() -> textOf(screen, R.id.mRadioBtnAllComment).equals("全部\n（5条）"));
		assertEquals("3.0分", textOf(screen, R.id.mTextViewTotalAverageStar));
		ListView reviews = screen.findViewById(R.id.mListViewMerchantComments);
		int[] tabs = {R.id.mRadioBtnGoodComment, R.id.mRadioBtnNormalComment, R.id.mRadioBtnBadComment};
		int[] labels = {R.string.merchant_comment_good, R.string.merchant_comment_normal, R.string.merchant_comment_bad};
		int[] counts = {2, 1, 2};
		for (int i = 0; i < tabs.length; i++) {
			click(screen, tabs[i]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(counts[i], reviews.getAdapter().getCount());
			assertEquals(text(labels[i]), ((TextView) reviews.getChildAt(0).findViewById(R.id.mTextViewCommentType)).getText().toString());
		}
	}

	@Test
	public void detailTabShowsTheIntroductionAndTheHistory() {
		MerchantDetailActivity screen = open(new Intent().putExtra(MerchantDetailActivity.KEY_SELECTED_ORDER, "1"));
		// The detail tab loads the introduction, the title and two history entries. The first
		// entry's month is shown as the short English name.
		click(screen, R.id.mRadioBtnMerchantDetailInfo);
		ListView history = screen.findViewById(R.id.mListViewMerchantHistories);
		waitFor(() -> history.getAdapter().getCount() == 2);
		assertTrue(textOf(screen, R.id.mTextViewMerchantIntroduction).startsWith("英语专业八级"));
		assertTrue(textOf(screen, R.id.mTextViewMerchantTitle).startsWith("张译"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jul", ((TextView) history.getChildAt(0).findViewById(R.id.mTextViewHistoryMonth)).getText().toString());
	}

	@Test
	public void freeTimePopupColoursTheDaysAndShowsTheHours() {
		MerchantDetailActivity screen = open(new Intent().putExtra(MerchantDetailActivity.KEY_SELECTED_ORDER, "1"));
		MerchantCalenderFragment calendar = (MerchantCalenderFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mFragmentCalendar);
		// The click sits inside the condition, so the popup is opened again each time the
		// condition is checked, until the calendar holds five coloured days.
		waitFor(() -> {
			click(screen, R.id.mLLayoutFreeTime);
			return calendar.getBackgroundForDateTimeMap().size() == 5;
		});
		// Shop 1's seeded days: booked in 3 days, free in 1, unavailable in 5.
		assertEquals(color(R.color.merchant_calendar_had), colorOf(calendar, 3));
		assertEquals(color(R.color.merchant_calendar_enable), colorOf(calendar, 1));
		assertEquals(color(R.color.merchant_calendar_unable), colorOf(calendar, 5));
		// The free hours are shown separately for weekdays and for the weekend.
		assertEquals("周一到周五：9:00-18:00", textOf(calendar.getView(), R.id.mTextViewInnerWeekTime));
		assertEquals("周六到周日：10:00-16:00", textOf(calendar.getView(), R.id.mTextViewOuterWeekTime));
	}

	@Test
	public void favouriteSendsAGuestToLoginAndTogglesForAMember() {
		// Cleared so the visitor is a guest, whose favourite tap opens AccountLoginActivity
		// instead of saving anything.
		ShareData.getInstance(RuntimeEnvironment.getApplication()).clearAll();
		MerchantDetailActivity screen = open(new Intent().putExtra(MerchantDetailActivity.KEY_SELECTED_ORDER, "3"));
		click(screen, R.id.mImgBtnFavorites);
		assertEquals(AccountLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Once a member is stored, each tap flips the button's tag between "1" and "0". The
		// collects rows for shop 3 follow it, 1 then 0, so the server record is added and then
		// removed.
		storeLoggedInMember();
		click(screen, R.id.mImgBtnFavorites);
		waitFor(() -> "1".equals(screen.findViewById(R.id.mImgBtnFavorites).getTag()));
		assertEquals(1, collectsOfShop3());
		click(screen, R.id.mImgBtnFavorites);
		waitFor(() -> "0".equals(screen.findViewById(R.id.mImgBtnFavorites).getTag()));
		assertEquals(0, collectsOfShop3());
	}

	@Test
	public void shareHandsTheShopToTheShareService() {
		MerchantDetailActivity screen = open(new Intent().putExtra(MerchantDetailActivity.KEY_SELECTED_MERCHANT, merchant("1")));
		click(screen, R.id.mImgBtnShare);
		// The shared text starts with share_title filled with the shop's name and ends with the
		// page path for shop 1.
		String shared = ShareUtils.mController.getShareContent();
		assertTrue(shared, shared.startsWith(String.format(text(R.string.share_title), "张译")));
		assertTrue(shared, shared.endsWith("/shop_id/1.html"));
	}

	@Test
	public void favouritesListOpensTheMerchant() {
		// A stored member is needed for the favourites screen to load the two collected shops. Its
		// first row opens shop 2 with its name in the parcel.
		storeLoggedInMember();
		PersonalFavoriteActivity screen = Robolectric.buildActivity(PersonalFavoriteActivity.class).setup().get();
		ListView favourites = screen.findViewById(R.id.mListViewFavorites);
		waitFor(() -> favourites.getAdapter().getCount() == 2);
		favourites.performItemClick(null, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		Merchant newest = detail.getParcelableExtra(MerchantDetailActivity.KEY_SELECTED_MERCHANT);
		assertEquals("2", newest.getId());
		assertEquals("京华翻译有限公司", newest.getName());
	}

	/**
	 * Sets the component on the caller's intent, sets the activity up, and waits for the shop name
	 * before returning.
	 */
	private MerchantDetailActivity open(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class);
		MerchantDetailActivity screen = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
		waitFor(() -> textOf(screen, R.id.mTextViewMerchantName).length() > 0);
		return screen;
	}

	/** The shop as the app's search list gives it. */
	private static Merchant merchant(String id) {
		// Asks for the list once through the app's own API with page count 1 and waits on Reply
		// for the delivered list. It then returns the shop whose id matches.
		Reply<List<Merchant>> reply = new Reply<>();
		GetMerchantsListAPI api = new GetMerchantsListAPI(reply);
		api.setPageCount(1);
		for (Merchant merchant : reply.await(api::get)) {
			if (id.equals(merchant.getId())) {
				return merchant;
			}
		}
		// id is never null here, since id.equals ran above, so this assertion always fails with
		// the message when no listed shop matches.
		assertNull("shop " + id + " not listed", id);
		return null;
	}

	/**
	 * Counts collects rows whose shop_id is the string "3"; each is a favourite saved for that
	 * shop.
	 */
	private int collectsOfShop3() {
		int count = 0;
		for (JSONObject collect : server.rows("collects")) {
			count += "3".equals(collect.optString("shop_id")) ? 1 : 0;
		}
		return count;
	}

	/**
	 * One overload reads a TextView from an activity and the other reads one from a view, such as
	 * the calendar fragment's root.
	 */
	private static String textOf(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String textOf(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Resolves a colour resource to its int, for comparing with a ColorDrawable's colour.
	 */
	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** The colour of the day so many days from today, keyed as the calendar keys its days. */
	private static int colorOf(MerchantCalenderFragment calendar, int daysFromToday) {
		// LocalDate.toString gives yyyy-MM-dd, which is parsed back into the date4j DateTime the
		// map uses as its key. Today plus 3, for example, finds the booked day.
		DateTime day = CalendarHelper.getDateTimeFromString(LocalDate.now().plusDays(daysFromToday).toString(), "yyyy-MM-dd");
		return ((ColorDrawable) calendar.getBackgroundForDateTimeMap().get(day)).getColor();
	}
}
