package com.broadcom.cooee;

import com.tutk.IOTC.CameraDevice;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/**
 * Stand-in for the smart link sender library, which codes a Wi-Fi SSID and password into packets
 * for devices waiting for smart link. Here each stand-in device waiting for it (CameraDevice,
 * key <UID>.smartlink) "hears" a send: it takes the SSID and password and connects back to the
 * sender's IP on port 1025 with its 20-byte UID. A device that cannot reach the sender yet hears
 * the next send.
 */
public class Cooee {
	private static int sInterval;

	public static void SetPacketInterval(int interval) {
		sInterval = interval;
	}

	/** One round of packets; it takes the packet interval. ip as Android gives it: the first byte lowest. */
	public static void send(String ssid, String pwd, int ip) {
		String host = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
		for (CameraDevice device : CameraDevice.all()) {
			if (!device.smartlink) continue;
			try (Socket socket = new Socket(host, 1025)) {
				socket.getOutputStream().write(Arrays.copyOf(device.uid.getBytes(), 20));
				device.smartlink = false;
				device.join(ssid, pwd);
			} catch (IOException e) {
				// the sender does not listen yet
			}
		}
		try {
			Thread.sleep(sInterval);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
