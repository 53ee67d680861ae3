/*
 * Drawable that fills a rounded, pill-shaped rect in a single colour, sized around the centre of a
 * width by height area. Call init with the sizes before drawing. Until then the bounds are empty
 * and draw paints nothing visible. setColor changes the fill and asks the host to redraw.
 */
package com.jalvera.siruiswift.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

class IconSwitchBg extends Drawable {
    private RectF bounds = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusX;

    public IconSwitchBg() {
    }

    /**
     * Centres a 3.5·radius by 1.5·radius rect on (width/2, height/2). For example, radius 20, width 100
     * and height 60 give bounds (15,15)-(85,45).
     */
    public void init(int radius, int width, int height) {
        float centerX = width * 0.5f;
        float centerY = height * 0.5f;
        float sizeX = 1.75f * radius;
        float sizeY = 0.75f * radius;
        bounds.set(centerX - sizeX, centerY - sizeY, centerX + sizeX, centerY + sizeY);
        // The corner radius is half the rect's height, so each short end is a full semicircle.
        // With radius 20 the height is 30 and the corner radius is 15.
        radiusX = bounds.height() * 0.5f;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The same radiusX is used for both axes, so the corners are circular arcs.
        canvas.drawRoundRect(bounds, radiusX, radiusX, paint);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports translucent because the area outside the rounded corners is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 设置视图背景颜色
     */
    public void setColor(int bgColor) {
        paint.setColor(bgColor);
        // invalidateSelf asks the drawable's callback, usually the view, to redraw with the new
        // colour.
        invalidateSelf();
    }
}
