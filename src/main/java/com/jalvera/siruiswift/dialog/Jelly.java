/*
 * Pops a view in with a jelly bounce: both scales climb from 0.1 to 0.9, dip to 0.8 and settle at
 * 1, while alpha fades up from 0.2 to 1.
 */
package com.jalvera.siruiswift.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

public class Jelly extends BaseAnimatorSet {
  {
    duration = 700;
  }
  @Override public void setAnimation(View view) {
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, "scaleX", .1f, .3f, .5f, .7f, .9f, 0.8f, 0.9f, 1f),
        ObjectAnimator.ofFloat(view, "scaleY", .1f, .3f, .5f, .7f, .9f, 0.8f, 0.9f, 1f),
        ObjectAnimator.ofFloat(view, "alpha", .2f, .3f, .5f, .7f, 1f)
    );
  }
}
