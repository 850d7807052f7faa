/*
 * Covers the personal tab, tab index 4 of the main screen, both for a logged-in member and for a
 * guest, and the login started from that tab. Each test begins as a guest, with ShareData cleared
 * and the chat helper logged out. MENU and SCREENS are parallel arrays: the entry at each index is
 * a view to click and the screen it must open. memberCounts recomputes the expected order and
 * favourite counts from the server's tables. This keeps the assertions tied to whatever the seed
 * holds.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.renbetia.consumer.DemoHXSDKHelper;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The personal tab: the member's summary, its menu, and the login started from it.
 */
public class PersonalTabTest extends BrowseTestCase {
	/**
	 * Kept in the same order as SCREENS. The guest test uses only the first four entries.
	 */
	private static final int[] MENU = {R.id.mLLayoutOrders, R.id.mLLayoutFavorites, R.id.mTextViewAddress,
			R.id.mTextViewCashManage, R.id.mTextViewModifyPwd, R.id.mTextViewHelpCenter, R.id.mTextViewSetting};
	private static final Class<?>[] SCREENS = {OrderListActivity.class, PersonalFavoriteActivity.class,
			PersonalManagerAddrsActivity.class, CashManageActivity.class, PersonalModifyPwdActivity.class,
			PersonalHelpCenterActivity.class, SettingActivity.class};

	@Before
	public void asGuest() {
		ShareData.getInstance(RuntimeEnvironment.getApplication()).clearAll();
		// Chat is logged out as well, so isLogined() in the login test reflects only that test's
		// login.
		DemoHXSDKHelper.getInstance().logout(true, null);
	}

	@Test
	public void summaryAndMenuOfTheMember() {
		UserInfo member = storeLoggedInMember();
		MainActivity main = startMain();
		View tab = showTab(main, 4);
		JSONObject counts = memberCounts(member);
		// The counts arrive in a server reply after the tab is shown, so the test waits on the
		// orders count before checking the rest.
		waitFor(() -> counts.optString("orders").equals(text(tab, R.id.mTextViewOrdersCount)));
		assertEquals(counts.optString("favourites"), text(tab, R.id.mTextViewFavorites));
		assertEquals("13800000000", text(tab, R.id.mTextViewAccount));
		assertTrue(text(tab, R.id.mTextViewAccountBalance).contains("500.00"));

		// Each click's started activity is taken in turn, so an entry that opens nothing or the
		// wrong screen fails at its own index.
		for (int i = 0; i < MENU.length; i++) {
			tab.findViewById(MENU[i]).performClick();
			assertEquals(SCREENS[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aGuestIsSentToLogin() {
		MainActivity main = startMain();
		View tab = showTab(main, 4);
		assertEquals(text(R.string.guide_login), text(tab, R.id.mTextViewAccount));
		// For a guest, each of the first four entries must start the login for a result, with
		// request code 1010.
		for (int i = 0; i < 4; i++) {
			tab.findViewById(MENU[i]).performClick();
			ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(AccountLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(1010, login.requestCode);
		}
	}

	@Test
	public void loginFromThePersonalTabLogsInToChatAndTheIMTabListsConversations() {
		MainActivity main = startMain();
		View tab = showTab(main, 4);
		// The summary area starts the login for a result; the test later hands the login's result
		// back to the main screen.
		tab.findViewById(R.id.mRLayoutPersonalInfo).performClick();
		ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();

		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, start.intent).setup().get();
		type(login, R.id.mEditTextPhone, "13800000000");
		type(login, R.id.mEditTextPwd, "123456");
		click(login, R.id.mBtnLogin);
		waitFor(login::isFinishing);
		// The two activities are built separately, so the login's result code and data are passed
		// to the main screen by hand.
		shadowOf(main).receiveResult(start.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		UserInfo member = ShareData.getInstance(main).getUserInfo();
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		// The current chat user must be the Easemob account stored with the member.
		assertEquals(member.getEasemobAccount(), EMChatManager.getInstance().getCurrentUser());
		waitFor(() -> text(tab, R.id.mTextViewOrdersCount).equals(memberCounts(member).optString("orders")));

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("您好"));
		message.setReceipt("nbfy_1002");
		// Sending a message to another chat account creates the conversation that the IM tab is
		// expected to list.
		EMChatManager.getInstance().sendMessage(message, null);
		View im = showTab(main, 2);
		ListView conversations = (ListView) im.findViewById(R.id.mListViewConversations);
		// the search row, then the conversation
		assertEquals(2, conversations.getCount());
	}

	/**
	 * Counts the rows in orders and in collects whose member_id equals the member's id. It returns
	 * both counts as strings, so they compare directly with the tab's text.
	 */
	private JSONObject memberCounts(UserInfo member) {
		int orders = 0;
		for (JSONObject order : server.rows("orders")) {
			orders += member.getId().equals(order.optString("member_id")) ? 1 : 0;
		}
		int favourites = 0;
		for (JSONObject collect : server.rows("collects")) {
			favourites += member.getId().equals(collect.optString("member_id")) ? 1 : 0;
		}
		try {
			return new JSONObject().put("orders", String.valueOf(orders)).put("favourites", String.valueOf(favourites));
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
