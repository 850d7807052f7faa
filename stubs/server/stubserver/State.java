package stubserver;

import static stubserver.Reply.error;
import static stubserver.Reply.obj;
import static stubserver.Reply.set;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the company's HTTP server: its in-memory database. Every table is a
 * list of JSON records with string fields, seeded from /stubserver/seed.json; the handlers read
 * and change it. Also the lookups several areas share (members by token, area paths, shop cards,
 * money).
 */
final class State {
	static final int PAGE_SIZE = 10;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Map<String, List<JSONObject>> tables = new HashMap<>();

	State() {
		try (InputStream in = State.class.getResourceAsStream("/stubserver/seed.json")) {
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (Iterator<String> names = seed.keys(); names.hasNext();) {
				String name = names.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					table(name).add(rows.getJSONObject(i));
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("seed.json cannot be read", e);
		}
	}

	// ---- tables

	List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	JSONObject byId(String table, String id) {
		for (JSONObject row : table(table)) {
			if (s(row, "id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject row : table(table)) {
			if (s(row, key).equals(value)) {
				result.add(row);
			}
		}
		return result;
	}

	/** Same as where, newest (highest id) first. */
	List<JSONObject> newestFirst(String table, String key, String value) {
		List<JSONObject> rows = where(table, key, value);
		rows.sort((a, b) -> Long.compare(Long.parseLong(s(b, "id")), Long.parseLong(s(a, "id"))));
		return rows;
	}

	/** Adds the row with the next free id. */
	JSONObject insert(String table, JSONObject row) {
		long max = 0;
		for (JSONObject existing : table(table)) {
			max = Math.max(max, Long.parseLong(s(existing, "id")));
		}
		set(row, "id", String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	static String s(JSONObject row, String key) {
		return row == null ? "" : row.optString(key);
	}

	static List<String> list(JSONObject row, String key) {
		List<String> result = new ArrayList<>();
		JSONArray array = row.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			result.add(array.optString(i));
		}
		return result;
	}

	static <T> List<T> page(List<T> rows, String p) {
		int page = Math.max(1, toInt(p, 1));
		int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	static int toInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	// ---- identity

	/**
	 * The member named by home_member_id whose current token (login_time) is the one sent as key
	 * (or userToken / token, as some requests name it). With tokenOptional an absent token passes.
	 */
	JSONObject member(Request r, boolean tokenOptional) {
		JSONObject member = byId("members", r.get("home_member_id"));
		String key = r.first("key", "userToken", "token");
		if (member == null) {
			throw error("请先登录");
		}
		if (key.isEmpty() ? !tokenOptional : !key.equals(s(member, "login_time"))) {
			throw error("登录已失效，请重新登录");
		}
		return member;
	}

	JSONObject member(Request r) {
		return member(r, false);
	}

	/** The member when id and token match, else null (public pages that may know the user). */
	JSONObject memberOrNull(Request r) {
		try {
			return r.first("key", "userToken", "token").isEmpty() ? null : member(r, false);
		} catch (Reply.Fail e) {
			return null;
		}
	}

	JSONObject memberByPhone(String phone) {
		List<JSONObject> found = where("members", "username", phone);
		return found.isEmpty() ? null : found.get(0);
	}

	static String newToken() {
		return String.format("%032x", new java.math.BigInteger(128, RANDOM));
	}

	static String digits(int count) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < count; i++) {
			code.append(RANDOM.nextInt(10));
		}
		return code.toString();
	}

	static void checkTradePassword(JSONObject member, String sent) {
		if (s(member, "deal_password").isEmpty()) {
			throw error("请先设置交易密码");
		}
		if (!s(member, "deal_password").equals(sent)) {
			throw error("交易密码错误");
		}
	}

	// ---- catalogue lookups

	String title(String table, String id) {
		return s(byId(table, id), "title");
	}

	List<String> titles(String table, List<String> ids) {
		List<String> result = new ArrayList<>();
		for (String id : ids) {
			if (byId(table, id) != null) {
				result.add(title(table, id));
			}
		}
		return result;
	}

	/** The area and its parents, province first. */
	List<JSONObject> areaPath(String id) {
		List<JSONObject> path = new ArrayList<>();
		for (JSONObject area = byId("areas", id); area != null && path.size() < 5; area = byId("areas", s(area, "pid"))) {
			path.add(0, area);
		}
		return path;
	}

	/** "广东省 广州市 天河区" for a district id. */
	String areaText(String id) {
		List<String> names = new ArrayList<>();
		for (JSONObject area : areaPath(id)) {
			names.add(s(area, "title"));
		}
		return String.join(" ", names);
	}

	/** Whether the ability is the one asked for or lies under it in the tree. */
	boolean abilityUnder(String abilityId, String wanted) {
		for (JSONObject node = byId("abilities", abilityId); node != null; node = byId("abilities", s(node, "pid"))) {
			if (s(node, "id").equals(wanted)) {
				return true;
			}
		}
		return false;
	}

	static String typeText(String productType) {
		switch (productType) {
			case "36": return "笔译服务";
			case "37": return "口译服务";
			case "117": return "试译";
			default: return "";
		}
	}

	/** The fields every shop list shares; each list adds its own names for title and totals. */
	JSONObject shopCard(JSONObject shop, String minPrice) {
		String logo = s(shop, "logo");
		String city = "";
		for (JSONObject area : areaPath(s(shop, "area_id"))) {
			if (city.isEmpty() || "1".equals(s(area, "level"))) {
				city = s(area, "title");
			}
		}
		return obj("id", s(shop, "id"), "logo", logo, "logo_s", sized(logo, "_s"), "logo_b", sized(logo, "_b"),
				"area", city, "addr", s(shop, "addr"), "slogan", s(shop, "slogan"), "type", s(shop, "type"),
				"age_time", s(shop, "age_time"), "translate_year", s(shop, "translate_year"),
				"good_at", String.join(",", titles("languages", list(shop, "good_at"))),
				"total_translate_time", s(shop, "total_translate_time"), "total_translate_num", s(shop, "total_translate_num"),
				"min_price", minPrice, "seller_id", s(shop, "member_id"), "member_id", s(shop, "member_id"),
				"username", s(shop, "telephone"), "telephone", s(shop, "telephone"), "imInfo", shopChat(shop));
	}

	String cheapest(JSONObject shop) {
		BigDecimal min = null;
		for (JSONObject product : where("products", "shop_id", s(shop, "id"))) {
			BigDecimal price = money(s(product, "price"));
			min = min == null || price.compareTo(min) < 0 ? price : min;
		}
		return min == null ? "" : money(min);
	}

	static JSONObject shopChat(JSONObject shop) {
		return obj("userName", "nbfy_" + s(shop, "member_id"), "passwd", "hx" + s(shop, "member_id"));
	}

	static String sized(String path, String suffix) {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? path + suffix : path.substring(0, dot) + suffix + path.substring(dot);
	}

	// ---- money and time

	/** A money amount, or null when the text is not one (at most two decimals, not negative). */
	static BigDecimal amount(String text) {
		try {
			BigDecimal value = new BigDecimal(text.trim());
			return value.signum() < 0 || value.stripTrailingZeros().scale() > 2 ? null : value;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static BigDecimal money(String text) {
		BigDecimal value = amount(text);
		return value == null ? BigDecimal.ZERO : value;
	}

	static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String serial(String prefix, JSONObject row) {
		return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", Long.parseLong(s(row, "id")));
	}

	/** Writes one statement record of the member (type 1 recharge, 2 payment, 3 withdrawal, 4 refund). */
	void record(JSONObject member, String type, BigDecimal money, String orderNum, String cardId, String status, String description) {
		insert("records", obj("member_id", s(member, "id"), "order_num", orderNum, "cards_id", cardId, "money", money(money),
				"type", type, "status", status, "recharge_type", "0", "frozen", "3".equals(type) && "0".equals(status) ? "1" : "0",
				"is_buy", "2".equals(type) ? "1" : "0", "add_time", now(), "description", description));
	}
}
