/*
 * Tests the account info screen, which opens the name and phone-change editors, and the two-page
 * password changer, with a logged-in member stored before each test. The password pages are
 * fragments in a ViewPager. page finds them by the "android:switcher:<pager id>:<position>" tag,
 * and change fills a page's three fields and taps its button. Outcomes are checked through toasts,
 * dialog messages, the activity's result code and the member's fields on the stub server.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The account info screen and changing the login and the trade password.
 */
public class AccountInfoAndPasswordTest extends ScreenTestCase {

	@Before
	public void logIn() {
		// This runs before every test, so each screen starts with a member stored. The no-member
		// test clears it again.
		storeLoggedInMember();
	}

	@Test
	public void accountInfoShowsThePhoneAndOpensItsEditors() {
		AccountInfoUpdateActivity info = Robolectric.buildActivity(AccountInfoUpdateActivity.class).setup().get();
		assertEquals("13800000000", ((TextView) info.findViewById(R.id.mTextViewAccountPhone)).getText().toString());
		click(info, R.id.mRLayoutAccountName);
		// getNextStartedActivity takes the oldest pending start off the queue, so each click is
		// matched with its own intent.
		Intent name = shadowOf(info).getNextStartedActivity();
		assertEquals(AccountInfoUpdateNameActivity.class.getName(), name.getComponent().getClassName());
		click(info, R.id.mRLayoutAccountPhone);
		Intent phone = shadowOf(info).getNextStartedActivity();
		assertEquals(AccountInfoUpdateChangePhoneActivity.class.getName(), phone.getComponent().getClassName());
		// The captured intent is replayed to build the phone-change screen, which must show the
		// stored member's phone.
		Activity changePhone = Robolectric.buildActivity(AccountInfoUpdateChangePhoneActivity.class, phone).setup().get();
		assertEquals("13800000000", ((TextView) changePhone.findViewById(R.id.mTextViewTelephone)).getText().toString());
	}

	@Test
	public void changePhoneWithNoMemberStoredGoesToLogin() {
		// Clearing ShareData after the @Before login leaves no member, so the screen starts login
		// and finishes itself.
		ShareData.getInstance(RuntimeEnvironment.getApplication()).clearAll();
		Activity changePhone = Robolectric.buildActivity(AccountInfoUpdateChangePhoneActivity.class).setup().get();
		assertEquals(AccountLoginActivity.class.getName(), shadowOf(changePhone).getNextStartedActivity().getComponent().getClassName());
		assertTrue(changePhone.isFinishing());
	}

	@Test
	public void changesTheLoginPassword() {
		PersonalModifyPwdActivity screen = Robolectric.buildActivity(PersonalModifyPwdActivity.class).setup().get();
		change(page(screen, 0), "123456", "abcdef", "abcdef");
		waitFor(screen::isFinishing);
		assertEquals(text(R.string.personal_info_pwd_update_success), ShadowToast.getTextOfLatestToast());
		// RESULT_OK is what the caller of the screen receives when the change succeeded.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("abcdef", member("13800000000").optString("password"));
	}

	@Test
	public void leavingBeforeTheReplyKeepsTheNewPassword() {
		ActivityController<PersonalModifyPwdActivity> screen = Robolectric.buildActivity(PersonalModifyPwdActivity.class).setup();
		// Inside server.holding the change is sent, back is tapped and the screen goes through
		// pause, stop and destroy. So the reply arrives with no live activity.
		server.holding(() -> {
			change(page(screen.get(), 0), "123456", "abcdef", "abcdef");
			click(screen.get(), R.id.mBtnTopBarBack);
			screen.pause().stop().destroy();
		});
		// The stored password must still change even though no screen is left to show the result.
		waitFor(() -> "abcdef".equals(member("13800000000").optString("password")));
		// The outstanding reply is delivered within this test, so anything it does to the
		// destroyed activity surfaces here.
		waitForReplies();
	}

	@Test
	public void changesTheTradePasswordOnTheSecondTab() {
		PersonalModifyPwdActivity screen = Robolectric.buildActivity(PersonalModifyPwdActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.mViewPagerHeader);
		assertEquals("交易密码", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		// The header's second child is the trade-password tab, and tapping it must move the pager
		// to position 1.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.mViewPagerUpdatePwd)).getCurrentItem());
		change(page(screen, 1), "654321", "112233", "112233");
		waitFor(screen::isFinishing);
		assertEquals("112233", member("13800000000").optString("deal_password"));
		// The login password keeps its starting value, so the second page writes only
		// deal_password.
		assertEquals("123456", member("13800000000").optString("password"));
	}

	@Test
	public void refusesShortDifferingUnchangedAndWrongOldPasswords() {
		PersonalModifyPwdActivity screen = Robolectric.buildActivity(PersonalModifyPwdActivity.class).setup().get();
		View page = page(screen, 0);
		// The first three refusals are read from the latest toast right after the click, without
		// any wait. The first one is a five-character old password, which gets the minimum-length
		// message.
		change(page, "12345", "abcdef", "abcdef");
		assertEquals(text(R.string.personal_info_pwd_min_not), ShadowToast.getTextOfLatestToast());
		change(page, "123456", "abcdef", "abcdeg");
		assertEquals(text(R.string.personal_info_confirm_pwd_error), ShadowToast.getTextOfLatestToast());
		change(page, "123456", "123456", "123456");
		assertEquals(text(R.string.personal_info_same_pwd_error), ShadowToast.getTextOfLatestToast());
		// An old password that passes the local checks but is wrong is refused by the server's
		// dialog, and the stored password stays unchanged.
		change(page, "111111", "abcdef", "abcdef");
		waitFor(() -> "原密码错误".equals(dialogMessage()));
		assertEquals("123456", member("13800000000").optString("password"));

		// The second page's forgot link must open recovery with the trade-password flag set to
		// true.
		page(screen, 1).findViewById(R.id.mTextViewForgetPwd).performClick();
		Intent findBack = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccountFindBackPwdActivity.class.getName(), findBack.getComponent().getClassName());
		assertTrue(findBack.getBooleanExtra(AccountFindBackPwdActivity.FLAG_IS_UPDATE_TRADER_PWD, false));
	}

	/** The view of the pager's page at position. */
	private static View page(PersonalModifyPwdActivity screen, int position) {
		int pagerId = R.id.mViewPagerUpdatePwd;
		// Fragments added by a FragmentPagerAdapter are tagged android:switcher:<pager
		// id>:<position>, so this finds the page's fragment without going through the adapter.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	/**
	 * Nothing here waits. Callers check the toast at once or wait for the dialog or for the screen
	 * to finish, depending on the outcome they expect.
	 */
	private static void change(View page, String oldPassword, String newPassword, String ensurePassword) {
		((TextView) page.findViewById(R.id.mEditTextOldPassword)).setText(oldPassword);
		((TextView) page.findViewById(R.id.mEditTextNewPassword)).setText(newPassword);
		((TextView) page.findViewById(R.id.mEditTextEnsureNewPassword)).setText(ensurePassword);
		page.findViewById(R.id.mBtnUpdatePassword).performClick();
	}
}
