/*
 * Hosts the main screen, where a three-button radio group swaps a device, a media and a news
 * fragment into the one fl_content frame. onCreate binds views, starts sensor listening, styles
 * the status bar, requests permissions and may hide the news tab; onDestroy stops the sensor
 * listening. Each onResume clears the current Bluetooth name, asks for Bluetooth to be turned on
 * while isChenckBLEState is true, and shows a fresh device fragment. onActivityResult answers that
 * prompt: it starts a scan on success and stops further prompts.
 */
package com.jalvera.siruiswift.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.frament.DeviceFramentPro;
import com.jalvera.siruiswift.frament.MainNewsFragment;
import com.jalvera.siruiswift.frament.MediaFrament;
import com.jalvera.siruiswift.m2.ChangeActionBarUtils;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.PermissionsUtils;
import com.jalvera.siruiswift.utils.SPUtils;

/**
 * 主页
 */
public class SRSplashActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "SRSplashActivity";
    @BindView(R.id.rbtn_device)
    RadioButton mRbtnDevice;
    @BindView(R.id.rbtn_Gallery)
    RadioButton mRbtnGallery;
    @BindView(R.id.rbtn_news)
    RadioButton mRbtnNews;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.rl_rootsplash)
    RelativeLayout mRlRootsplash;
    @BindView(R.id.iv_splash)
    ImageView mIvSplash;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;

    /**
     * Requested in one batch from onCreate with request code 0.
     */
    public String[] mPermission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE};


    private DeviceFramentPro mDeviceFrament;
    private MediaFrament mMediaFrament;
    private MainNewsFragment mNewsFrament;
    /**
     * Matched in onActivityResult to recognise the answer to the Bluetooth enable prompt.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Starts true so the first resume may prompt; once the prompt answers it becomes false, and
     * later resumes of this instance skip the check even if Bluetooth is off again.
     */
    private boolean isChenckBLEState = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // 注册传感器监听
        LKSensorManger.getInstance(this).registerSensor();
        //设置状态栏颜色
        ChangeActionBarUtils.setStatusBarColor(this, R.color.ColorTitleBar);
        //设置状态栏字体样式
        ChangeActionBarUtils.setAndroidNativeLightStatusBar(this, true);
        //初始化权限
        PermissionsUtils.requstPermissions(this, mPermission, 0);

        // When the app's "channel" meta-data equals this value the news tab is removed, leaving
        // only the device and media tabs.
        if ("yingyongbao".equals(FileUtls.getAppMetaData(this, "channel"))) {
            mRbtnNews.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        BleManger.getBleManger().mCurrentBleName = "";
        SPUtils.setSpName("");
        if (isChenckBLEState) {
            //检测蓝牙是否开启
            if (!BleManger.getBleManger().isBluetoothOpened()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }

        }

        // The listener is attached before the device button is checked below, so that setChecked
        // call also goes through onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);

        //加载deviceFrament
        mDeviceFrament = new DeviceFramentPro();
        // A new device fragment replaces whatever tab was showing, so coming back to this activity
        // always lands on the device view.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mDeviceFrament, DeviceFramentPro.class.getSimpleName()).commit();

        // Example: if the user left on the media tab, the group still marks it checked; checking
        // the device button fires onCheckedChanged, which commits the same device fragment again
        // and keeps the highlight in step with the content.
        if (mRadioGroup.getCheckedRadioButtonId() != mRbtnDevice.getId()) {
            mRbtnDevice.setChecked(true);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销传感器监听
        LKSensorManger.getInstance(this).unRegisterSensor();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Media and news fragments are built on first selection and reused afterwards; the device
        // fragment is whichever one onResume last created.
        switch (checkedId) {
            case R.id.rbtn_device://设备
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mDeviceFrament, DeviceFramentPro.class.getSimpleName()).commit();
                break;
            case R.id.rbtn_Gallery://媒体库
                if (mMediaFrament == null) {
                    mMediaFrament = new MediaFrament();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mMediaFrament, MediaFrament.class.getSimpleName()).commit();
                break;
            case R.id.rbtn_news://新闻
                if (mNewsFrament == null) {
                    mNewsFrament = new MainNewsFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mNewsFrament, MainNewsFragment.class.getSimpleName()).commit();
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {

            LogUtils.i("aaaaaaaaaaa", "resultCode==" + resultCode);//resultCode==-1 是开启　0是没开启


            // A scan starts only when the user agreed; a refusal just ends the prompting.
            if (resultCode == RESULT_OK) {
                BleManger.getBleManger().startScan();
            }

            // Set for both answers because onResume runs again right after this result, and it
            // would otherwise reopen the prompt in a loop.
            isChenckBLEState = false;

        }
    }
}
