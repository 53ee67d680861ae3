/*
 * Connects a ContentFrament to the views under a layout root and later undoes that link. The
 * constructor finds each required view by id with ButterKnife's Utils, casts it, and stores it in
 * a field of the target. Seven buttons also get a click listener that forwards to
 * target.onViewClicked. The raw view of each of those buttons is kept in this class so unbind can
 * remove its listener. The target reference is the shared state: the constructor sets it and
 * unbind clears it, so unbind can succeed only once per binding.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.camera.CameraSufaceView;
import com.jalvera.siruiswift.view.AuxiliaryLineView;
import com.jalvera.siruiswift.view.CircletView;
import com.jalvera.siruiswift.view.DelayRatioPickerView;
import com.jalvera.siruiswift.view.NumberPicker;
import com.jalvera.siruiswift.view.SeekBarTextTop;
import com.jalvera.siruiswift.view.StringScrollPicker;
import com.jalvera.siruiswift.view.VerticalSeekBar;

public class ContentFrament_ViewBinding<T extends ContentFrament> implements Unbinder {
  /**
   * Set by the constructor and nulled as the last step of unbind; being null is how a second
   * unbind call is detected.
   */
  protected T target;

  /**
   * These seven private fields keep each clickable button's view apart from the target's Button
   * fields, because unbind nulls those target fields before it clears the listeners.
   */
  private View mBtnChangeTimedelayIntervalDestroyView;

  private View mBtnChangeTimeIntervalDestroyView;

  private View mBtnChangeTimeIntervalOKView;

  private View mBtnSettingTimedelayDestroyView;

  private View mBtnStopPitchAxisView;

  private View mBtnStopHorizontalRollerView;

  private View mBtnStartLocusTimelapseView;

  /**
   * Must run on the UI thread. Every lookup below is required, so a missing id or a view of the
   * wrong class throws at once, and the quoted description names the field in the message, instead
   * of leaving a null for later.
   */
  @UiThread
  public ContentFrament_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each button: the view is found untyped once and then serves the typed field, the
    // saved field and the listener.
    View view;
    // findRequiredViewAsType combines the lookup and the cast, so a layout whose view at this id
    // is not a TextView fails here.
    target.mTvCountDowntime = Utils.findRequiredViewAsType(source, R.id.tv_countDowntime, "field 'mTvCountDowntime'", TextView.class);
    target.mCameraSufaceView = Utils.findRequiredViewAsType(source, R.id.CameraSufaceView, "field 'mCameraSufaceView'", CameraSufaceView.class);
    target.mVsBlur = Utils.findRequiredViewAsType(source, R.id.vs_blur, "field 'mVsBlur'", VerticalSeekBar.class);
    target.tvRecordtime = Utils.findRequiredViewAsType(source, R.id.tv_recordtime, "field 'tvRecordtime'", TextView.class);
    target.rlContain = Utils.findRequiredViewAsType(source, R.id.rl_contain, "field 'rlContain'", RelativeLayout.class);
    target.ivFocus = Utils.findRequiredViewAsType(source, R.id.iv_focus, "field 'ivFocus'", ImageView.class);
    target.vsBrightness = Utils.findRequiredViewAsType(source, R.id.vs_brightness, "field 'vsBrightness'", VerticalSeekBar.class);
    target.rlFocusMode = Utils.findRequiredViewAsType(source, R.id.rl_focus_mode, "field 'rlFocusMode'", RelativeLayout.class);
    target.mAuxiliaryLine = Utils.findRequiredViewAsType(source, R.id.auxiliary_line, "field 'mAuxiliaryLine'", AuxiliaryLineView.class);
    target.mTvTimedelay = Utils.findRequiredViewAsType(source, R.id.tv_timedelay, "field 'mTvTimedelay'", TextView.class);
    target.mDelayRatioPickerViewTimelapse = Utils.findRequiredViewAsType(source, R.id.delayRatio_timelapse, "field 'mDelayRatioPickerViewTimelapse'", DelayRatioPickerView.class);
    target.mRlChangeTimedelayInterval = Utils.findRequiredViewAsType(source, R.id.rl_change_timedelay_interval, "field 'mRlChangeTimedelayInterval'", RelativeLayout.class);
    target.mTvTimedes = Utils.findRequiredViewAsType(source, R.id.tv_timedes, "field 'mTvTimedes'", TextView.class);
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    target.mNumberTimeMinPicker = Utils.findRequiredViewAsType(source, R.id.number_time_min_picker, "field 'mNumberTimeMinPicker'", NumberPicker.class);
    target.mNumberTimeSecPicker = Utils.findRequiredViewAsType(source, R.id.number_time_sec_picker, "field 'mNumberTimeSecPicker'", NumberPicker.class);
    target.mLvTimeMin = Utils.findRequiredViewAsType(source, R.id.lv_time_min, "field 'mLvTimeMin'", ListView.class);
    target.mLvTimeSec = Utils.findRequiredViewAsType(source, R.id.lv_time_sec, "field 'mLvTimeSec'", ListView.class);
    target.mRlChangeTimeInterval = Utils.findRequiredViewAsType(source, R.id.rl_change_time_interval, "field 'mRlChangeTimeInterval'", RelativeLayout.class);
    target.mLvPicShow = Utils.findRequiredViewAsType(source, R.id.lv_pic_show, "field 'mLvPicShow'", ListView.class);
    target.mSbtHolderSpeed = Utils.findRequiredViewAsType(source, R.id.sbt_Holder_speed, "field 'mSbtHolderSpeed'", SeekBarTextTop.class);
    target.mSbtTimeInterval = Utils.findRequiredViewAsType(source, R.id.sbt_time_interval, "field 'mSbtTimeInterval'", SeekBarTextTop.class);
    target.mLkTsTimedwlayLayout = Utils.findRequiredViewAsType(source, R.id.lk_ts_timedwlay_layout, "field 'mLkTsTimedwlayLayout'", LinearLayout.class);
    // Each button follows the same four steps: find it, cast it into the target's Button field,
    // remember the raw view, attach a listener. The description names both the field and the
    // method, because the view serves both.
    view = Utils.findRequiredView(source, R.id.btn_change_timedelay_interval_destroy, "field 'mBtnChangeTimedelayIntervalDestroy' and method 'onViewClicked'");
    target.mBtnChangeTimedelayIntervalDestroy = Utils.castView(view, R.id.btn_change_timedelay_interval_destroy, "field 'mBtnChangeTimedelayIntervalDestroy'", Button.class);
    mBtnChangeTimedelayIntervalDestroyView = view;
    // ButterKnife's debouncing listener drops a click that comes in while an earlier debounced
    // click is still being released, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven buttons call this same handler, so the passed view v is what identifies which
        // button was pressed.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_time_interval_destroy, "field 'mBtnChangeTimeIntervalDestroy' and method 'onViewClicked'");
    target.mBtnChangeTimeIntervalDestroy = Utils.castView(view, R.id.btn_change_time_interval_destroy, "field 'mBtnChangeTimeIntervalDestroy'", Button.class);
    mBtnChangeTimeIntervalDestroyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike its neighbours, this button is bound to the OK id. It still goes to the same shared
    // handler.
    view = Utils.findRequiredView(source, R.id.btn_change_time_interval_OK, "field 'mBtnChangeTimeIntervalOK' and method 'onViewClicked'");
    target.mBtnChangeTimeIntervalOK = Utils.castView(view, R.id.btn_change_time_interval_OK, "field 'mBtnChangeTimeIntervalOK'", Button.class);
    mBtnChangeTimeIntervalOKView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_timedelay_destroy, "field 'mBtnSettingTimedelayDestroy' and method 'onViewClicked'");
    target.mBtnSettingTimedelayDestroy = Utils.castView(view, R.id.btn_setting_timedelay_destroy, "field 'mBtnSettingTimedelayDestroy'", Button.class);
    mBtnSettingTimedelayDestroyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stop_pitch_axis, "field 'mBtnStopPitchAxis' and method 'onViewClicked'");
    target.mBtnStopPitchAxis = Utils.castView(view, R.id.btn_stop_pitch_axis, "field 'mBtnStopPitchAxis'", Button.class);
    mBtnStopPitchAxisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stop_Horizontal_roller, "field 'mBtnStopHorizontalRoller' and method 'onViewClicked'");
    target.mBtnStopHorizontalRoller = Utils.castView(view, R.id.btn_stop_Horizontal_roller, "field 'mBtnStopHorizontalRoller'", Button.class);
    mBtnStopHorizontalRollerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This is the last button with a listener. The three lookups after it only fill fields.
    view = Utils.findRequiredView(source, R.id.btn_start_locusTimelapse, "field 'mBtnStartLocusTimelapse' and method 'onViewClicked'");
    target.mBtnStartLocusTimelapse = Utils.castView(view, R.id.btn_start_locusTimelapse, "field 'mBtnStartLocusTimelapse'", Button.class);
    mBtnStartLocusTimelapseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These final bindings are plain typed lookups, so unbind needs no saved view for them.
    target.mCircleViewPano = Utils.findRequiredViewAsType(source, R.id.circleViewPano, "field 'mCircleViewPano'", CircletView.class);
    target.mZoommode = Utils.findRequiredViewAsType(source, R.id.zoommode, "field 'mZoommode'", StringScrollPicker.class);
    target.mRlZoomSetting = Utils.findRequiredViewAsType(source, R.id.rl_zoomSetting, "field 'mRlZoomSetting'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local once, so the null check and the field writes all act on the same object.
    T target = this.target;
    // After a first unbind the target is null, so a repeated call fails here before any listener
    // is touched a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view field stops the target from keeping the detached view tree reachable while
    // the target itself lives on.
    target.mTvCountDowntime = null;
    target.mCameraSufaceView = null;
    target.mVsBlur = null;
    target.tvRecordtime = null;
    target.rlContain = null;
    target.ivFocus = null;
    target.vsBrightness = null;
    target.rlFocusMode = null;
    target.mAuxiliaryLine = null;
    target.mTvTimedelay = null;
    target.mDelayRatioPickerViewTimelapse = null;
    target.mRlChangeTimedelayInterval = null;
    target.mTvTimedes = null;
    target.mLlTitle = null;
    target.mNumberTimeMinPicker = null;
    target.mNumberTimeSecPicker = null;
    target.mLvTimeMin = null;
    target.mLvTimeSec = null;
    target.mRlChangeTimeInterval = null;
    target.mLvPicShow = null;
    target.mSbtHolderSpeed = null;
    target.mSbtTimeInterval = null;
    target.mLkTsTimedwlayLayout = null;
    target.mBtnChangeTimedelayIntervalDestroy = null;
    target.mBtnChangeTimeIntervalDestroy = null;
    target.mBtnChangeTimeIntervalOK = null;
    target.mBtnSettingTimedelayDestroy = null;
    target.mBtnStopPitchAxis = null;
    target.mBtnStopHorizontalRoller = null;
    target.mBtnStartLocusTimelapse = null;
    target.mCircleViewPano = null;
    target.mZoommode = null;
    target.mRlZoomSetting = null;

    // Listeners are removed through the saved views because the target's Button fields are already
    // null. Clearing them drops the anonymous listeners, each of which holds a reference to
    // target.
    mBtnChangeTimedelayIntervalDestroyView.setOnClickListener(null);
    mBtnChangeTimedelayIntervalDestroyView = null;
    mBtnChangeTimeIntervalDestroyView.setOnClickListener(null);
    mBtnChangeTimeIntervalDestroyView = null;
    mBtnChangeTimeIntervalOKView.setOnClickListener(null);
    mBtnChangeTimeIntervalOKView = null;
    mBtnSettingTimedelayDestroyView.setOnClickListener(null);
    mBtnSettingTimedelayDestroyView = null;
    mBtnStopPitchAxisView.setOnClickListener(null);
    mBtnStopPitchAxisView = null;
    mBtnStopHorizontalRollerView.setOnClickListener(null);
    mBtnStopHorizontalRollerView = null;
    mBtnStartLocusTimelapseView.setOnClickListener(null);
    mBtnStartLocusTimelapseView = null;

    // Done last, after every field and listener is cleared, so the check at the top rejects any
    // later call.
    this.target = null;
  }
}
