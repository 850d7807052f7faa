/*
 * Exercises the member's order screens under Robolectric against the test server from
 * ScreenTestCase, with a member stored before each test. Expected values are read back from the
 * server's orders table through order(id), so the assertions check what the screens sent and not
 * only what they show. The helpers add extra orders through SubmitOrderAPI and switch the list's
 * tab menu. They also simulate a fling to the last row, which the list answers by loading its next
 * page. The last two tests replace the stored user: one clears it, the other swaps in an older
 * login.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Order;
import com.renbetia.consumer.model.OrderResult;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.SubmitOrderAPI;
import com.renbetia.consumer.widget.HorizontalListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/**
 * The member's orders: the list by tab and page, the detail, the two payment confirmations and
 * the refund.
 */
public class OrderScreensTest extends ScreenTestCase {

	@Before
	public void logIn() {
		// Every test starts logged in; the guest test clears ShareData itself afterwards.
		storeLoggedInMember();
	}

	@Test
	public void listPagesWithoutRepeatsAndEachTabStartsAtItsFirstPage() {
		// The next test sees 6 orders when it adds none. Adding 6 here gives 12: a first page of
		// 10, then a second page of 2.
		for (int i = 0; i < 6; i++) {
			newInterpretingOrder();
		}
		OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView orders = screen.findViewById(R.id.mListViewOrders);
		waitFor(() -> orders.getAdapter().getCount() == 10);
		shadowOf(Looper.getMainLooper()).idle();
		// idle lays the rows out first; without it getChildAt(0) could return null.
		assertEquals("张译", ((TextView) orders.getChildAt(0).findViewById(R.id.mTextViewMerchantName)).getText().toString());

		// The next page is requested only when scrolling stops at the last row, which
		// scrollToTheEnd reproduces.
		scrollToTheEnd(orders);
		waitFor(() -> orders.getAdapter().getCount() == 12);
		// A second page that repeated rows of the first would give fewer than 12 distinct ids, so
		// the set's size catches repeats.
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < 12; i++) {
			ids.add(((Order) orders.getAdapter().getItem(i)).getOrderId());
		}
		assertEquals(12, ids.size());

