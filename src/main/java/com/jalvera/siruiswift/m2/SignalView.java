/*
 * Draws a seven-bar signal meter whose bars grow taller from left to right. The first mSignalValue
 * bars use the on colour and the rest use the off colour.
 */
package com.jalvera.siruiswift.m2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvera.siruiswift.R;

//信号强度,7格满格
public class SignalView extends View {

    private static final int MAX = 7;
    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSignalValue;

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPaint.setColor(getResources().getColor(R.color.ble_signal_on));
        mOffPaint.setColor(getResources().getColor(R.color.ble_signal_off));
    }

    public void setSignalValue(int value) {
        // Values are clamped to 0..7, so 9 lights every bar and -3 lights none.
        mSignalValue = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    public int getSignalValue() {
        return mSignalValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven bars with six equal gaps between them make 13 slots of width w, and bar i starts
        // at slot 2i. For a 130 px view w = 10, so bar 6 spans 120..130.
        float w = getWidth() / (float) (MAX * 2 - 1);
        for (int i = 0; i < MAX; i++) {
            // Bar i is (i+1)/7 of the height tall, so the first bar is one seventh of the height
            // and the last is full height.
            float top = getHeight() * (MAX - 1 - i) / (float) MAX;
            canvas.drawRect(i * 2 * w, top, i * 2 * w + w, getHeight(), i < mSignalValue ? mOnPaint : mOffPaint);
        }
    }
}
