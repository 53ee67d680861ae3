/*
 * Shows photos grouped by date: each outer row is one key of the LinkedHashMap, in the map's key
 * order, and holds a nested three-column grid of that key's FilePathModel list, drawn by
 * recycleViewGridAdapater. The select-mode flag decides what a tap on a grid cell does. In select
 * mode the tap flips that model's select flag and syncs the row's select-all and cancel buttons.
 * Otherwise it opens PhotoActivity with every path of that date. The select flags live on the
 * shared FilePathModel objects, so after setSelectModeOpen the caller must call
 * notifySelectDataSetChanged to make rows rebind.
 */
package com.jalvera.siruiswift.adapater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.PhotoActivity;
import com.jalvera.siruiswift.bean.FilePathModel;
import com.jalvera.siruiswift.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GalleryAdapater extends RecyclerView.Adapter {
   /**
    * Maps a date key to the models shown under it; the key iteration order becomes the row order.
    */
   private LinkedHashMap<String, List<FilePathModel>> mFilePathModes;
   private Context mContext;

   /**
    * Snapshot of the map's keys, where row i shows mDateArrays[i], so it must be rebuilt whenever
    * the map changes.
    */
   private String[] mDateArrays;
   private static final String TAG = GalleryAdapater.class.getSimpleName();
   private boolean isSelectModeOpen = false;
   /**
    * One list reused for every launch of PhotoActivity; it is cleared and refilled with the tapped
    * date's paths just before each launch.
    */
   private ArrayList<String> mGalleryPath=new ArrayList<>();
    /**
     * Passed to toArray as a zero-length array, so toArray allocates a new String[] sized to the
     * key count.
     */
    String[] strings = {};


    /**
     * The key array is rebuilt before notifying, so getItemCount and the binds that follow see the
     * new keys and not stale ones.
     */
    public void setFilePathModes(LinkedHashMap<String, List<FilePathModel>> mFilePathModes) {
        this.mFilePathModes = mFilePathModes;
        mDateArrays = this.mFilePathModes.keySet().toArray(strings);
        notifyDataSetChanged();
    }

    public boolean isSelectModeOpen() {
        return isSelectModeOpen;
    }

    /**
     * Unlike setFilePathModes, this does not notify; the map must be non-null because its keySet
     * is read at once.
     */
    public GalleryAdapater(Context context, LinkedHashMap<String, List<FilePathModel>> filePathModes) {
        mContext = context;
        mFilePathModes = filePathModes;
        mDateArrays = mFilePathModes.keySet().toArray(strings);
    }


    @NonNull
    @Override
    public GalleryViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.galleryadapater_item, parent, false);
        return new GalleryViewholder(inflate);
    }

    class GalleryViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RecyclerView mRecycleViewGrid;
        private final TextView mTvDate;
        private final TextView mTvSelect;
        private final TextView mTvCancel;

        /**
         * The holder is the click listener for its own select-all and cancel buttons.
         */
        public GalleryViewholder(@NonNull View itemView) {
            super(itemView);
            mRecycleViewGrid = itemView.findViewById(R.id.recycle_grid);
            mTvDate = itemView.findViewById(R.id.tv_date);
            mTvSelect = itemView.findViewById(R.id.tv_select);
            mTvCancel = itemView.findViewById(R.id.tv_cancel);
            mTvSelect.setOnClickListener(this);
            mTvCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row position indexes mDateArrays, and that date key picks the model list that
            // both branches change.
            int position = getPosition();
            ArrayList<FilePathModel> mFilePathModels = (ArrayList<FilePathModel>) mFilePathModes.get(mDateArrays[position]);
            switch (v.getId()) {
                case R.id.tv_select:
                    for (FilePathModel mFilePathModel : mFilePathModels) {
                        if (!mFilePathModel.isSelect()){
                            mFilePathModel.setSelect(true);
                        }
                    }
                    mTvSelect.setVisibility(View.GONE);
                    mTvCancel.setVisibility(View.VISIBLE);
                    break;
                // Clears every flag in the row; the select-all button comes back only while select
                // mode is still on.
                case R.id.tv_cancel:
                    for (FilePathModel mFilePathModel : mFilePathModels) {
                        if (mFilePathModel.isSelect()) {
                            mFilePathModel.setSelect(false);
                        }
                    }
                    mTvCancel.setVisibility(View.GONE);
                    if (isSelectModeOpen)
                    mTvSelect.setVisibility(View.VISIBLE);
                    break;
            }
            // Pushes the changed list into this row's grid adapter so the cells redraw their
            // flags; this needs the grid adapter that onBindViewHolder set.
            recycleViewGridAdapater gridAdapter = (recycleViewGridAdapater) mRecycleViewGrid.getAdapter();
            gridAdapter.setFilePathModels(mFilePathModels);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GalleryViewholder galleryViewholder = (GalleryViewholder) holder;
        final String Photodate = mDateArrays[position];
        ArrayList<FilePathModel> obtainList = (ArrayList<FilePathModel>) mFilePathModes.get(Photodate);
         // A new grid adapter is made on every bind, and its listener closes over this row's date
         // and holder.
         final recycleViewGridAdapater adapater = new recycleViewGridAdapater(obtainList, mContext);
        adapater.setOnGridItemClickListener(new recycleViewGridAdapater.OnGridItemClickListener() {
            @Override
            public void onItemCLickListener(int PhotoPosition, View cb_Select, List<FilePathModel> filePathModels) {
                if (isSelectModeOpen) {
                    FilePathModel filePathModel = filePathModels.get(PhotoPosition);
                    if (filePathModel.isSelect()) {
                        filePathModel.setSelect(false);
                        cb_Select.setVisibility(View.GONE);
                    } else {
                        cb_Select.setVisibility(View.VISIBLE);
                        filePathModel.setSelect(true);
                    }
                    // Counts the selected models to pick the buttons: with 3 of 3 selected only
                    // cancel shows, and with 2 of 3 only select-all shows.
                    int count=0;
                    for (FilePathModel pathModel : filePathModels) {
                        if (pathModel.isSelect()) {
                            count++;
                        }
                    }
                    if (count==filePathModels.size()){
                        galleryViewholder.mTvSelect.setVisibility(View.GONE);
                        galleryViewholder.mTvCancel.setVisibility(View.VISIBLE);
                    }else{
                        galleryViewholder.mTvSelect.setVisibility(View.VISIBLE);
                        galleryViewholder.mTvCancel.setVisibility(View.GONE);
                    }
                } else {
                    // Not in select mode: opens the viewer with all paths of this date and the
                    // tapped index.
                    String path = filePathModels.get(PhotoPosition).getPath();
                    Intent intent = new Intent(mContext, PhotoActivity.class);
                    Bundle bundle = new Bundle();
                    if (mGalleryPath != null) {
                        mGalleryPath.clear();
                        for (FilePathModel filePathModel : filePathModels) {
                            mGalleryPath.add(filePathModel.getPath());
                        }
                    }
                    // PhotoActivity must read the keys "PATH", "time" and "POSITION" from the
                    // bundle stored under "photoActivity".
                    bundle.putStringArrayList("PATH",mGalleryPath);
                    bundle.putString("time", Photodate);
                    bundle.putInt("POSITION",PhotoPosition);
                    intent.putExtra("photoActivity", bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        galleryViewholder.mRecycleViewGrid.setLayoutManager(new GridLayoutManager(mContext, 3));
        galleryViewholder.mRecycleViewGrid.setAdapter(adapater);//关联适配器
        galleryViewholder.mTvDate.setText(mDateArrays[position]);
        LogUtils.i(TAG, "当前的选中模式是"+isSelectModeOpen);
        // Button state is set again on every bind from the current mode flag.
        if (isSelectModeOpen) {
            galleryViewholder.mTvSelect.setVisibility(View.VISIBLE);
            galleryViewholder.mTvCancel.setVisibility(View.GONE);
        }else {
            galleryViewholder.mTvSelect.setVisibility(View.GONE);
            //只要不是处于选中模式，则取消按钮一直点击，一直都要去隐藏。
            galleryViewholder.mTvCancel.performClick();
            galleryViewholder.mTvCancel.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null key array counts as an empty list.
        return mDateArrays == null ? 0 : mDateArrays.length;
    }

    /**
     * A recycled row may be dropped from the pool, so its grid adapter stops listening now; the
     * row's next bind gives it a new one.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ((GalleryViewholder) holder).mRecycleViewGrid.setAdapter(null);
    }

    /**
     * Changes no visible row by itself; notifySelectDataSetChanged must follow so every row
     * rebinds under the new mode.
     */
    public void setSelectModeOpen(boolean selectModeOpen) {
        isSelectModeOpen = selectModeOpen;

    }

    public void notifySelectDataSetChanged() {
        notifyDataSetChanged();
    }
}
