/*
 * Runs the main camera screen. When attached, it loads saved camera and sound settings into the
 * shared Camerainfo singleton and Constants statics. Its view holds three containers, which it
 * fills with title-bar, content and bottom-bar fragments, and it passes the bottom bar's shutter
 * callbacks on to the content and title fragments. It also drives the tracking buttons: a master
 * switch either stops the running mode or shows and hides the feature and face buttons.
 * ContentFrament's isFaceStartTracking and isFeatureTracking flags are the shared record of which
 * mode runs, and EventBus messages and onPause reach the same toggles.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the bottom bar's photo/video callback in initContentView, so BottomBarFrament's
 * shutter actions arrive at takePhoto, takeVideo and stopVideo here.
 */
public class SRMainFrament extends Fragment implements BottomBarFrament.TakePhotoAndVideoCallback {

    @BindView(R.id.frament_TitleBar)
    FrameLayout mFramentTitleBar;
    @BindView(R.id.framentcontent)
    FrameLayout mFramentcontent;
    @BindView(R.id.frament_BottomBar)
    FrameLayout mFramentBottom;
    /** ***************界面***************** */
    private TitleBarFrament mTitleBarFrament;
    private BottomBarFrament mBottomBarFrament;
    /**
     * Created anew in every initContentView; the tracking methods read and write its
     * isFaceStartTracking and isFeatureTracking flags, so it must be set before any click, event
     * or onPause reaches them.
     */
    private ContentFrament mContentFrament;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, which nulls
     * the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.btn_tracking_switch)
    ImageButton mCibBtnTrackingSwitch;
    @BindView(R.id.btn_feature_tracking)
    ImageButton mCibBtnFeatureTracking;
    @BindView(R.id.btn_face_tracking)
    ImageButton mCibBtnFaceRecognitionTracking;
    @BindView(R.id.ll_tracking_modes_items_layout)
    LinearLayout mLlTrackingModesItemsLayout;

    /** ***************标志***************** */
    private boolean  isshowTrackingLayout = false;
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frament_main, container, false);
        // Binding comes before initContentView and before EventBus registration, so the button
        // fields are set by the time a click or event can use them.
        unbinder = ButterKnife.bind(this, view);
        initContentView();
        // Paired with unRegisterEventBus in onDestroyView, so onEvent is subscribed only while the
        // bound views exist.
        EventBusManger.registerEventBus(this);
        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before the view is built, so the other fragments see loaded values; with nothing
        // stored the defaults are guide-line position 0, flash "auto", video resolution 0, sound
        // source true, filming mute false and save-pano false, and each cast assumes SPUtils
        // returns the default's type.
        Camerainfo.getmCamerainfo().mAuxiliary_line_position = (int) SPUtils.get(SPUtils.SPKEY.AUXILIARY_LINE_POSITION, 0);
        Camerainfo.getmCamerainfo().mFlash_Mode = (String) SPUtils.get(SPUtils.SPKEY.FLASH_POSITION, "auto");
        Camerainfo.getmCamerainfo().mVideoResolution = (int) SPUtils.get("VideoResolution", 0);
        //声音来源
        Constants.SOUND_SOURCE = (boolean) SPUtils.get(SPUtils.SPKEY.SoundSource, true);
        Constants.FILMING_MUTE= (boolean) SPUtils.get(SPUtils.SPKEY.FilmingMute, false);
        Constants.SAVE_PANO_PHOTO = (boolean) SPUtils.get(SPUtils.SPKEY.savePanophoto, false);
    }

    /**
     * 初始化界面
     */
    private void initContentView() {
        mTitleBarFrament = new TitleBarFrament();
        mBottomBarFrament = new BottomBarFrament();
        mContentFrament = new ContentFrament();
        // Each container gets its own transaction, and each fragment is tagged with its class's
        // simple name.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frament_TitleBar, mTitleBarFrament, TitleBarFrament.class.getSimpleName()).commit();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frament_BottomBar, mBottomBarFrament, BottomBarFrament.class.getSimpleName()).commit();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.framentcontent, mContentFrament, ContentFrament.class.getSimpleName()).commit();
        // The commits above are scheduled rather than run at once, so setting the callback here
        // still happens before the bottom bar's view exists.
        mBottomBarFrament.setTakePhotoAndVideoCallback(this);
    }


    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBusManger.unRegisterEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //委托传感器进行注册
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mCibBtnFaceRecognitionTracking);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mCibBtnFeatureTracking);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mCibBtnTrackingSwitch);
    }

    /**
     * 相机拍照
     **/
    @Override
    public void takePhoto() {
        // Fans one shutter event out to both fragments; the content fragment takes the picture and
        // the title fragment updates its own state.
        mContentFrament.takePhoto();
        mTitleBarFrament.takePhoto();
    }

    /**
     * 相机录像
     *
     * @param currentCaptureMode
     */
    @Override
    public void takeVideo(boolean currentCaptureMode) {
        mTitleBarFrament.takeVideo();
        mContentFrament.takeVideo(currentCaptureMode);
    }

    /**
     * 停止录像
     *
     */
    @Override
    public void stopVideo() {
        mContentFrament.stopVideo();
        mTitleBarFrament.stopVideo();
    }

    /**
     * 处理所有的跟踪按钮的逻辑
     *
     * @param view
     */
    @OnClick({R.id.btn_tracking_switch, R.id.btn_feature_tracking, R.id.btn_face_tracking})
    public void onViewClicked(View view) {
        // ButterKnife routes all three tracking buttons here; the face case is last, so it needs
        // no break.
        switch (view.getId()) {
            //总开关
            case R.id.btn_tracking_switch: trakingSwitch();
                break;
            //进行特征识别
            case R.id.btn_feature_tracking: featureTraking();
                break;
            //进行人脸识别
            case R.id.btn_face_tracking: faceTraking();
        }
    }

    /**
     * 跟踪模式中的总开关
     */
    private void trakingSwitch() {
        // The switch has two outcomes: if a tracking mode is running it stops that mode and resets
        // the icons, otherwise it toggles the pop-out feature and face buttons, recorded in
        // isshowTrackingLayout.
        if (unTracking()) {
            return;
        }
        // When isTracing is true but neither flag is set, no icon changes and the method still
        // returns without toggling the pop-out.
        if (mContentFrament.isTracing()) {
            if (mContentFrament.isFaceStartTracking) {//是否正在进行人脸识别
                mCibBtnTrackingSwitch.setImageResource(R.mipmap.pic_tracking_no);
                mCibBtnFaceRecognitionTracking.setImageResource(R.mipmap.pic_face_recogition_no);
                mCibBtnFeatureTracking.setVisibility(View.VISIBLE);
                mCibBtnFaceRecognitionTracking.setVisibility(View.GONE);
                mContentFrament.isFaceStartTracking = false;
                mContentFrament.stopFaceTracing();
            } else if (mContentFrament.isFeatureTracking) {//是否正在进行特征识别
                mCibBtnTrackingSwitch.setImageResource(R.mipmap.pic_tracking_no);
                mCibBtnFeatureTracking.setImageResource(R.mipmap.pic_featruetracking_no);
                mCibBtnFeatureTracking.setVisibility(View.VISIBLE);
                mCibBtnFaceRecognitionTracking.setVisibility(View.GONE);
                mContentFrament.isFeatureTracking = false;
                mContentFrament.stopFeatureTracing();
            }
            return;
        }
        // Example: with nothing running, a first press shows both buttons and sets the flag to
        // true; a second press hides them with INVISIBLE, so they keep their space in the layout.
        if (isshowTrackingLayout) {
            //如果什么都没有开启，那么让第二个按钮消失
            mCibBtnFeatureTracking.setVisibility(View.INVISIBLE);
            mCibBtnFaceRecognitionTracking.setVisibility(View.INVISIBLE);
            isshowTrackingLayout = false;
        } else {
            //在需要显示tracling
            if (LKSensorManger.mScreenOrientation == 0 || LKSensorManger.mScreenOrientation == 4) {
                //竖直方向显示
                mLlTrackingModesItemsLayout.setOrientation(LinearLayout.VERTICAL);
            } else if (LKSensorManger.mScreenOrientation == 2 || LKSensorManger.mScreenOrientation == 6) {
                //水平方向显示
                mLlTrackingModesItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
            } else {//不确定方向
                // Orientation values 0 and 4 give a vertical column, 2 and 6 a horizontal row, and
                // any other value also falls back to a horizontal row.
                mLlTrackingModesItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            mCibBtnFeatureTracking.setVisibility(View.VISIBLE);
            mCibBtnFaceRecognitionTracking.setVisibility(View.VISIBLE);
            isshowTrackingLayout = true;
        }
    }

    /**
     * 是否可以进行人脸识别？可以返回false
     *
     * @return
     */
    private boolean unTracking() {
        // Tracking is refused with a toast in two cases: video mode with any video mode other than
        // normal, and photo mode set to panoramic; returning true makes every caller exit before
        // touching the flags.
        if ((Camerainfo.getmCamerainfo().mCurrentCameraMode == Camerainfo.CameraSettingField.VIDEO_MODE) &&
                (Camerainfo.getmCamerainfo().mCurrentVideoMode != Camerainfo.CameraSettingField.VIDEO_MODE_NORMAL)) {
            ToastUtils.showShortToast(R.string.Toast_TracingFail);
            return true;
        } else if ((Camerainfo.getmCamerainfo().mCurrentCameraMode == Camerainfo.CameraSettingField.PHOTO_MODE) &&
                (Camerainfo.getmCamerainfo().mCurrentPhotorootMode == Camerainfo.CameraSettingField.PHOTO_MODE_PANORAMIC)) {
            ToastUtils.showShortToast(R.string.Toast_TracingFail);
            return true;
        }
        return false;
    }

    /**
     * 跟踪模式中的人脸识别
     */
    private void faceTraking() {
        if (unTracking()) {
            return;
        }
        // Works as a toggle on isFaceStartTracking. Stopping resets the switch and face icons to
        // the no-state, while starting sets both to the yes-state and resets the feature icon;
        // both paths hide the pop-out buttons.
        if (mContentFrament.isFaceStartTracking) {
            mCibBtnTrackingSwitch.setImageResource(R.mipmap.pic_tracking_no);
            mCibBtnFaceRecognitionTracking.setImageResource(R.mipmap.pic_face_recogition_no);
            mCibBtnFeatureTracking.setVisibility(View.INVISIBLE);
            mCibBtnFaceRecognitionTracking.setVisibility(View.INVISIBLE);
            mContentFrament.isFaceStartTracking = false;
            mContentFrament.stopFaceTracing();
        } else {
            mCibBtnTrackingSwitch.setImageResource(R.mipmap.pic_face_recogition_yes);
            mCibBtnFaceRecognitionTracking.setImageResource(R.mipmap.pic_face_recogition_yes);
            mCibBtnFeatureTracking.setImageResource(R.mipmap.pic_featruetracking_no);
            mCibBtnFeatureTracking.setVisibility(View.INVISIBLE);
            mCibBtnFaceRecognitionTracking.setVisibility(View.INVISIBLE);
            mContentFrament.isFaceStartTracking = true;
            mContentFrament.startFaceTracing();
        }
        // Cleared because both branches hid the pop-out, so the next switch press takes its show
        // branch.
        isshowTrackingLayout = false;
    }

    /**
     * 跟踪模式中的特征识别
     */
    private void featureTraking() {
        if (unTracking()) {
            return;
        }
        // Works as a toggle on isFeatureTracking; unlike faceTraking it changes only icons and
        // leaves the buttons' visibility as it was.
        if (mContentFrament.isFeatureTracking) {
            LogUtils.i("onEvent","进入处理");
            mCibBtnTrackingSwitch.setImageResource(R.mipmap.pic_tracking_no);
            mCibBtnFeatureTracking.setImageResource(R.mipmap.pic_featruetracking_no);
            mContentFrament.isFeatureTracking = false;
            mContentFrament.stopFeatureTracing();
        } else {
            mCibBtnTrackingSwitch.setImageResource(R.mipmap.pic_featruetracking_yes);
            mCibBtnFeatureTracking.setImageResource(R.mipmap.pic_featruetracking_yes);
            mCibBtnFaceRecognitionTracking.setImageResource(R.mipmap.pic_face_recogition_no);
            mContentFrament.isFeatureTracking = true;
            mContentFrament.startFeatureTracing();
        }
        // Cleared so the next switch press with nothing running takes the show branch.
        isshowTrackingLayout = false;
    }
    /**
     * Shows or hides the whole tracking column at once; takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setTrakingVisibility(int visibility) {
        mLlTrackingModesItemsLayout.setVisibility(visibility);
    }

    @Override
    public void onPause() {
        super.onPause();
        //如果处于跟踪模式下，那么就先退出跟踪模式
        if (mContentFrament.isFaceStartTracking) {
            // Calling a toggle while its flag is set takes its stop branch, so leaving the screen
            // ends whichever tracking mode is running.
            faceTraking();
        }
        if (mContentFrament.isFeatureTracking) {
            featureTraking();
        }
    }
    //EventBus异步事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage eventBusMessage){
       // ThreadMode.MAIN delivers this on the main thread, which the view changes below need. The
       // payload cast depends on the flag: a Boolean for FLAG_SMART_PHOTO and an Integer for the
       // other flags.
       int flag = eventBusMessage.getFlag();
        switch (flag) {
            case Constants.EventBusFlag.FLAG_SMART_PHOTO:
                //开启或关闭人脸识别
                boolean isFace = (boolean) eventBusMessage.getMessage();
                // true goes through the face toggle, so if face tracking already runs it is
                // switched off rather than kept on; false always stops it.
                if (isFace) {
                    faceTraking();
                } else {
                    stopFaceTraking();
                }
                break;
            case Constants.EventBusFlag.FLAY_FACETRAKING:
                int faceType = (int) eventBusMessage.getMessage();
                switch (faceType) {
                    // 0 toggles face tracking and 1 stops it; other values are ignored.
                    case 0:
                        faceTraking();
                        break;
                    case 1:
                        stopFaceTraking();
                        break;
                    default:
                        break;
                }
                break;
            case Constants.EventBusFlag.FLAY_FEATURETRAKING:
                int featureType = (int) eventBusMessage.getMessage();
                // 0 toggles feature tracking and 1 stops it; other values are ignored.
                switch (featureType) {
                    case 0:
                        //开启或静止特征识别
                        featureTraking();
                        break;
                    case 1:
                        //停止静止特征识别
                        stopFeatureTraking();
                        break;
                    default:
                        break;
                }
                break;
            case Constants.EventBusFlag.FLAG_SHUTKEY:
                int trackingType = (int) eventBusMessage.getMessage();
                // 5 toggles feature tracking and 6 toggles face tracking; any other value does
                // nothing.
                switch (trackingType) {
                    case 5:
                        featureTraking();
                        break;
                    case 6:
                        faceTraking();
                        break;
                    default:
                        break;
                }
                break;
                default:
                    break;
        }
    }
    /**
     * 关闭特征识别
     */
    private void stopFeatureTraking() {
        // Stops feature tracking without the unTracking check, so events can end it in any camera
        // mode; unlike the toggle, it also hides the face button with GONE.
        LogUtils.i("onEvent", "进入处理");
        mCibBtnTrackingSwitch.setImageResource(R.mipmap.pic_tracking_no);
        mCibBtnFeatureTracking.setImageResource(R.mipmap.pic_featruetracking_no);
        mCibBtnFaceRecognitionTracking.setVisibility(View.GONE);
        mContentFrament.isFeatureTracking = false;
        mContentFrament.stopFeatureTracing();
    }

    /**
     * 关闭人脸识别
     */
    private void stopFaceTraking() {
        // Does the same as the stop branch of faceTraking but without the unTracking check, and it
        // leaves isshowTrackingLayout unchanged.
        mCibBtnTrackingSwitch.setImageResource(R.mipmap.pic_tracking_no);
        mCibBtnFaceRecognitionTracking.setImageResource(R.mipmap.pic_face_recogition_no);
        mCibBtnFeatureTracking.setVisibility(View.INVISIBLE);
        mCibBtnFaceRecognitionTracking.setVisibility(View.INVISIBLE);
        mContentFrament.isFaceStartTracking = false;
        mContentFrament.stopFaceTracing();
    }
}
