/*
 * Null-tolerant emptiness test: true for null or a zero-length string, but false for a string of
 * only whitespace.
 */
package com.jalvera.siruiswift.utils;

/**
 * String functions.
 */
public final class Strings {
    private Strings() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
