/*
 * Title bar fragment for a camera screen. Its five buttons do these jobs: close the host activity,
 * toggle a beauty level, open a horizontal filter list in a plain PopupWindow, or open camera and
 * device settings in an SRPopupWindow taken from the host SRCameraHomeActivity. State lives
 * outside the fragment in shared holders (MagicParams.beautyLevel, Camerainfo,
 * LKSensorManger.mScreenOrientation), and changes go out through DataChangeNotification. The
 * settings popup reports back through the PopuDisplayPosition methods to place, rotate and dismiss
 * itself. EventBus messages from hardware keys and other screens reuse the same toggle and dismiss
 * paths, and takePhoto and takeVideo close popups before capture.
 */
package com.jalvera.siruiswift.frament;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.utils.MagicParams;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;
import com.jalvera.siruiswift.adapater.LkFilterAdapater;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.bean.Camerainfo.CameraSettingField;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.SRPopupWindow;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PopuDisplayPosition so the shared settings popup can hand its show, dismiss and
 * filter-change steps back to this fragment, which owns the bar it anchors to.
 */
public class TitleBarFrament extends Fragment implements SRPopupWindow.PopuDisplayPosition {


    private static final String TAG = "TitleBarFrament";


    @BindView(R.id.btn_Beauty)
    ImageButton mBtnBeauty;
    @BindView(R.id.btn_back)
    ImageButton mBtnBack;
    @BindView(R.id.btn_CameraSetting)
    ImageButton mBtnCameraSetting;
    @BindView(R.id.btn_DevideSetting)
    ImageButton mBtnDevideSetting;
    @BindView(R.id.btn_filter)
    ImageButton mBtnFilter;

    @BindView(R.id.ll_title_root)
    LinearLayout mLlTitleRoot;
    /**
     * Set in onAttach(Context); openBeaty loads its icons through it.
     */
    private FragmentActivity mActivity;
    /**
     * Filter popup built by showFilter. Key, photo and video paths that dismiss it also set it to
     * null, so their isShowing checks start fresh.
     */
    private PopupWindow mPopupWindow;
    private Unbinder mBind;
    private RecyclerView mRvfilterpic;
    private LkFilterAdapater mLkFilterAdapater;

    /**
     * Settings popup owned by the host activity, also replaceable through setSrPopupWindow; most
     * paths check it for null before use.
     */
    private SRPopupWindow mSrPopupWindow;
    private CameraSettingFrament mCameraSettingFrament;
    private int mHeightPixels;
    /**
     * Screen width read once at attach; changePopuWindowRotation resizes the rotated settings
     * popup to a square of this width.
     */
    private int mWidthPixels;

    private FragmentManager mSupportFragmentManager;


    /**
     * Host activity cast in onAttach(Activity); the tracking view of its mSrMainFrament is hidden
     * while a popup is up and shown again on dismiss.
     */
    private SRCameraHomeActivity mSrCameraHomeActivity;

