/*
 * Holds app-wide constant strings and codes plus mutable static flags that any class can read and
 * overwrite. Name strings, label strings and asset URLs sit at the top level. Int message codes
 * are grouped into nested classes for event-bus events, Bluetooth callbacks and handler messages.
 * Because the flags are plain static fields, their value at any moment is whatever code last
 * assigned them.
 */
package com.jalvera.siruiswift.utils;

/**
 * Constants.java
 */
public final class Constants {
    /**
     * Fixed name strings; equals comparisons against them are exact and case-sensitive.
     */
    public static final String M1 = "JalveRa Swift M1";
    public static final String P1 = "JalveRa Swift P1";
    public static final String MoonDog = "MoonDog";
    public static final String UnMoonDog = "UnMoonDog";
    public static final String M1Plus = "Swift M1 Plus";
    public static final String M2 = "JalveRa Swift M2";
    public static final String P1Plus = "Swift P1 Plus";
    public static final String CHANNEL_GOOGLE = "Google";
    public static final String CHANNEL_YINGYONGBAO = "yingyongbao";
    public static final String CHANNEL_SIRUISERVICE = "siruiservice";

    /**
     * 0x25 is also BLeFlag.UNDeviceFounded, so one switch could not tell those two codes apart.
     */
    public static final int DELETE_CLOSED = 0x26;
    public static final int DELETE_OPEN = 0x25;

    /**
     * This field through ISTIMEDELAY_TAKEPIC are non-final shared state that any code may change;
     * the two APK strings start empty, not null.
     */
    public static boolean ISAPKNEWVERSION = false;
    public static String APKUPDATANAME="";
    public static String APKUPDATAURL="";
    public static boolean SOUND_SOURCE = true;//true为默认声音大小,不为true为静音状态
    public static boolean SHORTUIOPEN = false;//默认为true时，视频处于关闭状态
    public static boolean FILMING_MUTE = false;//拍摄声音状态
    public static boolean SAVE_PANO_PHOTO = false;//全景拍摄拍照成功后，存储拍回来的照片状态
    public static boolean ISTIMEDELAY_TAKEPIC = false;//是否为延时拍摄

    /**
     * Except SEND_ORDER_TOBLE, each value is its name with underscores turned into spaces, e.g.
     * FOLLOW_SPEED is "FOLLOW SPEED".
     */
    public final static String KP_GAIN = "KP GAIN";
    public final static String KI_GAIN = "KI GAIN";
    public final static String KD_GAIN = "KD GAIN";
    public final static String FOLLOW_SPEED = "FOLLOW SPEED";
    public final static String PUSH_SPEED = "PUSH SPEED";
    public final static String START_POINT = "START POINT";
    public final static String MIDDLE_POINT = "MIDDLE POINT";
    public final static String END_POINT = "END POINT";
    public final static String PWM = "PWM";
    public final static String SEND_ORDER_TOBLE = "sendOrder_To_BLE";

    public final static String SHORTCUTS = "shortcuts";//实时监听短按滑钮滑动 5s

    public static final String URL_USER_AGREEMENT_CN = "file:///android_asset/registerItems/UserAgreement.html";//用户协议  中文
    public static final String URL_PRIVACY_POLICY_CN = "file:///android_asset/registerItems/PrivacyPolicy.html";//隐私政策  中文
    public static final String URL_USER_AGREEMENT_EN = "file:///android_asset/registerItems/UserAgreement_en.html";//用户协议  英文
    public static final String URL_PRIVACY_POLICY_EN = "file:///android_asset/registerItems/PrivacyPolicy_en.html";//隐私政策  英文

    /**
     * Begins with a slash, so it works as a suffix to a root directory path.
     */
    public static final String PATH_CACHE = "/JalveRa/data";//图片所在文件地址
    /**
     * Holds the int default 0 until something assigns it.
     */
    public static int DevicePosition;//设备位置
    /**
     * Boxed Integer, unlike the int below, so it can hold null, and unboxing null throws
     * NullPointerException.
     */
    public static Integer CAMERA_VIDEO_TIMELAPSE_VAU = 15;//   相机摇杆X轴调节的 跟速大小
    public static int CAMERA_VIDEO_HOLDER_SPEED = 10;//   相机摇杆X轴调节的 跟速大小

    /**
     * Non-final again from here through SmartPhoto, all mutable flags and modes shared across the
     * app.
     */
    public static boolean SWITCH_FOCUSORZOOM = false;//判断右边是都增焦 第一个是按键 第二个是判断处于静止状态 第三个是判断处于电动变焦状态return true;
    public static boolean isfirUpdataNow = false;//Ble升级失败或者成功 继续升级失败或者成功状态

