/*
 * Stitches a set of photo files into one panorama with PanoStitcher while a modal wait dialog is
 * shown. The constructor shows the dialog at once, so the task must be created on the UI thread
 * with a live Activity. doInBackground keeps only image files, writes the panorama to a new file,
 * and returns that path, or an empty string on any failure. onPostExecute closes the dialog,
 * passes the string to the listener, and shows a toast when it is empty.
 */
package com.jalvera.siruiswift.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.srswift.stitchersdk.PanoStitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全景照片拼接的异步任务
 */
public class StitcherTask extends AsyncTask<List<String>, Integer, String> {
    private static final String TAG = StitcherTask.class.getSimpleName();
    private List<String> mPhotoPaths;
    private Bitmap mCroppedImage;
    private Activity mLK_baseActivity;
    private AlertDialog dialog;
    private SticheronPostExecuteListenter mSticheronPostExecuteListenter;

    public StitcherTask(Activity LK_baseActivity, SticheronPostExecuteListenter sticheronPostExecuteListenter) {
        mLK_baseActivity = LK_baseActivity;
        mSticheronPostExecuteListenter = sticheronPostExecuteListenter;
        try {
            showWaitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    /**
     * Keeps every element at an even index; e.g. 5 bitmaps give an array of 3 holding indices 0, 2
     * and 4, while 4 bitmaps give indices 0 and 2.
     */
    public static Bitmap[] getImageArray(List<Bitmap> mBitmaps) {
        Bitmap[] bitmaps;
        int mCount = 0;
        if (mBitmaps.size() % 2 == 1) {
            bitmaps = new Bitmap[mBitmaps.size() / 2 + 1];
        } else {
            bitmaps = new Bitmap[mBitmaps.size() / 2];
        }

        for (int i = 0; i < mBitmaps.size(); i++) {

            if (i % 2 == 0) {
                bitmaps[mCount] = mBitmaps.get(i);
                mCount++;
            }
        }

        return bitmaps;
    }

    @Override
    protected String doInBackground(List<String>... lists) {

        try {
            Thread.sleep(500);


            mPhotoPaths = lists[0];

            List<String> paths = new ArrayList<>();

            if (mPhotoPaths != null && mPhotoPaths.size() > 0) {
                for (int i = 0; i < mPhotoPaths.size(); i++) {
                    // An empty path aborts the whole stitch with an empty result, while a path
                    // that is not an image file is only skipped.
                    if (mPhotoPaths.get(i).equals("")) {
                        LogUtils.i(TAG, "路径处理不对===" + mPhotoPaths.get(i));
                        return "";
                    } else {

                        if (FileUtls.isImageFile(mPhotoPaths.get(i))) {
                            paths.add(mPhotoPaths.get(i));
                            LogUtils.i(TAG, "路径====" + mPhotoPaths.get(i));
                        }

                    }

                }
            }

            // If no output file can be obtained, nothing is stitched and the result is empty.
            File panoPhotoFilePathToSD = FileUtls.getPanoPhotoFilePathToSD();

            if (panoPhotoFilePathToSD != null) {


                String path = panoPhotoFilePathToSD.getPath();

                LogUtils.i(TAG, "输出路径====" + path);

                if (paths.size() <= 0) {
                    LogUtils.i(TAG, "paths==null");
                    return "";
                }

                LogUtils.i(TAG, "缩放的比例===" + 0.8f);

                // PanoStitcher takes a String array, so the filtered list is copied into one in
                // the same order.
                String pathArray[] = new String[paths.size()];

                for (int i = 0; i < paths.size(); i++) {
                    pathArray[i] = paths.get(i);
                }



                // Element 0 of the returned array is the status code read by the switch below.
                int[] stitchResult = PanoStitcher.stitchImages(pathArray, path, 0.2f, 0.25f, 180, 80, 0.8f);

                switch (stitchResult[0]) {
                    // 0 means success: the source files are deleted, including entries skipped as
                    // non-images. On the M2 they are kept when Constants.SAVE_PANO_PHOTO is set.
                    case 0:
                        if ("JalveRa Swift M2".equals(BleManger.getBleManger().mCurrentBleName)) {
                            if (!Constants.SAVE_PANO_PHOTO) {
                                for (String s : mPhotoPaths) {
                                    FileUtls.deleteFile(s);
                                }
                            }
                        } else {
                            for (String s : mPhotoPaths) {
                                FileUtls.deleteFile(s);
                            }
                        }

                        return path;
                    // Codes 1, 2 and 3 are logged failures; any other code falls out of the switch
                    // to the empty result below.
                    case 1:
                        LogUtils.i(TAG, "需要更多图片");
                        return "";
                    case 2:
                        LogUtils.i(TAG, "图片对应不上");
                        return "";
                    case 3:
                        LogUtils.i(TAG, "图片参数处理失败");
                        return "";
                }

            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

    }

    @Override
    protected void onPostExecute(String str) {
        super.onPostExecute(str);
        // Closes the dialog created in the constructor before the listener receives the path or
        // the empty string.
        dialog.dismiss();

        mSticheronPostExecuteListenter.onSticherPostExecute(str);

        if ("".equals(str)) {
            ToastUtils.showShortToast(R.string.panorama_ps1);
        }
    }

    private void showWaitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mLK_baseActivity);

        View view = LayoutInflater.from(mLK_baseActivity).inflate(R.layout.wait_dialog, null);
        TextView tv_2s = (TextView) view.findViewById(R.id.tv_panotimeps2);
        TextView tv_5s = (TextView) view.findViewById(R.id.tv_panotimeps5);


        // Both timing hints in the wait layout are made visible.
        tv_2s.setVisibility(View.VISIBLE);
        tv_5s.setVisibility(View.VISIBLE);

        builder.setView(view);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();


        // In the two 90-degree screen orientations, the dialog content is rotated to match and
        // given the confirm-dialog background.
        if (LKSensorManger.mScreenOrientation == LKSensorManger.ScreenOrientation_90 || LKSensorManger.mScreenOrientation == LKSensorManger.ScreenOrientation4_90) {
            dialog.getWindow().getDecorView().setRotation(90);
            dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.bg_dialog_confirm);

        }


    }

    public interface SticheronPostExecuteListenter {
        void onSticherPostExecute(String str);
    }
}
