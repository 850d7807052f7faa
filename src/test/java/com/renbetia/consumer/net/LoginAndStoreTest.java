/*
 * Signs in through AccountLoginAPI with a good and a wrong password. The tests check the parsed
 * member, its round trip through ShareData and the error a refused login carries. They also check
 * that the captcha request delivers null on refusal with the server's reply in errorResponse.
 * Finally, they check that AreaMemoryCache links provinces, cities and districts by id once
 * loaded.
 */
package com.renbetia.consumer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.cache.AreaMemoryCache;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Captcha;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the account and address jobs rest on: the login reply and its error carrier, the
 * stored member, the captcha's null on refusal and the area cache.
 */
public class LoginAndStoreTest extends ServerTestCase {

	@Test
	public void loggedInMemberSurvivesTheStore() {
		UserInfo member = login("123456");
		assertFalse(member.isErrorRequestFromAPI());
		assertTrue(member.getLoginTime().length() > 0);
		assertTrue(member.getEasemobAccount().startsWith("nbfy_"));

		// Each field compared here must come back equal after saveUserInfo followed by
		// getUserInfo.
		ShareData shareData = ShareData.getInstance(RuntimeEnvironment.getApplication());
		shareData.saveUserInfo(member);
		UserInfo stored = shareData.getUserInfo();
		assertEquals(member.getId(), stored.getId());
		assertEquals(member.getLoginTime(), stored.getLoginTime());
		assertEquals(member.getBalance(), stored.getBalance());
		assertEquals(member.getEasemobToken(), stored.getEasemobToken());
	}

	@Test
	public void refusedLoginCarriesTheServersMessage() throws Exception {
		UserInfo refused = login("wrong");
		// The error flag is read here as a field. Below, the error JSON is read both through its
		// getter and as a field.
		assertTrue(refused.isErrorRequestFromAPI);
		assertNull(refused.getId());
		// A refused login has no id and keeps the server's JSON reply as a string, with status "0"
		// and a non-empty info message.
		assertEquals("0", new JSONObject(refused.getLoginErrorJsonO()).optString("status"));
		assertTrue(new JSONObject(refused.loginErrorJsonO).optString("info").length() > 0);
	}

	@Test
	public void captchaIsNullWhenRefused() {
		Reply<Captcha> reply = new Reply<>();
		AccountGetCaptchaAPI captchaAPI = new AccountGetCaptchaAPI(true, reply);
		captchaAPI.setAccount("13800000000");
		// The account these logins sign in with is refused. The reply delivers null and the reason
		// sits in errorResponse.
		assertNull(reply.await(captchaAPI::post));
		assertTrue(reply.errorResponse.optString("info").length() > 0);

		captchaAPI.setAccount("13700000000");
		// A different account gets a captcha with a register id.
		assertNotNull(reply.await(captchaAPI::post).getRegisterId());
	}

	@Test
	public void areaCacheHoldsProvincesCitiesAndDistricts() {
		AreaMemoryCache cache = AreaMemoryCache.getInstance(RuntimeEnvironment.getApplication());
		// The cache is read only once getAreasByAllCities is non-empty.
		waitFor(() -> !cache.getAreasByAllCities().isEmpty());
		FilterCategory province = cache.getProvinces().get(0);
		assertFalse(cache.getCitys(province.getId()).isEmpty());
		FilterCategory city = cache.getCitys(province.getId()).get(0);
		assertEquals(province.getId(), city.getPid());
		assertFalse(cache.getAreas(city.getId()).isEmpty());
		// The cache must hold one city list per province.
		assertEquals(cache.getProvinces().size(), cache.getCitiesByAllProvince().size());
	}

	private UserInfo login(String password) {
		Reply<UserInfo> reply = new Reply<>();
		AccountLoginAPI loginAPI = new AccountLoginAPI(reply);
		loginAPI.setUserAccount("13800000000");
		loginAPI.setUserPwd(password);
		return reply.await(loginAPI::post);
	}
}
