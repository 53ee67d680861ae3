package com.jalvera.siruiswift.adapater;

import android.graphics.Bitmap;

import com.jalvera.siruiswift.view.PickerView;

/**
 * Items of a PickerView: a text and an optional picture per position.
 */
public abstract class PickerAdapter {

    private PickerView mPickerView;

    public abstract String getText(int position);

    public abstract Bitmap getDrawble(int position);

    public abstract int getCount();

    public void attach(PickerView pickerView) {
        mPickerView = pickerView;
    }

    /**
     * Makes the attached picker read the count again and redraw.
     */
    public void notifyDataSetChanged() {
        if (mPickerView != null) {
            mPickerView.onDataSetChanged();
        }
    }
}
