/*
 * A ViewPager page transformer that shifts, shrinks and fades pages according to their distance
 * from the centre. The horizontal shift comes from each page's pixel offset from the pager centre.
 * Scale, alpha and elevation come from the position the pager supplies. The pager is taken from
 * the first page's parent and kept.
 */
package com.jalvera.siruiswift.m2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvera.siruiswift.utils.DisplayUtils;

public class CustPagerTransformer implements ViewPager.PageTransformer
{
    private float MIN_SCALE = 0.80f;
    private float MIN_ALPHA = 0.5f;
    private float MIN_TRANSLATE = 0.5f;
    private int maxTranslateOffsetX;
    private ViewPager viewPager;

    public CustPagerTransformer(Context context)
    {
        // 200 dp converted to pixels for this screen, used to scale the horizontal shift.
        this.maxTranslateOffsetX = DisplayUtils.dp2px(context, 200);
    }

    @Override
    public void transformPage(@NonNull View view, float position)
    {
        if (viewPager == null)
        {
            viewPager = (ViewPager) view.getParent();
        }

        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + (view.getMeasuredWidth() / 2);
        int offsetX = centerXInViewPager - (viewPager.getMeasuredWidth() / 2);
        // For example, a pager 1000 px wide with a page centre 400 px right of the pager centre
        // gives a rate of 0.06. With a 400 px maximum offset, the page moves 24 px back toward the
        // centre.
        float offsetRate = (0.15f * offsetX) / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        // This is false only once the offset passes about 6.7 pager widths, which skips the shift
        // for pages that far away.
        if (scaleFactor > 0)
        {
            view.setTranslationX(-maxTranslateOffsetX * offsetRate);
        }


        // Pages more than one page away get the fixed minimum scale and alpha, and their elevation
        // is left as last set.
        if (position < -1 || position > 1)
        {
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else
        {
            // For example, position 0.5 gives f 0.5, scale 0.9 and an alpha factor of 0.75; the
            // alpha uses the larger value, 0.9. The centred page gets scale, alpha and elevation
            // of 1.
            float f = (1 - Math.abs(position));
            float pageScale = MIN_SCALE + f * (1 - MIN_SCALE);
            float alphaFactor = MIN_ALPHA + f * (1 - MIN_ALPHA);
            float pageAlpha = Math.max(pageScale, alphaFactor);
            view.setAlpha(pageAlpha);
            view.setScaleX(pageScale);
            view.setScaleY(pageScale);
            float zIndexFactor = MIN_ALPHA + f * (1 - MIN_ALPHA);
            float elevation = Math.max(zIndexFactor, MIN_ALPHA);
            view.setTranslationZ(elevation);
        }
    }
}
