/*
 * Manages one Bluetooth LE peripheral as a lazily created singleton: it scans with a name filter,
 * connects with retries, subscribes to notifications and sends framed command bytes. initBlemanger
 * must run first, because it creates the bleDataMessage queue that sendToBle and the disconnect
 * path use. On connect, the status listener starts notifications into mNotifyRsp and creates the
 * single-thread scheduler. sendToBle writes a frame at once or, if calls come less than 200 ms
 * apart, queues it and schedules run() to write the queue head later. getBledata builds most
 * frames by appending two checksum bytes, and sendTrakingXY turns screen coordinates into two
 * 16-bit axis values inside the shared data frame.
 */
package com.jalvera.siruiswift.manger;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.orhanobut.logger.Logger;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.utils.BitmapUtil;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.LoggerUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//负责蓝牙的交互的mBleConnect_State==true就是蓝牙已经处理连接状态
public class BleManger extends BluetoothStateListener implements SearchResponse, Runnable {

    private static final String TAG = BleManger.class.getSimpleName();

    /**
     * Single shared instance, created on first getBleManger call.
     */
    private static BleManger mBleManger = null;
    /**
     * The write and notify characteristics both belong to UUID_Sereiver; UUIDOTA_Serevice and
     * UUID_otachare are used only by sendToOtaBle and readFromOtaBle.
     */
    public static UUID UUID_Write = UUID.fromString("6a4e1001-5c2b-4d7e-9f30-8a1b2c3d4e50");
    public static UUID UUID_Read = UUID.fromString("6a4e1002-5c2b-4d7e-9f30-8a1b2c3d4e50");
    public static UUID UUID_Sereiver = UUID.fromString("6a4e1000-5c2b-4d7e-9f30-8a1b2c3d4e50");
    public static UUID UUIDOTA_Serevice = UUID.fromString("6a4e2000-5c2b-4d7e-9f30-8a1b2c3d4e50");
    public static UUID UUID_otachare = UUID.fromString("6a4e2001-5c2b-4d7e-9f30-8a1b2c3d4e50");

    //蓝牙只处理一个设备的连接,蓝牙的变量
    public String mCurrentBleName = "";//当前所设置的蓝牙的协议Name 用来加载设备的过滤规则
    /**
     * Snapshot compared by parseBleSearchResults; stopScan and onSearchCanceled set it back to
     * null, so the next comparison counts as a first result.
     */
    private List<SearchResult> mCacheSearchResult = null;//蓝牙搜索的总数据

    /**
     * Set by connectDevice and registerBluetoothBondListener; the disconnect path clears it only
     * if a connection had actually been made.
     */
    public static String BLE_DeviceName = "";//当前连接的设备名称

    /**
     * With 10000, the centre value works out to 5000, which is what sendStopTrakingXY sends on
     * both axes.
     */
    private static int mScalingValue = 10000;//放大量
    private static int mCenterValue = mScalingValue / 2;//默认中心值

    /**
     * Shared tracking frame: bytes 3 and 4 carry the Y value and bytes 5 and 6 the X value, high
     * byte first. sendTrakingXY and sendStopTrakingXY overwrite these bytes on each call, and
     * getBledata(data, 9) then adds the checksum.
     */
    public static byte[] data = new byte[]{(byte) 0xFF, 0x20, 0x04, 0x00, 0x00, 0x00, 0x00};

    /**
     * Filled on the first successful connection and never cleared in this class, so disconnectBle
     * always targets the last connected address.
     */
    private static String bleMac = "";//已连接设备的Mac地址

    private static Context mContext;
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Frames waiting for the scheduler; created only in initBlemanger and emptied when the link
     * drops.
     */
    private static LinkedBlockingDeque<byte[]> bleDataMessage;
    /**
     * Both start and stop reset it to true, so exactly one recentering frame follows each stop.
     */
    private static boolean isStopFlag = true;//停止追踪的数据是否还需要发送
    private String mAddress;//连接上的蓝牙Mac地址,isStopFlag默认为true,isTrakingStop默认为false
    private CountDownTimer mCountDownTimer;

    /**
     * While true, sendTrakingXY sends no coordinates.
     */
    private static boolean isTrakingStop = false;// 是否停止追踪

    /**
     * Message codes for mHandle; FIREUPDATA_ERROR is 0 and carries the frame to resend in msg.obj.
     */
    private static final int BLE_DEVICEFOUND = 1;
    private static final int FLAG_STOPFaceTRAKING = 2;
    private boolean isbleScan = false;
    private boolean mIsFireUpdataStart;
    private final static int FIREUPDATA_ERROR = 0;

