/*
 * Checks two chat requests against the test server. For the user info request, the returned uids
 * are the asked ids with the nbfy_ prefix, in the order asked. The other request reports whether a
 * chat account exists.
 */
package com.renbetia.consumer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.model.EasemobUserInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The chat requests the IM tab and merchant detail rest on: names and logos of chat ids in the
 * order asked, and whether a chat account exists.
 */
public class ChatRequestsTest extends ServerTestCase {

	@Test
	public void namesAndLogosComeInTheOrderAsked() {
		Reply<List<EasemobUserInfo>> reply = new Reply<>();
		GetEasemobUsersInfoAPI api = new GetEasemobUsersInfoAPI(reply);
		api.setImUidsList(Arrays.asList("1002", "1"));
		// The request carries a seeded member token instead of one from a login.
		api.setUserToken("seed-token-member-1");
		List<EasemobUserInfo> infos = reply.await(api::post);
		assertEquals(2, infos.size());
		assertEquals("nbfy_1002", infos.get(0).getUid());
		assertEquals("京华翻译有限公司", infos.get(0).getNBUserName());
		assertEquals("/Uploads/shop/2.jpg", infos.get(0).getLogo());
		assertEquals("nbfy_1", infos.get(1).getUid());
		assertEquals("13800000000", infos.get(1).getNBUserName());
	}

	@Test
	public void onlyAccountsOfMembersAndShopsExist() {
		Reply<Boolean> reply = new Reply<>();
		IsEasemobUserInfoAPI api = new IsEasemobUserInfoAPI(reply);
		// One request and reply are reused, and only the account changes between the true and the
		// false case.
		api.setEasemobAccount("nbfy_1003");
		assertTrue(reply.await(api::get));
		api.setEasemobAccount("nbfy_999");
		assertFalse(reply.await(api::get));
	}
}
