/*
 * Connects the calibration activity's fields to the views in its layout and routes clicks on the
 * back icon and the adjust button to onViewClicked. Every lookup is required, so a missing view or
 * a view of the wrong type fails with a message that names the field. The two clickable views are
 * kept so that unbind can detach their listeners and then null every field, leaving the activity
 * holding no view references.
 */
package com.jalvera.siruiswift.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.view.NodeProgressView;

public class GyroCalibrationActivity_ViewBinding<T extends GyroCalibrationActivity> implements Unbinder {
  /**
   * Held until unbind; its null state doubles as the already-unbound marker.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131230905;

  private View view2131230775;

  @UiThread
  public GyroCalibrationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws if the id is absent from the layout; the string becomes part of that
    // error message.
    view = Utils.findRequiredView(source, R.id.iv_goback, "field 'mIvGoback' and method 'onViewClicked'");
    target.mIvGoback = Utils.castView(view, R.id.iv_goback, "field 'mIvGoback'", ImageView.class);
    view2131230905 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the view to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This lookup combines find and type check for fields that have no click handler.
    target.mTitleDes = Utils.findRequiredViewAsType(source, R.id.title_des, "field 'mTitleDes'", TextView.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mTvStepdescription = Utils.findRequiredViewAsType(source, R.id.tv_Stepdescription, "field 'mTvStepdescription'", TextView.class);
    target.mIvStep2image = Utils.findRequiredViewAsType(source, R.id.iv_step2image, "field 'mIvStep2image'", ImageView.class);
    target.mRlStepdescription = Utils.findRequiredViewAsType(source, R.id.rl_stepdescription, "field 'mRlStepdescription'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_adjust, "field 'mBtnAdjust' and method 'onViewClicked'");
    target.mBtnAdjust = Utils.castView(view, R.id.btn_adjust, "field 'mBtnAdjust'", Button.class);
    view2131230775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStep2description = Utils.findRequiredViewAsType(source, R.id.tv_Step2description, "field 'mTvStep2description'", TextView.class);
    target.mTvStep2reddescription = Utils.findRequiredViewAsType(source, R.id.tv_Step2reddescription, "field 'mTvStep2reddescription'", TextView.class);
    target.mNodeProgress = Utils.findRequiredViewAsType(source, R.id.node_progress, "field 'mNodeProgress'", NodeProgressView.class);
    target.mIvStep4image = Utils.findRequiredViewAsType(source, R.id.iv_step4image, "field 'mIvStep4image'", ImageView.class);
    target.mTvStep4reddescription = Utils.findRequiredViewAsType(source, R.id.tv_Step4reddescription, "field 'mTvStep4reddescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvGoback = null;
    target.mTitleDes = null;
    target.mRlTitle = null;
    target.mTvStepdescription = null;
    target.mIvStep2image = null;
    target.mRlStepdescription = null;
    target.mBtnAdjust = null;
    target.mTvStep2description = null;
    target.mTvStep2reddescription = null;
    target.mNodeProgress = null;
    target.mIvStep4image = null;
    target.mTvStep4reddescription = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity.
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
    view2131230775.setOnClickListener(null);
    view2131230775 = null;

    this.target = null;
  }
}
