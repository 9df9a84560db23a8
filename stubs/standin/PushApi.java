package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the push server of general.ThreadTPNS (push.iotcplatform.com:7379/tpns?cmd=...).
 * It keeps each phone by its udid: what reg_client told (token, app id, os, versions, model) and
 * the devices mapped to it, each with its push interval and alias (mapsync sets the whole list,
 * reg_mapping adds one, unreg_mapping takes one off). After each call it writes what it holds to
 * target/push-server.txt. Under /files/ it serves the files of target/push-files (the image
 * addresses of push messages).
 */
public class PushApi {
	public static final int PORT = 7379;
	public static final File STATE = new File("target/push-server.txt");
	public static final File FILES = new File("target/push-files");

	private static final Map<String, Map<String, String>> clients = new LinkedHashMap<String, Map<String, String>>();
	/** udid -> uid -> {interval, alias} */
	private static final Map<String, Map<String, String[]>> mappings = new LinkedHashMap<String, Map<String, String[]>>();

	static synchronized void tpns(HttpExchange ex) throws IOException {
		Map<String, String> form = CloudServer.form(ex);
		String cmd = String.valueOf(form.remove("cmd"));
		String udid = form.remove("udid");
		String uid = form.get("uid");
		if (udid == null || (uid == null && (cmd.equals("reg_mapping") || cmd.equals("unreg_mapping")))) {
			CloudServer.reply(ex, 400, "text/plain", "missing udid or uid");
			return;
		}
		Map<String, String[]> map = mappings.computeIfAbsent(udid, k -> new LinkedHashMap<String, String[]>());
		if (cmd.equals("reg_client")) {
			clients.put(udid, new TreeMap<String, String>(form));
		} else if (cmd.equals("mapsync")) {
			// map: Base64 of [{"uid":..,"interval":..},..]; a '+' of it arrives as a space
			String json = new String(Base64.getDecoder().decode(String.valueOf(form.get("map")).replace(' ', '+')), StandardCharsets.UTF_8);
			Map<String, String[]> synced = new LinkedHashMap<String, String[]>();
			for (String dev : json.split("\\}")) {
				Matcher id = Pattern.compile("\"uid\":\"([^\"]*)\"").matcher(dev);
				Matcher interval = Pattern.compile("\"interval\":(\\d+)").matcher(dev);
				if (id.find() && interval.find()) {
					String[] old = map.get(id.group(1));
					synced.put(id.group(1), new String[] {interval.group(1), old == null ? "" : old[1]});
				}
			}
			map.clear();
			map.putAll(synced);
		} else if (cmd.equals("reg_mapping")) {
			map.put(uid, new String[] {String.valueOf(form.get("interval")), String.valueOf(form.get("alias"))});
		} else if (cmd.equals("unreg_mapping")) {
			map.remove(uid);
		} else {
			CloudServer.reply(ex, 400, "text/plain", "unknown cmd");
			return;
		}
		StringBuilder out = new StringBuilder();
		for (String phone : mappings.keySet()) {
			out.append("phone ").append(phone).append(' ').append(clients.get(phone)).append('\n');
			for (Map.Entry<String, String[]> dev : mappings.get(phone).entrySet()) {
				out.append("map ").append(phone).append(' ').append(dev.getKey()).append(" interval=").append(dev.getValue()[0])
						.append(" alias=").append(dev.getValue()[1]).append('\n');
			}
		}
		STATE.getParentFile().mkdirs();
		Files.writeString(STATE.toPath(), out);
		CloudServer.reply(ex, 200, "text/plain", "OK");
	}

	static void file(HttpExchange ex) throws IOException {
		File file = new File(FILES, new File(ex.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			CloudServer.reply(ex, 404, "text/plain", "no such file");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The lines target/push-server.txt holds for a phone: "phone udid {registration}", then "map udid uid interval=.. alias=..". */
	public static String phone(String udid) throws IOException {
		StringBuilder lines = new StringBuilder();
		for (String line : STATE.exists() ? Files.readAllLines(STATE.toPath()) : new java.util.ArrayList<String>()) {
			if (line.split(" ")[1].equals(udid)) lines.append(line).append('\n');
		}
		return lines.toString();
	}
}
