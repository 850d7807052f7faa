/*
 * Checks the wallet and address requests for the seeded member that logIn signs in before each
 * test. The areas covered are recharge orders, the balance, bank card changes, saving, loading and
 * deleting addresses, and the area lists. Address work goes through AddressSaver, RegionLoader and
 * AddressDeleter, started with execute, while the rest use the API classes' post or get. Several
 * checks repeat a call with a stale token or with another member's seeded token and expect the
 * server to refuse it.
 */
package com.renbetia.consumer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.cache.AreaMemoryCache;
import com.renbetia.consumer.model.AccountBaseInfo;
import com.renbetia.consumer.model.Address;
import com.renbetia.consumer.model.BankCard;
import com.renbetia.consumer.model.CashManageRechargeInfo;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.request.AddressDeleter;
import com.renbetia.consumer.request.AddressSaver;
import com.renbetia.consumer.request.RegionLoader;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * The rules the wallet and address jobs rest on, through the request classes against the server.
 */
public class WalletAndAddressRequestsTest extends ServerTestCase {
	private UserInfo member;

	@Before
	public void logIn() {
		Reply<UserInfo> reply = new Reply<>();
		AccountLoginAPI loginAPI = new AccountLoginAPI(reply);
		loginAPI.setUserAccount("13800000000");
		loginAPI.setUserPwd("123456");
		member = reply.await(loginAPI::post);
	}

	@Test
	public void rechargeOrderLeavesTheBalanceUntilPaidAndRefusesBadAmounts() {
		Reply<CashManageRechargeInfo> order = new Reply<>();
		GetRechargesInfoAPI rechargeAPI = new GetRechargesInfoAPI(order);
		rechargeAPI.setUserId(member.getId());
		rechargeAPI.setToken(member.getLoginTime());
		rechargeAPI.setRecharge("12.50");
		// A recharge of 12.50 yields an order number and a price of 12.50, but the balance stays
		// at 500.00 because the order is not yet paid.
		assertTrue(order.await(rechargeAPI::post).getOrderNum().length() > 0);
		assertEquals("12.50", order.result.getTotalPrice());
		assertEquals("500.00", balance(member.getLoginTime()));

		// An amount of 0.001 is refused, and the reply delivers null.
		rechargeAPI.setRecharge("0.001");
		assertNull(order.await(rechargeAPI::post));
		// balance returns null when the account request delivers nothing, as here for an unknown
		// token.
		assertNull(balance("stale-token"));
	}

	@Test
	public void cardChangesNeedTheOwnersTokenAndCard() {
		Reply<Boolean> reply = new Reply<>();
		CashManagerUpdateBankCardAPI updateAPI = new CashManagerUpdateBankCardAPI(reply);
		updateAPI.setUserId(member.getId());
		updateAPI.setUserToken("stale-token");
		updateAPI.setBankCardId("1");
		updateAPI.setAccountHolder("刘明");
		updateAPI.setBankCardNo("6222020200112233445");
		updateAPI.setAccountOpeningBranch("北京国贸支行");
		// One request is reused: it is refused with the stale token, then accepted with the
		// member's own.
		assertFalse(reply.await(updateAPI::post));
		updateAPI.setUserToken(member.getLoginTime());
		assertTrue(reply.await(updateAPI::post));
		assertEquals("北京国贸支行", cards().get(0).getAccountOpeningBranch());

		CashManagerDelBankCardAPI deleteAPI = new CashManagerDelBankCardAPI(reply);
		// Member 2 signs with its own seeded token but does not own card 1, so the delete is
		// refused and both cards remain.
		deleteAPI.setUserId("2");
		deleteAPI.setUserToken("seed-token-member-2");
		deleteAPI.setBankCardId("1");
		assertFalse(reply.await(deleteAPI::post));
		assertEquals(2, cards().size());
	}

	@Test
	public void aNewDefaultAddressTakesTheFlagFromTheOld() {
		Reply<Boolean> saved = new Reply<>();
		// AddressSaver takes the application context as well as the reply.
		AddressSaver saver = new AddressSaver(RuntimeEnvironment.getApplication(), saved);
		saver.setUserId(member.getId());
		saver.setLoginKey(member.getLoginTime());
		saver.setNickName("学校");
		saver.setUserName("刘明");
		saver.setTelNumber("13800000000");
		saver.setDetail("中关村大街59号");
		saver.setProvinceId("1");
		saver.setCityId("2");
		saver.setDistrictId("6");
		// Marking the new address as default must clear the flag on the old default.
		saver.setIsDefault("1");
		assertTrue(saved.await(saver::execute));

		// Counts the addresses flagged "1", of which exactly one may remain.
		int defaults = 0;
		for (Address address : addresses()) {
			defaults += "1".equals(address.getIsDefaultAddress()) ? 1 : 0;
		}
		assertEquals(1, defaults);
		// The new address is listed first, with the area path built from province 1, city 2 and
		// district 6.
		assertEquals("学校", addresses().get(0).getTitle());
		assertEquals("北京 北京市 海淀区", addresses().get(0).getAreaPath());
	}

