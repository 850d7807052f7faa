/*
 * Follows an order through the request classes with the seeded member that logIn signs in before
 * each test. The steps are product info, submit, balance payment, listing, detail, the two
 * confirmations and the refund. Each helper builds one request with the member's id and login time
 * as token and returns what await delivers. Calls change server rows, so within a test each step
 * sees the effect of the ones before it.
 */
package com.renbetia.consumer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.model.Order;
import com.renbetia.consumer.model.OrderDetail;
import com.renbetia.consumer.model.OrderResult;
import com.renbetia.consumer.model.ProductInfo;
import com.renbetia.consumer.model.UserInfo;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/**
 * Buying and the order's life through the request classes: product info, a new order with a file,
 * balance payment, the order list filters, the detail, both confirmations and the refund.
 */
public class OrderRequestsTest extends ServerTestCase {
	private UserInfo member;

	@Before
	public void logIn() {
		member = MerchantRequestsTest.login();
	}

	@Test
	public void orderGoesFromUnpaidToReviewed() throws Exception {
		Reply<ProductInfo> product = new Reply<>();
		GetProductInfoAPI productAPI = new GetProductInfoAPI(product);
		productAPI.setUserId(member.getId());
		productAPI.setUserToken(member.getLoginTime());
		productAPI.setmProdId("1");
		ProductInfo info = product.await(productAPI::post);
		// Product 1 is of type "36", and its info carries the member's two addresses.
		assertEquals("36", info.getType());
		assertEquals(2, info.getUserAddressList().size());

		// A temporary file goes with the order, and its name comes back as the title of the
		// order's first saved file.
		File file = File.createTempFile("contract", ".doc");
		Files.writeString(file.toPath(), "合同");
		OrderResult order = submit("1", "笔译服务", "2", List.of(file));
		// A count of 2 gives a total of 360.00 and a word count of 2.
		assertEquals(360.00f, order.getTotalPrice(), 0.001f);
		assertEquals(2, order.getWordCount());

		// A wrong payment password is refused with its own message. The first correct payment
		// succeeds with status "1", and paying the same order again gives "0".
		assertEquals("交易密码错误", pay(order.getOrderId(), "000000").get("info"));
		assertEquals("1", pay(order.getOrderId(), "654321").get("status"));
		assertEquals("0", pay(order.getOrderId(), "654321").get("status"));

		// The paid order heads the status "2" tab, and its detail also reports status "2".
		Order listed = orders("2", 1).get(0);
		assertEquals(order.getOrderNum(), listed.getOrderNumber());
		assertEquals("张译", listed.getMerchantName());
		OrderDetail detail = detail(order.getOrderId());
		assertEquals("2", detail.getOrderStatus());
		assertEquals(file.getName(), detail.getmSaveFilePaths().get(0).getTitle());

		// The first confirmation moves the order to "7" and the end confirmation to "3". After
		// that, a refund is refused.
		assertTrue(confirm(true, order.getOrderId()));
		assertEquals("7", detail(order.getOrderId()).getOrderStatus());
		assertTrue(confirm(false, order.getOrderId()));
		assertEquals("3", detail(order.getOrderId()).getOrderStatus());
		assertFalse(refund(order.getOrderId()));
	}

	@Test
	public void balanceMustCoverTheOrder() {
		// Seeded order 1 costs 540.00, more than the seeded member's 500.00.
		assertEquals("余额不足", pay("1", "654321").get("info"));
		// The refused payment leaves the order at status "1".
		assertEquals("1", detail("1").getOrderStatus());
	}

	@Test
	public void everyProductTypeCanBeOrderedAndCountsAreChecked() {
		// A count of 4 on product 2 totals 1200.00, and 300 on the trial type totals 0. An empty
		// count gives no result at all.
		assertEquals(1200.00f, submit("2", "口译服务", "4", null).getTotalPrice(), 0.001f);
		assertEquals(0f, submit("3", "试译", "300", null).getTotalPrice(), 0.001f);
		assertEquals(null, submit("1", "笔译服务", "", null));
	}

