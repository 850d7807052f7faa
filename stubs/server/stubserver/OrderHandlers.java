/*
 * Each handler gets the member through State.member and, for addresses and orders, refuses rows
 * whose member_id is not that member's id. It then reads or changes rows of the shared State. In
 * this file, addOrder creates orders in state 1 and balancePay moves them from 1 to 2. The confirm
 * and refund handlers go through move, which allows only the fixed set of source states each
 * caller passes.
 */
package stubserver;

import static stubserver.Reply.error;
import static stubserver.Reply.obj;
import static stubserver.Reply.ok;
import static stubserver.Reply.set;
import static stubserver.State.list;
import static stubserver.State.s;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Part of the stand-in for the company's HTTP server: the member's addresses and the area tree,
 * buying (product info, new order, balance payment) and the orders with their state changes.
 * Order states: 1 unpaid, 2 paid, 6/9/10 first payment to confirm, 7/11 last payment to confirm,
 * 3 to review, 8 done, 4 refund asked, 5 refunded, 0 cancelled.
 */
final class OrderHandlers {
	private static final String[] STATUS_TEXTS = {"已取消", "待付款", "已付款", "待评价", "退款中", "已退款",
			"待确认首款", "待确认尾款", "已完成", "翻译中", "首稿已交付", "终稿已交付"};
	/** Order-list filter codes of the app's tabs and the states each one shows. */
	private static final Map<String, Set<String>> FILTERS = Map.of("7", Set.of("1"), "2", Set.of("2"),
			"3", Set.of("6", "7", "9", "10", "11"), "4", Set.of("3", "8"), "5", Set.of("4", "5"));

	private final State st;

	OrderHandlers(State state) {
		this.st = state;
	}

	// ---- addresses

