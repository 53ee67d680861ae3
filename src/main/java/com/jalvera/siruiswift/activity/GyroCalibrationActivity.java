/*
 * Walks the user through gyroscope calibration of the connected Bluetooth device, using the
 * current node of the NodeProgressView as the only record of which step is on screen. At node 0 a
 * click on the adjust button reveals the step 2 instructions and a device-specific animated image,
 * then moves to node 1. At node 1 a click moves to node 2, shows a loading dialog and sends the
 * enter-calibration order over Bluetooth. A reply whose hex form starts with "ff17" reaches
 * onBleEvent on the main thread, closes the dialog and moves to node 3, where the next click
 * finishes the activity. EventBus registration in onCreate and unregistration in onDestroy mark
 * the window in which replies can arrive.
 */
package com.jalvera.siruiswift.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.DisplayUtils;
import com.jalvera.siruiswift.view.LoadingDialog;
import com.jalvera.siruiswift.view.NodeProgressView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GyroCalibrationActivity extends AppCompatActivity {

    @BindView(R.id.iv_goback)
    ImageView mIvGoback;
    @BindView(R.id.title_des)
    TextView mTitleDes;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.tv_Stepdescription)
    TextView mTvStepdescription;
    @BindView(R.id.iv_step2image)
    ImageView mIvStep2image;
    @BindView(R.id.rl_stepdescription)
    RelativeLayout mRlStepdescription;
    @BindView(R.id.btn_adjust)
    Button mBtnAdjust;
    @BindView(R.id.tv_Step2description)
    TextView mTvStep2description;
    @BindView(R.id.tv_Step2reddescription)
    TextView mTvStep2reddescription;
    @BindView(R.id.node_progress)
    NodeProgressView mNodeProgress;
    @BindView(R.id.iv_step4image)
    ImageView mIvStep4image;
    @BindView(R.id.tv_Step4reddescription)
    TextView mTvStep4reddescription;
    private boolean isFrist = true;
    /**
     * Created only at node 1, so it stays null until then; the null checks in onBleEvent and
     * onDestroy depend on this.
     */
    private LoadingDialog mLoadingDialog;
    private int mHeightPixels;
    private int mWidthPixels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gyrocalibration);
        // Binding must follow setContentView so the views already exist; before it every @BindView
        // field is null.
        ButterKnife.bind(this);
        mHeightPixels = getResources().getDisplayMetrics().heightPixels;
        mWidthPixels = getResources().getDisplayMetrics().widthPixels;
        // Registering lets onBleEvent receive byte[] posts; onDestroy undoes it.
        EventBusManger.registerEventBus(this);
    }


    @OnClick({R.id.iv_goback, R.id.btn_adjust})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_goback:
                //退出当前
                finish();
                // finish() does not end this method, so the command is still written after the
                // activity is told to close.
                BleManger.getBleManger().sendToBle(new byte[]{(byte) 0xFF, 0x14, 00, 0x14, 0x28});
                break;
            case R.id.btn_adjust:
                if (mNodeProgress.getCurentNode()==0){
                    isFrist = false;
                    mBtnAdjust.setText(R.string.text_startadjust);
                    mTvStep2description.setVisibility(View.VISIBLE);
                    mTvStep2reddescription.setVisibility(View.VISIBLE);
                    mTvStepdescription.setVisibility(View.GONE);
                    mIvStep2image.setVisibility(View.VISIBLE);
                    // The image is decoded at 320 by 168 dp converted to pixels, and only the disk
                    // cache is used for it.
                    RequestOptions options = new RequestOptions()
                            .override(DisplayUtils.dip2px(this, 320), DisplayUtils.dip2px(this, 168))
                            .fitCenter()
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    // The GIF chosen depends on the connected device name.
                    showGyrcallPic(options,BleManger.BLE_DeviceName);
                    mNodeProgress.setCurentNode(1);
                    mNodeProgress.reDraw();
                }else if(mNodeProgress.getCurentNode()==1){
                    mNodeProgress.setCurentNode(2);
                    mNodeProgress.reDraw();
                    // At node 1 the button stays visible while the dialog opens, so each click
                    // here builds and shows a fresh dialog.
                    mLoadingDialog = new LoadingDialog(this);
                    mLoadingDialog.init();
                    mLoadingDialog.setMessage(getString(R.string.message_adjusting));
                    mLoadingDialog.show();
                    Window dialogWindow = mLoadingDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // The dialog is square at half the screen width; on a 1080 px wide screen this
                    // gives 540 by 540 px.
                    lp.width = mWidthPixels/2;//定义宽度
                    lp.height = mWidthPixels/2;//定义高度
                    lp.gravity = Gravity.CENTER;
                    dialogWindow.setAttributes(lp);
                    mIvStep2image.setVisibility(View.INVISIBLE);
                    mTvStep2description.setVisibility(View.INVISIBLE);
                    mTvStep2reddescription.setVisibility(View.INVISIBLE);
                    // Hiding the button means there is no click to handle at node 2 until
                    // onBleEvent shows it again.
                    mBtnAdjust.setVisibility(View.INVISIBLE);
                    // The device's reply is handled asynchronously in onBleEvent.
                    BleManger.getBleManger().sendEnterAdjustGyroscopeOrder();
                }else if(mNodeProgress.getCurentNode()==3){
                    //退出当前
                    finish();
                }

                break;
        }
    }

    /**
     * Names outside the two pairs load nothing, which leaves the image view empty.
     */
    private void showGyrcallPic(RequestOptions options ,String BLE_DeviceName) {
        if ("JalveRa Swift M1".equals(BLE_DeviceName) || "Swift M1 Plus".equals(BLE_DeviceName)) {
            Glide.with(this)
                    .load(R.drawable.gif_gyro)
                    .apply(options)
                    .into(mIvStep2image);

        } else if ("JalveRa Swift P1".equals(BleManger.BLE_DeviceName) || "Swift P1 Plus".equals(BLE_DeviceName)) {
            Glide.with(this)
                    .load(R.drawable.gif_groyp1)
                    .apply(options)
                    .into(mIvStep2image);

        }
    }

    //接收蓝牙返回的信息回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleEvent(byte[] value) {
        // Any reply whose hex string does not start with this prefix is ignored, so unrelated
        // Bluetooth traffic leaves the screen unchanged.
        if (BleManger.getBleManger().bytesToHexString(value).startsWith("ff17")) {

            // The reply can arrive before node 1, when no dialog exists yet.
            if (mLoadingDialog != null&&mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
            //恢复状态
            mBtnAdjust.setText(getResources().getString(R.string.acceleration_ps2));
            mBtnAdjust.setVisibility(View.VISIBLE);
            mNodeProgress.setCurentNode(3);
            mNodeProgress.reDraw();
            mIvStep4image.setVisibility(View.VISIBLE);
            mTvStep4reddescription.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks into a dead activity, and dismissing a dialog that is
        // still showing avoids leaking its window.
        EventBusManger.unRegisterEventBus(this);
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }
}
