/*
 * Logs into the app and the chat service before each test, then sends chat messages and checks how
 * they appear. Most tests build the IM tab inside a plain FragmentActivity, adding it hidden and
 * then showing it, and check its conversation list: names, last message, time, search filter,
 * deletion and opening a chat. The list holds one more row than it has conversations, so row
 * helpers are called from position 1. row and the waits run the main looper, because the tab fills
 * its list through posted work and server replies. Shop names come from the server, so with the
 * server stopped the rows carry no names.
 */
package com.renbetia.consumer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.nbang.activity.ChatActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.adapter.ChatAllHistoryAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.EasemobUserInfo;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.AccountLoginAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The chat jobs: send from the chat screen, then see, filter, delete and open conversations in
 * the IM tab, hosted as MainActivity adds it (hidden, then shown).
 */
public class ChatTest extends ServerTestCase {
	/**
	 * Chat ids of two shops. The tests expect the server to name SHOP_2 京华翻译有限公司 and SHOP_3 李晓.
	 */
	private static final String SHOP_2 = "nbfy_1002";
	private static final String SHOP_3 = "nbfy_1003";

	private UserInfo mMember;

	@Before
	public void logInToAppAndChat() {
		Reply<UserInfo> reply = new Reply<>();
		AccountLoginAPI loginAPI = new AccountLoginAPI(reply);
		loginAPI.setUserAccount("13800000000");
		loginAPI.setUserPwd("123456");
		// The member is kept for its chat account, token and avatar. chatLogin must come after
		// this, since it reads mMember.
		mMember = reply.await(loginAPI::post);
		ShareData.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(mMember);
		chatLogin();
	}

	@Test
	public void sendMessageFromChatScreen() {
		// These are the extras ChatActivity reads: the other party's id and name, their info with
		// its logo, and the sender's avatar.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", SHOP_2);
		intent.putExtra("userName", "京华翻译有限公司");
		EasemobUserInfo info = new EasemobUserInfo();
		info.setUid(SHOP_2);
		info.setLogo("/Uploads/shop/2.jpg");
		intent.putExtra("key_nb_user_info", info);
		intent.putExtra("from_user_avatar", mMember.getAvatar());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertEquals("京华翻译有限公司", text(chat.findViewById(R.id.mTextViewCenterTitle)));

		EditText message = (EditText) chat.findViewById(R.id.mEditTextMessage);
		message.setText("请问明天可以口译吗");
		chat.findViewById(R.id.mBtnSend).performClick();
		// Runs the queued main-looper work, so the input box and the message list are up to date
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", message.getText().toString());
		ListView messages = (ListView) chat.findViewById(R.id.mListViewMessages);
		assertEquals(1, messages.getCount());
		assertEquals("请问明天可以口译吗", text(messages.getChildAt(0).findViewById(R.id.mTextViewMessage)));
		// The sent message is stored under SHOP_2's conversation, with the member's chat account
		// as its sender.
		EMMessage sent = EMChatManager.getInstance().getConversation(SHOP_2).getLastMessage();
		assertEquals(mMember.getEasemobAccount(), sent.getFrom());
		assertEquals("请问明天可以口译吗", ((TextMessageBody) sent.getBody()).getMessage());
	}

