package com.tutk.core.convert;

public class int32_t {
	// little-endian: low byte first
	public static byte[] toByteArray(int value) {
		// For example, 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, and -1 gives four 0xFF bytes.
		return new byte[] { (byte) (value), (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	public static int toInteger(byte[] value, int offset) {
		// Reads value[offset] to value[offset+3]. For example, {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
		return (value[offset] & 0xFF) | ((value[offset + 1] & 0xFF) << 8)
				| ((value[offset + 2] & 0xFF) << 16) | ((value[offset + 3] & 0xFF) << 24);
	}
}
