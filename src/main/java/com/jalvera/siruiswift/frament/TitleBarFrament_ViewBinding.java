/*
 * Connects TitleBarFrament's views to its fields and click handler for ButterKnife.bind. The
 * constructor finds each view by id in the inflated layout, casts it, stores it on the target and
 * sends clicks on the five buttons to onViewClicked through debouncing listeners. unbind reverses
 * this by clearing the target's fields and removing the listeners. It may run only once, and a
 * second call throws IllegalStateException.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class TitleBarFrament_ViewBinding<T extends TitleBarFrament> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept here so unbind can still remove their listeners after the target's
   * fields are nulled.
   */
  private View backView;
  private View filterView;
  private View beautyView;
  private View cameraSettingView;
  private View devideSettingView;

  @UiThread
  public TitleBarFrament_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onViewClicked'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", ImageButton.class);
    backView = view;
    // The debouncing listener drops a click that arrives before the previous one is handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'mBtnFilter' and method 'onViewClicked'");
    target.mBtnFilter = Utils.castView(view, R.id.btn_filter, "field 'mBtnFilter'", ImageButton.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Beauty, "field 'mBtnBeauty' and method 'onViewClicked'");
    target.mBtnBeauty = Utils.castView(view, R.id.btn_Beauty, "field 'mBtnBeauty'", ImageButton.class);
    beautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_CameraSetting, "field 'mBtnCameraSetting' and method 'onViewClicked'");
    target.mBtnCameraSetting = Utils.castView(view, R.id.btn_CameraSetting, "field 'mBtnCameraSetting'", ImageButton.class);
    cameraSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_DevideSetting, "field 'mBtnDevideSetting' and method 'onViewClicked'");
    target.mBtnDevideSetting = Utils.castView(view, R.id.btn_DevideSetting, "field 'mBtnDevideSetting'", ImageButton.class);
    devideSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The root layout has no click handler, so only its field is set.
    target.mLlTitleRoot = Utils.findRequiredViewAsType(source, R.id.ll_title_root, "field 'mLlTitleRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnBack = null;
    target.mBtnFilter = null;
    target.mBtnBeauty = null;
    target.mBtnCameraSetting = null;
    target.mBtnDevideSetting = null;
    target.mLlTitleRoot = null;

    // Listeners are removed so the views no longer hold references back to the fragment.
    backView.setOnClickListener(null);
    backView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    beautyView.setOnClickListener(null);
    beautyView = null;
    cameraSettingView.setOnClickListener(null);
    cameraSettingView = null;
    devideSettingView.setOnClickListener(null);
    devideSettingView = null;

    this.target = null;
  }
}
