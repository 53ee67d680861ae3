package com.ixnono.magicfilter.utils;

import android.content.Context;

/**
 * Shared filter settings: the app context and the beauty level (0 off, 1 on).
 */
public class MagicParams {
    public static Context context;
    public static int beautyLevel = 0;
}
