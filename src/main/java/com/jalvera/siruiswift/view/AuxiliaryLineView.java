/*
 * Draws at most one kind of guide over a strip of the view. The strip is as wide as the smaller of
 * the stored screen width and the view width, and is centred horizontally. Each setter selects its
 * kind when opened. Closing clears the kind only if it is the one shown, so closing one guide
 * never hides another. Every change redraws the view.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guides over the camera preview: one kind at a time out of 3x3 grid, diagonals, centre point
 * and the centred square of the square photo mode.
 */
public class AuxiliaryLineView extends View {

    /**
     * mType holds exactly one of these values, and NONE draws nothing.
     */
    private static final int NONE = 0, GRID = 1, DIAGONAL = 2, CENTER = 3, SQUARE = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mType = NONE;
    private int mScreenWidth;

    public AuxiliaryLineView(Context context) {
        this(context, null);
    }

    public AuxiliaryLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lines are semi-transparent white and 1 dp thick.
        mPaint.setColor(0xB3FFFFFF);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // The strip defaults to the display width until setScreenWidth changes it.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public void setNoneAuxiliaryline() {
        setType(NONE, true);
    }

    public void setIsopenGridline(boolean open) {
        setType(GRID, open);
    }

    public void setOpenDiagonal(boolean open) {
        setType(DIAGONAL, open);
    }

    public void setIsopenCenter(boolean open) {
        setType(CENTER, open);
    }

    public void setOpenSquare(boolean open) {
        setType(SQUARE, open);
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
        invalidate();
    }

    /**
     * With the grid shown, setOpenDiagonal(false) leaves the grid in place, while
     * setIsopenGridline(false) clears it.
     */
    private void setType(int type, boolean open) {
        if (open) {
            mType = type;
        } else if (mType == type) {
            mType = NONE;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 1200 px wide view with a stored width of 1000 gives w = 1000 and left = 100, so the
        // guides sit in the middle 1000 px.
        float w = Math.min(mScreenWidth, getWidth());
        float left = (getWidth() - w) / 2;
        float h = getHeight();
        switch (mType) {
            case GRID:
                for (int i = 1; i < 3; i++) {
                    canvas.drawLine(left + w * i / 3, 0, left + w * i / 3, h, mPaint);
                    canvas.drawLine(left, h * i / 3, left + w, h * i / 3, mPaint);
                }
                break;
            case DIAGONAL:
                canvas.drawLine(left, 0, left + w, h, mPaint);
                canvas.drawLine(left + w, 0, left, h, mPaint);
                break;
            case CENTER:
                // The centre dot's radius is 4 dp.
                canvas.drawCircle(left + w / 2, h / 2, 4 * getResources().getDisplayMetrics().density, mPaint);
                break;
            case SQUARE:
                // The square's side is the shorter of the strip width and the height, and the
                // square is centred in the strip. Its edges are drawn as full lines across the
                // strip. For example, w = 1000 and h = 600 give side 600, x = left + 200 and y =
                // 0.
                float side = Math.min(w, h);
                float x = left + (w - side) / 2, y = (h - side) / 2;
                canvas.drawLine(x, 0, x, h, mPaint);
                canvas.drawLine(x + side, 0, x + side, h, mPaint);
                canvas.drawLine(left, y, left + w, y, mPaint);
                canvas.drawLine(left, y + side, left + w, y + side, mPaint);
                break;
        }
    }
}