    /**
     * The no-argument Handler runs messages on the looper of the thread that first creates the
     * singleton.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIREUPDATA_ERROR:
                    // Each resend raises count. Starting from 0, four resends go out for counts 0
                    // to 3, and a fifth pending retry disconnects instead and resets the counter.
                    if (count > 3) {
                        disconnectBle();
                        count = 0;
                        break;
                    }
                    byte[] sendData = (byte[]) msg.obj;
                    sendNorBledata(sendData);
                    count++;
                    break;
                case BLE_DEVICEFOUND:
                    // Posted 10 s after startScan while the scan lasts 8 s, so onSearchStopped has
                    // normally cleared isbleScan by then; the event carries the map filled by
                    // onSearchStopped.
                    if (!isbleScan) {
                        EventBusManger.sendEventBusMessage(Constants.BLeFlag.DeviceFounded, mStringListHashMap);
                    }
                    break;
                case FLAG_STOPFaceTRAKING:
                    LogUtils.i(TAG, "发送停止追踪的命令");
                    // Stop frame FF 22 00 with length 0, padded to 5 bytes with its checksum; it
                    // is paced through sendToBle.
                    byte[] filnal_data = BleManger.getBledata(new byte[]{(byte) 0xFF, 0x22, 0x00}, 5);
                    BleManger.getBleManger().sendToBle(filnal_data);
                    break;
            }
        }
    };

    private HashMap<String, List<SearchResult>> mDevices = new HashMap<>();
    ArrayList<String> keys = new ArrayList<>();

    private BleManger() {
    }


    /**
     * The lock on the class stops two threads from each creating an instance.
     */
    public static BleManger getBleManger() {
        synchronized (BleManger.class) {
            if (mBleManger == null) {
                mBleManger = new BleManger();
            }
            return mBleManger;
        }
    }

    public boolean isIsbleScan() {
        return isbleScan;
    }

    //============================初始化和注册===========================================
    //初始化蓝牙
    public static void initBlemanger(Context context) {
        // Only this reference is kept; no other code in this class reads mContext.
        mContext = context;//把Context保存到全局
        bleDataMessage = new LinkedBlockingDeque<>();
    }

    //必须传递手机的屏幕宽度和高度
    public static void sendTrakingXY(int x, int y, int screenWidth, int screenHeight, RectF rectF) {
        int centerX = x;
        int centerY = y;
        LogUtils.i("sendTrakingXY", "centerX==" + centerX + "||获取屏幕的中心坐标值||centerY==" + centerY);

        // Once tracking is stopped, the first call after the stop sends centre values and every
        // later call returns at once.
        if (isTrakingStop) {
            //isStopFlag 保证停止数据只发送一次
            if (isStopFlag) {
                isStopFlag = false;
                sendStopTrakingXY();
            }
            return;
        }

        // Points inside rectF send nothing, so the device is not driven while the target stays in
        // that region.
        if (rectF.contains(centerX, centerY)) return;

        // Both converters return 5000 (the centre) when CameraEngine.cameraID is neither 0 nor 1.
        int objectTrakingvalues = getObjectTrakingvalues(x, screenWidth);//得到放大的tacking的值

        //Y轴的值
        int objectTrakingYvalues = getObjectTrakingvaluesY(y, screenHeight);//得到放大的Y值
        byte[] bytesY = intToBytes(objectTrakingYvalues);

        byte[] bytesX = intToBytes(objectTrakingvalues);
        LogUtils.i("获取屏幕的中心坐标值[sendTrakingXY", "centerX==" + centerX + "centerY==" + centerY + "]获取屏幕的中心坐标值[" + "objectTrakingXvalues==" + objectTrakingvalues + "objectTrakingYvalues===" + objectTrakingYvalues + "]");
        // Only the low two bytes of each int are sent, high byte first. For example, 5000 = 0x1388
        // gives data[5] = 0x13 and data[6] = 0x88; a negative Y such as -1000 goes out as its
        // two's-complement low bytes.
        data[5] = bytesX[1];
        data[6] = bytesX[0];

        data[3] = bytesY[1];
        data[4] = bytesY[0];

        // data[2] is 4, so the checksum covers bytes 1 through 6 and the frame grows to 9 bytes.
        byte[] trakingdata = getBledata(data, 9);
        // Sent with sendNorBledata, so coordinate frames skip the 200 ms pacing and queue in
        // sendToBle.
        BleManger.getBleManger().sendNorBledata(trakingdata);
    }

    /**
     * Recentres both axes by sending 5000 for X and Y in the shared frame, again bypassing the
     * pacing queue.
     */
    public static void sendStopTrakingXY() {
        byte[] bytesY = intToBytes(mCenterValue);
        byte[] bytesX = intToBytes(mCenterValue);

        data[5] = bytesX[1];
        data[6] = bytesX[0];

        data[3] = bytesY[1];
        data[4] = bytesY[0];
        byte[] mapValues = getBledata(data, 9);

        BleManger.getBleManger().sendNorBledata(mapValues);
    }

    /**
     * The Y span of 12000 goes with an offset of (10000 - 12000) / 2 = -1000, so Y values run from
     * about -1000 to 11000; X uses a 10000 span with offset 0.
     */
    private static int Amplification_interval = 12000;//Y轴的放大量
    private static int Amplification_intervalX = 10000;//X轴的放大量
    private static int Interval_incremental = (10000 - Amplification_interval) / 2;
    private static int Interval_incrementalX = (10000 - Amplification_intervalX) / 2;

