/*
 * A ListView that, when measured, ignores the height limit from its parent and reports the full
 * height its rows need.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class UniversalListView extends ListView {
    public UniversalListView(Context context) {
        this(context, null);
    }

    public UniversalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The shift by 2 keeps the size inside the 30 bits MeasureSpec leaves for it, since the top
     * two bits hold the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec.AT_MOST表示子布局想要多大就多大
        // Integer.MAX_VALUE >> 2表示一个足够大的高度上限，使列表完整展开
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
