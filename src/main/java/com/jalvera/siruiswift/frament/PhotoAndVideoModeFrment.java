/*
 * Drives the camera mode menu: a photo/video row of radio groups whose selections become the view
 * id passed to a CameraModeCheckedChanged callback. Every radio group reports to onCheckedChanged,
 * which uses changePhotoThreeMode to turn a first-level photo choice (panorama, single or nbb)
 * into its sub-group's checked id, and forwards any other id unchanged. setCameraModeChange swaps
 * the photo and video menus from an IconSwitch position, and onEvent maps hardware shortcut codes
 * to button checks through sendPhotoShutKeyEvent and sendVideoShutKeyEvent. The Camerainfo
 * singleton's mode fields and the isShortcut flag are the state shared between these paths.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.bean.Camerainfo.CameraSettingField;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.view.IconSwitch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoAndVideoModeFrment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = PhotoAndVideoModeFrment.class.getSimpleName();
    @BindView(R.id.rg_videomode_fristmenu)
    RadioGroup mRgVideomodeFristmenu;
    Unbinder unbinder;
    @BindView(R.id.rg_photomode_fristmenu)
    RadioGroup mRgPhotomodeFristmenu;
    @BindView(R.id.rbtn_single_photo_mode)
    RadioButton mRbtnSinglePhotoMode;
    @BindView(R.id.rbtn_panorama_photo_mode)
    RadioButton mRbtnPanoramaPhotoMode;
    @BindView(R.id.rbtn_photo_single_normal)
    RadioButton mRbtnPhotoSingleNormal;
    @BindView(R.id.rbtn_photo_single_delayed2)
    RadioButton mRbtnPhotoSingleDelayed2;
    @BindView(R.id.rbtn_photo_single_delayed5)
    RadioButton mRbtnPhotoSingleDelayed5;
    @BindView(R.id.rbtn_photo_single_delayed10)
    RadioButton mRbtnPhotoSingleDelayed10;
    /**
     * Receives the view id of every chosen mode; it must be set before any radio group changes,
     * since every forwarding path calls it directly.
     */
    public CameraModeCheckedChanged mCameraModeCheckedChanged;

    @BindView(R.id.rg_photomode_panoramic)
    RadioGroup mRgPhotomodePanoramic;


    public CameraModeCheckedChanged getCameraModeCheckedChanged() {
        return mCameraModeCheckedChanged;
    }

    public void setCameraModeCheckedChanged(CameraModeCheckedChanged cameraModeCheckedChanged) {
        mCameraModeCheckedChanged = cameraModeCheckedChanged;
    }


    @BindView(R.id.rl_mode_controller_fristmenu)
    RelativeLayout mRlModeControllerFristmenu;
    @BindView(R.id.rbtn_video_auto)
    RadioButton mRbtnVideoAuto;
    @BindView(R.id.rbtn_video_slomo)
    RadioButton mRbtnVideoSlomo;
    @BindView(R.id.rbtn_video_motionless_delayed)
    RadioButton mRbtnVideoMotionlessDelayed;
    @BindView(R.id.rbtn_video_trackdelayed)
    RadioButton mRbtnVideoTrackdelayed;
    @BindView(R.id.rbtn_video_movingzoom)
    RadioButton mRbtnVideoMovingzoom;
    @BindView(R.id.rg_photomode_timedisplay)
    RadioGroup mRgPhotomodeTimedisplay;
    @BindView(R.id.rl_photomode_secondmenu)
    RelativeLayout mRlPhotomodeSecondmenu;
    @BindView(R.id.ll_modes_contorller)
    LinearLayout mLlModesContorller;
    @BindView(R.id.rbtn_photo_single_delayed1)
    RadioButton mRbtnPhotoSingleDelayed1;
    @BindView(R.id.rbtn_photo_single_delayed3)
    RadioButton mRbtnPhotoSingleDelayed3;
    @BindView(R.id.rbtn_photo_single_delayed4)
    RadioButton mRbtnPhotoSingleDelayed4;
    @BindView(R.id.rbtn_panoramic_3X3)
    RadioButton mRbtnPanoramic3X3;
    @BindView(R.id.rbtn_panoramic_360)
    RadioButton mRbtnPanoramic360;
    @BindView(R.id.rbtn_panoramic_180)
    RadioButton mRbtnPanoramic180;
    @BindView(R.id.rbtn_panoramic_90)
    RadioButton mRbtnPanoramic90;
    @BindView(R.id.rg_photo_nbb)
    RadioGroup mRgPotomodeNbb;
    @BindView(R.id.rbtn_photo_mode_nbb)
    RadioButton mRbtnPanoramaModeNbb;
    @BindView(R.id.rbtn_photo_mode_nbb_line)
    RadioButton mRbtnPanoramaModeNbbLine;
    @BindView(R.id.rbtn_photo_mode_nbb_nine)
    RadioButton mRbtnPanoramaModeNbbNine;
    //当前是否是快捷键
    private boolean isShortcut = false;
    private boolean isShortCut2Radio = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must precede the listener calls below, because the bound fields stay null until
        // ButterKnife.bind runs.
        View view = inflater.inflate(R.layout.frament_modecontroller, container, false);
        unbinder = ButterKnife.bind(this, view);
        mRgPhotomodeFristmenu.setOnCheckedChangeListener(this);
        mRgPhotomodePanoramic.setOnCheckedChangeListener(this);
        mRgPhotomodeTimedisplay.setOnCheckedChangeListener(this);
        mRgPotomodeNbb.setOnCheckedChangeListener(this);
        mRgVideomodeFristmenu.setOnCheckedChangeListener(this);
        // For one connected device name, the 1, 2 and 4 step delay buttons are removed with GONE,
        // so they take no layout space and cannot be picked.
        if ("JalveRa Swift M2".equals(BleManger.getBleManger().mCurrentBleName)) {
            mRbtnPhotoSingleDelayed1.setVisibility(View.GONE);
            mRbtnPhotoSingleDelayed2.setVisibility(View.GONE);
            mRbtnPhotoSingleDelayed4.setVisibility(View.GONE);
        }
        // Registered here and unregistered in onDestroyView, so shortcut events are only handled
        // while the bound views exist.
        EventBusManger.registerEventBus(this);
        // Each mode radio button is handed to the sensor manager singleton through
        // putChangedregssView, one call per button.
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPanoramaModeNbb);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPanoramaModeNbbLine);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPanoramaModeNbbNine);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPanoramic3X3);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPanoramic90);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPanoramic180);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPanoramic360);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPanoramaPhotoMode);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPhotoSingleDelayed1);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPhotoSingleDelayed2);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPhotoSingleDelayed3);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPhotoSingleDelayed4);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPhotoSingleDelayed5);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPhotoSingleDelayed10);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnPhotoSingleNormal);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnSinglePhotoMode);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnVideoAuto);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnVideoMotionlessDelayed);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnVideoSlomo);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnVideoTrackdelayed);
        LKSensorManger.getInstance(getActivity())
                .putChangedregssView(mRbtnVideoMovingzoom);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the sensor manager's static mScreenOrientation is 0, changeOrientation(90) is
        // requested on each resume.
        if (LKSensorManger.mScreenOrientation == 0) {
            LKSensorManger.getInstance(getActivity()).changeOrientation(90);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound views; no field here may be used after this without a new
        // onCreateView.
        unbinder.unbind();
        EventBusManger.unRegisterEventBus(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.i(TAG, "checkedId==" + checkedId);

        // A false result means a first-level photo button was picked and changePhotoThreeMode has
        // already forwarded the sub-mode id, so forwarding checkedId too would report the wrong
        // mode.
        boolean isChange= changePhotoThreeMode(checkedId);
        if (isChange){
            mCameraModeCheckedChanged.photoAndVideoModeChanged(checkedId);
        }
    }


    /**
     * Returns false after handling one of the three first-level photo buttons: it shows only that
     * button's sub-group, stores the root mode in Camerainfo and forwards the sub-group's checked
     * id. Any other id (a sub-mode or video mode) returns true and is left for the caller to
     * forward.
     */
    private boolean changePhotoThreeMode(int checkedId) {
        if (checkedId == R.id.rbtn_panorama_photo_mode) {
            mRgPhotomodePanoramic.setVisibility(View.VISIBLE);
            mRgPotomodeNbb.setVisibility(View.INVISIBLE);
            mRgPhotomodeTimedisplay.setVisibility(View.INVISIBLE);
            Camerainfo.getmCamerainfo().mCurrentPhotorootMode = CameraSettingField.PHOTO_MODE_PANORAMIC;
            // getCheckedRadioButtonId gives -1 when nothing in the group is checked, and that -1
            // is what gets forwarded.
            int panoramic = mRgPhotomodePanoramic.getCheckedRadioButtonId();
            mCameraModeCheckedChanged.photoAndVideoModeChanged(panoramic);
            isShortCut2Radio = false;
            return false;

        } else if (checkedId == R.id.rbtn_single_photo_mode) {
            mRgPhotomodePanoramic.setVisibility(View.INVISIBLE);
            mRgPotomodeNbb.setVisibility(View.INVISIBLE);
            mRgPhotomodeTimedisplay.setVisibility(View.VISIBLE);
            Camerainfo.getmCamerainfo().mCurrentPhotorootMode = CameraSettingField.PHOTO_MODE_DELAYS;
            int onceMode = mRgPhotomodeTimedisplay.getCheckedRadioButtonId();
            mCameraModeCheckedChanged.photoAndVideoModeChanged(onceMode);
            isShortCut2Radio = false;
            return false;
        } else if (checkedId == R.id.rbtn_photo_mode_nbb) {
            mRgPhotomodePanoramic.setVisibility(View.INVISIBLE);
            // The nbb group is shown with VISIBLE while the other two use INVISIBLE, which keeps
            // their space so the second menu does not shift.
            mRgPotomodeNbb.setVisibility(View.VISIBLE);
            mRgPhotomodeTimedisplay.setVisibility(View.INVISIBLE);
            Camerainfo.getmCamerainfo().mCurrentPhotorootMode = CameraSettingField.PHOTO_MODE_NBB;
            int nbbphoto = mRgPotomodeNbb.getCheckedRadioButtonId();
            mCameraModeCheckedChanged.photoAndVideoModeChanged(nbbphoto);
            isShortCut2Radio = false;
            return false;
        }
        return true;
    }

    /**
     * RIGHT switches to the video menu and LEFT to the photo menu, and both update
     * mCurrentCameraMode. isShortcut is set by the shortcut handlers before they post
     * FLAG_SHUTKEY, and it makes the next call here skip re-forwarding and clear the flag.
     */
    public void setCameraModeChange(IconSwitch.Checked checked) {
        LogUtils.i(TAG, checked.name());
        if (checked == IconSwitch.Checked.RIGHT) {
            LogUtils.i(TAG, "切换到视频");

            // In the shortcut path the video button was already checked or forwarded by
            // sendVideoShutKeyEvent, so only the menus and mode change here.
            if (isShortcut) {
                //是否是快捷键切换拍照模式
                LogUtils.i(TAG, "快捷键切换到视频");
                mRgPhotomodeFristmenu.setVisibility(View.GONE);
                mRlPhotomodeSecondmenu.setVisibility(View.GONE);
                mRgVideomodeFristmenu.setVisibility(View.VISIBLE);
                Camerainfo.getmCamerainfo().mCurrentCameraMode = CameraSettingField.VIDEO_MODE;
                isShortcut = false;

            } else {
                mRgPhotomodeFristmenu.setVisibility(View.GONE);
                mRlPhotomodeSecondmenu.setVisibility(View.GONE);
                Camerainfo.getmCamerainfo().mCurrentCameraMode = CameraSettingField.VIDEO_MODE;
                mRgVideomodeFristmenu.setVisibility(View.VISIBLE);
                // Re-sends the remembered video mode so the receiver learns it again after leaving
                // photo mode.
                int checkedId = mRgVideomodeFristmenu.getCheckedRadioButtonId();
                mCameraModeCheckedChanged.photoAndVideoModeChanged(checkedId);
            }
        } else if (checked == IconSwitch.Checked.LEFT) {
            if (isShortcut) {
                //是否是快捷键切换拍照模式
                LogUtils.i(TAG, "快捷键切换到拍照");
                Camerainfo.getmCamerainfo().mCurrentCameraMode = CameraSettingField.PHOTO_MODE;
                mRlPhotomodeSecondmenu.setVisibility(View.VISIBLE);
                mRgPhotomodeFristmenu.setVisibility(View.VISIBLE);
                mRgVideomodeFristmenu.setVisibility(View.GONE);
                // Both photo branches route through changePhotoThreeMode, which forwards the
                // selected sub-mode id. Its return value is ignored, because the first menu
                // normally holds one of the three first-level ids.
                changePhotoThreeMode(mRgPhotomodeFristmenu.getCheckedRadioButtonId());

                isShortcut = false;
            } else {
                Camerainfo.getmCamerainfo().mCurrentCameraMode = CameraSettingField.PHOTO_MODE;
                mRgVideomodeFristmenu.setVisibility(View.GONE);
                mRlPhotomodeSecondmenu.setVisibility(View.VISIBLE);
                mRgPhotomodeFristmenu.setVisibility(View.VISIBLE);
                changePhotoThreeMode(mRgPhotomodeFristmenu.getCheckedRadioButtonId());
            }

        }
    }

    /**
     * 录像时隐藏模式菜单
     */
    public void takeVideo() {
        // INVISIBLE keeps the container's layout space, so the screen does not reflow while
        // recording.
        mLlModesContorller.setVisibility(View.INVISIBLE);
    }

    /**
     * 录像结束时显示模式菜单
     */
    public void stopVideo() {
        mLlModesContorller.setVisibility(View.VISIBLE);
    }


    /**
     * Runs on the main thread because it checks radio buttons. The FLAG_SHUTKEY payload must be an
     * Integer, or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage busMessage) {
        if (busMessage.getFlag() == Constants.EventBusFlag.FLAG_SHUTKEY) {
            int flag = (Integer) busMessage.getMessage();
            LogUtils.i("bledata", "快捷键数据来了===" + flag);
            // Codes 6 to 9 pick panoramic sub-modes, 10 and 11 pick nbb sub-modes and 12 to 14
            // pick video modes. Any other code, such as the 1 this class posts itself, matches no
            // case and does nothing.
            switch (flag) {
                case 6:
                    sendPhotoShutKeyEvent(mRgPhotomodePanoramic, mRbtnPanoramaPhotoMode, mRbtnPanoramic90);
                    break;
                case 7:
                    sendPhotoShutKeyEvent(mRgPhotomodePanoramic, mRbtnPanoramaPhotoMode, mRbtnPanoramic180);
                    break;
                case 8:
                    sendPhotoShutKeyEvent(mRgPhotomodePanoramic, mRbtnPanoramaPhotoMode, mRbtnPanoramic360);
                    break;
                case 9:
                    sendPhotoShutKeyEvent(mRgPhotomodePanoramic, mRbtnPanoramaPhotoMode, mRbtnPanoramic3X3);
                    break;
                case 10:
                    sendPhotoShutKeyEvent(mRgPotomodeNbb, mRbtnPanoramaModeNbb, mRbtnPanoramaModeNbbLine);
                    break;
                case 11:
                    sendPhotoShutKeyEvent(mRgPotomodeNbb, mRbtnPanoramaModeNbb, mRbtnPanoramaModeNbbNine);
                    break;
                case 12:
                    sendVideoShutKeyEvent(mRbtnVideoMovingzoom);
                    break;
                case 13:
                    sendVideoShutKeyEvent(mRbtnVideoMotionlessDelayed);
                    break;
                case 14:
                    sendVideoShutKeyEvent(mRbtnVideoTrackdelayed);
                    break;

            }
        }
    }

    /**
     * If the target button is not yet checked, setChecked fires onCheckedChanged, which forwards
     * its id. An already-checked button fires no change event, so its id is forwarded directly
     * instead.
     */
    private void sendVideoShutKeyEvent(RadioButton checked) {
        int cameramode = mRgVideomodeFristmenu.getCheckedRadioButtonId();
        if (checked.getId() != cameramode) {
            checked.setChecked(true);
        } else {
            mCameraModeCheckedChanged.photoAndVideoModeChanged(checked.getId());
        }

        // isShortcut is set before posting, so the setCameraModeChange call that may follow takes
        // the shortcut branch and does not re-forward the video id.
        if (Camerainfo.getmCamerainfo().mCurrentCameraMode != CameraSettingField.VIDEO_MODE) {
            isShortcut = true;
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 1);
        }
        // The take-photo event with payload 15 is posted unless the stored video mode is moving
        // zoom or track delay.
        if (Camerainfo.getmCamerainfo().mCurrentVideoMode != CameraSettingField.VIDEO_MODE_MOVINGZOOM && Camerainfo.getmCamerainfo().mCurrentVideoMode != CameraSettingField.VIDEO_MODE_TRACKDELAY) {
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY_TAKEPHOTO, 15);
        }
    }

    /**
     * The sub-mode button (checked) lives in radioGroup, and modeButton is the first-level button that
     * shows it.
     */
    private void sendPhotoShutKeyEvent(RadioGroup radioGroup, RadioButton modeButton, RadioButton checked) {
        // The values are read before any setChecked call, so they describe the state before the
        // shortcut and are not changed by the listener callbacks fired below.
        isShortCut2Radio = true;
        //总模式
        int cameramode = mRgPhotomodeFristmenu.getCheckedRadioButtonId();
        //当前子模式
        int photomode = radioGroup.getCheckedRadioButtonId();
        // For example, with single photo chosen and 90 checked in the panoramic group, code 7
        // checks the 180 button (forwarded as a sub-mode id). It then checks the panorama button,
        // whose change makes changePhotoThreeMode forward the now-checked 180 id.
        if (cameramode != modeButton.getId()) {
            if (checked.getId() != photomode) {
                //总模式和子模式都需要切换
                checked.setChecked(true);
                // The sub-mode is checked first, so when the first-level change fires, the
                // sub-group already holds the new id that changePhotoThreeMode forwards.
                modeButton.setChecked(true);
            } else {
                //只需切换总模式
                modeButton.setChecked(true);
            }
        } else {
            //总模式相同时直接切换子模式
            if (checked.getId() != photomode) {
                checked.setChecked(true);
            }
        }
        // This covers a sub-mode that was already selected under a different first-level button,
        // where checking it again fires no event of its own. When the first-level and sub-mode
        // both already match, nothing is forwarded and only the shutter event below is sent.
        if (checked.getId() == photomode) {
            //如果子模式一样直接调用方法
            if (cameramode != modeButton.getId()) {
                mCameraModeCheckedChanged.photoAndVideoModeChanged(checked.getId());
            }
        }
        // Leaving video mode follows the same isShortcut handshake as sendVideoShutKeyEvent.
        if (Camerainfo.getmCamerainfo().mCurrentCameraMode != CameraSettingField.PHOTO_MODE) {
            isShortcut = true;
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 1);
        }

        // The take-photo event is posted on every photo shortcut, whether or not any selection
        // changed.
        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY_TAKEPHOTO, 1);
    }

    public void setCurrentModes() {
    }

    /**
     * Implemented by the host to receive the resource id of the selected mode button, which may be
     * a sub-mode, a video mode or -1.
     */
    public interface CameraModeCheckedChanged {
        void photoAndVideoModeChanged(int id);

    }
}
