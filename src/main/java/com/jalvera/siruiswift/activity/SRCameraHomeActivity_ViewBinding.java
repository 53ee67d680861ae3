// Generated code from Butter Knife. Do not modify!
package com.jalvera.siruiswift.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.jalvera.siruiswift.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for SRCameraHomeActivity: it sets mBasecontainer on construction and nulls
 * it on unbind.
 */
public class SRCameraHomeActivity_ViewBinding implements Unbinder {
  private SRCameraHomeActivity target;

  @UiThread
  public SRCameraHomeActivity_ViewBinding(SRCameraHomeActivity target) {
    // Views are looked up from the window's decor view, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SRCameraHomeActivity_ViewBinding(SRCameraHomeActivity target, View source) {
    this.target = target;

    // Throws if the source holds no RelativeLayout with this id.
    target.mBasecontainer = Utils.findRequiredViewAsType(source, R.id.basecontainer, "field 'mBasecontainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SRCameraHomeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBasecontainer = null;
  }
}
