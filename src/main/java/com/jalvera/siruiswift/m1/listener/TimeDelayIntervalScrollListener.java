/*
 * Snaps a list to the nearest whole row when scrolling stops, using the same rounding as the ratio
 * listener but storing no value. onScroll records the first visible position. When the list goes
 * idle, an offset past half a row height advances to the next position before setSelection.
 */
package com.jalvera.siruiswift.m1.listener;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalvera.siruiswift.adapater.LkTimeMinadapater;

public class TimeDelayIntervalScrollListener implements AbsListView.OnScrollListener
{
    private LkTimeMinadapater mLkTimeMinadapater;
    private int item;
    private ListView mListView;
    public TimeDelayIntervalScrollListener(ListView listview, LkTimeMinadapater lkTimeMinadapater)
    {
        this.mListView = listview;
        this.mLkTimeMinadapater = lkTimeMinadapater;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == SCROLL_STATE_IDLE)
        {
            // Measures row 0 unconstrained to get a row height, assuming all rows are equal.
            View v = mLkTimeMinadapater.getView(0, null, mListView);
            //自己调用主动测量item的高度view
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //item的高度
            int itemHeight = v.getMeasuredHeight();

            // For example, with 80 px rows and a scroll of 250, 250 % 80 = 10, which is not past
            // 40, so the first visible row stays selected.
            if (getScrollY(mListView)%itemHeight>(itemHeight/2))
            {
                item++;
            }
            mListView.setSelection(item);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {


        item = firstVisibleItem;
    }

    /**
     * 获取滚动的高度
     */
    public int getScrollY(ListView listView) {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Returns 0 while the list has no children.
        return -c.getTop() + firstVisiblePosition * c.getHeight();
    }
}
