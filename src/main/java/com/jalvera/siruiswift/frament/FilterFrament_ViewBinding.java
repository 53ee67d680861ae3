/*
 * Attaches the BitmapScrollPicker in the FilterFrament layout to mPickerFilter, and on unbind
 * nulls that field and clears target, so a second unbind throws.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.view.BitmapScrollPicker;

public class FilterFrament_ViewBinding<T extends FilterFrament> implements Unbinder {
  protected T target;

  @UiThread
  public FilterFrament_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if picker_filter is missing from source or is not a BitmapScrollPicker.
    target.mPickerFilter = Utils.findRequiredViewAsType(source, R.id.picker_filter, "field 'mPickerFilter'", BitmapScrollPicker.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPickerFilter = null;

    this.target = null;
  }
}
