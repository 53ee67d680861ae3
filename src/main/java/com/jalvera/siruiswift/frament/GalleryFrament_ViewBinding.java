/*
 * Connects GalleryFrament's list, divider and empty-state image to the inflated layout. A missing
 * view or a wrong type throws in the constructor. unbind nulls all three fields and may run only
 * once.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class GalleryFrament_ViewBinding<T extends GalleryFrament> implements Unbinder {
  protected T target;

  @UiThread
  public GalleryFrament_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvGallery = Utils.findRequiredViewAsType(source, R.id.rv_gallery, "field 'mRvGallery'", RecyclerView.class);
    target.mDividingLine = Utils.findRequiredView(source, R.id.dividing_line, "field 'mDividingLine'");
    target.mIvNo = Utils.findRequiredViewAsType(source, R.id.iv_no, "field 'mIvNo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Running unbind a second time throws, so each binding is unbound exactly once, from
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvGallery = null;
    target.mDividingLine = null;
    target.mIvNo = null;

    this.target = null;
  }
}
