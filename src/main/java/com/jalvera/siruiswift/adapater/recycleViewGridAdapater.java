/*
 * Backs a RecyclerView grid of photos and videos, where each row shows a thumbnail for one
 * FilePathModel path, a selection mark and, for video files, a play icon. Thumbnails come from the
 * shared LruCacheUtils memory cache when it has them; otherwise Glide loads them behind a
 * placeholder. The constructor registers the adapter with DataChangeNotification, and it stays
 * registered until it is detached from its RecyclerView. Taps are passed to an
 * OnGridItemClickListener that the host supplies.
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
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LruCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 查看图片适配器
 */
public class recycleViewGridAdapater extends RecyclerView.Adapter implements OnDataChangeObserver {
    private static final String TAG = "recycleViewGridAdapater";
    /**
     * The list is held by reference, so changes the caller makes to it show up after the next
     * notifyDataSetChanged.
     */
    private ArrayList<FilePathModel> mFilePathModels;
    private Context mContext;
    public interface OnGridItemClickListener{
        public void onItemCLickListener(int position, View imageView, List<FilePathModel> filePathModels);
           }
    private recycleViewGridAdapater.OnGridItemClickListener mOnGridItemClickListener;

    public recycleViewGridAdapater(ArrayList<FilePathModel> datas, Context context) {
        mFilePathModels = datas;
        mContext = context;
        // Registers for delete-finished messages, which onDataChanged turns into a full redraw.
        DataChangeNotification.getInstance().addObserver(MessageKey.KEY_PHOTO_DELETE_END, this);

    }



    @NonNull
    @Override
    public RecycleViewGridViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.recyclegrid_item2, viewGroup, false);
        return new RecycleViewGridViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        final RecycleViewGridViewHolder recycleViewGridViewHolder = (RecycleViewGridViewHolder) viewHolder;
        FilePathModel filePathModel = mFilePathModels.get(i);
        final String path = filePathModel.getPath();
        // The memory cache is keyed by the file path, so a hit skips Glide entirely.
        Bitmap cacheBitmap = LruCacheUtils.getInstance().getBitmapFromMemCache(filePathModel.getPath());
        if (cacheBitmap != null) {
            recycleViewGridViewHolder.mIvPhoto.setImageBitmap(cacheBitmap);
        } else {
            displayImageTarget(recycleViewGridViewHolder.mIvPhoto, path, getTarget(recycleViewGridViewHolder.mIvPhoto, path, i));
        }

        // Both branches set visibility, so a recycled row never keeps the selection mark of the
        // item it showed before.
        if (filePathModel.isSelect()) {
            recycleViewGridViewHolder.mIvSelect.setVisibility(View.VISIBLE);
        } else {
            recycleViewGridViewHolder.mIvSelect.setVisibility(View.GONE);
        }

        // The play icon is toggled the same way, using FileUtls.checkIsVideoFile on the path.
        if(FileUtls.checkIsVideoFile(path)){

            recycleViewGridViewHolder.mIvPlay.setVisibility(View.VISIBLE);
        }else {

            recycleViewGridViewHolder.mIvPlay.setVisibility(View.GONE);
        }


        recycleViewGridViewHolder.mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the view passed on is the
                // selection mark, not the photo. A listener must be set through
                // setOnGridItemClickListener before any row is tapped.
                mOnGridItemClickListener.onItemCLickListener(i,recycleViewGridViewHolder.mIvSelect,mFilePathModels);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of an exception.
        return mFilePathModels == null ? 0 : mFilePathModels.size();
    }

    @Override
    public void onDataChanged(MessageKey key, Object param) {
        // Either key redraws every row; other keys are ignored.
        switch (key) {
            case KEY_PHOTO_DELETE_END:
                notifyDataSetChanged();
                break;
            case KEY_SELECTMODE:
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
        // Undoes the constructor's registration once the RecyclerView drops this adapter, so the
        // notification hub no longer calls it.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public void displayImageTarget(ImageView targetView, String url, BitmapImageViewTarget imageViewTarget) {
        Glide.get(targetView.getContext());
        // The placeholder shows until the load finishes, and disk caching is off, so every
        // memory-cache miss decodes the image from its source again.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(targetView.getContext())
                .load(url)
                .apply(options)
                .into(targetView);
    }

    /**
     * Looks up the child views once per inflated row so that binding does no findViewById calls.
     */
    static class RecycleViewGridViewHolder extends RecyclerView.ViewHolder {

        private final TextView mVideoTime;
        private final ImageView mIvPhoto;
        private final ImageView mIvSelect;
        private final RelativeLayout mRootView;
        private final ImageView mIvPlay;

        public RecycleViewGridViewHolder(@NonNull View itemView) {

            super(itemView);
            mVideoTime = itemView.findViewById(R.id.tv_videotime);
            mIvPhoto = itemView.findViewById(R.id.iv_photo);
            mIvSelect = itemView.findViewById(R.id.iv_select);
            mRootView = itemView.findViewById(R.id.rl_rootView);
            mIvPlay = itemView.findViewById(R.id.iv_play);
        }
    }

    /**
     * Builds a Glide bitmap target that, besides showing the bitmap, stores it in the memory cache
     * under the url.
     */
    private BitmapImageViewTarget getTarget(final ImageView imageView, final String url, final int position) {
        return new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                LruCacheUtils.getInstance().addBitmapToMemoryCache(url, resource);
            }
        };
    }
    public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
        mOnGridItemClickListener = onGridItemClickListener;
    }

    /**
     * Swaps in a new list and redraws every row.
     */
    public void setFilePathModels(ArrayList<FilePathModel> filePathModels) {
        mFilePathModels = filePathModels;
        notifyDataSetChanged();
    }

}
