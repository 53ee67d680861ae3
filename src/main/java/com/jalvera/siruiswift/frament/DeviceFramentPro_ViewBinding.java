/*
 * Attaches the views of the DeviceFramentPro layout to the fragment's fields and routes taps on
 * three of them to the fragment's onViewClicked, then undoes both in unbind. The constructor looks
 * up each view by id under the given source view and throws if a view is missing or of the wrong
 * class. The three clickable views are also kept in private fields so unbind can detach their
 * listeners after the target's fields are nulled. Call unbind at most once: it clears target at
 * the end, so a second call throws.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.m2.ViewPagerIndicator;

public class DeviceFramentPro_ViewBinding<T extends DeviceFramentPro> implements Unbinder {
  protected T target;

  /**
   * This and the next two fields keep the clickable views (enter-camera button, tutorial text, apk
   * image) only so unbind can remove their listeners once the fragment no longer points at them.
   */
  private View view2131230786;

  private View view2131231214;

  private View view2131230893;

  @UiThread
  public DeviceFramentPro_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mVpHolder = Utils.findRequiredViewAsType(source, R.id.vp_holder, "field 'mVpHolder'", ViewPager.class);
    target.mIndicatorLine = Utils.findRequiredViewAsType(source, R.id.indicator_line, "field 'mIndicatorLine'", ViewPagerIndicator.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRlDevicetitle = Utils.findRequiredViewAsType(source, R.id.rl_devicetitle, "field 'mRlDevicetitle'", RelativeLayout.class);
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    // The view is fetched untyped and then cast, so one instance serves both the typed field and
    // the listener; the message names the field and the method, so a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.btn_enterCamera, "field 'mBtnEnterCamera' and method 'onViewClicked'");
    target.mBtnEnterCamera = Utils.castView(view, R.id.btn_enterCamera, "field 'mBtnEnterCamera'", Button.class);
    view2131230786 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views call the same onViewClicked, so the fragment must tell them
        // apart by v's id.
        target.onViewClicked(v);
      }
    });
    target.mRlDevicecontent = Utils.findRequiredViewAsType(source, R.id.rl_devicecontent, "field 'mRlDevicecontent'", RelativeLayout.class);
    target.mTvDevieceName = Utils.findRequiredViewAsType(source, R.id.tv_devieceName, "field 'mTvDevieceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_use_tutorial, "field 'mTvUseTutorial' and method 'onViewClicked'");
    target.mTvUseTutorial = Utils.castView(view, R.id.tv_use_tutorial, "field 'mTvUseTutorial'", TextView.class);
    view2131231214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRlDevicebottom = Utils.findRequiredViewAsType(source, R.id.rl_devicebottom, "field 'mRlDevicebottom'", RelativeLayout.class);
    target.mRlDevice2Root = Utils.findRequiredViewAsType(source, R.id.rl_Device2Root, "field 'mRlDevice2Root'", RelativeLayout.class);
    target.mRlBlehalftransparent = Utils.findRequiredViewAsType(source, R.id.rl_blehalftransparent, "field 'mRlBlehalftransparent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_apk, "field 'mIvApk' and method 'onViewClicked'");
    target.mIvApk = Utils.castView(view, R.id.iv_apk, "field 'mIvApk'", ImageView.class);
    view2131230893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; throwing here makes a repeat call fail at once
    // instead of calling setOnClickListener on the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpHolder = null;
    target.mIndicatorLine = null;
    target.mTvTitle = null;
    target.mRlDevicetitle = null;
    target.mLine = null;
    target.mBtnEnterCamera = null;
    target.mRlDevicecontent = null;
    target.mTvDevieceName = null;
    target.mTvUseTutorial = null;
    target.mRlDevicebottom = null;
    target.mRlDevice2Root = null;
    target.mRlBlehalftransparent = null;
    target.mIvApk = null;

    // Each anonymous listener captures target, so clearing it stops the views from keeping the
    // fragment reachable after unbind.
    view2131230786.setOnClickListener(null);
    view2131230786 = null;
    view2131231214.setOnClickListener(null);
    view2131231214 = null;
    view2131230893.setOnClickListener(null);
    view2131230893 = null;

    // Clearing target last is what makes a second unbind reach the exception above.
    this.target = null;
  }
}
