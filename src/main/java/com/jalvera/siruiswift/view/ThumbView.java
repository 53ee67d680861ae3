/*
 * A plain View that fills a circle, grey by default, centred in its bounds with a radius of half
 * its smaller side. Each of the four constructors sets up the same paint and centre point.
 * onSizeChanged recomputes the geometry, and setColor repaints with a new colour.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

class ThumbView extends View {

    private PointF center;
    private Paint paint;
    private float radius;

    public ThumbView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        center = new PointF();
    }

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        center = new PointF();
    }

    public ThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        center = new PointF();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThumbView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        center = new PointF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change so onDraw needs no arithmetic: a 40 by 30 view gives
        // centre (20, 15) and radius 15, so the circle touches only the top and bottom edges.
        center.set(w * 0.5f, h * 0.5f);
        radius = Math.min(w, h) * 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {

            //绘制圆形
            canvas.drawCircle(center.x, center.y,
                    radius, paint);

    }

    /**
     * Invalidates so the new colour shows on the next draw; getColor reads it back from the same
     * paint.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return paint.getColor();
    }
}