	@Test
	public void oneAddressComesWithItsAreasAndOnlyItsOwnerDeletesIt() {
		Reply<Address> loaded = new Reply<>();
		RegionLoader loader = new RegionLoader(RuntimeEnvironment.getApplication(), loaded);
		loader.setUserId(member.getId());
		loader.setLoginKey(member.getLoginTime());
		loader.setAddressId("2");
		// The loaded address comes with its city and district resolved into objects.
		Address address = loaded.await(loader::execute);
		assertEquals("1964", address.getCity().getId());
		assertEquals("天河区", address.getDistrict().getName());
		assertEquals("公司", address.getNickName());

		Reply<Boolean> deleted = new Reply<>();
		AddressDeleter deleter = new AddressDeleter(RuntimeEnvironment.getApplication(), deleted);
		deleter.setUserId("2");
		deleter.setLoginKey("seed-token-member-2");
		deleter.setAddressId("2");
		// Member 2 cannot delete member 1's address. The owner can, and after that the same loader
		// delivers null.
		assertFalse(deleted.await(deleter::execute));
		deleter.setUserId(member.getId());
		deleter.setLoginKey(member.getLoginTime());
		assertTrue(deleted.await(deleter::execute));
		assertNull(loaded.await(loader::execute));
	}

	@Test
	public void serverAreasAreTheAppsAreaTable() {
		AreaMemoryCache cache = AreaMemoryCache.getInstance(RuntimeEnvironment.getApplication());
		// The cache is read only once its districts by city are loaded.
		waitFor(() -> !cache.getAreasByAllCities().isEmpty());
		Reply<List<FilterCategory>> reply = new Reply<>();
		GetAddressAreaAPI areaAPI = new GetAddressAreaAPI(reply);
		// For each province in the cache, the server's cities must match in count, and for each
		// city the districts must match in count and first title. One reply and one request are
		// reused throughout, with only the area id changed.
		for (FilterCategory province : cache.getProvinces()) {
			areaAPI.setAreaId(province.getId());
			List<FilterCategory> cities = reply.await(areaAPI::post);
			assertEquals(cache.getCitys(province.getId()).size(), cities.size());
			for (FilterCategory city : cities) {
				areaAPI.setAreaId(city.getId());
				List<FilterCategory> districts = reply.await(areaAPI::post);
				assertEquals(cache.getAreas(city.getId()).size(), districts.size());
				assertEquals(cache.getAreas(city.getId()).get(0).getTitle(), districts.get(0).getTitle());
			}
		}
	}

	/**
	 * Reads the member's balance with the given token, or returns null when the request delivers
	 * no info.
	 */
	private String balance(String token) {
		Reply<AccountBaseInfo> reply = new Reply<>();
		GetAccountBaseInfo infoAPI = new GetAccountBaseInfo(reply);
		infoAPI.setUserId(member.getId());
		infoAPI.setUserToken(token);
		AccountBaseInfo info = reply.await(infoAPI::post);
		return info == null ? null : info.getBalance();
	}

	/**
	 * Returns the member's bank cards. The update check reads card 1 as the first entry.
	 */
	private List<BankCard> cards() {
		Reply<List<BankCard>> reply = new Reply<>();
		GetCashManagerBankCardsAPI cardsAPI = new GetCashManagerBankCardsAPI(reply);
		cardsAPI.setUserId(member.getId());
		cardsAPI.setUserToken(member.getLoginTime());
		return reply.await(cardsAPI::get);
	}

	/**
	 * Returns the first page of the member's addresses.
	 */
	private List<Address> addresses() {
		Reply<List<Address>> reply = new Reply<>();
		GetAccountAddressesAPI addressesAPI = new GetAccountAddressesAPI(reply);
		addressesAPI.setUserId(member.getId());
		addressesAPI.setUserToken(member.getLoginTime());
		addressesAPI.setPageCount("1");
		return reply.await(addressesAPI::post);
	}
}
