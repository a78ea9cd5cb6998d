package ypserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the yellow-page server and for the plain-http hosts the app names (reverse
 * geocoding, statistics, images, the release download), which reach it through the JVM's
 * http.proxyHost/http.proxyPort settings. Every answer is computed from data.json beside this file
 * and from the request's parameters; every request is recorded by path.
 */
public final class YellowPageServer {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final Path HOME = Paths.get("stubs/server/ypserver");

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, List<Map<String, String>>> requests = new LinkedHashMap<>();

	private YellowPageServer(int port) throws IOException {
		data = JsonParser.parseString(Files.readString(HOME.resolve("data.json"))).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on the port; 0 takes a free one. */
	public static YellowPageServer start(int port) throws IOException {
		return new YellowPageServer(port);
	}

	public static void main(String[] args) throws IOException {
		YellowPageServer server = start(Integer.parseInt(args[0]));
		System.out.println("yellow-page stand-in on 127.0.0.1:" + server.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The parameters of every request so far to the path (without its leading '/'). */
	public synchronized List<Map<String, String>> requests(String path) {
		return new ArrayList<>(requests.getOrDefault(path, Collections.emptyList()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = params(exchange);
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		synchronized (this) {
			requests.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
			if (path.startsWith("img/")) {
				Path file = HOME.resolve(path);
				body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
				status = body.length > 0 ? 200 : 404;
				type = "image/png";
			} else if (path.startsWith("apk/")) {
				body = ("not a package signed like the app: " + path + "\n").repeat(100)
						.getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else {
				JsonObject answer = answer(path, params);
				status = answer == null ? 404 : 200;
				body = (answer == null ? fail("404", "no such path") : answer).toString()
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject answer(String path, Map<String, String> p) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		boolean inProvince = data.get("province").getAsString().equals(p.get("province"));
		switch (name) {
		case "merchant_findByProvinceDistrictList.do":
			return ok("district", inProvince ? data.getAsJsonArray("districts") : new JsonArray());
		case "merchant_findMerchantTypes.do":
			return ok("merchantType", data.getAsJsonArray("merchantTypes"));
		case "merchant_findByProvinceHotNewsList.do": {
			JsonArray hots = new JsonArray();
			for (JsonElement e : inProvince ? data.getAsJsonArray("hots") : new JsonArray()) {
				JsonObject hot = e.getAsJsonObject().deepCopy();
				hot.add("saleInfo", sale(find("sales", hot.get("saleId").getAsString())));
				hot.addProperty("province", p.get("province"));
				hots.add(hot);
			}
			return ok("hotNews", hots);
		}
		case "merchant_findByProvinceAllSaleInfoListMerchant.do":
			return ok("saleInfo", page(inProvince ? mallSales() : new ArrayList<>(), p));
		case "merchant_findByDistanceMerchantList.do": {
			List<JsonObject> sales = mallSales();
			if (!nearestFirst(sales, p, "merchant")) {
				sales.clear();
			}
			return ok("saleInfo", array(sales));
		}
		case "merchant_findDistrictByIdBrandList.do": {
			String district = p.get("districtId");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject row : inProvince ? places() : new ArrayList<JsonObject>()) {
				if (district == null || district.equals("0")
						|| district.equals(row.get("districtId").getAsString())) {
					rows.add(row);
				}
			}
			return onSaleInfos(page(rows, p));
		}
		case "merchant_findByDistanceTypeBrandList.do": {
			List<JsonObject> rows = places();
			return onSaleInfos(nearestFirst(rows, p, null) ? page(rows, p) : new JsonArray());
		}
		case "merchant_findByMerchantIdSaleInfoList.do":
			return ok("saleInfo", salesOf("merchantId", p.get("merchantId")));
		case "merchant_findByBrandIDSaleInfoList.do":
			return ok("saleInfo", salesOf("brandId", p.get("brandID")));
		case "merchant_SubscribeMerchantAdd.do":
			return count("merchants", p.get("markid"), "markCount");
		case "merchant_SubscribeBrandAdd.do":
			return count("brands", p.get("markid"), "markCount");
		case "merchant_viewMerchantAdd.do":
			return count("merchants", p.get("markid"), "viewCount");
		case "merchant_viewBrandAdd.do":
			return count("brands", p.get("markid"), "viewCount");
		case "merchant_addUserInfo.do":
			return empty(p.get("mobile")) ? fail("400", "mobile missing") : ok(null, null);
		case "merchant_getVersion.do": {
			if (empty(p.get("version"))) {
				return fail("400", "version missing");
			}
			JsonObject answer = ok("sysVersion", data.get("release"));
			answer.addProperty("version", "200");
			return answer;
		}
		case "merchant_findSaleInfoByDays.do":
			return push(p);
		case "site_param.do": {
			JsonObject answer = new JsonObject();
			answer.addProperty("result", "200");
			answer.addProperty("count", requests.get(path).size());
			return answer;
		}
		case "json":
			return path.equals("maps/api/geocode/json") ? geocode(p.get("latlng")) : null;
		default:
			return null;
		}
	}

	/** Sales of the subscribed ids that start or run within the next days days: result "200". */
	private JsonObject push(Map<String, String> p) {
		List<String> brandIds = ids(p.get("brandIds"));
		List<String> merchantIds = ids(p.get("merchantIds"));
		long now = System.currentTimeMillis();
		long until = now + Long.parseLong(empty(p.get("days")) ? "0" : p.get("days")) * DAY;
		JsonArray due = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("sales")) {
			JsonObject sale = sale(e.getAsJsonObject());
			boolean subscribed = merchantIds.contains(text(e, "merchantId"))
					|| brandIds.contains(text(e, "brandId"));
			if (subscribed && sale.get("startime").getAsLong() <= until
					&& sale.get("endtime").getAsLong() >= now) {
				due.add(sale);
			}
		}
		JsonObject answer = ok("saleInfo", due);
		if (due.size() > 0) {
			answer.addProperty("result", "200");
		}
		return answer;
	}

	/**
	 * This stub answers only within 5000 metres of a place in data.json, with one result of four
	 * address components and no other fields. It gives ZERO_RESULTS otherwise, even for a latlng
	 * it cannot parse. Google's geocoding service answers reverse lookups for points anywhere,
	 * with several results and fields such as formatted_address and geometry, and it gives
	 * INVALID_REQUEST for a bad latlng.
	 */
	private JsonObject geocode(String latlng) {
		JsonObject answer = new JsonObject();
		JsonArray results = new JsonArray();
		answer.add("results", results);
		double[] point = point(latlng == null ? null : latlng.split(",", 2));
		JsonObject nearest = null;
		double best = 5000;
		for (JsonElement e : point == null ? new JsonArray() : data.getAsJsonArray("places")) {
			JsonObject place = e.getAsJsonObject();
			double d = meters(point, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
			if (d <= best) {
				best = d;
				nearest = place;
			}
		}
		if (nearest == null) {
			answer.addProperty("status", "ZERO_RESULTS");
			return answer;
		}
		JsonArray components = new JsonArray();
		String[][] parts = { { "route", "route" }, { "district", "sublocality" }, { "city", "locality" },
				{ "province", "administrative_area_level_1" } };
		for (String[] part : parts) {
			JsonObject component = new JsonObject();
			component.addProperty("long_name", nearest.get(part[0]).getAsString());
			JsonArray types = new JsonArray();
			types.add(part[1]);
			types.add("political");
			component.add("types", types);
			components.add(component);
		}
		JsonObject result = new JsonObject();
		result.add("address_components", components);
		results.add(result);
		answer.addProperty("status", "OK");
		return answer;
	}

	/** Raises a merchant's or brand's count by one; an unknown id fails. */
	private JsonObject count(String kind, String id, String field) {
		JsonObject row = find(kind, id);
		if (row == null) {
			return fail("404", "no such id " + id);
		}
		row.addProperty(field, row.get(field).getAsLong() + 1);
		JsonObject answer = ok(null, null);
		answer.addProperty(field, row.get(field).getAsLong());
		return answer;
	}

	/** Sales that belong to a merchant, as OnSaleAct rows with their merchant and brand. */
	private List<JsonObject> mallSales() {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("sales")) {
			if (e.getAsJsonObject().has("merchantId")) {
				JsonObject sale = sale(e.getAsJsonObject());
				sale.add("merchant", find("merchants", text(e, "merchantId")));
				sale.add("brand", find("brands", text(e, "brandId")));
				rows.add(sale);
			}
		}
		return rows;
	}

	private JsonArray salesOf(String key, String id) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("sales")) {
			if (id != null && id.equals(text(e, key))) {
				rows.add(sale(e.getAsJsonObject()));
			}
		}
		return rows;
	}

	/** Merchants, then brand stores with their brand and its counts. */
	private List<JsonObject> places() {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("merchants")) {
			rows.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("brandStores")) {
			JsonObject store = e.getAsJsonObject().deepCopy();
			JsonObject brand = find("brands", store.get("brandId").getAsString());
			store.add("brand", brand);
			store.add("markCount", brand.get("markCount"));
			rows.add(store);
		}
		return rows;
	}

	private JsonObject onSaleInfos(JsonArray rows) {
		JsonArray merchants = new JsonArray();
		JsonArray stores = new JsonArray();
		for (JsonElement row : rows) {
			(row.getAsJsonObject().has("brand") ? stores : merchants).add(row);
		}
		JsonObject infos = new JsonObject();
		infos.add("merchantes", merchants);
		infos.add("brandStores", stores);
		return ok("onSaleInfos", infos);
	}

	/** Sorts rows nearest first from the request's lnt (latitude) and lng; false without a point. */
	private boolean nearestFirst(List<JsonObject> rows, Map<String, String> p, String inner) {
		double[] point = point(new String[] { p.get("lnt"), p.get("lng") });
		if (point == null) {
			return false;
		}
		rows.sort(Comparator.comparingDouble(row -> {
			JsonObject place = inner == null ? row : row.getAsJsonObject(inner);
			return meters(point, place.get("lnt").getAsDouble(), place.get("lng").getAsDouble());
		}));
		return true;
	}

	/** pageIndex counts from 1; without paging parameters, every row. */
	private static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
		int from = 0;
		int to = rows.size();
		if (!empty(p.get("pageIndex")) && !empty(p.get("pageSize"))) {
			int size = Integer.parseInt(p.get("pageSize"));
			from = Math.min(rows.size(), (Integer.parseInt(p.get("pageIndex")) - 1) * size);
			to = Math.min(rows.size(), from + size);
		}
		return array(rows.subList(from, to));
	}

	/** A copy of the sale with its day offsets turned into epoch milliseconds from now. */
	private static JsonObject sale(JsonObject raw) {
		JsonObject sale = raw.deepCopy();
		long now = System.currentTimeMillis();
		sale.addProperty("intime", now + raw.get("inDay").getAsLong() * DAY);
		sale.addProperty("startime", now + raw.get("startDay").getAsLong() * DAY);
		sale.addProperty("endtime", now + raw.get("endDay").getAsLong() * DAY);
		return sale;
	}

	private JsonObject find(String kind, String id) {
		for (JsonElement e : data.getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static double[] point(String[] latlng) {
		try {
			return new double[] { Double.parseDouble(latlng[0].trim()), Double.parseDouble(latlng[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double meters(double[] from, double lat, double lng) {
		double dLat = Math.toRadians(lat - from[0]);
		double dLng = Math.toRadians(lng - from[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[0]))
				* Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		rows.forEach(array::add);
		return array;
	}

	private static List<String> ids(String joined) {
		return empty(joined) ? Collections.emptyList() : Arrays.asList(joined.split(","));
	}

	private static String text(JsonElement row, String key) {
		JsonElement value = row.getAsJsonObject().get(key);
		return value == null ? null : value.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JsonObject ok(String key, JsonElement value) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", "1");
		answer.addProperty("code", "200");
		if (key != null) {
			answer.add(key, value);
		}
		return answer;
	}

	private static JsonObject fail(String code, String description) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", "0");
		answer.addProperty("code", code);
		answer.addProperty("description", description);
		return answer;
	}

	/** Query and body parameters; a multipart file part's value is its content as UTF-8 text. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		form(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			String raw = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (head < 0 || name < 0 || name > head) {
					continue;
				}
				String value = part.substring(head + 4, part.length() - 2);
				params.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void form(String encoded, Map<String, String> params) {
		if (empty(encoded)) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toByteArray();
	}
}