		// 进行中: the seeded orders 4 (state 7) and 3 (state 6), from the first page
		tab(screen, 3);
		waitFor(() -> orders.getAdapter().getCount() == 2);
		assertEquals("4", ((Order) orders.getAdapter().getItem(0)).getOrderId());
		// Switching back to tab 0 must load from the first page again, so the count returns to 10
		// and not to 12.
		tab(screen, 0);
		waitFor(() -> orders.getAdapter().getCount() == 10);
	}

	@Test
	public void detailShowsTheOrderNumberAndFilesAndLeadsToPayment() {
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView orders = list.findViewById(R.id.mListViewOrders);
		// No orders are added here, so the list holds just the 6 seeded ones, and positions 4 and
		// 5 are the last two.
		waitFor(() -> orders.getAdapter().getCount() == 6);
		// seeded order 2 was paid from the balance
		orders.performItemClick(null, 4, 4);
		// The list starts OrderDetailActivity through an intent; the test reads that intent from
		// the list's shadow and builds the screen itself.
		OrderDetailActivity paid = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The detail fills its fields when its request returns, so a non-empty status text marks
		// the screen as loaded.
		waitFor(() -> textOf(paid, R.id.mTextViewOrderStatus).length() > 0);
		assertEquals("NB202505030002", textOf(paid, R.id.mTextViewOrderNum));
		assertEquals("余额", textOf(paid, R.id.mTextViewPayWay));
		// seeded order 1 (unpaid, with an invoice and a file) is the oldest
		orders.performItemClick(null, 5, 5);
		Intent intent = shadowOf(list).getNextStartedActivity();
		OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		waitFor(() -> textOf(screen, R.id.mTextViewOrderStatus).length() > 0);
		assertEquals("NB202505010001", textOf(screen, R.id.mTextViewOrderNum));
		assertEquals("1个（点击下载）", textOf(screen, R.id.mTextViewFile));
		assertEquals("北京某科技有限公司", textOf(screen, R.id.mTextViewOrderBillTitle));
		assertEquals("付款", textOf(screen, R.id.mBtnOperation));
		click(screen, R.id.mBtnOperation);
		Intent payment = shadowOf(screen).getNextStartedActivity();
		assertEquals(PurchaseOrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
		// The payment screen receives the order as an OrderResult parcel under order_result,
		// carrying a total of 540.00.
		assertEquals(540.00f, ((OrderResult) payment.getParcelableExtra("order_result")).getTotalPrice(), 0.001f);
	}

	@Test
	public void firstPaymentIsConfirmedFromTheListAndTheFinalOneFromTheDetail() {
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView orders = list.findViewById(R.id.mListViewOrders);
		// the first tab's list is in before another tab is picked, so its reply cannot come last
		waitFor(() -> orders.getAdapter().getCount() > 0);
		// This is tab index 3, the in-progress tab whose two orders the earlier comment names.
		tab(list, 3);
		waitFor(() -> orders.getAdapter().getCount() == 2);
		// idle lays out the rows, so getChildAt(1) below returns the second row's view.
		shadowOf(Looper.getMainLooper()).idle();
		// the second row is order 3, waiting for its first payment to be confirmed
		TextView operation = orders.getChildAt(1).findViewById(R.id.mBtnOperation);
		assertEquals("首款确认", operation.getText().toString());
		operation.performClick();
		waitFor(() -> "首款确认成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming the first payment moves order 3 on the server from state 6 to state 7.
		assertEquals("7", order("3").optString("order_status"));

		// Row 0 is order 4 in state 7, so its detail offers the final payment confirmation
		// instead.
		orders.performItemClick(null, 0, 0);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> "尾款确认".equals(textOf(detail, R.id.mBtnOperation)));
		click(detail, R.id.mBtnOperation);
		waitFor(() -> "尾款确认成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The final confirmation sets order 4's status to 3.
		assertEquals("3", order("4").optString("order_status"));
	}

	@Test
	public void refundNeedsAReasonAndPutsThePaidOrderIntoRefund() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRefundActivity.class)
				.putExtra(OrderRefundActivity.KEY_ORDER_ID, "2").putExtra(OrderRefundActivity.KEY_MERCHANT_ID, "2");
		OrderRefundActivity screen = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
		// With no reason ticked, the screen refuses with a toast before any request is made.
		click(screen, R.id.mBtnRefund);
		assertEquals(text(R.string.refund_reason_empty_note), ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idle();
		ListView reasons = screen.findViewById(R.id.mListViewRefundReasons);
		// The rows of the reasons list exist only after the idle above. The second checkbox's own
		// label is what the server must store.
		CheckBox second = reasons.getChildAt(1).findViewById(R.id.mCheckBoxRefundReason);
		second.performClick();
		type(screen, R.id.mEditTextRefundReason, "术语不统一");
		click(screen, R.id.mBtnRefund);
		// The screen finishes only after a successful refund reply, so isFinishing marks the end
		// of the request.
		waitFor(screen::isFinishing);
		assertEquals(text(R.string.refund_refund_success), ShadowToast.getTextOfLatestToast());
		JSONObject order = order("2");
		assertEquals("4", order.optString("order_status"));
		// refund_reason is stored as a JSON array of the ticked labels, which here is exactly one.
		assertEquals("[\"" + second.getText() + "\"]", order.optJSONArray("refund_reason").toString());
		assertEquals("术语不统一", order.optString("refund_content"));
	}

	@Test
	public void refundOfAnOrderNotYetPaidIsRefused() {
		// Order 1 is the seeded unpaid order, so the server refuses to refund it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRefundActivity.class)
				.putExtra(OrderRefundActivity.KEY_ORDER_ID, "1").putExtra(OrderRefundActivity.KEY_MERCHANT_ID, "1");
		OrderRefundActivity screen = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) screen.findViewById(R.id.mListViewRefundReasons)).getChildAt(0)
				.findViewById(R.id.mCheckBoxRefundReason).performClick();
		click(screen, R.id.mBtnRefund);
		waitFor(() -> text(R.string.refund_refund_fail).equals(ShadowToast.getTextOfLatestToast()));
		// On refusal the screen stays open and the order's status on the server is left at 1.
		assertFalse(screen.isFinishing());
		assertEquals("1", order("1").optString("order_status"));
	}

	@Test
	public void withNoStoredUserTheOrderScreensOpenTheLoginAndStay() {
		ShareData.getInstance(RuntimeEnvironment.getApplication()).clearAll();
		// The extra pause and resume run onResume again after setup; the loop below checks that
		// the screen still started the login and stayed open.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().pause().resume().get();
		// with no detail fetched its buttons do nothing
		click(detail, R.id.mBtnOperation);
		click(detail, R.id.mBtnRefund);
		OrderRefundActivity refund = Robolectric.buildActivity(OrderRefundActivity.class).setup().get();
		click(refund, R.id.mBtnRefund);
		// With no stored user, the refund screen still checks for a reason first and shows the
		// empty-reason toast.
		assertEquals(text(R.string.refund_reason_empty_note), ShadowToast.getTextOfLatestToast());
		Activity[] screens = {Robolectric.buildActivity(OrderListActivity.class).setup().pause().resume().get(), detail, refund};
		// Each of the three screens must have started the login screen and must not be finishing
		// beneath it.
		for (Activity screen : screens) {
			assertEquals(AccountLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void aDetailRefusedForAnOldLoginLeavesTheScreenAsItWas() {
		ShareData shareData = ShareData.getInstance(RuntimeEnvironment.getApplication());
		UserInfo old = shareData.getUserInfo();
		// the member logs in again elsewhere
		storeLoggedInMember();
		// Restoring the earlier UserInfo leaves the app holding a login older than the member's
		// latest login on the server.
		shareData.saveUserInfo(old);
		Order order = new Order();
		order.setOrderId("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra(OrderDetailActivity.ORDER_DETAIL, order);
		OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// isQuiet(200) waits until the server has taken no requests for that span, so the detail's
		// reply is handled before the check.
		waitFor(() -> server.isQuiet(200));
		// The refused reply must leave the screen unfilled, so the status text is still empty.
		assertEquals("", textOf(screen, R.id.mTextViewOrderStatus));
	}

	/**
	 * The clicked child, the position and the id are all the same index, matching how the menu
	 * reports a tap on that item.
	 */
	private static void tab(OrderListActivity screen, int position) {
		HorizontalListView menu = screen.findViewById(R.id.mHorizontalListViewOrdersMenu);
		menu.performItemClick(menu.getChildAt(position), position, position);
	}

	/** Shows the last row and stops scrolling there, as a user's fling does. */
	private static void scrollToTheEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// ListView exposes no getter for its scroll listener, so it is read by reflection. Calling
		// it with SCROLL_STATE_IDLE then mimics a fling coming to rest.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void newInterpretingOrder() {
		// Submits one hour of interpreting for product 2 as the stored member, passing the login
		// time as the token, and blocks until the reply arrives.
		UserInfo member = ShareData.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
		Reply<OrderResult> reply = new Reply<>();
		SubmitOrderAPI api = new SubmitOrderAPI(reply);
		api.setProdTypeTemp("口译服务");
		api.setUserId(member.getId());
		api.setUserToken(member.getLoginTime());
		api.setProdId("2");
		api.setServiceTotalTime("1");
		reply.await(api::post);
	}

	private static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Finds the row in the server's orders table whose id matches, and returns null when no row
	 * does.
	 */
	private JSONObject order(String id) {
		for (JSONObject order : server.rows("orders")) {
			if (id.equals(order.optString("id"))) {
				return order;
			}
		}
		return null;
	}
}
