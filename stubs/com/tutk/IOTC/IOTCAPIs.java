package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the camera SDK's native IOTC layer: sessions to the stand-in devices of
 * CameraDevice, in this process, and the LAN search. A session id is an index that is never reused.
 */
public class IOTCAPIs {
	public static final int IOTC_ER_DEVICE_OFFLINE = -1;
	static final long LAN_SEARCH_MS = 200;

	static final List<Session> sessions = new CopyOnWriteArrayList<Session>();

	/** One client session to a device; the device keeps here what the session asked it for. */
	static class Session {
		final CameraDevice device;
		volatile boolean closed;
		final List<byte[]> pending = new CopyOnWriteArrayList<byte[]>();

		Session(CameraDevice device) {
			this.device = device;
		}
	}

	/** A new session id, or IOTC_ER_DEVICE_OFFLINE when no device with that UID is up. */
	public static synchronized int IOTC_Connect_ByUID(String uid) {
		CameraDevice device = CameraDevice.get(uid);
		if (device == null || !device.online) return IOTC_ER_DEVICE_OFFLINE;
		sessions.add(new Session(device));
		return sessions.size() - 1;
	}

	/** Closes the session and with it every AV channel on it. */
	public static void IOTC_Session_Close(int sid) {
		Session session = session(sid);
		if (session != null) session.closed = true;
	}

	/** The devices on the LAN, each answering from this machine; like a search on a network, it waits for answers (LAN_SEARCH_MS). */
	public static st_LanSearchInfo[] IOTC_Lan_Search() {
		try {
			Thread.sleep(LAN_SEARCH_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		List<st_LanSearchInfo> found = new ArrayList<st_LanSearchInfo>();
		for (CameraDevice device : CameraDevice.all()) {
			if (!device.lan) continue;
			st_LanSearchInfo info = new st_LanSearchInfo();
			System.arraycopy(device.uid.getBytes(), 0, info.UID, 0, Math.min(device.uid.length(), 20));
			System.arraycopy("127.0.0.1".getBytes(), 0, info.IP, 0, 9);
			info.port = device.port;
			found.add(info);
		}
		return found.toArray(new st_LanSearchInfo[0]);
	}

	static Session session(int sid) {
		if (sid < 0 || sid >= sessions.size()) return null;
		Session session = sessions.get(sid);
		return session.closed ? null : session;
	}
}
