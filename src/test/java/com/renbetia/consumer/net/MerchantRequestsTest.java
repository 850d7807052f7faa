/*
 * Reads the shop pages of merchant 1 through the merchant request classes and checks their parsed
 * values, the reviews split by stars and the favourites list. Several requests deliver a HashMap
 * keyed by constants of their request class, and the tests cast its values to strings, lists or
 * floats. The favourite test signs in through login, which OrderRequestsTest also uses, and passes
 * the member's login time as the token.
 */
package com.renbetia.consumer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.MerchantDetailInfo;
import com.renbetia.consumer.model.MerchantEvaluations;
import com.renbetia.consumer.model.MerchantFreeTime;
import com.renbetia.consumer.model.MerchantInfo;
import com.renbetia.consumer.model.MerchantProduct;
import com.renbetia.consumer.model.MerchantVideoAndAlbum;
import com.renbetia.consumer.model.UserInfo;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * The shop pages and favourites that the merchant screens rest on, through the request classes.
 */
public class MerchantRequestsTest extends ServerTestCase {

	@Test
	public void shopPagesComeBackParsed() {
		Reply<MerchantInfo> info = new Reply<>();
		GetMerchantInfoAPI infoAPI = new GetMerchantInfoAPI(info);
		infoAPI.setmMerchantId("1");
		// An empty token is sent, and with it the collected flag reads "0".
		infoAPI.setmToken("");
		MerchantInfo shop = info.await(infoAPI::get);
		assertEquals("张译", shop.getMerchantName());
		assertEquals(List.of("英语", "日语"), shop.getMerchantBeGoodAtLanguage());
		assertEquals("0", shop.getMerchantIsCollected());
		assertTrue(shop.getEasemobAccount().startsWith("nbfy_"));

		Reply<HashMap<String, Object>> free = new Reply<>();
		GetMerchantFreeTimeAPI freeAPI = new GetMerchantFreeTimeAPI(free);
		freeAPI.setmMerchantId("1");
		freeAPI.setmToken("");
		HashMap<String, Object> times = free.await(freeAPI::get);
		assertEquals("周一到周五：9:00-18:00", times.get(GetMerchantFreeTimeAPI.WORK_TIME_INNER_WEEK));
		// This unchecked cast rests on the request storing a List of MerchantFreeTime under
		// FREE_TIME_LIST.
		List<MerchantFreeTime> days = (List<MerchantFreeTime>) times.get(GetMerchantFreeTimeAPI.FREE_TIME_LIST);
		assertEquals(5, days.size());
		// gt is strict, so the first free day must lie after today in the default time zone, not
		// on it.
		assertTrue(days.get(0).getDateTime().gt(hirondelle.date4j.DateTime.today(java.util.TimeZone.getDefault())));

		Reply<List<MerchantProduct>> products = new Reply<>();
		GetMerchantProductsAPI productsAPI = new GetMerchantProductsAPI(products);
		productsAPI.setmMerchantId("1");
		productsAPI.setmToken("");
		List<MerchantProduct> productList = products.await(productsAPI::get);
		// The first three products are compared in order by their type label.
		assertEquals(List.of("笔译服务", "口译服务", "试译"), List.of(productList.get(0).getMerchantProductType(),
				productList.get(1).getMerchantProductType(), productList.get(2).getMerchantProductType()));

		Reply<List<MerchantVideoAndAlbum>> album = new Reply<>();
		GetMerchantImageAndVideoAPI albumAPI = new GetMerchantImageAndVideoAPI(album);
		albumAPI.setmMerchantId("1");
		albumAPI.setmToken("");
		List<MerchantVideoAndAlbum> resources = album.await(albumAPI::get);
		// The first resource is type "1" with an http url, and the second is type "2".
		assertEquals("1", resources.get(0).getVideoOrAlbumType());
		assertTrue(resources.get(0).getVideoOrAlbumUrl().startsWith("http://"));
		assertEquals("2", resources.get(1).getVideoOrAlbumType());

		Reply<HashMap<String, Object>> detail = new Reply<>();
		GetMerchantDetailInfoAPI detailAPI = new GetMerchantDetailInfoAPI(detail);
		detailAPI.setmMerchantId("1");
		detailAPI.setmToken("");
		HashMap<String, Object> history = detail.await(detailAPI::get);
		assertTrue(((String) history.get(GetMerchantDetailInfoAPI.HISTORY_BASE)).length() > 0);
		assertEquals("2016-07-01 10:00:00",
				((List<MerchantDetailInfo>) history.get(GetMerchantDetailInfoAPI.HISTORY_LIST)).get(0).getPastExperaienceAddTime());
	}

