/*
 * Shows one group's photos as grid cells. Each cell shows a thumbnail taken from the LruCacheUtils
 * memory cache or loaded by Glide, plus a checkmark that appears only when the static
 * isSelectModeOpen is true and that photo's flag is set. A cell click toggles the photo's flag in
 * select mode, then always reports the list, cell index and owning row index to the
 * OnItemcilckListener. Each instance registers with DataChangeNotification for
 * KEY_PHOTO_DELETE_END when constructed, rebinds all cells when it arrives, and unregisters when
 * detached from its RecyclerView.
 */
package com.jalvera.siruiswift.adapater;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.FilePathModel;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.notifition.OnDataChangeObserver;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.LruCacheUtils;

import java.util.ArrayList;

public class PictureGridAdapater extends RecyclerView.Adapter implements OnDataChangeObserver {

    private static final String TAG = PictureGridAdapater.class.getSimpleName();
    private Context mContext;
    /**
     * The same list reference the caller passed in, so select flags changed here are visible to
     * the caller's map.
     */
    ArrayList<FilePathModel> mFilePathModels;
    /**
     * Points at the most recently bound cell and is overwritten on every bind.
     */
    private RecycleGridViewholder mRecycleGridViewholder;
    private OnItemcilckListener mOnItemcilckListener;
    /**
     * Index of the owning row in the outer list, passed back unchanged on every click.
     */
    private int mPosition;
    private ArrayList<String> mSelectPath;
    /**
     * Static, so one flag is shared by every grid instance; while it is false, binding clears each
     * bound photo's select flag.
     */
    public static boolean isSelectModeOpen=false;

    /**
     * Swaps the list reference without notifying, so callers must redraw.
     */
    public void setFilePathModels(ArrayList<FilePathModel> filePathModels) {
        mFilePathModels = filePathModels;
    }


    public PictureGridAdapater(Context context, ArrayList<FilePathModel> filePathModels, int position) {
        mFilePathModels = filePathModels;
        mContext = context;
        mPosition=position;
        // Registers on construction, so each outer-row bind adds one more observer until detach
        // removes it.
        DataChangeNotification.getInstance().addObserver(MessageKey.KEY_PHOTO_DELETE_END,this);

    }

