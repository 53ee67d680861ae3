/*
 * Draws one dot per page, centred across the view, plus a highlight dot that slides between them.
 * The owner sets the page count and forwards the pager's scroll callbacks to setonPageScrolled,
 * which stores a fractional position. This view registers no listener itself.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvera.siruiswift.R;

//ViewPager的页码圆点
public class CirclePoint extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private float mPosition;

    public CirclePoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.ble_signal_off));
        mSelectPaint.setColor(getResources().getColor(R.color.colorsiruiblue));
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setonPageScrolled(int position, float offset, int offsetPixels) {
        mPosition = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) return;
        float r = getHeight() / 2f;
        // The radius r is half the view height. Dot centres are 3r apart, and each dot is drawn
        // with radius 0.7r.
        float gap = r * 3;
        // Centres the row of dots. Width 300, height 20 and 3 pages give r = 10, gap = 30 and left
        // = 120, so the dots sit at 120, 150 and 180.
        float left = (getWidth() - gap * (mCount - 1)) / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(left + gap * i, r, r * 0.7f, mPaint);
        }
        // The highlight is drawn last, over the plain dots, at the fractional position, so
        // mid-swipe it lies between two dots.
        canvas.drawCircle(left + gap * mPosition, r, r * 0.7f, mSelectPaint);
    }
}
