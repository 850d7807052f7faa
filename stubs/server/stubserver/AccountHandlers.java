/*
 * Each handler reads its fields from the Request and looks up or changes rows of the shared State.
 * It then returns an ok or raw Reply, or throws what error or captchaError builds. A captcha row
 * made by registerCode or forgetCode must come back through useCaptcha, in register or
 * resetPassword, within ten minutes of its making.
 */
package stubserver;

import static stubserver.Reply.captchaError;
import static stubserver.Reply.error;
import static stubserver.Reply.obj;
import static stubserver.Reply.ok;
import static stubserver.Reply.set;
import static stubserver.State.s;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Part of the stand-in for the company's HTTP server: captchas (sent nowhere: the code comes back
 * in the reply under "code"), registration, login, passwords, device log, account counts,
 * feedback, and the chat (Easemob) account lookups.
 */
final class AccountHandlers {
	private static final long CAPTCHA_MILLIS = 10 * 60 * 1000;

	private final State st;

	AccountHandlers(State state) {
		this.st = state;
	}

	/** Register captcha: only for a phone not yet registered. */
	Reply registerCode(Request r) {
		String phone = phone(r, true);
		if (st.memberByPhone(phone) != null) {
			throw captchaError("该手机号已注册");
		}
		return captcha(phone, "register");
	}

	/** Find-back captcha, also used for a new phone number, so unknown numbers get one too. */
	Reply forgetCode(Request r) {
		return captcha(phone(r, true), "forget");
	}

	private Reply captcha(String phone, String kind) {
		JSONObject captcha = st.insert("captchas", obj("phone", phone, "kind", kind, "code", State.digits(6),
				"expires", String.valueOf(System.currentTimeMillis() + CAPTCHA_MILLIS), "used", "0"));
		set(captcha, "register_id", "r" + s(captcha, "id"));
		return ok(obj("register_id", s(captcha, "register_id"), "code", s(captcha, "code")));
	}

	/** Marks the captcha used when code and register_id (or, without one, the phone's latest) match. */
	private void useCaptcha(Request r, String phone, String kind) {
		JSONObject found = null;
		for (JSONObject captcha : st.table("captchas")) {
			if (r.get("register_id").isEmpty() ? s(captcha, "phone").equals(phone) && s(captcha, "kind").equals(kind)
					: s(captcha, "register_id").equals(r.get("register_id"))) {
				found = captcha;
			}
		}
		if (found == null || !s(found, "phone").equals(phone) || !s(found, "kind").equals(kind)
				|| "1".equals(s(found, "used")) || !s(found, "code").equals(r.get("code").trim())) {
			throw error("验证码错误");
		}
		if (Long.parseLong(s(found, "expires")) < System.currentTimeMillis()) {
			throw error("验证码已过期");
		}
		set(found, "used", "1");
	}

	private static String phone(Request r, boolean forCaptcha) {
		String phone = r.get("username").trim();
		if (!phone.matches("1\\d{10}")) {
			throw forCaptcha ? captchaError("请输入正确的手机号") : error("请输入正确的手机号");
		}
		return phone;
	}

	private static String newPassword(Request r) {
		String password = r.get("password");
		if (password.isEmpty()) {
			throw error("请输入密码");
		}
		if (!password.equals(r.get("repassword"))) {
			throw error("两次输入的密码不一致");
		}
		return password;
	}

	Reply register(Request r) {
		String phone = phone(r, false), password = newPassword(r);
		if (st.memberByPhone(phone) != null) {
			throw error("该手机号已注册");
		}
		useCaptcha(r, phone, "register");
		JSONObject member = st.insert("members", obj("username", phone, "telephone", phone, "password", password,
				"deal_password", "", "login_time", State.newToken(), "avatar", "", "balance", "0.00", "integration", "0",
				"im_passwd", "hx" + State.digits(6), "device_token", ""));
		return ok(loginInfo(member));
	}

	/** A right phone and password get a fresh token (login_time), which later requests send as key. */
	Reply login(Request r) {
		JSONObject member = st.memberByPhone(r.get("username").trim());
		if (member == null || !s(member, "password").equals(r.get("password"))) {
			throw error("用户名或密码错误");
		}
		set(member, "login_time", State.newToken());
		if (!r.get("device_token").isEmpty()) {
			set(member, "device_token", r.get("device_token"));
		}
		return ok(loginInfo(member));
	}

