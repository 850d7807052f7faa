/*
 * Runs the catalogue request classes against the test server from ServerTestCase. Each test builds
 * a request around a Reply and reads the parsed result back through await. The home, city,
 * language, skill, merchant and translate requests are checked for non-empty results and for the
 * ordering and filtering the server applies. Some tests feed one request's result into the next:
 * the English language id from englishId goes into the merchant language filter, and the first
 * top-level skill id goes into the child query.
 */
package com.renbetia.consumer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.model.Banner;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.NBLanguage;
import com.renbetia.consumer.model.SortModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue that the browse screens show, through the request classes against the server.
 */
public class CatalogueRequestsTest extends ServerTestCase {

	@Test
	public void homeRequestsComeBackParsed() {
		Reply<List<Banner>> banners = new Reply<>();
		GetBannersAPI bannersAPI = new GetBannersAPI(banners);
		// await hands the request's post method to the reply and returns what was delivered, so
		// the same value can be read again below through banners.result.
		assertFalse(banners.await(bannersAPI::post).isEmpty());
		// The first banner's image url must be a path beginning with a slash rather than a full
		// url.
		assertTrue(banners.result.get(0).getImageUrl().startsWith("/"));

		Reply<List<NBLanguage>> top = new Reply<>();
		GetTopLanguageAPI topAPI = new GetTopLanguageAPI(top);
		assertFalse(top.await(topAPI::post).isEmpty());

		Reply<List<Merchant>> recommended = new Reply<>();
		GetRecommendMerchantsListAPI recommendAPI = new GetRecommendMerchantsListAPI(recommended);
		assertFalse(recommended.await(recommendAPI::post).isEmpty());
		assertTrue(recommended.result.get(0).getName().length() > 0);
	}

	@Test
	public void requestsUnderWayTogetherAllComeBack() {
		// A screen sends its requests side by side; none may fail for sharing the client.
		for (int round = 0; round < 100; round++) {
			// Across 100 rounds of 10 posts each, 1,000 requests go out. All ten of a round are
			// posted before any is waited on, so they are under way together.
			List<Reply<List<NBLanguage>>> replies = new ArrayList<>();
			for (int i = 0; i < 10; i++) {
				Reply<List<NBLanguage>> reply = new Reply<>();
				replies.add(reply);
				new GetTopLanguageAPI(reply).post();
			}
			// The results are read only after waitFor sees every reply of the round report
			// delivered.
			waitFor(() -> replies.stream().allMatch(reply -> reply.delivered));
			for (Reply<List<NBLanguage>> reply : replies) {
				assertFalse(reply.result.isEmpty());
			}
		}
	}

	@Test
	public void citiesAndLanguagesAreSortedByPinyin() {
		Reply<List<SortModel>> cities = new Reply<>();
		GetCitiesAPI citiesAPI = new GetCitiesAPI(cities);
		// Cities go through get, while the home requests above go through post.
		List<SortModel> cityList = cities.await(citiesAPI::get);
		assertTrue(cityList.size() > 3);
		// Only the entry named 北京 is checked, and its sort letter must be B. A list without that
		// name passes this loop unchecked.
		for (SortModel city : cityList) {
			if ("北京".equals(city.getName())) {
				assertEquals("B", city.getSortLetters());
			}
		}

		Reply<List<NBLanguage>> languages = new Reply<>();
		GetLanguagesAPI languagesAPI = new GetLanguagesAPI(languages);
		List<NBLanguage> languageList = languages.await(languagesAPI::get);
		// Each neighbouring pair of spells must be in ascending String order unless the later one
		// is "#". Since "#" sorts below letters, an entry after a "#" also passes, so A, #, B is
		// accepted and "#" entries may sit anywhere.
		for (int i = 1; i < languageList.size(); i++) {
			String before = languageList.get(i - 1).getNBLanguageCategorySpell();
			String after = languageList.get(i).getNBLanguageCategorySpell();
			assertTrue(before + " before " + after, "#".equals(after) || before.compareTo(after) <= 0);
		}
	}

