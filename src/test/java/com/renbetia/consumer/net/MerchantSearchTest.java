/*
 * Runs GetMerchantsListAPI with one filter or sort set at a time and compares the names of the
 * delivered shops, in order, with the expected lists. The names helper turns a null delivery into
 * an empty list. An empty result therefore equals an empty expected list instead of throwing.
 */
package com.renbetia.consumer.net;

import static org.junit.Assert.assertEquals;

import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.model.Merchant;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The merchant search behind the category tab: each filter its screen sets, and the sort orders.
 */
public class MerchantSearchTest extends ServerTestCase {

	/**
	 * These are the four company-identity shops, in the order the server lists them.
	 */
	private static final List<String> COMPANIES = Arrays.asList("京华翻译有限公司", "环球语通翻译公司", "沪江译通翻译公司", "蓉城翻译社");

	@Test
	public void eachFilterNarrowsTheShops() {
		assertEquals(COMPANIES, names(api -> api.setMerchantIdentity("2")));
		// the identity/price dialog sends 0.0 for a bound left empty
		assertEquals(COMPANIES, names(api -> {
			api.setMerchantIdentity("2");
			api.setMinPrice("0.0");
			api.setMaxPrice("0.0");
		}));
		// Price bounds of 200.0 and 300.0 leave a single company.
		assertEquals(Arrays.asList("京华翻译有限公司"), names(api -> {
			api.setMerchantIdentity("2");
			api.setMinPrice("200.0");
			api.setMaxPrice("300.0");
		}));
		// 会议口译 and the skills under it
		assertEquals(Arrays.asList("张译", "京华翻译有限公司", "王雪"), names(api -> api.setSkillId("21")));
		assertEquals(Arrays.asList("李晓", "蓉城翻译社"), names(api -> api.setFromLanguage("4")));
		assertEquals(Arrays.asList("张译", "京华翻译有限公司", "李晓", "环球语通翻译公司"), names(api -> api.setAreaId("1")));
		assertEquals(Arrays.asList("环球语通翻译公司", "沪江译通翻译公司"), names(api -> api.setSearchKey("翻译公司")));
	}

	@Test
	public void sortOrdersByCheapestProduct() {
		// Sort type "1" orders all eight shops by their cheapest product, and sort type "2" puts a
		// different shop first.
		assertEquals(Arrays.asList("张译", "沪江译通翻译公司", "蓉城翻译社", "环球语通翻译公司", "李晓", "王雪", "京华翻译有限公司", "陈博"),
				names(api -> api.setSortTypeId("1")));
		assertEquals("陈博", names(api -> api.setSortTypeId("2")).get(0));
	}

	private List<String> names(Consumer<GetMerchantsListAPI> filter) {
		Reply<List<Merchant>> reply = new Reply<>();
		GetMerchantsListAPI api = new GetMerchantsListAPI(reply);
		// The filter is applied before await sends the request, so every setter it calls reaches
		// the server.
		filter.accept(api);
		List<String> names = new ArrayList<>();
		List<Merchant> merchants = reply.await(api::get);
		for (int i = 0; merchants != null && i < merchants.size(); i++) {
			names.add(merchants.get(i).getName());
		}
		return names;
	}
}
