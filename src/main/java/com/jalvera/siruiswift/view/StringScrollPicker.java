/*
 * Draws each wheel item as centred white text whose size and opacity follow the fraction passed in
 * by ScrollPickerView.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Scroll wheel of text items; the selected one is larger and opaque.
 */
public class StringScrollPicker extends ScrollPickerView<String> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawItem(Canvas canvas, String item, float centerX, float centerY, float itemHeight, float fraction) {
        // Fraction 0 gives 1.2 × 16 sp at alpha 255, and fraction 1 gives 0.8 × 16 sp at alpha
        // 102.
        mPaint.setTextSize(mTextSize * (1.2f - 0.4f * fraction));
        mPaint.setColor(Color.argb((int) (255 * (1 - 0.6f * fraction)), 255, 255, 255));
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // centerY.
        canvas.drawText(item, centerX, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
