/*
 * Wires the auxiliary-line fragment's list and back button into its fields when ButterKnife.bind
 * is called. Unbinding nulls those fields, and a second unbind throws.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.view.UniversalListView;

public class Auxiliary_lineFrament_ViewBinding<T extends Auxiliary_lineFrament> implements Unbinder {
  protected T target;

  @UiThread
  public Auxiliary_lineFrament_ViewBinding(T target, View source) {
    // Each lookup throws if the id is missing from the layout or holds a view of the wrong type.
    this.target = target;

    target.mLvAuxiliaryLine = Utils.findRequiredViewAsType(source, R.id.lv_auxiliary_line, "field 'mLvAuxiliaryLine'", UniversalListView.class);
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLvAuxiliaryLine = null;
    target.mIbBack = null;

    this.target = null;
  }
}
