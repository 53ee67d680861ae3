/*
 * Host screen that loads the native libraries, keeps the display on and puts SRMainFrament into
 * the base container. It owns an SRPopupWindow and redirects lookups of the popup container id to
 * that window's content view. It feeds unhandled touches to a GestureDetector backed by an
 * OwnGestureListener and swallows both volume keys. It listens on the event bus and closes on a
 * disconnect flag; on destroy it undoes its registrations, calls BleManger's disconnectBle and
 * releases the camera engine.
 */
package com.jalvera.siruiswift.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.frament.SRMainFrament;
import com.jalvera.siruiswift.m1.listener.OwnGestureListener;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.receiver.HomeKeyReceiver;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.view.SRPopupWindow;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SRCameraHomeActivity extends FragmentActivity implements CancelAdapt {

    static {
        // Runs once when the class is loaded, before any instance exists; a library that cannot be
        // loaded throws UnsatisfiedLinkError and the class becomes unusable.
        System.loadLibrary("YYTraking-lib");
        System.loadLibrary("stitcher");
        System.loadLibrary("restreaming");
        System.loadLibrary("resrtmp");
        Log.i("OpenCV", "OpenCV loaded successfully");
    }

    public SRMainFrament mSrMainFrament;
    @BindView(R.id.basecontainer)
    RelativeLayout mBasecontainer;
    private HomeKeyReceiver mHomeKeyReceiver;

    private SRPopupWindow mSrPopupWindow ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srsplash_home);
        // With the window background cleared, the layout alone draws the screen.
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
        /**
         * keep screen bright
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created in onCreate so getSrPopupWindow and the findViewById redirect have a window from
        // then on.
        mSrPopupWindow=new SRPopupWindow();
        mSrMainFrament = new SRMainFrament();
        // commit() only schedules the transaction, so the fragment's views don't exist yet when it
        // returns; the fragment is tagged with its class's simple name.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.basecontainer,
                        mSrMainFrament, SRMainFrament.class.getSimpleName()
                ).
                commit();

        ownGestureListener = new OwnGestureListener();

        gestureDetector = new GestureDetector(this, ownGestureListener);

        EventBusManger.registerEventBus(this);

        //关闭home键弹框
        mHomeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, such as on a
        // home key press; onDestroy unregisters the receiver.
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public SRPopupWindow getSrPopupWindow(){
        return mSrPopupWindow;
    }

    /**
     * Only the popup container id is redirected, and only while the popup exists; that id resolves
     * inside the popup's content view, so the activity's findViewById returns the popup's view.
     * Every other id uses the normal lookup.
     */
    @Override
    public <T extends View> T findViewById(int id) {

        if (id== R.id.fl_popuwindowContanier&&mSrPopupWindow!=null){
            return (T) mSrPopupWindow.getContentView().findViewById(id);
        }
        return super.findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusManger.unRegisterEventBus(this);
        // Leaving this screen always drops the Bluetooth connection through BleManger.
        BleManger.getBleManger().disconnectBle();

        /**
         * cancel keep screen bright
         */
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mHomeKeyReceiver);

        CameraEngine.releaseCamera();
    }

    private OwnGestureListener ownGestureListener;
    private GestureDetector gestureDetector;

    /**
     * Gets touches that no child view consumed and returns whatever the gesture detector reports.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return  gestureDetector.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage eventBusMessage) {

        // The disconnect flag closes this screen.
        if (eventBusMessage.getFlag() == Constants.EventBusFlag.FLAG_STATUS_DISCONNECTED)
            finish();
    }

    /**
     * Returning true for either volume key consumes it, so the default key handling does not run
     * and the volume stays the same; other keys go to the normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.e("LogUtils", "音量减");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.e("LogUtils", "音量加");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Consumes the key-up of both volume keys for the same reason as onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.e("LogUtils", "音量减，无声");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.e("LogUtils", "音量加，无声");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
