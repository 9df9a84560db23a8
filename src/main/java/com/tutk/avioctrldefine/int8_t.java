package com.tutk.avioctrldefine;

public class int8_t
{
    public static byte toByte(int i) {
        int b0;

        // keep only the lowest byte
        b0 = (i & 0x00FF);

        // Values 128..255 wrap negative, e.g. toByte(200) gives -56.
        return (byte)b0;
    }
    public static int toInteger(byte b) {
        // Sign-extends, so byte -56 returns -56, not 200.
        int i =(int) b;

        return i;
    }
}
