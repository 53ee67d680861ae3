/*
 * Snaps a list to the nearest whole row when scrolling stops. For a LkTimeDelayRatioadapater, it
 * also stores that row's time-delay value in Constants.CAMERA_VIDEO_TIMELAPSE_VAU. onScroll keeps
 * the first visible position in item. onScrollStateChanged then uses the scroll offset inside that
 * row to decide whether to round up before calling setSelection.
 */
package com.jalvera.siruiswift.m1.listener;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalvera.siruiswift.adapater.LkTimeDelayRatioadapater;
import com.jalvera.siruiswift.utils.Constants;

public class TimeDelayIRatioScrollListener implements AbsListView.OnScrollListener
{
    private BaseAdapter mAdapter;
    private int item;
    private ListView mListView;

    public TimeDelayIRatioScrollListener(ListView listview, BaseAdapter adapter)
    {
        this.mListView = listview;
        this.mAdapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == SCROLL_STATE_IDLE)
        {
            // Row height is taken from a freshly inflated and measured row 0, which assumes every
            // row has the same height.
            View v = mAdapter.getView(0, null, mListView);
            //自己调用主动测量item的高度view
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //item的高度
            int itemHeight = v.getMeasuredHeight();

            // For example, with 100 px rows, first visible position 3 and its top at -60, the
            // scroll is 360. Since 360 % 100 = 60 > 50, the list snaps to row 4 rather than 3.
            if (getScrollY(mListView) % itemHeight > (itemHeight / 2))
            {
                item++;
            }

            if (mAdapter instanceof LkTimeDelayRatioadapater)
            {
                Constants.CAMERA_VIDEO_TIMELAPSE_VAU = ((LkTimeDelayRatioadapater) mAdapter).mTimeDelays.get(item);
            }
            mListView.setSelection(item);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {


        item = firstVisibleItem;
    }

    public int getScrollY(ListView main_listview)
    {
        //获取第一个Item(firstItem)显示的部分高度, 即上面隐藏的部分高度, 下面获取到是个负数, 因为是隐藏的顶部
        View c = main_listview.getChildAt(0); //this is the first visible row
        if (c == null)
        {
            return 0;
        }
        int firstVisiblePosition = main_listview.getFirstVisiblePosition();
        int top = c.getTop();
        Log.d("xxy", top + "");
        // The offset assumes a uniform row height: the rows above the first visible one times its
        // height, plus how far that row is hidden above the top.
        return -top + firstVisiblePosition * c.getHeight(); //c.getTop()是负数, 所以要用负
    }

}
