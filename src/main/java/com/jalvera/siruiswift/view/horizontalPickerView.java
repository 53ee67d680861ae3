/*
 * A picker of second values spaced 15 apart, shown as labels like "45s" and drawn rotated a
 * quarter turn. The constructor reads minimum, maximum and initial values from XML. It installs an
 * adapter that maps each position to min + position × 15, and turns index-based pick callbacks
 * into values for an optional OnValueChangeListener.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.PickerAdapter;

public class horizontalPickerView extends PickerView {

    private int mMinValue;
    private int mMaxValue;
    private int mInitValue;

    public horizontalPickerView(Context context) {
        this(context, null);
    }

    public void setOnValueChangeListener(OnValueChangeListener mOnValueChangeListener) {
        this.mOnValueChangeListener = mOnValueChangeListener;
    }

    /**
     * Stays null until setOnValueChangeListener is called, and picks are ignored until then.
     */
    private OnValueChangeListener mOnValueChangeListener;


    public horizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.horizontalPickerView);

        mInitValue = typedArray.getInteger(R.styleable.horizontalPickerView_pickerInitValue, 0);
        mMaxValue = typedArray.getInteger(R.styleable.horizontalPickerView_pickerMaxValue, 0);
        mMinValue = typedArray.getInteger(R.styleable.horizontalPickerView_pickerMinValue, 0);

        typedArray.recycle();

        // The starting index is (init - min) / 15 with truncation: min 0 and init 50 give index 3,
        // which is 45s.
        setAdapter(new HorizontalAdapter(), (mInitValue - mMinValue) / 15);
        setOnPickListener(new OnPickListener() {
            @Override
            public void onPick(PickerView pickerView, int oldIndex, int newIndex) {

                if (mOnValueChangeListener != null) {

                    mOnValueChangeListener.onValueChange(horizontalPickerView.this,
                            mMinValue + (oldIndex) * 15, mMinValue + (newIndex) * 15);

                }

            }
        });


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates 90° clockwise about the content rectangle's centre, and the clip then applies in
        // rotated coordinates; save and restore keep the transform from reaching later drawing.
        canvas.save();
        canvas.rotate(90, mContentRect.centerX(), mContentRect.centerY());
        canvas.clipRect(mContentRect);
        super.onDraw(canvas);
        canvas.restore();
    }

    class HorizontalAdapter extends PickerAdapter {
        @Override
        public String getText(int position) {
            return Integer.toString(mMinValue + position * 15) + "s";
        }

        @Override
        public int getCount() {
            // Both ends count: min 0 and max 100 give 100/15 + 1 = 7 items, 0s to 90s, and
            // all-default attributes give one item, 0s.
            return (mMaxValue - mMinValue) / 15 + 1;
        }

        @Override
        public Bitmap getDrawble(int position) {
            // No item has an image.
            return null;
        }

    }

    public interface OnValueChangeListener {
        void onValueChange(horizontalPickerView picker, int oldVal, int newVal);
    }
}
