/*
 * Drives the category tab of the main screen against the seeded server and checks which shop names
 * its merchant list holds. Before each test, stored data is cleared and the tab is shown. A test
 * then searches, scrolls for further pages, or opens a filter dialog found by its fragment tag.
 * Filters narrow one another in turn, and a change of filter or sort reloads from the first page.
 * addShops inserts extra shops and products into the server before a test searches or pages, and
 * turnedWithFilterOpen rebuilds MerchantsListActivity while a filter is open and the server holds
 * its replies.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.SortModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The category tab: the merchant list, its search and pages, and its four filters.
 */
public class CategoryTest extends BrowseTestCase {
	/**
	 * Set afresh before each test by showCategoryTab: mTab is the view showTab returns for tab
	 * index 1, and mList is its merchant list.
	 */
	private MainActivity mMain;
	private View mTab;
	private ListView mList;

	@Before
	public void showCategoryTab() {
		// Cleared so a city or member stored by an earlier test cannot change which shops the tab
		// asks for; aCityPickedOnTheHomeTabListsItsShopsHere, for one, saves 上海.
		ShareData.getInstance(RuntimeEnvironment.getApplication()).clearAll();
		mMain = startMain();
		mTab = showTab(mMain, 1);
		mList = (ListView) mTab.findViewById(R.id.mListViewMerchantsList);
		// the tab starts with 中文 as the source language: five shops translate from it
		waitFor(() -> mList.getCount() == 5);
	}

