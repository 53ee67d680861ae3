/*
 * Both methods do the same dp-to-pixel conversion, passed straight to BitmapUtil.dp2px, so the two
 * names return identical results.
 */
package com.jalvera.siruiswift.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return BitmapUtil.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return BitmapUtil.dp2px(context, dp);
    }
}
