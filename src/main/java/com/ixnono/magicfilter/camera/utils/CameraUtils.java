/*
 * Picks camera picture, preview and video sizes from the lists that a legacy
 * android.hardware.Camera reports. Most selectors reduce each width and height by their gcd to get
 * an exact aspect ratio, and they favour 16:9. Every method is a stateless static helper, with gcd
 * and matches as the shared building blocks. The selectors filter a list, sort it, or scan it once
 * for a best match. Several of them fall back to a wider set, such as all sizes or the closest
 * height, when their preferred filter finds nothing, so a non-empty list still yields a size.
 */
package com.ixnono.magicfilter.camera.utils;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera的工具类
 *
 */
public class CameraUtils {

    /**
     * Returns the widest supported picture size that is exactly 16:9 and at most 3840 wide, or the
     * widest size overall when none qualifies. It returns null for a null camera or if sorting
     * throws. For example, 4096x2304 reduces to 16:9 but is dropped by the width cap, so 3840x2160
     * would win.
     */
    public static Camera.Size getLargePictureSize(Camera mCamera) {
        if (mCamera != null) {
            List<Camera.Size> pictureSizes = mCamera.getParameters().getSupportedPictureSizes();

            List<Camera.Size> filterPictureSizes = new ArrayList<Camera.Size>();
            for (Camera.Size size : pictureSizes) {
                // Dividing by the gcd gives the reduced ratio. 1920x1080 has gcd 120, which gives
                // exactly 16 and 9, while 1920x1088 has gcd 64, reduces to 30:17 and is skipped.
                int gcd = gcd(size.width, size.height);
                int ratioWidth = size.width/gcd;
                int ratioHeight = size.height/gcd;
                Log.i("getLargePictureSize",size.height+""+size.width);
                Log.i("getLargePictureSize",ratioWidth+"|||"+ratioHeight+"|||"+gcd);
                if (ratioWidth==16&&ratioHeight==9&&size.width<=3840) {
                    filterPictureSizes.add(size);
                }
            }
            // Falling back to every supported size keeps a result when the camera offers no 16:9
            // size. An empty supported list still reaches get(0) and throws
            // IndexOutOfBoundsException.
            if (filterPictureSizes.isEmpty()) {
                filterPictureSizes.addAll(pictureSizes);
            }
            try {
                // The comparator orders by width, largest first, so index 0 is the widest. Equal
                // widths keep their input order because Collections.sort is stable.
                Collections.sort(filterPictureSizes, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size lhs, Camera.Size rhs) {
                        if (lhs.width < rhs.width) {
                            return 1;
                        } else if (lhs.width > rhs.width) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
            }catch (Exception e){
                return null;
            }
            for (int i=0;i<filterPictureSizes.size();i++){
                Log.i("getLargePictureSize",filterPictureSizes.get(i).height+""+filterPictureSizes.get(i).width);
            }
            return filterPictureSizes.get(0);
        }
        return null;
    }

    /**
     * 得到宽度最大的预览分辨率
     *
     * @param mCamera
     * @return
     */
    public static  Camera.Size getLargePreviewSize(Camera mCamera) {

        if (mCamera != null) {
            List<Camera.Size> previewSizes = mCamera.getParameters()
                    .getSupportedPreviewSizes();
            // A linear scan keeps the widest size, and the strict < keeps the earliest of several
            // equally wide sizes. Reading index 0 first requires a non-empty supported list.
            Camera.Size _size = previewSizes.get(0);
            for (int i = 1; i < previewSizes.size(); i++) {
                if (_size.width < previewSizes.get(i).width) {
                    _size = previewSizes.get(i);
                }
            }
            return _size;

        }
        return null;
    }

    /**
     * 根据目标宽高得到一个最合适的SupportSize
     *
     * @param sizes
     * @param w
     * @param h
     * @return
     */

    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {

        // Each candidate's ratio is its height over its width, compared with w divided by h. For
        // example, w=720 and h=1280 give 0.5625, which matches 1920x1080 (1080/1920 = 0.5625) with
        // a difference of 0.
        double targetRatio = (double) w / h;
        if (sizes == null)
            return null;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            Log.i("CameraEngine", size.width+"==||CameraPreSize||=="+size.height);
            // Only sizes at least 640 wide compete in this pass. The <= lets a later size with an
            // equal difference replace an earlier one, so the last best match in list order wins.
            if(size.width>=640) {
                double ratio = (double) size.height / size.width;
                if (Math.abs(ratio - targetRatio) <= minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(ratio - targetRatio);
                }
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // This pass runs only when no size is 640 or wider. It picks the size whose height is
            // closest to h and keeps the first one on ties because of the strict <.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
    *  @描述:   根据预览示例选择合适的录像像素（待优化）
    */
    public static List<Camera.Size>  getVideoResolution(Camera.Size mCameraSize ,List<Camera.Size> supportedPreviewSizes, List<Camera.Size> mVideoSupportedSizes) {
        // Exact float equality of width/height selects preview sizes with the same shape as
        // mCameraSize. 1280x720 and 1920x1080 both divide to the same float for 16/9 and match,
        // while a nearby ratio does not.
        float aspectRatio = (float) mCameraSize.width/ (float) mCameraSize.height;

        List<Camera.Size> comp = new ArrayList<Camera.Size>() ;


        for (Camera.Size vSize : supportedPreviewSizes) {
            float videoRatio = (float) vSize.width/vSize.height;
            // contains relies on Camera.Size equality by width and height, so a preview size is
            // kept only if the video list also has it. The result keeps preview-list order and may
            // be empty.
            if (aspectRatio == videoRatio&&mVideoSupportedSizes.contains(vSize)) {


                comp.add(vSize) ;
            }
            for (Camera.Size size1 : supportedPreviewSizes) {
                Log.i("CameraEngine", size1.width+"==||CameraVideoSize||=="+size1.height);
            }


        }
        return comp ;
    }

    /**
     * 得到宽度在960到4000之间的录像尺寸
     *
     * @param sizes
     * @param w
     * @param h
     * @return
     */
    public static List<Camera.Size> getOptimalVideoSize(List<Camera.Size> sizes, int w, int h) {

        List<Camera.Size> supportVideoSizes = new ArrayList<Camera.Size>();

        double targetRatio = (double) w / h;
        // A null list returns null instead of an empty list.
        if (sizes == null)
            return null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) <= minDiff) {
                minDiff = Math.abs(ratio - targetRatio);
            }
            // The returned list holds the sizes whose width lies in [960, 4000), in input order.
            // For example, 1920x1080 and 3840x2160 are kept, while 640x480 and 4000x3000 are not.
            if(size.width >= 960&&size.width<4000) {
                supportVideoSizes.add(size);
            }
        }

        if (supportVideoSizes.size()>1) {

            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : supportVideoSizes) {
                if (Math.abs(size.width - targetHeight) < minDiff) {
                    minDiff = Math.abs(size.width - targetHeight);
                }
            }
        }
        return  supportVideoSizes;
    }

    /**
     * Returns the first exactly 16:9 size in list order, whatever its size, or the first size of
     * the list when none is 16:9. The arguments w and h take no part in the choice, and an empty
     * list makes get(0) throw.
     */
    public static Camera.Size getOptimalPreviewSize2(List<Camera.Size> sizes, int w, int h){


        List<Camera.Size> size_16_9 = new ArrayList<Camera.Size>();

        for (Camera.Size size : sizes) {
            int gcd = gcd(size.width, size.height);
            int ratioWidth = size.width/gcd;
            int ratioHeight = size.height/gcd;
            Log.i("getOptimalVideoSize2",ratioWidth+"|||"+ratioHeight+"|||"+gcd);
            if (ratioWidth==16&&ratioHeight==9) {
                size_16_9.add(size);
            }
        }

        if (size_16_9.isEmpty()) {
            return sizes.get(0);
        }
        return size_16_9.get(0);
    }

    /**
     * Euclid's algorithm. gcd(1920, 1080) steps through (1080, 840), (840, 240), (240, 120) and
     * (120, 0), then returns 120. gcd(x, 0) is x, and gcd(0, 0) is 0, which would make the
     * callers' divisions throw ArithmeticException.
     */
    public static int gcd(int width,int height){
        while(height!=0){
            int temp = width;
            width = height;
            height = temp%height;
        }
        return width;
    }

    // 判断两个尺寸的宽高比是否相同
    public static boolean matches(Camera.Size size1, Camera.Size size2) {
        // Compares reduced ratios, so 1280x720 and 1920x1080 match because both are 16:9.
        // 1920x1080 and 1080x1920 do not match, because orientation counts.
        int gcd2 = gcd(size2.width, size2.height);
        int gcd1 = gcd(size1.width, size1.height);
        return size2.width/gcd2 == size1.width/gcd1 && size2.height/gcd2 == size1.height/gcd1;
    }

    /**
     * 选出16:9的常用录像尺寸，没有时放宽为不小于480的16:9尺寸，仍没有时返回全部尺寸
     */
    public static List<Camera.Size> getOptimalVideoSize2(List<Camera.Size> sizes, int w, int h){

        // The first pass keeps 16:9 sizes whose width is 480 or whose height is 720, 1080, 1440 or
        // 2160, such as 1280x720 and 3840x2160.
        List<Camera.Size> size_16_9 = new ArrayList<Camera.Size>();

        for (Camera.Size size : sizes) {
            int gcd = gcd(size.width, size.height);
            int ratioWidth = size.width/gcd;
            int ratioHeight = size.height/gcd;
            Log.i("getOptimalVideoSize2",ratioWidth+"|||"+ratioHeight);
            if (ratioWidth==16&&ratioHeight==9&&(size.width==480||size.height==720||size.height==1080
                    ||size.height==1440||size.height==2160)) {
                size_16_9.add(size);
            }
        }

        // The second pass runs only when the first found nothing. It accepts any 16:9 size with
        // both sides at least 480, such as 960x540.
        if (size_16_9.size()==0) {
            for (Camera.Size size : sizes) {
                int gcd = gcd(size.width, size.height);
                int ratioWidth = size.width/gcd;
                int ratioHeight = size.height/gcd;
                Log.i("getOptimalVideoSize2",ratioWidth+"|||"+ratioHeight);
                if (ratioWidth==16&&ratioHeight==9&&size.height>=480&&size.width>=480) {
                    size_16_9.add(size);
                }
            }
        }

        // With no 16:9 candidate at all, the input list itself is returned rather than a new list,
        // so changes to the result change the caller's list.
        if (size_16_9.size()==0) {
            return sizes;
        }
        return size_16_9;
    }
}
