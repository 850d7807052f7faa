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
import java.util.Locale;

import org.json.JSONObject;

/**
 * Part of the stand-in for the company's HTTP server: home page and catalogue (banners, languages,
 * skills, cities, merchant search and nearby merchants), and the stand-in for Baidu's translate
 * call, which answers in Baidu's shape with a marked copy of the text (no machine translation here).
 */
final class CatalogueHandlers {
	private static final double NEARBY_KM = 50;

	private final State st;

	CatalogueHandlers(State state) {
		this.st = state;
	}

	Reply banners(Request r) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject banner : st.table("banners")) {
			items.add(obj("id", s(banner, "id"), "image", s(banner, "image"), "url", s(banner, "url")));
		}
		return ok(items);
	}

	Reply topLanguages(Request r) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject language : st.where("languages", "top", "1")) {
			items.add(obj("id", s(language, "id"), "cover", s(language, "cover"), "language_class", s(language, "title")));
		}
		return ok(items);
	}

	Reply recommend(Request r) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject shop : st.where("shops", "recommend", "1")) {
			items.add(set(st.shopCard(shop, st.cheapest(shop)), "name", s(shop, "title"),
					"total_time", s(shop, "total_translate_time"), "total_num", s(shop, "total_translate_num")));
		}
		return ok(items);
	}

	Reply cities(Request r) {
		return idsAndTitles(st.table("cities"));
	}

	Reply languages(Request r) {
		return idsAndTitles(st.table("languages"));
	}

	/** Children of pid ("" = the top level); [] when the node has none. */
	Reply abilities(Request r) {
		String pid = r.get("pid").isEmpty() ? "0" : r.get("pid");
		return idsAndTitles(st.where("abilities", "pid", pid));
	}

	private static Reply idsAndTitles(List<JSONObject> rows) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject row : rows) {
			items.add(obj("id", s(row, "id"), "title", s(row, "title")));
		}
		return ok(items);
	}

	/**
	 * Shops filtered by type, title keywords and area (province, city or district), and by the
	 * products they sell (language pair, skill, price range, 0 for no bound); min_price is the cheapest matching
	 * product. order: "1" price rising, "2" price falling, "3" years of practice, "4" number of
	 * jobs, else by id. Pages of 10 from p=1.
	 */
	Reply search(Request r) {
		String from = r.get("language_id"), to = r.get("to_language_id"), ability = r.get("ability_id");
		String type = r.get("type"), area = r.get("area_id"), keywords = r.get("keywords").trim().toLowerCase(Locale.ROOT);
		BigDecimal min = unlessZero(State.amount(r.get("min_price"))), max = unlessZero(State.amount(r.get("max_price")));
		boolean byProduct = !from.isEmpty() || !to.isEmpty() || !ability.isEmpty() || min != null || max != null;
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject shop : st.table("shops")) {
			if (!type.isEmpty() && !type.equals(s(shop, "type"))
					|| !keywords.isEmpty() && !s(shop, "title").toLowerCase(Locale.ROOT).contains(keywords)
					|| !area.isEmpty() && st.areaPath(s(shop, "area_id")).stream().noneMatch(a -> s(a, "id").equals(area))) {
				continue;
			}
			BigDecimal cheapest = null;
			for (JSONObject product : st.where("products", "shop_id", s(shop, "id"))) {
				BigDecimal price = State.money(s(product, "price"));
				if ((from.isEmpty() || from.equals(s(product, "language_id")))
						&& (to.isEmpty() || to.equals(s(product, "to_language_id")))
						&& (ability.isEmpty() || list(product, "ability_ids").stream().anyMatch(id -> st.abilityUnder(id, ability)))
						&& (min == null || price.compareTo(min) >= 0) && (max == null || price.compareTo(max) <= 0)
						&& (cheapest == null || price.compareTo(cheapest) < 0)) {
					cheapest = price;
				}
			}
			if (cheapest != null || !byProduct) {
				hits.add(set(st.shopCard(shop, cheapest == null ? "" : State.money(cheapest)), "title", s(shop, "title"),
						"good_at_text", String.join(",", st.titles("languages", list(shop, "good_at")))));
			}
		}
		Comparator<JSONObject> price = Comparator.comparing(card -> State.money(s(card, "min_price")));
		switch (r.get("order")) {
			case "1": hits.sort(price); break;
			case "2": hits.sort(price.reversed()); break;
			case "3": hits.sort(Comparator.comparingInt((JSONObject card) -> State.toInt(s(card, "translate_year"), 0)).reversed()); break;
			case "4": hits.sort(Comparator.comparingInt((JSONObject card) -> State.toInt(s(card, "total_translate_num"), 0)).reversed()); break;
			default: break;
		}
		return ok(State.page(hits, r.get("p")));
	}

	/** The app sends 0 (its "category_by_other_price_default") for a price bound left empty. */
	private static BigDecimal unlessZero(BigDecimal price) {
		return price == null || price.signum() == 0 ? null : price;
	}

	/** Shops within 50 km of be_y (latitude) / be_x (longitude), nearest first, under "results". */
	Reply nearby(Request r) {
		double latitude, longitude;
		try {
			latitude = Double.parseDouble(r.get("be_y"));
			longitude = Double.parseDouble(r.get("be_x"));
		} catch (NumberFormatException e) {
			throw error("缺少位置信息");
		}
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject shop : st.table("shops")) {
			double km = distanceKm(latitude, longitude, Double.parseDouble(s(shop, "be_y")), Double.parseDouble(s(shop, "be_x")));
			if (km <= NEARBY_KM) {
				hits.add(set(st.shopCard(shop, st.cheapest(shop)), "shop_id", s(shop, "id"), "title", s(shop, "title"),
						"be_y", s(shop, "be_y"), "be_x", s(shop, "be_x"), "distance", String.valueOf(Math.round(km * 1000))));
			}
		}
		hits.sort(Comparator.comparingLong(card -> Long.parseLong(s(card, "distance"))));
		return Reply.okWith("results", hits);
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Baidu's shape: one trans_result per line of q, dst = "[to] " + the line; from "auto" is detected. */
	Reply translate(Request r) {
		String q = r.get("q"), to = r.get("to"), from = r.get("from");
		if (q.trim().isEmpty() || to.isEmpty() || "auto".equals(to)) {
			return Reply.raw(obj("error_code", "54000", "error_msg", "PARAM_FROM_TO_OR_Q_EMPTY"));
		}
		if (from.isEmpty() || "auto".equals(from)) {
			from = q.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh" : "en";
		}
		List<JSONObject> results = new ArrayList<>();
		for (String line : q.split("\n")) {
			results.add(obj("src", line, "dst", "[" + to + "] " + line));
		}
		return Reply.raw(obj("from", from, "to", to, "trans_result", results));
	}
}
