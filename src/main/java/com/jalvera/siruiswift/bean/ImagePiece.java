/*
 * A holder for one cell of an image cut into a grid, keeping the cell's bitmap and a file
 * reference set separately.
 */
package com.jalvera.siruiswift.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 宫格分割后的一块图片
 */
public class ImagePiece {
    private Bitmap bitmap;
    private File file;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
