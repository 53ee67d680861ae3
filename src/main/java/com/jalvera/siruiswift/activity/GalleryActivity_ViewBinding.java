/*
 * Binds GalleryActivity's twelve view fields to ids in the layout passed as source and sends
 * clicks on seven of them to the activity's single onViewClicked(View). The constructor performs
 * the lookups in the order the fields are declared and keeps each clickable view in its own
 * private field. unbind clears the target's fields, removes those seven listeners and drops the
 * target, after which a second unbind throws.
 */
package com.jalvera.siruiswift.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

public class GalleryActivity_ViewBinding<T extends GalleryActivity> implements Unbinder {
  protected T target;

  /**
   * One private field per clickable view, kept apart from the target's fields so unbind can still
   * reach each view to remove its listener.
   */
  private View view2131230868;

  private View view2131231202;

  private View view2131231177;

  private View view2131231203;

  private View view2131231198;

  private View view2131231216;

  private View view2131230871;

  @UiThread
  public GalleryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw with the quoted field description, so every id
    // bound here has to exist in the layout passed as source.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'mIbBack' and method 'onViewClicked'");
    target.mIbBack = Utils.castView(view, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    view2131230868 = view;
    // Each listener passes the clicked view p0 on, and onViewClicked branches on its id. The
    // debouncing base class drops a repeat click that arrives before the previous one is released,
    // so a double tap on tv_select opens selection mode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'mTvSelect' and method 'onViewClicked'");
    target.mTvSelect = Utils.castView(view, R.id.tv_select, "field 'mTvSelect'", TextView.class);
    view2131231202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camcel, "field 'mTvCamcel' and method 'onViewClicked'");
    target.mTvCamcel = Utils.castView(view, R.id.tv_camcel, "field 'mTvCamcel'", TextView.class);
    view2131231177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selectAll, "field 'mTvSelectAll' and method 'onViewClicked'");
    target.mTvSelectAll = Utils.castView(view, R.id.tv_selectAll, "field 'mTvSelectAll'", TextView.class);
    view2131231203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_photo, "field 'mTvPhoto' and method 'onViewClicked'");
    target.mTvPhoto = Utils.castView(view, R.id.tv_photo, "field 'mTvPhoto'", TextView.class);
    view2131231198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // view_line is bound as a plain View, so no cast is needed and findRequiredView is used
    // directly.
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    view = Utils.findRequiredView(source, R.id.tv_video, "field 'mTvVideo' and method 'onViewClicked'");
    target.mTvVideo = Utils.castView(view, R.id.tv_video, "field 'mTvVideo'", TextView.class);
    view2131231216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlSubtitle = Utils.findRequiredViewAsType(source, R.id.ll_subtitle, "field 'mLlSubtitle'", LinearLayout.class);
    // GalleryActivity.onDestroy also sets mGalleryViewpager to null, and unbind sets it to null
    // again; both paths only assign null.
    target.mGalleryViewpager = Utils.findRequiredViewAsType(source, R.id.gallery_viewpager, "field 'mGalleryViewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_deletePhoto, "field 'mIbDeletePhoto' and method 'onViewClicked'");
    target.mIbDeletePhoto = Utils.castView(view, R.id.ib_deletePhoto, "field 'mIbDeletePhoto'", ImageButton.class);
    view2131230871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlDelete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'mRlDelete'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIbBack = null;
    target.mTvSelect = null;
    target.mTvCamcel = null;
    target.mTvSelectAll = null;
    target.mRlTitlebar = null;
    target.mTvPhoto = null;
    target.mViewLine = null;
    target.mTvVideo = null;
    target.mLlSubtitle = null;
    target.mGalleryViewpager = null;
    target.mIbDeletePhoto = null;
    target.mRlDelete = null;

    // Listeners are removed through the saved views, because the target's fields were nulled just
    // above.
    view2131230868.setOnClickListener(null);
    view2131230868 = null;
    view2131231202.setOnClickListener(null);
    view2131231202 = null;
    view2131231177.setOnClickListener(null);
    view2131231177 = null;
    view2131231203.setOnClickListener(null);
    view2131231203 = null;
    view2131231198.setOnClickListener(null);
    view2131231198 = null;
    view2131231216.setOnClickListener(null);
    view2131231216 = null;
    view2131230871.setOnClickListener(null);
    view2131230871 = null;

    // Clearing target last is what makes the check at the top of unbind fail on any later call.
    this.target = null;
  }
}