	@Test
	public void conversationShowsWithShopNameLastMessageAndTime() {
		// SHOP_2 is sent last, 3 ms later, so it is the newest and comes first, in row 1.
		send(SHOP_3, "第一条");
		send(SHOP_2, "您好");
		ListView list = showIMTab();
		// Waits until the server has supplied the shop's name for that row.
		waitFor(() -> "京华翻译有限公司".equals(text(row(list, 1).findViewById(R.id.mTextViewContactorName))));

		// Three rows: the two conversations and the extra row.
		assertEquals(3, list.getCount());
		View newest = row(list, 1);
		assertEquals("您好", text(newest.findViewById(R.id.mTextViewMessage)));
		long time = EMChatManager.getInstance().getConversation(SHOP_2).getLastMessage().getMsgTime();
		// The time is formatted as HH:mm in the default time zone, so it matches the row whatever
		// zone the test runs in.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(time)),
				text(newest.findViewById(R.id.mTextViewTime)));
		assertEquals("李晓", text(row(list, 2).findViewById(R.id.mTextViewContactorName)));
	}

	@Test
	public void filterConversationsByText() {
		send(SHOP_2, "您好");
		send(SHOP_3, "您好");
		ListView list = showIMTab();
		EditText search = (EditText) list.findViewById(R.id.mEditTextSearch);

		// The search matches the chat id, so only SHOP_3 is left beside the extra row.
		search.setText(SHOP_3);
		waitFor(() -> list.getCount() == 2);
		assertEquals(SHOP_3, conversationAt(list, 1).getUserName());

		search.setText("");
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void shorterSearchTextFindsAllItMatchesWithTheirNames() {
		send(SHOP_2, "您好");
		send(SHOP_3, "您好");
		ListView list = showIMTab();
		waitFor(() -> "李晓".equals(text(row(list, 1).findViewById(R.id.mTextViewContactorName))));
		EditText search = (EditText) list.findViewById(R.id.mEditTextSearch);

		search.setText(SHOP_3);
		waitFor(() -> list.getCount() == 2);
		assertEquals("李晓", text(row(list, 1).findViewById(R.id.mTextViewContactorName)));
		// "nbfy_100" is a prefix of both ids, so both conversations come back, each with its name.
		search.setText("nbfy_100");
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void deletingAFoundConversationKeepsTheOthers() {
		send(SHOP_2, "您好");
		send(SHOP_3, "您好");
		ListView list = showIMTab();
		waitFor(() -> "李晓".equals(text(row(list, 1).findViewById(R.id.mTextViewContactorName))));
		EditText search = (EditText) list.findViewById(R.id.mEditTextSearch);
		search.setText(SHOP_2);
		waitFor(() -> list.getCount() == 2);

		// Deletes SHOP_2 from the filtered list. Clearing the search then shows only SHOP_3, still
		// with its name.
		row(list, 1).findViewById(R.id.mBtnDel).performClick();
		search.setText("");
		waitFor(() -> list.getCount() == 2);
		assertEquals(SHOP_3, conversationAt(list, 1).getUserName());
		assertEquals("李晓", text(row(list, 1).findViewById(R.id.mTextViewContactorName)));
	}

	@Test
	public void deleteConversationBySwiping() {
		send(SHOP_2, "您好");
		send(SHOP_3, "您好");
		ListView list = showIMTab();
		waitFor(() -> "李晓".equals(text(row(list, 1).findViewById(R.id.mTextViewContactorName))));

		SwipeLayout swiped = (SwipeLayout) row(list, 1);
		// open(false) opens the row without animation, so its delete button can be tapped at once.
		swiped.open(false);
		swiped.findViewById(R.id.mBtnDel).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Deleting removes the conversation from the chat manager as well, not only from the list.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(SHOP_3));
		assertEquals(2, list.getCount());
		assertEquals(SHOP_2, conversationAt(list, 1).getUserName());
		assertEquals("京华翻译有限公司", text(row(list, 1).findViewById(R.id.mTextViewContactorName)));
	}

	@Test
	public void openConversationFromList() {
		send(SHOP_2, "您好");
		ListView list = showIMTab();
		waitFor(() -> "京华翻译有限公司".equals(text(row(list, 1).findViewById(R.id.mTextViewContactorName))));

		// The click carries the row's view and position, as a real tap would. The row then starts
		// ChatActivity with the same extras a direct launch uses.
		list.performItemClick(row(list, 1), 1, 1);

		Intent next = shadowOf((FragmentActivity) list.getContext()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SHOP_2, next.getStringExtra("userId"));
		assertEquals("京华翻译有限公司", next.getStringExtra("userName"));
		assertEquals("/Uploads/shop/2.jpg", ((EasemobUserInfo) next.getParcelableExtra("key_nb_user_info")).getLogo());
		assertEquals(mMember.getAvatar(), next.getStringExtra("from_user_avatar"));
	}

	@Test
	public void deleteAfterRowReuseDeletesTheRowShown() {
		send(SHOP_2, "您好");
		send(SHOP_3, "您好");
		ListView list = showIMTab();
		ChatAllHistoryAdapter adapter = adapterOf(list);
		// The view built for position 0 is passed back for position 1, as the list does when it
		// reuses rows. Its delete button must then act on position 1's conversation, SHOP_2, not
		// SHOP_3.
		View reused = adapter.getView(0, null, list);
		adapter.getView(1, reused, list);

		reused.findViewById(R.id.mBtnDel).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(EMChatManager.getInstance().getAllConversations().containsKey(SHOP_3));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(SHOP_2));
	}

	@Test
	public void deleteWithoutNamesStillRefreshesTheList() {
		send(SHOP_2, "您好");
		// With the server stopped, names cannot load. Deleting must still refresh the list down to
		// its one remaining row.
		server.stop();
		ListView list = showIMTab();

		row(list, 1).findViewById(R.id.mBtnDel).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, list.getChildCount());
	}

	@Test
	public void listReloadsOnLoginResult() {
		// Once logged out of chat, the tab opens with no conversations, only the extra row.
		EMChatManager.getInstance().logout(true, null);
		ListView list = showIMTab();
		assertEquals(1, list.getCount());

		chatLogin();
		send(SHOP_2, "您好");
		IMFragment fragment = (IMFragment) ((FragmentActivity) list.getContext())
				.getSupportFragmentManager().findFragmentByTag("im");
		// After logging back in and sending, this result makes the tab reload, which brings in the
		// new conversation.
		fragment.onActivityResult(1010, FragmentActivity.RESULT_OK, null);
		assertEquals(2, list.getCount());
	}

	@Test
	public void sendingWhileLoggedOutFails() {
		EMChatManager.getInstance().logout(true, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", SHOP_2);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.mEditTextMessage)).setText("您好");
		chat.findViewById(R.id.mBtnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(chat.getString(R.string.chat_send_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) chat.findViewById(R.id.mListViewMessages)).getCount());
	}

	private void chatLogin() {
		// The array lets the anonymous callback set a flag that the wait can read. Only onSuccess
		// sets it.
		boolean[] done = new boolean[1];
		EMChatManager.getInstance().login(mMember.getEasemobAccount(), mMember.getEasemobToken(), new EMCallBack() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> done[0]);
	}

	/** Sends a text as ChatActivity does, a few milliseconds after the one before. */
	private static void send(String to, String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, null);
		try {
			// The 3 ms pause gives each message a later time than the one before, which fixes the
			// list order the tests check.
			Thread.sleep(3);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Adds the IM tab hidden and then shows it, as MainActivity does; returns its list. */
	private static ListView showIMTab() {
		// A bare FragmentActivity hosts the tab. Each commitNow applies its change at once, so the
		// fragment is added hidden and then shown, as MainActivity does. Idling then runs what
		// showing it posted.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		IMFragment fragment = new IMFragment();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment, "im").hide(fragment).commitNow();
		host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) host.findViewById(R.id.mListViewConversations);
	}

	private static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only the views on screen, so the first visible position is subtracted.
		// Idling first makes the layout current.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static ChatAllHistoryAdapter adapterOf(ListView list) {
		// The list wraps ChatAllHistoryAdapter in a HeaderViewListAdapter; this returns the inner
		// adapter.
		return (ChatAllHistoryAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static EMConversation conversationAt(ListView list, int position) {
		// The position is passed to the inner adapter unchanged.
		return (EMConversation) adapterOf(list).getItem(position);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
