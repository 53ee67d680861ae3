package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class PhotoFrament_ViewBinding<T extends PhotoFrament> implements Unbinder {
  protected T target;

  @UiThread
  public PhotoFrament_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'mRvPhoto'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvPhoto = null;

    this.target = null;
  }
}
