package com.renbetia.consumer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.ServerTestCase;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.AccountLoginAPI;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * What the account screens' tests do as a user: type, tap, read the dialog shown; and the
 * member's login through the app's own request.
 */
public abstract class ScreenTestCase extends ServerTestCase {

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * A pull ends in the layout's refresh listener once the spinner's move is drawn; Robolectric
	 * draws no frames, so the listener is called as that frame would.
	 */
	protected static void pull(SwipeRefreshLayout swipe) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	/** Scrolls the list to its last row and lets it come to rest there, as a fling does. */
	protected static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The message of the dialog shown last, or null. */
	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/** Logs the seeded member in through AccountLoginAPI and stores it, as the login screen does. */
	protected static UserInfo storeLoggedInMember() {
		return storeLoggedInMember("13800000000", "123456");
	}

	protected static UserInfo storeLoggedInMember(String phone, String password) {
		Reply<UserInfo> reply = new Reply<>();
		AccountLoginAPI loginAPI = new AccountLoginAPI(reply);
		loginAPI.setUserAccount(phone);
		loginAPI.setUserPwd(password);
		UserInfo member = reply.await(loginAPI::post);
		ShareData.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(member);
		return member;
	}

	/** Lets the requests under way reach the server and their replies be delivered. */
	protected void waitForReplies() {
		long start = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - start > 300 && server.isQuiet(200));
	}

	/** The code of the captcha the server sent last. */
	protected String lastCaptchaCode() {
		List<JSONObject> captchas = server.rows("captchas");
		return captchas.get(captchas.size() - 1).optString("code");
	}

	protected JSONObject member(String phone) {
		for (JSONObject member : server.rows("members")) {
			if (phone.equals(member.optString("username"))) {
				return member;
			}
		}
		return null;
	}
}