    /**
     * 把屏幕上的X坐标换算成设备的追踪值
     */
    private static int getObjectTrakingvalues(int value, int screenWidth) {
        // Example with cameraID 0, x = 270 and screenWidth = 1080: ratio 0.25 gives 2500, so the
        // result is 10000 - 2500 = 7500 in orientation 0 and 2500 otherwise.
        int objectTrakingXvalues = mCenterValue;
        if (CameraEngine.cameraID == 0) {
            float mLineXCoordinate = value;
            float mScalOffaxisX = mLineXCoordinate * 1.0f / screenWidth;//得到比率
            int mSendLineXCoordinate = (int) (mScalingValue * mScalOffaxisX);

            if (LKSensorManger.mScreenOrientation == LKSensorManger.ScreenOrientation_0) {
                objectTrakingXvalues = Amplification_intervalX - mSendLineXCoordinate + Interval_incrementalX;
            } else {
                objectTrakingXvalues = mSendLineXCoordinate + Interval_incrementalX;
            }
        } else if (CameraEngine.cameraID == 1) {
            // For cameraID 1 the same 2500 gives 10000 - (10000 - 2500) = 2500 in orientation 0
            // and 7500 otherwise, which mirrors the cameraID 0 results.
            float mLineXCoordinate = value;
            float mScalOffaxisX = mLineXCoordinate * 1.0f / screenWidth;//得到比率
            int mSendLineXCoordinate = (int) (Amplification_intervalX * mScalOffaxisX);

            if (LKSensorManger.mScreenOrientation == LKSensorManger.ScreenOrientation_0) {
                objectTrakingXvalues = Amplification_intervalX - mSendLineXCoordinate;
                objectTrakingXvalues = Amplification_intervalX - objectTrakingXvalues + Interval_incrementalX;
            } else {
                objectTrakingXvalues = Amplification_intervalX - mSendLineXCoordinate;
                objectTrakingXvalues = objectTrakingXvalues + Interval_incrementalX;
            }

        }
        return objectTrakingXvalues;
    }

    /**
     * 把屏幕上的Y坐标换算成设备的追踪值
     */
    private static int getObjectTrakingvaluesY(int Y, int screenHeight) {
        //传递过来的Y的值是实际上的线的Y坐标，我们需要把他换算成设备的值传递给设备

        int objectTrakingYvalues = mCenterValue;
        // Example with cameraID 0, Y = 480 and screenHeight = 1920: ratio 0.25 gives 3000, and
        // adding the -1000 offset gives 2000; Y = 0 yields -1000.
        if (CameraEngine.cameraID == 0) {
            float mLineYCoordinate = Y;
            float mScalOffaxisY = mLineYCoordinate * 1f / screenHeight;//得到比率
            int mSendLineYCoordinate = (int) (Amplification_interval * mScalOffaxisY);

            objectTrakingYvalues = mSendLineYCoordinate + Interval_incremental;
        } else if (CameraEngine.cameraID == 1) {

            // For cameraID 1 the axis is flipped: the same 3000 becomes 12000 - 3000 - 1000 =
            // 8000.
            float mLineYCoordinate = Y;
            float mScalOffaxisY = mLineYCoordinate * 1f / screenHeight;//得到比率
            int mSendLineYCoordinate = (int) (Amplification_interval * mScalOffaxisY);
            objectTrakingYvalues = Amplification_interval - mSendLineYCoordinate;
            objectTrakingYvalues = objectTrakingYvalues + Interval_incremental;
        }

        return objectTrakingYvalues;
    }

    //停止追踪
    public void send2BleTrakingStop() {
        // Later sendTrakingXY calls now send one recentering frame, and the stop command follows
        // 300 ms after that through the handler.
        isTrakingStop = true;
        isStopFlag = true;
        BitmapUtil.isfria = true;
        //发送停止追踪的命令
        mHandle.sendEmptyMessageDelayed(FLAG_STOPFaceTRAKING, 300L);
    }

    /**
     * Clears the stop state and sends start frame FF 21 03 01 00 00; with length 3, the checksum
     * runs over bytes 1 through 5 and the frame totals 8 bytes.
     */
    public static void send2BleTrakingStart() {
        isTrakingStop = false;
        isStopFlag = true;
        byte[] dataBytes = new byte[]{(byte) 0xFF, 0x21, 0x03, 0x01, 0x00, 0x00};
        byte[] filnal_data = BleManger.getBledata(dataBytes, 8);
        BleManger.getBleManger().sendToBle(filnal_data);
    }


