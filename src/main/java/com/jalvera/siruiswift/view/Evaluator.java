package com.jalvera.siruiswift.view;

class Evaluator {
    /**
     * This function returns the calculated in-between value for a colour
     * transition at a specified fraction elapsed of the animation.
     *
     * @param fraction   The fraction of the interpolation between the start
     *                   and end values.
     * @param startValue The start value of an int property (colour).
     * @param endValue   The end value of an int property (colour).
     */
    public static int ofArgb(float fraction, int startValue, int endValue) {
        // Each 8-bit channel is interpolated separately, truncating toward zero; alpha 0x00 to
        // 0xFF at 0.5 gives 127. Keep fraction in 0..1, or a channel can leave 0..255 and spill
        // into its neighbour.
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        return ((startA + (int)(fraction * (endA - startA))) << 24) |
                ((startR + (int)(fraction * (endR - startR))) << 16) |
                ((startG + (int)(fraction * (endG - startG))) << 8) |
                ((startB + (int)(fraction * (endB - startB))));
    }
}