	/** Default address first; pages of 10 (p in the query). */
	Reply addresses(Request r) {
		List<JSONObject> rows = st.where("addresses", "member_id", s(st.member(r), "id"));
		rows.sort(Comparator.comparing((JSONObject a) -> !"1".equals(s(a, "default_address"))));
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject address : State.page(rows, r.get("p"))) {
			items.add(obj("id", s(address, "id"), "default_address", s(address, "default_address"), "title", s(address, "title"),
					"username", s(address, "username"), "phone_number", s(address, "phone_number"),
					"detailed_address", s(address, "detailed_address"), "postal_code", s(address, "postal_code"),
					"province", s(address, "province"), "city", s(address, "city"), "district", s(address, "district"),
					"new_address", st.areaText(s(address, "district"))));
		}
		return ok(items);
	}

	/** Children of id ("0" = the provinces). */
	Reply areas(Request r) {
		String id = r.get("id").isEmpty() ? "0" : r.get("id");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject area : st.where("areas", "pid", id)) {
			items.add(obj("id", s(area, "id"), "title", s(area, "title")));
		}
		return ok(items);
	}

	/** Adds (no id) or changes (id) an address; province and city follow from the district. */
	Reply saveAddress(Request r) {
		JSONObject member = st.member(r, true);
		List<JSONObject> path = st.areaPath(r.get("district"));
		if (r.get("username").trim().isEmpty() || r.get("phone_number").trim().isEmpty() || r.get("detailed_address").trim().isEmpty()) {
			throw error("请填写完整的地址信息");
		}
		if (path.size() != 3) {
			throw error("请选择所在地区");
		}
		JSONObject address = new JSONObject();
		if (!r.get("id").isEmpty()) {
			address = st.byId("addresses", r.get("id"));
			if (address == null || !s(address, "member_id").equals(s(member, "id"))) {
				throw error("地址不存在");
			}
		}
		set(address, "member_id", s(member, "id"), "title", r.get("title"), "username", r.get("username"),
				"phone_number", r.get("phone_number"), "detailed_address", r.get("detailed_address"),
				"postal_code", r.get("postal_code"), "province", s(path.get(0), "id"), "city", s(path.get(1), "id"),
				"district", s(path.get(2), "id"), "default_address", "1".equals(r.get("default_address")) ? "1" : "0");
		if ("1".equals(r.get("default_address"))) {
			for (JSONObject other : st.where("addresses", "member_id", s(member, "id"))) {
				set(other, "default_address", "0");
			}
			set(address, "default_address", "1");
		}
		if (r.get("id").isEmpty()) {
			st.insert("addresses", address);
			return ok("添加成功");
		}
		return ok("修改成功");
	}

	/** One of the member's addresses, with the ids and titles of its province, city and district. */
	Reply address(Request r) {
		JSONObject address = ownAddress(r);
		List<JSONObject> path = st.areaPath(s(address, "district"));
		JSONObject info = obj("id", s(address, "id"), "title", s(address, "title"), "username", s(address, "username"),
				"phone_number", s(address, "phone_number"), "detailed_address", s(address, "detailed_address"),
				"postal_code", s(address, "postal_code"), "default_address", s(address, "default_address"));
		String[] levels = {"province", "city", "district"};
		for (int i = 0; i < levels.length && i < path.size(); i++) {
			set(info, levels[i], s(path.get(i), "id"), levels[i] + "_title", s(path.get(i), "title"));
		}
		return ok(info);
	}

	Reply deleteAddress(Request r) {
		st.table("addresses").remove(ownAddress(r));
		return ok("删除成功");
	}

	private JSONObject ownAddress(Request r) {
		JSONObject member = st.member(r);
		JSONObject address = st.byId("addresses", r.get("id"));
		if (address == null || !s(address, "member_id").equals(s(member, "id"))) {
			throw error("地址不存在");
		}
		return address;
	}

	private String fullAddress(JSONObject address) {
		return st.areaText(s(address, "district")) + " " + s(address, "detailed_address");
	}

	// ---- buying

	private JSONObject product(String id) {
		JSONObject product = st.byId("products", id);
		if (product == null) {
			throw error("产品不存在");
		}
		return product;
	}

	private List<JSONObject> idsAndTitles(String table, List<String> ids) {
		List<JSONObject> items = new ArrayList<>();
		for (String id : ids) {
			items.add(obj("id", id, "title", st.title(table, id)));
		}
		return items;
	}

	/** The product to buy, and the member's addresses for the invoice. */
	Reply productInfo(Request r) {
		JSONObject member = st.member(r);
		JSONObject product = product(r.get("product_id"));
		List<JSONObject> addresses = new ArrayList<>();
		for (JSONObject address : st.where("addresses", "member_id", s(member, "id"))) {
			addresses.add(obj("id", s(address, "id"), "full_address", fullAddress(address)));
		}
		return ok(obj("product_info", obj("id", s(product, "id"), "shop_id", s(product, "shop_id"),
				"language_id", s(product, "language_id"), "language_id_text", st.title("languages", s(product, "language_id")),
				"to_language_id", s(product, "to_language_id"), "to_language_id_text", st.title("languages", s(product, "to_language_id")),
				"type", s(product, "type"), "type_text", State.typeText(s(product, "type")), "price", s(product, "price"),
				"unit", s(product, "unit"), "ability_id_arr", idsAndTitles("abilities", list(product, "ability_ids")),
				"industry_id_arr", idsAndTitles("industries", list(product, "industry_ids"))), "address", addresses));
	}

	/** A new unpaid order (state 1): total = price × qty; file names from save_path or the parts. */
	Reply addOrder(Request r) {
		JSONObject member = st.member(r);
		JSONObject product = product(r.get("product_id"));
		if (!r.get("shop_id").isEmpty() && !r.get("shop_id").equals(s(product, "shop_id"))) {
			throw error("产品不属于该商家");
		}
		int qty = State.toInt(r.get("qty"), 0);
		if (qty < 1) {
			throw error("请填写正确的数量");
		}
		boolean invoice = "1".equals(r.get("need_invoice"));
		JSONObject address = st.byId("addresses", r.get("address_id"));
		if (invoice && (address == null || !s(address, "member_id").equals(s(member, "id")))) {
			throw error("请选择发票邮寄地址");
		}
		List<String> names = r.all("save_path");
		if (names.isEmpty()) {
			names = new ArrayList<>(r.files.values());
		}
		JSONObject order = st.insert("orders", obj("member_id", s(member, "id"), "shop_id", s(product, "shop_id"),
				"product_id", s(product, "id"), "qty", String.valueOf(qty),
				"total_price", State.money(State.money(s(product, "price")).multiply(BigDecimal.valueOf(qty))),
				"order_status", "1", "description", r.get("description"), "add_time", State.now(), "pay_time", "", "pay_type", "",
				"expected_start_time", r.get("expected_start_time"), "expected_end_time", r.get("expected_end_time"),
				"need_invoice", invoice ? "1" : "0", "invoice", r.get("invoice"), "address_id", invoice ? s(address, "id") : "",
				"home_member_tel", r.get("home_member_tel"), "language_sbt", r.get("language_sbt"),
				"ability_id", r.get("ability_id"), "ability_other", r.get("ability_other"),
				"industry_id", r.get("industry_id"), "industry_other", r.get("industry_other"),
				"service_time", r.get("service_time"), "area", r.get("area"), "addpath", r.get("addpath"), "area_detail", r.get("area_detail")));
		List<JSONObject> files = new ArrayList<>();
		for (String name : names) {
			files.add(obj("save_path", "/Uploads/order/" + s(order, "id") + "/" + name, "title", name));
		}
		set(order, "order_num", State.serial("NB", order), "files", files);
		return ok(obj("order_result", obj("order_id", s(order, "id"), "order_num", s(order, "order_num"),
				"language_id", s(product, "language_id"), "to_language_id", s(product, "to_language_id"),
				"expected_start_time", s(order, "expected_start_time"), "expected_end_time", s(order, "expected_end_time"),
				"qty", s(order, "qty"), "total_price", s(order, "total_price"), "description", s(order, "description"),
				"is_need_invoice", s(order, "need_invoice"))));
	}

	/** Pays an unpaid order of the member from the balance: trade password, state 1, enough money. */
	Reply balancePay(Request r) {
		JSONObject member = st.member(r);
		JSONObject order = order(r, member);
		State.checkTradePassword(member, r.get("dealpassword"));
		if (!"1".equals(s(order, "order_status"))) {
			throw error("订单当前状态不能支付");
		}
		BigDecimal total = State.money(s(order, "total_price")), balance = State.money(s(member, "balance"));
		if (balance.compareTo(total) < 0) {
			throw error("余额不足");
		}
		set(member, "balance", State.money(balance.subtract(total)));
		st.record(member, "2", total, s(order, "order_num"), "", "1", "订单余额支付");
		set(order, "order_status", "2", "pay_time", State.now(), "pay_type", "0");
		return ok("支付成功");
	}

	// ---- orders

	private JSONObject order(Request r, JSONObject member) {
		JSONObject order = st.byId("orders", r.get("order_id"));
		if (order == null || !s(order, "member_id").equals(s(member, "id"))) {
			throw error("订单不存在");
		}
		return order;
	}

	private static String statusText(String status) {
		int code = State.toInt(status, -1);
		return code >= 0 && code < STATUS_TEXTS.length ? STATUS_TEXTS[code] : "";
	}

	/** The titles joined with commas, or "false" when there are none (the list shows no row then). */
	private String titlesOrFalse(String table, List<String> ids) {
		List<String> titles = st.titles(table, ids);
		return titles.isEmpty() ? "false" : String.join(",", titles);
	}

	/** Newest first, filtered by the tab code status (-1 or unknown = all); p < 1 counts as 1. */
	Reply orders(Request r) {
		Set<String> states = FILTERS.get(r.get("status"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject order : st.newestFirst("orders", "member_id", s(st.member(r), "id"))) {
			if (states == null || states.contains(s(order, "order_status"))) {
				rows.add(order);
			}
		}
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject order : State.page(rows, r.get("p"))) {
			JSONObject product = st.byId("products", s(order, "product_id"));
			JSONObject shop = st.byId("shops", s(order, "shop_id"));
			items.add(obj("order_id", s(order, "id"), "order_num", s(order, "order_num"), "description", s(order, "description"),
					"shop_id", s(shop, "id"), "shop_title", s(shop, "title"), "shop_logo", s(shop, "logo"), "qty", s(order, "qty"),
					"product_id", s(product, "id"), "product_ability_id_text", titlesOrFalse("abilities", list(product, "ability_ids")),
					"product_industry_id_text", titlesOrFalse("industries", list(product, "industry_ids")),
					"product_level_id_text", s(product, "level"),
					"product_language_id_text", st.title("languages", s(product, "language_id")),
					"product_to_language_id_text", st.title("languages", s(product, "to_language_id")),
					"product_type", s(product, "type"), "product_type_text", State.typeText(s(product, "type")),
					"product_price", s(product, "price"), "order_status", s(order, "order_status"),
					"order_status_text", statusText(s(order, "order_status")), "add_time", s(order, "add_time"),
					"total_price", s(order, "total_price")));
		}
		return ok(obj("orders_list", items));
	}

	/** address_data.area_text: the invoice address, else the interpreting place. */
	Reply detail(Request r) {
		JSONObject order = order(r, st.member(r));
		JSONObject product = st.byId("products", s(order, "product_id"));
		JSONObject address = st.byId("addresses", s(order, "address_id"));
		String place = address != null ? fullAddress(address)
				: (st.areaText(s(order, "area")) + " " + s(order, "area_detail")).trim();
		return ok(obj("order_details", obj("order_id", s(order, "id"), "order_num", s(order, "order_num"),
				"order_status", s(order, "order_status"), "order_status_text", statusText(s(order, "order_status")),
				"total_price", s(order, "total_price"), "shop_id", s(order, "shop_id"),
				"product_language_id", s(product, "language_id"), "product_language_id_text", st.title("languages", s(product, "language_id")),
				"product_to_language_id", s(product, "to_language_id"),
				"product_to_language_id_text", st.title("languages", s(product, "to_language_id")),
				"product_type", s(product, "type"), "product_type_text", State.typeText(s(product, "type")),
				"product_price", s(product, "price"), "qty", s(order, "qty"), "add_time", s(order, "add_time"),
				"pay_time", s(order, "pay_time"), "pay_type", s(order, "pay_type"), "unit", s(product, "unit"),
				"unit_text", s(product, "unit"), "is_need_invoice", s(order, "need_invoice"), "invoice", s(order, "invoice"),
				"address_data", obj("area_text", place), "save_path", order.has("files") ? order.optJSONArray("files") : List.of(),
				"description", s(order, "description"))));
	}

	private Reply move(Request r, Set<String> from, String to, String done) {
		JSONObject order = order(r, st.member(r));
		if (!from.contains(s(order, "order_status"))) {
			throw error("订单当前状态不能进行此操作");
		}
		set(order, "order_status", to);
		return ok(done);
	}

	Reply confirmFirstPayment(Request r) {
		return move(r, Set.of("2", "6", "9", "10"), "7", "确认成功");
	}

	Reply confirmLastPayment(Request r) {
		return move(r, Set.of("7", "11"), "3", "确认成功");
	}

	/** Keeps the chosen reasons (reason[0..n]) and the text; the order waits for the refund (4). */
	Reply refund(Request r) {
		Reply reply = move(r, Set.of("2", "6", "7", "9", "10", "11"), "4", "退款申请已提交");
		set(st.byId("orders", r.get("order_id")), "refund_reason", r.all("reason"), "refund_content", r.get("content"),
				"refund_type", r.get("type"));
		return reply;
	}
}
