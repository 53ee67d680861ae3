/*
 * Gates android.util.Log: each level method forwards its tag and message only while the private
 * static isDebug flag is true.
 */
package com.jalvera.siruiswift.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Defaults to false, and no method in this class assigns it.
     */
    private static boolean isDebug;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

}
