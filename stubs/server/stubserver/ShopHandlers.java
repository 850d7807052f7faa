package stubserver;

import static stubserver.Reply.error;
import static stubserver.Reply.obj;
import static stubserver.Reply.ok;
import static stubserver.Reply.set;
import static stubserver.State.list;
import static stubserver.State.s;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the company's HTTP server: a merchant's (shop's) detail pages (info,
 * free days, products, images and videos, comments, history) and the member's favourite shops.
 */
final class ShopHandlers {
	private final State st;

	ShopHandlers(State state) {
		this.st = state;
	}

	private JSONObject shop(Request r) {
		JSONObject shop = st.byId("shops", r.get("home_shop_id"));
		if (shop == null) {
			throw error("商家不存在");
		}
		return shop;
	}

	/** shop_collect is "1" only when the request names a logged-in member who keeps the shop. */
	Reply detail(Request r) {
		JSONObject shop = shop(r);
		JSONObject member = st.memberOrNull(r);
		boolean kept = member != null && findCollect(s(member, "id"), s(shop, "id")) != null;
		JSONObject card = st.shopCard(shop, "");
		JSONObject info = set(card, "title", s(shop, "title"), "type_text", "2".equals(s(shop, "type")) ? "翻译公司" : "个人译员",
				"good_at_text", st.titles("languages", list(shop, "good_at")));
		return ok(obj("shop_image", s(shop, "image").isEmpty() ? s(card, "logo_b") : s(shop, "image"),
				"shop_collect", kept ? "1" : "0", "shop_info", info, "imInfo", State.shopChat(shop)));
	}

	/** Free days are seeded as [days from today, type] pairs: type 1 booked, 2 free, 3 unavailable. */
	Reply freeTime(Request r) {
		JSONObject shop = shop(r);
		List<JSONObject> days = new ArrayList<>();
		JSONArray seeded = shop.optJSONArray("free_days");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONArray day = seeded.optJSONArray(i);
			days.add(obj("id", s(shop, "id") + String.format("%02d", i + 1), "type", day.optString(1),
					"day", LocalDate.now().plusDays(day.optLong(0)).toString()));
		}
		return ok(obj("work_time_s", list(shop, "work_time_s"), "work_time_e", list(shop, "work_time_e"), "data_list", days));
	}

	Reply products(Request r) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject product : st.where("products", "shop_id", s(shop(r), "id"))) {
			items.add(obj("product_id", s(product, "id"), "type", s(product, "type"), "type_text", State.typeText(s(product, "type")),
					"language_id_text", st.title("languages", s(product, "language_id")),
					"to_language_id_text", st.title("languages", s(product, "to_language_id")),
					"ability_id_text", String.join(",", st.titles("abilities", list(product, "ability_ids"))),
					"industry_id_text", String.join(",", st.titles("industries", list(product, "industry_ids"))),
					"short_description", s(product, "short_description"), "level_id_text", s(product, "level"),
					"price", s(product, "price"), "unit", s(product, "unit")));
		}
		return ok(obj("shop_products", items));
	}

	Reply videoAlbum(Request r) {
		JSONArray resources = shop(r).optJSONArray("resources");
		return ok(obj("shop_resources", resources == null ? new JSONArray() : resources));
	}

	/** All comments newest first, and split by stars: good 4-5 (type 1), middling 3 (type 2), bad 1-2 (type 3). */
	Reply evaluations(Request r) {
		List<JSONObject> all = new ArrayList<>(), good = new ArrayList<>(), mid = new ArrayList<>(), bad = new ArrayList<>();
		for (JSONObject comment : st.newestFirst("comments", "shop_id", s(shop(r), "id"))) {
			String phone = s(st.byId("members", s(comment, "member_id")), "username");
			int stars = State.toInt(s(comment, "star_num"), 0);
			JSONObject item = obj("comment_id", s(comment, "id"), "comment_status", "1",
					"comment_type", stars >= 4 ? "1" : stars == 3 ? "2" : "3",
					"comment_add_time", s(comment, "add_time"), "content", s(comment, "content"),
					"speed_star_num", s(comment, "speed_star_num"), "quality_star_num", s(comment, "quality_star_num"),
					"serve_star_num", s(comment, "serve_star_num"), "star_num", s(comment, "star_num"),
					"username", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
			all.add(item);
			(stars >= 4 ? good : stars == 3 ? mid : bad).add(item);
		}
		return ok(obj("shop_comment", all, "shop_good_comments", good, "shop_mid_comments", mid, "shop_bad_comments", bad));
	}

	Reply information(Request r) {
		JSONObject shop = shop(r);
		List<JSONObject> history = new ArrayList<>();
		JSONArray seeded = shop.optJSONArray("history");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONObject entry = seeded.optJSONObject(i);
			history.add(obj("shop_id", s(shop, "id"), "start_time", s(entry, "start_time"), "end_time", s(entry, "end_time"),
					"add_time", s(entry, "add_time"), "update_time", s(entry, "add_time"), "content", s(entry, "content"),
					"type", s(entry, "type")));
		}
		return ok(obj("description_now", s(shop, "description_now"), "shop_history", history));
	}

	private JSONObject findCollect(String memberId, String shopId) {
		for (JSONObject collect : st.where("collects", "member_id", memberId)) {
			if (s(collect, "shop_id").equals(shopId)) {
				return collect;
			}
		}
		return null;
	}

	/** mode "1" keeps the shop collect_id, "2" drops it; both may be repeated. type "2" = shop. */
	Reply collect(Request r) {
		JSONObject member = st.member(r);
		if (!r.get("type").isEmpty() && !"2".equals(r.get("type"))) {
			throw error("不支持的收藏类型");
		}
		JSONObject shop = st.byId("shops", r.get("collect_id"));
		if (shop == null) {
			throw error("商家不存在");
		}
		JSONObject collect = findCollect(s(member, "id"), s(shop, "id"));
		switch (r.get("mode")) {
			case "1":
				if (collect == null) {
					st.insert("collects", obj("member_id", s(member, "id"), "shop_id", s(shop, "id")));
				}
				return ok("收藏成功");
			case "2":
				st.table("collects").remove(collect);
				return ok("已取消收藏");
			default:
				throw error("操作类型错误");
		}
	}

	/** All of the member's favourite shops, newest first; id is the favourite's id, shop_id the shop's. */
	Reply favourites(Request r) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject collect : st.newestFirst("collects", "member_id", s(st.member(r), "id"))) {
			JSONObject shop = st.byId("shops", s(collect, "shop_id"));
			if (shop != null) {
				items.add(set(st.shopCard(shop, st.cheapest(shop)), "id", s(collect, "id"), "shop_id", s(shop, "id"),
						"shop_title", s(shop, "title")));
			}
		}
		return ok(items);
	}
}
