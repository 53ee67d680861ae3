/*
 * Creates and reads photo and video files in a gallery folder on external storage, which has Photo
 * and Video subfolders and a panorama folder under Photo. The create methods first check that
 * storage is mounted and has enough free megabytes, showing a toast and returning an empty string
 * or null if not. They then make any missing folders and create an empty file named after the
 * current millisecond time. getGalleryPathFromSD lists one subfolder, deletes zero-length matches
 * and groups the rest by day. setmContext must run before sendFileToMeiuPic. Other helpers format
 * durations, read version or meta-data values and check network state.
 */
package com.jalvera.siruiswift.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.bean.FilePathModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class FileUtls {

    private static final String TAG = "FileUtls";
    /**
     * Relative to the external storage root; the photo, video and panorama folders are built by
     * appending the constants below to it.
     */
    private static final String mRootGalleryPath = "/DCIM/Camera/JALVERASwift";
    /**
     * mRootPhotoPath and mRootVideoPath also act as selectors: checkIsImageFile and
     * getGalleryPathFromSD compare them with ==, so callers must pass these constant objects
     * themselves, since an equal string built elsewhere matches neither branch.
     */
    public static final String mRootPhotoPath = "/Photo";
    public static final String mRootVideoPath = "/Video";
    /**
     * Resolved once, when the class is initialized, from the storage directory reported at that
     * moment.
     */
    public static final String PanoPhotoRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + mRootGalleryPath + mRootPhotoPath
            + "/panorama";

    /**
     * Static context used in this class only by sendFileToMeiuPic for its broadcasts; it stays
     * null until setmContext is called.
     */
    private static Context mContext;

    public static void setmContext(Context mContext){
        FileUtls.mContext = mContext;
    }

    // 通知媒体库扫描文件
    public static void sendFileToMeiuPic(String pic) {
        // A null path does nothing; there is no check that the file exists.
        if (pic != null) {
            // From KitKat on, a scan request for the one file is broadcast; earlier versions
            // instead get a broadcast naming the whole external storage as mounted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// Android 4.4 及以上
                LogUtils.i(TAG, "当前广播的路径===11111" + pic);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(new File(pic)));
                mContext.sendBroadcast(scanIntent);
            } else {
                LogUtils.i(TAG, "当前广播的路径===22222222222" + pic);
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment
                        .getExternalStorageDirectory())));
            }
        }
    }


    /**
     * 获取当前应用的版本号
     *
     * @return 版本号
     */
    public static int getAppVersionCode(Context cnt) {
        int version;
        // Any exception from the package lookup is logged and turned into 0 rather than passed to
        // the caller.
        try {
            version = cnt.getPackageManager().getPackageInfo(cnt.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            version = 0;
        }
        return version;
    }

    /**
     * 获取当前应用的版本名字
     *
     * @return 版本名称
     */
    public static String getAppVersionName(Context cnt) {
        String versionName;
        // Any failure gives an empty string, so callers cannot tell a lookup failure from an empty
        // name.
        try {
            versionName = cnt.getPackageManager().getPackageInfo(cnt.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            versionName = "";
        }
        return versionName;
    }


    /**
     * 返回创建的文件路径创建文件夹
     */
    public static String getVideoPathToSD() {
        String fullPath = "";

        // Returns an empty string after a toast when storage is not mounted or has under 50 MB
        // free; callers must treat "" as failure.
        if (ExistSDCard() == false) {
            ToastUtils.showShortToast(R.string.Toast_MEDIA_MOUNTED);
            return "";
        }
        if (getSDFreeSize() < 50) {
            ToastUtils.showShortToast(R.string.Toast_memoryshort);
            return "";
        }

        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + mRootGalleryPath + mRootVideoPath;

        File folderFile = new File(folderPath);
        // mkdirs also creates any missing parent folders, such as DCIM/Camera on a fresh device.
        if (!folderFile.exists()) {
            if (!folderFile.mkdirs()) {
                LogUtils.i(TAG, "创建文件夹失败");
                return "";
            }
        }
        long nowtime = System.currentTimeMillis();
        // Time-lapse and track-delay modes add a suffix: a nowtime of 12345 gives
        // 12345Timedelay.mp4, and any other mode gives 12345.mp4.
        if (Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_TIMEDELAY || Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_TRACKDELAY) {
            fullPath = folderPath + "/" + nowtime + "Timedelay.mp4";
        } else {
            fullPath = folderPath + "/" + nowtime + ".mp4";
        }

        File file = new File(fullPath);
        // A failed create is only logged; fullPath is still returned, so a non-empty result does
        // not prove the file exists.
        try {
            if (file.createNewFile()) {
                LogUtils.i(TAG, "文件创建成功");
            }
        } catch (IOException e) {
            LogUtils.i(TAG, "文件创建失败" + e.toString());
            e.printStackTrace();
        }
        return fullPath;
    }

    /**
     * 获取视频目录中的第一个文件
     */
    public static String getFristVideoPathToDelete() {
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + mRootGalleryPath + mRootVideoPath;

        File dir = new File(folderPath);

        // Returns the first entry in the order listFiles gives, which the platform does not
        // promise to be sorted, so this is not necessarily the oldest video; null if the folder is
        // missing or empty.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                File temp = files[0];
                if (temp != null && temp.exists()) {
                    return temp.toString();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    public static File getPhotoFilePathToSD() {
        // checkSD returns true when storage is unusable, so true here means give up and return
        // null.
        if (checkSD()) {
            return null;
        }
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + mRootGalleryPath + mRootPhotoPath;

        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            if (!folderFile.mkdirs()) {
                LogUtils.i(TAG, "创建文件夹失败" + folderPath);
                return null;
            }
        }
        long nowtime = System.currentTimeMillis();
        String filename = folderPath + "/" + nowtime + ".jpeg";
        File file = new File(filename);
        try {
            // createNewFile returns false if the name already exists, for example two calls in the
            // same millisecond, and null is then returned.
            if (file.createNewFile()) {
                LogUtils.i(TAG, "文件创建成功");
                return file;
            }
        } catch (IOException e) {
            LogUtils.i(TAG, "文件创建失败" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public static File getPanoPhotoFilePathToSD() {
        if (checkSD()) {
            return null;
        }
        String folderPath = PanoPhotoRootPath;

        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            if (!folderFile.mkdirs()) {
                LogUtils.i(TAG, "创建文件夹失败" + folderPath);
                return null;
            }
        }
        long nowtime = System.currentTimeMillis();
        String filename = folderPath + "/" + nowtime + ".png";
        File file = new File(filename);
        try {
            if (file.createNewFile()) {
                LogUtils.i(TAG, "文件创建成功");
                return file;
            }
        } catch (IOException e) {
            LogUtils.i(TAG, "文件创建失败" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * shootCount picks a subfolder in groups of three: 1-3 go to panorama/1, 4-6 to panorama/2,
     * 7-9 to panorama/3. For example, 5 gives panorama/2. Zero and negative counts also go to /1,
     * and counts above 9 leave folderPath empty.
     */
    public static File getPano3X3PhotoFilePathToSD(int shootCount) {
        if (checkSD()) {
            return null;
        }
        String folderPath = "";
        if (shootCount <= 3) {
            folderPath = PanoPhotoRootPath + "/" + 1;
        } else if (shootCount > 3 && shootCount <= 6) {
            folderPath = PanoPhotoRootPath + "/" + 2;
        } else if (shootCount > 6 && shootCount <= 9) {
            folderPath = PanoPhotoRootPath + "/" + 3;
        }

        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            if (!folderFile.mkdirs()) {
                LogUtils.i(TAG, "创建文件夹失败" + folderPath);
                return null;
            }
        }
        long nowtime = System.currentTimeMillis();
        String filename = folderPath + "/" + nowtime + ".png";
        File file = new File(filename);
        try {
            if (file.createNewFile()) {
                LogUtils.i(TAG, "文件创建成功");
                return file;
            }
        } catch (IOException e) {
            LogUtils.i(TAG, "文件创建失败" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inverted sense: true means "stop", either not mounted or under 10 MB free, with a toast
     * already shown. The limit is lower than the 50 MB used for video and the 20 MB used for
     * gallery listing.
     */
    private static boolean checkSD() {
        if (ExistSDCard() == false) {
            ToastUtils.showShortToast(R.string.Toast_MEDIA_MOUNTED);
            return true;
        }
        if (getSDFreeSize() < 10) {
            ToastUtils.showShortToast(R.string.Toast_memoryshort);
            return true;
        }
        return false;
    }

    /**
     * 图库文件的保存位置
     */
    private static String getGalleryParentsPath(String photoORvideo) {
        // Returns "" after a toast if storage is not mounted or has under 20 MB free, or if the
        // folder can't be made; on success the folder is known to exist.
        if (ExistSDCard() == false) {
            ToastUtils.showShortToast(R.string.Toast_MEDIA_MOUNTED);
            return "";
        }
        if (getSDFreeSize() < 20) {
            ToastUtils.showShortToast(R.string.Toast_memoryshort);

            return "";
        }

        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + mRootGalleryPath + photoORvideo;

        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            if (!folderFile.mkdirs()) {
                LogUtils.i(TAG, "创建文件夹失败");
                return "";
            }
        }

        return folderPath;
    }

    /**
     * Public wrapper with the same checks, folder creation and empty-string failure result.
     */
    public static String getPhotoBasepath(String photoORvideo) {
        return getGalleryParentsPath(photoORvideo);
    }

    /**
     * 判断是否存在sd卡
     */
    private static boolean ExistSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取sd卡的可用空间
     */
    @SuppressWarnings("deprecation")
    private static long getSDFreeSize() {
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        // Free space is available blocks times block size, reduced to MB by integer division. For
        // example, 300000 free blocks of 4096 bytes is 1228800000 bytes, and 1228800000 / 1024 /
        // 1024 = 1171 MB after truncation. The long product avoids int overflow.
        StatFs sf = new StatFs(path.getPath());

        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();

        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();

        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
    }

    /**
     * 获取sd卡的总空间
     */
    @SuppressWarnings("deprecation")
    private static long getSDAllSize() {
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        // Same arithmetic as getSDFreeSize, but with the total block count, giving the whole
        // capacity in MB.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 获取所有数据块数
        long allBlocks = sf.getBlockCount();
        // 返回SD卡大小
        return (allBlocks * blockSize) / 1024 / 1024; // 单位MB
    }

    /**
     * 判断是否是有效的图片文件
     */
    private static boolean checkIsImageFile(String filePath, String photoORvideo) {
        // Takes the text after the last dot, lowercased: "/a/B.JPG" gives "jpg". With no dot,
        // lastIndexOf is -1, so the whole path is compared.
        String image = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase();
        // Reference comparison against the constant, as noted on mRootPhotoPath.
        if (photoORvideo == mRootPhotoPath) {
            if (image.equals("jpg") || image.equals("png") || image.equals("gif")
                    || image.equals("jpeg") || image.equals("bmp")) {
                return true;
            }
        } else if (photoORvideo == mRootVideoPath) {
            if (image.equals("mp4")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取图库的路径文件
     */
    public static LinkedHashMap<String, List<FilePathModel>> getGalleryPathFromSD(String photoORvideo) {
        long time = System.currentTimeMillis();

        List<FilePathModel> list = new ArrayList<FilePathModel>();
        String path = "";
        // path stays "" when the selector is neither constant, or when getGalleryParentsPath fails
        // its storage or folder checks.
        if (photoORvideo == mRootPhotoPath) {
            path = getGalleryParentsPath(mRootPhotoPath);
        } else if (photoORvideo == mRootVideoPath) {
            path = getGalleryParentsPath(mRootVideoPath);
        }

        LogUtils.i(TAG, path);
        // 目标目录
        File fileAll = new File(path);
        // listFiles returns null when the path is not a readable directory; the null check below
        // then leaves the map empty.
        File[] files = fileAll.listFiles();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (files != null) {
            for (File file : files) {
                if (checkIsImageFile(file.getPath(), photoORvideo)) {
                    // Zero-length files of the matching type are deleted while listing, such as
                    // the empty files the create methods make before anything is written into
                    // them.
                    if (file.length() == 0) {
                        deleteFile(file.toString());
                    } else {
                        FilePathModel filePathModel = new FilePathModel();
                        // The day key uses yyyy-MM-dd in the default time zone, so every file
                        // modified on one local day falls into one group.
                        filePathModel.setDataTime(simpleDateFormat.format(file.lastModified()));
                        filePathModel.setPath(file.getPath());
                        // Size is stored in megabytes as a float: 3145728 bytes gives 3.0.
                        filePathModel.setFileLenth(file.length() * 1.0F / 1024.0F / 1024.0F);
                        filePathModel.setTimemilli(file.lastModified());
                        LogUtils.i(TAG, filePathModel.toString());
                        list.add(filePathModel);
                    }
                }
            }
        }


        // Sorts by FilePathModel's own natural ordering; the grouping loop keeps first-seen order,
        // so the map's key order follows this sort.
        Collections.sort(list);

        LinkedHashMap<String, List<FilePathModel>> maps = new LinkedHashMap<>();

        for (FilePathModel entry : list) {

            String key = entry.getDataTime();
            // A new day gets its own list, and later files for the same day are appended to it,
            // keeping the sorted order within each group.
            if (!maps.containsKey(key)) {// 该日期尚无分组，新建列表
                List<FilePathModel> tempList = new ArrayList<>();
                tempList.add(entry);
                maps.put(key, tempList);
            } else { // 加入该日期已有的分组
                maps.get(key).add(entry);
            }

        }

        return maps;

    }

    /**
     * 判断是否是有效的视频文件
     */
    public static boolean checkIsVideoFile(String filePath) {
        // Uses the same extension rule as checkIsImageFile; only "mp4" in any case counts, so
        // "clip.MP4" passes and "clip.mov" does not.
        String video = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase();
        if (video.equals("mp4")) {
            return true;
        }
        return false;
    }

    private static String getVideoParentsPath() {
        return null;
    }

    /**
     * 获取图库的视频文件
     */
    public static List<String> getVideoPathFromSD(Context ctx) {
        return null;
    }

    /**
     * Decodes only the header. outWidth and outHeight stay -1 when the file can't be decoded as an
     * image, for example when it is missing or is a video.
     */
    public static boolean isImageFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return !(options.outWidth == -1 || options.outHeight == -1);
    }

    public static boolean exists(String filePath) {
        if (new File(filePath).exists()) {
            return true;
        }
        return false;
    }

    /**
     * For a directory, this deletes only the plain files directly inside it, leaving subfolders
     * and the directory itself, and returns true whatever each delete did. For a file, it returns
     * the delete result. For a missing path, it returns false.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {//判断file是否是一个目录
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile() && f.exists()) { //判断是否为文件
                    f.delete();
                }
            }

            return true;
        } else if (file.isFile() && file.exists()) { //判断是否为文件
            return file.delete();
        } else {

            return false;
        }
    }

    /**
     * Prepares a MediaPlayer synchronously to read the duration, returning "mm:ss" or null after
     * an IOException; the player is released on both paths.
     */
    public static String getVideoTime(String videoFile) {
        String time = null;
        File file = new File(videoFile);
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            time = formatMillSecondClock(mediaPlayer.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        return time;

    }

    /**
     * 格式化视频时长
     */
    public static String formatMillSecondClock(long millSecond) {
        // Converts to minutes and seconds only, without rolling minutes into hours, and drops
        // leftover milliseconds. 754000 gives 12 minutes and 34 seconds, so "12:34". 65000 gives
        // "01:05", 3725000 gives "62:05", 999 gives "00:00", and zero or less gives "".
        Integer second = 1000;
        Integer minute = 60 * second;
        Integer hour = 60 * minute;
        Integer day = 24 * hour;

        if (millSecond <= 0) {
            return "";
        } else {
            long minuteC = millSecond / minute;
            long secondC = (millSecond - minuteC * minute) / second;

            StringBuffer sb = new StringBuffer();
            if (minuteC > 0) {
                if (minuteC > 9) {
                    sb.append(minuteC + ":");
                } else {
                    sb.append("0" + minuteC + ":");
                }
            } else {
                sb.append("00:");
            }

            if (secondC > 0) {
                if (secondC > 9) {
                    sb.append(secondC + "");
                } else {
                    sb.append("0" + secondC);
                }
            } else {
                sb.append("00");
            }
            return sb.toString();
        }
    }

    /**
     * Same split as formatMillSecondClock, but with prime marks and with zero parts left out.
     * 65000 gives "1′5″", 60000 gives "1′", and 500 gives "" because both parts are zero.
     */
    public static String formatMillSecondSymbol(long millSecond) {
        Integer second = 1000;
        Integer minute = 60 * second;
        Integer hour = 60 * minute;
        Integer day = 24 * hour;

        if (millSecond <= 0) {
            return "";
        } else {
            long minuteC = millSecond / minute;
            long secondC = (millSecond - minuteC * minute) / second;

            StringBuffer sb = new StringBuffer();
            if (minuteC > 0) {
                sb.append(minuteC + "′");
            }

            if (secondC > 0) {
                sb.append(secondC + "″");
            }
            return sb.toString();
        }
    }

    /**
     * True only when an active network exists and reports itself available; whether a server can
     * actually be reached is not tested.
     */
    public static boolean isNet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the string meta-data value for key from the app's manifest. The result is null for a
     * null context, an empty key, a missing package, absent meta-data or an absent key. Because
     * Bundle.getString is typed, a non-string value such as a number also reads as null.
     */
    public static String getAppMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * Builds a display model for a photo. Storage root "/storage/emulated/0" and file
     * "/storage/emulated/0/DCIM/x.jpeg" give path "...//DCIM/x.jpeg". The timestamp is kept to the
     * minute, unlike the day keys used in gallery listing.
     */
    public static FilePathModel getPhotoFilePathMode(String filePath) {
        File file = new File(filePath);
        FilePathModel filePathModel = new FilePathModel();
        filePathModel.setDataTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(file.lastModified()));
        filePathModel.setPath(filePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), ".../"));
        filePathModel.setFileLenth(file.length() * 1.0F / 1024.0F / 1024.0F);
        filePathModel.setTimemilli(file.lastModified());
        // Reads only the image bounds; an undecodable file sets width and height to -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        filePathModel.setWidth(options.outWidth);
        filePathModel.setHeight(options.outHeight);
        LogUtils.i(TAG, filePathModel.toString());
        return filePathModel;
    }

    /**
     * Builds the same display fields as getPhotoFilePathMode, but reads width and height from the
     * video's metadata instead of decoding a bitmap.
     */
    public static FilePathModel getVideoFilePathMode(String filePath) {
        File file = new File(filePath);
        FilePathModel filePathModel = new FilePathModel();
        filePathModel.setDataTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(file.lastModified()));
        filePathModel.setPath(filePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), ".../"));
        filePathModel.setFileLenth(file.length() * 1.0F / 1024.0F / 1024.0F);
        filePathModel.setTimemilli(file.lastModified());

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Any failure, including Integer.parseInt on a null value when the size key is missing, is
        // caught and leaves width and height unset on the model.
        try {
            retriever.setDataSource(filePath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            filePathModel.setWidth(Integer.parseInt(width));
            filePathModel.setHeight(Integer.parseInt(height));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // release is declared to throw IOException, so it needs its own try inside finally.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i(TAG, filePathModel.toString());
        return filePathModel;
    }
}
