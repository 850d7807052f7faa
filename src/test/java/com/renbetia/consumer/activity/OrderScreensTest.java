package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renbetia.consumer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The member's orders: the list by tab and page, the detail, the two payment confirmations and
 * the refund.
 */
public class OrderScreensTest extends ScreenTestCase {

	@Before
	public void logIn() {
		storeLoggedInMember();
	}

	@Test
	public void refundNeedsAReasonAndPutsThePaidOrderIntoRefund() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRefundActivity.class)
				.putExtra(OrderRefundActivity.KEY_ORDER_ID, "2").putExtra(OrderRefundActivity.KEY_MERCHANT_ID, "2");
		OrderRefundActivity screen = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
		click(screen, R.id.mBtnRefund);
		assertEquals(text(R.string.refund_reason_empty_note), ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idle();
		ListView reasons = screen.findViewById(R.id.mListViewRefundReasons);
		CheckBox second = reasons.getChildAt(1).findViewById(R.id.mCheckBoxRefundReason);
		second.performClick();
		type(screen, R.id.mEditTextRefundReason, "术语不统一");
		click(screen, R.id.mBtnRefund);
		waitFor(screen::isFinishing);
		assertEquals(text(R.string.refund_refund_success), ShadowToast.getTextOfLatestToast());
		JSONObject order = order("2");
		assertEquals("4", order.optString("order_status"));
		assertEquals("[\"" + second.getText() + "\"]", order.optJSONArray("refund_reason").toString());
		assertEquals("术语不统一", order.optString("refund_content"));
	}

	@Test
	public void refundOfAnOrderNotYetPaidIsRefused() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRefundActivity.class)
				.putExtra(OrderRefundActivity.KEY_ORDER_ID, "1").putExtra(OrderRefundActivity.KEY_MERCHANT_ID, "1");
		OrderRefundActivity screen = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) screen.findViewById(R.id.mListViewRefundReasons)).getChildAt(0)
				.findViewById(R.id.mCheckBoxRefundReason).performClick();
		click(screen, R.id.mBtnRefund);
		waitFor(() -> text(R.string.refund_refund_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals("1", order("1").optString("order_status"));
	}

	private JSONObject order(String id) {
		for (JSONObject order : server.rows("orders")) {
			if (id.equals(order.optString("id"))) {
				return order;
			}
		}
		return null;
	}
}
