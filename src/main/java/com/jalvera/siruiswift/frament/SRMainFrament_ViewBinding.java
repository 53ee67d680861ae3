/*
 * Connects SRMainFrament to its inflated layout. The constructor looks up each required view by
 * id, casts it into the fragment's fields and gives the three tracking buttons click listeners
 * that call onViewClicked. ButterKnife.bind in the fragment returns this object as its Unbinder,
 * and onDestroyView calls its unbind, which nulls those fields and listeners and may run only
 * once.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class SRMainFrament_ViewBinding<T extends SRMainFrament> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listeners after the target's own fields have been
   * cleared.
   */
  private View mTrackingSwitchView;

  private View mFeatureTrackingView;

  private View mFaceTrackingView;

  @UiThread
  public SRMainFrament_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has the
    // wrong type, so layout mismatches show up at bind time.
    target.mFramentTitleBar = Utils.findRequiredViewAsType(source, R.id.frament_TitleBar, "field 'mFramentTitleBar'", FrameLayout.class);
    target.mFramentcontent = Utils.findRequiredViewAsType(source, R.id.framentcontent, "field 'mFramentcontent'", FrameLayout.class);
    target.mFramentBottom = Utils.findRequiredViewAsType(source, R.id.frament_BottomBar, "field 'mFramentBottom'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_tracking_switch, "field 'mCibBtnTrackingSwitch' and method 'onViewClicked'");
    target.mCibBtnTrackingSwitch = Utils.castView(view, R.id.btn_tracking_switch, "field 'mCibBtnTrackingSwitch'", ImageButton.class);
    mTrackingSwitchView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so one double tap does not
    // toggle tracking twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feature_tracking, "field 'mCibBtnFeatureTracking' and method 'onViewClicked'");
    target.mCibBtnFeatureTracking = Utils.castView(view, R.id.btn_feature_tracking, "field 'mCibBtnFeatureTracking'", ImageButton.class);
    mFeatureTrackingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_face_tracking, "field 'mCibBtnFaceRecognitionTracking' and method 'onViewClicked'");
    target.mCibBtnFaceRecognitionTracking = Utils.castView(view, R.id.btn_face_tracking, "field 'mCibBtnFaceRecognitionTracking'", ImageButton.class);
    mFaceTrackingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mLlTrackingModesItemsLayout = Utils.findRequiredViewAsType(source, R.id.ll_tracking_modes_items_layout, "field 'mLlTrackingModesItemsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFramentTitleBar = null;
    target.mFramentcontent = null;
    target.mFramentBottom = null;
    target.mCibBtnTrackingSwitch = null;
    target.mCibBtnFeatureTracking = null;
    target.mCibBtnFaceRecognitionTracking = null;
    target.mLlTrackingModesItemsLayout = null;

    // Removing the listeners drops their references to the fragment along with the view
    // references.
    mTrackingSwitchView.setOnClickListener(null);
    mTrackingSwitchView = null;
    mFeatureTrackingView.setOnClickListener(null);
    mFeatureTrackingView = null;
    mFaceTrackingView.setOnClickListener(null);
    mFaceTrackingView = null;

    this.target = null;
  }
}
