package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A stand-in for the cloud servers the app talks to: one HTTP server for each host port, on the
 * loopback address that stubs/hosts gives the host names. Each API class adds its paths in start().
 * Tests call start(); main() runs it on its own.
 */
public class CloudServer {
	/** beta-service.vsaas.example: the API of general.VSaaS_JSON_API. */
	public static final int SERVICE = 9900;
	/** beta.vsaas.example: the domain host with the web pages. */
	public static final int DOMAIN = 80;
	/** k2-alpha-ws-gateway.kalay.us: the v3 gateway of com.tutk.vsaas.v3.VS3Method, over https. */
	public static final int GATEWAY = 443;

	private static final Map<Integer, HttpServer> servers = new HashMap<Integer, HttpServer>();

	/** Starts the servers once per JVM (Robolectric loads a copy of this class in each sandbox). */
	public static synchronized void start() throws IOException {
		if (System.getProperty("standin.cloud") != null) return;
		Mail.clear();
		PushApi.STATE.delete();
		DeviceApi.CONTRACTS.delete();
		route(SERVICE, "/u/", UserApi::user);
		route(SERVICE, "/token-auth/", UserApi::tokenAuth);
		route(DOMAIN, "/terms", UserApi::terms);
		route(DOMAIN, "/reset/", UserApi::resetPage);
		route(SERVICE, "/my/d/", DeviceApi::myDevices);
		route(SERVICE, "/d/add/", DeviceApi::add);
		route(SERVICE, "/d/update/", DeviceApi::update);
		route(SERVICE, "/d/i/cam/change_pwd/", DeviceApi::cameraPassword);
		route(SERVICE, "/contract/", DeviceApi::contracts);
		route(SERVICE, "/my/c/", DeviceApi::contracts);
		route(DeviceApi.SPI, "/api/get/uid", DeviceApi::recordingServer);
		route(SERVICE, "/s/event/", EventApi::events);
		route(SERVICE, "/videostreaming/", EventApi::playback);
		route(SERVICE, "/s/media/", EventApi::media);
		route(EventApi.VIDEO, "/v1/u/device/", EventApi::video);
		route(EventApi.VIDEO, "/s/media/", EventApi::media);
		route(PushApi.PORT, "/tpns", PushApi::tpns);
		route(PushApi.PORT, "/files/", PushApi::file);
		route(GATEWAY, "/api/v1/", GatewayApi::serve);
		for (HttpServer server : servers.values()) server.start();
		System.setProperty("standin.cloud", "started");
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("cloud stand-in on ports " + servers.keySet() + ", mail in " + Mail.OUTBOX);
	}

	static void route(int port, String path, HttpHandler handler) throws IOException {
		HttpServer server = servers.get(port);
		if (server == null) {
			InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
			server = port == GATEWAY ? GatewayApi.https(at) : HttpServer.create(at, 0);
			server.setExecutor(Executors.newCachedThreadPool());
			servers.put(port, server);
		}
		server.createContext(path, handler);
	}

	/** The fields of the request's query and of its url-encoded body. */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		return fields((query == null ? "" : query) + "&" + body);
	}

	/** The fields of url-encoded text (a query or a form body; null for none). */
	static Map<String, String> fields(String text) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : (text == null ? "" : text).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	/** A JSON string literal. */
	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The answer of most calls: {"code":"..."} with the codes general.VSaaS_JSON_API names. */
	static void code(HttpExchange ex, String code) throws IOException {
		reply(ex, 200, "application/json", "{\"code\":" + quote(code) + "}");
	}

	static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
