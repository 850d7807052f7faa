package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

/**
 * Stand-in for the company's HTTP server (the app's BASE_URL), plus the Baidu translate call the
 * app makes. Serves every request class of the app's net/ package on this machine with real logic
 * on in-memory state (State, seeded from seed.json): HTTP 200 and one JSON object with "status"
 * "1"/"0" and "info". Paths are matched without their leading and trailing slashes and without
 * regard to case; GET and POST are treated alike; "apptype" is ignored.
 */
public class StubServer {
	interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private final Map<String, Handler> routes = new HashMap<>();
	private final State state = new State();
	private HttpServer server;
	private final AtomicInteger answering = new AtomicInteger();
	private volatile long lastAnswered = System.currentTimeMillis();

	public StubServer() {
		CatalogueHandlers catalogue = new CatalogueHandlers(state);
		route("AppHome/index/index", catalogue::banners);
		route("AppHome/index/topLanguage", catalogue::topLanguages);
		route("AppHome/index/recommend", catalogue::recommend);
		route("AppHome/city/app_get_city", catalogue::cities);
		route("AppHome/Classes/app_get_language", catalogue::languages);
		route("AppHome/Classes/app_get_ability", catalogue::abilities);
		route("AppHome/Classes/app_search_list", catalogue::search);
		route("Appmerchant/Shop/getShopBoundsList", catalogue::nearby);
		route("api/trans/vip/translate", catalogue::translate);

		AccountHandlers account = new AccountHandlers(state);
		route("Appusercommon/Register/registerCode", account::registerCode);
		route("Appusercommon/Forgetpassword/forgetCode", account::forgetCode);
		route("User/Register/index", account::register);
		route("Appusercommon/Login/index", account::login);
		route("Appusercommon/Login/addLoginLog", account::loginLog);
		route("User/forgetpassword/appForgetPassword", account::forgetPassword);
		route("User/forgetpassword/appForgetDealPassword", account::forgetTradePassword);
		route("Appusercommon/ChangePassword/index", account::changePassword);
		route("Appusercommon/Base/count_info", account::countInfo);
		route("AppHome/Settings/feed", account::feedback);
		route("im/index.php", account::chatAccount);
		route("Appusercommon/Message/getUserLoginInfo", account::chatUsers);

		ShopHandlers shop = new ShopHandlers(state);
		route("Appmerchant/Shop/shop_detail", shop::detail);
		route("Appmerchant/Shop/appointment_time", shop::freeTime);
		route("Appmerchant/Shop/my_goods", shop::products);
		route("Appmerchant/Shop/video_album", shop::videoAlbum);
		route("Appmerchant/Shop/evaluation", shop::evaluations);
		route("Appmerchant/Shop/information", shop::information);
		route("Appusercommon/Collect/doCollect", shop::collect);
		route("Appusercommon/Collect/app_collect_shop", shop::favourites);

		OrderHandlers order = new OrderHandlers(state);
		route("Appusercommon/Address/index", order::addresses);
		route("Appusercommon/Address/getArea", order::areas);
		route("Appusercommon/Address/update", order::saveAddress);
		route("Appusercommon/Address/detail", order::address);
		route("Appusercommon/Address/del", order::deleteAddress);
		route("AppHome/Buy/index", order::productInfo);
		route("AppHome/Buy/add_order", order::addOrder);
		route("AppHome/Buy/balance_pay", order::balancePay);
		route("Appusercommon/OrderApp/index", order::orders);
		route("Appusercommon/OrderApp/orderDetails", order::detail);
		route("Appusercommon/OrderApp/order_monery_first", order::confirmFirstPayment);
		route("Appusercommon/OrderApp/order_monery_last", order::confirmLastPayment);
		route("Appusercommon/OrderApp/app_refund", order::refund);

		WalletHandlers wallet = new WalletHandlers(state);
		route("Appusercommon/Pay/index", wallet::recharge);
		route("Appusercommon/Balance/recharge", wallet::withdrawalCards);
		route("Appusercommon/Balance/update_money_record", wallet::withdraw);
		route("Appusercommon/Balance/index", wallet::cards);
		route("Appusercommon/Balance/update", wallet::banksOrUpdateCard);
		route("Appusercommon/Balance/add", wallet::addCard);
		route("Appusercommon/Balance/del", wallet::deleteCard);
		route("Appusercommon/Balance/record", wallet::records);
	}

	private void route(String path, Handler handler) {
		routes.put(normalize(path), handler);
	}

	private static String normalize(String path) {
		return path.replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
	}

	/** Starts listening on 127.0.0.1; port 0 picks a free one. */
	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			answering.incrementAndGet();
			try {
				serve(exchange);
			} finally {
				lastAnswered = System.currentTimeMillis();
				answering.decrementAndGet();
			}
		});
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** For tests: the rows of one table of the server's state as they are now (e.g. a captcha's code). */
	public List<JSONObject> rows(String table) {
		synchronized (state) {
			return new ArrayList<>(state.table(table));
		}
	}

	/** For tests: whether no request is being answered and none was in the last millis. */
	public boolean isQuiet(long millis) {
		return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
	}

	/** For tests: runs action while the requests that come in wait to be answered until it ends. */
	public void holding(Runnable action) {
		synchronized (state) {
			action.run();
		}
	}

	/** For tests: adds a row to one table of the server's state; it gets the next id. */
	public JSONObject insert(String table, JSONObject row) {
		synchronized (state) {
			return state.insert(table, row);
		}
	}

	/** The base URL the app's requests go to, with its trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request(exchange.getRequestMethod(), normalize(exchange.getRequestURI().getPath()),
					exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
					exchange.getRequestBody().readAllBytes());
			Handler handler = routes.get(request.path);
			synchronized (state) {
				reply = handler == null ? Reply.fail(404, "接口不存在: " + request.path) : handler.handle(request);
			}
		} catch (Reply.Fail fail) {
			reply = Reply.fail(fail.code, fail.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.fail(500, "服务器错误: " + e);
		}
		byte[] body = reply.body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply.code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs the server for manual use: java stubserver.StubServer [port] (default 8080). */
	public static void main(String[] args) throws IOException {
		StubServer stubServer = new StubServer();
		stubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server at " + stubServer.url());
	}
}
