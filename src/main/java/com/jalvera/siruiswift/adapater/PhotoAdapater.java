/*
 * Shows photos grouped under the keys of a LinkedHashMap, one row per key, each row holding the
 * key text and a nested three-column grid driven by a fresh PictureGridAdapater. Row positions
 * index into mTimeList, the map's keys in iteration order, so the key array and the map must be
 * replaced together. Each row's select and cancel buttons go through the holder's listener,
 * installed in onCreateViewHolder, which sets the select flag on every photo of that key. Grid
 * cell clicks come back through onItemclick, which either rebinds rows in select mode or opens
 * PhotoActivity with the group's paths and the clicked index.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoAdapater extends RecyclerView.Adapter implements PictureGridAdapater.OnItemcilckListener {

    private static final String TAG = PhotoAdapater.class.getSimpleName();
    private Context mContext;
    /**
     * The map's keys in iteration order; row n shows the nth key, and getItemCount returns this
     * array's length.
     */
    private String[] mTimeList;
    /**
     * Each key's photo list; binding casts it to ArrayList, so every value must be an ArrayList or
     * the bind throws ClassCastException.
     */
    LinkedHashMap<String,List<FilePathModel>> mListHashMap;
    /**
     * Both hold only the most recently bound row and its grid adapter, and each bind overwrites
     * them.
     */
    private PictureGridAdapater mPhotoGridApater;
    private RvViewHolder mRvViewHolder;
    /**
     * Reused for every PhotoActivity launch; it is cleared and refilled with the clicked group's
     * paths first.
     */
    private ArrayList<String> mPhotoPath;
    /**
     * Decides whether rows show their select and cancel buttons; the setter does not redraw, so
     * callers must notify afterwards.
     */
    private boolean selectModeOpen=false;

    /**
     * Rebuilds the key array from the new map so positions stay aligned with it; no notify is
     * issued here.
     */
    public void setListHashMap(LinkedHashMap<String, List<FilePathModel>> listHashMap) {
        mListHashMap = listHashMap;
        mTimeList = listHashMap.keySet().toArray(new String[]{});
    }

    public boolean isSelectModeOpen() {
        return selectModeOpen;
    }

    public void setSelectModeOpen(boolean selectModeOpen) {
        this.selectModeOpen = selectModeOpen;
    }

    /**
     * listHashMap must not be null, because its key set is read at once.
     */
    public PhotoAdapater(Context context, LinkedHashMap<String, List<FilePathModel> >listHashMap) {
        mContext = context;
        mListHashMap=listHashMap;
        mPhotoPath = new ArrayList<>();
        mTimeList = listHashMap.keySet().toArray(new String[]{});

    }

    @NonNull

    @Override
    public RvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.photo_item, parent, false);
        RvViewHolder rvViewHolder = new RvViewHolder(inflate);

        // Applies a row button click: every photo under that row's key gets the new flag, then the
        // row's grid rebinds. The grid shows checkmarks only while
        // PictureGridAdapater.isSelectModeOpen is true; otherwise its bind sets each flag back to
        // false.
        rvViewHolder.setOnSelectModeChangeLintener(new OnSelectModeChangeLintener() {
            @Override
            public void onSelectModeChange(RecyclerView recyclerView,boolean isopenSelectMode,int position) {
                List<FilePathModel> list = mListHashMap.get(mTimeList[position]);
                for(FilePathModel model:list){
                    model.setSelect(isopenSelectMode);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });


        return rvViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each bind builds a new grid adapter and a new three-column GridLayoutManager for the
        // row, and registers this adapter for the grid's cell clicks.
        mRvViewHolder = (RvViewHolder) holder;
        mRvViewHolder.mTvPhotoDate.setText(mTimeList[position]);
        ArrayList<FilePathModel> mapElement =(ArrayList<FilePathModel>) mListHashMap.get(mTimeList[position]);
        mPhotoGridApater = new PictureGridAdapater(mContext,mapElement,position);
        mPhotoGridApater.setOnItemcilckListener(this);
        mRvViewHolder.mRecycleGrid.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRvViewHolder.mRecycleGrid.setAdapter(mPhotoGridApater);
        // Counts the row's selected photos to choose a button. For example, with 5 photos, 5
        // selected shows cancel, while 3 or 0 selected show select. An empty list gives 0 == 0, so
        // it shows cancel.
        if(selectModeOpen){
            int count=0;
            for(FilePathModel fileModel:mapElement){
                    if(fileModel.isSelect())
                        count++;
            }
            if(count==mapElement.size()){
                mRvViewHolder.mTv_selectsingle.setVisibility(View.GONE);
                mRvViewHolder.mTv_selectcancel.setVisibility(View.VISIBLE);

            }else if(count==0){
                   mRvViewHolder.mTv_selectsingle.setVisibility(View.VISIBLE);
                   mRvViewHolder.mTv_selectcancel.setVisibility(View.GONE);

            }else {
                mRvViewHolder.mTv_selectsingle.setVisibility(View.VISIBLE);
                mRvViewHolder.mTv_selectcancel.setVisibility(View.GONE);
            }
        }else {
            mRvViewHolder.mTv_selectsingle.setVisibility(View.GONE);
            mRvViewHolder.mTv_selectcancel.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mTimeList.length;
    }

    /**
     * A recycled row may be dropped from the pool, so its grid adapter stops listening now; the
     * row's next bind gives it a new one.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ((RvViewHolder) holder).mRecycleGrid.setAdapter(null);
    }

    /**
     * In select mode the grid has already toggled the photo, so all rows rebind to refresh their
     * buttons. Otherwise the group's paths go into the bundle as "PATH", the cell index as
     * "POSITION", and the bundle travels as extra "photoActivity".
     */
    @Override
    public void onItemclick(View view, ArrayList<FilePathModel> filePathModels, int position, int mPosition) {

        if(selectModeOpen){
           notifyDataSetChanged();
        }else {
            Intent intent = new Intent(mContext, PhotoActivity.class);
            Bundle bundle = new Bundle();
            if (mPhotoPath != null) {
                mPhotoPath.clear();
                for (FilePathModel filePathModel : filePathModels) {
                    mPhotoPath.add(filePathModel.getPath());

                }
            }
            bundle.putStringArrayList("PATH", mPhotoPath);
            bundle.putInt("POSITION", position);
            intent.putExtra("photoActivity", bundle);
            mContext.startActivity(intent);
        }

    }


    /**
     * Holds one row's views; both buttons route their clicks to the listener, passing the row's
     * grid and adapter position.
     */
    public static class RvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView mTvPhotoDate;
        public final RecyclerView mRecycleGrid;
        private final TextView mTv_selectsingle;
        private final TextView mTv_selectcancel;
        private OnSelectModeChangeLintener mOnSelectModeChangeLintener;

        public void setOnSelectModeChangeLintener(OnSelectModeChangeLintener onSelectModeChangeLintener) {
            mOnSelectModeChangeLintener = onSelectModeChangeLintener;
        }

        public RvViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvPhotoDate = itemView.findViewById(R.id.tv_photo_date);
            mRecycleGrid = itemView.findViewById(R.id.recycle_grid);
            mTv_selectsingle = itemView.findViewById(R.id.tv_selectsingle);
            mTv_selectcancel = itemView.findViewById(R.id.tv_cancelsingle);
            mTv_selectsingle.setOnClickListener(this);
            mTv_selectcancel.setOnClickListener(this);
        }


        /**
         * The select button reports true and then swaps to the cancel button; the cancel button
         * swaps back first and then reports false. The listener must already be set, which
         * onCreateViewHolder does.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_selectsingle:
                    mOnSelectModeChangeLintener.onSelectModeChange(mRecycleGrid,true,getPosition());
                    mTv_selectcancel.setVisibility(View.VISIBLE);
                    mTv_selectsingle.setVisibility(View.GONE);
                    break;
                case R.id.tv_cancelsingle:
                    mTv_selectcancel.setVisibility(View.GONE);
                    mTv_selectsingle.setVisibility(View.VISIBLE);
                    mOnSelectModeChangeLintener.onSelectModeChange(mRecycleGrid,false,getPosition());

                    break;
            }

        }

    }

    /**
     * v is the row's nested grid, selectModeOpen is the flag to apply to the row's photos, and
     * position is the row index.
     */
    public interface OnSelectModeChangeLintener {
        void onSelectModeChange(RecyclerView v,boolean selectModeOpen,int position);
    }

}
