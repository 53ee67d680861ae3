/*
 * Builds the camera settings panel: it inflates the layout, binds its views with ButterKnife, then
 * paints each row from static settings held in Camerainfo, Constants, CameraEngine and BleManger.
 * Each switch listener writes its new state back to those same static fields, and some also post
 * an event bus message or send a Bluetooth command. Clicking the auxiliary line, video resolution
 * or flash row swaps a sub-page, created on first use, into the hosting activity's
 * fl_popuwindowContanier container. When the view is torn down, the bindings are released and
 * three switch values are written to preferences through SPUtils.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.ielse.view.SwitchView;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

/**
 * Holds no setting values of its own: every switch reads and writes static state, so a view
 * rebuilt after onDestroyView shows whatever those static fields hold at that moment.
 */
public class CameraSettingFrament extends Fragment {

    /**
     * Fields marked with BindView are assigned by ButterKnife.bind in onCreateView and set back to
     * null by unbinder.unbind in onDestroyView, so they can only be used between those two calls.
     */
    @BindView(R.id.iv_line)
    ImageView mIvLine;

    @BindView(R.id.rl_Auxiliary_line)
    RelativeLayout mRlAuxiliaryLine;

    @BindView(R.id.iv_flash)
    ImageView mIvFlash;
    @BindView(R.id.rl_flash)
    RelativeLayout mRlFlash;
    @BindView(R.id.iv_Video_Resolution)
    ImageView mIvVideoResolution;
    @BindView(R.id.tv_Video_Resolution)
    TextView mTvVideoResolution;
    @BindView(R.id.rl_Video_Resolution)
    RelativeLayout mRlVideoResolution;
    @BindView(R.id.iv_auxiliary)
    ImageView mIvAuxiliary;
    @BindView(R.id.iv_FlashMode)
    ImageView mIvFlashMode;
    @BindView(R.id.switch_MoviesCamera)
    SwitchView mSwitchMoviesCamera;
    @BindView(R.id.sth_filming_mute)
    SwitchView mSthFilmingMute;
    @BindView(R.id.sth_sound_source)
    SwitchView mSthSoundSource;
    @BindView(R.id.rl_movies_camera)
    RelativeLayout mRlMoviesCamera;
    @BindView(R.id.sth_Fcous_zoom)
    SwitchView mSthFcousZoom;
    @BindView(R.id.rl_Fcous_zoom)
    RelativeLayout mRlFcousZoom;
    @BindView(R.id.rl_filming_mute)
    RelativeLayout mRlFilmingMute;
    @BindView(R.id.sth_SmartPhoto)
    SwitchView mSthSmartPhoto;
    @BindView(R.id.rl_SmartPhoto)
    RelativeLayout mRlSmartPhoto;
    @BindView(R.id.sth_SavePanoPhoto)
    SwitchView mSthSavePanoPhoto;
    @BindView(R.id.rl_SavePanoPhoto)
    RelativeLayout mRlSavePanoPhoto;
    /**
     * Set in onCreateView; onDestroyView calls unbind on it, so onCreateView must have run before
     * the view is destroyed.
     */
    Unbinder unbinder;
    //辅助线
    private Auxiliary_lineFrament mAuxiliary_lineFrament;
    //闪光灯
    private FlashFrament mFlashFrament;
    //视频分辨率
    private VideoResolutionFrament mVideoResolutionFrament;

    private static final String TAG = CameraSettingFrament.class.getSimpleName();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent and attachToRoot false, so nothing is attached here; the
        // fragment framework adds the returned view to its container.
        View v = inflater.inflate(R.layout.pop_top_cameraphoto, null, false);
        unbinder = ButterKnife.bind(this, v);
        // Picks the auxiliary line icon from the stored index: 0 none, 1 square grid, 2 grid with
        // diagonals, 3 center point. Any other value leaves the image the layout gives.
        switch (Camerainfo.getmCamerainfo().mAuxiliary_line_position) {
            case 0:
                mIvAuxiliary.setImageDrawable(getResources().getDrawable(R.drawable.icon_camerasetting_auxiliaryline_none));

                break;
            case 1:
                mIvAuxiliary.setImageDrawable(getResources().getDrawable(R.drawable.icon_camerasetting_auxiliaryline_square));
                break;
            case 2:
                mIvAuxiliary.setImageDrawable(getResources().getDrawable(R.drawable.icon_camerasetting_auxiliaryline_squarediagonal));
                break;
            case 3:
                mIvAuxiliary.setImageDrawable(getResources().getDrawable(R.drawable.icon_camerasetting_auxiliary_centerpoint));

                break;
        }
        String mFlash_mode = Camerainfo.getmCamerainfo().mFlash_Mode;

