/*
 * Shows a firmware-update popup and starts a FirmwareUpDataTask from its confirm button, guarded
 * by the static flag Constants.isfirUpdataNow. initFireAlertDialog builds, sizes, shows and then
 * rotates the popup; onClick routes the three buttons; dismiss() closes the popup and clears the
 * flag. While the flag is set, the cancel button will not close the popup and confirm will not
 * start a second task. The task is not kept in a field, so nothing here can cancel it once it has
 * started.
 */
package com.jalvera.siruiswift.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.task.FirmwareUpDataTask;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.SeekBarText;

/*提示消息*/
public class UpDataFireAlertDialog implements View.OnClickListener {
    private PopupWindow mPopupWindow;
    private TextView mTv_upDataDes;
    private Button mCommot_ok, mCancel_no, mCommot_offLine_ok;
    private AlertDialog selectDevicedialog;
    public Activity mContext;
    public SeekBarText mSbtFirwareUpdata;
    public LinearLayout mLlBottomButtonsLayout;

    /**
     * The progress bar is looked up but gets no touch listener here, so it keeps its default touch
     * handling.
     */
    public void initFireAlertDialog(Activity context, String des, View anchorView) {
        this.mContext = context;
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
        mPopupWindow.setContentView(contentView);
        // The popup is neither focusable nor outside-touchable, so taps beyond it leave it open.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        // Width and height are both the screen width less 100 px, a square: a 720 px wide screen
        // gives 620 by 620, so the 90 degree rotation below stays inside it.
        mPopupWindow.setWidth(this.mContext.getResources().getDisplayMetrics().widthPixels - 100);
        mPopupWindow.setHeight(this.mContext.getResources().getDisplayMetrics().widthPixels - 100);
        if (LKSensorManger.mScreenOrientation == Surface.ROTATION_0) {
            mPopupWindow.setAnimationStyle(R.style.pop_left_animation);//设置动画(弹入动画)
        } else {
            mPopupWindow.setAnimationStyle(R.style.pop_Splash_animation);//设置动画(弹入动画)
        }
        mPopupWindow.setBackgroundDrawable(mContext.getDrawable(R.drawable.bg_dialog_updatafir));//设置PopupWindow的背景
        mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        // The rotation is applied to the content view after showing, using the same orientation
        // test that picked the animation.
        if (LKSensorManger.mScreenOrientation == Surface.ROTATION_0) {
            mPopupWindow.getContentView().setRotation(90);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.versionchecklib_version_dialog_cancel:
                // The cancel button refuses to close the popup while the flag says an update is
                // running.
                if (!Constants.isfirUpdataNow) {
                    mPopupWindow.dismiss();
                } else {
                    ToastUtils.showShortToast(R.string.isfireUpdataNow);
                }
                break;
            case R.id.versionchecklib_version_dialog_commit:
                //升级固件
                if (!BleManger.getBleManger().mBleConnect_State) {
                    // With no Bluetooth connection, this shows a toast and returns before the flag
                    // is checked or set.
                    ToastUtils.showShortToast(R.string.conenct_ble);
                    return;
                }
                if (!Constants.isfirUpdataNow) {
                    if (mCommot_ok != null) {
                        mCommot_ok.setText(mContext.getString(R.string.Text_DownLoadfirmware));
                    }
                    (new FirmwareUpDataTask()).execute();
                    // The flag is set after the task starts; the task object itself is not kept,
                    // so dismiss() can only reset this flag.
                    Constants.isfirUpdataNow = true;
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
            mPopupWindow.dismiss();
            // Cleared after closing, letting a later popup start the update again; if the popup
            // was never built, the flag is left as it is.
            Constants.isfirUpdataNow = false;
        }
    }

}
