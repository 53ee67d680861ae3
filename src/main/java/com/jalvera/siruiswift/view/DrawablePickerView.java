/*
 * A PickerView with a nested adapter that serves items from two parallel lists, labels and
 * bitmaps. Position n takes the nth entry of each list.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.jalvera.siruiswift.adapater.PickerAdapter;

import java.util.List;

/**
 * Picker whose items are an icon with a label under it.
 */
public class DrawablePickerView extends PickerView {

    public static class DrawableAdapter extends PickerAdapter {
        private final List<String> mTexts;
        private final List<Bitmap> mDrawables;

        public DrawableAdapter(List<String> texts, List<Bitmap> drawables) {
            // Both lists are stored as given, so the caller's later changes to them show up in the
            // adapter.
            mTexts = texts;
            mDrawables = drawables;
        }

        @Override
        public String getText(int position) {
            return mTexts.get(position);
        }

        @Override
        public Bitmap getDrawble(int position) {
            return mDrawables.get(position);
        }

        @Override
        public int getCount() {
            // The count is the shorter list's size, so the extra entries of a longer list are
            // never requested. For example, 5 labels and 4 bitmaps give 4 items.
            return Math.min(mTexts.size(), mDrawables.size());
        }
    }

    public DrawablePickerView(Context context) {
        super(context);
    }

    public DrawablePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
