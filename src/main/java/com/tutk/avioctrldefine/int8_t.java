package com.tutk.avioctrldefine;

public class int8_t
{
    public static byte toByte(int i) {
        // keep only the lowest byte
        // Values 128..255 wrap negative, e.g. toByte(200) gives -56.
        return (byte) (i & 0x00FF);
    }
    public static int toInteger(byte b) {
        // Sign-extends, so byte -56 returns -56, not 200.
        return b;
    }
}
