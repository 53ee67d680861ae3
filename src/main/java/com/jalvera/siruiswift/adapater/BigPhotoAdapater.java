/*
 * RecyclerView adapter that creates one rv_bigphoto row per FilePathModel in the given list, with
 * nothing yet bound into the rows. The list is kept by reference, so changes made to it show up
 * once the adapter is notified.
 */
package com.jalvera.siruiswift.adapater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.FilePathModel;

import java.util.ArrayList;

public class BigPhotoAdapater extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<FilePathModel> mFilePathModels;

    public BigPhotoAdapater(Context context, ArrayList<FilePathModel> models) {
        mContext = context;
        mFilePathModels = models;
    }

    @NonNull
    @Override
    public BigPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row keeps its layout params
        // while the RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_bigphoto,viewGroup,false);
        BigPhotoViewHolder bigPhotoViewHolder = new BigPhotoViewHolder(view);
        return bigPhotoViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives no rows.
        return mFilePathModels ==null?0: mFilePathModels.size();
    }


    static  class BigPhotoViewHolder extends RecyclerView.ViewHolder{

        public BigPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
