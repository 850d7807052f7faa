/*
 * Exercises buying a product of shop 1 under Robolectric against the test server: the purchase
 * form for each product type, the confirmation screen and the payment screen. Each test starts
 * with a stored member, after the area cache has loaded all cities. purchaseIntent fetches the
 * shop's products and hands one row to PurchaseActivity. newOrder and orderResult build the order
 * that the payment screen receives. The assertions read the server's orders and members tables,
 * and pointing KEY_BASE_URL at a path under down/ makes the following requests fail.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.cache.AreaMemoryCache;
import com.renbetia.consumer.model.MerchantProduct;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.OrderResult;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.AddAddressAPI;
import com.renbetia.consumer.net.BaseRenbeTiaNetClient;
import com.renbetia.consumer.net.GetMerchantProductsAPI;
import com.renbetia.consumer.net.SubmitOrderAPI;
import com.renbetia.consumer.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/**
 * Buying one of a shop's products: the form for each product type and its checks, the order's
 * confirmation, and paying it by balance (trade password), Alipay or WeChat, up to the result screen.
 */
public class PurchaseScreensTest extends ScreenTestCase {

	@Before
	public void logIn() {
		storeLoggedInMember();
		AreaMemoryCache cache = AreaMemoryCache.getInstance(RuntimeEnvironment.getApplication());
		// Waiting here means the area cache has finished loading before any form opens.
		waitFor(() -> !cache.getAreasByAllCities().isEmpty());
	}

	@Test
	public void translationOrderWithAFileAndABillGoesToConfirmationAndPayment() throws Exception {
		// the second seeded member has no address yet
		UserInfo member = storeLoggedInMember("13900000000", "111111");
		PurchaseActivity screen = purchase(0);
		pickAppointment(screen);
		// The upload button starts a chooser. The test answers it with a temporary .doc file,
		// whose name must later appear in the order's files list.
		click(screen, R.id.mBtnUploadFile);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File file = File.createTempFile("manual", ".doc");
		Files.writeString(file.toPath(), "说明书");
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// A single increase raises the quantity to 2, as the qty check below confirms.
		click(screen, R.id.mBtnIncrease);
		click(screen, R.id.mCheckBoxIsNeedBill);
		type(screen, R.id.mTextViewBillTitle, "示例科技有限公司");
		// A bill is requested but no address is chosen, so the form refuses with the bill-address
		// toast.
		click(screen, R.id.mBtnEnsure);
		assertEquals(text(R.string.purchase_check_bill_addr_title), ShadowToast.getTextOfLatestToast());

		click(screen, R.id.mBtnAddNewAddress);
		Intent add = shadowOf(screen).getNextStartedActivity();
		// The address is added directly through AddAddressAPI; the RESULT_OK delivered afterwards
		// is what makes the form reload its addresses.
		Reply<Boolean> added = new Reply<>();
		AddAddressAPI addAPI = new AddAddressAPI(added);
		addAPI.setUserId(member.getId());
		addAPI.setAddrNickName("公司");
		addAPI.setUserName("赵敏");
		addAPI.setTelNumber("13900000000");
		addAPI.setDetailAddr("体育西路1号");
		addAPI.setProvinceId("1963");
		addAPI.setCityId("1964");
		addAPI.setDistrictId("1965");
		assertTrue(added.await(addAPI::post));
		shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
		// The bill-address spinner gets its adapter once the reloaded addresses have arrived.
		waitFor(() -> ((Spinner) screen.findViewById(R.id.mSpinnerBillAddress)).getAdapter() != null);
		((Spinner) screen.findViewById(R.id.mSpinnerProdIndustry)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		click(screen, R.id.mBtnEnsure);
		Intent confirmation = waitForStart(screen, PurchaseOrderDetailActivity.class);

		// lastOrder is the row the form has just submitted; address_id 3 is the address added
		// above.
		JSONObject order = lastOrder();
		assertEquals("2", order.optString("qty"));
		assertEquals("111", order.optString("ability_id"));
		assertEquals("4", order.optString("industry_id"));
		assertEquals("示例科技有限公司", order.optString("invoice"));
		assertEquals("3", order.optString("address_id"));
		assertEquals(file.getName(), order.optJSONArray("files").optJSONObject(0).optString("title"));

		PurchaseOrderDetailActivity detail = Robolectric.buildActivity(PurchaseOrderDetailActivity.class, confirmation).setup().get();
		assertEquals("合同协议", textOf(detail, R.id.mTextViewOrderDocPurpose));
		assertEquals("IT", textOf(detail, R.id.mTextViewOrderProdIndustry));
		// A total of 360.0 for a quantity of 2 is 2 × 180.00, the unit price that newOrder's
		// comment gives.
		assertEquals("360.0", textOf(detail, R.id.mTextViewOrderTotalPrice));
		click(detail, R.id.mBtnPayment);
		Intent payment = shadowOf(detail).getNextStartedActivity();
		// The payment screen receives the same order id that the server stored.
		assertEquals(order.optString("id"), ((OrderResult) payment.getParcelableExtra("order_result")).getOrderId());
	}

	@Test
	public void interpretingOrderNeedsItsHours() {
		PurchaseActivity screen = purchase(1);
		pickAppointment(screen);
		// No hours have been entered yet, so the form refuses with the service-time toast.
		click(screen, R.id.mBtnEnsure);
		assertEquals(text(R.string.purchase_service_time_error_limit), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.mEditTextWorkHours, "4");
		// The interpreting address opens a popup picker; submitting it unchanged takes whatever it
		// currently shows.
		click(screen, R.id.mTextViewInterpretAddress);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.mBtnOptionsSubmit).performClick();
		type(screen, R.id.mEditTextInterpretDetailAddress, "国家会议中心");
		click(screen, R.id.mBtnEnsure);
		waitForStart(screen, PurchaseOrderDetailActivity.class);
		JSONObject order = lastOrder();
		assertEquals("4", order.optString("service_time"));
		// A total of 1200.00 for 4 hours is 300.00 per hour.
		assertEquals("1200.00", order.optString("total_price"));
		assertEquals("国家会议中心", order.optString("area_detail"));
		String district = order.optString("addpath");
		// addpath must be non-empty and must be the tail of the address text shown on the form.
		assertTrue(district, !district.isEmpty() && textOf(screen, R.id.mTextViewInterpretAddress).endsWith(district));
	}

