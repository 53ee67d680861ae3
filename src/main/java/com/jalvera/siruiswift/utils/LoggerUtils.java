/*
 * Gates the Logger library like LogUtils does for Log: each level method runs only while isDebug
 * is true, sets the tag with Logger.t(tag), and passes the message and format arguments through.
 */
package com.jalvera.siruiswift.utils;

import com.orhanobut.logger.Logger;

public class LoggerUtils {

    /**
     * Package-private, so other classes in this utils package can switch it; it is false by
     * default.
     */
    static boolean isDebug;

    /**
     * Takes one object and no format arguments, leaving Logger to turn it into text.
     */
    public static void d(String tag, Object object) {
        if (isDebug) {
            Logger.t(tag).d(object);
        }

    }

    public static void i(String tag, String message, Object... args) {
        if (isDebug) {
            Logger.t(tag).i(message, args);
        }
    }

    public static void w(String tag, String message, Object... args) {
        if (isDebug) {
            Logger.t(tag).w(message, args);
        }

    }

    public static void e(String tag, String message, Object... args) {
        if (isDebug) {
            Logger.t(tag).e(message, args);
        }

    }

    public static void v(String tag, String message, Object... args) {
        if (isDebug) {
            Logger.t(tag).v(message, args);
        }

    }

    public static void wtf(String tag, String message, Object... args) {
        if (isDebug) {
            Logger.t(tag).wtf(message, args);
        }
    }

}
