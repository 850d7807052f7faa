/*
 * Drives the password-recovery screen through Robolectric against the stub server. findBack opens
 * the screen with the trade-password flag from its argument, asks for a captcha and waits for the
 * success dialog. It then types the latest captcha code and the new password twice and taps send.
 * Each test checks the toast or dialog message and the member's stored fields, and the third test
 * keeps one screen open through three refusals.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.renbetia.consumer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Recovering the login and the trade password with a captcha.
 */
public class AccountFindBackTest extends ScreenTestCase {

	@Test
	public void recoversTheLoginPassword() {
		AccountFindBackPwdActivity screen = findBack(false, "13800000000", "abcdef");
		// The screen finishing is the sign that the reset went through, so the stored fields are
		// read only after it.
		waitFor(screen::isFinishing);
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		assertEquals("abcdef", member("13800000000").optString("password"));
	}

	@Test
	public void recoversTheTradePassword() {
		AccountFindBackPwdActivity screen = findBack(true, "13800000000", "112233");
		// With the flag set, the title shows the trade-password string, and it is checked before
		// any reply is awaited.
		assertEquals(text(R.string.findback_trader_password),
				((TextView) screen.findViewById(R.id.mTextViewCenterTitle)).getText().toString());
		waitFor(screen::isFinishing);
		assertEquals("交易密码已重置", ShadowToast.getTextOfLatestToast());
		assertEquals("112233", member("13800000000").optString("deal_password"));
		// The login password keeps its starting value, so only deal_password was written.
		assertEquals("123456", member("13800000000").optString("password"));
	}

	@Test
	public void refusesUnknownPhoneWrongCodeAndExpiredCode() throws Exception {
		AccountFindBackPwdActivity screen = findBack(false, "13700000009", "abcdef");
		// Each awaited message in this test differs from the one before it, so a wait cannot be
		// met by the dialog left over from the previous step.
		waitFor(() -> "该手机号未注册".equals(dialogMessage()));

		type(screen, R.id.mEditTextTelephone, "13800000000");
		click(screen, R.id.mBtnGetCaptcha);
		waitFor(() -> text(R.string.register_get_caphcat_success).equals(dialogMessage()));
		// Appending a digit gives a code that differs from the one issued, which leads to the
		// wrong-code refusal.
		type(screen, R.id.mEditTextCaptcha, lastCaptchaCode() + "1");
		click(screen, R.id.mBtnFindBackPwd);
		waitFor(() -> "验证码错误".equals(dialogMessage()));

		List<JSONObject> captchas = server.rows("captchas");
		// Setting expires to "0" on the newest captcha row makes the otherwise correct code count
		// as expired.
		captchas.get(captchas.size() - 1).put("expires", "0");
		type(screen, R.id.mEditTextCaptcha, lastCaptchaCode());
		click(screen, R.id.mBtnFindBackPwd);
		waitFor(() -> "验证码已过期".equals(dialogMessage()));
		// After all three refusals the login password is still the one the member started with.
		assertEquals("123456", member("13800000000").optString("password"));
	}

	/** Asks for a captcha for the phone, types it and the new password twice, and sends. */
	private AccountFindBackPwdActivity findBack(boolean tradePassword, String phone, String newPassword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountFindBackPwdActivity.class)
				.putExtra(AccountFindBackPwdActivity.FLAG_IS_UPDATE_TRADER_PWD, tradePassword);
		AccountFindBackPwdActivity screen = Robolectric.buildActivity(AccountFindBackPwdActivity.class, intent).setup().get();
		type(screen, R.id.mEditTextTelephone, phone);
		click(screen, R.id.mBtnGetCaptcha);
		waitFor(() -> text(R.string.register_get_caphcat_success).equals(dialogMessage()));
		type(screen, R.id.mEditTextCaptcha, lastCaptchaCode());
		type(screen, R.id.mEdiTextPwd, newPassword);
		type(screen, R.id.mEdiTextConfirmPwd, newPassword);
		click(screen, R.id.mBtnFindBackPwd);
		return screen;
	}
}
