/*
 * Binds the bottom bar's eleven views into its fragment's fields. Six of them also get debouncing
 * click listeners, and each of those forwards to target.onViewClicked, so that one method tells
 * the buttons apart by the view it receives. The view fields keep the views that got listeners, so
 * unbind can detach each listener before clearing the fragment's fields and marking the binding as
 * used.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.view.ColorFilterImageButton;
import com.jalvera.siruiswift.view.IconSwitch;

public class BottomBarFrament_ViewBinding<T extends BottomBarFrament> implements Unbinder {
  protected T target;

  /**
   * Holds a clicked view so unbind can remove its listener; the same applies to the five fields
   * below.
   */
  private View view2131230772;

  private View view2131230779;

  private View view2131230778;

  private View view2131230803;

  private View view2131230867;

  private View view2131231206;

  @UiThread
  public BottomBarFrament_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIconSwitch = Utils.findRequiredViewAsType(source, R.id.icon_switch, "field 'mIconSwitch'", IconSwitch.class);
    // findRequiredView fails if the view is missing; castView then checks the type before
    // assignment. The message names both the field and the method that depend on this view.
    view = Utils.findRequiredView(source, R.id.btn_CameraMode, "field 'mBtnCameraMode' and method 'onViewClicked'");
    target.mBtnCameraMode = Utils.castView(view, R.id.btn_CameraMode, "field 'mBtnCameraMode'", ImageButton.class);
    view2131230772 = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the current click has
    // been handled, so a quick double tap triggers the action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera_taking, "field 'mBtnCameraTaking' and method 'onViewClicked'");
    target.mBtnCameraTaking = Utils.castView(view, R.id.btn_camera_taking, "field 'mBtnCameraTaking'", ColorFilterImageButton.class);
    view2131230779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera_switch, "field 'mBtnCameraSwitch' and method 'onViewClicked'");
    target.mBtnCameraSwitch = Utils.castView(view, R.id.btn_camera_switch, "field 'mBtnCameraSwitch'", ImageButton.class);
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cib_btn_gallery_play, "field 'mCibBtnGalleryPlay' and method 'onViewClicked'");
    target.mCibBtnGalleryPlay = Utils.castView(view, R.id.cib_btn_gallery_play, "field 'mCibBtnGalleryPlay'", ImageButton.class);
    view2131230803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIbBluetooth = Utils.findRequiredViewAsType(source, R.id.ib_bluetooth, "field 'mIbBluetooth'", ImageButton.class);
    target.mRlBottomButtonsLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_buttons_layout, "field 'mRlBottomButtonsLayout'", RelativeLayout.class);
    target.mFlModesContorller = Utils.findRequiredViewAsType(source, R.id.fl_modes_contorller, "field 'mFlModesContorller'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_StopRecording, "field 'mIbStopRecording' and method 'onViewClicked'");
    target.mIbStopRecording = Utils.castView(view, R.id.ib_StopRecording, "field 'mIbStopRecording'", ColorFilterImageButton.class);
    view2131230867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlStopRecording = Utils.findRequiredViewAsType(source, R.id.rl_StopRecording, "field 'mRlStopRecording'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_stop_holder, "field 'mTvStopHolder' and method 'onViewClicked'");
    target.mTvStopHolder = Utils.castView(view, R.id.tv_stop_holder, "field 'mTvStopHolder'", TextView.class);
    view2131231206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice is rejected because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIconSwitch = null;
    target.mBtnCameraMode = null;
    target.mBtnCameraTaking = null;
    target.mBtnCameraSwitch = null;
    target.mCibBtnGalleryPlay = null;
    target.mIbBluetooth = null;
    target.mRlBottomButtonsLayout = null;
    target.mFlModesContorller = null;
    target.mIbStopRecording = null;
    target.mRlStopRecording = null;
    target.mTvStopHolder = null;

    // Listeners are detached so the views stop calling back into the fragment after unbinding.
    view2131230772.setOnClickListener(null);
    view2131230772 = null;
    view2131230779.setOnClickListener(null);
    view2131230779 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131230803.setOnClickListener(null);
    view2131230803 = null;
    view2131230867.setOnClickListener(null);
    view2131230867 = null;
    view2131231206.setOnClickListener(null);
    view2131231206 = null;

    this.target = null;
  }
}
