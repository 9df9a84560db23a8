package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the cloud's recordings of general.VSaaS_JSON_API. The events of a device are the
 * videos in a folder of media, {events}/{UID}/ (system property standin.events, by default
 * target/cloud-events), each named {yyyyMMddHHmmss}_{type}.mp4 with its thumbnail under the same
 * name as .jpg or .png. /s/event/ lists the events of an account's device in a time range,
 * /videostreaming/ gives an event's video address, /s/media/ serves the files. On its own port the
 * video service (VSaaS_JSON_API.Aliurl): bind and unbind a device, its videos from a start time, and
 * the end-of-list tag of a video.
 */
public class EventApi {
	/** The video service; tests and ./start point VSaaS_JSON_API.Aliurl and ALI_INSERT_URL here. */
	public static final int VIDEO = 9920;
	public static final File FOLDER = new File(System.getProperty("standin.events", "target/cloud-events"));

	private static final Pattern VIDEO_NAME = Pattern.compile("(\\d{14})_(\\w+)\\.mp4");

	/** Devices bound to the video service: UID to email. */
	static final Map<String, String> BOUND = new ConcurrentHashMap<String, String>();

	/** The device's videos from start to end (seconds) as JSON objects made by the caller's format. */
	private static String videos(HttpExchange ex, String uid, long start, long end, boolean event) {
		StringBuilder list = new StringBuilder();
		String[] names = new File(FOLDER, uid).list();
		if (names == null) names = new String[0];
		Arrays.sort(names);
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		for (String name : names) {
			Matcher m = VIDEO_NAME.matcher(name);
			long time;
			try {
				time = m.matches() ? new SimpleDateFormat("yyyyMMddHHmmss").parse(m.group(1)).getTime() / 1000 : -1;
			} catch (ParseException e) {
				time = -1;
			}
			if (time < start || time > end) continue;
			String base = name.substring(0, name.length() - 4);
			String thumb = new File(FOLDER, uid + "/" + base + ".jpg").exists() ? base + ".jpg" : base + ".png";
			list.append(list.length() == 0 ? "{" : ",{").append("\"start_time\":").append(time);
			if (event) {
				list.append(",\"event_type\":").append(CloudServer.quote(m.group(2)))
						.append(",\"thumbnail\":").append(CloudServer.quote(host + "/s/media/" + uid + "/" + thumb))
						.append(",\"url\":").append(CloudServer.quote(host + "/videostreaming/?uid=" + uid + "&file=" + name));
			} else {
				list.append(",\"filename\":").append(CloudServer.quote(name))
						.append(",\"url\":").append(CloudServer.quote(host + "/s/media/" + uid + "/" + name));
			}
			list.append("}");
		}
		return "{\"code\":\"1\",\"result\":[" + list + "]}";
	}

	/** GET /s/event/?uid=&start_time=&end_time= (seconds): the events of one of the user's devices. */
	static void events(HttpExchange ex) throws IOException {
		String user = Accounts.user(ex);
		Map<String, String> form = CloudServer.form(ex);
		String uid = String.valueOf(form.get("uid"));
		if (user == null) {
			DeviceApi.denied(ex);
		} else if (DeviceApi.mine(user, uid) == null) {
			CloudServer.code(ex, DeviceApi.ALL.containsKey(uid) ? "-6" : "-1");
		} else if (!String.valueOf(form.get("start_time")).matches("\\d+") || !String.valueOf(form.get("end_time")).matches("\\d+")) {
			CloudServer.code(ex, "-9");
		} else {
			CloudServer.reply(ex, 200, "application/json", videos(ex, uid, Long.parseLong(form.get("start_time")), Long.parseLong(form.get("end_time")), true));
		}
	}

	/** GET /videostreaming/?uid=&file=: {"code":"1","mp4_URL": the video's address, url-encoded}. */
	static void playback(HttpExchange ex) throws IOException {
		Map<String, String> form = CloudServer.form(ex);
		String path = form.get("uid") + "/" + form.get("file");
		if (String.valueOf(form.get("file")).matches(VIDEO_NAME.pattern()) && new File(FOLDER, path).isFile()) {
			String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/s/media/" + path;
			CloudServer.reply(ex, 200, "application/json", "{\"code\":\"1\",\"mp4_URL\":" + CloudServer.quote(URLEncoder.encode(url, StandardCharsets.UTF_8)) + "}");
		} else {
			CloudServer.code(ex, "-1");
		}
	}

	/** GET /s/media/{uid}/{file}: the file's bytes. */
	static void media(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		File file = path.length == 5 ? new File(FOLDER, path[3] + "/" + path[4]) : null;
		if (file == null || !file.isFile()) {
			CloudServer.reply(ex, 404, "text/plain", "no such file");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".mp4") ? "video/mp4" : "image/" + file.getName().substring(file.getName().length() - 3));
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The video service, with a Bearer token: PUT /v1/u/device/{uid}/bind/, GET .../unbind/,
	 * GET .../videos/?start={seconds}, PUT .../videos/{file} (the end-of-list tag).
	 */
	static void video(HttpExchange ex) throws IOException {
		String user = Accounts.user(ex);
		String[] path = ex.getRequestURI().getPath().split("/");
		String uid = path.length > 4 ? path[4] : "";
		String call = path.length > 5 ? path[5] : "";
		Map<String, String> form = CloudServer.form(ex);
		if (user == null) {
			DeviceApi.denied(ex);
		} else if (call.equals("bind")) {
			String owner = BOUND.putIfAbsent(uid, user);
			CloudServer.code(ex, owner == null || owner.equals(user) ? "1" : "-6");
		} else if (call.equals("unbind")) {
			CloudServer.code(ex, BOUND.remove(uid, user) ? "1" : "-1");
		} else if (!call.equals("videos") || !user.equals(BOUND.get(uid))) {
			CloudServer.code(ex, "-6");
		} else if (path.length > 6) {
			CloudServer.code(ex, path[6].matches(VIDEO_NAME.pattern()) && new File(FOLDER, uid + "/" + path[6]).isFile() ? "1" : "-1");
		} else if (!String.valueOf(form.get("start")).matches("\\d+")) {
			CloudServer.code(ex, "-9");
		} else {
			CloudServer.reply(ex, 200, "application/json", videos(ex, uid, Long.parseLong(form.get("start")), Long.MAX_VALUE, false));
		}
	}
}
