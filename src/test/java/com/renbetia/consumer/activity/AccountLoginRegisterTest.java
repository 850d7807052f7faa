/*
 * Tests login, registration and the agreement screen by typing into the screens and tapping their
 * buttons. The tests then check dialogs, toasts, result codes, ShareData and the stub server's
 * rows. Registration needs a captcha to be requested first, and the code is read back with
 * lastCaptchaCode. The registration test also asks EMChatManager to confirm that a chat account
 * exists for the stored member.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.renbetia.consumer.R;
import com.renbetia.consumer.UnboundedApplication;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in, registering with a captcha and reading the user agreement.
 */
public class AccountLoginRegisterTest extends ScreenTestCase {

	@Test
	public void loginShowsTheServersRefusalThenStoresTheMember() {
		ShareData shareData = ShareData.getInstance(RuntimeEnvironment.getApplication());
		// ShareData is cleared first, so the assertNull after the refused login shows that the
		// refusal stored nothing.
		shareData.clearAll();
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		type(login, R.id.mEditTextPhone, "13800000000");
		type(login, R.id.mEditTextPwd, "654321");
		click(login, R.id.mBtnLogin);
		waitFor(() -> "用户名或密码错误".equals(dialogMessage()));
		assertNull(shareData.getUserInfo());

		type(login, R.id.mEditTextPwd, "123456");
		click(login, R.id.mBtnLogin);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The login_time kept in ShareData equals the member's on the server, so the stored user
		// info came from the login reply.
		assertEquals(member("13800000000").optString("login_time"), shareData.getUserInfo().getLoginTime());
		// The login log is sent separately from the login reply, so its row is awaited before
		// member_id is checked.
		waitFor(() -> !server.rows("login_logs").isEmpty());
		assertEquals("1", server.rows("login_logs").get(0).optString("member_id"));
	}

	@Test
	public void registerCreatesTheMemberAndItsChatAccount() throws Exception {
		AccountRegisterActivity register = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
		type(register, R.id.mEditTextTelephone, "13900000001");
		click(register, R.id.mBtnGetCaptcha);
		waitFor(() -> text(R.string.register_get_caphcat_success).equals(dialogMessage()));
		// The success dialog must carry the register string as its title.
		assertEquals(text(R.string.register), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		type(register, R.id.mEditTextCaptcha, lastCaptchaCode());
		type(register, R.id.mEdiTextPwd, "abcdef");
		type(register, R.id.mEdiTextConfirmPwd, "abcdef");
		click(register, R.id.mCheckBoxIsAcceptProtocol);
		click(register, R.id.mBtnRegister);
		waitFor(register::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(text(R.string.Registered_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals("abcdef", member("13900000001").optString("password"));
		UserInfo stored = ShareData.getInstance(register).getUserInfo();
		assertEquals("13900000001", stored.getTelephone());
		// The chat user name held by the application equals the chat account stored for the
		// member.
		assertEquals(stored.getEasemobAccount(), UnboundedApplication.getInstance().getUserName());
		try {
			// Creating the same chat account again must fail with USER_ALREADY_EXISTS. The
			// AssertionError is not an EaseMobException, so it escapes the catch when the account
			// was missing.
			EMChatManager.getInstance().createAccountOnServer(stored.getEasemobAccount(), "other");
			throw new AssertionError("the chat account was not created");
		} catch (EaseMobException e) {
			assertEquals(EMError.USER_ALREADY_EXISTS, e.getErrorCode());
		}
	}

	@Test
	public void registerRefusesUsedPhoneEmptyFieldDifferingPasswordsAndWrongCode() {
		AccountRegisterActivity register = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
		type(register, R.id.mEditTextTelephone, "13800000000");
		click(register, R.id.mBtnGetCaptcha);
		// A phone that already has a member is refused at the captcha step, before any code is
		// sent.
		waitFor(() -> "该手机号已注册".equals(dialogMessage()));

		type(register, R.id.mEditTextTelephone, "13900000002");
		click(register, R.id.mBtnGetCaptcha);
		waitFor(() -> text(R.string.register_get_caphcat_success).equals(dialogMessage()));
		type(register, R.id.mEditTextCaptcha, lastCaptchaCode());
		type(register, R.id.mEdiTextPwd, "abcdef");
		click(register, R.id.mCheckBoxIsAcceptProtocol);
		click(register, R.id.mBtnRegister);
		// An empty confirm field is refused by a toast read right after the click, with no wait.
		assertEquals(text(R.string.register_empty_confirm_pwd), ShadowToast.getTextOfLatestToast());

		type(register, R.id.mEdiTextConfirmPwd, "abcdeg");
		click(register, R.id.mBtnRegister);
		// Differing passwords are refused through a dialog, so this step waits for it.
		waitFor(() -> "两次输入的密码不一致".equals(dialogMessage()));

		type(register, R.id.mEdiTextConfirmPwd, "abcdef");
		// The confirm field is corrected and only the captcha is made wrong by appending a digit,
		// so the code alone causes the refusal.
		type(register, R.id.mEditTextCaptcha, lastCaptchaCode() + "1");
		click(register, R.id.mBtnRegister);
		waitFor(() -> "验证码错误".equals(dialogMessage()));
		// After the refusals no member exists for the new phone, and the screen stays open.
		assertNull(member("13900000002"));
		assertTrue(!register.isFinishing());
	}

	@Test
	public void registerScreenOpensTheUserAgreement() {
		AccountRegisterActivity register = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
		click(register, R.id.mTextViewRegisterProtocalSuffix);
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(ProtocalActivity.class.getName(), next.getComponent().getClassName());

		ProtocalActivity agreement = Robolectric.buildActivity(ProtocalActivity.class, next).setup().get();
		assertEquals(text(R.string.protocol_name), ((TextView) agreement.findViewById(R.id.mTextViewCenterTitle)).getText().toString());
		WebView page = (WebView) agreement.findViewById(R.id.mWebViewProtocal);
		// Only the end of the URL is checked, because the base URL is the stub server's, whose
		// port is picked afresh for each test.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/AppHome/Help/clause"));
		// a link to another site opens in the browser
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/");
		// The WebViewClient is called directly, and the activity it starts must carry the same URL
		// as its data.
		assertEquals("https://www.example.org/", shadowOf(agreement).getNextStartedActivity().getDataString());
	}
}