	@Test
	public void tabsFilterByStateAndPagesStartAtOne() {
		for (int i = 0; i < 6; i++) {
			submit("2", "口译服务", "1", null);
		}
		// 6 seeded orders + 6 new: 10 on page 1, 2 on page 2; page 0 is page 1.
		assertEquals(10, orders("-1", 1).size());
		assertEquals(2, orders("-1", 2).size());
		assertEquals(orders("-1", 1).get(0).getOrderId(), orders("-1", 0).get(0).getOrderId());
		// Tab "7" holds seven orders, tab "3" holds orders with statuses 7 and 6, and tab "5"
		// holds the one with status 4, so a tab's number is not always its orders' status.
		assertEquals(7, orders("7", 1).size());
		assertEquals(List.of("7", "6"), orders("3", 1).stream().map(Order::getStatus).toList());
		assertEquals(List.of("4"), orders("5", 1).stream().map(Order::getStatus).toList());

		// Refunding order 2 moves it to "4", and the row at index 1 records the refund type "2"
		// that refund sends.
		assertTrue(refund("2"));
		assertEquals("4", detail("2").getOrderStatus());
		assertEquals("2", server.rows("orders").get(1).optString("refund_type"));
	}

	/**
	 * Sends the first or the end confirmation, which differ only in their request class, and
	 * returns whether it was accepted.
	 */
	private boolean confirm(boolean first, String orderId) {
		Reply<Boolean> reply = new Reply<>();
		if (first) {
			OrderFirstPaymentEnsureAPI api = new OrderFirstPaymentEnsureAPI(reply);
			api.setOrderId(orderId);
			api.setUserId(member.getId());
			api.setUserToken(member.getLoginTime());
			return reply.await(api::post);
		}
		OrderEndPaymentEnsureAPI api = new OrderEndPaymentEnsureAPI(reply);
		api.setOrderId(orderId);
		api.setUserId(member.getId());
		api.setUserToken(member.getLoginTime());
		return reply.await(api::post);
	}

	/**
	 * Submits one order with a fixed start and end time and no bill. The count is sent as both
	 * word count and service total time, so one helper serves both written and time-based
	 * products.
	 */
	private OrderResult submit(String productId, String type, String count, List<File> files) {
		Reply<OrderResult> reply = new Reply<>();
		SubmitOrderAPI api = new SubmitOrderAPI(reply);
		api.setProdTypeTemp(type);
		api.setUserId(member.getId());
		api.setUserToken(member.getLoginTime());
		api.setProdId(productId);
		api.setmFiles(files);
		api.setWordCount(count);
		api.setServiceTotalTime(count);
		api.setIsNeedBill("0");
		api.setStartTime("2026-12-20 09:00:00");
		api.setEndTime("2026-12-20 13:00:00");
		return reply.await(api::post);
	}

	/**
	 * Pays an order from the balance and returns the parsed reply map, which the tests read by its
	 * status and info keys.
	 */
	private HashMap<String, Object> pay(String orderId, String password) {
		Reply<HashMap<String, Object>> reply = new Reply<>();
		BalancePaymentAPI api = new BalancePaymentAPI(reply);
		api.setUserId(member.getId());
		api.setUserToken(member.getLoginTime());
		api.setOrderId(orderId);
		api.setPaymentPwd(password);
		return reply.await(api::post);
	}

	/**
	 * Lists one page of orders for a status tab, where "-1" lists them all.
	 */
	private List<Order> orders(String status, int page) {
		Reply<List<Order>> reply = new Reply<>();
		GetOrderListAPI api = new GetOrderListAPI(reply);
		api.setUserId(member.getId());
		// This request takes the login time token through setKey, not setUserToken.
		api.setKey(member.getLoginTime());
		api.setOrderStatus(status);
		api.setPageCount(page);
		return reply.await(api::post);
	}

	private OrderDetail detail(String orderId) {
		Reply<OrderDetail> reply = new Reply<>();
		GetOrderDetailAPI api = new GetOrderDetailAPI(reply);
		api.setOrderId(orderId);
		api.setUserId(member.getId());
		api.setUserToken(member.getLoginTime());
		return reply.await(api::post);
	}

	/**
	 * Asks for a refund of type "2" with one fixed reason and an empty extra reason, and returns
	 * whether it was accepted.
	 */
	private boolean refund(String orderId) {
		Reply<Boolean> reply = new Reply<>();
		OrderRefundAPI api = new OrderRefundAPI(reply);
		api.setUserId(member.getId());
		api.setUserToken(member.getLoginTime());
		api.setOrderId(orderId);
		api.setType("2");
		api.setRefundMoreReason("");
		api.setRefundReasons(List.of("译员无法按时开始"));
		return reply.await(api::post);
	}
}
