/*
 * Paints the step row on each draw from mCurentNode alone; setCurentNode only stores the value, so
 * callers use reDraw afterwards to repaint.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 校准步骤指示: 一行 4 个节点, 当前节点及之前的节点和连线高亮
 */
public class NodeProgressView extends View {
    private static final int NODE_COUNT = 4;
    private int mCurentNode = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NodeProgressView(Context context) {
        this(context, null);
    }

    public NodeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurentNode() {
        return mCurentNode;
    }

    public void setCurentNode(int curentNode) {
        mCurentNode = curentNode;
    }

    public void reDraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius fits both the height and a quarter of each node's share of the width: width
        // 320 and height 40 give min(20, 20) = 20, step (320 − 40) / 3 ≈ 93.3 and centres 20,
        // 113.3, 206.7, 300.
        float radius = Math.min(getHeight() / 2f, getWidth() / (NODE_COUNT * 4f));
        float step = (getWidth() - 2 * radius) / (NODE_COUNT - 1);
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(radius / 3);
        for (int i = 0; i < NODE_COUNT; i++) {
            float cx = radius + i * step;
            mPaint.setColor(i <= mCurentNode ? Color.parseColor("#FF2A8CF0") : Color.LTGRAY);
            if (i > 0) {
                // The line from the previous centre takes this node's colour, so it lights up
                // together with the node it leads into.
                canvas.drawLine(cx - step, cy, cx, cy, mPaint);
            }
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
