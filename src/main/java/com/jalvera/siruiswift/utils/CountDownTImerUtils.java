/*
 * Counts down in a TextView, showing the whole seconds left, then calls the subclass's
 * onCounDownTimeFinsh. Both views are weakly held, so the timer does not keep them alive and
 * cancels itself once the text view is gone.
 */
package com.jalvera.siruiswift.utils;

import android.opengl.GLSurfaceView;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 类描述：倒计时的类
 */
public abstract class CountDownTImerUtils extends CountDownTimer {
    private static final String TAG = CountDownTImerUtils.class.getSimpleName();
    /**
     * 当操作控件的时候最好使用弱引用
     */
    private WeakReference<TextView> mTextView;
    private WeakReference<GLSurfaceView> mSRCameraWeakReference;

    public CountDownTImerUtils(TextView textView, GLSurfaceView srCamera, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = new WeakReference<>(textView);
        mSRCameraWeakReference = new WeakReference<>(srCamera);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // cancel() also stops onFinish, so the finish callback is skipped when the view has been
        // collected.
        if (mTextView.get() == null) {
            cancel();
            return;
        }


        //剩余不足1秒时隐藏倒计时文字
        if (millisUntilFinished < 800) {
            mTextView.get().setVisibility(View.GONE);
        } else {
            if (!mTextView.get().isShown()) {
                mTextView.get().setVisibility(View.VISIBLE);
            }
            LogUtils.i(TAG, "millisUntilFinished==" + millisUntilFinished);
            // Whole seconds come from integer division: 2950 ms shows "2", and 800 to 999 ms shows
            // "0".
            mTextView.get().setText((millisUntilFinished / 1000) + "");
        }
    }

    @Override
    public void onFinish() {
        //如果计时器正常结束，则执行此代码
        onCounDownTimeFinsh();
        // The callback has already run at this point, even if the view is gone.
        if (mTextView.get() == null) {
            cancel();
            return;
        }
        mTextView.get().setVisibility(View.GONE);
        if (mSRCameraWeakReference.get() == null) {
            cancel();
            return;
        }
    }

    public abstract void onCounDownTimeFinsh();
}
