/*
 * Blends two ARGB colours channel by channel, clamping the fraction to 0..1 first.
 */
package com.jalvera.siruiswift.utils;

import android.graphics.Color;

/**
 * 颜色构造
 */

public class ColorUtil {
    /**
     * 颜色渐变
     *
     * 已知起始颜色值 startColor ，终止颜色值 endColor, 比例 fraction（0 - 1），通过调用此方法将会计算并返回这两种颜色之间的特定比例的颜色值。
     */
    public static int computeGradientColor(final int startColor, final int endColor, float fraction) {
        if (fraction < 0.f) {
            fraction = 0.f;
        } else if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        int startAlpha = Color.alpha(startColor);
        int startR = Color.red(startColor);
        int startG = Color.green(startColor);
        int startB = Color.blue(startColor);
        int endAlpha = Color.alpha(endColor);
        int endR = Color.red(endColor);
        int endG = Color.green(endColor);
        int endB = Color.blue(endColor);
        // Each channel is start + fraction * (end - start), rounded: black to opaque white at 0.5
        // gives 127.5, rounded to 128, so the result is 0xFF808080; alpha blends the same way.
        int sA = Math.round(startAlpha + fraction * (endAlpha - startAlpha));
        int sR = Math.round(startR + fraction * (endR - startR));
        int sG = Math.round(startG + fraction * (endG - startG));
        int sB = Math.round(startB + fraction * (endB - startB));
        return Color.argb(sA, sR, sG, sB);
    }

}
