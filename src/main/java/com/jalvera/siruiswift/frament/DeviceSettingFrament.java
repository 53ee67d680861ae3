/*
 * Shows and edits a gimbal's settings over Bluetooth LE: calibration dialogs, the charging and
 * axis-reverse switches, two speed pickers, and firmware, hardware, Bluetooth and app version rows
 * with update buttons. Outgoing commands go through the BleManger singleton. Replies come back as
 * byte arrays on the EventBus into onBleEvent, which dispatches on the frame's hex prefix. Reading
 * parameters is a three-frame exchange collected into mBytesarray and parsed by initData; saving
 * is a three-frame exchange driven by onSelected and then by each acknowledgement frame. A Handler
 * delays the version requests and starts the update checks, whose callbacks show or hide the
 * update buttons.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.ielse.view.SwitchView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.AccelerationActivity;
import com.jalvera.siruiswift.activity.GyroCalibrationActivity;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.bean.LKParamertersBean;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.task.CheckBLEVersionTask;
import com.jalvera.siruiswift.task.CheckVersionTask;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.LoggerUtils;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.ScrollPickerView;
import com.jalvera.siruiswift.view.StringScrollPicker;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that listens to its own pickers, switches, version-check tasks and one long-click
 * target, so each callback branches on the view id or the frame prefix.
 */
public class DeviceSettingFrament extends Fragment implements ScrollPickerView.OnSelectedListener, SwitchView.OnStateChangedListener, CheckVersionTask.onCheckVersionListener, CheckBLEVersionTask.onCheckVersionListener, View.OnLongClickListener {
    private static final String TAG = "DeviceSettingFrament";


    @BindView(R.id.rl_Acceleration_Calibration)
    RelativeLayout mRlAccelerationCalibration;

    @BindView(R.id.rl_Gyro_Calibration)
    RelativeLayout mRlGyroCalibration;

    @BindView(R.id.rl_sensing_Calibration)
    RelativeLayout mRlSensingCalibration;

    @BindView(R.id.tv_adjustAcceleration)
    TextView mTvAdjustAcceleration;

    @BindView(R.id.sth_Charging_equipment)
    SwitchView mSthChargingEquipment;

    @BindView(R.id.tv_firmware_version)
    TextView mTvFirmwareVersion;

    @BindView(R.id.tv_updataFireVersion)
    TextView mTvUpdataFireVersion;

    @BindView(R.id.tv_Hardware_version)
    TextView mTvHardwareVersion;

    @BindView(R.id.tv_apk_version)
    TextView mTvApkVersion;

    @BindView(R.id.tv_apkUpVersion)
    TextView mTvApkUpVersion;

    @BindView(R.id.tv_Bluetooth_version)
    TextView mTvBluetoothVersion;

    @BindView(R.id.tv_updataBLEVersion)
    TextView mTvUpdataBLEVersion;
    @BindView(R.id.picker_push_pan)
    StringScrollPicker mPickerPushPan;
    @BindView(R.id.picker_push_tilt)
    StringScrollPicker mPickerPushTilt;
    @BindView(R.id.rl_Hardware)
    RelativeLayout mRlHardware;

    @BindView(R.id.rl_pan_axis_push_reverse)
    RelativeLayout mRlPanAxisPushReverse;
    @BindView(R.id.sth_pan_axis_push_reverse)
    SwitchView mSthPanAxisPushReverse;

    @BindView(R.id.sth_pitching_axis_push_reverse)
    SwitchView mSthPitchingAxisPushReverse;

    Unbinder unbinder;
    /**
     * Tells the save exchange which frame to send on the next acknowledgement: true sends the
     * second frame, false sends the third and then resets to true.
     */
    boolean isSecond = true;
    /**
     * Set when the first save frame goes out and cleared only when a frame starting ff300101
     * arrives; until then every picker change only shows the saving toast.
     */
    private boolean isSavingDataNow = false;
    private AlertDialog mAccelerationDialog;
    private AlertDialog mGyroDialog;
    /**
     * Null means no firmware check is running, which lets the countdown fallback in the handler
     * start one.
     */
    private CheckVersionTask mCheckVersionTask=null;
    /**
     * Stays 0 until a frame starting ff2f is parsed; onCheckBLEVersionSuccessful treats 0 as
     * unknown and offers the update.
     */
    private int mBLEVersionCode;
    private CheckBLEVersionTask mCheckBLEVersionTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view; onResume clears and refills
        // them.
        mPans = new ArrayList<>();
        mTitles = new ArrayList<>();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View deviceSettingFraView = inflater.inflate(R.layout.frament_devicesetting, container, false);
        // Must run before any bound view is touched; onDestroyView undoes it.
        unbinder = ButterKnife.bind(this, deviceSettingFraView);
        // The initial state comes from the shared Camerainfo singleton; a frame starting ff2d
        // later overwrites it with the device's answer.
        mSthChargingEquipment.setOpened(Camerainfo.getmCamerainfo().isChargingEquipment);
        mSthChargingEquipment.setOnStateChangedListener(this);

