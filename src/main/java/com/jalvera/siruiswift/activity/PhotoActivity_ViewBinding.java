/*
 * Binds PhotoActivity's six views: the constructor finds each view in source by id, casts it into
 * the matching field of target and sends its clicks to target.onViewClicked. Each view is also
 * kept in a field of its own so that unbind can later detach its listener. unbind clears the
 * target's fields, removes the listeners and drops target, and can succeed only once.
 */
package com.jalvera.siruiswift.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class PhotoActivity_ViewBinding<T extends PhotoActivity> implements Unbinder {
  /**
   * The activity whose fields get filled; unbind sets it to null, which marks the bindings as
   * cleared.
   */
  protected T target;

  /**
   * The bound views, one per id, kept only so unbind can remove their click listeners.
   */
  private View view2131230896;

  private View view2131231181;

  private View view2131230870;

  private View view2131230875;

  private View view2131230873;

  private View view2131230872;

  @UiThread
  public PhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, using the description to name the
    // field and method, so a missing view fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    // castView checks the view against the expected class and reports the field description on a
    // mismatch.
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131230896 = view;
    // The listener passes the clicked view on, and onViewClicked switches on its id; the same
    // find, cast, keep and listen sequence repeats for the other five views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_center_title, "field 'mTvCenterTitle' and method 'onViewClicked'");
    target.mTvCenterTitle = Utils.castView(view, R.id.tv_center_title, "field 'mTvCenterTitle'", TextView.class);
    view2131231181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_delete, "field 'mIbDelete' and method 'onViewClicked'");
    target.mIbDelete = Utils.castView(view, R.id.ib_delete, "field 'mIbDelete'", ImageButton.class);
    view2131230870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_share, "field 'mIbShare' and method 'onViewClicked'");
    target.mIbShare = Utils.castView(view, R.id.ib_share, "field 'mIbShare'", ImageButton.class);
    view2131230875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_edit, "field 'mIbEdit' and method 'onViewClicked'");
    target.mIbEdit = Utils.castView(view, R.id.ib_edit, "field 'mIbEdit'", ImageButton.class);
    view2131230873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_details, "field 'mIbDetails' and method 'onViewClicked'");
    target.mIbDetails = Utils.castView(view, R.id.ib_details, "field 'mIbDetails'", ImageButton.class);
    view2131230872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mTvCenterTitle = null;
    target.mIbDelete = null;
    target.mIbShare = null;
    target.mIbEdit = null;
    target.mIbDetails = null;

    // Removing each listener drops its reference to target, and nulling the field releases the
    // view.
    view2131230896.setOnClickListener(null);
    view2131230896 = null;
    view2131231181.setOnClickListener(null);
    view2131231181 = null;
    view2131230870.setOnClickListener(null);
    view2131230870 = null;
    view2131230875.setOnClickListener(null);
    view2131230875 = null;
    view2131230873.setOnClickListener(null);
    view2131230873 = null;
    view2131230872.setOnClickListener(null);
    view2131230872 = null;

    this.target = null;
  }
}
