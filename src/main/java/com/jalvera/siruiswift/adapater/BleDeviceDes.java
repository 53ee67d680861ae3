/*
 * List adapter for found Bluetooth devices that also runs an auto-connect countdown. Each row
 * shows a device address and a holder description picked from the device name last passed to
 * setSearchResults. setIsAutoConnectModeOpen starts or stops a one-second Handler tick on the
 * looper of the thread that created the adapter. Each tick lowers mCountdown and redraws the rows,
 * and at zero the first search result is connected through BleManger. While auto-connect is on,
 * getView writes the current count into each row's countdown text.
 */
package com.jalvera.siruiswift.adapater;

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

import java.util.List;

public class BleDeviceDes extends BaseAdapter {
    private static final int REFRESH_DISPLAY = 1;
    private static final String TAG = "BleDeviceDes";
    private Context mContext;
    private List<SearchResult> mSearchResults;
    /**
     * Points at the countdown text of the row inflated last, and the handler redraws only once
     * some row has been built.
     */
    private TextView mMTvCountdown;

    /**
     * Seconds left before auto-connect; it is reset to 5 when the mode is turned on or a pending
     * countdown is cancelled.
     */
    private int mCountdown = 5;
    private boolean IsAutoConnectModeOpen = false;
   private String mDeviceDes = "";

    public BleDeviceDes(Context context, List<SearchResult> searchResults) {
        mContext = context;
        mSearchResults = searchResults;
    }

    public List<SearchResult> getSearchResults() {
        return mSearchResults;
    }

    public void setSearchResults(List<SearchResult> searchResults,String deviceDes) {
        mSearchResults = searchResults;
        mDeviceDes = deviceDes;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSearchResults==null?0:mSearchResults.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the SearchResult.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setCountdown(int count){
        mCountdown =count;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so each redraw triggered by
        // a tick rebuilds every visible row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.bledevicedes, null);
        TextView tvDevicedes = view.findViewById(R.id.tv_devicedes);
        TextView tvHolderdes = view.findViewById(R.id.tv_holderDes);
        mMTvCountdown = view.findViewById(R.id.tv_countdown);

        tvDevicedes.setText(mSearchResults.get(position).getAddress());
        // Holder text is set only for the two known device names; for any other value the row
        // keeps the text from the layout.
        if("JalveRa Swift M1".equals(mDeviceDes)){
            tvHolderdes.setText(mContext.getResources().getString(R.string.tv_devicessdes));
        }else if("JalveRa Swift P1".equals(mDeviceDes)) {
            tvHolderdes.setText(mContext.getResources().getString(R.string.tv_devieP1));
        }
        if(IsAutoConnectModeOpen){
            mMTvCountdown.setVisibility(View.VISIBLE);
         mMTvCountdown.setText(String.valueOf(mCountdown));

        }

        return view;
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REFRESH_DISPLAY:
                    mCountdown--;
                    if(mMTvCountdown!=null) {
                        LogUtils.i(TAG, "countimer==" + mCountdown );

                        BleDeviceDes.this.notifyDataSetChanged();
                    }
                    if(mCountdown >= 0){
                        if(mCountdown ==0){
                            if(mSearchResults!=null && !mSearchResults.isEmpty()) {
                                LogUtils.i(TAG, "countimer==0"+mCountdown );

                                SearchResult searchResult = mSearchResults.get(0);
                                if(searchResult!=null){
                                    BleManger.getBleManger().connectDevice(searchResult);
                            }else {
                                ToastUtils.showShortToast(R.string.BlueConnectFail);
                            }
                        }else  {
                                ToastUtils.showShortToast(R.string.BlueConnectFail);
                            }

                        }else {
                            LogUtils.i(TAG, "countimer>0"+mCountdown );
                            mHandler.sendEmptyMessageDelayed(REFRESH_DISPLAY,1000);
                        }
                    }else {
                                mHandler.hasMessages(REFRESH_DISPLAY);
                                mHandler.removeMessages(REFRESH_DISPLAY);
                                mCountdown = 5;
                    }

                    break;
            }
        }
    };

    /**
     * Turning the mode on resets the count and queues the first tick one second out. Turning it
     * off cancels the countdown and resets the count only while a tick is still queued.
     */
    public void setIsAutoConnectModeOpen(boolean isAutoConnectModeOpen) {
        IsAutoConnectModeOpen = isAutoConnectModeOpen;
        if(isAutoConnectModeOpen) {
            mCountdown = 5;
            mHandler.sendEmptyMessageDelayed(REFRESH_DISPLAY, 1000);
        }else {
            LogUtils.i("DeviceFrament","isAutoConnectModeOpen=="+isAutoConnectModeOpen);
            if(mHandler.hasMessages(REFRESH_DISPLAY)){
                mHandler.removeMessages(REFRESH_DISPLAY);
                mCountdown = 5;
            }
        }
    }
}
