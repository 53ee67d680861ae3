package com.jalvera.siruiswift.utils;

import android.content.Context;

import org.opencv.core.Point;
import org.opencv.core.Rect;

/**
 * Small maths helpers: dp conversion, accelerometer orientation, CRC-16, even sizes.
 */
public class LKMath {

    /**
     * CRC-16/MODBUS table (reflected polynomial 0xA001).
     */
    private static final int[] CRC16_TAB = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
            CRC16_TAB[i] = crc;
        }
    }

    public static int dip2px(Context context, int dp) {
        return BitmapUtil.dp2px(context, dp);
    }

    /**
     * Angle of the gravity vector in the device x/y plane, 0..360 degrees: 0 with +x up
     * (landscape, the app's normal hold), 90 with +y up (portrait).
     */
    public static float getAngle(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y, x));
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * Maps the angle to a 45-degree sector code 0..7: 2 normal landscape, 4 right side down
     * (portrait), 6 reversed landscape, 0 left side down; odd codes are the diagonals.
     */
    public static int getOrientation(float angle) {
        int sector = Math.round(angle / 45f) % 8;
        return (sector + 2) % 8;
    }

    /**
     * Table-driven CRC-16/MODBUS (init 0xFFFF) over the bytes that the hex string encodes.
     */
    public static int crc16TabString(String hexData) {
        int crc = 0xFFFF;
        for (int i = 0; i + 1 < hexData.length(); i += 2) {
            int b = Integer.parseInt(hexData.substring(i, i + 2), 16);
            crc = (crc >>> 8) ^ CRC16_TAB[(crc ^ b) & 0xFF];
        }
        return crc;
    }

    /**
     * Rounds down to an even value (encoders want even sizes).
     */
    public static int transformEven(int value) {
        return value & ~1;
    }

    public static Point getCenterPoint(Rect rect) {
        return new Point(rect.x + rect.width / 2.0, rect.y + rect.height / 2.0);
    }
}
