/*
 * Turns raw gestures into app events. A tap-up posts the single-tap flag with its MotionEvent. A
 * two-finger scroll whose finger spread grows or shrinks by more than 10 px from its starting
 * spread posts the two-finger-scroll flag. lastDistance carries that starting spread between
 * onScroll calls and is reset on each onDown, so every gesture measures from its own baseline. The
 * other callbacks only log and defer to the base class.
 */
package com.jalvera.siruiswift.m1.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;

public class OwnGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private static final String TAG = OwnGestureListener.class.getSimpleName();
    /**
     * A negative value means the current gesture has no baseline yet; a real spread is never
     * negative.
     */
    float lastDistance = -1;

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Clearing the baseline here makes the next two-finger scroll record a new starting
        // spread.
        lastDistance = -1;

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
        LogUtils.i(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        LogUtils.i(TAG, "onSingleTapUp");

        //单击事件
        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_GESTURE_SINGLETAPUP, e);

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        LogUtils.i(TAG, "onDoubleTap");
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        LogUtils.i(TAG, "onDoubleTapEvent");
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        LogUtils.i(TAG, "onSingleTapConfirmed");
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onContextClick(MotionEvent e)
    {
        return super.onContextClick(e);

    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        LogUtils.i(TAG, "onLongPress");

        super.onLongPress(e);

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {

        LogUtils.i(TAG, "onScroll");

        // Only exactly two pointers count; one or three fingers leave the baseline untouched.
        if (e2.getPointerCount() == 2)
        {
            float distance_x = e2.getX(1) - e2.getX(0);
            float distance_y = e2.getY(1) - e2.getY(0);

            //距离
            float distance = (float) Math.sqrt(distance_x * distance_x + distance_y * distance_y);

            // The first two-finger onScroll only records the spread. The baseline is never moved
            // afterwards, so later calls compare against the gesture's initial spread. For
            // example, a baseline of 200 px and a current spread of 215 px give +15, which posts.
            if (lastDistance < 0)
            {
                lastDistance = distance;
            } else
            {

                if (distance - lastDistance > 10)
                {
                    LogUtils.i(TAG, "放大   放大   放大   放大   放大");
                    // Spreading and pinching post the same flag with e2, so receivers must read
                    // the pointers themselves to tell the direction. Changes within ±10 px post
                    // nothing.
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.GESTURE_TWO_FINGER_SCROLL, e2);
                } else if (distance - lastDistance < -10)
                {
                    LogUtils.i(TAG, "缩小   缩小   缩小   缩小   缩小");
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.GESTURE_TWO_FINGER_SCROLL, e2);
                }
            }


        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        LogUtils.i(TAG, "onFling");
        return super.onFling(e1, e2, velocityX, velocityY);
    }

}
