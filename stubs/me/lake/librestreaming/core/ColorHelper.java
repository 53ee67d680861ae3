// Replacement for librestreaming's native ColorHelper: the one called conversion, in Java.
package me.lake.librestreaming.core;

public class ColorHelper {

    /**
     * NV21 (Y, then V/U interleaved) to I420 (Y, then the U plane, then the V plane).
     */
    public static void NV21TOYUV420P(byte[] src, byte[] dst, int ySize) {
        System.arraycopy(src, 0, dst, 0, ySize);
        int quarter = ySize / 4;
        for (int i = 0; i < quarter; i++) {
            dst[ySize + i] = src[ySize + 2 * i + 1];
            dst[ySize + quarter + i] = src[ySize + 2 * i];
        }
    }
}
