package com.jalvera.siruiswift.encoder.bean;

/**
 * 录像速度
 */
public enum Speed {
    SLOW
}
