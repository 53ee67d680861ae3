/*
 * An ImageButton that tints its image with a translucent black filter while a touch is down and
 * removes it when the touch ends or is cancelled, then hands each event to ImageButton so clicks
 * still work.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ColorFilterImageButton extends ImageButton {

    public ColorFilterImageButton(Context context) {
        super(context);
    }

    public ColorFilterImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时叠加半透明黑色
                setColorFilter(0x99000000);
                break;
            case MotionEvent.ACTION_UP:
                setColorFilter(null);
                break;
            // Cancel clears the filter too, so the tint doesn't stay when the gesture is taken
            // away.
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(null);
                break;
            default:

                break;
        }
        return super.onTouchEvent(event);
    }
}
