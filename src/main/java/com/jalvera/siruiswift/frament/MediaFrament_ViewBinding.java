/*
 * Connects MediaFrament to its inflated layout for ButterKnife. The constructor finds each view by
 * id, casts it into the fragment's package-visible fields, and for the six clickable ids keeps a
 * private reference and installs a DebouncingOnClickListener that forwards to onViewClicked.
 * unbind undoes this in reverse: it nulls every bound field, removes and drops the six listeners,
 * then clears target, so a second call throws. Construct it on the UI thread after inflation, and
 * unbind it once.
 */
package com.jalvera.siruiswift.frament;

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

public class MediaFrament_ViewBinding<T extends MediaFrament> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on that to detect a repeated call.
   */
  protected T target;

  /**
   * These private references exist only so unbind can remove the click listeners it installed.
   */
  private View ibBackView;

  private View tvSelectView;

  private View tvCamcelView;

  private View tvPhotoView;

  private View tvVideoView;

  private View ibDeletePhotoView;

  @UiThread
  public MediaFrament_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'mIbBack' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageButton, so a layout type change fails here
    // rather than at first use.
    target.mIbBack = Utils.castView(view, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    ibBackView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so onViewClicked is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'mTvSelect' and method 'onViewClicked'");
    target.mTvSelect = Utils.castView(view, R.id.tv_select, "field 'mTvSelect'", TextView.class);
    tvSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camcel, "field 'mTvCamcel' and method 'onViewClicked'");
    target.mTvCamcel = Utils.castView(view, R.id.tv_camcel, "field 'mTvCamcel'", TextView.class);
    tvCamcelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views with no click handler are looked up and cast in one step and get no private reference.
    target.mTvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_selectAll, "field 'mTvSelectAll'", TextView.class);
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_photo, "field 'mTvPhoto' and method 'onViewClicked'");
    target.mTvPhoto = Utils.castView(view, R.id.tv_photo, "field 'mTvPhoto'", TextView.class);
    tvPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound as a plain View, so no cast is needed.
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    view = Utils.findRequiredView(source, R.id.tv_video, "field 'mTvVideo' and method 'onViewClicked'");
    target.mTvVideo = Utils.castView(view, R.id.tv_video, "field 'mTvVideo'", TextView.class);
    tvVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLlSubtitle = Utils.findRequiredViewAsType(source, R.id.ll_subtitle, "field 'mLlSubtitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_deletePhoto, "field 'mIbDeletePhoto' and method 'onViewClicked'");
    target.mIbDeletePhoto = Utils.castView(view, R.id.ib_deletePhoto, "field 'mIbDeletePhoto'", ImageButton.class);
    ibDeletePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRlDelete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'mRlDelete'", RelativeLayout.class);
    target.mGalleryViewpager = Utils.findRequiredViewAsType(source, R.id.gallery_viewpager, "field 'mGalleryViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end of the first.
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
    target.mIbDeletePhoto = null;
    target.mRlDelete = null;
    target.mGalleryViewpager = null;

    // Removing the listeners breaks the link from these views back to the fragment through the
    // anonymous click classes.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
    tvCamcelView.setOnClickListener(null);
    tvCamcelView = null;
    tvPhotoView.setOnClickListener(null);
    tvPhotoView = null;
    tvVideoView.setOnClickListener(null);
    tvVideoView = null;
    ibDeletePhotoView.setOnClickListener(null);
    ibDeletePhotoView = null;

    // Clearing target last lets the guard above reject any further unbind call.
    this.target = null;
  }
}