	@Test
	public void reviewsAreSplitAndTypedByStars() {
		Reply<HashMap<String, Object>> reply = new Reply<>();
		GetMerchantEvaluationsAPI api = new GetMerchantEvaluationsAPI(reply);
		api.setmMerchantId("1");
		api.setmToken("");
		HashMap<String, Object> reviews = reply.await(api::get);
		// The five reviews are also split into good, normal and bad lists of 2, 1 and 2, with a
		// total star value of 3.0.
		assertEquals(5, ((List<?>) reviews.get(GetMerchantEvaluationsAPI.COMMENT_TOTAL)).size());
		assertEquals(3.0f, (float) reviews.get(GetMerchantEvaluationsAPI.COMMENT_TOTAL_STAR), 0.001f);
		String[] lists = {GetMerchantEvaluationsAPI.COMMENT_GOOD, GetMerchantEvaluationsAPI.COMMENT_NORMAL, GetMerchantEvaluationsAPI.COMMENT_BAD};
		int[] sizes = {2, 1, 2};
		for (int i = 0; i < lists.length; i++) {
			List<MerchantEvaluations> list = (List<MerchantEvaluations>) reviews.get(lists[i]);
			assertEquals(sizes[i], list.size());
			for (MerchantEvaluations review : list) {
				// Each review's type is its list's position plus one: "1" in the good list, "2" in
				// normal and "3" in bad.
				assertEquals(String.valueOf(i + 1), review.getEvaluationsType());
			}
		}
	}

	@Test
	public void favouritesAreKeptPerMemberAndNeedALogin() {
		UserInfo member = login();
		// Favouriting shop 3 twice succeeds both times and leaves it in the list only once, ahead
		// of shops 2 and 1, which were already favourites.
		assertTrue(collect(member.getId(), member.getLoginTime(), "3", "1"));
		assertTrue(collect(member.getId(), member.getLoginTime(), "3", "1"));
		assertEquals(List.of("3", "2", "1"), favouriteShopIds(member));

		// Mode "2" removes shop 3 again.
		assertTrue(collect(member.getId(), member.getLoginTime(), "3", "2"));
		assertEquals(List.of("2", "1"), favouriteShopIds(member));
		// The same call with an empty token is refused.
		assertFalse(collect(member.getId(), "", "3", "1"));
	}

	/**
	 * Sends one favourite change and returns whether the server accepted it. Per the test above,
	 * mode "1" adds and "2" removes.
	 */
	private boolean collect(String memberId, String token, String shopId, String mode) {
		Reply<Boolean> reply = new Reply<>();
		FavoriteMerchantAPI api = new FavoriteMerchantAPI(reply);
		api.setUserId(memberId);
		api.setUserToken(token);
		api.setMerchantId(shopId);
		api.setIsFavorite(mode);
		return reply.await(api::get);
	}

	/**
	 * Returns the ids on the member's first page of favourite shops, in the order the server gives
	 * them.
	 */
	private List<String> favouriteShopIds(UserInfo member) {
		Reply<List<Merchant>> reply = new Reply<>();
		GetPersonalFavoritesListAPI api = new GetPersonalFavoritesListAPI(reply);
		api.setUserId(member.getId());
		api.setUserToken(member.getLoginTime());
		api.setPageCount("1");
		return reply.await(api::get).stream().map(Merchant::getId).toList();
	}

	/**
	 * Signs in the seeded member with the right password. It is package-visible so the other
	 * request tests can reuse it.
	 */
	static UserInfo login() {
		Reply<UserInfo> reply = new Reply<>();
		AccountLoginAPI loginAPI = new AccountLoginAPI(reply);
		loginAPI.setUserAccount("13800000000");
		loginAPI.setUserPwd("123456");
		return reply.await(loginAPI::post);
	}
}
