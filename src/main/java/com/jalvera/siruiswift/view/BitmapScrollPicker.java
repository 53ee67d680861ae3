/*
 * A ScrollPickerView whose items are bitmaps. drawItem sizes and fades each bitmap by the fraction
 * the parent passes in, so scrolling decides how large and opaque each picture appears.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Scroll wheel of pictures; the selected one is drawn full size, the others smaller and faded.
 */
public class BitmapScrollPicker extends ScrollPickerView<Bitmap> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mRect = new RectF();

    public BitmapScrollPicker(Context context) {
        this(context, null);
    }

    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawItem(Canvas canvas, Bitmap item, float centerX, float centerY, float itemHeight, float fraction) {
        // At fraction 0 the half-side is 0.45 of the item height and alpha is 255. At fraction 1
        // they fall to 0.30 and 127. Item height 100 at fraction 0.5 gives a 75 px square at alpha
        // 191.
        float half = itemHeight * (0.45f - 0.15f * fraction);
        mRect.set(centerX - half, centerY - half, centerX + half, centerY + half);
        mPaint.setAlpha((int) (255 * (1 - 0.5f * fraction)));
        // A null source rectangle draws the whole bitmap scaled into mRect.
        canvas.drawBitmap(item, null, mRect, mPaint);
    }
}
