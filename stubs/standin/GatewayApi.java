package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the v3 cloud gateway (https k2-alpha-ws-gateway.kalay.us, /api/v1/) of
 * com.tutk.vsaas.v3.VS3Method: a JSON resource store behind the bearer tokens of Accounts. Each
 * user has their own collections of objects: the form fields as sent (numbers and JSON texts as
 * JSON) plus an "id"; the user's own account is there from the start. A path names a collection
 * and maybe an id ("//" counts as "/"); the query filters it (?device=, start_time and end_time
 * bound the start_time) and a list comes in pages of 20 unless no_page=1. A device is added once
 * per user (a second add of its uuid is refused with 400). A full-time recording sent with a
 * length gets end_time = start_time + length and event_type 0 where none is sent. Its certificate is
 * target/gateway.p12, which the Maven build makes with keytool.
 */
class GatewayApi {
	static final File KEYSTORE = new File("target/gateway.p12");
	private static final String API = "/api/v1/";
	private static final String[] COLLECTIONS = { "accounts", "devices", "device/types", "event/types", "event/generals",
			"event/archived/generals", "event/archives", "event/fulltimes", "event/fulltimetags", "event/archived/fulltimetags",
			"products", "product/types", "payments", "payment/types", "contracts", "contract/bindings", "invoices" };
	/** The field a path id and ?device= pick where it is not "id" and "device". */
	private static final Map<String, String> KEYS = Map.of("accounts", "uid", "devices", "uuid", "device/types", "name");
	/** Collections with one object per device: a filtered GET answers that object, not a list. */
	private static final Set<String> ONE = Set.of("devices", "device/types", "event/types");
	/** Collections whose client reads 200 and the object on create and delete (others: 201, 204). */
	private static final Set<String> PLAIN = Set.of("products", "payments", "product/types", "device/types");
	private static final int PAGE = 20;
	private static final Map<String, Map<String, List<Map<String, String>>>> STORE = new HashMap<>();
	private static int lastId;