        // Switches on the stored string against the Camera.Parameters constants. Only off, auto
        // and torch change the icon, so a mode such as on or red-eye keeps the layout's default
        // image.
        switch (mFlash_mode) {
            case Camera.Parameters.FLASH_MODE_OFF:
                mIvFlashMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_camerasetting_flash_off));
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                mIvFlashMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_camerasetting_flash_auto));
                break;

            case Camera.Parameters.FLASH_MODE_TORCH:
                mIvFlashMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_camerasetting_flash_on));
                break;
        }

        // Runs only when the engine has a resolution list. The stored index selects an entry, and
        // its size is shown as width X height; for example, a 1920 by 1080 size at that index
        // becomes the text 1920X1080.
        if (CameraEngine.getVideoResolution() != null) {
            int mCurrentVideoResolution = Camerainfo.getmCamerainfo().mVideoResolution;
            Camera.Size s = CameraEngine.getVideoResolution().get(mCurrentVideoResolution);
            LogUtils.i(TAG, "当前的索引值===" + mCurrentVideoResolution);
            mTvVideoResolution.setText(s.width + "X" + s.height);
        }
        // Uses the static BleManger.BLE_DeviceName, while the focus/zoom block below reads
        // mCurrentBleName from the BleManger instance; the two names are checked separately.
        checkBLeName(BleManger.BLE_DeviceName);
        // On sets the preview mode marker to MoonDog and posts FLAG_MOONDOG with true; off sets it
        // to UnMoonDog and posts false. The initial state further down treats only the exact
        // string MoonDog as on.
        mSwitchMoviesCamera.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                LogUtils.i(TAG, "toggleToOn");
                view.setOpened(true);
                Camerainfo.CameraSettingField.mCurrentPreMode = "MoonDog";
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_MOONDOG, true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                LogUtils.i(TAG, "toggleToOff");
                view.setOpened(false);
                Camerainfo.CameraSettingField.mCurrentPreMode = "UnMoonDog";
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_MOONDOG, false);
            }
        });
        // The mute and sound source switches only update their static flags here. The values reach
        // preferences when onDestroyView runs.
        mSthFilmingMute.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                mSthFilmingMute.setOpened(true);
                Constants.FILMING_MUTE = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                mSthFilmingMute.setOpened(false);
                Constants.FILMING_MUTE = false;

            }
        });
        mSthSoundSource.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                mSthSoundSource.setOpened(true);
                Constants.SOUND_SOURCE = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                mSthSoundSource.setOpened(false);
                Constants.SOUND_SOURCE = false;
            }
        });
        // Initial states are applied after the listeners are attached. Each listener writes back
        // the same value it is handed, so running one here would leave the flag unchanged.
        if (Constants.SOUND_SOURCE) {
            mSthSoundSource.setOpened(true);
        } else {
            mSthSoundSource.setOpened(false);
        }
        if (Constants.FILMING_MUTE) {
            mSthFilmingMute.setOpened(true);
        } else {
            mSthFilmingMute.setOpened(false);
        }
        if (Constants.SAVE_PANO_PHOTO) {
            mSthSavePanoPhoto.setOpened(true);
        } else {
            mSthSavePanoPhoto.setOpened(false);
        }
        // These three switches take their state from the static values in a single call each,
        // instead of through an if/else.
        mSwitchMoviesCamera.setOpened("MoonDog".equals(Camerainfo.CameraSettingField.mCurrentPreMode));
        mSthFcousZoom.setOpened(Constants.SWITCH_FOCUSORZOOM);
        mSthSmartPhoto.setOpened(Constants.SmartPhoto);
        mSthSavePanoPhoto.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                mSthSavePanoPhoto.setOpened(true);
                Constants.SAVE_PANO_PHOTO = true;

            }

            @Override
            public void toggleToOff(SwitchView view) {
                mSthSavePanoPhoto.setOpened(false);
                Constants.SAVE_PANO_PHOTO = false;
            }
        });
        // focus/zoom and smart photo switches are only wired up for the M2 gimbal
        if ("JalveRa Swift M2".equals(BleManger.getBleManger().mCurrentBleName)) {
            // Only the focus/zoom row is made visible here; the smart photo row keeps the
            // visibility the layout gives it. For other device names, both switches show their
            // stored state but have no listener, so toggling them does not change Constants.
            mRlFcousZoom.setVisibility(View.VISIBLE);
            mSthFcousZoom.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    // The static flag is updated first, then the choice goes to the device: on
                    // sends focus mode and off sends zoom mode.
                    mSthFcousZoom.setOpened(true);
                    Constants.SWITCH_FOCUSORZOOM = true;
                    BleManger.getBleManger().sendFocusMode2Device();
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    mSthFcousZoom.setOpened(false);
                    Constants.SWITCH_FOCUSORZOOM = false;
                    BleManger.getBleManger().sendZoomMode2Device();
                }
            });
            mSthSmartPhoto.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    // Besides the static flag, FLAG_SMART_PHOTO is posted with the new state so
                    // that subscribers elsewhere can react.
                    mSthSmartPhoto.setOpened(true);
                    Constants.SmartPhoto = true;
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SMART_PHOTO, true);
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    mSthSmartPhoto.setOpened(false);
                    Constants.SmartPhoto = false;
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SMART_PHOTO, false);

                }
            });
        }

        return v;
    }

    /**
     * 专门用于SavePanoPhoto
     *
     * @param BleName
     */
    private void checkBLeName(String BleName) {
        // Calls equals on the constant, so a null name fails the test and the save-panorama row
        // keeps the visibility the layout gives it.
        if ("JalveRa Swift M2".equals(BleName)) {
            mRlSavePanoPhoto.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null, but the static flags are still readable, so the
        // mute, sound source and save-panorama values are then stored under their SPKEY keys.
        unbinder.unbind();
        SPUtils.put(SPUtils.SPKEY.FilmingMute, Constants.FILMING_MUTE);
        SPUtils.put(SPUtils.SPKEY.SoundSource, Constants.SOUND_SOURCE);
        SPUtils.put(SPUtils.SPKEY.savePanophoto, Constants.SAVE_PANO_PHOTO);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("remove",CameraSettingFrament.class.getCanonicalName());
    }

    /**
     * Opens the sub-page for the clicked setting row.
     *
     * @param view
     */
    @OnClick({R.id.rl_Auxiliary_line, R.id.rl_Video_Resolution, R.id.rl_flash})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view id. Click listeners are attached only to these three
        // rows, so no other id arrives here.
        switch (view.getId()) {
            case R.id.rl_Auxiliary_line:
                // Same lazy pattern for each row: create the page once, then hand it to
                // changeFrament.
                if (mAuxiliary_lineFrament == null) {
                    mAuxiliary_lineFrament = new Auxiliary_lineFrament();
                }

                changeFrament(mAuxiliary_lineFrament);
                break;

            case R.id.rl_Video_Resolution:
                // With one or no resolution (or no list yet) there is nothing to pick, so a toast
                // replaces the sub-page.
                if (CameraEngine.getVideoResolution() == null || CameraEngine.getVideoResolution().size() <= 1) {
                    ToastUtils.showShortToast(R.string.toast_videoResolution);
                    return;
                }
                if (mVideoResolutionFrament == null) {
                    mVideoResolutionFrament = new VideoResolutionFrament();
                }
                changeFrament(mVideoResolutionFrament);
                break;

            case R.id.rl_flash:
                if (mFlashFrament == null) {
                    mFlashFrament = new FlashFrament();
                }
                changeFrament(mFlashFrament);
                break;

        }
    }

    /**
     * Needs an attached activity, since it uses getActivity's support fragment manager. It
     * replaces whatever is in fl_popuwindowContanier with the given page and slides it in from the
     * right. The tag is always the auxiliary line class name, whichever page is shown, and the
     * transaction is not added to the back stack.
     */
    private void changeFrament(Fragment fragment) {

        getActivity().getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(
                R.anim.frament_enter_right,
                R.anim.frament_left_out
        )
                .replace(R.id.fl_popuwindowContanier, fragment, Auxiliary_lineFrament.class.getSimpleName()).commit();


    }

    /**
     * Takes a drawable resource id from the caller. While the view is unbound mIvLine is null, so
     * calls that arrive after onDestroyView do nothing.
     */
    public void setAuxiliarylinedrawable(Integer mIntegerDrawable) {
        if (mIvLine != null) {
            mIvLine.setImageDrawable(getActivity().getResources()
                    .getDrawable(mIntegerDrawable));
        }

    }

}
