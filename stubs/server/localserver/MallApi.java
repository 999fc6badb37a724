package localserver;

/*
 * Stand-in for the mall API server (not the real one), part of LocalServer. Routes are the URL
 * paths the app builds from AppConstants.ApiUrls; answers use data2.ApiResponse's envelope. It
 * works on the data files markets.json, deals.json, square.json, campaigns.json, kfc.json and
 * groupbuys.json: it filters by city, market, anchor, direction and count, sends the market
 * changes made since a DataVersion, and keeps what is posted to the message board (in memory).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallavik.mall.system.AppConstants.ApiUrls;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MallApi {

	/** Page size of the message board list. */
	static final int SQUARE_PAGE = 30;

	private final LocalServer server;
	private final JSONArray cities;
	private final JSONArray deals;
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private final JSONArray campaigns;
	private final JSONObject kfc;
	private final JSONArray groupBuys;

	MallApi(LocalServer server) throws IOException {
		this.server = server;
		try {
			cities = new JSONObject(server.readData("markets.json")).getJSONArray("cities");
			deals = new JSONArray(server.readData("deals.json"));
			JSONArray square = new JSONArray(server.readData("square.json"));
			for (int i = 0; i < square.length(); i++) {
				posts.add(square.getJSONObject(i));
			}
			campaigns = new JSONArray(server.readData("campaigns.json"));
			kfc = new JSONObject(server.readData("kfc.json"));
			groupBuys = new JSONArray(server.readData("groupbuys.json"));
		} catch (JSONException e) {
			throw new IOException("bad data file: " + e.getMessage(), e);
		}
	}

	interface Route {
		/** The data of a success, or an Answer. */
		Object answer(JSONObject request) throws Exception;
	}

	/** A whole answer (data plus top-level keys), or a failure. */
	static final class Answer {
		final boolean success;
		final String message;
		final Object data;
		final Map<String, String> top = new HashMap<String, String>();

		Answer(boolean success, String message, Object data) {
			this.success = success;
			this.message = message;
			this.data = data;
		}
	}

	/** data2.ApiResponse's envelope: {"success", "data", "message"} (plus top-level keys). */
	static final class Envelope {
		static JSONObject make(boolean success, String message, Object data) throws JSONException {
			JSONObject envelope = new JSONObject().put("success", success);
			if (data != null) envelope.put("data", data);
			if (!message.isEmpty()) envelope.put("message", message);
			return envelope;
		}
	}

	static Answer fail(String message) {
		return new Answer(false, message, null);
	}

	void register(HttpServer http) {
		route(http, "/public/app/" + ApiUrls.marketDataPath, this::marketSync);
		route(http, URI.create(ApiUrls.discountUrl).getPath(), this::dailyDeals);
		route(http, "/public/app/" + ApiUrls.discussionRequestPath, this::squareList);
		route(http, "/public/app/" + ApiUrls.discussionMarkPath, this::squareBadge);
		route(http, URI.create(ApiUrls.weiboMarkUrl).getPath(), this::campaignBadge);
		route(http, "/public/app/" + ApiUrls.kfcModelPath, this::kfcModels);
		route(http, ApiUrls.tuanGouPath, this::groupBuys);
		http.createContext("/public/app/" + ApiUrls.discussionUploadPath, exchange -> {
			if (!exact(exchange, "/public/app/" + ApiUrls.discussionUploadPath)) return;
			reply(exchange, 200, squarePost(exchange));
		});
	}

	private void route(HttpServer http, String path, Route route) {
		http.createContext(path, exchange -> {
			if (!exact(exchange, path)) return;
			JSONObject request;
			try {
				request = new JSONObject(new String(LocalServer.readBody(exchange), StandardCharsets.UTF_8));
			} catch (JSONException e) {
				reply(exchange, 400, fail("request body is not a JSON object"));
				return;
			}
			Object result;
			try {
				synchronized (this) {
					result = route.answer(request);
				}
			} catch (Exception e) {
				result = fail("server error: " + e);
			}
			reply(exchange, 200, result instanceof Answer ? (Answer) result : new Answer(true, "", result));
		});
	}

	/** Contexts match by prefix: anything longer than the route is not found. */
	private static boolean exact(HttpExchange exchange, String path) throws IOException {
		if (exchange.getRequestURI().getPath().equals(path) && "POST".equals(exchange.getRequestMethod())) {
			return true;
		}
		LocalServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		return false;
	}

	private static void reply(HttpExchange exchange, int status, Answer answer) throws IOException {
		try {
			JSONObject envelope = Envelope.make(answer.success, answer.message, answer.data);
			for (Map.Entry<String, String> entry : answer.top.entrySet()) {
				envelope.put(entry.getKey(), entry.getValue());
			}
			LocalServer.send(exchange, status, "application/json; charset=UTF-8",
					envelope.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	// ---- versions, anchors -------------------------------------------------------------

	/** Compares versions, times and ids: numerically when both are digits, else as text. */
	static int compare(String a, String b) {
		if (a.matches("\\d+") && b.matches("\\d+")) {
			return new BigInteger(a).compareTo(new BigInteger(b));
		}
		return a.compareTo(b);
	}

	private static boolean newer(JSONObject o, String key, String version) {
		String value = o.optString(key);
		return !value.isEmpty() && compare(value, version) > 0;
	}

	private static String max(String a, String b) {
		return b.isEmpty() || compare(a, b) >= 0 ? a : b;
	}

	/**
	 * The items (newest first by key) after the anchor in the given direction: "1" newer than it,
	 * "0" older than it; no anchor ("0" or empty) gives the newest.
	 */
	static JSONArray page(List<JSONObject> items, String key, String anchor, String direction, int count) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(items);
		sorted.sort((x, y) -> compare(y.optString(key), x.optString(key)));
		boolean noAnchor = anchor.isEmpty() || "0".equals(anchor);
		JSONArray out = new JSONArray();
		for (JSONObject item : sorted) {
			if (out.length() >= count) break;
			int c = compare(item.optString(key), anchor);
			if (noAnchor || ("1".equals(direction) ? c > 0 : c < 0)) {
				out.put(item);
			}
		}
		return out;
	}

	// ---- routes ----------------------------------------------------------------------------

	private static final String[] MARKET_KEYS = { "marketId", "marketUrl", "marketName", "coordinate",
			"marketPoiid", "outdoorMapId", "marketAbbreviation", "melridexMapId" };
	private static final String[] SHOP_KEYS = { "shopId", "name", "type", "url", "shopFlag", "floor",
			"shopRecommendUrl", "filmUrl" };

	/** Markets and shops of the city added, changed or deleted after the DataVersion sent. */
	private Object marketSync(JSONObject request) throws JSONException {
		String cityCode = request.optString("CityCode");
		if (cityCode.isEmpty()) return fail("CityCode missing");
		String since = request.optString("DataVersion", "0");
		String latest = since;
		JSONArray out = new JSONArray();
		JSONObject city = cityByCode(cityCode);
		JSONArray markets = city == null ? new JSONArray() : city.getJSONArray("markets");
		for (int i = 0; i < markets.length(); i++) {
			JSONObject market = markets.getJSONObject(i);
			latest = max(latest, market.optString("since"));
			latest = max(latest, market.optString("changed"));
			latest = max(latest, market.optString("deleted"));
			boolean known = !newer(market, "since", since);
			JSONObject entry = new JSONObject();
			for (String key : MARKET_KEYS) {
				entry.put(key, market.optString(key));
			}
			if (!market.optString("deleted").isEmpty()) {
				if (known && newer(market, "deleted", since)) {
					entry.put("state", "delete");
					out.put(entry);
				}
				continue;
			}
			JSONArray add = new JSONArray(), update = new JSONArray(), delete = new JSONArray();
			JSONArray shops = market.optJSONArray("shops");
			for (int k = 0; shops != null && k < shops.length(); k++) {
				JSONObject shop = shops.getJSONObject(k);
				latest = max(latest, shop.optString("since"));
				latest = max(latest, shop.optString("changed"));
				latest = max(latest, shop.optString("deleted"));
				boolean shopKnown = !newer(shop, "since", since);
				if (!shop.optString("deleted").isEmpty()) {
					if (shopKnown && newer(shop, "deleted", since)) {
						delete.put(new JSONObject().put("shopId", shop.optString("shopId")));
					}
				} else if (!shopKnown) {
					add.put(shopFields(shop));
				} else if (newer(shop, "changed", since)) {
					update.put(shopFields(shop));
				}
			}
			if (!known || newer(market, "changed", since) || add.length() + update.length() + delete.length() > 0) {
				entry.put("state", known ? "update" : "add");
				entry.put("add", add).put("update", update).put("delete", delete);
				out.put(entry);
			}
		}
		return new JSONObject().put("DataVersion", latest).put("Markets", out);
	}

	private static JSONObject shopFields(JSONObject shop) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : SHOP_KEYS) {
			if (shop.has(key)) out.put(key, shop.getString(key));
		}
		return out;
	}

	private JSONObject cityByCode(String cityCode) throws JSONException {
		for (int i = 0; i < cities.length(); i++) {
			if (cityCode.equals(cities.getJSONObject(i).optString("cityCode"))) return cities.getJSONObject(i);
		}
		return null;
	}

	/** The city (by name; "北京市" matches "北京") of a market id, or null. */
	private String cityNameOfMarket(String marketId) throws JSONException {
		for (int i = 0; i < cities.length(); i++) {
			JSONArray markets = cities.getJSONObject(i).getJSONArray("markets");
			for (int j = 0; j < markets.length(); j++) {
				if (marketId.equals(markets.getJSONObject(j).optString("marketId"))) {
					return cities.getJSONObject(i).optString("cityName");
				}
			}
		}
		return null;
	}

	/** Daily deals of the malls of a city, newest first, paged by releaseTime. */
	private Object dailyDeals(JSONObject request) throws JSONException {
		String city = request.optString("city");
		if (city.isEmpty()) return fail("city missing");
		int count;
		try {
			count = Integer.parseInt(request.optString("count", "20"));
		} catch (NumberFormatException e) {
			return fail("bad count");
		}
		List<JSONObject> ofCity = new ArrayList<JSONObject>();
		for (int i = 0; i < deals.length(); i++) {
			String name = cityNameOfMarket(deals.getJSONObject(i).optString("marketKey"));
			if (name != null && !name.isEmpty() && city.startsWith(name)) ofCity.add(deals.getJSONObject(i));
		}
		JSONArray content = page(ofCity, "releaseTime", request.optString("releaseTime", "0"),
				request.optString("direction", "0"), count);
		return new JSONObject().put("content", content);
	}

	private List<JSONObject> postsOf(String marketKey) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject post : posts) {
			if (marketKey.equals(post.optString("marketKey"))) out.add(post);
		}
		return out;
	}

	/** Message board posts of a market, newest first, paged by discussionId. */
	private Object squareList(JSONObject request) throws JSONException {
		String marketKey = request.optString("marketKey");
		if (marketKey.isEmpty()) return fail("marketKey missing");
		JSONArray page = page(postsOf(marketKey), "discussionId", request.optString("discussionId", "0"),
				request.optString("direction", "0"), SQUARE_PAGE);
		return new JSONObject().put("SquareData", page);
	}

	/** "1" when the market has posts newer than the discussionId sent. */
	private Object squareBadge(JSONObject request) throws JSONException {
		String marketKey = request.optString("marketKey");
		if (marketKey.isEmpty()) return fail("marketKey missing");
		String last = request.optString("discussionId", "0");
		boolean newer = false;
		for (JSONObject post : postsOf(marketKey)) {
			newer |= compare(post.optString("discussionId"), last.isEmpty() ? "0" : last) > 0;
		}
		return new JSONObject().put("result", newer ? "1" : "0");
	}

	/** "1" when the market has a campaign published after lastTime (milliseconds). */
	private Object campaignBadge(JSONObject request) throws JSONException {
		String marketKey = request.optString("marketKey");
		if (marketKey.isEmpty()) return fail("marketKey missing");
		String last = request.optString("lastTime", "0");
		boolean newer = false;
		for (int i = 0; i < campaigns.length(); i++) {
			JSONObject campaign = campaigns.getJSONObject(i);
			newer |= marketKey.equals(campaign.optString("marketKey")) && newer(campaign, "publishTime", last);
		}
		return new JSONObject().put("result", newer ? "1" : "0");
	}

	/** The menu models of a brand flag (KFC, MCD). */
	private Object kfcModels(JSONObject request) {
		String flag = request.optString("KfcMdlFlag");
		if (flag.isEmpty()) return fail("KfcMdlFlag missing");
		JSONArray models = kfc.optJSONArray(flag);
		return models == null ? new JSONArray() : models;
	}

	/** The group buys of a shop in a city (and mall, where the data names one). */
	private Object groupBuys(JSONObject request) throws JSONException {
		String cityCode = request.optString("CityCode");
		String shopName = request.optString("ShopName");
		if (cityCode.isEmpty() || shopName.isEmpty()) return fail("CityCode or ShopName missing");
		String marketName = request.optString("MarketName");
		for (int i = 0; i < groupBuys.length(); i++) {
			JSONObject shop = groupBuys.getJSONObject(i);
			String mall = shop.optString("marketName");
			if (cityCode.equals(shop.optString("cityCode")) && shopName.equals(shop.optString("shopName"))
					&& (mall.isEmpty() || mall.equals(marketName))) {
				Answer answer = new Answer(true, "", shop.getJSONArray("deals"));
				for (String key : new String[] { "recommendUrl", "dianpingUrl", "tel", "shopType", "capitaPer" }) {
					answer.top.put(key, shop.optString(key));
				}
				return answer;
			}
		}
		Answer none = new Answer(true, "", new JSONArray());
		none.top.put("recommendUrl", "0");
		return none;
	}

	/**
	 * A post: form or multipart, part "data" = {"marketKey","content"}, optional "MD5Hash" and
	 * file "photo". result "1" when kept, "2" when refused (no market or text, photo not matching
	 * its MD5).
	 */
	private Answer squarePost(HttpExchange exchange) throws IOException {
		try {
			Map<String, byte[]> parts = Form.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
					LocalServer.readBody(exchange));
			byte[] data = parts.get("data");
			JSONObject post = data == null ? new JSONObject() : new JSONObject(new String(data, StandardCharsets.UTF_8));
			String marketKey = post.optString("marketKey");
			String content = post.optString("content");
			byte[] photo = parts.get("photo");
			String result = "1";
			if (marketKey.isEmpty() || content.trim().isEmpty()) {
				result = "2";
			} else if (photo != null && parts.get("MD5Hash") != null
					&& !LocalServer.md5(photo).equalsIgnoreCase(new String(parts.get("MD5Hash"), StandardCharsets.UTF_8).trim())) {
				result = "2";
			}
			if ("1".equals(result)) {
				synchronized (this) {
					String id = "0";
					for (JSONObject p : posts) id = max(id, p.optString("discussionId"));
					id = new BigInteger(id).add(BigInteger.ONE).toString();
					String picture = photo == null ? "" : server.putUpload(id + ".jpg", photo);
					posts.add(new JSONObject().put("discussionId", id).put("marketKey", marketKey)
							.put("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
							.put("content", content).put("pictures", picture));
				}
			}
			return new Answer(true, "", new JSONObject().put("result", result));
		} catch (JSONException e) {
			return new Answer(true, "", jsonResult("2"));
		}
	}

	private static JSONObject jsonResult(String result) {
		try {
			return new JSONObject().put("result", result);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads url-encoded and multipart/form-data bodies into name -> bytes. */
	static final class Form {
		static Map<String, byte[]> parse(String contentType, byte[] body) throws IOException {
			Map<String, byte[]> out = new HashMap<String, byte[]>();
			if (contentType != null && contentType.startsWith("multipart/")) {
				String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
				byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
				int pos = indexOf(body, delimiter, 0);
				while (pos >= 0) {
					int start = pos + delimiter.length;
					if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
					int next = indexOf(body, delimiter, start);
					if (next < 0) break;
					int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
					if (headerEnd < 0 || headerEnd > next) break;
					String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
					String name = headers.replaceAll("(?s).*?[;\\s]name=\"([^\"]*)\".*", "$1");
					int end = next - 2; // the CRLF before the delimiter
					out.put(name, java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(end, headerEnd + 4)));
					pos = next;
				}
			} else {
				for (Map.Entry<String, String> pair : LocalServer.query(new String(body, StandardCharsets.ISO_8859_1)).entrySet()) {
					out.put(pair.getKey(), pair.getValue().getBytes(StandardCharsets.UTF_8));
				}
			}
			return out;
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer: for (int i = from; i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) continue outer;
				}
				return i;
			}
			return -1;
		}
	}
}
