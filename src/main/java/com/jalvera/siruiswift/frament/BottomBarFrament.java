/*
 * Drives the camera screen's bottom control bar by turning on-screen taps, shutter-key bus events
 * and incoming Bluetooth packets into photo, panorama, video and motion-timelapse actions, and by
 * swapping the bar between its normal button row and a stop-recording row. It hosts a mode-picker
 * fragment whose selections come back through photoAndVideoModeChanged, are written into the
 * shared Camerainfo singleton and are re-posted on the event bus. The actual capture work is
 * handed to a TakePhotoAndVideoCallback that the host supplies. Bus events are handled only
 * between onResume and onPause. The photo/video switch position is saved through SPUtils when the
 * view is destroyed and applied again on the first resume.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.GalleryActivity;
import com.jalvera.siruiswift.adapater.lkTimeDelayPicShow;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.bean.Camerainfo.CameraSettingField;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.camera.CameraSufaceView;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.ColorFilterImageButton;
import com.jalvera.siruiswift.view.IconSwitch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the picker's CameraModeCheckedChanged callback, so it is the fragment that translates
 * a chosen radio id into Camerainfo state and a mode-button icon.
 */
public class BottomBarFrament extends Fragment implements PhotoAndVideoModeFrment.CameraModeCheckedChanged {
    /**
     * Id of the last mode reported by the picker, 0 until the first report; the mode button uses
     * it to re-post the three timelapse and zoom video modes.
     */
    private int mCurrentID;
    @BindView(R.id.btn_CameraMode)
    ImageButton mBtnCameraMode;
    @BindView(R.id.ib_bluetooth)
    ImageButton mIbBluetooth;
    @BindView(R.id.cib_btn_gallery_play)
    ImageButton mCibBtnGalleryPlay;
    @BindView(R.id.btn_camera_taking)
    ColorFilterImageButton mBtnCameraTaking;
    @BindView(R.id.btn_camera_switch)
    ImageButton mBtnCameraSwitch;
    @BindView(R.id.rl_bottom_buttons_layout)
    RelativeLayout mRlBottomButtonsLayout;
    @BindView(R.id.fl_modes_contorller)
    FrameLayout mFlModesContorller;
    @BindView(R.id.ib_StopRecording)
    ColorFilterImageButton mIbStopRecording;
    @BindView(R.id.rl_StopRecording)
    RelativeLayout mRlStopRecording;
    @BindView(R.id.icon_switch)
    IconSwitch mIconSwitch;
    @BindView(R.id.tv_stop_holder)
    TextView mTvStopHolder;
    /**
     * Created once and kept across view recreations, so the same picker instance is put back into
     * the container each time onCreateView runs.
     */
    private PhotoAndVideoModeFrment mPhotoAndVideoModeFrment;
    Unbinder unbinder;
    /**
     * Must be set by the host before any capture path runs, because the shutter, Bluetooth and
     * shutter-key handlers all call it directly.
     */
    TakePhotoAndVideoCallback mTakePhotoAndVideoCallback;
    /**
     * Chooses which gimbal command the hold button sends next: when true, the next tap sends the
     * first packet and shows the start label, then flips to false.
     */
    private boolean isHolderMove = true;
    /**
     * Makes the saved switch position apply only on the first onResume, so a later resume keeps
     * whatever side the user has since chosen.
     */
    private boolean isFristComeIn = true;
    /**
     * Saved switch side read in onCreateView: 0 means LEFT and 1 means RIGHT, and any other value
     * leaves the switch as it is.
     */
    private Integer mCheck;

    public TakePhotoAndVideoCallback getTakePhotoAndVideoCallback() {
        return mTakePhotoAndVideoCallback;
    }

    public void setTakePhotoAndVideoCallback(TakePhotoAndVideoCallback takePhotoAndVideoCallback) {
        mTakePhotoAndVideoCallback = takePhotoAndVideoCallback;
    }

