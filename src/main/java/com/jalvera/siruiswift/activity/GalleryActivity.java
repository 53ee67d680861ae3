/*
 * Hosts the photo and video gallery as two pages of a ViewPager fed by GalleryPagerAdapater, with
 * a title bar whose buttons switch pages and toggle a selection mode. Selection state is held here
 * only in mCurrentDeleteMode. Entering or leaving it shows or hides the cancel and delete controls
 * and posts KEY_SELECTMODE through the DataChangeNotification singleton. Select-all and delete are
 * posted as keys of their own. Any page change, by tab tap or by swipe, first closes an open
 * selection mode through isOpenSelect; page 0 is the photo tab and page 1 the video tab.
 */
package com.jalvera.siruiswift.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.GalleryPagerAdapater;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;

public class GalleryActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "GalleryActivity";

    // 37: selection mode on, 38: selection mode off
    private int mCurrentDeleteMode = Constants.DELETE_CLOSED;

    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.tv_select)
    TextView mTvSelect;
    @BindView(R.id.tv_camcel)
    TextView mTvCamcel;
    @BindView(R.id.tv_selectAll)
    TextView mTvSelectAll;
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    @BindView(R.id.tv_photo)
    TextView mTvPhoto;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.tv_video)
    TextView mTvVideo;
    @BindView(R.id.ll_subtitle)
    LinearLayout mLlSubtitle;
    @BindView(R.id.gallery_viewpager)
    ViewPager mGalleryViewpager;
    @BindView(R.id.ib_deletePhoto)
    ImageButton mIbDeletePhoto;
    @BindView(R.id.rl_delete)
    RelativeLayout mRlDelete;

    private GalleryPagerAdapater mGalleryPagerAdapater;
    private boolean isselectOpen = false;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        LogUtils.i(TAG, "onCreate");
        ButterKnife.bind(this);

        mGalleryPagerAdapater = new GalleryPagerAdapater(getSupportFragmentManager());
        mGalleryViewpager.setAdapter(mGalleryPagerAdapater);
        // Starts with the photo tab highlighted, matching page 0, which the pager shows first.
        mTvPhoto.setTextColor(getResources().getColor(R.color.color_text_withe));
        mTvVideo.setTextColor(getResources().getColor(R.color.colorBlack55));

        // Registering this listener keeps the tab colours and selection mode in step with the
        // visible page when the user swipes instead of tapping a tab.
        mGalleryViewpager.addOnPageChangeListener(this);
    }

    @OnClick({R.id.ib_back, R.id.tv_select, R.id.tv_camcel, R.id.tv_selectAll, R.id.tv_photo, R.id.tv_video, R.id
            .ib_deletePhoto})
    public void onViewClicked (View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_select: //显示选择删除等UI
                // Opening selection hides the select label and shows cancel plus the delete bar.
                // The same KEY_SELECTMODE key is posted when opening and when closing, so the key
                // by itself does not say which way the mode went.
                mCurrentDeleteMode = Constants.DELETE_OPEN;
                mTvSelect.setVisibility(View.GONE);
                mTvCamcel.setVisibility(View.VISIBLE);
                mRlDelete.setVisibility(View.VISIBLE);
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_SELECTMODE);
                break;
            case R.id.tv_camcel: //隐藏删除等UI
                mCurrentDeleteMode = Constants.DELETE_CLOSED;
                mTvSelect.setVisibility(View.VISIBLE);
                mRlDelete.setVisibility(View.GONE);
                mTvCamcel.setVisibility(View.GONE);
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_SELECTMODE);
                break;
            case R.id.tv_selectAll:
                // Select-all also swaps the delete button's drawable to ic_delete1, and nothing in
                // this class sets it back.
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.PHOTO_SELECT_ALL);
                mIbDeletePhoto.setImageDrawable(getResources().getDrawable(R.mipmap.ic_delete1));
                break;
            case R.id.tv_photo: //显示照片
                // Closes selection mode before switching. setCurrentItem fires onPageSelected only
                // when the page actually changes, so the colours are also set here for a tap on
                // the tab already shown.
                isOpenSelect();
                mGalleryViewpager.setCurrentItem(0);
                mTvPhoto.setTextColor(getResources().getColor(R.color.color_text_withe));
                mTvVideo.setTextColor(getResources().getColor(R.color.colorBlack55));
                break;
            case R.id.tv_video: //显示视频
                isOpenSelect();
                mGalleryViewpager.setCurrentItem(1);
                mTvPhoto.setTextColor(getResources().getColor(R.color.colorBlack55));
                mTvVideo.setTextColor(getResources().getColor(R.color.color_text_withe));
                break;
            case R.id.ib_deletePhoto:

                // Delete only posts KEY_PHOTO_DELETE; whatever handles that key decides what is
                // removed, and selection mode stays open.
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_PHOTO_DELETE);
                break;
            default:
                break;
        }
    }

    /**
     * 判断选择模式是否打开，如果打开，则关闭
     */
    private void isOpenSelect(){
        // Does nothing when selection is already closed. So after a tab tap has closed it, the
        // second call that arrives through onPageSelected posts no duplicate notification.
        if(mCurrentDeleteMode == Constants.DELETE_OPEN){
            mTvSelect.setVisibility(View.VISIBLE);
            mRlDelete.setVisibility(View.GONE);
            mTvCamcel.setVisibility(View.GONE);
            mCurrentDeleteMode = Constants.DELETE_CLOSED;
            DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_SELECTMODE);
        }
    }

    @Override
    public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected (int position) {
        LogUtils.i(TAG,"onPageSelected==="+position);
        isOpenSelect();
        // Positions other than 0 and 1 leave the tab colours unchanged.
        switch (position) {
            case 0:
                mTvPhoto.setTextColor(getResources().getColor(R.color.color_text_withe));
                mTvVideo.setTextColor(getResources().getColor(R.color.colorBlack55));
                break;
            case 1:
                mTvPhoto.setTextColor(getResources().getColor(R.color.colorBlack55));
                mTvVideo.setTextColor(getResources().getColor(R.color.color_text_withe));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged (int state) {
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        LogUtils.i(TAG,"onDestroy");

        // Detaches the adapter from the pager and then clears the field; the null check keeps this
        // from failing if the field was already cleared.
        if(mGalleryViewpager != null){
            mGalleryViewpager.setAdapter(null);
            mGalleryViewpager = null;
        }
        isselectOpen = false;
    }
}
