/*
 * Attaches three views of the DeviceFrament layout (a button, an RTextView and the root
 * RelativeLayout) to the fragment's fields, with no click handlers, so unbind only nulls those
 * fields and then clears target, which makes a second unbind throw.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.view.RTextView;

public class DeviceFrament_ViewBinding<T extends DeviceFrament> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceFrament_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at the first missing or mistyped view, leaving any field assigned before
    // it already set.
    target.mBtnConnctBle = Utils.findRequiredViewAsType(source, R.id.btn_connctBle, "field 'mBtnConnctBle'", Button.class);
    target.mRtTextview = Utils.findRequiredViewAsType(source, R.id.rt_textview, "field 'mRtTextview'", RTextView.class);
    target.mRlDeviceRoot = Utils.findRequiredViewAsType(source, R.id.rl_deviceRoot, "field 'mRlDeviceRoot'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnConnctBle = null;
    target.mRtTextview = null;
    target.mRlDeviceRoot = null;

    this.target = null;
  }
}
