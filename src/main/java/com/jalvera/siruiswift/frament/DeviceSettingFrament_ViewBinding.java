/*
 * Attaches the views of the DeviceSettingFrament layout to the fragment's fields and sends taps on
 * six of them to the fragment's onViewClicked. Two scroll pickers, version labels and three
 * SwitchViews are only bound; the calibration rows and the update labels also get a click
 * listener. Each clickable view is kept in its own private field so unbind can detach its listener
 * after nulling the target's fields. unbind clears target at the end, so calling it twice throws.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.view.StringScrollPicker;

public class DeviceSettingFrament_ViewBinding<T extends DeviceSettingFrament> implements Unbinder {
  protected T target;

  /**
   * This and the next five fields keep the clickable views (acceleration, gyro and sensing
   * calibration rows, and the firmware, apk and BLE update labels) so unbind can remove their
   * listeners.
   */
  private View view2131231030;

  private View view2131231036;

  private View view2131231213;

  private View view2131231174;

  private View view2131231212;

  private View view2131231067;

  @UiThread
  public DeviceSettingFrament_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The pan and tilt pickers are bound here only; nothing in this binding reacts to a change in
    // their selection.
    target.mPickerPushPan = Utils.findRequiredViewAsType(source, R.id.picker_push_pan, "field 'mPickerPushPan'", StringScrollPicker.class);
    target.mPickerPushTilt = Utils.findRequiredViewAsType(source, R.id.picker_push_tilt, "field 'mPickerPushTilt'", StringScrollPicker.class);
    target.mTvFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version, "field 'mTvFirmwareVersion'", TextView.class);
    target.mTvHardwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_Hardware_version, "field 'mTvHardwareVersion'", TextView.class);
    target.mTvBluetoothVersion = Utils.findRequiredViewAsType(source, R.id.tv_Bluetooth_version, "field 'mTvBluetoothVersion'", TextView.class);
    // A missing or mistyped view throws at this line, and any field assigned above stays set.
    view = Utils.findRequiredView(source, R.id.rl_Acceleration_Calibration, "field 'mRlAccelerationCalibration' and method 'onViewClicked'");
    target.mRlAccelerationCalibration = Utils.castView(view, R.id.rl_Acceleration_Calibration, "field 'mRlAccelerationCalibration'", RelativeLayout.class);
    view2131231030 = view;
    // Every clickable view gets its own debouncing listener, and all of them call the same
    // onViewClicked, so the fragment must branch on v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_Gyro_Calibration, "field 'mRlGyroCalibration' and method 'onViewClicked'");
    target.mRlGyroCalibration = Utils.castView(view, R.id.rl_Gyro_Calibration, "field 'mRlGyroCalibration'", RelativeLayout.class);
    view2131231036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The charging and axis-reverse switches are bound without listeners; any toggle handling has
    // to be set up by the fragment itself.
    target.mSthChargingEquipment = Utils.findRequiredViewAsType(source, R.id.sth_Charging_equipment, "field 'mSthChargingEquipment'", SwitchView.class);
    target.mSthPitchingAxisPushReverse = Utils.findRequiredViewAsType(source, R.id.sth_pitching_axis_push_reverse, "field 'mSthPitchingAxisPushReverse'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.tv_updataFireVersion, "field 'mTvUpdataFireVersion' and method 'onViewClicked'");
    target.mTvUpdataFireVersion = Utils.castView(view, R.id.tv_updataFireVersion, "field 'mTvUpdataFireVersion'", TextView.class);
    view2131231213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apkUpVersion, "field 'mTvApkUpVersion' and method 'onViewClicked'");
    target.mTvApkUpVersion = Utils.castView(view, R.id.tv_apkUpVersion, "field 'mTvApkUpVersion'", TextView.class);
    view2131231174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvApkVersion = Utils.findRequiredViewAsType(source, R.id.tv_apk_version, "field 'mTvApkVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_updataBLEVersion, "field 'mTvUpdataBLEVersion' and method 'onViewClicked'");
    target.mTvUpdataBLEVersion = Utils.castView(view, R.id.tv_updataBLEVersion, "field 'mTvUpdataBLEVersion'", TextView.class);
    view2131231212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRlHardware = Utils.findRequiredViewAsType(source, R.id.rl_Hardware, "field 'mRlHardware'", RelativeLayout.class);
    target.mTvAdjustAcceleration = Utils.findRequiredViewAsType(source, R.id.tv_adjustAcceleration, "field 'mTvAdjustAcceleration'", TextView.class);
    // Sensing calibration is the last clickable view, which matches the last listener cleared in
    // unbind.
    view = Utils.findRequiredView(source, R.id.rl_sensing_Calibration, "field 'mRlSensingCalibration' and method 'onViewClicked'");
    target.mRlSensingCalibration = Utils.castView(view, R.id.rl_sensing_Calibration, "field 'mRlSensingCalibration'", RelativeLayout.class);
    view2131231067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSthPanAxisPushReverse = Utils.findRequiredViewAsType(source, R.id.sth_pan_axis_push_reverse, "field 'mSthPanAxisPushReverse'", SwitchView.class);
    target.mRlPanAxisPushReverse = Utils.findRequiredViewAsType(source, R.id.rl_pan_axis_push_reverse, "field 'mRlPanAxisPushReverse'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so this throws rather than call setOnClickListener
    // on the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPickerPushPan = null;
    target.mPickerPushTilt = null;
    target.mTvFirmwareVersion = null;
    target.mTvHardwareVersion = null;
    target.mTvBluetoothVersion = null;
    target.mRlAccelerationCalibration = null;
    target.mRlGyroCalibration = null;
    target.mSthChargingEquipment = null;
    target.mSthPitchingAxisPushReverse = null;
    target.mTvUpdataFireVersion = null;
    target.mTvApkUpVersion = null;
    target.mTvApkVersion = null;
    target.mTvUpdataBLEVersion = null;
    target.mRlHardware = null;
    target.mTvAdjustAcceleration = null;
    target.mRlSensingCalibration = null;
    target.mSthPanAxisPushReverse = null;
    target.mRlPanAxisPushReverse = null;

    // Removing each listener drops its hold on target, since every anonymous listener captured it;
    // the view field is nulled right after.
    view2131231030.setOnClickListener(null);
    view2131231030 = null;
    view2131231036.setOnClickListener(null);
    view2131231036 = null;
    view2131231213.setOnClickListener(null);
    view2131231213 = null;
    view2131231174.setOnClickListener(null);
    view2131231174 = null;
    view2131231212.setOnClickListener(null);
    view2131231212 = null;
    view2131231067.setOnClickListener(null);
    view2131231067 = null;

    // Clearing target last makes a repeat unbind fail at the check above.
    this.target = null;
  }
}