    public static boolean isBLEUpdataNow = false;//Ble升级失败或者成功 继续升级失败或者成功状态
    /**
     * Starts at -1, outside the values 1 and 2 held by isFocusingNow and isZoomNow.
     */
    public static int isFocusingOrZoom_Mode = -1;//M2 上拨增焦的时候 判断当前处于 静态 0 缩放 1
    public static int isFocusingNow = 1;//初始处于静态 增焦状态
    public static int isZoomNow = 2;//初始处于静态 增焦状态
    public static int shutKeyPosition = 0;//现在处于的状态 增焦 还是 变焦 0s为增焦 1为变焦
    public static boolean isMovingZoom = false;//移动缩放

    public static boolean isZoomBIG = true;//M2 上拨增焦的时候 判断当前处于 静态 0 缩放 1

    public static boolean SmartPhoto = false;//跟拍是否打开的拍照模式下的返回状态

    /**
     * 各个界面的广播
     */
    public static class EventBusFlag {
        /**
         * Codes are unique here but not consecutive or in order: 6 to 9, 20, 26, 33 to 37 and 42
         * to 48 are unassigned, and 10 is declared after 11.
         */
        public static final int FLAG_GESTURE_SINGLETAPUP = 1;    // 点击屏幕拍照
        public static final int GESTURE_TWO_FINGER_SCROLL = 2;      // 两指缩放倍焦
        public static final int FLASH_MODE = 3;      // 刷新闪光抓
        public static final int FLAG_AUXILIARY_LINE = 4;      // 刷新辅助线
        public static final int SENSORCHANGE = 5;      // SENSORCHANGE
        public static final int FLAG_PHOTOANDVIDEOMODECHANGED = 11;      //后置前置拍照模式刷新
        public static final int FLAY_TIMEDELAY_TAKEPIC = 10;      //延时拍摄
        public static final int FLAY_TIMEDELAY_TAKEPIC_SUCCESSFUL = 12;      //延时拍照成功
        public static final int FLAY_MOVINGZOOM = 13;      //设备移动拍摄
        public static final int FLAY_FACETRAKING = 14;      //人脸跟踪
        public static final int FLAY_FEATURETRAKING = 15;      //人脸追踪
        public static final int FLAG_SHUTKEY = 16;      //设备push摇杆
        public static final int FLAG_STATUS_DISCONNECTED = 17;      //摄像头断连标志
        public static final int FLAG_SHUTKEY_TAKEPHOTO = 18;      //摄像头断连标志
        public static final int FLAG_VIDEO_RESOLUTION_CHANGE = 19;      //视频分辨率修改标志
        public static final int FLAG_SHOW_CONTROLBAR = 21;      //当三个小按钮的位置为invisible 时 置为可见
        public static final int FLAG_DELETE = 22;      //展示文件夹删除按钮
        public static final int FLAG_DELETEFROMPHOTOACTIVITY = 23;      //从展开的照片页面触发删除
        public static final int FLAG_STOPPANO = 24;      //停止Pano照相状态
        public static final int FLAG_FIRMWAREUODATA = 25;      //设备端点击升级
        public static final int FLAG_UPDATAFIREVERSION = 27;      //固件升级
        public static final int FLAG_UPAPKVERSION = 28;      //App升级
        public static final int FLAG_HOMEKEYDOWN = 29;      //M2按下home键
        public static final int FLAG_MOONDOG = 30;      //初始化获取M1是否是MoonDog
        public static final int FLAG_BLEVERSION_UPDATA = 31;      //MoonDog蓝牙版本信息更新
        public static final int FLAG_BLEUPDATA = 32;      //Ble升级
        public static final int FLAG_CONNECTBLE = 38;      //设备断连
        public static final int FLAG_COLSEFILTERANDBEAUTY = 39;      //关闭美颜和滤镜图层
        public static final int CLEAN_TITLE_POPU = 40;      //清理pop   切换P1的语言的时候
        public static final int FLAG_MEDIASTORE = 41;      //更新相册
        public static final int FLAG_SMART_PHOTO = 49;      //智能拍照
    }

    public static class BLeFlag {
        public static final int DeviceFounded = 0x8;
        public static final int UNDeviceFounded = 0x25;
        public static final int BLENOTIFY_BYTES = 0x9;
    }

    public static class HandlerMessageFlag {
        /**
         * Values are unique within this class, and none repeats an EventBusFlag code; 0x14 is 20,
         * 0x1a is 26 and 0x30 is 48.
         */
        public static final int ZOOM_GONE = 0x14;//缩放图标消失
        public static final int BRIGHT_VISIABLE = 0x6;//增减光图层
        public static final int FOCUS_GONE = 0x7;//对焦图片消失
        public static final int REQUESTFIRBLEVERSION = 0x1a;//获取版本信息
        public static final int BLEUPDATANOR = 0x21;//MoonDog固件升级
        public static final int BLEUPDATAREAD = 0x22;//MoonDog固件升级
        public static final int BLEUPDATA_ISLAST = 0x23;//MoonDog固件升级

        public static final int MANDATORY_BLE_UPGRADE = 0x24;//MoonDog强制升级时 不退出升级页面 退出程序

        public static final int JOYSTICK_CALIBRATION = 0x30;//M1开始摇杆校准
    }


}
