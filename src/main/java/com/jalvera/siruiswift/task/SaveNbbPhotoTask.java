/*
 * Extends the filter library's picture-saving task so that some photo modes produce extra images
 * before the normal save. The current photo mode in Camerainfo picks the branch. The 'well' mode
 * crops to a centred square and saves a version drawn by BitmapUtil.createSudokuRectBitmap. The
 * 'nine' mode writes each piece from BitmapUtil.splitImage as its own JPEG and then saves the
 * original. Every other mode just saves the input.
 */
package com.jalvera.siruiswift.task;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixnono.magicfilter.helper.SavePictureTask;
import com.jalvera.siruiswift.SRApplication;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.bean.ImagePiece;
import com.jalvera.siruiswift.utils.BitmapUtil;
import com.jalvera.siruiswift.utils.FileUtls;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SaveNbbPhotoTask extends SavePictureTask {

    public SaveNbbPhotoTask(File file, SavePictureTask.OnPictureSaveListener listener) {
        super(file, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected String doInBackground(Bitmap... params) {

        Bitmap bitmap = params[0];

        if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == Camerainfo.CameraSettingField.PHOTO_MODE_NBB_WELL) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 裁剪为正方形后生成九宫格图片
            int diff = Math.abs(width - height);
            // The longer side is trimmed equally at both ends; e.g. 4000×3000 gives offset 500 and
            // a 3000×3000 crop starting at x=500.
            int offset = diff / 2;
            Bitmap squareBitmap;
            if (width > height) {
                squareBitmap = Bitmap.createBitmap(bitmap, offset, 0, height, height);
            } else {
                squareBitmap = Bitmap.createBitmap(bitmap, 0, offset, width, width);
            }
            Bitmap createSudokuRectBitmap = BitmapUtil.createSudokuRectBitmap(squareBitmap, 5, Color.WHITE, SRApplication.getApplication(), 2);
            // Only this processed version is saved in this mode; the original bitmap is not
            // written.
            String path = saveBitmap(createSudokuRectBitmap);


            return path;
        } else if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == Camerainfo.CameraSettingField.PHOTO_MODE_NBB_NINE) {

            List<ImagePiece> imagePieces = BitmapUtil.splitImage(bitmap, 3);

            for (int i = 0; i < imagePieces.size(); i++) {

                // Each piece gets a new output file. If none can be obtained, the task returns an
                // empty string, and pieces already written stay on disk.
                File photoFilePathToSD = FileUtls.getPhotoFilePathToSD();
                if (photoFilePathToSD == null) {
                    return "";
                }
                imagePieces.get(i).setFile(photoFilePathToSD);

                if (photoFilePathToSD == null) {
                    return "";
                }

                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(photoFilePathToSD));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return "";
                }

                // Each piece is written as a quality-100 JPEG, its stream closed, and the file
                // then passed to FileUtls.sendFileToMeiuPic.
                imagePieces.get(i).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bos);
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileUtls.sendFileToMeiuPic(photoFilePathToSD.toString());
            }

            // After all pieces, the full original is saved as well, and its path is the task's
            // result.
            return saveBitmap(params[0]);

        }


        return saveBitmap(params[0]);
    }
}
