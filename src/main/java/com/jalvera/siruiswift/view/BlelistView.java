/*
 * A ListView that measures against a huge AT_MOST height instead of the parent's, so it grows to
 * fit all its rows.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BlelistView extends ListView {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that still fits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec (Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public BlelistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BlelistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlelistView(Context context) {
        super(context, null);
    }
}