    //===================================================蓝牙操作
    // 连接设备
    public void connectDevice(final SearchResult searchresult) {
        // mAddress is set before the connection succeeds, so write and OTA calls target this
        // device from now on.
        mAddress = searchresult.getAddress();
        BLE_DeviceName = searchresult.getName();
        // The listener is registered before connect so that the library reports connected and
        // disconnected events for this address.
        ClientManager.getClient().registerConnectStatusListener(searchresult.getAddress(), mBleConnectStatusListener);
        // Up to 3 connect retries and 3 service-discovery retries, each with a 10 s timeout.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(3).setConnectTimeout(10000).setServiceDiscoverRetry(3).setServiceDiscoverTimeout(10000).build();
        //连接设备
        ClientManager.getClient().connect(searchresult.getAddress(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                LogUtils.i(TAG, String.format("profile:\n%s", data) + code);
                //连接失败也当作断开通知出去
                if (code != 0) {
                    // A failed connect is reported as status 32, so it runs the same cleanup as a
                    // real disconnect.
                    mBleConnectStatusListener.onConnectStatusChanged(searchresult.getAddress(), 32);
                }
            }
        });
    }

    // 判断该地址的设备是否连接
    public boolean checkAddressConnect() {
        // Returns false until connectDevice or registerBluetoothBondListener has set an address.
        if (mAddress == null)
            return false;
        return ClientManager.getClient().getConnectStatus(mAddress) == 1;
    }

    /**
     * 连接状态的回调,16是已连接,32是已断开
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == 16) {
                // The success toast shows only when a scan name filter has been set.
                if (!mCurrentBleName.equals("")) {
                    ToastUtils.showShortToast(R.string.BlueConnectSuccess);
                }
                LogUtils.i(TAG, "");
                mBleConnect_State = true;

                bleMac = mac;

                // From here every notification on the read characteristic goes to mNotifyRsp.
                ClientManager.getClient().notify(mac, UUID_Sereiver, UUID_Read, mNotifyRsp);

                // The scheduler is created once and reused across reconnects; until it exists,
                // frames that sendToBle queues are never scheduled.
                if (mScheduledExecutorService == null) {
                    mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                }

                //更新发送设备的名称到设备所安装的地方
                LogUtils.i(TAG, "BLE_DeviceName==" + BLE_DeviceName);
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_CONNECTBLE, BLE_DeviceName);
            } else if (status == 32) {
                LogUtils.i(TAG, "连接失败BLE_DeviceName==" + BLE_DeviceName);

                // A failed first attempt keeps the name, because mBleConnect_State is still false
                // then.
                if (mBleConnect_State) {
                    BLE_DeviceName = "";
                }
                //在断开连接的时候默认先做停止延时操作
                if (isTrackDelayed) {
                    sendExitLocusTimeLapaseOrder();
                }
                //先做停止全景模式的操做
                if (mIsPanoMode) {
                    sendStopPanoModeBLeData();
                }
                //发送蓝牙断开的消息过去
                issendLocusTimelapseOrder = false;
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_STATUS_DISCONNECTED, 0);
                // Frames left in the queue are dropped so that run() finds nothing to write after
                // the link is gone.
                bleDataMessage.clear();
                mBleConnect_State = false;
            }
        }
    };


    // 开始搜索
    public void startScan() {
        LogUtils.i(TAG, "");
        isbleScan = true;
        // Scans for LE devices for 8 s; results arrive through onDeviceFounded, and
        // onSearchStopped follows when the scan ends.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(8000).build();
        ClientManager.getClient().search(request, this);
        mHandle.sendEmptyMessageDelayed(BLE_DEVICEFOUND, 10000L);
    }

    // 停止搜索
    public void stopScan() {
        isbleScan = false;
        // Cancels the delayed result post, so an early stop publishes no device list.
        mHandle.removeMessages(BLE_DEVICEFOUND);
        ClientManager.getClient().stopSearch();
        if (mCacheSearchResult != null) {
            mCacheSearchResult.clear();
            mCacheSearchResult = null;
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }


    public void disconnectBle() {
        BluetoothLog.v(String.format("stopSearch"));
        // An empty bleMac means no connection has succeeded yet, so no disconnect is requested.
        if (!bleMac.equals("")) {
            ClientManager.getClient().disconnect(bleMac);
        }
    }

    //注册蓝牙开关状态的监听
    public void registerBluetoothStateListener() {
        ClientManager.getClient().registerBluetoothStateListener(this);
    }

    //蓝牙是否已打开
    public boolean isBluetoothOpened() {
        return ClientManager.getClient().isBluetoothOpened();
    }


    @Override
    public void onBluetoothStateChanged(boolean openOrClosed) {
    }

    //扫描开始
    @Override
    public void onSearchStarted() {
        LogUtils.i(TAG, "====onSearchStarted==");
        // Starts each scan with an empty result list; this also empties the list stored in
        // mStringListHashMap, since that map holds the same list object.
        mSearchResult.clear();
    }

    /**
     * Devices kept by the name filter during the current scan.
     */
    private List<SearchResult> mSearchResult = new ArrayList<>();
    /**
     * Scan results keyed by mCurrentBleName, filled when a scan stops and posted by the
     * BLE_DEVICEFOUND message.
     */
    private HashMap<String, List<SearchResult>> mStringListHashMap = new HashMap<>();

    @Override
    public void onDeviceFounded(SearchResult device) {
        //按设备名称过滤搜索到的蓝牙
        if (mCurrentBleName.equals("JalveRa Swift M1") && !mSearchResult.contains(device)) {
            if ("JalveRa Swift M1".equals(device.getName()) || "Swift M1 Plus".equals(device.getName()))
                mSearchResult.add(device);
        } else if (mCurrentBleName.equals("JalveRa Swift P1") && !mSearchResult.contains(device)) {
            if ("JalveRa Swift P1".equals(device.getName()) || "Swift P1 Plus".equals(device.getName()))
                mSearchResult.add(device);
        } else if (mCurrentBleName.equals("JalveRa Swift M2") && !mSearchResult.contains(device)) {
            if ("JalveRa Swift M2".equals(device.getName()))
                mSearchResult.add(device);
        }
    }

    /**
     * Groups results into lists keyed by device name and drops duplicates within a list. Only the
     * two names tested here are kept, so the companion names and the third filter name never reach
     * the returned map.
     */
    private HashMap<String, List<SearchResult>> checkBleDevice(List<SearchResult> searchResultList) {
        HashMap<String, List<SearchResult>> mListHashMap = new HashMap<>();
        for (SearchResult searchResult : searchResultList) {
            if ("JalveRa Swift P1".equals(searchResult.getName()) || "JalveRa Swift M1".equals(searchResult.getName())) {
                if (mListHashMap.containsKey(searchResult.getName())) {
                    //把同一个的Name组成一个List放入
                    List<SearchResult> listHash = mListHashMap.get(searchResult.getName());
                    if (!listHash.contains(searchResult))
                        listHash.add(searchResult);
                } else {
                    List<SearchResult> listHash = new ArrayList<>();
                    listHash.add(searchResult);
                    mListHashMap.put(searchResult.getName(), listHash);
                }
            }
        }
        return mListHashMap;
    }

    //扫描结束
    @Override
    public void onSearchStopped() {
        isbleScan = false;
        mStringListHashMap.put(mCurrentBleName, mSearchResult);
    }

    private void parseBleSearchResults(List<SearchResult> searchResult) {
        // An empty result posts UNDeviceFounded and leaves the cache as it is.
        if (searchResult.size() == 0) {
            EventBusManger.sendEventBusMessage(Constants.BLeFlag.UNDeviceFounded, 0);
            return;
        }
        //判断集合size是否一样,一样就去对比集合里面的值,不一样就使用最新的push
        if (mCacheSearchResult == null) {
            mCacheSearchResult = new ArrayList<>();
            //发送最新的Device
            sendDevice2user();
        } else {
            if (mCacheSearchResult.size() == searchResult.size()) {
                for (SearchResult result : searchResult) {
                    if (!mCacheSearchResult.contains(result)) {
                        sendDevice2user();
                    }
                }
            } else {
                sendDevice2user();
            }
        }
    }

    /**
     * Copies mSearchResult into the cache, groups it with checkBleDevice and, if any group exists,
     * posts the map and clears mSearchResult. If no group exists, mSearchResult keeps its
     * contents.
     */
    private void sendDevice2user() {
        //减少不相关的设备UI
        if (mSearchResult.size() > 0) {
            mCacheSearchResult.clear();
            mCacheSearchResult.addAll(mSearchResult);

            HashMap<String, List<SearchResult>> mListHashMap = checkBleDevice(mCacheSearchResult);
            if (mListHashMap.size() > 0) {
                EventBusManger.sendEventBusMessage(Constants.BLeFlag.DeviceFounded, mListHashMap);

                mSearchResult.clear();
            }
        }
    }

    //扫描取消
    @Override
    public void onSearchCanceled() {
        LogUtils.i(TAG, "onSearchCanceled==");
        // A cancelled scan drops the cache but leaves mSearchResult and the pending
        // BLE_DEVICEFOUND message in place.
        isbleScan = false;
        if (mCacheSearchResult != null) {
            mCacheSearchResult.clear();
            mCacheSearchResult = null;
        }
    }


    //固件升级时重发的次数
    int count = 0;

    /**
     * Time of the previous sendNorBledata write, kept only to log the gap between writes.
     */
    long mcurrupdatatime = 0l;

    //蓝牙的返回的数据
    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // bytesToHexString yields lowercase digits, so the string comparisons below must use
            // lowercase.
            String stringValue = bytesToHexString(value);
            LogUtils.i("bledata", "蓝牙返回的数据===" + stringValue);
            // That exact reply turns firmware-update mode on, and any reply starting with ff39
            // turns it off; while it is on, each write response schedules a resend.
            if ("ff34003468".equals(stringValue)) {
                mIsFireUpdataStart = true;
            }
            if (stringValue.startsWith("ff39")) {
                mIsFireUpdataStart = false;
                isfristOpen = true;
            }

            // A notification during the update means the device answered within the 2 s window, so
            // the pending resend is cancelled and the counter reset.
            if (mIsFireUpdataStart && mHandle.hasMessages(FIREUPDATA_ERROR)) {
                //移除之前的重发消息
                LogUtils.i("bledata", "开取消发送两秒延时重发");
                mHandle.removeMessages(FIREUPDATA_ERROR);
                count = 0;
            }
            // Every raw payload is posted to EventBus, whether or not it matched above.
            EventBusManger.sendEventBusMessage(value);
        }

        @Override
        public void onResponse(int code) {

        }
    };

    //上一次调用sendToBle的时间
    private long mCurrentTime = 0l;

    //===================================================发送蓝牙数据的任务======================================
    public static final byte[] getBledata(byte[] data, int type) {
        byte[] bledata = new byte[type];
        for (int i = 0; i < type - 2; i++) {  //length-2
            bledata[i] = data[i];
        }

        //計算校驗碼
        byte[] checkcode = {0x00, 0x00};
        int length = data[2];

        for (int i = 0; i < 2 + length; i++) {
            checkcode[0] += bledata[i + 1];
            checkcode[1] += checkcode[0];
        }
        bledata[bledata.length - 2] = checkcode[0];
        bledata[bledata.length - 1] = checkcode[1];

        return bledata;
    }

    //两次发送间隔大于200毫秒就直接发送,否则放入队列延时发送
    public void sendToBle(byte[] sendBuf) {
        // Synchronized so that the time check and the queue append happen in step across callers.
        synchronized (this) {
            long currmillis = System.currentTimeMillis();
            long sendtime = currmillis - mCurrentTime;
            mCurrentTime = currmillis;
            // Example: the first call goes out at once, because mCurrentTime starts at 0. A call
            // 50 ms later is queued as item 1 with a delay of 200 - 50 = 150 ms. A call 30 ms
            // after that is item 2 with a delay of 400 - 30 = 370 ms.
            if (sendtime > 200) {
                sendNorBledata(sendBuf);
            } else {
                bleDataMessage.addLast(sendBuf);
                if (mScheduledExecutorService != null) {
                    // Each schedule triggers one run(), which writes only the current head, so
                    // every queued frame has its own scheduled run.
                    mScheduledExecutorService.schedule(this, ((bleDataMessage.size() * 200) - sendtime), TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Little-endian split: result[0] holds the lowest 8 bits and result[3] the highest.
     */
    public static byte[] intToBytes(int i) {
        byte[] result = new byte[4];
        result[3] = (byte) ((i & 0xFF000000) >> 24);
        result[2] = (byte) ((i & 0x00FF0000) >> 16);
        result[1] = (byte) ((i & 0x0000FF00) >> 8);
        result[0] = (byte) ((i & 0x000000FF));
        return result;
    }

    //16进制字符串转字节数组
    public static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = int2OneByte(Integer.parseInt(hex.substring(pos, pos + 2), 16));
        }
        return result;
    }

    // 把字节转换成整数
    public static int byte_to_int(byte b) {
        int x = b;
        if (x < 0) {
            x += 256;
        }
        return x;
    }

    // 把整数转化成单字节
    public static byte int2OneByte(int val) {
        byte[] b = new byte[4];
        b[0] = (byte) val;
        return b[0];
    }

    /**
     * Set only by the connection status listener; sendNorBledata and run write nothing while it is
     * false.
     */
    public boolean mBleConnect_State = false;//蓝牙是否处于连接状态



    /**
     * Each byte becomes two lowercase hex digits, with a zero added for values below 0x10; null or
     * empty input gives an empty string.
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }

        for (int i = 0; i < src.length; i++) {
            int stringvalue = (src[i] & 0xff);
            String hex = Integer.toHexString(stringvalue);
            if (hex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }


        return stringBuilder.toString();
    }

    /**
     * Read by the disconnect path, which sends the stop frame if this is still set.
     */
    public boolean mIsPanoMode = false;

    /**
     * Only 0, 90, 180 and 360 send anything, yet any other value still sets mIsPanoMode. The
     * frames already contain their last two bytes and do not pass through getBledata.
     */
    public void sendEnterPanoModeBLeData(int panoMode) {
        mIsPanoMode = true;
        switch (panoMode) {
            case 0:
                BleManger.getBleManger().sendToBle(new byte[]{(byte) 0xFF, 0x23, 0x01, 0x00, 0x24, 0x6B});
                break;
            case 90:
                BleManger.getBleManger().sendToBle(new byte[]{(byte) 0xFF, 0x23, 0x01, 0x01, 0x25, 0x6C});
                break;
            case 180:
                BleManger.getBleManger().sendToBle(new byte[]{(byte) 0xFF, 0x23, 0x01, 0x02, 0x26, 0x6D});
                break;
            case 360:
                BleManger.getBleManger().sendToBle(new byte[]{(byte) 0xFF, 0x23, 0x01, 0x03, 0x27, 0x6E});
                break;
        }
    }

    public void sendStopPanoModeBLeData() {
        mIsPanoMode = false;
        byte[] data = new byte[]{(byte) 0xFF, 0x24, 0x00};
        data = BleManger.getBledata(data, 5);
        BleManger.getBleManger().sendToBle(data);
    }

    /**
     * Read by the disconnect path, which sends the exit frame before dropping the link.
     */
    public boolean isTrackDelayed = false;

    public void sendEnterTrackDelayedOrder() {
        isTrackDelayed = true;
        byte[] data = new byte[]{(byte) 0xFF, 0x26, 0x00};
        data = BleManger.getBledata(data, 5);
        BleManger.getBleManger().sendToBle(data);
    }

    public void sendExitLocusTimeLapaseOrder() {
        isTrackDelayed = false;
        byte[] dataBytes = new byte[]{(byte) 0xFF, 0x27, 0x00};
        byte[] data = BleManger.getBledata(dataBytes, 5);
        BleManger.getBleManger().sendToBle(data);
    }

    public boolean isBleConnect_State() {
        return mBleConnect_State;
    }


    /**
     * Also warns the user with a toast when there is no connection.
     */
    public boolean BleConnectOK() {
        if (isBleConnect_State()) {
            return true;
        }
        ToastUtils.showShortToast(R.string.Toast_ConnectDevice);
        return false;
    }

    private boolean isfristOpen = true;

    ArrayList<SearchResult> searchResultscheck = new ArrayList<>();

    //充电设备发送充电的命令
    public void sendChargingEquipmentOrder() {
        sendToBle(getBledata(new byte[]{(byte) 0xFF, 0x2C, 0x01, 0x01}, 6));
    }

    public void sendUnChargingEquipmentOrder() {
        sendToBle(getBledata(new byte[]{(byte) 0xFF, 0x2C, 0x01, 0x00}, 6));
    }

    //低头发送俯仰轴向翻转的命令
    public void sendAxisPushReverseOrder(byte byteValue) {
        // The command byte is written in decimal here, and byteValue becomes the single payload
        // byte.
        byte[] pushOrder = new byte[]{(byte) 0xff, 60, 0x01, byteValue};
        sendToBle(getBledata(pushOrder, 6));
    }

    public void requestPitchingAxisPushReverseOrder() {
        sendToBle(getBledata(new byte[]{(byte) 0xFF, 0x3D, 0x00}, 5));
    }

    //监测设备是否处于充电状态
    public void requestChargingEquipment() {
        sendToBle(getBledata(new byte[]{(byte) 0xFF, 0x2D, 0x00}, 5));
    }


    public void requestFirBleVersion() {
        sendToBle(getBledata(new byte[]{(byte) 0xFF, 0x2E, 0x00}, 5));
    }

    //发送快捷键
    public void sendShortCutKeyOrder(String[] shoootArray, int shortCutKey) {
        // Uses the platform default charset. shortCutKey must be a valid index into shoootArray,
        // and the byte count goes into the length field. Example: a two-byte string gives a 5-byte
        // body and a 7-byte frame.
        byte[] shortCutOrderBytes = shoootArray[shortCutKey].getBytes();
        byte[] sendOrderBytes = new byte[shortCutOrderBytes.length + 3];
        for (int i = 3; i < shortCutOrderBytes.length + 3; i++) {
            sendOrderBytes[i] = shortCutOrderBytes[i - 3];
        }

        sendOrderBytes[0] = (byte) 0xff;
        sendOrderBytes[1] = (byte) 28;
        sendOrderBytes[2] = (byte) shortCutOrderBytes.length;

        byte[] data = getBledata(sendOrderBytes, sendOrderBytes.length + 2);
        BleManger.getBleManger().sendToBle(data);
    }

    //进入固件升级的命令
    public void sendEnterFirewmareUpdataOrder() {
        byte[] dataBytes = new byte[]{(byte) 0xFF, 0x34, 0x00};
        byte[] data = BleManger.getBledata(dataBytes, 5);
        BleManger.getBleManger().sendToBle(data);
    }

    //发送一般数据
    public void sendNorBledata(final byte[] sendData) {


        // Drops the frame with a toast when not connected, so callers get no error back.
        if (!mBleConnect_State) {
            ToastUtils.showShortToast(R.string.Toast_unBleConnect);
            return;
        }

        try {

            // mAddress is the address most recently chosen through connectDevice or
            // registerBluetoothBondListener.
            if (mAddress != null) {
                long currentTimeMillis = System.currentTimeMillis();
                if (mcurrupdatatime == 0) {
                    mcurrupdatatime = currentTimeMillis;
                } else {
                    long sendDateMircoSec = currentTimeMillis - mcurrupdatatime;

                    LogUtils.i("ajdlajflad", "蓝牙发送命令的时间间隔===" + sendDateMircoSec);
                    mcurrupdatatime = currentTimeMillis;
                }

                ClientManager.getClient().write(mAddress, UUID_Sereiver, UUID_Write, sendData, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        LogUtils.d("bledata", "发送未延时Bledata数据" + getBleManger().bytesToHexString(sendData));
                        //处理固件升级的设备错误,两秒后重发
                        if (mIsFireUpdataStart) {
                            Message obtain = Message.obtain();
                            obtain.obj = sendData;
                            obtain.what = FIREUPDATA_ERROR;
                            mHandle.sendMessageDelayed(obtain, 2000);
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set here and cleared by the disconnect path; nothing else in this class reads it.
     */
    public static boolean issendLocusTimelapseOrder;
    //发送轨迹延时命令,定点
    public static void sendLocusTimelapseOrderToBle() {
        issendLocusTimelapseOrder = true;
        // Length 2 with payload 01 00, so getBledata builds a 7-byte frame.
        byte[] dataBytes = new byte[]{(byte) 0xFF, 0x2A, 0x02, 0x01, 0x00};
        byte[] data = BleManger.getBledata(dataBytes, 7);
        BleManger.getBleManger().sendToBle(data);
    }

    //请求蓝牙固件版本
    public void requestBleVersionOrderToBle() {
        sendToBle(getBledata(new byte[]{(byte) 0xFF, 0x2F, 0x00}, 5));
    }
    @Override
    public void run() {
        if (!mBleConnect_State) {
            ToastUtils.showShortToast(R.string.Toast_unBleConnect);
            return;
        }

        try {
            if (mAddress != null) {
                if (bleDataMessage.size() == 0)
                    return;

                // The head is read and removed under mSendLock. The write is asynchronous, so
                // removal does not wait for its response.
                synchronized (mSendLock) {
                    final byte[] sendData = bleDataMessage.getFirst();

                    ClientManager.getClient().write(mAddress, UUID_Sereiver, UUID_Write, sendData
                            , new BleWriteResponse() {
                                @Override
                                public void onResponse(int code) {
                                    if (code == 0) {
                                        LoggerUtils.d("bledata", "send==发送Scheduled成功==" + getBleManger().bytesToHexString(sendData));
                                    }
                                }
                            });
                    bleDataMessage.removeFirst();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEnterAdjustGyroscopeOrder() {
        // A fixed frame that includes its last two bytes and skips getBledata.
        sendToBle(new byte[]{(byte) 0xFF, 0x16, 0x00, 0x16, 0x2C});
    }

    public void sendOtaStartCommand() {
        //发送OTA升级命令
        byte[] data = getBledata(new byte[]{(byte) 0xFF, 0x41, 0x00}, 5);
        sendToOtaBle(data);
    }

    Object mSendLock = new Object();

    public void sendToOtaBle(byte[] data) {
        //Ota升级发送的命令
        Logger.t("bledata").d(data);
        // Written without a response on the OTA characteristic, with no pacing and no connection
        // check.
        ClientManager.getClient().writeNoRsp(mAddress, UUIDOTA_Serevice, UUID_otachare, data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {

            }
        });
    }

    //创建接口,回调读取
    public interface BleReadCallBack {
        void onResponse(int code, byte[] data);
    }

    /**
     * Passes the result code and bytes straight to the callback, which must be non-null.
     */
    public void readFromOtaBle(BleReadCallBack bleReadCallBack) {
        ClientManager.getClient().read(mAddress, UUIDOTA_Serevice, UUID_otachare, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                bleReadCallBack.onResponse(code, data);
            }
        });
    }

    public void refreshBLECache() {
        ClientManager.getClient().refreshCache(mAddress);
    }

    public void registerBluetoothBondListener(SearchResult searchresult) {
        // Records the target, then waits for bonding; the bond listener connects once the state
        // reaches BOND_BONDED.
        mAddress = searchresult.getAddress();
        BLE_DeviceName = searchresult.getName();
        ClientManager.getClient().registerBluetoothBondListener(mBluetoothBondListener);
    }

    private final BluetoothBondListener mBluetoothBondListener = new BluetoothBondListener() {
        /**
         * bondState绑定的状态
         * @param mac 绑定的设备地址
         * @param bondState 绑定的状态
         */
        @Override
        public void onBondStateChanged(String mac, int bondState) {
            Log.i(TAG, "bondState===" + bondState + "&&&&Mac" + mac);
            if (bondState == BluetoothDevice.BOND_BONDED) {
                connectDeviceM2(mac);
            }
        }
    };

    /**
     * Uses the same retry and timeout options as connectDevice but does not set mAddress or
     * BLE_DeviceName; registerBluetoothBondListener sets them first.
     */
    public void connectDeviceM2(final String mac) {
        ClientManager.getClient().registerConnectStatusListener(mac, mBleConnectStatusListener);
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(3).setConnectTimeout(10000).setServiceDiscoverRetry(3).setServiceDiscoverTimeout(10000).build();
        ClientManager.getClient().connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                LogUtils.i(TAG, String.format("profile:\n%s", data));
                if (code != 0) {
                    mBleConnectStatusListener.onConnectStatusChanged(mac, 32);
                }
            }
        });
    }

    public int getBondState(BluetoothDevice device) {
        return ClientManager.getClient().getBondState(device.getAddress());
    }

    public void removeBondBleDevice(String mac) {
        ClientManager.getClient().removeBondBleDevice(mac);
    }

    //发送变焦数据
    public void sendZoomMode2Device() {
        // Both zoom and focus use command 0x3E with a one-byte payload, here 01 for zoom and 02
        // for focus in the next method.
        sendToBle(getBledata(new byte[]{(byte) 0xFF, 0x3E, 0x01, 0x01}, 6));
    }

    //发送对焦数据
    public void sendFocusMode2Device() {
        sendToBle(getBledata(new byte[]{(byte) 0xFF, 0x3E, 0x01, 0x02}, 6));
    }

    public int getConnectState(String deviceAddress) {
        return ClientManager.getClient().getConnectStatus(deviceAddress);
    }
}
