package com.jalvera.siruiswift.utils;

import java.util.Locale;

public class SystemUtils {

    /**
     * The current UI language code in lower case, e.g. "zh" or "en"; never null.
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
    }
}
