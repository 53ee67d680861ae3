/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes clicks on
 * three setting rows to onViewClicked. The constructor looks up each id in the source view, checks
 * its type, assigns it to the target and keeps the three clickable rows in private fields. unbind
 * reverses this: it nulls every target field, removes the three click listeners and drops the
 * target. Each constructor pairs with one unbind, and a second unbind throws.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import com.jalvera.siruiswift.R;

/**
 * Generic over T, so the same binder also serves subclasses of the fragment. It keeps the target
 * until unbind.
 */
public class CameraSettingFrament_ViewBinding<T extends CameraSettingFrament> implements Unbinder {
  protected T target;

  /**
   * Each of these three fields keeps a clickable row so unbind can detach its listener. In order,
   * they hold the auxiliary line, flash and video resolution rows.
   */
  private View view2131231031;

  private View view2131231056;

  private View view2131231043;

  @UiThread
  public CameraSettingFrament_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, when the id is absent or the
    // view has another type, so every bound id must exist in the layout.
    target.mIvLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'mIvLine'", ImageView.class);
    // Rows that also have a click handler are found once as a plain View and then cast. That one
    // view fills the field and also receives the listener, and the description names both for
    // error messages.
    view = Utils.findRequiredView(source, R.id.rl_Auxiliary_line, "field 'mRlAuxiliaryLine' and method 'onViewClicked'");
    target.mRlAuxiliaryLine = Utils.castView(view, R.id.rl_Auxiliary_line, "field 'mRlAuxiliaryLine'", RelativeLayout.class);
    view2131231031 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession and forwards
    // the rest to the fragment's handler with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mIvFlash = Utils.findRequiredViewAsType(source, R.id.iv_flash, "field 'mIvFlash'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_flash, "field 'mRlFlash' and method 'onViewClicked'");
    target.mRlFlash = Utils.castView(view, R.id.rl_flash, "field 'mRlFlash'", RelativeLayout.class);
    view2131231056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mIvVideoResolution = Utils.findRequiredViewAsType(source, R.id.iv_Video_Resolution, "field 'mIvVideoResolution'", ImageView.class);
    target.mTvVideoResolution = Utils.findRequiredViewAsType(source, R.id.tv_Video_Resolution, "field 'mTvVideoResolution'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_Video_Resolution, "field 'mRlVideoResolution' and method 'onViewClicked'");
    target.mRlVideoResolution = Utils.castView(view, R.id.rl_Video_Resolution, "field 'mRlVideoResolution'", RelativeLayout.class);
    view2131231043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These views take no listener and are only assigned, so their order here does not matter.
    target.mIvAuxiliary = Utils.findRequiredViewAsType(source, R.id.iv_auxiliary, "field 'mIvAuxiliary'", ImageView.class);
    target.mIvFlashMode = Utils.findRequiredViewAsType(source, R.id.iv_FlashMode, "field 'mIvFlashMode'", ImageView.class);
    target.mSwitchMoviesCamera = Utils.findRequiredViewAsType(source, R.id.switch_MoviesCamera, "field 'mSwitchMoviesCamera'", SwitchView.class);
    target.mSthFilmingMute = Utils.findRequiredViewAsType(source, R.id.sth_filming_mute, "field 'mSthFilmingMute'", SwitchView.class);
    target.mSthSoundSource = Utils.findRequiredViewAsType(source, R.id.sth_sound_source, "field 'mSthSoundSource'", SwitchView.class);
    target.mRlMoviesCamera = Utils.findRequiredViewAsType(source, R.id.rl_movies_camera, "field 'mRlMoviesCamera'", RelativeLayout.class);
    target.mSthFcousZoom = Utils.findRequiredViewAsType(source, R.id.sth_Fcous_zoom, "field 'mSthFcousZoom'", SwitchView.class);
    target.mRlFcousZoom = Utils.findRequiredViewAsType(source, R.id.rl_Fcous_zoom, "field 'mRlFcousZoom'", RelativeLayout.class);
    target.mRlFilmingMute = Utils.findRequiredViewAsType(source, R.id.rl_filming_mute, "field 'mRlFilmingMute'", RelativeLayout.class);
    target.mSthSmartPhoto = Utils.findRequiredViewAsType(source, R.id.sth_SmartPhoto, "field 'mSthSmartPhoto'", SwitchView.class);
    target.mRlSmartPhoto = Utils.findRequiredViewAsType(source, R.id.rl_SmartPhoto, "field 'mRlSmartPhoto'", RelativeLayout.class);
    target.mSthSavePanoPhoto = Utils.findRequiredViewAsType(source, R.id.sth_SavePanoPhoto, "field 'mSthSavePanoPhoto'", SwitchView.class);
    target.mRlSavePanoPhoto = Utils.findRequiredViewAsType(source, R.id.rl_SavePanoPhoto, "field 'mRlSavePanoPhoto'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvLine = null;
    target.mRlAuxiliaryLine = null;
    target.mIvFlash = null;
    target.mRlFlash = null;
    target.mIvVideoResolution = null;
    target.mTvVideoResolution = null;
    target.mRlVideoResolution = null;
    target.mIvAuxiliary = null;
    target.mIvFlashMode = null;
    target.mSwitchMoviesCamera = null;
    target.mSthFilmingMute = null;
    target.mSthSoundSource = null;
    target.mRlMoviesCamera = null;
    target.mSthFcousZoom = null;
    target.mRlFcousZoom = null;
    target.mRlFilmingMute = null;
    target.mSthSmartPhoto = null;
    target.mRlSmartPhoto = null;
    target.mSthSavePanoPhoto = null;
    target.mRlSavePanoPhoto = null;

    // Removing the listeners means the rows no longer keep the anonymous listeners, and through
    // them the fragment, reachable after unbinding.
    view2131231031.setOnClickListener(null);
    view2131231031 = null;
    view2131231056.setOnClickListener(null);
    view2131231056 = null;
    view2131231043.setOnClickListener(null);
    view2131231043 = null;

    // Clearing the target last makes any later unbind hit the check above.
    this.target = null;
  }
}
