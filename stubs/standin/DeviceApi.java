package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A stand-in for the cloud's device calls of general.VSaaS_JSON_API and addition.TUTK.DevInfoManager:
 * the devices of each account behind its JWT (/my/d/, /d/add/, /d/update/{uid}/, /d/i/cam/change_pwd/),
 * its contracts (/contract/, /my/c/; nothing here sells one: an account has those that contract()
 * gives it) and, on the host beta-spi.vsaas.example, the address of the recording server. A UID
 * belongs to one account.
 * Codes: 1 done, -1 not found, -2 invalid UID, -3 UID taken, -6 another account's device,
 * -7 camera not reached, -9 missing data, -10 malformed path.
 */
public class DeviceApi {
	/** beta-spi.vsaas.example: tells the recording server. */
	static final int SPI = 9217;

	static class Device {
		String owner, account, password, nickname, channel, color = "";
	}

	/** Devices by UID, in the order they were added. */
	static final Map<String, Device> ALL = Collections.synchronizedMap(new LinkedHashMap<String, Device>());

	/** The contracts contract() gave, one a line: email, UID, product id, short info, expiry (tab-separated). */
	static final File CONTRACTS = new File("target/cloud-contracts.txt");

	/**
	 * Gives the account a contract for the device uid: a test's call, no endpoint (billing is not
	 * rebuilt). A file keeps it, so it reaches the server from any Robolectric sandbox.
	 */
	public static synchronized void contract(String email, String uid, int product, String shortInfo, String expires) throws IOException {
		Files.write(CONTRACTS.toPath(), List.of(String.join("\t", email, uid, String.valueOf(product), shortInfo, expires)), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** The device if it is the user's, else null. */
	static Device mine(String user, String uid) {
		Device dev = ALL.get(uid);
		return dev != null && dev.owner.equals(user) ? dev : null;
	}

	/** GET /my/d/: the user's devices; DELETE /my/d/{uid}/: removes one. */
	static void myDevices(HttpExchange ex) throws IOException {
		String user = Accounts.user(ex);
		if (user == null) {
			denied(ex);
		} else if (ex.getRequestMethod().equals("DELETE")) {
			String[] path = ex.getRequestURI().getPath().split("/");
			Device dev = path.length == 4 ? ALL.get(path[3]) : null;
			String answer = path.length != 4 ? "-10" : dev != null && !dev.owner.equals(user) ? "-6" : "1";
			if (answer.equals("1")) ALL.remove(path[3]);
			CloudServer.code(ex, answer);
		} else {
			StringBuilder list = new StringBuilder();
			synchronized (ALL) {
				for (Map.Entry<String, Device> e : ALL.entrySet()) {
					Device d = e.getValue();
					if (!d.owner.equals(user)) continue;
					list.append(list.length() == 0 ? "" : ",").append("{\"uid\":").append(CloudServer.quote(e.getKey()))
							.append(",\"account\":").append(CloudServer.quote(d.account)).append(",\"password\":").append(CloudServer.quote(d.password))
							.append(",\"nickname\":").append(CloudServer.quote(d.nickname)).append(",\"channel\":").append(CloudServer.quote(d.channel))
							.append(",\"color_tag\":").append(CloudServer.quote(d.color)).append("}");
				}
			}
			CloudServer.reply(ex, 200, "application/json", "{\"code\":\"1\",\"result\":[" + list + "]}");
		}
	}

	/** POST /d/add/: uid, account, password, nickname, channel. */
	static void add(HttpExchange ex) throws IOException {
		String user = Accounts.user(ex);
		Map<String, String> form = CloudServer.form(ex);
		String uid = String.valueOf(form.get("uid"));
		if (user == null) {
			denied(ex);
		} else if (!uid.matches("[A-Z0-9]{20}")) {
			CloudServer.code(ex, "-2");
		} else if (isEmpty(form.get("password")) || form.get("nickname") == null || !String.valueOf(form.get("channel")).matches("\\d+")) {
			CloudServer.code(ex, "-9");
		} else {
			Device dev = new Device();
			dev.owner = user;
			dev.account = String.valueOf(form.get("account"));
			dev.password = form.get("password");
			dev.nickname = form.get("nickname");
			dev.channel = form.get("channel");
			CloudServer.code(ex, ALL.putIfAbsent(uid, dev) == null ? "1" : "-3");
		}
	}

	/** PUT /d/update/{uid}/: nickname and, when given, color_tag. */
	static void update(HttpExchange ex) throws IOException {
		String user = Accounts.user(ex);
		Map<String, String> form = CloudServer.form(ex);
		String[] path = ex.getRequestURI().getPath().split("/");
		Device dev = path.length == 4 ? ALL.get(path[3]) : null;
		if (user == null) {
			denied(ex);
		} else if (path.length != 4) {
			CloudServer.code(ex, "-10");
		} else if (dev == null) {
			CloudServer.code(ex, "-1");
		} else if (!dev.owner.equals(user)) {
			CloudServer.code(ex, "-6");
		} else if (form.get("nickname") == null) {
			CloudServer.code(ex, "-9");
		} else {
			dev.nickname = form.get("nickname");
			if (form.get("color_tag") != null) dev.color = form.get("color_tag");
			CloudServer.code(ex, "1");
		}
	}

	/**
	 * POST /d/i/cam/change_pwd/: uid, new_pwd. Handing the password on to the camera is the real
	 * cloud's part, not rebuilt: the new password goes into the device's record, and a camera not
	 * listed in the -Dstub.devices file counts as one the cloud cannot reach (-7).
	 */
	static void cameraPassword(HttpExchange ex) throws IOException {
		String user = Accounts.user(ex);
		Map<String, String> form = CloudServer.form(ex);
		Device dev = ALL.get(String.valueOf(form.get("uid")));
		Properties cameras = new Properties();
		if (System.getProperty("stub.devices") != null) {
			try (Reader in = new FileReader(System.getProperty("stub.devices"))) {
				cameras.load(in);
			}
		}
		if (user == null) {
			denied(ex);
		} else if (dev == null) {
			CloudServer.code(ex, "-1");
		} else if (!dev.owner.equals(user)) {
			CloudServer.code(ex, "-6");
		} else if (isEmpty(form.get("new_pwd"))) {
			CloudServer.code(ex, "-9");
		} else if (!cameras.containsKey(form.get("uid") + ".password")) {
			CloudServer.code(ex, "-7");
		} else {
			dev.password = form.get("new_pwd");
			CloudServer.code(ex, "1");
		}
	}

	/**
	 * GET /contract/?email=: the account's contracts; GET /my/c/?uid=: a device's (JWT). Each in the
	 * keys of the client's contract parser (com.tutk.vsaas.v3.contract.Contract), its device in the
	 * binding's "device".
	 */
	static void contracts(HttpExchange ex) throws IOException {
		Map<String, String> form = CloudServer.form(ex);
		boolean my = ex.getRequestURI().getPath().startsWith("/my/");
		String user = my ? Accounts.user(ex) : form.get("email");
		if (my && user == null) {
			denied(ex);
		} else if (user == null || !Accounts.ALL.containsKey(user)) {
			CloudServer.code(ex, "-1");
		} else if (my && mine(user, String.valueOf(form.get("uid"))) == null) {
			CloudServer.code(ex, ALL.containsKey(form.get("uid")) ? "-6" : "-1");
		} else {
			StringBuilder list = new StringBuilder();
			List<String> lines = CONTRACTS.exists() ? Files.readAllLines(CONTRACTS.toPath()) : List.of();
			for (int i = 0; i < lines.size(); i++) {
				String[] c = lines.get(i).split("\t");
				if (!c[0].equals(user) || my && !c[1].equals(form.get("uid"))) continue;
				list.append(list.length() == 0 ? "" : ",").append("{\"product\":{\"id\":").append(c[2]).append("},\"short_info\":").append(CloudServer.quote(c[3]))
						.append(",\"expires\":").append(CloudServer.quote(c[4])).append(",\"devicebinding\":{\"contract_id\":").append(i + 1)
						.append(",\"device\":").append(CloudServer.quote(c[1])).append("}}");
			}
			CloudServer.reply(ex, 200, "application/json", "{\"code\":\"1\",\"result\":[" + list + "]}");
		}
	}

	/** GET /api/get/uid: the address of the server that keeps the recordings. */
	static void recordingServer(HttpExchange ex) throws IOException {
		CloudServer.reply(ex, 200, "application/json", "{\"code\":\"1\",\"server\":"
				+ CloudServer.quote("http://beta-service.vsaas.example:" + CloudServer.SERVICE) + "}");
	}

	static void denied(HttpExchange ex) throws IOException {
		CloudServer.reply(ex, 401, "application/json", "{\"detail\":\"invalid token\"}");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
