/*
 * Draws a full-width track with a line over it that is one page wide and follows a ViewPager as it
 * scrolls. setViewPager stores the page count, takes the current page and registers this view as a
 * page-change listener. onPageScrolled then keeps a fractional position, which onDraw turns into
 * the line's offset.
 */
package com.jalvera.siruiswift.m2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.jalvera.siruiswift.R;

//ViewPager下方跟随滑动的指示线
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private float mPosition;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(getResources().getColor(R.color.ble_signal_off));
        mLinePaint.setColor(getResources().getColor(R.color.colorsiruiblue));
    }

    public void setViewPager(ViewPager viewPager, int count) {
        mCount = count;
        // Starting from the current item puts the line in place before any scroll event arrives.
        mPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position plus offset gives a fractional page, so the line moves smoothly: halfway from
        // page 1 to page 2 is 1.5.
        mPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        // With a count of zero or less there is no page width to divide by, so only the track is
        // drawn.
        if (mCount <= 0) return;
        float w = getWidth() / (float) mCount;
        // With 4 pages on a 400 px view each page is 100 px wide, so position 1.5 draws the line
        // from 150 to 250.
        canvas.drawRect(mPosition * w, 0, mPosition * w + w, getHeight(), mLinePaint);
    }
}