        mSthPitchingAxisPushReverse.setOnStateChangedListener(this);
        mSthPanAxisPushReverse.setOnStateChangedListener(this);
        // Registered before the requests below go out, so their replies reach onBleEvent.
        EventBusManger.registerEventBus(this);
        // A new view gets empty buffers, so a read exchange left half done by an earlier view is
        // not mixed in.
        mLkParamertersBeenList = new ArrayList<>();
        mBytesarray = new ArrayList<>();
        BleManger.getBleManger().requestChargingEquipment();
        BleManger.getBleManger().requestPitchingAxisPushReverseOrder();
        BleManger.getBleManger().requestBleVersionOrderToBle();
        // The firmware and hardware version request goes out 2000 ms later, after the three
        // requests above; onDestroyView cancels it if the view is gone first.
        handle.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.REQUESTFIRBLEVERSION,2000);
        checkBlueName(BleManger.BLE_DeviceName);
        // Long-pressing the hardware row opens the same acceleration calibration dialog as the
        // calibration row.
        mRlHardware.setOnLongClickListener(this);
        return deviceSettingFraView;
    }

    /**
     * For three specific device names the Bluetooth-version check starts 800 ms later through
     * message 0x24; only the first name also reveals the pan-axis reverse row.
     */
    private void checkBlueName(String blueName) {
        if ("JalveRa Swift M2".equals(blueName) || "Swift P1 Plus".equals(blueName)|| "Swift M1 Plus".equals(blueName)) {
            //计算蓝牙的版本号
            handle.sendEmptyMessageDelayed(0x24, 800);

        }
        if ("JalveRa Swift M2".equals(blueName)) {
            mRlPanAxisPushReverse.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //从校准页面返回后重新接收蓝牙数据
        EventBusManger.registerEventBus(this);

        /*数据集，通常由Adapter提供*/
        mPans.clear();
        mTitles.clear();
        // Both pickers hold 20 step values from 5 to 100: i = 0 gives "5", i = 19 gives "100".
        for (int i = 0; i < 20; i++) {
            mPans.add(String.valueOf((i + 1) * 5));
            mTitles.add(String.valueOf((i + 1) * 5));
        }
        mPickerPushPan.setData(mPans);

        // -1 means no position has been stored yet, so the picker keeps its default.
        if (Camerainfo.getmCamerainfo().mPushPanPosition != -1) {
            mPickerPushPan.setSelectedPosition(Camerainfo.getmCamerainfo().mPushPanPosition);
        }
        mPickerPushPan.setOnSelectedListener(this);

        mPickerPushTilt.setData(mTitles);
        if (Camerainfo.getmCamerainfo().mPushTiltPosition != -1) {
            mPickerPushTilt.setSelectedPosition(Camerainfo.getmCamerainfo().mPushTiltPosition);
        }
        mPickerPushTilt.setOnSelectedListener(this);
        mTvApkVersion.setText(FileUtls.getAppVersionName(getActivity()));
        // The app update button appears only when a newer app is flagged and the manifest's
        // channel metadata matches the expected value; onPause hides it again.
        if (Constants.ISAPKNEWVERSION) {
            String appMetaData = FileUtls.getAppMetaData(getActivity(), "channel");
            if ("siruiservice".equals(appMetaData)) {
                mTvApkUpVersion.setVisibility(View.VISIBLE);
            }
        } else {
            mTvApkUpVersion.setVisibility(View.GONE);

        }

        // Same acceleration calibration flow as the calibration row, reached by long-pressing the
        // adjust text.
        mTvAdjustAcceleration.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Without a connection no dialog is shown; returning false leaves the long press
                // unconsumed.
                if (!BleManger.getBleManger().BleConnectOK()) return false;
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.acceleration_ps));
                builder.setMessage(getString(R.string.acceleration_ps1));
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAccelerationDialog != null) {
                            mAccelerationDialog.dismiss();
                        }
                    }
                });
                builder.setPositiveButton(getString(R.string.Text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fixed start frame is sent before the calibration activity opens.
                        final byte[] srcData = new byte[]{(byte) 0xFF, 0x10, 0x00, 0x10, 0x20};
                        BleManger.getBleManger().sendToBle(srcData);

                        Intent intent1 = new Intent(getActivity(), AccelerationActivity.class);
                        getActivity().startActivity(intent1);
                    }
                });
                mAccelerationDialog = builder.create();
                mAccelerationDialog.setCanceledOnTouchOutside(false);
                mAccelerationDialog.show();
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife clears the bound view fields here, which is why later callbacks null-check
        // views.
        unbinder.unbind();
        EventBusManger.unRegisterEventBus(this);
        // Pending version requests are dropped so the handler does not run against an unbound
        // view.
        handle.removeMessages(Constants.HandlerMessageFlag.REQUESTFIRBLEVERSION);
        handle.removeMessages(0x24);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("remove", DeviceSettingFrament.class.getCanonicalName());
        // Removes this fragment from the activity's manager with a commit that tolerates state
        // already being saved.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    //水平轴数据集合
    public ArrayList<String> mPans;
    /**
     * Push pan and tilt values read back from the device; initData uses them to position the
     * pickers.
     */
    private int mHeadingAxisValus;
    //倾斜轴数据集合
    public ArrayList<String> mTitles;
    private int mPitchAxisValus;
    //记录数据
    private ArrayList<byte[]> mBytesarray;
    /**
     * Each bean holds one parameter's three axis values as parsed by initData, and the save frames
     * are rebuilt from them.
     */
    private LKParamertersBean mLkParamertersBeanStart;
    private LKParamertersBean mLkParamertersBeanEnd;
    private LKParamertersBean mLkParamertersBeanMiddle;
    private LKParamertersBean mLkParamertersBeanKiGain;
    private LKParamertersBean mLkParamertersBeanPwm;
    private LKParamertersBean mLkParamertersBeanREV;
    private LKParamertersBean mLkParamertersBeanKpGain;
    private LKParamertersBean mLkParamertersBeanKdGain;
    private LKParamertersBean mLkParamertersBeanPush;
    private LKParamertersBean mLkParamertersBeanFollow;
    private LKParamertersBean mLkParamertersBeanVER;

    /**
     * list里面只放显示的数据
     */
    private ArrayList<LKParamertersBean> mLkParamertersBeenList;
    /**
     * Fallback timer: if no frame starting ff2e cancels it within 500 ms, the firmware check
     * starts anyway.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Release notes from the last successful checks, passed as payload with the firmware and
     * Bluetooth update events.
     */
    private String mVersionUpCHDes = "";
    private String mBLEUpdataVersionDes = "";

    @Override
    public void onSelected(ScrollPickerView view, int position) {
        // Nothing can be saved before the gimbal's parameters arrive; initData then sets the pickers.
        if (mLkParamertersBeanPush == null) return;
        switch (view.getId()) {
            case R.id.picker_push_pan://水平
                Camerainfo.getmCamerainfo().mPushPanPosition = position;
                // The picker text is the value itself; position 3 gives "20", stored as byte 20,
                // and every listed value (5 to 100) fits in a signed byte.
                int mHeading = Integer.parseInt(mPans.get(position));
                mLkParamertersBeanPush.setPan((byte) mHeading);
                break;

            case R.id.picker_push_tilt:
                Camerainfo.getmCamerainfo().mPushTiltPosition = position;

                int mPit = Integer.parseInt(mTitles.get(position));
                mLkParamertersBeanPush.setTilt((byte) mPit);//倾斜
                break;
        }
        // Starts the three-frame save. Push values travel in the second frame, which is built only
        // when the first acknowledgement arrives, so a change made before then still reaches the
        // device.
        if (!isSavingDataNow) {
            isSavingDataNow = true;
            // The length byte 0x0e counts the 14 parameter bytes that follow: start and end tilt,
            // roll and pan interleaved, then middle, Ki gain, and the first two PWM values, the
            // same offsets initData reads from the first read frame.
            byte[] dataSedn = {
                    (byte) 0xff
                    , (byte) 0x31
                    , (byte) 0x0e

                    , mLkParamertersBeanStart.getTilt()
                    , mLkParamertersBeanEnd.getTilt()
                    , mLkParamertersBeanStart.getRoll()
                    , mLkParamertersBeanEnd.getRoll()
                    , mLkParamertersBeanStart.getPan()
                    , mLkParamertersBeanEnd.getPan()
                    , mLkParamertersBeanMiddle.getTilt()
                    , mLkParamertersBeanMiddle.getRoll()
                    , mLkParamertersBeanMiddle.getPan()
                    , mLkParamertersBeanKiGain.getTilt()
                    , mLkParamertersBeanKiGain.getRoll()
                    , mLkParamertersBeanKiGain.getPan()
                    , mLkParamertersBeanPwm.getTilt()
                    , mLkParamertersBeanPwm.getRoll()
            }
                    ;
            // The 17-byte body is passed to BleManger.getBledata together with the length 19
            // before sending.
            byte[] bledata = BleManger.getBledata(dataSedn,19);
            BleManger.getBleManger().sendToBle(bledata);

        } else {

            // A save is already in progress; only the shared bean was updated, so this change goes
            // out with a later save unless the pending second frame still picks it up.
            ToastUtils.showShortToast(R.string.Toast_SavingData);
        }


    }

    /**
     * Each action first requires a live connection and otherwise returns silently.
     */
    @OnClick({R.id.rl_Acceleration_Calibration, R.id.rl_Gyro_Calibration, R.id.rl_sensing_Calibration, R.id.tv_updataBLEVersion, R.id.tv_updataFireVersion, R.id.tv_apkUpVersion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_Acceleration_Calibration: {
                //加速度校准
                if (!BleManger.getBleManger().BleConnectOK()) return;
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.acceleration_ps));
                builder.setMessage(getString(R.string.acceleration_ps1));
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAccelerationDialog != null) {
                            mAccelerationDialog.dismiss();
                        }
                    }
                });
                builder.setPositiveButton(getString(R.string.Text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same acceleration start frame as the long-press paths, sent before
                        // AccelerationActivity opens.
                        final byte[] srcData = new byte[]{(byte) 0xFF, 0x10, 0x00, 0x10, 0x20};
                        BleManger.getBleManger().sendToBle(srcData);

                        Intent intent1 = new Intent(getActivity(), AccelerationActivity.class);
                        getActivity().startActivity(intent1);
                    }
                });
                mAccelerationDialog = builder.create();
                mAccelerationDialog.setCanceledOnTouchOutside(false);
                mAccelerationDialog.show();
                break;
            }
            case R.id.rl_Gyro_Calibration: {
                //陀螺仪校准
                if (!BleManger.getBleManger().BleConnectOK()) return;
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.text_holderadjust));
                builder.setMessage(getString(R.string.acceleration_ps1));
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mGyroDialog != null) {
                            mGyroDialog.dismiss();
                        }
                    }
                });
                builder.setPositiveButton(getString(R.string.Text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The gyro dialog is dismissed explicitly before its start frame is sent
                        // and GyroCalibrationActivity opens.
                        if (mGyroDialog != null) {
                            mGyroDialog.dismiss();
                        }
                        final byte[] srcData = new byte[]{(byte) 0xFF, 0x15, 0x00, 0x15, 0x2A};
                        BleManger.getBleManger().sendToBle(srcData);

                        Intent intent = new Intent(getActivity(), GyroCalibrationActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
                mGyroDialog = builder.create();
                mGyroDialog.setCanceledOnTouchOutside(false);
                mGyroDialog.show();
                break;
            }
            case R.id.rl_sensing_Calibration: {
                //传感器校准
                if (!BleManger.getBleManger().BleConnectOK()) return;
                // The sensor calibration dialog reuses the mAccelerationDialog field, so it
                // replaces any acceleration dialog reference held there.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.acceleration_sensing));
                builder.setMessage(getString(R.string.acceleration_ps1));
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAccelerationDialog != null) {
                            mAccelerationDialog.dismiss();
                        }
                    }
                });
                builder.setPositiveButton(getString(R.string.Text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final byte[] srcData = new byte[]{(byte) 0xFF, 0x18, 0x00};
                        // This 3-byte body is passed to getBledata with length 5, unlike the
                        // calibration frames above, which are sent as written.
                        byte[] bytes = BleManger.getBledata(srcData, 5);
                        BleManger.getBleManger().sendToBle(bytes);

                        // No activity opens here; message 0x30 shows the follow-up instructions as
                        // a long toast 500 ms later.
                        handle.sendEmptyMessageDelayed(0x30, 500);

                    }
                });
                mAccelerationDialog = builder.create();
                mAccelerationDialog.setCanceledOnTouchOutside(false);
                mAccelerationDialog.show();
                break;
            }

            case R.id.tv_apkUpVersion: {
                //app升级
                if (!BleManger.getBleManger().BleConnectOK()) return;
                // The app upgrade is handled by an EventBus subscriber elsewhere, with an empty
                // payload.
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_UPAPKVERSION, "");
                break;
            }
            case R.id.tv_updataFireVersion: {
                //固件升级
                if (!BleManger.getBleManger().BleConnectOK()) return;
                // mVersionUpCHDes is still "" if no firmware check has succeeded yet.
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_UPDATAFIREVERSION, mVersionUpCHDes);
                break;
            }
            case R.id.tv_updataBLEVersion: {
                //蓝牙升级
                if (!BleManger.getBleManger().BleConnectOK()) return;
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_BLEVERSION_UPDATA, mBLEUpdataVersionDes);
                break;
            }


        }
    }

    @Override
    public void toggleToOn(SwitchView view) {

        switch (view.getId()) {
            case R.id.sth_Charging_equipment: //充电方式
                // The switch state is set here in the listener before the order is sent.
                mSthChargingEquipment.setOpened(true);
                BleManger.getBleManger().sendChargingEquipmentOrder();
                break;
            case R.id.sth_pitching_axis_push_reverse:
                mSthPitchingAxisPushReverse.setOpened(true);
                // Both toggle directions send the same axis byte (0 for pitch, 0x01 for pan), so
                // the order names the axis, not the new state.
                sendReverseOrder((byte) 0);
                break;
            case R.id.sth_pan_axis_push_reverse:
                mSthPanAxisPushReverse.setOpened(true);
                sendReverseOrder((byte) 0x01);
                break;
        }

    }

    private void sendReverseOrder(byte b) {
        // Thin wrapper so both toggle callbacks share one call for the axis-reverse order.
        BleManger.getBleManger().sendAxisPushReverseOrder(b);
    }

    @Override
    public void toggleToOff(SwitchView view) {


        switch (view.getId()) {
            case R.id.sth_Charging_equipment:
                mSthChargingEquipment.setOpened(false);
                BleManger.getBleManger().sendUnChargingEquipmentOrder();
                break;

            case R.id.sth_pitching_axis_push_reverse:
                mSthPitchingAxisPushReverse.setOpened(false);
                sendReverseOrder((byte) 0);
                break;
            case R.id.sth_pan_axis_push_reverse:
                mSthPanAxisPushReverse.setOpened(false);
                sendReverseOrder((byte) 0x01);
                break;
        }
    }


    /**
     * 获取ble数据
     *
     * @param bytes
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleEvent(final byte[] bytes) {
        // Dispatch runs on the frame's hex text, so each branch tests a prefix; the exact-match
        // branch for ff3b003b76 and the ff40 prefix are recognised and deliberately ignored.
        String strsrc = BleManger.getBleManger().bytesToHexString(bytes);
        //获取蓝牙固件固件版本号
        if (strsrc.startsWith("ff2f")) {
            // Used only for the log line below; the version shown on screen is built from bytes 3
            // to 5.
            byte[] versionBytes = new byte[]{bytes[4], bytes[5], bytes[6]};

            // Each byte becomes one character, so bytes 3 to 5 must be digit characters or
            // parseInt below throws.
            char versionDigit0 = (char) (bytes[3]);
            char versionDigit1 = (char) (bytes[4]);
            char versionDigit2 = (char) (bytes[5]);
            String versionHex = BleManger.getBleManger().bytesToHexString(versionBytes);

            char[] versionDigits = new char[]{versionDigit0, versionDigit1, versionDigit2};

            String bleVersion = new String(versionDigits);
            mTvBluetoothVersion.setText(bleVersion);
            mBLEVersionCode = Integer.parseInt(bleVersion);
            // A new Bluetooth check starts on every such frame for these three names, whether or
            // not one is already running.
            if ("JalveRa Swift M2".equals(BleManger.BLE_DeviceName) || "Swift M1 Plus".equals(BleManger.BLE_DeviceName)|| "Swift P1 Plus".equals(BleManger.BLE_DeviceName)) {
                //计算蓝牙的版本号
                mCheckBLEVersionTask = new CheckBLEVersionTask();
                mCheckBLEVersionTask.setOnCheckVersionListener(this);
                mCheckBLEVersionTask.execute(new String[]{"", ""});

            }
            LoggerUtils.d(TAG, bleVersion);
            LoggerUtils.d(TAG, versionHex);

        }

        //获取个厂商固化的固件版本号和硬件版本号
        else if (strsrc.startsWith("ff2e")) {

            // The version reply arrived, so the 500 ms fallback that would start the check without
            // it is dropped.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            String firmwareVersion = String.valueOf(BleManger.byte_to_int(bytes[3]));
            String hardwareCode = String.valueOf(BleManger.byte_to_int(bytes[4]));

            mMFirmwareVersion = firmwareVersion;
            // The displayed hardware version is the raw byte value minus 20; a byte of 23 shows
            // "3".
            mMHardwareVersion = String.valueOf(Integer.parseInt(hardwareCode) - 20);
            /*软件版本号*/
            mTvFirmwareVersion.setText(mMFirmwareVersion);
            /*硬件版本号*/
            mTvHardwareVersion.setText(mMHardwareVersion);
            //计算固件的版本号
            mCheckVersionTask = new CheckVersionTask();
            mCheckVersionTask.setOnCheckVersionListener(this);
            // A fresh firmware check starts on each such frame; any earlier task held in the field
            // is replaced, not cancelled.
            mCheckVersionTask.execute(new String[]{"11", "11"});
            LogUtils.i(TAG, mMFirmwareVersion + "&" + mMHardwareVersion);
        } else if (strsrc.startsWith("ff310e") || strsrc.startsWith("ff320e")) {
            /*手动同步*/
            byte[] sByte = new byte[]{(byte) 0xFF, 0x30, 0x01, 0x00, 0x31, (byte) 0x92};
            // Each of the first two read frames is acknowledged with a fixed reply before it is
            // stored.
            BleManger.getBleManger().sendToBle(sByte);
            // Duplicates are skipped so a resent frame cannot shift the positions initData reads.
            if (!containsFrame(bytes)) {
                mBytesarray.add(bytes);
            }

        }
        else if (strsrc.startsWith("ff3309")) {
            // The final read frame gets its own acknowledgement, different from the first two.
            byte[] sByte = new byte[]{(byte) 0xFF, 0x30, 0x01, 0x01, 0x32, (byte) 0x93};
            BleManger.getBleManger().sendToBle(sByte);
            if (!containsFrame(bytes)) {
                mBytesarray.add(bytes);
            }

            // Parses the collected frames; the list must then hold the three frames in order, or
            // initData's get calls fail.
            initData(mBytesarray);
            //下一次读取重新收集三个包
            mBytesarray.clear();

        } else if (strsrc.startsWith("ff300100")) {


            // An acknowledgement of a save frame; isSecond decides whether the second or the final
            // frame follows.
            if (isSecond) {
                Log.i(TAG, "第一个包发送成功,开始发第二个包的数据");
                isSecond = false;
                // Fourteen values again (0x0e): the last PWM value, Kp, Kd and REV gains, push
                // speed, and the first follow value, matching initData's offsets in the second
                // read frame.
                byte[] dataSedn = {
                        (byte) 0xff
                        , (byte) 0x32
                        , (byte) 0x0e

                        , mLkParamertersBeanPwm.getPan()
                        , mLkParamertersBeanKpGain.getTilt()
                        , mLkParamertersBeanKpGain.getRoll()
                        , mLkParamertersBeanKpGain.getPan()
                        , mLkParamertersBeanKdGain.getTilt()
                        , mLkParamertersBeanKdGain.getRoll()
                        , mLkParamertersBeanKdGain.getPan()
                        , mLkParamertersBeanREV.getTilt()
                        , mLkParamertersBeanREV.getRoll()
                        , mLkParamertersBeanREV.getPan()
                        , mLkParamertersBeanPush.getTilt()
                        , mLkParamertersBeanPush.getRoll()
                        , mLkParamertersBeanPush.getPan()
                        , mLkParamertersBeanFollow.getTilt()
                };
                byte[] bledata = BleManger.getBledata(dataSedn,19);
                BleManger.getBleManger().sendToBle(bledata);

            } else {
                Log.i(TAG, "第二个包发送成功,开始最后一个包的数据个包的数据");

                // Length 9: two follow values, two VER values and five zero bytes, passed to
                // getBledata with length 14.
                byte[] dataSedn = {
                        (byte) 0xff
                        , (byte) 0x33
                        , (byte) 0x9

                        , mLkParamertersBeanFollow.getRoll()

                        , mLkParamertersBeanFollow.getPan()
                        , mLkParamertersBeanVER.getTilt()
                        , mLkParamertersBeanVER.getRoll()
                        , 0
                        , 0
                        , 0
                        , 0
                        , 0
                };
                byte[] bledata = BleManger.getBledata(dataSedn,14);
                BleManger.getBleManger().sendToBle(bledata);
                // Reset so the next save starts again with the second frame after the first
                // acknowledgement.
                isSecond = true;
            }

        }
        //存储完成
        else if (strsrc.startsWith("ff300101")) {
            ToastUtils.showShortToast(R.string.text_datasavesuccess);
            // Ends the save started in onSelected, so new picker changes are sent again.
            isSavingDataNow = false;
        } else if (strsrc.startsWith("ff3f")) {
            // Frames starting ff3f are answered at once with a fixed reply.
            byte[] sendByte = new byte[]{(byte) 0xFF, 0x3F, 0x00, 0x3F, 0x7E};
            BleManger.getBleManger().sendToBle(sendByte);

        }else if (strsrc.equals("ff3b003b76") || strsrc.startsWith("ff40")) {
            //无需处理
        }else if (strsrc.startsWith("ff2d")) {
            // Any non-zero byte 3 turns the charging switch on.
            boolean isChargingEquipment = !(BleManger.byte_to_int(bytes[3]) == 0);
            mSthChargingEquipment.setOpened(isChargingEquipment);

        }
        else if (strsrc.startsWith("ff3d")) {
            // Byte 3 drives the pitch-axis switch and byte 4 the pan-axis switch; non-zero means
            // on.
            boolean mIsPitchingAxisPushReverseOrder = !(BleManger.byte_to_int(bytes[3]) == 0 );
            boolean mIsPanAxisPushReverseOrder = !(BleManger.byte_to_int(bytes[4]) == 0 );
            mSthPitchingAxisPushReverse.setOpened(mIsPitchingAxisPushReverseOrder);
            mSthPanAxisPushReverse.setOpened(mIsPanAxisPushReverseOrder);

        }

    }

    /**
     * Compares by content with Arrays.equals, since the incoming arrays are separate objects even
     * when their bytes repeat.
     */
    private boolean containsFrame(byte[] bytes) {
        for (byte[] frame : mBytesarray) {
            if (java.util.Arrays.equals(frame, bytes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Precondition: at least three frames, the first two from the ff310e/ff320e frames and the
     * third from ff3309, in that order.
     */
    private void initData(ArrayList<byte[]> mByteArray) {

        final int size = mByteArray.size();
        byte[] s0 = mByteArray.get(0);
        byte[] s1 = mByteArray.get(1);
        byte[] s2 = mByteArray.get(2);
                /*起点*/
        LKParamertersBean lkParamertersBeanStart = new LKParamertersBean(s0[3], s0[5], s0[7], "START POINT");
        mLkParamertersBeanStart = lkParamertersBeanStart;
        /*终点*/
        LKParamertersBean lkParamertersBeanEnd = new LKParamertersBean(s0[4], s0[6], s0[8], "END POINT");
        mLkParamertersBeanEnd = lkParamertersBeanEnd;

        /*中点*/
        LKParamertersBean lkParamertersBeanMiddle = new LKParamertersBean(s0[9], s0[10], s0[11], "MIDDLE POINT");
        mLkParamertersBeanMiddle = lkParamertersBeanMiddle;

        /*Ki控制参数*/
        LKParamertersBean lkParamertersBeanKigain = new LKParamertersBean(s0[12], s0[13], s0[14], "KI GAIN");
        mLkParamertersBeanKiGain = lkParamertersBeanKigain;

        /*pwm最大驱动力度*/
        LKParamertersBean lkParamertersBeanPwm = new LKParamertersBean(s0[15], s0[16], s1[3], "");
        mLkParamertersBeanPwm = lkParamertersBeanPwm;

        /*Kpgain*/
        LKParamertersBean lkParamertersBeanKpgain = new LKParamertersBean(s1[4], s1[5], s1[6], "KP GAIN");
        mLkParamertersBeanKpGain = lkParamertersBeanKpgain;

        /*KDGAIN*/
        LKParamertersBean lkParamertersBeanKdgain = new LKParamertersBean(s1[7], s1[8], s1[9], "KD GAIN");
        mLkParamertersBeanKdGain = lkParamertersBeanKdgain;

        /*RefTime*/
        LKParamertersBean lkParamertersBeanRefTime = new LKParamertersBean(s1[10], s1[11], s1[12]);
        mLkParamertersBeanREV = lkParamertersBeanRefTime;

        /*PUSH控制参数*/
        LKParamertersBean lkParamertersBeanPush = new LKParamertersBean(s1[13], s1[14], s1[15], "PUSH SPEED");
        mLkParamertersBeanPush = lkParamertersBeanPush;

        /*Follow控制参数*/
        LKParamertersBean lkParamertersBeanFollow = new LKParamertersBean(s1[16], s2[3], s2[4], "FOLLOW SPEED");
        mLkParamertersBeanFollow = lkParamertersBeanFollow;


        /*版本号*/
        LKParamertersBean lkParamertersBeanVER = new LKParamertersBean(s2[5], s2[6], s2[6], "");
        mLkParamertersBeanVER = lkParamertersBeanVER;


        // Cleared first so repeated reads do not pile up entries; it ends with nine beans.
        if (mLkParamertersBeenList.size() > 0) {
            mLkParamertersBeenList.clear();
        }
        mLkParamertersBeenList.add(lkParamertersBeanStart);
        mLkParamertersBeenList.add(lkParamertersBeanMiddle);
        mLkParamertersBeenList.add(lkParamertersBeanEnd);
        mLkParamertersBeenList.add(lkParamertersBeanKigain);
        mLkParamertersBeenList.add(lkParamertersBeanKpgain);
        mLkParamertersBeenList.add(lkParamertersBeanKdgain);
        mLkParamertersBeenList.add(lkParamertersBeanPwm);
        mLkParamertersBeenList.add(lkParamertersBeanPush);
        mLkParamertersBeenList.add(lkParamertersBeanFollow);

        // The push speeds drive the two pickers, so the screen shows what the device reported.
        mHeadingAxisValus = BleManger.byte_to_int(lkParamertersBeanPush.getPan());
        mPitchAxisValus = BleManger.byte_to_int(lkParamertersBeanPush.getTilt());

        // The picker index comes from the text; a value not in 5, 10, …, 100 gives -1 from
        // indexOf, and that is passed on as the position.
        int indexPan = mPans.indexOf(String.valueOf(mHeadingAxisValus));
        int indextitle = mTitles.indexOf(String.valueOf(mPitchAxisValus));

        mPickerPushPan.setSelectedPosition(indexPan);
        mPickerPushTilt.setSelectedPosition(indextitle);

        LogUtils.i("bledata", "返回的航向速度===" + String.valueOf(mHeadingAxisValus) + "|||" + String.valueOf(mPitchAxisValus));
    }

    /**
     * Builds the base-16 text recursively, most significant digit first: 37 gives toHex(2) = "2",
     * then 37 % 16 = 5, so "25".
     */
    public static String toHex(int n) {
        StringBuilder sb = new StringBuilder();
        if (n / 16 == 0) {
            return toHexUtil(n);
        } else {
            String t = toHex(n / 16);
            int nn = n % 16;
            sb.append(t).append(toHexUtil(nn));
        }
        return sb.toString();
    }

    /**
     * Maps one base-16 digit to text; values 0 to 9 go through the default branch as their decimal
     * text.
     */
    private static String toHexUtil(int nn) {
        String rt = "";
        switch (nn) {
            case 10:
                rt += new StringBuilder().append("").append("").toString();
                break;
            case 11:
                rt += new StringBuilder().append("").append("").toString();
                break;

            case 12:
                rt += new StringBuilder().append("").append("").toString();
                break;

            case 13:
                rt += new StringBuilder().append("").append("").toString();
                break;

            case 14:
                rt += new StringBuilder().append("").append("").toString();
                break;

            case 15:
                rt += new StringBuilder().append("").append("").toString();
                break;

            default:
                rt += "" + nn;
        }
        return rt;
    }


    /**
     * 字符串转换成Ascii
     *
     * @param value
     * @return
     */
    public static String stringToAscii(String value) {
        // Joins each character's code with commas: "ab" gives "97,98", and an empty string gives
        // "".
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray(); //将字符串转为字符数组
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                sbu.append((int) chars[i]).append(",");
            } else {
                sbu.append((int) chars[i]);
            }
        }
        return sbu.toString();
    }


    public static String parseAscii(String str) {
        StringBuilder sb = new StringBuilder();
        // Uses the platform default charset, then converts each byte with toHex: "A" is byte 65,
        // 65 / 16 = 4 and 65 % 16 = 1, giving "41".
        byte[] bs = str.getBytes();
        for (int i = 0; i < bs.length; i++) {
            sb.append(toHex(bs[i]));
        }
        return sb.toString();
    }

    /**
     * Empty until a frame starting ff2e arrives; onCheckVersionSuccessful treats "" as unknown.
     */
    private String mMFirmwareVersion = "";
    private String mMHardwareVersion = "";



    @Override
    public void onCheckVersionSuccessful(int newVersion, String releaseNote) {
        // With no firmware version read yet, the update button is shown unconditionally.
        if (!mMFirmwareVersion.equals("")) {
            // Compares as integers; if the device reports 12 and the server 13, the button appears
            // and the release note is kept for the update event.
            if (newVersion > Integer.parseInt(mMFirmwareVersion)) {
                // Shown only while still connected and while the view is bound; the release note
                // is stored either way.
                if (BleManger.getBleManger().isBleConnect_State() && mTvUpdataFireVersion != null)
                    mTvUpdataFireVersion.setVisibility(View.VISIBLE);
                mVersionUpCHDes = releaseNote;
            } else {
                if (mTvUpdataFireVersion != null)
                    mTvUpdataFireVersion.setVisibility(View.GONE);
                ToastUtils.showShortToast(R.string.newversion);

            }
        } else {
            if (mTvUpdataFireVersion != null)
                mTvUpdataFireVersion.setVisibility(View.VISIBLE);

            mVersionUpCHDes = releaseNote;
        }
    }

    @Override
    public void onCheckVersionFail() {
        ToastUtils.showShortToast(R.string.Taost_FirmareDataFail);
    }

    //延时发送固件信息
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case Constants.HandlerMessageFlag.REQUESTFIRBLEVERSION:
                    /*  请求固件版本的硬件版本的 */
                    BleManger.getBleManger().requestFirBleVersion();
                    if (BleManger.getBleManger().isBleConnect_State()) {
                        // If no reply cancels this within 500 ms, onFinish starts the firmware
                        // check, which then sees an empty firmware version and offers the update.
                        mCountDownTimer = new CountDownTimer(500, 100) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                // Skipped if a reply already started a check and it has not been
                                // cleared by onPause.
                                if (mCheckVersionTask == null) {
                                    //计算固件的版本号
                                    mCheckVersionTask = new CheckVersionTask();
                                    mCheckVersionTask.setOnCheckVersionListener(DeviceSettingFrament.this);
                                    mCheckVersionTask.execute(new String[]{"11", "11"});


                                }
                            }
                        };
                        mCountDownTimer.start();
                    }
                    break;
                case 0x24: {
                    // Only one Bluetooth check is started from here, and only while connected.
                    if (BleManger.getBleManger().isBleConnect_State() && mCheckBLEVersionTask == null) {
                        //计算蓝牙的版本号
                        mCheckBLEVersionTask = new CheckBLEVersionTask();
                        mCheckBLEVersionTask.setOnCheckVersionListener(DeviceSettingFrament.this);
                        mCheckBLEVersionTask.execute(new String[]{"22", "22"});

                    }
                    break;
                }
                case 0x30:
                    ToastUtils.showLongToast(R.string.acceleration_ps2);
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Update buttons are hidden so they are re-evaluated; the app button comes back in
        // onResume, the firmware one only after a new check succeeds.
        mTvUpdataFireVersion.setVisibility(View.GONE);
        mTvApkUpVersion.setVisibility(View.GONE);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Running checks are cancelled and cleared so their callbacks do not update a paused
        // screen and a later trigger can start new ones.
        if (mCheckVersionTask != null) {
            mCheckVersionTask.cancel(true);
            mCheckVersionTask = null;
        }
        if (mCheckBLEVersionTask != null) {
            mCheckBLEVersionTask.cancel(true);
            mCheckBLEVersionTask = null;
        }
        // Matches the registration in onResume; frames arriving while paused are not delivered
        // here.
        EventBusManger.unRegisterEventBus(this);


    }

    @Override
    public void onCheckBLEVersionSuccessful(int bleVersion, String mBLEVersionDes) {
        // Acts only for the same three device names; the first is matched against mCurrentBleName,
        // the other two against BLE_DeviceName.
        if ("JalveRa Swift M2".equals(BleManger.getBleManger().mCurrentBleName) || "Swift P1 Plus".equals(BleManger.BLE_DeviceName) || "Swift M1 Plus".equals(BleManger.BLE_DeviceName)) {


            // Until a frame starting ff2f has set the device version, the update is offered
            // unconditionally.
            if (mBLEVersionCode != 0) {

                // Shows the button only for a strictly newer version: server 103 against device
                // 102 shows it, equal versions hide it.
                if (bleVersion > mBLEVersionCode) {
                    mTvUpdataBLEVersion.setVisibility(View.VISIBLE);

                    mBLEUpdataVersionDes = mBLEVersionDes;
                } else {
                    mTvUpdataBLEVersion.setVisibility(View.GONE);
                }
            } else {
                //没有
                mTvUpdataBLEVersion.setVisibility(View.VISIBLE);

                mBLEUpdataVersionDes = mBLEVersionDes;
            }
        }


    }

    @Override
    public void onCheckBLEVersionFail() {
        ToastUtils.showShortToast(R.string.Taost_FirmareDataFail);
    }

    /**
     * Long-press handler for the hardware row, opening the same acceleration calibration dialog.
     */
    @Override
    public boolean onLongClick(View v) {

        if (!BleManger.getBleManger().BleConnectOK()) return false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.acceleration_ps));
        builder.setMessage(getString(R.string.acceleration_ps1));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mAccelerationDialog != null) {
                    mAccelerationDialog.dismiss();
                }
            }
        });
        builder.setPositiveButton(getString(R.string.Text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final byte[] srcData = new byte[]{(byte) 0xFF, 0x10, 0x00, 0x10, 0x20};
                BleManger.getBleManger().sendToBle(srcData);

                Intent intent1 = new Intent(getActivity(), AccelerationActivity.class);
                getActivity().startActivity(intent1);
            }
        });
        mAccelerationDialog = builder.create();
        mAccelerationDialog.setCanceledOnTouchOutside(false);
        mAccelerationDialog.show();
        // Returns false even after showing the dialog, so the long press is reported as not
        // consumed.
        return false;
    }
}