	@Test
	public void listSearchAndPages() throws Exception {
		// The five seeded shops, in the order the server lists them, before anything is typed.
		assertEquals("[张译, 京华翻译有限公司, 环球语通翻译公司, 王雪, 蓉城翻译社]", names(mTab).toString());
		// Twenty extra shops give the search for 测试 more than one page to load.
		addShops(20);

		// the server finds the word inside a name, where the filter of the rows shown finds none
		search("翻译");
		waitFor(() -> names(mTab).equals(Arrays.asList("京华翻译有限公司", "环球语通翻译公司", "蓉城翻译社")));
		// 测试 matches all twenty added shops and none of the seeded ones. The first page brings 10
		// rows, and scrolling to the end brings the next 10, so the twentieth row is the last shop
		// added.
		search("测试");
		waitFor(() -> mList.getCount() == 10);
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 20);
		assertEquals("测试译员20", names(mTab).get(19));
	}

	@Test
	public void filtersByLanguageSkillSortAndIdentityWithPrice() {
		// Choosing 英语 in the dialog tagged toLanguage keeps three of the five shops, and the
		// filter button then shows the chosen language.
		mTab.findViewById(R.id.mRadioBtnToLanguage).performClick();
		ListView languages = (ListView) dialog(mMain, "toLanguage").findViewById(R.id.mDefaultListView);
		waitFor(() -> languages.getCount() > 0);
		shadowOf(languages).performItemClick(shadowOf(languages).findIndexOfItemContainingText("英语"));
		waitFor(() -> names(mTab).equals(Arrays.asList("张译", "京华翻译有限公司", "蓉城翻译社")));
		assertEquals("英语", text(mTab, R.id.mRadioBtnToLanguage));

		// Picking the 笔译 type fills the big-skill grid with two entries. The test waits for them
		// before pressing Ensure, which narrows the three rows left by the language filter to two.
		mTab.findViewById(R.id.mRadioBtnSkill).performClick();
		View skills = dialog(mMain, "skillFilter");
		GridView types = (GridView) skills.findViewById(R.id.mNBGridViewSkillType);
		waitFor(() -> types.getCount() > 0);
		shadowOf(types).performItemClick(shadowOf(types).findIndexOfItemContainingText("笔译"));
		waitFor(() -> ((GridView) skills.findViewById(R.id.mNBGridViewSkillTypeBig)).getCount() == 2);
		skills.findViewById(R.id.mBtnEnsure).performClick();
		waitFor(() -> names(mTab).equals(Arrays.asList("张译", "蓉城翻译社")));
		assertEquals("笔译", text(mTab, R.id.mRadioBtnSkill));

		// The second sort choice puts 蓉城翻译社 ahead of 张译 among the rows the earlier filters left.
		mTab.findViewById(R.id.mBtnOrderMerchant).performClick();
		ListView sorts = (ListView) dialog(mMain, "sortType").findViewById(R.id.mListViewSorts);
		shadowOf(sorts).performItemClick(1);
		waitFor(() -> names(mTab).equals(Arrays.asList("蓉城翻译社", "张译")));

		// Identity position 0 together with a price range of 150 to 200 leaves only 张译, and the
		// filter button then shows the identity label 个人译员.
		mTab.findViewById(R.id.mRadioBtnOtherFilter).performClick();
		View other = dialog(mMain, "otherFilter");
		GridView identities = (GridView) other.findViewById(R.id.mNBGridViewOtherIdentity);
		shadowOf(identities).performItemClick(0);
		((EditText) other.findViewById(R.id.mEditTextFromPrice)).setText("150");
		((EditText) other.findViewById(R.id.mEditTextToPrice)).setText("200");
		other.findViewById(R.id.mBtnEnsure).performClick();
		waitFor(() -> names(mTab).equals(Arrays.asList("张译")));
		assertEquals("个人译员", text(mTab, R.id.mRadioBtnOtherFilter));
	}

	@Test
	public void aPriceOfJustAPointIsRefused() {
		// A price of just "." cannot be read as a number, so Ensure shows the invalid-price toast.
		mTab.findViewById(R.id.mRadioBtnOtherFilter).performClick();
		View other = dialog(mMain, "otherFilter");
		((EditText) other.findViewById(R.id.mEditTextFromPrice)).setText(".");
		other.findViewById(R.id.mBtnEnsure).performClick();
		assertEquals(text(R.string.category_by_other_price_invalid), ShadowToast.getTextOfLatestToast());
		// Still added means Ensure left the dialog open for the price to be corrected.
		assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("otherFilter").isAdded());
	}

	@Test
	public void aPriceRangeWithoutAnIdentityFilters() {
		// No identity is chosen here, so the price range alone narrows the five default shops to
		// two.
		mTab.findViewById(R.id.mRadioBtnOtherFilter).performClick();
		View other = dialog(mMain, "otherFilter");
		((EditText) other.findViewById(R.id.mEditTextFromPrice)).setText("150");
		((EditText) other.findViewById(R.id.mEditTextToPrice)).setText("200");
		other.findViewById(R.id.mBtnEnsure).performClick();
		waitFor(() -> names(mTab).equals(Arrays.asList("张译", "王雪")));
	}

	@Test
	public void aLanguageListOpenWhileTheScreenTurnsStillFilters() {
		// The dialog is looked up by its tag on the rebuilt activity, so the filter opened before
		// the turn must come back with it and still act on the list.
		MerchantsListActivity list = turnedWithFilterOpen(R.id.mRadioBtnToLanguage);
		ListView languages = (ListView) dialog(list, "toLanguage").findViewById(R.id.mDefaultListView);
		waitFor(() -> languages.getCount() > 0);
		shadowOf(languages).performItemClick(shadowOf(languages).findIndexOfItemContainingText("英语"));
		waitFor(() -> names(list).equals(Arrays.asList("张译", "京华翻译有限公司", "蓉城翻译社")));
	}

	@Test
	public void aSkillListOpenWhileTheScreenTurnsStillFilters() {
		// After the turn, 口译 with Ensure leaves only 京华翻译有限公司.
		MerchantsListActivity list = turnedWithFilterOpen(R.id.mRadioBtnSkill);
		View skills = dialog(list, "skillFilter");
		GridView types = (GridView) skills.findViewById(R.id.mNBGridViewSkillType);
		waitFor(() -> types.getCount() > 0);
		shadowOf(types).performItemClick(shadowOf(types).findIndexOfItemContainingText("口译"));
		skills.findViewById(R.id.mBtnEnsure).performClick();
		waitFor(() -> names(list).equals(Arrays.asList("京华翻译有限公司")));
	}

	@Test
	public void aFilterChangeStartsAgainFromPageOneAndPagingGoesOn() throws Exception {
		// The list already holds the 5 seeded shops, and 20 more are added, so the server has 25.
		// The next page covers rows 11 to 20, giving 5 + 10 = 15 rows; the page after covers rows
		// 21 to 25, giving 20.
		addShops(20);
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 15);
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 20);
		// past the last page: nothing more comes
		scrollToEnd(mList);
		// The fourth scroll asks past the last page. After idling, the later count of 10 shows
		// that no stray rows were added.
		idle();

		mTab.findViewById(R.id.mBtnOrderMerchant).performClick();
		shadowOf((ListView) dialog(mMain, "sortType").findViewById(R.id.mListViewSorts)).performItemClick(2);
		// A new first row shows the sorted reply has come. The count of 10 shows that the list was
		// replaced rather than appended to, and paging then runs 10, 20, 25 over the same 25
		// shops.
		waitFor(() -> !"张译".equals(names(mTab).get(0)));
		assertEquals(10, mList.getCount());
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 20);
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 25);
	}

	@Test
	public void clearingTheSearchTextBringsBackTheCurrentRows() {
		// Typing filters the rows already shown without a server search: 张 matches one of five,
		// and clearing the text brings all five back.
		EditText search = (EditText) mTab.findViewById(R.id.mEditTextSearch);
		search.setText("张");
		waitFor(() -> mList.getCount() == 1);
		search.setText("");
		waitFor(() -> mList.getCount() == 5);

		// After the language filter leaves three rows, a search and its clearing must return those
		// three in their order, not the original five.
		mTab.findViewById(R.id.mRadioBtnToLanguage).performClick();
		ListView languages = (ListView) dialog(mMain, "toLanguage").findViewById(R.id.mDefaultListView);
		waitFor(() -> languages.getCount() > 0);
		shadowOf(languages).performItemClick(shadowOf(languages).findIndexOfItemContainingText("英语"));
		waitFor(() -> mList.getCount() == 3);
		search.setText("蓉");
		waitFor(() -> mList.getCount() == 1);
		search.setText("");
		waitFor(() -> mList.getCount() == 3);
		idle();
		assertEquals("[张译, 京华翻译有限公司, 蓉城翻译社]", names(mTab).toString());
	}

	@Test
	public void anotherSearchTextSearchesAllTheRows() {
		// The second text is matched against all the rows, not against the single row the first
		// text left, so 王 finds 王雪.
		EditText search = (EditText) mTab.findViewById(R.id.mEditTextSearch);
		search.setText("张");
		waitFor(() -> mList.getCount() == 1);
		search.setText("王");
		waitFor(() -> !names(mTab).contains("张译"));
		assertEquals("[王雪]", names(mTab).toString());
	}

	@Test
	public void aPageLoadedWhileSearchingStaysWhenTheSearchIsCleared() throws Exception {
		// While 张 shows one row, scrolling loads a page of 10 added shops, giving 1 + 10 = 11.
		// Clearing the text gives 5 + 10 = 15, so the loaded page is kept.
		addShops(20);
		EditText search = (EditText) mTab.findViewById(R.id.mEditTextSearch);
		search.setText("张");
		waitFor(() -> mList.getCount() == 1);
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 11);
		search.setText("");
		waitFor(() -> mList.getCount() == 15);
	}

	@Test
	public void aBigSkillWithoutSmallOnesShowsNoSmallLevel() {
		// Each level fills the next one: the 口译 type gives two big skills, and 会议口译 among them
		// gives two small ones.
		mTab.findViewById(R.id.mRadioBtnSkill).performClick();
		View skills = dialog(mMain, "skillFilter");
		GridView types = (GridView) skills.findViewById(R.id.mNBGridViewSkillType);
		GridView big = (GridView) skills.findViewById(R.id.mNBGridViewSkillTypeBig);
		GridView small = (GridView) skills.findViewById(R.id.mNBGridViewSkillTypeSmall);
		waitFor(() -> types.getCount() > 0);
		shadowOf(types).performItemClick(shadowOf(types).findIndexOfItemContainingText("口译"));
		waitFor(() -> big.getCount() == 2);
		shadowOf(big).performItemClick(shadowOf(big).findIndexOfItemContainingText("会议口译"));
		waitFor(() -> small.getCount() == 2);

		// 陪同口译 has no small skills, so the small grid empties and its whole row is hidden rather
		// than left blank.
		shadowOf(big).performItemClick(shadowOf(big).findIndexOfItemContainingText("陪同口译"));
		waitFor(() -> small.getCount() == 0);
		assertEquals(View.GONE, skills.findViewById(R.id.mLLayoutSkillTypeSmall).getVisibility());
	}

	@Test
	public void cityLabelOpensTheCityListAndTheChoiceFiltersTheList() {
		// The city label starts CityListActivty for a result. The result is fed back here as if a
		// city had been chosen there.
		mTab.findViewById(R.id.mTextViewCity).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(CityListActivty.class.getName(), pick.intent.getComponent().getClassName());

		// The pick travels as a SortModel under the "area" extra, holding a name and an id.
		// Receiving it reloads the list to 王雪, the one shop for 上海.
		Intent shanghai = new Intent().putExtra("area", new com.renbetia.consumer.model.SortModel("上海", "3248"));
		shadowOf(mMain).receiveResult(pick.intent, android.app.Activity.RESULT_OK, shanghai);
		waitFor(() -> names(mTab).equals(Arrays.asList("王雪")));
		assertEquals("上海", text(mTab, R.id.mTextViewCity));
	}

	@Test
	public void aCityPickedOnTheHomeTabListsItsShopsHere() {
		// The city is saved while another tab is shown. Showing the category tab again makes it
		// read the stored city, label it and reload its shops.
		showTab(mMain, 0);
		// the city list keeps the pick (see MainActivityTest.pickCity)
		ShareData.getInstance(mMain).saveCity(new SortModel("上海", "3248"));
		showTab(mMain, 1);
		waitFor(() -> names(mTab).equals(Arrays.asList("王雪")));
		assertEquals("上海", text(mTab, R.id.mTextViewCity));
	}

	/** Opens the merchant list and a filter, and turns the screen before any reply comes. */
	private MerchantsListActivity turnedWithFilterOpen(int filter) {
		// Built but not yet set up, so that setup, the filter click and recreate all happen while
		// the server holds its replies. The activity returned by screen.get() is the rebuilt one,
		// and it is the one the replies reach.
		ActivityController<MerchantsListActivity> screen = Robolectric.buildActivity(MerchantsListActivity.class);
		server.holding(() -> {
			click(screen.setup().get(), filter);
			idle();
			screen.recreate();
		});
		return screen.get();
	}

	/**
	 * Types the key, lets the adapter's own filter finish on the shown rows, then sends the search
	 * editor action. That order leaves the server search as the last thing to change the list.
	 */
	private void search(String key) {
		EditText search = (EditText) mTab.findViewById(R.id.mEditTextSearch);
		search.setText(key);
		// the typed text first filters the rows shown, as it does before a user can press search
		boolean[] filtered = {false};
		((Filterable) mList.getAdapter()).getFilter().filter(key, count -> filtered[0] = true);
		// The one-element array lets the listener lambda set a flag that waitFor can poll once the
		// filter completes.
		waitFor(() -> filtered[0]);
		// The editor action starts the server search, which matches the key anywhere in a shop's
		// name.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Shops 测试译员1..n in 北京, each translating 中文 into 英语. */
	private void addShops(int n) throws Exception {
		// Numbering starts at 1, so shop i gets member id 2000 + i and phone "1360000" followed by
		// 1000 + i. For example, i = 1 gives member 2001 and phone 13600001001.
		for (int i = 1; i <= n; i++) {
			JSONObject shop = server.insert("shops", new JSONObject().put("member_id", String.valueOf(2000 + i))
					.put("title", "测试译员" + i).put("type", "1").put("age_time", "").put("translate_year", "1")
					.put("logo", "").put("area_id", "5").put("addr", "").put("slogan", "").put("telephone", "1360000" + (1000 + i))
					.put("good_at", new JSONArray()).put("total_translate_time", "0").put("total_translate_num", "0")
					.put("be_y", "39.99").put("be_x", "116.48").put("recommend", "0"));
			// Each product is tied to its shop by the id that server.insert returned for the shop
			// row just added.
			server.insert("products", new JSONObject().put("shop_id", shop.getString("id")).put("language_id", "135")
					.put("to_language_id", "2").put("type", "36").put("ability_ids", new JSONArray()).put("price", "99.00"));
		}
	}
}