    private static final String TAG = "BottomBarFrament";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.frament_bottombar, container, false);
        unbinder = ButterKnife.bind(this, mView);
        //add photoAndVideoModeFrment to activity's stack
        if (mPhotoAndVideoModeFrment == null) {
            mPhotoAndVideoModeFrment = new PhotoAndVideoModeFrment();
        }
        // replace() rather than add() means a recreated view holds one picker, not a stack of
        // them, and the class-name tag lets the picker be found by name.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_modes_contorller, mPhotoAndVideoModeFrment, PhotoAndVideoModeFrment.class.getSimpleName()).commit();
        // Without this registration the picker's selections would never reach
        // photoAndVideoModeChanged, and the mode icon and Camerainfo would not change.
        mPhotoAndVideoModeFrment.setCameraModeCheckedChanged(this);
        // Must come after ButterKnife.bind, because the listener it installs uses the bound
        // switch, shutter and layout views.
        initView();
        // Defaults to 0 (LEFT) when nothing has been saved; the value is applied to the switch in
        // onResume, not here.
        mCheck = (Integer) SPUtils.get("iconswitch_check", 0);
        // Registers the four side buttons with the LKSensorManger singleton; the shutter and the
        // stop button are not passed to it.
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mBtnCameraMode);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mBtnCameraSwitch);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mCibBtnGalleryPlay);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mIbBluetooth);
        return mView;
    }

    private void initView() {
        // On every change the shutter icon follows the side (LEFT gives the photo icon, any other
        // value the video icon), the bar background is reset, the picker is told the new side, and
        // the picker is then closed.
        mIconSwitch.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
            @Override
            public void onCheckChanged(IconSwitch.Checked current) {
                if (current == IconSwitch.Checked.LEFT) {
                    mBtnCameraTaking.setImageResource(R.drawable.icon_shoot_camera);
                } else {
                    mBtnCameraTaking.setImageResource(R.mipmap.icon_shoot_video);
                }
                mRlBottomButtonsLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_bottombar));
                LogUtils.i(TAG, "我是切换的button的回调");
                mPhotoAndVideoModeFrment.setCameraModeChange(current);
                // GONE, rather than INVISIBLE, so the closed picker takes no space in the bar.
                mFlModesContorller.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the connected state changes the icon here; when the device is not connected the
        // icon keeps whatever image it already has.
        if (BleManger.getBleManger().mBleConnect_State) {
            mIbBluetooth.setImageResource(R.drawable.pic_ble_link_ok);
        }
        if (isFristComeIn) {
            isFristComeIn = false;
            // For example, a saved 1 turns the switch RIGHT, which fires the listener and shows
            // the video shutter icon.
            if (mCheck == 0) {
                mIconSwitch.setChecked(IconSwitch.Checked.LEFT);
            } else if (mCheck == 1) {
                mIconSwitch.setChecked(IconSwitch.Checked.RIGHT);
            }
        }

        // Paired with the unregistration in onPause, so Bluetooth packets and bus messages reach
        // this fragment only while it is in the foreground.
        EventBusManger.registerEventBus(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusManger.unRegisterEventBus(this);
    }

    @Override
    public void onDestroyView() {
        // The switch is read before unbind(), since ButterKnife's unbind sets the bound view
        // fields to null.
        IconSwitch.Checked mCurrent = mIconSwitch.getChecked();
        if (mCurrent == IconSwitch.Checked.LEFT) {
            SPUtils.put("iconswitch_check", 0);
        } else if (mCurrent == IconSwitch.Checked.RIGHT) {
            SPUtils.put("iconswitch_check", 1);
        }
        super.onDestroyView();
        unbinder.unbind();
        EventBusManger.unRegisterEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFristComeIn = false;
    }

    @OnClick({R.id.btn_CameraMode, R.id.cib_btn_gallery_play, R.id.btn_camera_taking, R.id.btn_camera_switch,
            R.id.ib_StopRecording, R.id.tv_stop_holder})
    public void onViewClicked(View view) {
        // Dispatches by the id of the clicked view among the six ids bound by @OnClick.
        switch (view.getId()) {
            case R.id.btn_CameraMode:
                // Toggles the picker: opening it paints the bar black and hides the Bluetooth
                // icon, and closing it restores the bar drawable and the icon.
                if (mFlModesContorller.isShown()) {
                    mFlModesContorller.setVisibility(View.INVISIBLE);
                    mRlBottomButtonsLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_bottombar));
                    mIbBluetooth.setVisibility(View.VISIBLE);
                } else {
                    mFlModesContorller.setVisibility(View.VISIBLE);
                    mRlBottomButtonsLayout.setBackgroundColor(Color.BLACK);
                    mIbBluetooth.setVisibility(View.INVISIBLE);
                }

                // Each toggle re-posts the last chosen mode id on the bus when that mode is track
                // timelapse, fixed-point timelapse or moving zoom.
                if (mCurrentID == R.id.rbtn_video_trackdelayed || mCurrentID == R.id.rbtn_video_motionless_delayed
                        || mCurrentID == R.id.rbtn_video_movingzoom) {
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_PHOTOANDVIDEOMODECHANGED, mCurrentID);
                }
                break;

            case R.id.cib_btn_gallery_play:
                // Starts GalleryActivity from the host activity rather than from the fragment.
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.btn_camera_taking:
                // A shutter tap first closes an open picker, but here the Bluetooth icon stays
                // hidden, unlike the panorama and video branches below.
                if (mFlModesContorller.isShown()) {
                    mFlModesContorller.setVisibility(View.GONE);
                    mRlBottomButtonsLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_bottombar));
                }
                // Read before branching; later it decides whether the gimbal hold button is shown
                // next to the stop button.
                int mCurrentVideoMode = Camerainfo.getmCamerainfo().mCurrentVideoMode;
                // In photo mode only the four panorama modes switch to the stop row, whose button
                // later ends the panorama; every other photo mode leaves the normal row in place.
                if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.PHOTO_MODE) { //是拍照模式
                    // panorama modes
                    if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC3X3
                            || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC90
                            || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC180
                            || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC360) {
                        mRlBottomButtonsLayout.setVisibility(View.INVISIBLE);
                        mRlStopRecording.setVisibility(View.VISIBLE);
                        if (mFlModesContorller.isShown()) {
                            mFlModesContorller.setVisibility(View.INVISIBLE);
                            mIbBluetooth.setVisibility(View.VISIBLE);
                        }
                    }
                    mTakePhotoAndVideoCallback.takePhoto();
                } else if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.VIDEO_MODE) {
                    // Motion timelapse passes three gates: Bluetooth must be connected,
                    // isTrackDelayed must be set (if it is not, the mode id is re-posted and
                    // nothing else happens), and the locus order must already have been sent.
                    // While it is unsent, the tap sends it only for 2 to 10 points, otherwise it
                    // shows a toast, and returns either way. For example, with 1 point only the
                    // toast appears, and with 5 the order is sent but recording does not start on
                    // that tap.
                    if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.VIDEO_MODE && Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY) {
                        if (!BleManger.getBleManger().BleConnectOK()) {
                            return;
                        }
                        if (!BleManger.getBleManger().isTrackDelayed) {
                            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_PHOTOANDVIDEOMODECHANGED, R.id.rbtn_video_trackdelayed);
                            return;
                        }
                        if (!BleManger.issendLocusTimelapseOrder) {
                            if (lkTimeDelayPicShow.pointsNumber >= 2 && lkTimeDelayPicShow.pointsNumber <= 10) {
                                BleManger.sendLocusTimelapseOrderToBle();
                            } else {
                                ToastUtils.showShortToast(R.string.toast_MotionLessPoint);
                            }
                            return;
                        } else{
                            // Clearing the flag means the next motion-timelapse run has to send
                            // the locus order again before recording can begin.
                            BleManger.issendLocusTimelapseOrder = false;
                        }
                    }

                    // Swaps to the stop row before recording begins, so that the stop button is
                    // the visible control while the video runs.
                    mRlBottomButtonsLayout.setVisibility(View.INVISIBLE);
                    mRlStopRecording.setVisibility(View.VISIBLE);
                    if (mFlModesContorller.isShown()) {
                        mFlModesContorller.setVisibility(View.INVISIBLE);
                        mIbBluetooth.setVisibility(View.VISIBLE);
                    }
                    // the gimbal hold/release button belongs to the motion timelapse recording
                    mTvStopHolder.setVisibility(mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY ? View.VISIBLE : View.GONE);
                    // The on-screen shutter passes false, while the Bluetooth and shutter-key
                    // paths pass true.
                    mTakePhotoAndVideoCallback.takeVideo(false);
                }
                break;

            case R.id.btn_camera_switch:
                // Only posts a change notification; the camera switch itself happens in whatever
                // listens for that key.
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_CAMERA_SETTING_CHANGE);
                break;
            case R.id.ib_StopRecording:
                // In photo mode the stop row exists only for panoramas, so here stop means ending
                // the panorama: it sends the stop command, restores the normal row and posts
                // FLAG_STOPPANO, and the return skips stopVideo.
                if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.PHOTO_MODE) {
                    BleManger.getBleManger().sendStopPanoModeBLeData();
                    mRlBottomButtonsLayout.setVisibility(View.VISIBLE);
                    mRlStopRecording.setVisibility(View.GONE);
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_STOPPANO, 0);
                    return;
                }
                stopVideo();
                break;
            case R.id.tv_stop_holder:
                // Each tap swaps the button's top drawable and label and sends one of two 5-byte
                // gimbal packets, which BleManger.getBledata builds from a three-byte payload.
                if (isHolderMove) {
                    Drawable pic_startDraw = getResources().getDrawable(R.drawable.delay_video_device_start);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to the drawable's minimum size first.
                    pic_startDraw.setBounds(0, 0, pic_startDraw.getMinimumWidth(), pic_startDraw.getMinimumHeight());
                    mTvStopHolder.setCompoundDrawables(null, pic_startDraw, null, null); //设置到控件中
                    mTvStopHolder.setText(getResources().getString(R.string.Text_holder_start));
                    isHolderMove = false;

                    byte[] sendData = BleManger.getBledata(new byte[]{(byte) 0xFF, 0x12, 0x00}, 5);  //手柄关闭云台
                    BleManger.getBleManger().sendToBle(sendData);
                } else {
                    Drawable pic_startDraw = getResources().getDrawable(R.drawable.delay_video_device_stop);
                    pic_startDraw.setBounds(0, 0, pic_startDraw.getMinimumWidth(), pic_startDraw.getMinimumHeight());
                    mTvStopHolder.setCompoundDrawables(null, pic_startDraw, null, null); //设置到控件中
                    mTvStopHolder.setText(getResources().getString(R.string.Text_holder_stop));
                    isHolderMove = true;
                    byte[] sendData = BleManger.getBledata(new byte[]{(byte) 0xFF, 0x11, 0x00}, 5);  //手柄启动云台
                    BleManger.getBleManger().sendToBle(sendData);
                }

                break;
        }
    }

    /**
     * For motion timelapse it also hides the hold button, sends the exit order and resets the
     * point count to 0, so new points must be placed before the next run. In every mode it
     * restores the normal row and background and asks the callback to stop. It is reached from the
     * stop button, Bluetooth packets, the shutter key, the moving-zoom flag and the home key.
     */
    private void stopVideo() {
        if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.VIDEO_MODE && Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY) {
            mTvStopHolder.setVisibility(View.GONE);
            BleManger.getBleManger().sendExitLocusTimeLapaseOrder();
            lkTimeDelayPicShow.pointsNumber = 0;
        }
        mRlBottomButtonsLayout.setVisibility(View.VISIBLE);
        mRlStopRecording.setVisibility(View.GONE);
        mTakePhotoAndVideoCallback.stopVideo();
        mRlBottomButtonsLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_bottombar));
    }

    /**
     * Records the id, then maps it to a Camerainfo value and a mode-button icon. Photo ids write
     * only mCurrentPhotoMode and video ids only mCurrentVideoMode, and the camera mode itself is
     * never changed here. An unknown id is still recorded and re-posted, but changes neither a
     * field nor the icon.
     */
    @Override
    public void photoAndVideoModeChanged(int modeID) {
        mCurrentID = modeID;
        switch (modeID) {
            case R.id.rbtn_photo_single_normal:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_NORMAL;
                changeCameraModeDrawable(R.drawable.lp_handle_mode_singlephoto_single_0s_off);
                break;
            case R.id.rbtn_photo_single_delayed1:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_DELAY1S;
                changeCameraModeDrawable(R.drawable.lp_handle_mode_singlephoto_1s_off);
                break;
            case R.id.rbtn_photo_single_delayed2:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_DELAY2S;
                changeCameraModeDrawable(R.drawable.lp_handle_mode_singlephoto_2s_off);
                break;
            case R.id.rbtn_photo_single_delayed3:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_DELAY3S;
                changeCameraModeDrawable(R.drawable.lp_handle_mode_singlephoto_3s_off);
                break;
            case R.id.rbtn_photo_single_delayed4:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_DELAY4S;
                changeCameraModeDrawable(R.drawable.lp_handle_mode_singlephoto_4s_off);
                break;
            case R.id.rbtn_photo_single_delayed5:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_DELAY5S;
                changeCameraModeDrawable(R.drawable.lp_handle_mode_singlephoto_5s_off);
                break;
            case R.id.rbtn_photo_single_delayed10:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_DELAY10S;
                changeCameraModeDrawable(R.drawable.lp_handle_mode_singlephoto_10s_off);
                break;
            case R.id.rbtn_photo_mode_nbb_nine:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_NBB_NINE;
                changeCameraModeDrawable(R.mipmap.pano_nbb_night_nor);
                break;
            case R.id.rbtn_photo_mode_nbb_line:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_NBB_WELL;
                changeCameraModeDrawable(R.mipmap.pano_nbb_line_nor);
                break;
            case R.id.rbtn_panoramic_3X3:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_PANORAMIC3X3;
                changeCameraModeDrawable(R.mipmap.lp_pano_3x3nor);
                break;
            case R.id.rbtn_panoramic_90:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_PANORAMIC90;
                changeCameraModeDrawable(R.mipmap.lp_pano_90_off);
                break;
            case R.id.rbtn_panoramic_180:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_PANORAMIC180;
                changeCameraModeDrawable(R.mipmap.lp_pano_180_off);
                break;
            case R.id.rbtn_panoramic_360:
                Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_PANORAMIC360;
                changeCameraModeDrawable(R.mipmap.lp_pano_360_off);
                break;
            case R.id.rbtn_video_motionless_delayed: //定点延时
                Camerainfo.getmCamerainfo().mCurrentVideoMode = CameraSettingField.VIDEO_MODE_TIMEDELAY;
                changeCameraModeDrawable(R.mipmap.lp_mode_video_timelapse_off);
                break;
            case R.id.rbtn_video_trackdelayed: //轨迹延时
                Camerainfo.getmCamerainfo().mCurrentVideoMode = CameraSettingField.VIDEO_MODE_TRACKDELAY;
                changeCameraModeDrawable(R.mipmap.video_motion_timelapse_nor);
                break;
            case R.id.rbtn_video_movingzoom:
                Camerainfo.getmCamerainfo().mCurrentVideoMode = CameraSettingField.VIDEO_MODE_MOVINGZOOM;
                changeCameraModeDrawable(R.mipmap.lp_mode_video_zoom_nor);
                break;
            case R.id.rbtn_video_slomo:
                Camerainfo.getmCamerainfo().mCurrentVideoMode = CameraSettingField.VIDEO_MODE_SLOMO;
                changeCameraModeDrawable(R.mipmap.lp_mode_video_slowmotion_off);
                break;
            case R.id.rbtn_video_auto:
                Camerainfo.getmCamerainfo().mCurrentVideoMode = CameraSettingField.VIDEO_MODE_NORMAL;
                changeCameraModeDrawable(R.mipmap.lp_mode_video_auto_off);
                break;
        }
        // Every reported id is re-posted on the bus, whether or not a case above matched it.
        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_PHOTOANDVIDEOMODECHANGED, modeID);
    }

    /**
     * Loads the drawable through the host activity's resources, so it needs the fragment to be
     * attached.
     */
    private void changeCameraModeDrawable(int drawableId) {
        mBtnCameraMode.setImageDrawable(getActivity().getResources().getDrawable(drawableId));
    }

    /**
     * Implemented by the host to do the capture work; this fragment only decides when each call
     * happens and updates its own buttons around it.
     */
    public interface TakePhotoAndVideoCallback {
        void takePhoto();  //拍照

        void takeVideo(boolean isRestart); //录像

        void stopVideo();
    }


    /**
     * Runs on the main thread for each raw packet posted on the bus. The packet is turned into a
     * hex string and matched against one exact value, two prefixes and a second exact value, in
     * that order, and the first match wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleEvent(byte[] data) {
        String bleData = BleManger.getBleManger().bytesToHexString(data);
        if ("ff40010142c3".equals(bleData)) {
            // When the connected device has one specific name and Constants.SHORTUIOPEN is on,
            // this packet is not handled here; a different packet is posted on the bus instead.
            if ("JalveRa Swift M2".equals(BleManger.getBleManger().mCurrentBleName) && Constants.SHORTUIOPEN) {
                LogUtils.i(TAG, "");
                EventBusManger.sendEventBusMessage(BleManger.hexStringToByte("ff40010344c5"));
                return;
            }
            if (mFlModesContorller.isShown()) {
                mFlModesContorller.setVisibility(View.GONE);
                mRlBottomButtonsLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_bottombar));
            }
            // While a panorama is running, the same packet stops it instead of shooting, with the
            // same steps as the stop button in photo mode.
            if (BleManger.getBleManger().mIsPanoMode) {
                BleManger.getBleManger().sendStopPanoModeBLeData();
                mRlBottomButtonsLayout.setVisibility(View.VISIBLE);
                mRlStopRecording.setVisibility(View.GONE);
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_STOPPANO, 0);
                return;
            }

            // From here on the packet mirrors the shutter tap, except that it checks no Bluetooth
            // connection (the packet itself came over Bluetooth) and that in video mode it works
            // as a toggle.
            if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.PHOTO_MODE) { //是拍照模式
                // panorama modes
                if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC3X3
                        || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC90
                        || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC180
                        || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC360) {
                    mRlBottomButtonsLayout.setVisibility(View.INVISIBLE);
                    mRlStopRecording.setVisibility(View.VISIBLE);
                    if (mFlModesContorller.isShown()) {
                        mFlModesContorller.setVisibility(View.INVISIBLE);
                        mIbBluetooth.setVisibility(View.VISIBLE);
                    }
                }
                mTakePhotoAndVideoCallback.takePhoto();
            } else if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.VIDEO_MODE) {
                // isShown() is true only while the stop button and all its ancestors are visible,
                // which here means a recording is in progress, so this packet stops it.
                if (mIbStopRecording.isShown()) {
                    stopVideo();
                    return;
                }
                if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY) {
                    if (!BleManger.getBleManger().isTrackDelayed) {
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_PHOTOANDVIDEOMODECHANGED, R.id.rbtn_video_trackdelayed);
                        return;
                    }
                    if (!BleManger.issendLocusTimelapseOrder) {
                        if (lkTimeDelayPicShow.pointsNumber >= 2 && lkTimeDelayPicShow.pointsNumber <= 10) {
                            BleManger.sendLocusTimelapseOrderToBle();
                        } else {
                            ToastUtils.showShortToast(R.string.toast_MotionLessPoint);
                        }
                        return;
                    } else {
                        BleManger.issendLocusTimelapseOrder = false;
                    }
                }

                mRlBottomButtonsLayout.setVisibility(View.INVISIBLE);
                mRlStopRecording.setVisibility(View.VISIBLE);
                if (mFlModesContorller.isShown()) {
                    mFlModesContorller.setVisibility(View.INVISIBLE);
                    mIbBluetooth.setVisibility(View.VISIBLE);
                }
                // Unlike the on-screen shutter, this path does not change the hold button's
                // visibility and passes true to takeVideo.
                mTakePhotoAndVideoCallback.takeVideo(true);
            }
        } else if (bleData.startsWith("ff2b")) {
            // Stops recording and clears isTrackDelayed, so the next motion-timelapse start first
            // re-posts the mode id instead of recording.
            stopVideo();
            BleManger.getBleManger().isTrackDelayed = false;
        } else if ("ff08000810".equals(bleData)) {
            // Only restores the normal row; it does not call the callback's stopVideo.
            mRlBottomButtonsLayout.setVisibility(View.VISIBLE);
            mRlStopRecording.setVisibility(View.GONE);
        } else if (bleData.startsWith("ff25")) {
            // Takes a photo directly, whatever the current camera or photo mode.
            mTakePhotoAndVideoCallback.takePhoto();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage messageEvent) {
        switch (messageEvent.getFlag()) {
            // A single tap on the preview closes the picker and brings back the Bluetooth icon
            // that opening the picker had hidden.
            case Constants.EventBusFlag.FLAG_GESTURE_SINGLETAPUP:
                if (mFlModesContorller.isShown()) {
                    mFlModesContorller.setVisibility(View.GONE);
                    mRlBottomButtonsLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_bottombar));
                }
                if (!mIbBluetooth.isShown()) {
                    mIbBluetooth.setVisibility(View.VISIBLE);
                }
                break;
            case Constants.EventBusFlag.FLAG_SHUTKEY:
                // The message is cast to int, so it must be an Integer, and only the value 1
                // toggles the switch.
                if ((int) messageEvent.getMessage() == 1)
                    mIconSwitch.toggle();
                break;
            case Constants.EventBusFlag.FLAG_SHUTKEY_TAKEPHOTO:
                // Shutter key: panorama modes are ignored entirely, and any other photo mode takes
                // a photo.
                if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.PHOTO_MODE) { //是拍照模式
                    // panorama modes are not retriggered here
                    if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC3X3
                            || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC90
                            || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC180
                            || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC360) {
                        return;
                    }
                    mTakePhotoAndVideoCallback.takePhoto();
                } else if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.VIDEO_MODE) {
                    // Video mode toggles like the Bluetooth packet: a visible stop button means
                    // stop. The motion-timelapse start differs from the other paths because it
                    // skips the isTrackDelayed check.
                    if (mIbStopRecording.isShown()) {
                        stopVideo();
                        return;
                    }
                    if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY) {
                        if (!BleManger.issendLocusTimelapseOrder) {
                            if (lkTimeDelayPicShow.pointsNumber >= 2 && lkTimeDelayPicShow.pointsNumber <= 10) {
                                BleManger.sendLocusTimelapseOrderToBle();
                            } else {
                                ToastUtils.showShortToast(R.string.toast_MotionLessPoint);
                            }
                            return;
                        } else {
                            BleManger.issendLocusTimelapseOrder = false;
                        }
                    }
                    mRlBottomButtonsLayout.setVisibility(View.INVISIBLE);
                    mRlStopRecording.setVisibility(View.VISIBLE);
                    if (mFlModesContorller.isShown()) {
                        mFlModesContorller.setVisibility(View.INVISIBLE);
                        mIbBluetooth.setVisibility(View.VISIBLE);
                    }
                    mTakePhotoAndVideoCallback.takeVideo(true);
                }
                break;

            case Constants.EventBusFlag.FLAY_MOVINGZOOM:
                // The moving-zoom flag ends the recording through the same stopVideo steps as the
                // stop button.
                stopVideo();
                break;

            case Constants.EventBusFlag.FLAG_HOMEKEYDOWN:
                // Both checks can fire on one home-key event: a running recording is stopped
                // first, and then a running panorama in photo mode is stopped and the normal row
                // restored.
                if (CameraSufaceView.isRecord()) {
                    stopVideo();
                }
                if (BleManger.getBleManger().mIsPanoMode) {
                    if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.PHOTO_MODE) {
                        BleManger.getBleManger().sendStopPanoModeBLeData();
                        mRlBottomButtonsLayout.setVisibility(View.VISIBLE);
                        mRlStopRecording.setVisibility(View.GONE);
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_STOPPANO, 0);
                    }
                }

                break;

        }
    }


}
