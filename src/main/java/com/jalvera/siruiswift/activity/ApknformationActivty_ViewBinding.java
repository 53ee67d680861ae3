/*
 * Wires ApknformationActivty's fields to views in the inflated layout and routes clicks on the
 * back button to onViewClicked. The constructor looks up each id in source and stores the view in
 * the target's field. unbind reverses this by nulling those fields, detaching the click listener
 * and dropping the target, so it can run only once per construction.
 */
package com.jalvera.siruiswift.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class ApknformationActivty_ViewBinding<T extends ApknformationActivty> implements Unbinder {
  protected T target;

  /**
   * Holds the clickable view separately so unbind can still remove its listener after the target's
   * field has been cleared.
   */
  private View view2131230894;

  @UiThread
  public ApknformationActivty_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with an exception naming the field when the id is absent from
    // source, so a layout without iv_apkback cannot be bound.
    view = Utils.findRequiredView(source, R.id.iv_apkback, "field 'mIvApkback' and method 'onViewClicked'");
    target.mIvApkback = Utils.castView(view, R.id.iv_apkback, "field 'mIvApkback'", ImageButton.class);
    view2131230894 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // released, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvCenterTitle = Utils.findRequiredViewAsType(source, R.id.tv_center_title, "field 'mTvCenterTitle'", TextView.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    target.mWebsite = Utils.findRequiredViewAsType(source, R.id.website, "field 'mWebsite'", TextView.class);
    target.mUserAgreement = Utils.findRequiredViewAsType(source, R.id.user_agreement, "field 'mUserAgreement'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of touching views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvApkback = null;
    target.mTvCenterTitle = null;
    target.mRlTitle = null;
    target.mIvLogo = null;
    target.mTvVersion = null;
    target.mTvAppVersion = null;
    target.mWebsite = null;
    target.mUserAgreement = null;

    view2131230894.setOnClickListener(null);
    view2131230894 = null;

    this.target = null;
  }
}
