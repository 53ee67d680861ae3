/*
 * Pager of animated device pictures, with one page for each string in keys. A key equal to one of
 * the two model names loads its bundled GIF through Glide, and any other key gives an empty
 * ImageView. The page object is the ImageView itself, so isViewFromObject compares identity and
 * destroyItem removes that same view.
 */
package com.jalvera.siruiswift.adapater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvera.siruiswift.R;

import java.util.ArrayList;

public class Gifpager extends PagerAdapter {
    private ArrayList<String> keys;
    private Context mContext;


    public Gifpager(Context context , ArrayList<String> key) {
        this.keys=key;
        mContext = context;
    }


    @Override
    public int getCount() {
        return keys.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int
            position) {
        ImageView imageView = new ImageView(mContext);
        if ("JalveRa Swift M1".equals(keys.get(position))) {
            Glide.with(mContext).asGif().load(R.drawable.gif_device_m1).into(imageView);
        }else if ("JalveRa Swift P1".equals(keys.get(position))){
            Glide.with(mContext).asGif().load(R.drawable.gif_device_p1).into(imageView);
        }

        // The view is added to the container before it is returned, as PagerAdapter requires of
        // the view it hands back.
        container.addView(imageView);
        return imageView;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Replaces the key list and tells the pager that the count changed.
     */
    public void setKeys(ArrayList<String> keys) {
        this.keys=keys;
        notifyDataSetChanged();
    }
}