    @NonNull
    @Override
    public RecycleGridViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.recyclegrid_item, parent, false);
        RecycleGridViewholder recycleGridViewholder = new RecycleGridViewholder(inflate);

        // Reads the current flag and flips it. For example, a selected photo clicked in select
        // mode becomes unselected and its mark hides. The listener is then called in either mode,
        // so setOnItemcilckListener must run before any click.
        recycleGridViewholder.setItememPosition(new RecycleGridViewholder.ItememPosition() {
            @Override
            public void onItemClicked(View view,int position) {

                boolean select = mFilePathModels.get(position).isSelect();
                if(isSelectModeOpen){//如果是开启状态

                    if(select){
                        mFilePathModels.get(position).setSelect(false);
                        recycleGridViewholder.mIvSelect.setVisibility(View.GONE);
                    }else {
                        recycleGridViewholder.mIvSelect.setVisibility(View.VISIBLE);
                        mFilePathModels.get(position).setSelect(true);
                    }
                }
                mOnItemcilckListener.onItemclick(view, mFilePathModels, position, mPosition);
            }
        });
        return recycleGridViewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        mRecycleGridViewholder = (RecycleGridViewholder) holder;

        long startTime = System.currentTimeMillis();

        // The path serves both as the memory-cache key and as the Glide source.
        String fileName = mFilePathModels.get(position).getPath();

        Bitmap bitmap=LruCacheUtils.getInstance().getBitmapFromMemCache(fileName);
        LogUtils.i(TAG,"当前的是否开启选择删除的状态");


        // In select mode the mark mirrors the flag. Otherwise the flag is reset to false, so
        // rebinding after select mode ends clears earlier selections.
        if(isSelectModeOpen){
            if(mFilePathModels.get(position).isSelect())
                mRecycleGridViewholder.mIvSelect.setVisibility(View.VISIBLE);
             else
                mRecycleGridViewholder.mIvSelect.setVisibility(View.GONE);

        }else {
            mFilePathModels.get(position).setSelect(false);
            mRecycleGridViewholder.mIvSelect.setVisibility(View.GONE);
        }


        // A cache hit is set directly; a miss starts an asynchronous Glide load.
        if(bitmap!=null){
            mRecycleGridViewholder.mIvphoto.setImageBitmap(bitmap);
        }else {
            displayImageTarget(mRecycleGridViewholder.mIvphoto,fileName,getTarget(mRecycleGridViewholder.mIvphoto,fileName,position));
        }

        // Logs the bind time in milliseconds.
        long statTime1 = System.currentTimeMillis();
        LogUtils.i(TAG, "加载每张图片耗时==" + (statTime1 - startTime));

    }


    @Override
    public int getItemCount() {
        // A null list yields an empty grid.
        return mFilePathModels == null ? 0 : mFilePathModels.size();
    }


    /**
     * Loads url into imageView asynchronously, showing default_pic until it is done and skipping
     * Glide's disk cache.
     */
    public void displayImageTarget(final ImageView imageView, final String url, BitmapImageViewTarget target) {
        Glide.get(imageView.getContext());
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        //异步加载
        Glide.with(imageView.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Builds a target that shows the decoded bitmap and stores it in the memory cache under url,
     * so later binds of that path hit the cache.
     */
    private BitmapImageViewTarget getTarget(final ImageView imageView, final String url, final int position) {
        return new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                super.setResource(bitmap);
                LruCacheUtils.getInstance().addBitmapToMemoryCache(url,bitmap);
            }
        };
    }



    /**
     * The whole cell layout is the click area; a click forwards the holder's adapter position.
     */
    static class RecycleGridViewholder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView mTvRawPhoto;
        private final TextView mTvCreationPhoto;
        private final ImageView mIvphoto;
        private final ImageView mIvSelect;
        private final RelativeLayout mRelativeLayout;
        ItememPosition mItememPosition;

        public RecycleGridViewholder(@NonNull View itemView) {
            super(itemView);
            mTvRawPhoto = itemView.findViewById(R.id.tv_RawPhoto);
            mTvCreationPhoto = itemView.findViewById(R.id.tv_CreationPhoto);
            mIvphoto = itemView.findViewById(R.id.iv_photo);
            mIvSelect = itemView.findViewById(R.id.iv_select);
            mRelativeLayout =itemView.findViewById(R.id.rl_recycleGridItem);
            mRelativeLayout.setOnClickListener(this);

        }

        public void setItememPosition(ItememPosition itememPosition) {
            mItememPosition = itememPosition;
        }

        @Override
        public void onClick(View view) {

            mItememPosition.onItemClicked(view,getPosition());

        }


        public interface ItememPosition {
            void onItemClicked(View view,int position);
        }
    }




    public void setOnItemcilckListener(OnItemcilckListener onItemcilckListener) {
        mOnItemcilckListener = onItemcilckListener;
    }

    /**
     * Only KEY_PHOTO_DELETE_END is handled; it rebinds every cell from the current list.
     */
    @Override
    public void onDataChanged(MessageKey key, Object value) {

        switch (key){
            case KEY_PHOTO_DELETE_END:

                notifyDataSetChanged();
                break;
        }
    }

    /**
     * The row's next bind, or its recycling, takes this grid adapter off its list, so it stops
     * listening.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        DataChangeNotification.getInstance().removeObserver(this);
    }


    /**
     * filePathModels is the group's list, position is the cell index, and mPosition is the owning
     * row index.
     */
    interface OnItemcilckListener {
        void onItemclick(View view, ArrayList<FilePathModel> filePathModels, int position, int mPosition);
    }





}
