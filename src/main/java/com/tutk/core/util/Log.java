package com.tutk.core.util;

/**
 * Logging for the core controls and the download managers: hands on to android.util.Log.
 */
public class Log {
    /**
     * Tag and message go through unchanged, with no filtering by level here.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
