/*
 * Shows a firmware-update popup for the Bluetooth device and starts the update task from its
 * confirm button. initpopu must run first to build and show the popup; onClick then routes the
 * three buttons, and dismiss() cancels any started task and closes the popup. The static flag
 * Constants.isBLEUpdataNow is shared state: it blocks a second start and keeps the cancel button
 * from closing the popup while an update runs, and within this class only dismiss() clears it.
 */
package com.jalvera.siruiswift.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.task.BluetoothVersionUpDataTask;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.SeekBarText;

public class UpDataBLEVersionPop implements View.OnClickListener{
    private PopupWindow mPopupWindow;
    private TextView mTv_upDataDes;
    public Button mCommot_ok;
    private Button mCancel_no, mCommot_offLine_ok;
    private AlertDialog selectDevicedialog;
    public Activity mContext;
    public SeekBarText mSbtFirwareUpdata;
    public LinearLayout mLlBottomButtonsLayout;
    /*固件升级Task*/
    private BluetoothVersionUpDataTask mFirmwareUpDataTask;

    /**
     * Inflates the layout, wires the buttons to this listener, then sizes, shows and finally
     * rotates the popup; anchorView only supplies the window for showAtLocation, and the popup is
     * centered in it.
     */
    public void initpopu(final Activity mContext, String des, View anchorView) {
        this.mContext = mContext;
        mPopupWindow = new PopupWindow(this.mContext);
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.activity_custom_version_dialog_two, null);
        mTv_upDataDes = contentView.findViewById(R.id.tv_msg);
        mCommot_ok = contentView.findViewById(R.id.versionchecklib_version_dialog_commit);
        mCancel_no = contentView.findViewById(R.id.versionchecklib_version_dialog_cancel);
        mCommot_offLine_ok = contentView.findViewById(R.id.versionchecklib_version_dialog_offlinecommit);
        mSbtFirwareUpdata = contentView.findViewById(R.id.sbt_ble_firware_updata);
        mLlBottomButtonsLayout = contentView.findViewById(R.id.ll_bottom_buttons_layout);
        mTv_upDataDes.setText(des);
        mCommot_ok.setOnClickListener(this);
        mCancel_no.setOnClickListener(this);
        mCommot_offLine_ok.setOnClickListener(this);
        mSbtFirwareUpdata.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拦截触摸，禁止拖动进度条
                return true;
            }
        });
        mPopupWindow.setContentView(contentView);
        // With neither focus nor outside touches, taps beyond the popup do not dismiss it, so it
        // closes only through the cancel button or dismiss().
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        // Both sides use the screen width less 100 px, giving a square: on a 1080 px wide screen
        // that is 980 by 980, which also keeps the content inside its bounds when it is rotated 90
        // degrees.
        mPopupWindow.setWidth(this.mContext.getResources().getDisplayMetrics().widthPixels - 100);
        mPopupWindow.setHeight(this.mContext.getResources().getDisplayMetrics().widthPixels - 100);
        // The entry animation depends on the static orientation value held by LKSensorManger, read
        // here before showing.
        if (LKSensorManger.mScreenOrientation == Surface.ROTATION_0) {
            mPopupWindow.setAnimationStyle(R.style.pop_left_animation);//设置动画(弹入动画)
        } else {
            mPopupWindow.setAnimationStyle(R.style.pop_Splash_animation);//设置动画(弹入动画)
        }
        mPopupWindow.setBackgroundDrawable(mContext.getDrawable(R.drawable.bg_dialog_updatafir));//设置PopupWindow的背景
        mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        // This repeats the check above. The rotation is applied after
        // showAtLocation, once the content view is attached.
        if (LKSensorManger.mScreenOrientation == Surface.ROTATION_0) {
            mPopupWindow.getContentView().setRotation(90);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.versionchecklib_version_dialog_cancel:
                // While an update runs, the popup stays open and a toast explains why.
                if (!Constants.isBLEUpdataNow) {
                    mPopupWindow.dismiss();
                } else {
                    ToastUtils.showShortToast(R.string.isfireUpdataNow);
                }
                break;
            case R.id.versionchecklib_version_dialog_commit:
                //升级固件
                if (!BleManger.getBleManger().mBleConnect_State) {
                    // Without a Bluetooth connection the click only shows a toast and returns,
                    // leaving the flag untouched.
                    ToastUtils.showShortToast(R.string.conenct_ble);
                    return;
                }
                if (!Constants.isBLEUpdataNow) {
                    if (mCommot_ok != null) {
                        mCommot_ok.setText(mContext.getString(R.string.Text_DownLoadfirmware));
                    }
                    // Kept in a field so dismiss() can cancel it.
                    mFirmwareUpDataTask = new BluetoothVersionUpDataTask();
                    mFirmwareUpDataTask.execute();
                    // Raised right after starting, so a second tap on confirm only shows a toast.
                    Constants.isBLEUpdataNow = true;
                } else {
                    ToastUtils.showShortToast(R.string.isfireUpdataNow);

                }
                break;
            case R.id.versionchecklib_version_dialog_offlinecommit:
                ToastUtils.showShortToast(R.string.Toast_unline);
                break;
            default:
                break;
        }
    }

    //弹框销毁
    public void dismiss() {
        if (mPopupWindow != null) {
            // cancel(true) also asks to interrupt work that is already running.
            if (mFirmwareUpDataTask != null) {
                mFirmwareUpDataTask.cancel(true);
            }
            // Cleared here so that a later popup can start a new update.
            Constants.isBLEUpdataNow = false;
            mPopupWindow.dismiss();
        }
    }
}