    /**
     * Replaces the settings popup but, unlike onAttach(Activity), does not register this fragment
     * as its display-position callback.
     */
    public void setSrPopupWindow(SRPopupWindow mSrPopupWindow) {
        this.mSrPopupWindow = mSrPopupWindow;

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frament_titlebar, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields and click listeners.
        mBind = ButterKnife.bind(this, inflate);
        // Registers for onEvent and onBleEvent; onPause unregisters, so onResume registers again
        // each time.
        EventBusManger.registerEventBus(this);

        return inflate;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // Display size is captured once here, so later changes to the display metrics are not seen
        // by this fragment.
        mHeightPixels = getResources().getDisplayMetrics().heightPixels;
        mWidthPixels = getResources().getDisplayMetrics().widthPixels;

        // When the shared orientation value is 0, the sensor manager is asked to change it to 90
        // before onResume hands any button over.
        if (LKSensorManger.mScreenOrientation == 0) {
            LKSensorManger.getInstance(getActivity()).changeOrientation(90);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each title bar button is handed to the sensor manager on every resume; the settings
        // popup joins the same manager in showPopupWindow and leaves it in dismisspopuwindow.
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mBtnBack);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mBtnBeauty);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mBtnCameraSetting);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mBtnDevideSetting);
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mBtnFilter);
        EventBusManger.registerEventBus(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mSrCameraHomeActivity = (SRCameraHomeActivity) activity;
        mSrPopupWindow = mSrCameraHomeActivity.getSrPopupWindow();

        // Registers this fragment as the popup's position callback so its show and dismiss
        // requests reach the methods below.
        if (mSrPopupWindow != null) {
            mSrPopupWindow.setPopuDisplayPosition(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops EventBus delivery while paused; onDestroyView unregisters as well.
        EventBusManger.unRegisterEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this the bound button and layout fields are null, so no view code may run past
        // onDestroyView.
        mBind.unbind();
        EventBusManger.unRegisterEventBus(this);
    }

    @OnClick({R.id.btn_back, R.id.btn_filter, R.id.btn_Beauty, R.id.btn_CameraSetting, R.id.btn_DevideSetting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The back button ends the host activity.
                getActivity().finish();

                break;
            case R.id.btn_filter:
                showFilter();
                break;
            case R.id.btn_Beauty:
                openBeaty();
                break;

            case R.id.btn_CameraSetting:

                // Both settings buttons pass their own id on. That id later picks which icon is
                // highlighted in showPopupWindow and which is restored in dismisspopuwindow.
                showPopwindow(R.id.btn_CameraSetting);

                break;
            case R.id.btn_DevideSetting:

                showPopwindow(R.id.btn_DevideSetting);
                break;
        }
    }

    /**
     * 打开美颜
     */
    private void openBeaty() {

        // Toggles MagicParams.beautyLevel between 0 and 1 and swaps the icon to match. Any other
        // level changes nothing, but the notification below still fires.
        if (MagicParams.beautyLevel == 0) {
            // Only turning beauty on is refused, in video mode with either of the two delay
            // sub-modes; turning it off is always allowed.
            if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.VIDEO_MODE && (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY || Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TIMEDELAY)) {//如果处于延时摄影或延时摄影跟随状态

                ToastUtils.showShortToast(R.string.Toast_unpulleyMove);
                return;
            }

            MagicParams.beautyLevel = 1;
            mBtnBeauty.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_beauty_select));
            ToastUtils.showLongToast(R.string.Toast_openbeauty);
        } else if (MagicParams.beautyLevel == 1) {

            MagicParams.beautyLevel = 0;
            mBtnBeauty.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_beauty));

            ToastUtils.showLongToast(R.string.toast_Closebeauty);
        }
        // Sent after either toggle; the key alone does not say whether beauty went on or off.
        DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_BEAUTY_OPEN);
    }


    /**
     * 显示滤镜界面
     */

    private void showFilter() {
        // Same delay-mode guard as openBeaty: no filter list in those two video sub-modes.
        if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.VIDEO_MODE && (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY || Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TIMEDELAY)) {//如果处于延时摄影或延时摄影跟随状态

            ToastUtils.showShortToast(R.string.Toast_unpulleyMove);
            return;
        }

        // Hides the tracking view and blackens the bar while the list is up; the dismiss listener
        // below undoes both.
        mSrCameraHomeActivity.mSrMainFrament.setTrakingVisibility(View.GONE);

        mLlTitleRoot.setBackgroundColor(Color.BLACK);
        // A new popup is made on every call, and the earlier reference is dropped.
        mPopupWindow = new PopupWindow(getActivity());

        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.lk_filter_layout, null, false);

        mRvfilterpic = inflate.findViewById(R.id.filter_listView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvfilterpic.setLayoutManager(layoutManager);


        mPopupWindow.setContentView(inflate);

        mLkFilterAdapater = new LkFilterAdapater(getActivity());
        // Preselects the stored filter position, so the list reopens on the last choice.
        mLkFilterAdapater.setSelected(Camerainfo.getmCamerainfo().mFilterPosition);
        mRvfilterpic.setAdapter(mLkFilterAdapater);
        mLkFilterAdapater.setOnFilterChangeListener(new LkFilterAdapater.onFilterChangeListener() {
            @Override
            public void onFilterChanged(MagicFilterType filterType, int position) {
                // NONE shows the plain icon and any other filter the selected one. Camerainfo is
                // updated before KEY_FILTER_CHANGE goes out, so listeners see the new choice.
                if (filterType == MagicFilterType.NONE) {
                    mBtnFilter.setImageResource(R.drawable.icon_filter);
                } else {
                    mBtnFilter.setImageResource(R.drawable.icon_filter_select);
                }
                Camerainfo.getmCamerainfo().mFilter = filterType;
                Camerainfo.getmCamerainfo().mFilterPosition = position;
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_FILTER_CHANGE);

            }
        });


        // A non-null background, together with the focusable and outside-touchable settings below,
        // lets a touch outside close the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        /** 设置触摸消失在外部 */
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mSrCameraHomeActivity.mSrMainFrament.setTrakingVisibility(View.VISIBLE);
                mLlTitleRoot.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_titlebar));
            }

        });

        // Orientation values 0 and 4 give list items orientation 90; every other value gives 0.
        if (LKSensorManger.mScreenOrientation != 0 && LKSensorManger.mScreenOrientation != 4) {
            mLkFilterAdapater.setItemOrientation(0);
        } else {
            mLkFilterAdapater.setItemOrientation(90);
        }

        mPopupWindow.setAnimationStyle(R.style.pop_animation);


        // Anchored at the window top and pushed down by the bar's height, so the list sits just
        // under the bar; the height is 0 if the bar is not yet laid out.
        mPopupWindow.showAtLocation(mLlTitleRoot, Gravity.TOP, 0, mLlTitleRoot.getHeight());
    }


    /**
     * 显示设置界面
     */

    private void showPopwindow(int currentChoose) {

        // A click while the settings popup is already showing is ignored; otherwise the popup is
        // re-initialised with the clicked button's id before it is shown.
        if (!mSrPopupWindow.isShowing()) {

            mSrPopupWindow.initPopupWindow(getActivity(), currentChoose);
            mSrPopupWindow.showpopuWindow();
        }
    }


    /**
     * Places the settings popup under the bar, highlights the icon for the given id, hands the
     * popup to the sensor manager and rotates it. The filter id only places the popup and changes
     * no icon.
     */
    @Override
    public void showPopupWindow(int currentChoose) {

        mSrCameraHomeActivity.mSrMainFrament.setTrakingVisibility(View.GONE);

        mLlTitleRoot.setBackgroundColor(Color.BLACK);
        switch (currentChoose) {
            case R.id.btn_filter:
                mSrPopupWindow.setAnimationStyle(R.style.pop_animation);
                mSrPopupWindow.showAtLocation(mLlTitleRoot, Gravity.TOP, 0, mLlTitleRoot.getHeight());

                break;
            case R.id.btn_CameraSetting:
                mBtnCameraSetting.setImageDrawable(getResources().getDrawable(R.drawable.icon_camerasetting_select));
                mSrPopupWindow.setAnimationStyle(R.style.pop_animation);
                mSrPopupWindow.showAtLocation(mLlTitleRoot, Gravity.TOP, 0, mLlTitleRoot.getHeight());
                break;

            case R.id.btn_DevideSetting:
                mBtnDevideSetting.setImageDrawable(getResources().getDrawable(R.drawable.icon_devicesetting_select));
                mSrPopupWindow.setAnimationStyle(R.style.pop_animation);
                mSrPopupWindow.showAtLocation(mLlTitleRoot, Gravity.TOP, 0, mLlTitleRoot.getHeight());
                break;
        }
        // Lets the sensor manager track the popup as it does the buttons; dismisspopuwindow
        // removes it again.
        LKSensorManger.getInstance(getActivity()).putChangedregssView(mSrPopupWindow);
        changePopuWindowRotation();
        mLlTitleRoot.setBackgroundColor(Color.BLACK);
    }

    /**
     * 根据手机方向旋转显示界面
     */
    private void changePopuWindowRotation() {
        // Value 4 rotates the content to -90 and value 0 to 90, and both resize the popup to width
        // by width. Value 2 and any other value leave rotation and size unchanged.
        if (LKSensorManger.mScreenOrientation != 2) {
            if (LKSensorManger.mScreenOrientation == 4) {
                mSrPopupWindow.getContentView().setRotation(-90);


                mSrPopupWindow.update(mWidthPixels, mWidthPixels);
            } else if (LKSensorManger.mScreenOrientation == 0) {
                mSrPopupWindow.getContentView().setRotation(90);


                mSrPopupWindow.update(mWidthPixels, mWidthPixels);
            }
        }
    }

    @Override
    public void dismisspopuwindow(int currentChoose) {

        // Undoes showPopupWindow: the tracking view shows again and the bar gets its drawable
        // background back.
        mSrCameraHomeActivity.mSrMainFrament.setTrakingVisibility(View.VISIBLE);

        mLlTitleRoot.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_titlebar));


        // Removes the last fragment in the activity's support fragment manager list, unless that
        // entry is null.
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        Fragment fragment = fragments.get(fragments.size() - 1);
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();

        }


        switch (currentChoose) {
            case R.id.btn_filter:
                // The filter icon goes back to plain only at stored position 0; any other position
                // keeps the selected look.
                if (Camerainfo.getmCamerainfo().mFilterPosition == 0) {
                    mBtnFilter.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter));
                }
                break;
            case R.id.btn_CameraSetting:
                mBtnCameraSetting.setImageDrawable(getResources().getDrawable(R.drawable.icon_camerasetting));
                break;

            case R.id.btn_DevideSetting:
                mBtnDevideSetting.setImageDrawable(getResources().getDrawable(R.drawable.icon_devicesetting));
                break;
        }
        // Stops the sensor manager tracking the popup that showPopupWindow added.
        LKSensorManger.getInstance(getActivity()).removePopuwindow(mSrPopupWindow);
    }

    /**
     * Position 0 gives the plain icon and any other position the selected one, the same test
     * dismisspopuwindow uses.
     */
    @Override
    public void onFilterChange(int currentChoose) {
        if (Camerainfo.getmCamerainfo().mFilterPosition == 0) {
            mBtnFilter.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter));
        } else {
            mBtnFilter.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_select));
        }
    }


    /**
     * 点击录像
     */
    public void takeVideo() {

        // INVISIBLE hides the bar but keeps its layout space; stopVideo shows it again.
        mLlTitleRoot.setVisibility(View.INVISIBLE);
        // Both popups close, but only the filter popup reference is cleared; the settings popup
        // instance stays for showPopwindow to reuse.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        if (mSrPopupWindow != null && mSrPopupWindow.isShowing()) {
            mSrPopupWindow.dismiss();

        }

    }

    /**
     * 停止录像
     */
    public void stopVideo() {
        mLlTitleRoot.setVisibility(View.VISIBLE);
    }


    /**
     * Delivered on the main thread, so the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage eventBusMessage) {


        switch (eventBusMessage.getFlag()) {
            case Constants.EventBusFlag.FLAG_SHUTKEY:

                // The payload is cast to int, and key codes other than 3 and 4 are ignored.
                switch ((int) eventBusMessage.getMessage()) {

                    case 4: //滤镜键
                        // Works as a toggle: an open filter popup is closed and forgotten,
                        // otherwise a new one is built.
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();

                            mPopupWindow = null;
                        } else {
                            showFilter();
                        }
                        break;


                    case 3:// 美颜键
                        openBeaty();
                        break;

                }


                break;

            // Brings back the bar that takePhoto hides in panoramic modes, then closes any open
            // popup.
            case Constants.EventBusFlag.FLAG_STOPPANO:

                mLlTitleRoot.setVisibility(View.VISIBLE);
                cleanTItleBarPopuWindow();
                break;


            // The version flags close only the settings popup; the filter popup is left as it is.
            case Constants.EventBusFlag.FLAG_UPDATAFIREVERSION:
                if (mSrPopupWindow != null) {
                    mSrPopupWindow.dismiss();
                }
                break;

            case Constants.EventBusFlag.FLAG_UPAPKVERSION:
                if (mSrPopupWindow != null) {
                    mSrPopupWindow.dismiss();
                }
            case Constants.EventBusFlag.FLAG_BLEVERSION_UPDATA:
                if (mSrPopupWindow != null) {
                    mSrPopupWindow.dismiss();
                }
                break;

            // Resets the stored filter to NONE at position 0 and the icon to plain without sending
            // KEY_FILTER_CHANGE. openBeaty runs only when beauty is on, and it turns level 1 to 0.
            case Constants.EventBusFlag.FLAG_COLSEFILTERANDBEAUTY:
                Camerainfo.getmCamerainfo().mFilter = MagicFilterType.NONE;
                Camerainfo.getmCamerainfo().mFilterPosition = 0;

                mBtnFilter.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter));

                if(MagicParams.beautyLevel!=0){

                    openBeaty();
                }
                break;



            case Constants.EventBusFlag.CLEAN_TITLE_POPU:
                cleanTItleBarPopuWindow();

                break;


        }


    }


    /**
     * 点击拍照
     */

    public void takePhoto() {

        // Only the four panoramic photo modes hide the bar; the FLAG_STOPPANO event shows it
        // again.
        if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC3X3 || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC90 || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC180 || Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC360) {

            mLlTitleRoot.setVisibility(View.INVISIBLE);

        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mSrPopupWindow != null && mSrPopupWindow.isShowing()) {
            mSrPopupWindow.dismiss();

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleEvent(byte[] bytes) {

        // BleManger turns the raw bytes into a hex string, and exactly one fixed value makes the
        // bar visible again.
        String s = BleManger.getBleManger().bytesToHexString(bytes);

        if (("ff08000810").equals(s)) {

            mLlTitleRoot.setVisibility(View.VISIBLE);
        } else if (s.startsWith("ff1c")) {

        }

    }

    /**
     * 清除title滤镜和设置界面
     */
    private void cleanTItleBarPopuWindow() {
        // Closes whichever popups are showing but keeps the mPopupWindow reference; the next
        // showFilter replaces it anyway.
        if (mSrPopupWindow != null && mSrPopupWindow.isShowing()) {
            mSrPopupWindow.dismiss();

        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {

            mPopupWindow.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Shared Camerainfo keeps its state across fragments. The next title bar starts with
        // position 0 selected and no filter, as a new preview has.
        Camerainfo.getmCamerainfo().mFilter = MagicFilterType.NONE;
        Camerainfo.getmCamerainfo().mFilterPosition = 0;
    }
}
