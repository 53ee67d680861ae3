/*
 * A PickerView whose entries are seconds from a minimum to a maximum in 15-second steps. The
 * picker itself works in indices; this class converts a value to an index as (value - min) / 15
 * and back as index * 15 + min, reads the start, min and max from XML attributes, and reports
 * changes to its own listener as values rather than indices.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.PickerAdapter;

public class DelayRatioPickerView extends PickerView {

    private PickerAdapter mAdapter;
    private OnValueChangeListener mOnValueChangeListener;

    private int mMinValue;
    private int mMaxValue;

    public DelayRatioPickerView(Context context) {
        this(context, null);
    }

    public DelayRatioPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.horizontalPickerView);
        int value = a.getInteger(R.styleable.horizontalPickerView_pickerInitValue, 0);
        mMinValue = a.getInteger(R.styleable.horizontalPickerView_pickerMinValue, 0);
        mMaxValue = a.getInteger(R.styleable.horizontalPickerView_pickerMaxValue, 0);
        a.recycle();
        mAdapter = new DelayRatioAdapter();
        // Integer division drops any remainder, e.g. min 0 and value 40 give index 2, shown as
        // 30s.
        setAdapter(mAdapter, (value - mMinValue) / 15);
        setOnPickListener(new OnPickListener() {
            @Override
            public void onPick(PickerView view, int oldPick, int newPick) {
                if (mOnValueChangeListener != null) mOnValueChangeListener.onValueChange(DelayRatioPickerView.this, oldPick * 15 + mMinValue, newPick * 15 + mMinValue);
            }
        });
    }

    /**
     * Bounds are stored first, so the adapter's refreshed count and text and the index computed by
     * setValue all use the new range.
     */
    public void setRange(int value, int minValue, int maxValue) {
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        mAdapter.notifyDataSetChanged();
        setValue(value);
    }

    public int getMinValue() { return this.mMinValue; }

    public int getMaxValue() { return this.mMaxValue; }

    public void setValue(int value) { setValueIndex((value - mMinValue) / 15); }

    public int getValue() { return getValueIndex() * 15 + mMinValue; }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.mOnValueChangeListener = onValueChangeListener;
    }

    public interface OnValueChangeListener {
        void onValueChange(DelayRatioPickerView picker, int oldVal, int newVal);
    }

    /**
     * An inner class, so it reads the outer bounds live; with min 15 and max 120, getCount gives
     * 105 / 15 + 1 = 8 entries, 15s to 120s.
     */
    class DelayRatioAdapter extends PickerAdapter {

        @Override
        public String getText(int position) {
            return Integer.toString(mMinValue + 15 * position) + "s";
        }

        @Override
        public Bitmap getDrawble(int position) { return null; }

        @Override
        public int getCount() {
            return ((mMaxValue - mMinValue)/15) + 1;
        }
    }
}
