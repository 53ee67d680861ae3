/*
 * Binds VideoActivity's title bar and back button for ButterKnife and routes back-button clicks to
 * onViewClicked. unbind nulls both fields and detaches the click listener.
 */
package com.jalvera.siruiswift.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class VideoActivity_ViewBinding<T extends VideoActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the back-button view so unbind can remove the listener set on it.
   */
  private View view2131230905;

  @UiThread
  public VideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRlVideoTitle = Utils.findRequiredViewAsType(source, R.id.rl_videoTitle, "field 'mRlVideoTitle'", RelativeLayout.class);
    // One lookup serves both the field and the click method, so the error description names both
    // if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_goback, "field 'mIvGoback' and method 'onViewClicked'");
    target.mIvGoback = Utils.castView(view, R.id.iv_goback, "field 'mIvGoback'", ImageView.class);
    view2131230905 = view;
    // DebouncingOnClickListener collapses rapid repeated clicks and forwards each accepted one
    // through doClick to onViewClicked on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlVideoTitle = null;
    target.mIvGoback = null;

    // Removing the listener drops its hold on the activity, which it captured through the final
    // target parameter.
    view2131230905.setOnClickListener(null);
    view2131230905 = null;

    this.target = null;
  }
}
