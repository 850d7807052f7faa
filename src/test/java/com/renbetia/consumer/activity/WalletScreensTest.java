/*
 * Logs the seeded member in before each test, then runs each wallet job through its screens: the
 * balance, recharge by Alipay or WeChat, withdrawal, bank cards and the statement. Each test
 * checks the screen and the rows the server changed. The seeded data behind the numbers is a
 * balance of 500.00, two cards, and a statement that loads 11 list rows first and reaches 14 after
 * one scroll. withdraw and chooseFirstCard build the withdrawal flow used by several tests.
 * waitThrough follows the recharge button through its short disabled spell while a request is
 * under way.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The wallet jobs, each driven through its screens against the stub server.
 */
public class WalletScreensTest extends ScreenTestCase {

	/**
	 * This runs before every test, so each screen finds a stored member when it opens.
	 */
	@Before
	public void logIn() {
		storeLoggedInMember();
	}

	@Test
	public void walletShowsTheBalanceAndRefreshesItAfterAWithdrawal() {
		CashManageActivity wallet = Robolectric.buildActivity(CashManageActivity.class).setup().get();
		TextView balance = wallet.findViewById(R.id.mTextViewBalance);
		assertEquals("500.00元", balance.getText().toString());

		click(wallet, R.id.mTextViewBalanceOfWithdrawal);
		Intent withdrawal = shadowOf(wallet).getNextStartedActivity();
		assertEquals(CashManageBalanceOfWithdrawalActivity.class.getName(), withdrawal.getComponent().getClassName());
		// The withdrawal happens on its own screen. The wallet only learns of it through the
		// result delivered on the next line, which makes it reload: 500.00 − 120 = 380.00.
		withdraw("654321", "120");
		shadowOf(wallet).receiveResult(withdrawal, Activity.RESULT_OK, null);
		waitFor(() -> "380.00元".equals(balance.getText().toString()));
		// The reload also writes the new balance into the stored member, not just into the label.
		assertEquals("380.00", ShareData.getInstance(wallet).getUserInfo().getBalance());
	}

	@Test
	public void rechargeByAlipayMakesTheOrderAndStaysUnpaid() throws InterruptedException {
		CashManageRechargeActivity recharge = Robolectric.buildActivity(CashManageRechargeActivity.class).setup().get();
		Button pay = pay(recharge, "12.50");
		// The button starts out enabled, so waiting for isEnabled alone would pass at once.
		// waitThrough requires first seeing it disabled while the order request runs, then enabled
		// again.
		waitThrough(() -> !pay.isEnabled(), pay::isEnabled);
		assertEquals("确定", pay.getText().toString());
		assertFalse(recharge.isFinishing());
		// No Alipay payment completes here, so the order exists but is unpaid and the balance is
		// untouched.
		assertUnpaidOrder("12.50");
	}

