/*
 * Converts between a short and a two-byte little-endian array.
 */
package com.tutk.core.convert;

public class int16_t {
	// little-endian: low byte first
	public static byte[] toByteArray(short value) {
		return new byte[] { (byte) (value), (byte) (value >>> 8) } ;
	}
	public static short toShort(byte[] value) {
		return toShort(value, 0);
	}

	public static short toShort(byte[] value, int offset) {
		// Reads value[offset] and value[offset+1], so the array must hold both; {0x34, 0x12} gives
		// 0x1234.
		return (short)((value[offset] & 0xFF) | ((value[++offset] & 0xFF) << 8));
	}
}
