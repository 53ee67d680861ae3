/*
 * Modal loading dialog that shows a rotating image and an optional message. init builds the view
 * from the loading_dialog layout and loads the rotation animation. onStart runs the animation each
 * time the dialog appears, and onStop clears it. init must run before the dialog is shown, because
 * onStop uses the image view without a null check.
 */
package com.jalvera.siruiswift.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.utils.LogUtils;

public class LoadingDialog extends AlertDialog {

    private ImageView mIvloading;
    private Animation mAnimation;
    private Context mContext;
    private TextView mTvloading;

    public LoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called before show(): setView only applies if it runs before the dialog is created.
     */
    public void init() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null, false);
        mIvloading = inflate.findViewById(R.id.iv_loading);
        mTvloading = inflate.findViewById(R.id.tv_load_dialog);
        setView(inflate);
        // The back key cancels the dialog, but touching outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotate);
        // setFillAfter keeps the last rotated frame instead of snapping back when the animation
        // ends.
        mAnimation.setFillAfter(true);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before init, mTvloading is null, so the message is silently dropped rather than saved
        // for later.
        if (mTvloading != null) {
            LogUtils.i("setMessage","当前打印的数字是=="+message);
            mTvloading.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard skips the animation when init was never called.
        if (mAnimation != null) {
            mIvloading.startAnimation(mAnimation);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIvloading.clearAnimation();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
