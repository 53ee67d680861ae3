/*
 * Loads the local gallery on a background thread as an insertion-ordered map of string keys to
 * FilePathModel lists, and relays the task's lifecycle to a single listener. The argument picks
 * the folder: 1 reads /Photo, 2 reads /Video, and any other value returns an empty map. The
 * listener must be set before execute, because onPreExecute calls it without a null check.
 */
package com.jalvera.siruiswift.task;

import android.os.AsyncTask;

import com.jalvera.siruiswift.bean.FilePathModel;
import com.jalvera.siruiswift.utils.FileUtls;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 显示本地图片和视频的异步任务
 */
public class PhotoAndVideoTask extends AsyncTask<Integer, Void, LinkedHashMap<String, List<FilePathModel>>> {

    private onPhotoAndVideoAccessDataListener mOnPhotoAndVideoAccessDataListener;


    @Override
    protected LinkedHashMap<String, List<FilePathModel>> doInBackground(Integer... integers) {

        int positon = integers[0];

        // This empty map is what callers get for an unknown position.
        LinkedHashMap<String, List<FilePathModel>> pictureMaps = new LinkedHashMap<>();


        if (positon == 1) {
            pictureMaps = FileUtls.getGalleryPathFromSD("/Photo");
        } else if (positon == 2) {
            pictureMaps = FileUtls.getGalleryPathFromSD("/Video");
        }

        return pictureMaps;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mOnPhotoAndVideoAccessDataListener.onPreExecute();
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, List<FilePathModel>> stringListLinkedHashMap) {
        mOnPhotoAndVideoAccessDataListener.onPostExecute(stringListLinkedHashMap);
    }


    public void setOnPhotoAndVideoAccessDataListener(onPhotoAndVideoAccessDataListener onPhotoAndVideoAccessDataListener) {
        this.mOnPhotoAndVideoAccessDataListener = onPhotoAndVideoAccessDataListener;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Runs in place of onPostExecute when the task is cancelled, so the listener gets only one
        // of those two callbacks.
        mOnPhotoAndVideoAccessDataListener.onCancelled();
    }

    public interface onPhotoAndVideoAccessDataListener {
        void onPreExecute();

        void onCancelled();

        void onPostExecute(LinkedHashMap<String, List<FilePathModel>> resultMap);
    }
}
