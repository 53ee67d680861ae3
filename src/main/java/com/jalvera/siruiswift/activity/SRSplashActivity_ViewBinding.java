/*
 * Binds and releases the eight views of SRSplashActivity for ButterKnife. The constructor looks
 * each id up in the inflated layout and writes the view straight into the activity's
 * package-visible fields. unbind sets those fields back to null.
 */
package com.jalvera.siruiswift.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class SRSplashActivity_ViewBinding<T extends SRSplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SRSplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing from the layout or
    // belongs to another view type, so a layout change that drops one of these ids breaks binding
    // at startup.
    target.mRbtnDevice = Utils.findRequiredViewAsType(source, R.id.rbtn_device, "field 'mRbtnDevice'", RadioButton.class);
    target.mRbtnGallery = Utils.findRequiredViewAsType(source, R.id.rbtn_Gallery, "field 'mRbtnGallery'", RadioButton.class);
    target.mRbtnNews = Utils.findRequiredViewAsType(source, R.id.rbtn_news, "field 'mRbtnNews'", RadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mRlRootsplash = Utils.findRequiredViewAsType(source, R.id.rl_rootsplash, "field 'mRlRootsplash'", RelativeLayout.class);
    target.mIvSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", ImageView.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, the binding is single-use: a second unbind call lands
    // here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRbtnDevice = null;
    target.mRbtnGallery = null;
    target.mRbtnNews = null;
    target.mRadioGroup = null;
    target.mFlContent = null;
    target.mRlRootsplash = null;
    target.mIvSplash = null;
    target.mRlContent = null;

    this.target = null;
  }
}
