package stubserver;

import static stubserver.Reply.error;
import static stubserver.Reply.obj;
import static stubserver.Reply.ok;
import static stubserver.Reply.set;
import static stubserver.State.s;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Part of the stand-in for the company's HTTP server: the member's wallet (recharge orders,
 * withdrawal, bank cards, statement). A recharge order stays unpaid: no payment provider can
 * confirm it here, so the balance does not change.
 */
final class WalletHandlers {
	private final State st;

	WalletHandlers(State state) {
		this.st = state;
	}

	/** An unpaid recharge order for recharge_money; the app pays its order_num elsewhere. */
	Reply recharge(Request r) {
		JSONObject member = st.member(r);
		BigDecimal money = State.amount(r.get("recharge_money"));
		if (money == null || money.compareTo(new BigDecimal("0.01")) < 0) {
			throw error("请输入正确的充值金额");
		}
		JSONObject order = st.insert("recharges", obj("member_id", s(member, "id"), "total_price", State.money(money),
				"type", "1", "status", "0", "add_time", State.now()));
		set(order, "order_num", State.serial("CZ", order));
		return ok(obj("order_id", s(order, "id"), "shop_id", "0", "order_num", s(order, "order_num"),
				"member_id", s(member, "id"), "type", "1", "total_price", s(order, "total_price")));
	}

	private JSONObject card(Request r, JSONObject member, String idKey) {
		JSONObject card = st.byId("cards", r.get(idKey));
		if (card == null || !s(card, "member_id").equals(s(member, "id"))) {
			throw error("银行卡不存在");
		}
		return card;
	}

	private List<JSONObject> cardList(JSONObject member) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject card : st.where("cards", "member_id", s(member, "id"))) {
			items.add(obj("id", s(card, "id"), "account_user", s(card, "account_user"), "title", s(card, "title"),
					"account", s(card, "account"), "account_bank", s(card, "account_bank"), "bank_id", s(card, "bank_id")));
		}
		return items;
	}

	Reply withdrawalCards(Request r) {
		return ok(obj("cards_infos", cardList(st.member(r))));
	}

	Reply cards(Request r) {
		return ok(cardList(st.member(r)));
	}

	/** Trade password, own card, 0.01 ≤ amount ≤ balance: lowers the balance, records it pending. */
	Reply withdraw(Request r) {
		JSONObject member = st.member(r);
		JSONObject card = card(r, member, "cards_id");
		BigDecimal money = State.amount(r.get("drawals_money"));
		if (money == null) {
			throw error("请输入正确的提现金额");
		}
		if (money.compareTo(new BigDecimal("0.01")) < 0) {
			throw error("提现金额不能少于0.01元");
		}
		State.checkTradePassword(member, r.get("dealpassword"));
		BigDecimal balance = State.money(s(member, "balance"));
		if (money.compareTo(balance) > 0) {
			throw error("余额不足");
		}
		set(member, "balance", State.money(balance.subtract(money)));
		st.record(member, "3", money, "", s(card, "id"), "0", "提现到" + s(card, "title"));
		return ok("提现申请已提交");
	}

	/** Without id: the bank list. With id: changes that card, then the list. */
	Reply banksOrUpdateCard(Request r) {
		JSONObject member = st.member(r);
		if (!r.get("id").isEmpty()) {
			JSONObject card = card(r, member, "id");
			for (String key : new String[] {"account_user", "account", "account_bank"}) {
				if (!r.get(key).trim().isEmpty()) {
					set(card, key, r.get(key).trim());
				}
			}
			if (!r.get("bank_id").isEmpty()) {
				List<String> bank = bank(r);
				set(card, "bank_id", bank.get(0), "title", bank.get(1));
			}
		}
		List<JSONObject> banks = new ArrayList<>();
		for (JSONObject bank : st.table("banks")) {
			banks.add(obj("id", s(bank, "id"), "title", s(bank, "title")));
		}
		return ok(obj("bank_list", banks));
	}

	/** [id, name] of the bank bank_id. */
	private List<String> bank(Request r) {
		JSONObject bank = st.byId("banks", r.get("bank_id"));
		if (bank == null) {
			throw error("请选择银行");
		}
		return List.of(s(bank, "id"), s(bank, "title"));
	}

	Reply addCard(Request r) {
		JSONObject member = st.member(r);
		if (r.get("account_user").trim().isEmpty() || r.get("account").trim().isEmpty()) {
			throw error("请填写完整的银行卡信息");
		}
		List<String> bank = bank(r);
		st.insert("cards", obj("member_id", s(member, "id"), "account_user", r.get("account_user").trim(),
				"bank_id", bank.get(0), "title", bank.get(1), "account", r.get("account").trim(),
				"account_bank", r.get("account_bank").trim()));
		return ok("添加成功");
	}

	Reply deleteCard(Request r) {
		st.table("cards").remove(card(r, st.member(r), "id"));
		return ok("删除成功");
	}

	/** The member's statement, newest first, pages of 10 from p=1 (type "3" names the user kind, not a filter). */
	Reply records(Request r) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject record : State.page(st.newestFirst("records", "member_id", s(st.member(r), "id")), r.get("p"))) {
			items.add(obj("id", s(record, "id"), "member_id", s(record, "member_id"), "from_member_id", s(record, "from_member_id"),
					"cards_id", s(record, "cards_id"), "order_num", s(record, "order_num"), "money", s(record, "money"),
					"type", s(record, "type"), "type_text", text(s(record, "type"), "", "充值", "消费", "提现", "退款"),
					"status", s(record, "status"), "status_text", text(s(record, "status"), "处理中", "成功"),
					"recharge_type", s(record, "recharge_type"),
					"recharge_type_text", text(s(record, "recharge_type"), "余额", "支付宝", "微信"),
					"frozen", s(record, "frozen").isEmpty() ? "0" : s(record, "frozen"),
					"frozen_text", text(s(record, "frozen"), "未冻结", "已冻结"),
					"is_buy", s(record, "is_buy").isEmpty() ? "0" : s(record, "is_buy"),
					"add_time", s(record, "add_time"), "description", s(record, "description")));
		}
		return ok(obj("member_record", items));
	}

	/** texts[code], code "" counting as 0. */
	private static String text(String code, String... texts) {
		int index = State.toInt(code.isEmpty() ? "0" : code, -1);
		return index >= 0 && index < texts.length ? texts[index] : "";
	}
}
