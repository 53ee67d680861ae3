/*
 * Lists found Bluetooth devices and can count down to connecting the first one automatically.
 * setSearchResults copies and sorts the results, takes the first entry's rssi as the full-signal
 * reference and refreshes. getView then rates every other row by how far its rssi falls below that
 * reference and labels it by the device description passed in. setIsAutoConnectModeOpen starts or
 * stops a once-per-second Handler tick that lowers mCountdown, redraws the rows and connects to
 * the first result on reaching zero. The countdown field is shared by the tick, getView and
 * setCountdown.
 */
package com.jalvera.siruiswift.m2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleDeviceDes2 extends BaseAdapter
{
    private static final String TAG = BleDeviceDes2.class.getSimpleName();
    private List<SearchResult> mSearchResults;
    private Context mContext;
    private int mSignalFull;
    /**
     * Holds the countdown view of the most recently built row. The tick only uses it to know that
     * at least one row has been drawn before refreshing.
     */
    private TextView mMTvCountdown;
    private static final int REFRESH_DISPLAY = 1;
    /**
     * Seconds left before auto-connect; 5 is both the start and the reset value.
     */
    private int mCountdown = 5;
    private boolean IsAutoConnectModeOpen = false;
    private String mDeviceDes = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == REFRESH_DISPLAY)
            {
                // The decrement happens before any check, so a tick at 1 drops to 0 and connects
                // within the same message.
                mCountdown--;
                if (mMTvCountdown != null)
                {
                    LogUtils.i(TAG, "countimer==" + mCountdown);
                    notifyDataSetChanged();
                }
                // Trace from 5: ticks at 1 s, 2 s, 3 s and 4 s reach 4, 3, 2 and 1, and each
                // queues another. The fifth tick reaches 0 and connects without rescheduling, so
                // the countdown ends there.
                if (mCountdown >= 0)
                {
                    if (mCountdown == 0)
                    {
                        //连接设备
                        if (mSearchResults != null && !mSearchResults.isEmpty())
                        {
                            LogUtils.i(TAG, "countimer==" + 0 + mCountdown);
                            // Connects to the first entry after sorting, the same one getView
                            // shows at full signal. An empty list or a null entry shows the
                            // connect-failure toast instead.
                            SearchResult searchResult = mSearchResults.get(0);
                            if (searchResult != null)
                            {
                                BleManger.getBleManger().connectDevice(searchResult);
                            } else
                            {
                                ToastUtils.showShortToast(R.string.BlueConnectFail);
                            }
                        } else
                        {
                            ToastUtils.showShortToast(R.string.BlueConnectFail);
                        }
                    } else
                    {
                        LogUtils.i(TAG, "countimer>" + 0 + mCountdown);
                        mHandler.sendEmptyMessageDelayed(REFRESH_DISPLAY, 1000);

                    }
                } else
                {
                    // A negative count, e.g. from setCountdown, cancels pending ticks and resets
                    // to 5.
                    if (mHandler.hasMessages(REFRESH_DISPLAY))
                    {
                        mHandler.removeMessages(REFRESH_DISPLAY);
                    }
                    mCountdown = 5;
                }

            }
        }
    };

    public BleDeviceDes2(Context context)
    {
        this.mContext = context;
        mSearchResults = new ArrayList<>();
    }

    public List<SearchResult> getSearchResults()
    {
        return mSearchResults;
    }

    public void setSearchResults(List<SearchResult> mSearchResults, String deviceDes)
    {
        // The adapter keeps its own list, so later changes to the caller's list are not seen until
        // the next call.
        this.mSearchResults.clear();
        this.mSearchResults.addAll(mSearchResults);
        this.mDeviceDes = deviceDes;
        // The sort order comes from SearchResult's own comparison, and whichever entry lands first
        // sets mSignalFull. On an empty list the previous reference is kept.
        Collections.sort(this.mSearchResults);//排序
        if (!this.mSearchResults.isEmpty())
        {
            mSignalFull = this.mSearchResults.get(0).rssi;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        if (mSearchResults == null)
        {
            return 0;
        }

        return mSearchResults.size();
    }

    @Override
    public SearchResult getItem(int position)
    {
        return mSearchResults.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Only stores the value and neither queues nor cancels ticks, so it takes effect at the next
     * pending tick.
     */
    public void setCountdown(int countdown)
    {
        this.mCountdown = countdown;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Every call inflates a new row and ignores convertView, so the countdown's visibility
        // never carries over between rows.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.bledevicedes, null);
        TextView mTvDeviceDes = inflate.findViewById(R.id.tv_devicedes);
        TextView mTvHolderDes = inflate.findViewById(R.id.tv_holderDes);
        SignalView mSignalView = inflate.findViewById(R.id.signalview);
        mMTvCountdown = inflate.findViewById(R.id.tv_countdown);
        mTvDeviceDes.setText(mSearchResults.get(position).getAddress());
        LogUtils.i(TAG, mSearchResults.get(position).getAddress());

        //信号
        if (position == 0)
        {
            mSignalView.setSignalValue(7);
        } else
        {
            // Bars drop one per 10 points of rssi gap from the reference, bottoming at 2. For
            // example, a reference of -50 and an rssi of -73 give a gap of 23, which shows 5 bars.
            int a = Math.abs(mSearchResults.get(position).rssi - mSignalFull);
            if (a >= 0 && a < 10)
            {
                mSignalView.setSignalValue(7);
            } else if (a >= 10 && a < 20)
            {
                mSignalView.setSignalValue(6);
            } else if (a >= 20 && a < 30)
            {
                mSignalView.setSignalValue(5);
            } else if (a >= 30 && a < 40)
            {
                mSignalView.setSignalValue(4);
            } else if (a >= 40 && a < 50)
            {
                mSignalView.setSignalValue(3);
            } else if (a >= 50)
            {
                mSignalView.setSignalValue(2);
            }
        }
        // An unmatched description leaves the holder text as the layout default.
        if ("JalveRa Swift M1".equals(mDeviceDes))
        {
            mTvHolderDes.setText(mContext.getResources().getString(R.string.tv_devicessdes));
        } else if ("JalveRa Swift P1".equals(mDeviceDes))
        {
            mTvHolderDes.setText(mContext.getResources().getString(R.string.tv_devieP1));
        } else if ("JalveRa Swift M2".equals(mDeviceDes))
        {
            mTvHolderDes.setText(mContext.getResources().getString(R.string.tv_devicessdesM2));
        }
        // While auto-connect mode is on, every row shows the same countdown value.
        if (IsAutoConnectModeOpen)
        {
            mMTvCountdown.setVisibility(View.VISIBLE);
            mMTvCountdown.setText(String.valueOf(mCountdown));
        }
        return inflate;
    }

    public void setIsAutoConnectModeOpen(boolean isAutoConnectModeOpen)
    {
        this.IsAutoConnectModeOpen = isAutoConnectModeOpen;

        if (isAutoConnectModeOpen)
        {
            // Starts the count from 5 and queues the first tick after 1 s.
            mCountdown = 5;
            mHandler.sendEmptyMessageDelayed(REFRESH_DISPLAY, 1000);
        } else
        {
            LogUtils.i("DeviceFrament", "isAutoConnectModeOpen==" + isAutoConnectModeOpen);
            // The count is reset only when a tick was pending, so a countdown that already
            // finished at 0 stays at 0 until the next start.
            if (mHandler.hasMessages(REFRESH_DISPLAY))
            {
                mHandler.removeMessages(REFRESH_DISPLAY);
                mCountdown = 5;
            }

        }
    }
}