	@Test
	public void trialOrderNeedsAnHourLongAppointmentAndAt300Words() {
		PurchaseActivity screen = purchase(2);
		// Before anything else is checked, the trial form refuses when no appointment has been
		// picked.
		click(screen, R.id.mBtnEnsure);
		assertEquals(text(R.string.purchase_appointment_error_limit), ShadowToast.getTextOfLatestToast());
		pickAppointment(screen);
		// 301 words exceeds the trial limit and is refused; 300 words is then accepted and stored
		// as qty.
		type(screen, R.id.mEditTextWordCount, "301");
		click(screen, R.id.mBtnEnsure);
		assertEquals(text(R.string.purchase_word_count_limit), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.mEditTextWordCount, "300");
		click(screen, R.id.mBtnEnsure);
		waitForStart(screen, PurchaseOrderDetailActivity.class);
		assertEquals("300", lastOrder().optString("qty"));
	}

	@Test
	public void submitAfterTheProductInfoFailedLoadsItAgain() {
		Intent intent = purchaseIntent(2);
		// The failing base URL applies only while the screen is built, so the first product-info
		// load fails and later requests reach the server.
		System.setProperty(BaseRenbeTiaNetClient.KEY_BASE_URL, server.url() + "down/");
		PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
		System.setProperty(BaseRenbeTiaNetClient.KEY_BASE_URL, server.url());
		pickAppointment(screen);
		type(screen, R.id.mEditTextWordCount, "300");
		// This first submit does not open the confirmation; it reloads the product info, which
		// then fills the doc-purpose spinner.
		click(screen, R.id.mBtnEnsure);
		waitFor(() -> ((Spinner) screen.findViewById(R.id.mSpinnerDocPurpose)).getAdapter() != null);
		click(screen, R.id.mBtnEnsure);
		waitForStart(screen, PurchaseOrderDetailActivity.class);
	}