	private static JSONObject loginInfo(JSONObject member) {
		return obj("id", s(member, "id"), "username", s(member, "username"), "telephone", s(member, "telephone"),
				"login_time", s(member, "login_time"), "avatar", s(member, "avatar"), "balance", s(member, "balance"),
				"integration", s(member, "integration"),
				"imInfo", obj("userName", "nbfy_" + s(member, "id"), "passwd", s(member, "im_passwd")));
	}

	Reply loginLog(Request r) {
		st.insert("login_logs", obj("member_id", r.get("home_member_id"), "longitude", r.get("longitude"),
				"latitude", r.get("latitude"), "login_ip", r.get("login_ip"), "device_token", r.get("device_token"),
				"content", r.get("content"), "add_time", State.now()));
		return ok("记录成功");
	}

	Reply forgetPassword(Request r) {
		return resetPassword(r, "password", "密码已重置");
	}

	Reply forgetTradePassword(Request r) {
		return resetPassword(r, "deal_password", "交易密码已重置");
	}

	private Reply resetPassword(Request r, String field, String done) {
		String phone = phone(r, false), password = newPassword(r);
		JSONObject member = st.memberByPhone(phone);
		if (member == null) {
			throw error("该手机号未注册");
		}
		useCaptcha(r, phone, "forget");
		set(member, field, password);
		return ok(done);
	}

	/** type "0" login password, "1" trade password; a trade password never set needs no old one. */
	Reply changePassword(Request r) {
		JSONObject member = st.member(r);
		String field = "0".equals(r.get("type")) ? "password" : "1".equals(r.get("type")) ? "deal_password" : null;
		if (field == null) {
			throw error("密码类型错误");
		}
		if (!s(member, field).isEmpty() && !s(member, field).equals(r.get("oldpassword"))) {
			throw error("原密码错误");
		}
		set(member, field, newPassword(r));
		return ok("修改成功");
	}

	Reply countInfo(Request r) {
		JSONObject member = st.member(r);
		return ok(obj("balance", s(member, "balance"),
				"orders_count", String.valueOf(st.where("orders", "member_id", s(member, "id")).size()),
				"collect_count", String.valueOf(st.where("collects", "member_id", s(member, "id")).size())));
	}

	Reply feedback(Request r) {
		JSONObject member = st.member(r);
		if (r.get("content").trim().isEmpty()) {
			throw error("请输入反馈内容");
		}
		st.insert("feedback", obj("member_id", s(member, "id"), "content", r.get("content"), "add_time", State.now()));
		return ok("感谢反馈");
	}

	/** im/index.php?act=getUserInfo&userName=: Easemob's shape, HTTP 200 whether found or not. */
	Reply chatAccount(Request r) {
		String name = r.get("userName");
		if ("getUserInfo".equals(r.get("act")) && name.startsWith("nbfy_") && chatUser(name.substring(5)) != null) {
			// A found user's entity here carries only username and activated, while Easemob's own
			// user lookup also returns fields such as uuid, created and modified.
			return Reply.raw(obj("entities", List.of(obj("username", name, "activated", true))));
		}
		return Reply.raw(obj("error", "service_resource_not_found", "error_description", "user not found"));
	}

	/** Names and logos for chat accounts uids[] (sent with or without "nbfy_"; answered without). */
	Reply chatUsers(Request r) {
		String token = r.first("token", "key");
		if (!token.isEmpty() && st.where("members", "login_time", token).isEmpty()) {
			throw error("登录已失效，请重新登录");
		}
		List<JSONObject> items = new ArrayList<>();
		for (String uid : r.all("uids")) {
			String id = uid.replaceFirst("^nbfy_", "");
			JSONObject user = chatUser(id);
			items.add(user != null ? user : obj("uid", id, "userName", id, "logo", ""));
		}
		return ok(items);
	}

	/** The member or shop owning chat account nbfy_id, as {uid, userName, logo}. */
	private JSONObject chatUser(String id) {
		JSONObject member = st.byId("members", id);
		if (member != null) {
			return obj("uid", id, "userName", s(member, "username"), "logo", s(member, "avatar"));
		}
		List<JSONObject> shops = st.where("shops", "member_id", id);
		return shops.isEmpty() ? null : obj("uid", id, "userName", s(shops.get(0), "title"), "logo", s(shops.get(0), "logo"));
	}
}
