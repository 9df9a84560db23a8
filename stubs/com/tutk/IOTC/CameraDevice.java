package com.tutk.IOTC;

import com.tutk.core.convert.int32_t;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the camera devices the app reaches through IOTCAPIs and AVAPIs. The devices come
 * from a settings file (system property stub.devices, see stubs/devices.properties) or from
 * load(Properties); keys are <UID>.password, <UID>.lan, <UID>.port, <UID>.records (a folder of
 * recordings) and <UID>.smartlink (waiting for smart link, see com.broadcom.cooee.Cooee). A device
 * refuses a wrong password on channel 0, keeps what it is told (timestamp mode, Wi-Fi settings),
 * answers download requests and streams the requested file as frames on its download channel.
 */
public class CameraDevice {
	static final int IOTYPE_SET_TIMESTAMP = 2050;
	static final int IOTYPE_SET_WIFI = 2052;
	static final int IOTYPE_SET_WIFI_RESP = 2053;
	static final int IOTYPE_RECV_READY = 2130706434;
	static final int IOTYPE_DOWNLOAD_REQ = 2130706436;
	static final int IOTYPE_DOWNLOAD_RESP = 2130706437;
	/** The channel a device opens on a session for downloads. */
	static final int DOWNLOAD_CHANNEL = 1;
	/** Bytes per frame; the first frame of a file begins with the 72-byte path. */
	static final int FRAME_SIZE = 1024;
	static final int PATH_SIZE = 72;

	private static Map<String, CameraDevice> sDevices;

	public final String uid;
	final String password;
	final boolean lan;
	final int port;
	final File records;
	/** The live view timestamp mode the device was last told (0 off). */
	public volatile int timestampMode;
	/** The Wi-Fi network the device was last told to join, null before. */
	public volatile String wifiSsid, wifiPassword;
	/** Waiting for smart link: it hears Cooee.send. */
	public volatile boolean smartlink;
	/** Milliseconds it takes to acknowledge an io-control request (the send waits for it); its answer may come first. */
	public volatile int ackMs;
	/** Takes new sessions: it is up, and it joined the last Wi-Fi it was told. */
	volatile boolean online = true;

	CameraDevice(String uid, Properties settings) {
		this.uid = uid;
		password = settings.getProperty(uid + ".password", "");
		lan = Boolean.parseBoolean(settings.getProperty(uid + ".lan"));
		port = Integer.parseInt(settings.getProperty(uid + ".port", "0"));
		String dir = settings.getProperty(uid + ".records");
		records = dir == null ? null : new File(dir);
		smartlink = Boolean.parseBoolean(settings.getProperty(uid + ".smartlink"));
	}

	/** Replaces the devices with those of the settings; sessions to the old ones are closed. */
	public static synchronized void load(Properties settings) {
		for (IOTCAPIs.Session session : IOTCAPIs.sessions) session.closed = true;
		sDevices = new TreeMap<String, CameraDevice>();
		for (String key : settings.stringPropertyNames()) {
			String uid = key.substring(0, key.indexOf('.'));
			if (!sDevices.containsKey(uid)) sDevices.put(uid, new CameraDevice(uid, settings));
		}
	}

	public static synchronized CameraDevice get(String uid) {
		return devices().get(uid);
	}

	public static synchronized Collection<CameraDevice> all() {
		return devices().values();
	}

	private static Map<String, CameraDevice> devices() {
		if (sDevices == null) {
			Properties settings = new Properties();
			String file = System.getProperty("stub.devices");
			if (file != null) {
				try (Reader in = new FileReader(file)) {
					settings.load(in);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			load(settings);
		}
		return sDevices;
	}

	/**
	 * Keeps the Wi-Fi settings and joins that network, where it answers again only if the password
	 * can be a WPA one (8 characters or more).
	 */
	public void join(String ssid, String password) {
		wifiSsid = ssid;
		wifiPassword = password;
		online = password.length() >= 8;
	}

	/** 0 when a client may open this channel: channel 0 takes the password, others must be opened for the session. */
	int admit(IOTCAPIs.Session session, int channel, String pwd) {
		if (channel == 0) return password.equals(pwd) ? 0 : AVAPIs.AV_ER_WRONG_PASSWORD;
		return channel == DOWNLOAD_CHANNEL && !session.pending.isEmpty() ? 0 : AVAPIs.AV_ER_TIMEOUT;
	}

	/** Handles an io-control request that came in on a client channel. */
	void ioctrl(AVAPIs.Channel from, int type, byte[] data) {
		switch (type) {
		case IOTYPE_SET_TIMESTAMP:
			timestampMode = data[4];
			break;
		case IOTYPE_SET_WIFI: {
			// SSID in 32 bytes, password in 64; answered with 0, or -1 when there is no SSID to join.
			String ssid = new String(data, 0, 32).trim();
			boolean taken = ssid.length() > 0;
			if (taken) join(ssid, new String(data, 32, 64).trim());
			from.ioctrls.add(new Object[] { IOTYPE_SET_WIFI_RESP, int32_t.toByteArray(taken ? 0 : -1), System.currentTimeMillis() + AVAPIs.ANSWER_DELAY_MS });
			break;
		}
		case IOTYPE_DOWNLOAD_REQ: {
			// channel, the 72-byte path, purpose; answered with channel, download channel (-1: no
			// such file) and the purpose echoed.
			byte[] path = Arrays.copyOfRange(data, 4, 4 + PATH_SIZE);
			boolean found = records != null && new File(records, name(path)).isFile();
			if (found) from.session.pending.add(path);
			byte[] resp = new byte[12];
			System.arraycopy(data, 0, resp, 0, 4);
			System.arraycopy(int32_t.toByteArray(found ? DOWNLOAD_CHANNEL : -1), 0, resp, 4, 4);
			resp[8] = data[4 + PATH_SIZE];
			from.ioctrls.add(new Object[] { IOTYPE_DOWNLOAD_RESP, resp, System.currentTimeMillis() + AVAPIs.ANSWER_DELAY_MS });
			break;
		}
		case IOTYPE_RECV_READY: {
			AVAPIs.Channel to = AVAPIs.find(from.session, int32_t.toInteger(data, 0));
			if (to == null) break;
			for (byte[] path : from.session.pending) {
				from.session.pending.remove(path);
				stream(path, to);
			}
			break;
		}
		default:
			break;
		}
	}

	/** Queues a file as frames: START on the first (which begins with the path), END on the last. */
	private void stream(byte[] path, AVAPIs.Channel to) {
		byte[] content;
		try {
			content = Files.readAllBytes(new File(records, name(path)).toPath());
		} catch (IOException e) {
			return;
		}
		int offset = 0;
		do {
			int head = offset == 0 ? PATH_SIZE : 0;
			int size = Math.min(FRAME_SIZE - head, content.length - offset);
			byte[] frame = new byte[head + size];
			System.arraycopy(path, 0, frame, 0, head);
			System.arraycopy(content, offset, frame, head, size);
			byte[] info = new byte[16];
			info[12] = (byte) (offset == 0 ? 1 : 0);
			offset += size;
			info[13] = (byte) (offset == content.length ? 1 : 0);
			to.frames.add(new byte[][] { frame, info });
		} while (offset < content.length);
	}

	private static String name(byte[] path) {
		return new String(path).trim();
	}
}
