package com.jalvera.siruiswift.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.VideoActivity;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览: 照片和视频的ViewPager, 点击画面显示标题栏, 视频页点击播放进入VideoActivity
 */
public class ImagePagerFragment extends Fragment {

    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewPager = new ViewPager(inflater.getContext());
        return mViewPager;
    }

    /**
     * 设置预览的数据集和当前显示的位置, 每次都换新的适配器以便删除后刷新
     */
    public void setPhotos(ArrayList<String> paths, int currentIndex) {
        mViewPager.setAdapter(new ImagePagerAdapter(new ArrayList<>(paths)));
        mViewPager.setCurrentItem(currentIndex, false);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private final List<String> mPaths;

        ImagePagerAdapter(List<String> paths) {
            mPaths = paths;
        }

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final String path = mPaths.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_pager, container, false);
            ImageView photo = page.findViewById(R.id.iv_pager_photo);
            ImageView play = page.findViewById(R.id.iv_pager_play);
            Glide.with(photo.getContext()).load(path)
                    .apply(new RequestOptions().placeholder(R.drawable.default_pic).fitCenter())
                    .into(photo);
            //点击画面, 显示标题栏和底部栏
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHOW_CONTROLBAR, 0);
                }
            });
            if (FileUtls.checkIsVideoFile(path)) {
                play.setVisibility(View.VISIBLE);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), VideoActivity.class);
                        intent.putExtra("VideoActivity", path);
                        startActivity(intent);
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
