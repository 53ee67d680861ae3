/*
 * RecyclerView adapter with one row per key of a map from strings to lists of scan results. The
 * key set is copied into keys once in the constructor, so later changes to the map do not change
 * the row count. Each bound row loads an animated GIF into its image view with Glide.
 */
package com.jalvera.siruiswift.adapater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.view.BlelistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bleadapater extends RecyclerView.Adapter {
    private static final String TAG = "Bleadapater";
    private Context mContext;
    private HashMap<String, List<SearchResult>> mListHashMap;
    private ArrayList<String> keys;

    public Bleadapater(Context context, HashMap<String, List<SearchResult>> listHashMap) {
        mContext = context;
        mListHashMap = listHashMap;
        keys = new ArrayList<>(listHashMap.keySet());
    }

    @NonNull
    @Override
    public BleViewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LogUtils.i(TAG,"onCreateViewHolder");
        // Inflated with a null parent, so the root's layout params from the layout file are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.bledevicefound, null, false);
        BleViewholder bleViewholder = new BleViewholder(view);
        return bleViewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        LogUtils.i(TAG,"onBindViewHolder");

        BleViewholder bleViewholder = (BleViewholder) viewHolder;
        // Every position loads the same GIF, since i is not used.
        Glide.with(mContext).asGif().load(R.drawable.gif_device_m1).into(bleViewholder.mDeviceGif);
    }

    @Override
    public int getItemCount() {
        LogUtils.i(TAG,"getItemCount");
        return keys == null ? 0 : keys.size();
    }

     /**
      * Holds the row's GIF image view and the BlelistView found by their ids in the inflated row.
      */
     public static class BleViewholder extends RecyclerView.ViewHolder{
        private final ImageView mDeviceGif;
        private final BlelistView mDeviceDes;
         public BleViewholder(@NonNull View itemView) {
            super(itemView);
            mDeviceGif = itemView.findViewById(R.id.iv_devicegif);
            mDeviceDes = itemView.findViewById(R.id.lv_devicedes);
        }
    }

}
