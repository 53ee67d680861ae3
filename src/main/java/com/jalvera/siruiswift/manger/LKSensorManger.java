/*
 * Singleton that listens to the accelerometer and turns the x/y gravity components into an
 * orientation code through LKMath, ignoring readings taken while the device lies nearly flat. When
 * the accepted code changes, it animates the rotation of every registered view, rotates and
 * resizes a single registered popup, and posts the new code with the SENSORCHANGE flag through
 * EventBusManger. The current code is kept in the static mScreenOrientation, which other code can
 * read, and the last finished animation angle is one value shared by all views. registerSensor
 * must be called before any events arrive, and unRegisterSensor stops them.
 */
package com.jalvera.siruiswift.manger;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LKMath;
import com.jalvera.siruiswift.utils.LogUtils;

import java.util.ArrayList;

public class LKSensorManger  implements SensorEventListener {

    private static LKSensorManger mInstance;
    private SensorManager mSensorManager;
    private final Context mContext;
    private final int mHeightPixels;
    private final int mWidthPixels;
    private float mCurrtViewAngle;
    private String TAG = "LKSensorManger";

    private LKSensorManger(Activity pLK_baseActivity) {
        this.mContext = pLK_baseActivity.getApplicationContext();
        // Screen size is taken from the application context's display metrics once; later
        // rotations of the device do not refresh these two values.
        mHeightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        mWidthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Only the first caller's application context is kept, for the whole life of the instance;
     * later calls with another Activity get the same instance. The screen size is also read only
     * once, at construction.
     */
    public static LKSensorManger getInstance(Activity pLK_baseActivity) {
        if (mInstance == null) {
            synchronized (LKSensorManger.class) {
                if (mInstance == null) {
                    mInstance = new LKSensorManger(pLK_baseActivity);
                }
            }
        }
        return mInstance;
    }

    private final ArrayList<View> mChangeView = new ArrayList<>();
    private final ArrayList<PopupWindow> mPopupWindows = new ArrayList<PopupWindow>();

    public static final int ScreenOrientation_0 = 2; //正常
    public static final int ScreenOrientation4_90 = 4; //向右偏,右边放下来
    public static final int ScreenOrientation_90 = 0; //向左偏,左边放下来
    /**
     * Static, so it is readable without the instance; it starts at the upright code 2.
     */
    public static int mScreenOrientation = ScreenOrientation_0;


    // 开启监听事件
    public void registerSensor() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // 获取Sensor对象的方法之一，传入的是directType->加速器
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                , SensorManager.SENSOR_DELAY_GAME);
    }

    public void unRegisterSensor() {
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // 获取x、y、z三个方向的重力加速度
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float angle = LKMath.getAngle(x, y);
        int orientationByAcc = LKMath.getOrientation(angle);
        // Gravity is about 9.8 m/s², so with |z| at 8 or more most of it points through the screen
        // and the x/y angle is unreliable; for example, a phone lying on a table with z = 9.5
        // returns here and keeps its orientation.
        if (z >= 8 || z <= -8) {
            return;
        }
        // Odd codes 1, 3, 5 and 7 are rejected, so only even codes (0, 2, 4 and 6) can change
        // state, and only when they differ from the stored code.
        if (orientationByAcc != mScreenOrientation && orientationByAcc != 1 && orientationByAcc != 3 && orientationByAcc != 5
                && orientationByAcc != 7) {
            mScreenOrientation = orientationByAcc;
            changeOrientation(orientationByAcc);
            changePopuWindowOrientation(orientationByAcc);
            // Uses the Integer overload, so subscribers get an EventBusMessage<Integer> with the
            // new code as payload.
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.SENSORCHANGE, orientationByAcc);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void changePopuWindowOrientation(int pOrientationByAcc) {
        if (mPopupWindows == null) return;
        // Acts only when exactly one popup is registered; with none or several, no popup is
        // rotated.
        if (mPopupWindows.size() != 1) return;
        PopupWindow popupWindow = mPopupWindows.get(0);
        int width = popupWindow.getContentView().getWidth();
        int height = popupWindow.getContentView().getHeight();

        if (popupWindow == null) return;
        View contentView = popupWindow.getContentView();
        switch (pOrientationByAcc) {
            case ScreenOrientation_90:
                contentView.setRotation(90);
                // Sideways codes use a width-by-width square so the rotated content fits; upright
                // uses full width and a third of the height, for example 1080 by 780 on a
                // 1080x2340 screen. Code 6 matches no case and leaves the popup unchanged.
                popupWindow.update(mWidthPixels, mWidthPixels);
                break;
            case ScreenOrientation_0:
                contentView.setRotation(0);
                popupWindow.update(mWidthPixels, mHeightPixels / 3);
                break;
            case ScreenOrientation4_90:
                contentView.setRotation(-90);
                popupWindow.update(mWidthPixels, mWidthPixels);
                break;
        }
    }


    /**
     * Maps each code to a target rotation: 0 to 90, 2 to 0, 4 to -90 and 6 to 180; any other code
     * only updates the stored orientation and logs it.
     */
    public void changeOrientation(int pOrientationByAcc) {
        mScreenOrientation = pOrientationByAcc;
        LogUtils.i(TAG, "当前的方向是:===" + mScreenOrientation);
        switch (mScreenOrientation) {
            case ScreenOrientation_90:
                // 竖右
                for (View iv : mChangeView)
                    startImageViewAnimator(iv, 90);
                break;
            case ScreenOrientation_0:
                // 横屏状态
                for (View iv : mChangeView) {
                    startImageViewAnimator(iv, 0);
                }
                break;
            case ScreenOrientation4_90:
                // 竖左
                for (View iv : mChangeView)
                    startImageViewAnimator(iv, -90);
                break;
            case 6:
                // 反向的 横状态
                for (View iv : mChangeView) {
                    startImageViewAnimator(iv, 180);
                }
                break;
        }
    }


    /**
     * 操作移动的动画
     *
     * @param pImageView
     * @param pTargetRotation
     */
    public void startImageViewAnimator(View pImageView, float pTargetRotation) {
        if (pImageView != null) {
            Log.i(TAG, "startImageViewAnimator: mCurrtViewAngle==--===" + mCurrtViewAngle);
            // The start angle is the shared mCurrtViewAngle, not each view's own rotation; for
            // example, after a finished turn to 90, the next change animates every view from 90 to
            // its target. A change that arrives mid-animation still starts from the last finished
            // angle.
            ObjectAnimator animator = ObjectAnimator.ofFloat(pImageView, "rotation", mCurrtViewAngle, pTargetRotation);
            animator.setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Records the rotation of whichever view finished last as the start angle for
                    // the next change.
                    mCurrtViewAngle = pImageView.getRotation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    public void putChangedregssView(View pView) {
        // 去掉重复登记的和之前页面(已关闭)的控件
        for (int i = mChangeView.size() - 1; i >= 0; i--) {
            // Removes an earlier entry for the same view and any view whose context differs from
            // the new one, so the list keeps only views from the newest view's screen; for
            // example, registering a view from a new Activity drops all views of the previous
            // Activity.
            if (mChangeView.get(i) == pView || mChangeView.get(i).getContext() != pView.getContext()) {
                mChangeView.remove(i);
            }
        }
        mChangeView.add(pView);
    }

    public void putChangedregssView(PopupWindow pView) {
        // No duplicate check; a popup added twice counts as two entries, and removePopuwindow
        // removes only its first occurrence.
        mPopupWindows.add(pView);
    }

    public void removePopuwindow(PopupWindow popuwindow) {
        mPopupWindows.remove(popuwindow);
    }

    /**
     * Applies the stored orientation at once, for example when a popup is first shown, without
     * animation or resizing; codes other than 0, 2 and 4 leave the rotation as it is.
     */
    public void changePopuWindowRotation(PopupWindow pPopupWindow) {
        if (mScreenOrientation == ScreenOrientation_0) {
            pPopupWindow.getContentView().setRotation(0);
        } else if (mScreenOrientation == ScreenOrientation4_90) {
            pPopupWindow.getContentView().setRotation(-90);
        } else if (mScreenOrientation == ScreenOrientation_90) {
            pPopupWindow.getContentView().setRotation(90);
        }
    }

    /**
     * Reads the configured orientation, not the sensor, and returns false for portrait and for any
     * other value such as undefined.
     */
    public static boolean isLandscape(Context mContext) {
        Configuration mConfiguration = mContext.getResources().getConfiguration();//获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            return true;

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            return false;
        }
        return false;
    }

}
