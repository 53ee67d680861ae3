/*
 * Strokes a 4 px ring before the text is drawn, so the text sits on top; the only constructor
 * takes attributes.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jalvera.siruiswift.R;

//圆形背景的文字
public class RTextView extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(getResources().getColor(R.color.colorsiruiblue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side less 4 px, so the stroke, centred on the circle's
        // path, stays inside the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 4, mPaint);
        super.onDraw(canvas);
    }
}
