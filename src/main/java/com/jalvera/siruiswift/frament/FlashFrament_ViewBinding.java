/*
 * Connects FlashFrament's view fields to the inflated layout and routes back-button taps to its
 * onViewClicked. The constructor fills the fields; a missing view or a wrong type throws at that
 * point. unbind clears the fields and the click listener, and may run only once.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.view.UniversalListView;

public class FlashFrament_ViewBinding<T extends FlashFrament> implements Unbinder {
  protected T target;

  /**
   * Keeps the back button so unbind can remove its listener after the fragment's field has been
   * nulled.
   */
  private View view2131230874;

  @UiThread
  public FlashFrament_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_flash_back, "field 'mIbFlashBack' and method 'onViewClicked'");
    target.mIbFlashBack = Utils.castView(view, R.id.ib_flash_back, "field 'mIbFlashBack'", ImageButton.class);
    view2131230874 = view;
    // Taps go through a DebouncingOnClickListener on their way to the fragment's onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mLvFlash = Utils.findRequiredViewAsType(source, R.id.lv_Flash, "field 'mLvFlash'", UniversalListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIbFlashBack = null;
    target.mLvFlash = null;

    // Clearing the listener stops it from keeping the fragment reachable through the anonymous
    // class's captured target.
    view2131230874.setOnClickListener(null);
    view2131230874 = null;

    this.target = null;
  }
}
