/*
 * Writes one Bitmap as a JPEG on AsyncTask's background thread and reports the outcome to the
 * listener on the main thread. doInBackground returns the file path or null, and onPostExecute
 * turns that into a success flag.
 */
package com.ixnono.magicfilter.helper;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 后台把图片存为 JPEG 到给定文件，成功与否都回调 OnPictureSaveListener
 */
public class SavePictureTask extends AsyncTask<Bitmap, Integer, String> {

    private OnPictureSaveListener onPictureSaveListener;
    private File file;

    public SavePictureTask(File file, OnPictureSaveListener listener) {
        this.onPictureSaveListener = listener;
        this.file = file;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        // Only the first bitmap is saved, so execute must be given at least one.
        return saveBitmap(params[0]);
    }

    @Override
    protected void onPostExecute(final String result) {
        if (onPictureSaveListener != null) {
            // Success means a non-empty path; on failure the listener gets false and null.
            onPictureSaveListener.onSaved(result != null && !result.isEmpty(), result);
        }
    }

    /**
     * 返回文件路径，失败返回 null
     */
    protected String saveBitmap(Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return null;
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // 100 is the highest JPEG quality. flush pushes the buffered bytes before the path is
            // returned, and the finally block closes the stream on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return file.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface OnPictureSaveListener {
        void onSaved(boolean isSave, String filePath);
    }
}
