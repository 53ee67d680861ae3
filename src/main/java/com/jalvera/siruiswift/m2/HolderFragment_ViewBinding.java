/*
 * Binds HolderFragment's image view. The constructor looks the view up by id in the given root
 * view and stores it in the fragment's field. unbind clears that field and drops the held target,
 * so a second unbind throws.
 */
package com.jalvera.siruiswift.m2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class HolderFragment_ViewBinding<T extends HolderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HolderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // This lookup fails at once when the layout has no view with this id or the view is not an
    // ImageView.
    target.mIvHolderpic = Utils.findRequiredViewAsType(source, R.id.iv_holderpic, "field 'mIvHolderpic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvHolderpic = null;

    this.target = null;
  }
}
