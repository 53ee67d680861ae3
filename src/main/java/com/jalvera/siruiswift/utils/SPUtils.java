/*
 * Wraps SharedPreferences behind static put and get calls that choose the typed setter or getter
 * from the value's runtime type. initSPUtils must run first, because getSp reads the stored
 * context. Every call reopens the file named by mSpName, so one setSpName call redirects all later
 * reads and writes.
 */
package com.jalvera.siruiswift.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences helper. setSpName switches the file (one per gimbal model); "" selects the
 * default file used before any setSpName call.
 */
public class SPUtils {
    private static final String DEFAULT_SP_NAME = "siruiswift";
    private static Context mContext;
    private static String mSpName = "";

    public static class SPKEY {
        public static final String AUXILIARY_LINE_POSITION = "auxiliary_line_position";
        public static final String FLASH_POSITION = "flash_position";
        public static final String FilmingMute = "filming_mute";
        public static final String SoundSource = "sound_source";
        public static final String savePanophoto = "save_panophoto";
    }

    public static void initSPUtils(Context context) {
        // The application context is kept, so the static field never holds an activity.
        mContext = context.getApplicationContext();
    }

    public static void setSpName(String name) {
        // Null becomes empty, which getSp maps to the default file.
        mSpName = name == null ? "" : name;
    }

    private static SharedPreferences getSp() {
        // After setSpName("x"), values go to file x; after setSpName(null) or setSpName(""), they
        // go back to the default file.
        return mContext.getSharedPreferences(TextUtils.isEmpty(mSpName) ? DEFAULT_SP_NAME : mSpName, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text. So null is
            // saved as the string "null" and a Double is read back only as a String.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but the in-memory values change at once, so an
        // immediate get already sees the new value.
        editor.apply();
    }

    /**
     * Returns the stored value with the boxed type of defaultValue.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default is cast to String, so a default such as a Double throws
        // ClassCastException here. Reading a key stored under a different type from the default's
        // also makes SharedPreferences throw.
        return sp.getString(key, (String) defaultValue);
    }
}
