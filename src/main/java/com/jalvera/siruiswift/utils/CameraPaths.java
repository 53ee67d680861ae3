/*
 * Declares a single private static String field and no methods.
 */
package com.jalvera.siruiswift.utils;

public class CameraPaths {
    private static String aaa;
}
