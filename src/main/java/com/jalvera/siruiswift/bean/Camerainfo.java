/*
 * Keeps one process-wide Camerainfo holding the app's current camera and gimbal state, such as
 * flash mode, push-rod positions, firmware strings, filter choice and the active photo or video
 * mode. Callers obtain it with getmCamerainfo and read or write its public fields directly; only
 * the creation of the instance is synchronized, not access to the fields. The nested
 * CameraSettingField supplies the integer codes that the mode fields hold.
 */
package com.jalvera.siruiswift.bean;

import com.ixnono.magicfilter.filter.helper.MagicFilterType;

public class Camerainfo {


    /**
     * Lazily created by getmCamerainfo and never replaced afterwards.
     */
    private static Camerainfo mCamerainfo;

    //爆闪模式
    public String mFlash_Mode="auto";
    //推杆的Y轴positon
    public int mPushTiltPosition=-1;
    //推杆的X轴positon
    public int mPushPanPosition = -1;
    //辅助线位置
    public int mAuxiliary_line_position;
    //蓝牙版本
    public String mBluetoothVersion = "";
    //固件版本
    public String mFirmwareVersion = "";
    //硬件版本
    public String mHardwareVersion = "";
    //滤镜position
    public int mFilterPosition=0;

    // 当前相机模式
    public int mCurrentCameraMode=1;

    //当前定格模式
    public int mCurrentPhotoMode= CameraSettingField.PHOTO_MODE_NORMAL;
    // 当前延时模式
    public int mCurrentPhotorootMode= CameraSettingField.PHOTO_MODE_DELAYS;

    //当前摄影模式
    public int mCurrentVideoMode=CameraSettingField.VIDEO_MODE_NORMAL;

    // 当前拍摄画幅
    public int mVideoResolution = 0;

    // 当前对焦或缩放状态
    public int mFocusOrZoom=0;

    //是否在充电指示
    public boolean  isChargingEquipment=false;

    /**
     * Photo codes run from 2 to 14 and video codes from 16 to 20, with group codes 1, 15, 21, 22
     * and 23. Codes repeat across unrelated names: ZOOM and PHOTO_MODE_DELAYS are both 23,
     * RECORD_TIME and PHOTO_MODE_PANORAMIC are both 21, and FOCUSING and PHOTO_MODE_NBB are both
     * 22. A value should therefore only be compared within the field it was stored in.
     */
    public final static class CameraSettingField {
        /**
         * Static and not final, so any code can change this shared mode string.
         */
        public static String mCurrentPreMode = "UnMoonDog";
        public static final int RECORD_TIME = 21;
        public static final int FOCUSING = 22;
        public static final int ZOOM = 23;
        public static final int PHOTO_MODE = 1;// "定格模式"
        // 定格模式-----normal
        public static final int PHOTO_MODE_NORMAL = 2;// "正常拍照"
        public static final int PHOTO_MODE_DELAY1S = 3;// "延时1秒拍照"
        public static final int PHOTO_MODE_DELAY2S = 4;// "延时2秒拍照"
        public static final int PHOTO_MODE_DELAY3S = 5;// "延时3秒拍照"
        public static final int PHOTO_MODE_DELAY4S = 6;// "延时4秒拍照"
        public static final int PHOTO_MODE_DELAY5S = 7;// "延时5秒拍照"
        public static final int PHOTO_MODE_DELAY10S = 8;// "延时10秒拍照"
        /**
         * mCurrentPhotorootMode starts at this group code.
         */
        public static final int PHOTO_MODE_DELAYS = 23;// "定格模式"
        public static final int PHOTO_MODE_PANORAMIC90 = 9;// "90度全景拍摄"
        public static final int PHOTO_MODE_PANORAMIC180 = 10;// "180度全景拍摄"
        public static final int PHOTO_MODE_PANORAMIC360 = 11;// "360度全景拍摄"
        public static final int PHOTO_MODE_PANORAMIC3X3 = 12;// "3x3球型全景拍摄"
        public static final int PHOTO_MODE_NBB_NINE = 13;// 九宫格
        public static final int PHOTO_MODE_NBB_WELL = 14;// 井字动图
        public static final int PHOTO_MODE_PANORAMIC = 21;
        public static final int PHOTO_MODE_NBB = 22;

        public static final int VIDEO_MODE = 15;// "摄影模式"
        // 摄影模式
        public static final int VIDEO_MODE_NORMAL = 16;// "正常摄影模式"
        public static final int VIDEO_MODE_TIMEDELAY = 17;// "延时摄影模式"
        public static final int VIDEO_MODE_TRACKDELAY = 18;// "追踪拍摄模式"
        public static final int VIDEO_MODE_MOVINGZOOM = 19;// "运镜延时模式"
        public static final int VIDEO_MODE_SLOMO = 20;// "慢动作拍摄"
        /**
         * Static and not final, unlike the other values, so it can be changed at runtime.
         */
        public static  double CAMERA_VIDEO_TIMELAPSE_VAU = 15.0; //录像的时间
    }


    /**
     * 单例
     */
    private Camerainfo() {
    }

    public static Camerainfo getmCamerainfo() {
        synchronized (Camerainfo.class) {
            // The null check sits inside the class lock, so two threads calling at once cannot
            // each create an instance.
            if (mCamerainfo == null) {
                mCamerainfo = new Camerainfo();
            }
        }
        return mCamerainfo;
    }

    /**
     * Initialized when the single instance is constructed, starting with no filter.
     */
    public MagicFilterType mFilter =
            MagicFilterType.NONE;//添加滤镜
}
