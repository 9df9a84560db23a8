package com.tutk.avioctrldefine;

import com.tutk.core.convert.int32_t;

/**
 * Byte layouts of the io-control requests sent to a camera, little-endian.
 */
public class AVIOCTRLDEFs {

	/** Tells the device the client is ready for frames on a channel: channel, 4 reserved bytes. */
	public static class SMsgAVIoctrlSetClientRecvReadyReq {
		public static byte[] parseContent(int channel) {
			byte[] result = new byte[8];
			// Bytes 4 to 7 stay zero as the reserved field.
			System.arraycopy(int32_t.toByteArray(channel), 0, result, 0, 4);
			return result;
		}
	}

	/** Asks for a file: channel, the path in 72 bytes, purpose, 3 reserved bytes. */
	public static class SMsgAVIoctrlDownloadReq {
		public static byte[] parseContent(int channel, String path, byte purpose) {
			byte[] result = new byte[80];
			byte[] name = path.getBytes();
			System.arraycopy(int32_t.toByteArray(channel), 0, result, 0, 4);
			// Paths longer than 72 bytes are cut; shorter ones are followed by zeros. getBytes
			// uses the platform charset.
			System.arraycopy(name, 0, result, 4, Math.min(name.length, 72));
			// Byte 76 comes after the 4-byte channel and the 72-byte path; bytes 77 to 79 stay
			// zero.
			result[76] = purpose;
			return result;
		}
	}

	/** Sets the live view timestamp mode: channel, mode, 3 reserved bytes. */
	public static class SMsgAVIoctrlSetLivevieTimeStampReq {
		public static byte[] parseContent(int channel, byte mode) {
			byte[] result = new byte[8];
			System.arraycopy(int32_t.toByteArray(channel), 0, result, 0, 4);
			result[4] = mode;
			return result;
		}
	}

	/** Tells the device the Wi-Fi network to join: the SSID in 32 bytes, the password in 64. */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(String ssid, String password) {
			byte[] result = new byte[96];
			byte[] name = ssid.getBytes();
			byte[] pwd = password.getBytes();
			// The SSID fills bytes 0 to 31 and the password bytes 32 to 95. Each is cut to its
			// field and padded with zeros, so a 32-byte SSID has no zero after it.
			System.arraycopy(name, 0, result, 0, Math.min(name.length, 32));
			System.arraycopy(pwd, 0, result, 32, Math.min(pwd.length, 64));
			return result;
		}
	}
}
