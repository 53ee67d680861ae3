/*
 * Backs a list of captured points: up to 10 bitmaps, each paired with a stop time at the same
 * index in mStopTimes, followed by one trailing take-picture cell. The take cell sets
 * Constants.ISTIMEDELAY_TAKEPIC, posts an EventBus message with its position and reserves a 0 stop
 * time. Bitmaps then arrive through addbitmap and stop times through setpicStopTime. A delete
 * click sends a BLE command carrying the 1-based point number, then drops that index from both
 * lists. The static pointsNumber rises and falls with mBitmaps.
 */
package com.jalvera.siruiswift.adapater;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.SRApplication;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 缩略图适配器
 */

public class lkTimeDelayPicShow extends BaseAdapter {

    /**
     * This field and the other two view fields point at the row most recently built by getView;
     * setpicStopTime uses the interval view, so getView must have run before it is called.
     */
    private ImageButton mLv_timedelaypic_take;
    private int mCurentclikitem = 0;
    /**
     * Caches the last count computed by getPointCount.
     */
    private int mPointCount = 0;
    //留存图片数量
    public static int pointsNumber = 0;
    private TextView mLv_timedelaypic_interval;
    /**
     * Stop time for each bitmap, indexed the same way as mBitmaps.
     */
    private final ArrayList<Integer> mStopTimes = new ArrayList<>();
    private int mPicStopTime;
    private ImageButton mLv_item_des_pic;
    public final ArrayList<Bitmap> mBitmaps = new ArrayList<>();

    /**
     * With no bitmaps there are two cells: a take cell and a disabled placeholder. Otherwise there
     * is one cell per bitmap plus a trailing take cell; for example, 3 bitmaps give 4 cells, with
     * the take cell at 3.
     */
    @Override
    public int getCount() {
        if (mBitmaps.size() == 0) {
            return 2;
        }
        return mBitmaps.size() + 1;
    }

    /**
     * Valid only below mBitmaps.size(); the trailing take cell has no bitmap.
     */
    @Override
    public Object getItem(final int i) {
        return mBitmaps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Each call inflates a new row and repoints the three view fields at it.
        view = LayoutInflater.from(SRApplication.getApplication()).
                inflate(R.layout.item_timedelay_listview, null, false);

        mLv_timedelaypic_take = view.findViewById(R.id.lv_timedelaypic_take);
        mLv_timedelaypic_interval = view.findViewById(R.id.lv_timedelaypic_interval);
        mLv_item_des_pic = view.findViewById(R.id.lv_item_des_pic);


        mLv_timedelaypic_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of 10 matches addbitmap's cap.
                if (mBitmaps.size() >= 10) {
                    ToastUtils.showShortToast(R.string.timedelay_pivvcount);
                } else {
                    Constants.ISTIMEDELAY_TAKEPIC = true;
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAY_TIMEDELAY_TAKEPIC, position);
                    // Inserting at position requires position to be no greater than
                    // mStopTimes.size(); otherwise it throws IndexOutOfBoundsException.
                    mStopTimes.add(position, 0);

                }
            }
        });


        mLv_item_des_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last byte is the 1-based point number, so position 0 sends 1.
                byte[] ble = new byte[]{(byte) 0xFF, 0x1B, 0x01, (byte) (position + 1)};
                byte[] bledata = BleManger.getBledata(ble, 6);
                BleManger.getBleManger().sendToBle(bledata);
                // Removes the same index from both lists so they stay aligned.
                mBitmaps.remove(position);
                mStopTimes.remove(position);
                pointsNumber--;
                notifyDataSetChanged();
            }
        });


        // Picks the cell's role from the bitmap count and the position.
        int size = mBitmaps.size();
        if (size == 0) {
            if (position == 0) {
                // Position 1 of an empty list is a disabled cell, with its take listener removed.
                mLv_timedelaypic_take.setImageResource(R.drawable.lv_item_takepic);
            } else if (position == 1) {
                mLv_timedelaypic_take.setImageResource(R.drawable.bg_timedelay_nor);
                mLv_timedelaypic_take.setOnClickListener(null);

            }
        } else {
            // position == size is the trailing take cell, which has nothing to delete.
            if (position == size) {
                mLv_timedelaypic_take.setImageResource(R.drawable.lv_item_takepic);
                mLv_item_des_pic.setVisibility(View.GONE);
            } else {

                mLv_timedelaypic_take.setImageBitmap(mBitmaps.get(position));

                // Interval text appears only when a stop time exists at this index; for example,
                // with 3 bitmaps and 2 stop times, cell 2 shows none and keeps its take listener.
                if (position <= mStopTimes.size() - 1) {
                    mLv_timedelaypic_interval.setText("云台停留的时间" + String.valueOf(mStopTimes.get(position)) + "s");

                    mLv_timedelaypic_take.setOnClickListener(null);
                }
                mLv_item_des_pic.setVisibility(View.VISIBLE);
            }
        }


        return view;
    }


    /**
     * Bitmaps beyond 10 are dropped silently; no redraw happens here.
     */
    public void addbitmap(Bitmap bitmap) {
        if (mBitmaps.size() < 10) {

            mBitmaps.add(bitmap);
            pointsNumber++;

        }
    }


    /**
     * Clamps to 0xff, so 300 becomes 255. It inserts rather than replaces, so any value already at
     * position moves up one index.
     */
    public void setpicStopTime(int position, int picStopTime) {
        mPicStopTime = picStopTime;
        if (mPicStopTime >= 0xff) {
            mPicStopTime = 0xff;
        }
        mLv_timedelaypic_interval.setVisibility(View.VISIBLE);
        mStopTimes.add(position, mPicStopTime);
        notifyDataSetChanged();
    }

    /**
     * Only the bitmap list and pointsNumber change; mStopTimes is not touched here.
     */
    public void removebitmap(int position) {
        mBitmaps.remove(position);
        pointsNumber--;
        notifyDataSetChanged();

    }

    /**
     * Resets both lists and the shared count together.
     */
    public void cleanBitmaps() {
        mBitmaps.clear();
        mStopTimes.clear();
        pointsNumber = 0;
        notifyDataSetChanged();
    }

    /**
     * mBitmaps is final and always set, so this returns its current size.
     */
    public int getPointCount() {
        if (mBitmaps != null) {
            mPointCount = mBitmaps.size();
        }
        return mPointCount;

    }


}