	@Test
	public void rechargeByWeChatIsCancelledAndSaysSo() {
		CashManageRechargeActivity recharge = Robolectric.buildActivity(CashManageRechargeActivity.class).setup().get();
		click(recharge, R.id.mRLayoutWechat);
		Button pay = pay(recharge, "20");
		// peekNextStartedActivity leaves the intent queued, so it can still be taken once the wait
		// ends. While WeChat is pending, the pay button stays disabled.
		waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		assertFalse(pay.isEnabled());

		// WXPayEntryActivity, built from the started intent, finishes at once. The recharge screen
		// then reports the cancellation and enables its button again.
		WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class,
				shadowOf(recharge).getNextStartedActivity()).setup().get();
		assertTrue(answer.isFinishing());
		waitFor(() -> "您已取消微信支付".equals(dialogMessage()));
		assertTrue(pay.isEnabled());
		assertFalse(recharge.isFinishing());
		// The amount was typed as "20" but is stored on the order as "20.00".
		assertUnpaidOrder("20.00");
	}

	@Test
	public void withdrawalLowersTheBalanceAndWritesARecord() {
		// 500.00 − 50 = 450.00 on the member's row, and the newest record carries type 3 and money
		// 50.00.
		CashManageBalanceOfWithdrawalActivity screen = withdraw("654321", "50");
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("450.00", member("13800000000").optString("balance"));
		List<JSONObject> records = server.rows("records");
		JSONObject record = records.get(records.size() - 1);
		assertEquals("3", record.optString("type"));
		assertEquals("50.00", record.optString("money"));
	}

	@Test
	public void withdrawalRefusesBadInputWrongPasswordsAndOverdrafts() {
		// These three refusals are checked in the screen's order: a missing amount, an amount
		// below 0.01, then a missing card. Each one is a toast shown before any request.
		CashManageBalanceOfWithdrawalActivity screen = Robolectric.buildActivity(CashManageBalanceOfWithdrawalActivity.class).setup().get();
		click(screen, R.id.mBtnEnsureBalanceWithdraw);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.mEditTextBalance, "0.001");
		click(screen, R.id.mBtnEnsureBalanceWithdraw);
		assertEquals("提现金额不能少于0.01元", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.mEditTextBalance, "600");
		type(screen, R.id.mEditTextPaymentPwd, "654321");
		click(screen, R.id.mBtnEnsureBalanceWithdraw);
		assertEquals("请选择提现银行卡", ShadowToast.getTextOfLatestToast());

		// With a card chosen, 600 is more than the 500.00 balance, so the server refuses and the
		// screen shows a dialog.
		chooseFirstCard(screen);
		click(screen, R.id.mBtnEnsureBalanceWithdraw);
		waitFor(() -> "余额不足".equals(dialogMessage()));
		type(screen, R.id.mEditTextBalance, "50");
		// Now the amount is within the balance, but the password is wrong, so the server refuses
		// again.
		type(screen, R.id.mEditTextPaymentPwd, "111111");
		click(screen, R.id.mBtnEnsureBalanceWithdraw);
		waitFor(() -> "交易密码错误".equals(dialogMessage()));
		assertFalse(screen.isFinishing());
		// After both refusals the screen stays open and the balance is unchanged.
		assertEquals("500.00", member("13800000000").optString("balance"));
	}

	@Test
	public void cardListShowsTheMembersCards() {
		CashManageBankCardsActivity list = Robolectric.buildActivity(CashManageBankCardsActivity.class).setup().get();
		ListView cards = list.findViewById(R.id.mListViewCashCards);
		// The list fills in after the server replies, so the test waits for the two seeded cards.
		// getView with a null view builds a fresh row for position 1 just for reading.
		waitFor(() -> cards.getAdapter().getCount() == 2);
		TextView bank = cards.getAdapter().getView(1, null, cards).findViewById(R.id.mTextViewBranchName);
		assertEquals("招商银行", bank.getText().toString());
	}

	@Test
	public void addCardPicksABankAndRefusesAnEmptyField() {
		CashManagerAddBankCardActivity add = Robolectric.buildActivity(CashManagerAddBankCardActivity.class).setup().get();
		type(add, R.id.mEditTextAccountHolder, "刘明");
		type(add, R.id.mEditTextBankCardNo, "6217000010001234567");
		type(add, R.id.mEditTextAccountOpeningBranch, "上海浦东支行");
		// Every text field is filled, but no bank is chosen, so the toast appears before any
		// request.
		click(add, R.id.mBtnAddBankCard);
		assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());

		click(add, R.id.mTextViewBankName);
		ListView banks = add.findViewById(R.id.mListViewBanksList);
		// Tapping the bank name loads a list of six banks. Position 1 is picked, and the test
		// expects it to be 中国建设银行.
		waitFor(() -> banks.getAdapter().getCount() == 6);
		banks.performItemClick(null, 1, 1);
		click(add, R.id.mBtnAddBankCard);
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Index 2 is the new card, after the two seeded ones.
		JSONObject added = server.rows("cards").get(2);
		assertEquals("中国建设银行", added.optString("title"));
		assertEquals("6217000010001234567", added.optString("account"));
	}

	@Test
	public void cardFromTheListIsEditedThenDeleted() {
		CashManageBankCardsActivity list = Robolectric.buildActivity(CashManageBankCardsActivity.class).setup().get();
		ListView cards = list.findViewById(R.id.mListViewCashCards);
		waitFor(() -> cards.getAdapter().getCount() == 2);
		// Tapping the first card starts the editor with that card in the intent, so the editor
		// opens prefilled.
		cards.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();

		CashManagerAddBankCardActivity editor = Robolectric.buildActivity(CashManagerAddBankCardActivity.class, edit).setup().get();
		TextView branch = editor.findViewById(R.id.mEditTextAccountOpeningBranch);
		assertEquals("北京望京支行", branch.getText().toString());
		branch.setText("北京国贸支行");
		click(editor, R.id.mBtnUpdateBankCard);
		waitFor(editor::isFinishing);
		assertEquals("北京国贸支行", server.rows("cards").get(0).optString("account_bank"));
		assertEquals("中国工商银行", server.rows("cards").get(0).optString("title"));

		// The first editor has finished, so a second editor is built from the same intent to
		// delete the card.
		CashManagerAddBankCardActivity deleter = Robolectric.buildActivity(CashManagerAddBankCardActivity.class, edit).setup().get();
		click(deleter, R.id.mBtnDeleteBankCard);
		waitFor(deleter::isFinishing);
		// Only the result delivered to the list makes it reload, which takes its count from 2 to
		// 1.
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
		waitFor(() -> cards.getAdapter().getCount() == 1);
		assertEquals(1, server.rows("cards").size());
	}

	@Test
	public void statementPagesOnAndOpensAnEntry() {
		CashManageStateCashDetailActivity statement = Robolectric.buildActivity(CashManageStateCashDetailActivity.class).setup().get();
		ListView list = statement.findViewById(R.id.mListViewExpenditureDetails);
		// The first load shows 11 rows. Scrolling to the last row loads the rest, reaching 14.
		waitFor(() -> list.getAdapter().getCount() == 11);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 14);

		// The last row is expected to be the server's first record, shown as a recharge with that
		// record's money and description.
		list.performItemClick(null, 13, 13);
		CashManagerExpenditureDetailActivity entry = Robolectric.buildActivity(CashManagerExpenditureDetailActivity.class,
				shadowOf(statement).getNextStartedActivity()).setup().get();
		JSONObject oldest = server.rows("records").get(0);
		assertEquals(oldest.optString("money"), ((TextView) entry.findViewById(R.id.mTextViewPrice)).getText().toString());
		assertEquals(oldest.optString("description"), ((TextView) entry.findViewById(R.id.mTextViewNote)).getText().toString());
		assertEquals("充值", ((TextView) entry.findViewById(R.id.mTextViewTradeType)).getText().toString());
	}

	@Test
	public void statementPulledAgainPagesOnPastTheShortPage() throws Exception {
		CashManageStateCashDetailActivity statement = Robolectric.buildActivity(CashManageStateCashDetailActivity.class).setup().get();
		ListView list = statement.findViewById(R.id.mListViewExpenditureDetails);
		waitFor(() -> list.getAdapter().getCount() == 11);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 14);
		// Ten more records bring the member's total to 24. After the pull, the list starts over at
		// 11 rows, and two scrolls take it to 21 and then 24.
		for (int i = 0; i < 10; i++) {
			server.insert("records", new JSONObject().put("member_id", "1").put("money", "10.00").put("type", "1").put("status", "1"));
		}
		// The list is set back at its top, where a pull begins.
		list.setSelection(0);
		pull((SwipeRefreshLayout) statement.findViewById(R.id.mSwipeContainer));
		waitFor(() -> list.getAdapter().getCount() == 11);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 21);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 24);
	}

	@Test
	public void cardsAndStatementPulledWithTheServerUnreachableStopSpinning() throws Exception {
		CashManageBankCardsActivity cards = Robolectric.buildActivity(CashManageBankCardsActivity.class).setup().get();
		CashManageStateCashDetailActivity statement = Robolectric.buildActivity(CashManageStateCashDetailActivity.class).setup().get();
		ListView cardList = cards.findViewById(R.id.mListViewCashCards);
		ListView statementList = statement.findViewById(R.id.mListViewExpenditureDetails);
		waitFor(() -> cardList.getAdapter().getCount() == 2 && statementList.getAdapter().getCount() == 11);
		// The server is stopped only after both first loads, so only the pulls fail.
		server.stop();
		SwipeRefreshLayout cardsSwipe = cards.findViewById(R.id.mSwipeContainer);
		pull(cardsSwipe);
		// Even though the request fails, each spinner must stop. The card screen also shows the
		// connect_error dialog.
		waitFor(() -> !cardsSwipe.isRefreshing());
		assertEquals(text(R.string.connect_error), dialogMessage());
		SwipeRefreshLayout statementSwipe = statement.findViewById(R.id.mSwipeContainer);
		pull(statementSwipe);
		waitFor(() -> !statementSwipe.isRefreshing());
	}

	/**
	 * Types the amount, taps pay, and returns the same button so callers can watch its state.
	 */
	private static Button pay(CashManageRechargeActivity recharge, String amount) {
		type(recharge, R.id.mEditTextMoney, amount);
		click(recharge, R.id.mBtnEnsure);
		return recharge.findViewById(R.id.mBtnEnsure);
	}

	/** One recharge order of that amount, unpaid, and the balance as it was. */
	private void assertUnpaidOrder(String amount) {
		// Exactly one recharge order exists, with that total and status 0, and the member's 500.00
		// balance is unchanged.
		List<JSONObject> orders = server.rows("recharges");
		assertEquals(1, orders.size());
		assertEquals(amount, orders.get(0).optString("total_price"));
		assertEquals("0", orders.get(0).optString("status"));
		assertEquals("500.00", member("13800000000").optString("balance"));
	}

	/** Runs the main looper a task at a time until after holds, having seen during hold first. */
	private static void waitThrough(BooleanSupplier during, BooleanSupplier after) throws InterruptedException {
		// The test gives up ten seconds from now.
		long end = System.currentTimeMillis() + 10000;
		boolean seen = false;
		// Runs one main-looper task at a time, so a state that lasts only between two tasks is
		// still seen. When the looper is idle it sleeps 5 ms so that a reply from another thread
		// can arrive.
		while (!seen || !after.getAsBoolean()) {
			assertTrue("no reply in time", System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			seen |= during.getAsBoolean();
		}
	}

	/**
	 * Fills in the first card, the amount and the password, then waits until the screen finishes
	 * after the server's reply.
	 */
	private CashManageBalanceOfWithdrawalActivity withdraw(String password, String amount) {
		CashManageBalanceOfWithdrawalActivity screen = Robolectric.buildActivity(CashManageBalanceOfWithdrawalActivity.class).setup().get();
		chooseFirstCard(screen);
		type(screen, R.id.mEditTextBalance, amount);
		type(screen, R.id.mEditTextPaymentPwd, password);
		click(screen, R.id.mBtnEnsureBalanceWithdraw);
		waitFor(screen::isFinishing);
		return screen;
	}

	/**
	 * Opens the card picker, waits for the two seeded cards, and picks the first.
	 */
	private static void chooseFirstCard(CashManageBalanceOfWithdrawalActivity screen) {
		click(screen, R.id.mTextViewBankCardBaseInfo);
		ListView cards = screen.findViewById(R.id.mListViewBanks);
		waitFor(() -> cards.getAdapter().getCount() == 2);
		cards.performItemClick(null, 0, 0);
	}
}