	static HttpsServer https(InetSocketAddress at) throws IOException {
		char[] pass = "standin".toCharArray();
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, pass);
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, pass);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(managers.getKeyManagers(), null, null);
			// Sets the JDK's TLS up now: under Robolectric, Conscrypt comes first later on, whose EC
			// parameters the JDK's TLS can't set itself up with.
			tls.createSSLEngine();
			HttpsServer server = HttpsServer.create(at, 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			return server;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static synchronized void serve(HttpExchange ex) throws IOException {
		String user = Accounts.user(ex);
		if (user == null) {
			error(ex, 401, "Invalid token.");
			return;
		}
		String path = ex.getRequestURI().getPath().substring(API.length()).replaceAll("/+", "/").replaceAll("^/|/$", "");
		String name = null, id = null;
		for (String c : COLLECTIONS) {
			if (path.equals(c) || path.startsWith(c + "/") && path.indexOf('/', c.length() + 1) < 0) {
				name = c;
				id = path.equals(c) ? null : path.substring(c.length() + 1);
			}
		}
		if (name == null) {
			error(ex, 404, "Not found.");
			return;
		}
		List<Map<String, String>> all = collections(user).computeIfAbsent(name, k -> new ArrayList<>());
		Map<String, String> query = CloudServer.fields(ex.getRequestURI().getRawQuery());
		Map<String, String> body = CloudServer.fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String method = ex.getRequestMethod();
		if (method.equals("POST") && id == null) {
			for (Map<String, String> obj : all) {
				if (name.equals("devices") && text(obj.get("uuid")).equals(body.get("uuid"))) {
					error(ex, 400, "The device is already added.");
					return;
				}
			}
			Map<String, String> obj = new LinkedHashMap<>();
			obj.put("id", String.valueOf(++lastId));
			set(obj, body);
			if (name.equals("event/fulltimes") && obj.containsKey("length") && !obj.containsKey("end_time")) {
				obj.put("end_time", String.valueOf(Double.parseDouble(text(obj.get("start_time"))) + Double.parseDouble(text(obj.get("length")))));
				obj.putIfAbsent("event_type", "0");
			}
			all.add(obj);
			one(ex, PLAIN.contains(name) ? 200 : 201, obj);
			return;
		}
		if (name.equals("contracts")) contracts(user);
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> obj : all) {
			if (matches(obj, name, id, query)) found.add(obj);
		}
		if (method.equals("GET") && id == null && !(ONE.contains(name) && !query.isEmpty())) {
			list(ex, found, query);
		} else if (method.equals("POST") || !method.equals("GET") && id == null && query.isEmpty()) {
			error(ex, 405, "Method not allowed.");
		} else if (found.isEmpty()) {
			error(ex, 404, "Not found.");
		} else if (method.equals("GET")) {
			one(ex, 200, found.get(0));
		} else if (method.equals("DELETE")) {
			all.removeAll(found);
			if (PLAIN.contains(name)) {
				one(ex, 200, found.get(0));
			} else {
				ex.sendResponseHeaders(204, -1);
				ex.close();
			}
		} else {
			for (Map<String, String> obj : found) set(obj, body);
			if (name.equals("contracts")) contracts(user);
			one(ex, 200, found.get(0));
		}
	}

	/** The user's collections, made with their account on first use. */
	private static Map<String, List<Map<String, String>>> collections(String user) {
		return STORE.computeIfAbsent(user, k -> {
			Map<String, String> account = new LinkedHashMap<>();
			account.put("uid", String.valueOf(++lastId));
			account.put("email", CloudServer.quote(user));
			List<Map<String, String>> accounts = new ArrayList<>();
			accounts.add(account);
			Map<String, List<Map<String, String>>> collections = new HashMap<>();
			collections.put("accounts", accounts);
			return collections;
		});
	}

	/**
	 * A contract shows the device binding made for it (VS3Method.addOrder), or null, and the stored
	 * product its product id names (VS3Method.updateOrder).
	 */
	private static void contracts(String user) {
		Map<String, List<Map<String, String>>> mine = collections(user);
		for (Map<String, String> contract : mine.get("contracts")) {
			contract.put("devicebinding", "null");
			for (Map<String, String> binding : mine.getOrDefault("contract/bindings", List.of())) {
				if (contract.get("id").equals(binding.get("contract"))) contract.put("devicebinding", json(binding));
			}
			for (Map<String, String> product : mine.getOrDefault("products", List.of())) {
				if (product.get("id").equals(contract.get("product"))) contract.put("product", json(product));
			}
		}
	}

	private static boolean matches(Map<String, String> obj, String name, String id, Map<String, String> query) {
		if (id != null && !id.equals(text(obj.get(KEYS.getOrDefault(name, "id"))))) return false;
		for (Map.Entry<String, String> q : query.entrySet()) {
			String key = q.getKey();
			if (key.equals("start_time") || key.equals("end_time")) {
				double time = Double.parseDouble(q.getValue()), start;
				try {
					start = Double.parseDouble(text(obj.get("start_time")));
				} catch (RuntimeException e) {
					return false;
				}
				if (key.equals("start_time") ? start < time : start > time) return false;
			} else if (!key.equals("page") && !key.equals("no_page")
					&& !q.getValue().equals(text(obj.get(key.equals("device") ? KEYS.getOrDefault(name, key) : key)))) {
				return false;
			}
		}
		return true;
	}

	/** {"code":1,"count":..,"next":..,"previous":..,"result":[..]}, next and previous being page links or null. */
	private static void list(HttpExchange ex, List<Map<String, String>> found, Map<String, String> query) throws IOException {
		boolean whole = "1".equals(query.get("no_page"));
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		int from = whole ? 0 : Math.min((page - 1) * PAGE, found.size()), to = whole ? found.size() : Math.min(from + PAGE, found.size());
		List<String> result = new ArrayList<>();
		for (Map<String, String> obj : found.subList(from, to)) result.add(json(obj));
		CloudServer.reply(ex, 200, "application/json", "{\"code\":1,\"count\":" + found.size() + ",\"next\":" + (to < found.size() ? link(ex, page + 1) : "null")
				+ ",\"previous\":" + (from > 0 ? link(ex, page - 1) : "null") + ",\"result\":[" + String.join(",", result) + "]}");
	}

	private static String link(HttpExchange ex, int page) {
		String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery().replaceAll("(^|&)page=\\d+", "") + "&";
		return CloudServer.quote("https://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath() + "?" + query + "page=" + page);
	}

	private static void one(HttpExchange ex, int status, Map<String, String> obj) throws IOException {
		CloudServer.reply(ex, status, "application/json", "{\"code\":1,\"message\":\"OK\",\"result\":" + json(obj) + "}");
	}

	private static void error(HttpExchange ex, int status, String message) throws IOException {
		CloudServer.reply(ex, status, "application/json", "{\"code\":" + status + ",\"error\":" + status + ",\"message\":" + CloudServer.quote(message) + "}");
	}

	/** Stores the fields as JSON: numbers and object or array texts as they are, the rest as strings. */
	private static void set(Map<String, String> obj, Map<String, String> fields) {
		for (Map.Entry<String, String> f : fields.entrySet()) {
			String v = f.getValue();
			boolean raw = v.matches("-?(0|[1-9]\\d*)(\\.\\d+)?") || v.startsWith("{") && v.endsWith("}") || v.startsWith("[") && v.endsWith("]");
			if (!f.getKey().equals("id")) obj.put(f.getKey(), raw ? v : CloudServer.quote(v));
		}
	}

	/** The text of a stored JSON value (a string without its quotes). */
	private static String text(String json) {
		return json == null || !json.startsWith("\"") ? json : json.substring(1, json.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
	}

	private static String json(Map<String, String> obj) {
		List<String> fields = new ArrayList<>();
		for (Map.Entry<String, String> f : obj.entrySet()) fields.add(CloudServer.quote(f.getKey()) + ":" + f.getValue());
		return "{" + String.join(",", fields) + "}";
	}
}
