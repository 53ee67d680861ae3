/*
 * State is mValueIndex, the item in the middle slot, plus mOffset, the drag distance in pixels not
 * yet turned into items. onDraw places each item at its row relative to mValueIndex, shifted by
 * mOffset. On release the offset is rounded to whole rows, folded into the index by setValueIndex
 * and reset to 0.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvera.siruiswift.adapater.PickerAdapter;

/**
 * Vertical wheel over the items of a PickerAdapter: the selected item sits in the middle, its
 * neighbours fade above and below. Dragging moves it; on release it settles on the nearest item
 * and tells the OnPickListener when the index changed.
 */
public class PickerView extends View {

    public interface OnPickListener {
        void onPick(PickerView view, int oldIndex, int newIndex);
    }

    private static final int VISIBLE_ITEMS = 3;

    /**
     * Padded drawing area, set only in onSizeChanged; until then it is empty and itemHeight falls
     * back to 1.
     */
    protected Rect mContentRect = new Rect();
    private PickerAdapter mAdapter;
    private OnPickListener mOnPickListener;
    private int mValueIndex;
    /**
     * Positive when the finger has moved down, which brings earlier items toward the middle.
     */
    private float mOffset;
    private float mLastY;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final RectF mIconRect = new RectF();

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setColor(0x80FFFFFF);
    }

    /**
     * The adapter is stored before clamping because clamp reads its count: with 5 items an index
     * of 9 becomes 4.
     */
    public void setAdapter(PickerAdapter adapter, int index) {
        mAdapter = adapter;
        adapter.attach(this);
        mValueIndex = clamp(index);
        invalidate();
    }

    public void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }

    public void setValueIndex(int index) {
        mValueIndex = clamp(index);
        mOffset = 0;
        invalidate();
    }

    public int getValueIndex() {
        return mValueIndex;
    }

    /**
     * Clamps again so the index stays valid when the adapter now holds fewer items.
     */
    public void onDataSetChanged() {
        mValueIndex = clamp(mValueIndex);
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * With no items count() − 1 is −1, so every index clamps to 0.
     */
    private int clamp(int index) {
        return Math.max(0, Math.min(index, count() - 1));
    }

    private float itemHeight() {
        // One third of the content height, at least 1, so the division on release never has a zero
        // divisor; 360 px gives 120 px rows.
        return Math.max(1, mContentRect.height() / (float) VISIBLE_ITEMS);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mContentRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (120 * density), widthMeasureSpec),
                resolveSize((int) (120 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = mContentRect.centerY();
        canvas.drawLine(mContentRect.left, centerY - itemHeight / 2, mContentRect.right, centerY - itemHeight / 2, mLinePaint);
        canvas.drawLine(mContentRect.left, centerY + itemHeight / 2, mContentRect.right, centerY + itemHeight / 2, mLinePaint);
        for (int i = 0; i < count; i++) {
            // Row distance from the selected item times the row height, plus the drag: selected 2,
            // item 3, rows of 120 px and offset −40 put item 3 at centerY + 80.
            float y = centerY + (i - mValueIndex) * itemHeight + mOffset;
            // Items more than one row outside the content area are skipped.
            if (y < mContentRect.top - itemHeight || y > mContentRect.bottom + itemHeight) {
                continue;
            }
            // 0 at the centre and 1 from two rows away, so alpha runs from 255 in the middle down
            // to 76 at two rows.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * 2));
            mTextPaint.setColor(Color.argb((int) (255 * (1 - distance * 0.7f)), 255, 255, 255));
            Bitmap icon = mAdapter.getDrawble(i);
            String text = mAdapter.getText(i);
            if (icon != null) {
                float size = itemHeight * 0.6f;
                // The icon is 60% of a row high and sits 2 px below the top of its row; its text
                // goes at the row's bottom less 4 px.
                mIconRect.set(mContentRect.centerX() - size / 2, y - itemHeight / 2 + 2, mContentRect.centerX() + size / 2, y - itemHeight / 2 + 2 + size);
                // Drawn with the text paint, so the icon fades with the same alpha as the text.
                canvas.drawBitmap(icon, null, mIconRect, mTextPaint);
                if (text != null) {
                    canvas.drawText(text, mContentRect.centerX(), y + itemHeight / 2 - 4, mTextPaint);
                }
            } else if (text != null) {
                // Without an icon the text is centred on y by moving the baseline by half of
                // ascent plus descent.
                canvas.drawText(text, mContentRect.centerX(), y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the gesture once a drag starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int oldIndex = mValueIndex;
                // A 250 px drag down with 120 px rows rounds to 2, so index 5 becomes 3;
                // setValueIndex clamps and clears mOffset, and the listener only hears of a real
                // change.
                setValueIndex(mValueIndex - Math.round(mOffset / itemHeight()));
                if (mValueIndex != oldIndex && mOnPickListener != null) {
                    mOnPickListener.onPick(this, oldIndex, mValueIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
