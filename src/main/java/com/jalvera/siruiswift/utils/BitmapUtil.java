/*
 * Static Android bitmap helpers: decoding from resources, streams and files with scaling or
 * downsampling, rotating, drawing grid lines over a copy, cutting into equal tiles, and writing
 * images under the external storage folder DIR. saveYuv2Bitmap turns a camera NV21 frame into a
 * JPEG file, gated by the public isfria flag. getPhotoFile checks free space through freeSpaceOnSd
 * and reports problems with toasts.
 */
package com.jalvera.siruiswift.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.ImagePiece;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {
    /**
     * Built once when the class loads; Exist and getPhotoFile append to it.
     */
    public static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TDT";
    private static int MB = 1024 * 1024;                       //定义MB的计算常量
    private static int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;      //SD卡最小的缓存(1MB)
    /**
     * Shared gate: saveYuv2Bitmap runs only while this is true and sets it false, so later calls
     * do nothing until it is set true again.
     */
    public static boolean isfria = true;

    public BitmapUtil() {
    }

    /**
     * 以RGB_565格式读取资源图片
     */
    public static Bitmap ReadBitmapById(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888.
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
    }

    /**
     * 从输入流读取图片并按屏幕宽度缩放
     */
    public static Bitmap ReadBitmapById(FileInputStream inputStream, int screenWidth, int screenHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inInputShareable = true;
        options.inPurgeable = true;
        // The full-size ARGB_8888 bitmap is decoded before scaling, so it must fit in memory.
        return getBitmap(BitmapFactory.decodeStream(inputStream, null, options), screenWidth, screenHeight);
    }

    /**
     * 按屏幕宽度等比缩放图片
     */
    public static Bitmap getBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e("jj", "图片宽度" + width + ",screenWidth=" + screenWidth);
        Matrix matrix = new Matrix();
        // Height uses the width ratio too: 4000 x 3000 with screenWidth 1080 scales by 0.27 to
        // 1080 x 810.
        float scale = (float) screenWidth / width;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns null after a toast when less than 1 MB is free or external storage is not mounted;
     * otherwise creates the photo folder and a file named by the current milliseconds.
     */
    @Nullable
    private static File getPhotoFile() throws IOException {
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            ToastUtils.showShortToast(R.string.Toast_memoryshort);
            return null;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String fileName = System.currentTimeMillis() + ".png";
            String fileWholePath = DIR + "/photo";
            File photoPath = new File(fileWholePath);
            if (!photoPath.exists()) {
                photoPath.mkdirs();
            }
            File photoFile = new File(fileWholePath + "/" + fileName);
            photoFile.createNewFile();
            return photoFile;
        } else {
            ToastUtils.showShortToast(R.string.Toast_MEDIA_MOUNTED);
            return null;
        }
    }

    public static boolean Exist(String path) {
        // path is appended to DIR unchanged, so it needs its own leading slash, e.g. "/photo".
        File file = new File(DIR + path);
        return file.exists();
    }

    /**
     * 计算SD卡上的剩余空间(MB)
     */
    private static int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Multiplies in double so large cards do not overflow int, then truncates: 2,000,000
        // blocks of 4096 bytes give 7812.5 MB, returned as 7812.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    public static Bitmap readBitmapFromFile(String path, int maxWidth, int maxHeight) {
        //允许调用者在加载它们时查询图像的外部尺寸，而不必为它们分配内存。
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled and no pixels are allocated; the flag is cleared
        // before the real decode.
        options.inJustDecodeBounds = true;
        //只读取图片尺寸
        BitmapFactory.decodeFile(path, options);
        float outWidth = options.outWidth;
        float outHeight = options.outHeight;
        //缩放比
        int inSampleSize = 1;
        //根据最大宽高算出到时候真正要显示图片的宽高
        if (outWidth > maxHeight && outWidth > maxWidth) {
            // Example: a 4000 x 3000 file with both limits at 1000 takes this branch and gets
            // inSampleSize 4.
            inSampleSize = (int) (outWidth / maxWidth);

        } else if (outWidth < maxHeight && outHeight > maxHeight) {
            inSampleSize = (int) (outHeight / maxHeight);

        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        // Any factor below 1 has been raised to 1; the decoder may also round the factor down to a
        // power of two, so 3 decodes as 2.
        options.inJustDecodeBounds = false;
        //设置缩放比,例如：2，是指图片的宽高为原来的二分之一，即图片为原来的四分之一
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // inputShareable和inPurgeable分别指定Bitmap对象是可共享的和可清除的。
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
        return mBitmap;
    }

    /**
     * 将图片按照特定的角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param orient 选择的角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int orient) {
        Bitmap returnBm = null;
        Matrix m = new Matrix();
        // With filtering, createBitmap sizes the result to the rotated bounds, so 90 degrees swaps
        // width and height.
        m.postRotate(orient);
        try {
            // 根据旋转矩阵生成旋转后的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
        }
        // On OutOfMemoryError the input comes back unrotated; when a new bitmap is made the input
        // is recycled, so callers must use only the returned bitmap.
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    //将图片以PNG格式存储到指定文件
    public static void saveBmpToSd(File photoFile, Bitmap bm, int quality) {
        if (photoFile == null) {
            return;
        }
        try {
            photoFile.createNewFile();//创建文件
            OutputStream stream = new FileOutputStream(photoFile);//得到文件输出流
            // PNG is lossless, so quality has no effect here.
            bm.compress(Bitmap.CompressFormat.PNG, quality, stream);//Bitmap调用compress压缩
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网格绘制
     *
     * @param bitmap   原图
     * @param distance 线宽
     * @param color    线的颜色
     * @param linenum  几阶
     */
    public static Bitmap createSudokuRectBitmap(Bitmap bitmap, int distance, int color, Context context, int linenum) {
        Paint mcPaint;
        mcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mcPaint.setColor(color);
        mcPaint.setTextSize(BitmapUtil.dp2px(context, distance));
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The copy is ARGB_4444, with four bits per channel.
        Bitmap sudokuBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas sudokuCanvas = new Canvas(sudokuBitmap);
        sudokuCanvas.drawBitmap(bitmap, 0, 0, null);

        RectF rectF = new RectF();
        // Width 900 with linenum 2 gives columnSpace 300, so vertical bars centre on x 300 and
        // 600; rows follow the same rule on height.
        int columnSpace = width / (linenum + 1);
        int rowSpace = height / (linenum + 1);
        // Half the line thickness in pixels; each bar spans from centre minus half to centre plus
        // half.
        int half = BitmapUtil.dp2px(context, distance) / 2;
        for (int i = 0; i < linenum; i++) {
            int x = columnSpace * (i + 1);
            drawRectF(mcPaint, x - half, x + half, 0, height, sudokuCanvas, rectF);
        }

        for (int i = 0; i < linenum; i++) {
            int y = rowSpace * (i + 1);
            drawRectF(mcPaint, 0, width, y - half, y + half, sudokuCanvas, rectF);
        }
        sudokuCanvas.save();
        sudokuCanvas.restore();
        return sudokuBitmap;
    }

    /**
     * Reuses the caller's RectF so no rectangle is allocated per bar.
     */
    private static void drawRectF(Paint mcPaint, int left, int right, int top, int bottom, Canvas sudokuCanvas, RectF rectF) {
        rectF.left = left;
        rectF.bottom = bottom;
        rectF.top = top;
        rectF.right = right;
        sudokuCanvas.drawRect(rectF, mcPaint);
    }

    public static int dp2px(Context context, float dpVal) {
        // The 0.5 rounds to nearest before truncation: 3 dp at density 2.75 is 8.25, giving 8.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 将拍照获取到的bitmap按照宫格尺寸进行分割
     *
     * @param bitmap 传入的bitmap
     * @param level  宫格尺寸
     * @return 分割好的宫格数量
     */
    public static List<ImagePiece> splitImage(Bitmap bitmap, int level) {
        List<ImagePiece> piecelist = new ArrayList<ImagePiece>();
        // 每个Piece的宽与高
        int pieceWidth = bitmap.getWidth() / level;
        int pieceHeight = bitmap.getHeight() / level;
        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
                ImagePiece imagePiece = new ImagePiece();
                // i is the column and j the row, so the list runs column by column: with level 3,
                // index 1 is the piece below the top-left one.
                int xValue = i * pieceWidth;
                int yValue = j * pieceHeight;
                imagePiece.setBitmap(Bitmap.createBitmap(bitmap, xValue, yValue, pieceWidth, pieceHeight));
                piecelist.add(imagePiece);
            }
        }
        return piecelist;
    }

    public static void saveYuv2Bitmap(byte[] mYuvData) {
        if (isfria) {
            isfria = false;
            // The buffer is read as NV21 at CameraEngine's current preview size, so its length
            // must match that size.
            final YuvImage image = new YuvImage(mYuvData, ImageFormat.NV21, CameraEngine.getCameraInfo().previewWidth, CameraEngine.getCameraInfo().previewHeight, null);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Encodes to JPEG at quality 100, decodes that to a bitmap, then encodes JPEG again
            // into the file from FileUtls.getPhotoFilePathToSD.
            image.compressToJpeg(new Rect(0, 0, CameraEngine.getCameraInfo().previewWidth, CameraEngine.getCameraInfo().previewHeight), 100, os);
            byte[] tmp = os.toByteArray();
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeByteArray(tmp, 0, tmp.length, newOpts);
            File file = FileUtls.getPhotoFilePathToSD();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
