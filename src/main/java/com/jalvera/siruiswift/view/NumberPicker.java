/*
 * Shows a contiguous range of integers in a PickerView, mapping each value to an adapter index as
 * value = min + index. The constructor reads the initial value, min and max from XML attributes.
 * setRange, setValue and getValue convert between values and indices. Pick events from the base
 * view are turned back into values before they reach the value listener.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.PickerAdapter;

public class NumberPicker extends PickerView {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Reads the enclosing picker's current bounds on every call, so setRange refreshes it with
     * notifyDataSetChanged instead of replacing it.
     */
    class NumberAdapter extends PickerAdapter {
        @Override
        public String getText(int index) {
            return Integer.toString(mMinValue + index);
        }

        @Override
        public int getCount() {
            // Inclusive count: min 5 and max 10 give 6 entries, with texts 5 through 10.
            return mMaxValue - mMinValue + 1;
        }

        @Override
        public Bitmap getDrawble(int index) {
            // Entries are text only, so no bitmap is supplied.
            return null;
        }
    }
    private PickerAdapter mAdapter;
    private int mMinValue;
    private int mMaxValue;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each attribute defaults to 0 when absent, so a picker with none of them set has min =
        // max = 0 and a single entry.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.horizontalPickerView);
        int defaultVal = t.getInteger(R.styleable.horizontalPickerView_pickerInitValue, 0);
        mMinValue = t.getInteger(R.styleable.horizontalPickerView_pickerMinValue, 0);
        mMaxValue = t.getInteger(R.styleable.horizontalPickerView_pickerMaxValue, 0);
        t.recycle();

        mAdapter = new NumberAdapter();
        // The initial value becomes an index: an initial value of 7 with min 5 selects index 2.
        setAdapter(mAdapter, defaultVal - mMinValue);
        setOnPickListener(new OnPickListener() {
            @Override
            public void onPick(PickerView view, int oldValueIndex, int newValueIndex) {
                if (mOnValueChangeListener != null) {
                    // Indices from the base picker are shifted by min so the listener receives
                    // values rather than positions.
                    mOnValueChangeListener.onValueChange(NumberPicker.this,
                            mMinValue + oldValueIndex, mMinValue + newValueIndex);
                }
            }
        });
    }
    public void setRange(int defaultVal, int minVailue, int maxValue) {
        mMinValue = minVailue;
        mMaxValue = maxValue;
        mAdapter.notifyDataSetChanged();
        // setValue runs after the bounds are stored, so the index is computed against the new min.
        setValue(defaultVal);
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setValue(int value) {
        setValueIndex(value - mMinValue);
    }

    public int getValue() {
        return mMinValue + getValueIndex();
    }

    private OnValueChangeListener mOnValueChangeListener;
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }
}
