/*
 * Base for show animations: a subclass fills animatorSet in setAnimation, and start resets the
 * view's transform, builds a fresh set, applies duration and plays it.
 */
package com.jalvera.siruiswift.dialog;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框显示动画的基类: 子类在 setAnimation 里往 animatorSet 放动画, start 时在视图上播放
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);

    public void start(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        // Resets alpha, scale, translation and rotation so leftovers from an earlier run don't
        // shift the start state.
        view.setRotation(0);
        // A new set per start keeps animators from earlier runs from piling up.
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
