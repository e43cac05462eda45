/*
 * Forwards messages to logcat. Most overloads end in log(tag, msg) at debug level, and separate
 * forms write at info, verbose and error level. Overloads without a tag use TAG.
 */
package com.dranerel.lib.base.util;

import android.util.Log;

/**
 * App log: every level goes to logcat under the given tag, or "MELMETO".
 */
public class Logger {
    private static final String TAG = "MELMETO";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null" before it reaches Log.
        Log.d(tag, "" + msg);
    }

    public static void logTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