	@Test
	public void skillQueryByParentReturnsItsChildren() {
		Reply<List<FilterCategory>> top = new Reply<>();
		GetSkillCategoryAPI skillAPI = new GetSkillCategoryAPI(top);
		// An empty parent id asks for the top-level categories.
		skillAPI.setPid("");
		List<FilterCategory> topLevel = top.await(skillAPI::get);
		assertFalse(topLevel.isEmpty());

		Reply<List<FilterCategory>> children = new Reply<>();
		GetSkillCategoryAPI childAPI = new GetSkillCategoryAPI(children);
		childAPI.setPid(topLevel.get(0).getId());
		List<FilterCategory> childList = children.await(childAPI::get);
		assertFalse(childList.isEmpty());
		for (FilterCategory child : childList) {
			// No child may carry its parent's id, so the query returns the children and not the
			// parent itself.
			assertFalse(child.getId().equals(topLevel.get(0).getId()));
		}
	}

	@Test
	public void merchantSearchFiltersByLanguageAndPages() {
		Reply<List<Merchant>> all = new Reply<>();
		GetMerchantsListAPI allAPI = new GetMerchantsListAPI(all);
		allAPI.setPageCount(1);
		// The size of the unfiltered first page is the bound that the English-only page must fall
		// under.
		int everyShop = all.await(allAPI::get).size();

		Reply<List<Merchant>> english = new Reply<>();
		GetMerchantsListAPI englishAPI = new GetMerchantsListAPI(english);
		englishAPI.setToLanguage(englishId());
		englishAPI.setPageCount(1);
		List<Merchant> shops = english.await(englishAPI::get);
		assertFalse(shops.isEmpty());
		assertTrue(shops.size() < everyShop);
		for (Merchant shop : shops) {
			// The shop's language text doubles as the failure message, so a failing shop shows
			// what it listed.
			assertTrue(shop.getBeGoodAtLanguage(), shop.getBeGoodAtLanguage().contains("英语"));
		}

		// Past the last page the list is empty, and the parser gives no merchants.
		englishAPI.setPageCount(2);
		List<Merchant> secondPage = english.await(englishAPI::get);
		assertTrue(secondPage == null || secondPage.isEmpty());
	}

	@Test
	public void nearbyMerchantsComeNearestFirst() {
		Reply<List<Merchant>> nearby = new Reply<>();
		GetNeighborhoodMerchantsListAPI nearbyAPI = new GetNeighborhoodMerchantsListAPI(nearby);
		List<Merchant> shops = nearby.await(nearbyAPI::get);
		assertFalse(shops.isEmpty());
		// Distances must not shrink along the list. Starting at 0 lets the first shop pass
		// whatever its distance.
		double last = 0;
		for (Merchant shop : shops) {
			// This is plain Euclidean distance in degrees from the fixed point 39.989914,
			// 116.47919, which only serves to compare order. Double.valueOf throws if a coordinate
			// string is not numeric.
			double distance = Math.hypot(Double.valueOf(shop.getmLatitude()) - 39.989914,
					Double.valueOf(shop.getmLongitude()) - 116.47919);
			assertTrue(distance >= last);
			last = distance;
		}
	}

	@Test
	public void translateJoinsTheLinesOrGivesTheError() {
		Reply<String> translated = new Reply<>();
		BDOnlineTranslateAPI translateAPI = new BDOnlineTranslateAPI(translated);
		translateAPI.setmFromLanguageKey("zh");
		translateAPI.setmToLanguageKey("en");
		translateAPI.setmTranslateContent("你好");
		// The reply for 你好, from zh to en, must contain the source text itself.
		assertTrue(translated.await(translateAPI::get).contains("你好"));

		translateAPI.setmTranslateContent("");
		// The same request with empty content must deliver a string without it.
		assertFalse(translated.await(translateAPI::get).contains("你好"));
	}

	/**
	 * Fetches the languages through GetLanguagesAPI and returns the id of the first one whose
	 * category is 英语.
	 */
	private String englishId() {
		Reply<List<NBLanguage>> languages = new Reply<>();
		GetLanguagesAPI languagesAPI = new GetLanguagesAPI(languages);
		for (NBLanguage language : languages.await(languagesAPI::get)) {
			if ("英语".equals(language.getNBLanguageCategory())) {
				return language.getId();
			}
		}
		// The second argument is a non-null string, so this assertion fails with the message
		// whenever no language matches. The return after it is never reached.
		assertNull("英语 not among the languages", "");
		return null;
	}
}
