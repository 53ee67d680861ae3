/*
 * Hosts one of three settings fragments in a popup, choosing the fragment by the id of the button
 * that opened it. initPopupWindow must run first. It inflates the container layout, sizes the
 * window for the chosen button and swaps the matching fragment in. Showing and dismissal go
 * through the PopuDisplayPosition callback, which must be set before showpopuWindow is called or
 * the window is dismissed. Filter choices from the filter fragment go to the same callback.
 */
package com.jalvera.siruiswift.view;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.frament.CameraSettingFrament;
import com.jalvera.siruiswift.frament.DeviceSettingFrament;
import com.jalvera.siruiswift.frament.FilterFrament;

public class SRPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener,FilterFrament.FilterChangerListener {

    /**
     * Host callback that places the window and receives dismissal and filter events, and every
     * delegating method dereferences it.
     */
    public PopuDisplayPosition mPopuDisplayPosition;
    private FragmentManager mSupportFragmentManager;
    private FilterFrament mFilterFrament;
    private CameraSettingFrament mCameraSettingFrament;
    private DeviceSettingFrament mDeviceSettingFrament;
    private FrameLayout mFrameLayout;
    /**
     * Id of the button last passed to initPopupWindow, handed back to the host on show and dismiss
     * so it can tell which popup is meant.
     */
    private int mViewID;
    private CameraSettingFrament mMCameraSettingFrament;
    private PopupWindow mPopupWindow;

    public SRPopupWindow() {
    }

    public SRPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void initPopupWindow(FragmentActivity activity, int viewID) {
        mViewID = viewID;
        mSupportFragmentManager = activity.getSupportFragmentManager();
        View view = LayoutInflater.from(activity).inflate(R.layout.frament_popucontent, null, false);
        // Every case sets full screen width. The height is a quarter of the screen for filters, a
        // third for camera settings and wrap content for device settings. On a 1920 px tall screen
        // that is 480 and 640 px. An unmatched id leaves the content and size unset.
        switch (viewID) {
            case R.id.btn_filter:
                setContentView(view);
                setWidth(activity.getResources().getDisplayMetrics().widthPixels);
                setHeight(activity.getResources().getDisplayMetrics().heightPixels / 4);
                // Fragments are created once per popup and reused on later calls. The filter
                // fragment gets this popup as its listener only when it is created.
                if (mFilterFrament == null) {
                    mFilterFrament = new FilterFrament();
                    mFilterFrament.setFilterChangerListener(this);
                }
                // Replaces whatever fragment sits in the container and records the transaction on
                // the back stack under the fragment class's simple name.
                mSupportFragmentManager.beginTransaction().
                        setCustomAnimations(R.anim.pop_in, R.anim.frament_left_out).
                        replace(R.id.fl_popuwindowContanier, mFilterFrament, FilterFrament.class.getSimpleName()).
                        addToBackStack(FilterFrament.class.getSimpleName()).
                        commit();
                break;
            case R.id.btn_CameraSetting:
                setContentView(view);
                setWidth(activity.getResources().getDisplayMetrics().widthPixels);
                setHeight(activity.getResources().getDisplayMetrics().heightPixels/3);
                if (mMCameraSettingFrament == null) {
                    mMCameraSettingFrament = new CameraSettingFrament();
                }
                mSupportFragmentManager.beginTransaction().
                        setCustomAnimations(R.anim.pop_in, R.anim.frament_left_out).
                        replace(R.id.fl_popuwindowContanier, mMCameraSettingFrament, CameraSettingFrament.class.getSimpleName()).
                        addToBackStack(CameraSettingFrament.class.getSimpleName()).
                        commit();
                break;
            case R.id.btn_DevideSetting:
                setContentView(view);
                setWidth(activity.getResources().getDisplayMetrics().widthPixels);
                setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                if (mDeviceSettingFrament == null) {
                    mDeviceSettingFrament = new DeviceSettingFrament();
                }
                mSupportFragmentManager.beginTransaction().
                        setCustomAnimations(R.anim.pop_in, R.anim.frament_left_out).
                        replace(R.id.fl_popuwindowContanier, mDeviceSettingFrament, DeviceSettingFrament.class.getSimpleName()).
                        addToBackStack(DeviceSettingFrament.class.getSimpleName()).
                        commit();
                break;
        }
        // A background drawable is set together with focus and outside touch, so touches outside
        // the window can dismiss it. The listener registered next reports each dismissal.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
    }

    public void showpopuWindow() {
        // Does not show the window itself. The host decides where and how, keyed by the stored
        // button id.
        mPopuDisplayPosition.showPopupWindow(mViewID);
    }

    /**
     * Callbacks the host implements: positioning and showing the window, reacting to its
     * dismissal, and receiving the chosen filter index.
     */
    public interface PopuDisplayPosition {
        void showPopupWindow(int viewId);

        void dismisspopuwindow(int viewId);

        void onFilterChange(int index);
    }

    public void setPopuDisplayPosition(PopuDisplayPosition popuDisplayPosition) {
        mPopuDisplayPosition = popuDisplayPosition;
    }

    @Override
    public void onDismiss() {
        // Relays the dismissal with the button id so the host can react to the popup closing.
        mPopuDisplayPosition.dismisspopuwindow(mViewID);
    }

    @Override
    public void onFilterChange(int filter) {
        // Forwards the filter index from FilterFrament to the host unchanged.
        mPopuDisplayPosition.onFilterChange(filter);
    }
}
