/*
 * Holds the item list, the selected index and the pixel drag offset. onDraw lays the items out row
 * by row from these and hands each one to the subclass's drawItem with its centre, the row height
 * and a fade fraction. Touch only moves the offset until release, when the offset is rounded into
 * a new index.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll wheel over a list of items, the selected one in the middle. Dragging moves the
 * wheel; when the finger lifts it settles on the nearest item and tells the OnSelectedListener.
 * Setting the position from code does not call the listener.
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    private static final int VISIBLE_ITEMS = 3;

    /**
     * Never null: setData swaps null for an empty list and keeps a non-null list as given.
     */
    private List<T> mData = new ArrayList<>();
    private int mSelected;
    private float mOffset;
    private float mLastY;
    private OnSelectedListener mListener;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws one item centred on (centerX, centerY); fraction is 0 for the selected slot, 1 a slot away.
     */
    protected abstract void drawItem(Canvas canvas, T item, float centerX, float centerY, float itemHeight, float fraction);

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // New data selects the middle item: 5 items give 2, 4 give 2, none gives 0.
        mSelected = mData.size() / 2;
        mOffset = 0;
        invalidate();
    }

    public List<T> getData() {
        return mData;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored, leaving the selection and the offset unchanged.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mSelected = position;
        mOffset = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    protected float getItemHeight() {
        // A third of the view height, at least 1, so the rounding on release has a non-zero
        // divisor.
        return Math.max(1, getHeight() / (float) VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (100 * density), widthMeasureSpec),
                resolveSize((int) (120 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + (i - mSelected) * itemHeight + mOffset;
            // Items more than one row beyond the top or bottom edge are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Here fraction reaches 1 a single row from the centre: rows of 100 px and an item 50
            // px off give 0.5.
            drawItem(canvas, mData.get(i), getWidth() / 2f, y, itemHeight, Math.min(1f, Math.abs(y - centerY) / itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drag in whole rows is subtracted and the result clamped: 5 items, selected
                // 2, and offset −300 with 100 px rows give 2 + 3 = 5, clamped to 4.
                int position = Math.max(0, Math.min(mData.size() - 1, mSelected - Math.round(mOffset / getItemHeight())));
                mSelected = position;
                mOffset = 0;
                invalidate();
                // The listener is called on each release, also when the position is unchanged.
                if (mListener != null) {
                    mListener.onSelected(this, position);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
