/*
 * Plain value holder filled by CameraEngine.getCameraInfo; with no camera open, every field stays
 * 0 or false.
 */
package com.ixnono.magicfilter.camera.utils;

/**
 * 当前打开的相机的信息
 */
public class CameraInfo {

    public int previewWidth;
    public int previewHeight;

    public int orientation;
    public boolean isFront;

    public int pictureWidth;
    public int pictureHeight;
}