	@Test
	public void balancePaymentTakesTheTradePasswordAndShowsTheResult() {
		PurchaseOrderPaymentActivity screen = payment(newOrder());
		// A wrong trade password brings the server's error toast and leaves the pay button enabled
		// for another try.
		click(screen, R.id.mBtnPayment);
		enterPassword("000000");
		waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.mBtnPayment).isEnabled());

		click(screen, R.id.mBtnPayment);
		enterPassword("654321");
		// With the right password the payment screen starts the result screen and finishes itself.
		Intent result = waitForStart(screen, PurchaseOrderResultActivity.class);
		assertTrue(screen.isFinishing());
		assertEquals("2", lastOrder().optString("order_status"));
		// The balance drops from 500.00 to 320.00 once the order's 180.00 is deducted.
		assertEquals("320.00", member("13800000000").optString("balance"));

		PurchaseOrderResultActivity resultScreen = Robolectric.buildActivity(PurchaseOrderResultActivity.class, result).setup().get();
		assertEquals(text(R.string.purchase_result_success), textOf(resultScreen, R.id.mTextViewCenterTitle));
		// Back is ignored on the result screen, which stays open.
		resultScreen.onBackPressed();
		assertFalse(resultScreen.isFinishing());
		click(resultScreen, R.id.mBtnGoOn);
		Intent merchant = shadowOf(resultScreen).getNextStartedActivity();
		assertEquals(MerchantDetailActivity.class.getName(), merchant.getComponent().getClassName());
		// The continue button returns to the shop's detail with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((merchant.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		click(resultScreen, R.id.mBtnOrderDetail);
		assertEquals(OrderListActivity.class.getName(), shadowOf(resultScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBalancePaymentTheServerFailsCanBeTriedAgain() {
		PurchaseOrderPaymentActivity screen = payment(newOrder());
		// The URL is switched after the screen has opened, so only the payment request fails.
		System.setProperty(BaseRenbeTiaNetClient.KEY_BASE_URL, server.url() + "down/");
		click(screen, R.id.mBtnPayment);
		enterPassword("654321");
		waitFor(() -> screen.findViewById(R.id.mBtnPayment).isEnabled());
		// After the failure the button is enabled again with its original label, and the order
		// keeps status 1.
		assertEquals(text(R.string.purchase_order_payment_ensure), textOf(screen, R.id.mBtnPayment));
		assertEquals("1", lastOrder().optString("order_status"));
	}

	@Test
	public void withNoStoredUserPaymentOpensAndItsPayAsksForTheLogin() {
		ShareData.getInstance(RuntimeEnvironment.getApplication()).clearAll();
		// Order 1 at 540.00 with no stored user; the payment screen still opens.
		PurchaseOrderPaymentActivity screen = payment(orderResult("1", "540.00"));
		click(screen, R.id.mRLayoutBalance);
		click(screen, R.id.mBtnPayment);
		enterPassword("654321");
		// Paying without a stored user starts the login for a result instead of sending the
		// payment.
		assertEquals(AccountLoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(screen.findViewById(R.id.mBtnPayment).isEnabled());
	}

	@Test
	public void tooLittleBalanceCannotPay() {
		// 540.00 is more than the member's 500.00 balance, so the pay button is disabled and the
		// recharge button is shown.
		PurchaseOrderPaymentActivity screen = payment(orderResult("1", "540.00"));
		assertFalse(screen.findViewById(R.id.mBtnPayment).isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mButtonRecharge).getVisibility());
		click(screen, R.id.mButtonRecharge);
		assertEquals(CashManageRechargeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void alipayAndWechatLeaveTheOrderUnpaid() {
		PurchaseOrderPaymentActivity screen = payment(orderResult("1", "540.00"));
		// With Alipay the pay button becomes enabled again, no screen is started and the order
		// stays unpaid.
		click(screen, R.id.mRLayoutAlipay);
		click(screen, R.id.mBtnPayment);
		waitFor(() -> screen.findViewById(R.id.mBtnPayment).isEnabled());
		assertNull(shadowOf(screen).getNextStartedActivity());

		click(screen, R.id.mRLayoutWechat);
		click(screen, R.id.mBtnPayment);
		// The WeChat intent is started from the application and not from the screen, so it is read
		// from the application's shadow.
		Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Running the WeChat entry activity finishes the payment screen without starting anything
		// else, and order 1 keeps status 1.
		Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("1", order("1").optString("order_status"));
	}

	/** Opens the purchase form for shop 1's product in the given row (笔译服务, 口译服务, 试译). */
	private PurchaseActivity purchase(int row) {
		PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent(row)).setup().get();
		// The doc-purpose spinner gets its adapter once the product info has loaded, which marks
		// the form as ready.
		waitFor(() -> ((Spinner) screen.findViewById(R.id.mSpinnerDocPurpose)).getAdapter() != null);
		return screen;
	}

	private static Intent purchaseIntent(int row) {
		// Fetches shop 1's products with an empty token and puts the chosen row into the intent as
		// PURCHASE_PROD; a row outside the list throws.
		Reply<List<MerchantProduct>> reply = new Reply<>();
		GetMerchantProductsAPI api = new GetMerchantProductsAPI(reply);
		api.setmMerchantId("1");
		api.setmToken("");
		return new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
				.putExtra(PurchaseActivity.PURCHASE_PROD, reply.await(api::get).get(row));
	}

	/** Starts now and ends a day later, picked in the two time dialogs. */
	private static void pickAppointment(PurchaseActivity screen) {
		click(screen, R.id.mBtnStartTime);
		// The start dialog is confirmed as it opens, so it takes its initial date and time.
		ShadowDialog.getLatestDialog().findViewById(R.id.mBtnEnsureTime).performClick();
		click(screen, R.id.mBtnEndTime);
		Dialog end = ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		// Moving the end date a day ahead gives the appointment the length the trial form
		// requires.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) end.findViewById(R.id.mDatePicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		end.findViewById(R.id.mBtnEnsureTime).performClick();
	}

	private static void enterPassword(String password) {
		// Types the trade password into the most recent dialog and confirms it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.pay_password_edi)).setText(password);
		dialog.findViewById(R.id.sure_btn).performClick();
	}

	private static PurchaseOrderPaymentActivity payment(OrderResult orderResult) {
		// The order_result key is the same one the order screens use to open this payment screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseOrderPaymentActivity.class)
				.putExtra("order_result", orderResult);
		return Robolectric.buildActivity(PurchaseOrderPaymentActivity.class, intent).setup().get();
	}

	/** A new order of shop 1's translation, one thousand words for 180.00. */
	private static OrderResult newOrder() {
		UserInfo member = ShareData.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
		Reply<OrderResult> reply = new Reply<>();
		SubmitOrderAPI api = new SubmitOrderAPI(reply);
		api.setProdTypeTemp("笔译服务");
		api.setUserId(member.getId());
		api.setUserToken(member.getLoginTime());
		api.setProdId("1");
		api.setWordCount("1");
		return reply.await(api::post);
	}

	/** An order as the order list hands it to the payment screen. */
	private static OrderResult orderResult(String id, String totalPrice) {
		OrderResult orderResult = new OrderResult();
		orderResult.setOrderId(id);
		// Float.valueOf parses the text, so "540.00" becomes 540.0f.
		orderResult.setTotalPrice(Float.valueOf(totalPrice));
		return orderResult;
	}

	private static Intent waitForStart(Activity screen, Class<?> next) {
		// A one-element array lets the lambda keep the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		// Polls until the screen has started something, then checks that it is the expected class.
		waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(next.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private JSONObject lastOrder() {
		// The last row of orders is the one just submitted; on an empty table get(-1) throws.
		List<JSONObject> orders = server.rows("orders");
		return orders.get(orders.size() - 1);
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

	private static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
