/*
 * Draws a radar animation made of three evenly spaced rings and, while scanning, a translucent
 * 60-degree wedge that turns round the centre. start posts a runnable that advances the angle,
 * redraws and re-posts itself every 30 ms. stop and detaching from the window both remove that
 * runnable. The isScanning flag guards against a second chain of posts and also decides whether
 * onDraw draws the wedge.
 */
package com.jalvera.siruiswift.m2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

//扫描蓝牙时的雷达动画
public class RadarScanView extends View {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDegrees;
    private boolean isScanning;

    private final Runnable mSweep = new Runnable() {
        @Override
        public void run() {
            // Turning 6 degrees every 30 ms makes one full turn in 60 steps, about 1.8 s. The
            // modulo keeps the angle in 0..354.
            mDegrees = (mDegrees + 6) % 360;
            invalidate();
            postDelayed(this, 30);
        }
    };

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2);
        mCirclePaint.setColor(Color.parseColor("#FF2F7BD8"));
        mSweepPaint.setColor(Color.parseColor("#662F7BD8"));
    }

    public void start() {
        // Without this guard a second start would post another chain, and the sweep would turn
        // twice as fast.
        if (isScanning) return;
        isScanning = true;
        post(mSweep);
    }

    public void stop() {
        isScanning = false;
        removeCallbacks(mSweep);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Gives the largest radius that fits the smaller half-side, less 2 px so the stroke stays
        // inside the view. For example, a 200x100 view gives centre (100,50) and r = 48.
        float r = Math.min(cx, cy) - 2;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3, mCirclePaint);
        }
        if (isScanning) {
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, mDegrees, 60, true, mSweepPaint);
        }
    }
}
