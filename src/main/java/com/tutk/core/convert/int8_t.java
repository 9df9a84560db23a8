/*
 * Casts between int and byte; toByte keeps only the low eight bits, so 300 becomes 44, and
 * toInteger sign-extends.
 */
package com.tutk.core.convert;

public class int8_t {
    public static byte toByte(int value) {
        return (byte) value;
    }
    public static int toInteger(byte value) {
        return value;
    }
}
