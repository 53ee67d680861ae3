/*
 * On each draw it lets SeekBar paint itself and then writes getProgress() and a percent sign,
 * centred, with a black 14 sp paint.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * 固件升级进度条: 0~100, 在进度条中间画出百分比文字
 */
public class SeekBarText extends SeekBar {
    private Paint mPaint;

    public SeekBarText(Context context) {
        this(context, null);
    }

    public SeekBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass has read the attributes, so any max given in XML is replaced
        // by 100.
        setMax(100);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs' middle lies on the view's middle.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        // Drawn after super.onDraw, so the text lies over the bar and the thumb.
        canvas.drawText(getProgress() + "%", getWidth() / 2f, baseline, mPaint);
    }
}
