/*
 * Hosts a two-page gallery pager (page 0 photos, page 1 videos) under a title bar with a
 * select/cancel toggle and a delete bar. onCreateView binds the views through ButterKnife,
 * attaches a GalleryPagerAdapater built on the child fragment manager, and registers this fragment
 * as the pager's page-change listener. Label taps and page swipes both recolor the two labels and
 * call isOpenSelect, which leaves selection mode; mCurrentDeleteMode is the shared state that
 * decides whether leaving needs a broadcast. Deleting and selection-mode changes are not carried
 * out here but sent as DataChangeNotification keys to whatever listens for them.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.GalleryPagerAdapater;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;

public class MediaFrament extends Fragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = MediaFrament.class.getSimpleName();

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
    @BindView(R.id.ib_deletePhoto)
    ImageButton mIbDeletePhoto;
    @BindView(R.id.rl_delete)
    RelativeLayout mRlDelete;
    @BindView(R.id.gallery_viewpager)
    ViewPager mGalleryViewpager;
    private FragmentActivity mActivity;
    //37：选择模式已开启，38：选择模式已关闭
    private int mCurrentDeleteMode = Constants.DELETE_CLOSED;//默认无需显示删除

    /**
     * Kept so onDestroyView can release the bindings made for the current view.
     */
    Unbinder unbinder;
    private GalleryPagerAdapater mGalleryPagerAdapater;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreateView");
        // Returns a detached view; the fragment framework adds it to the container itself.
        View view = inflater.inflate(R.layout.frament_meidia, null, false);
        //绑定ButterKnife
        unbinder = ButterKnife.bind(this, view);
        //viewpager
        //注意此处的getChildFragmentManager
        mGalleryPagerAdapater = new GalleryPagerAdapater(getChildFragmentManager());
        // With the child fragment manager, the page fragments are nested in this fragment and
        // follow its lifecycle rather than the activity's.
        mGalleryViewpager.setAdapter(mGalleryPagerAdapater);
        //设置标题被选的颜色为白色
        mTvPhoto.setTextColor(getResources().getColor(R.color.color_text_withe));
        mTvVideo.setTextColor(getResources().getColor(R.color.colorBlack55));
        // Registering this fragment routes swipes to onPageSelected, which keeps the labels and
        // selection mode in step with the page shown.
        mGalleryViewpager.addOnPageChangeListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        LogUtils.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i(TAG, "onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call every @BindView field is null, so no code that runs later may touch
        // those views.
        unbinder.unbind();
        LogUtils.i(TAG, "onDestroyView");
    }

    @OnClick({R.id.ib_back, R.id.tv_select, R.id.tv_camcel, R.id.tv_photo, R.id.tv_video, R.id.ib_deletePhoto})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_deletePhoto:
                //删除图片，不能在此处删除图片
                //发送消息触发Fragment删除
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_PHOTO_DELETE);

                break;
            case R.id.tv_camcel:
                //点击取消将删除选中全部取消
                mCurrentDeleteMode = Constants.DELETE_CLOSED;
                //显示选择
                mTvSelect.setVisibility(View.VISIBLE);
                //隐藏删除栏
                mRlDelete.setVisibility(View.GONE);
                mTvCamcel.setVisibility(View.GONE);
                //发送消息取消Fragment删除选中的项
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_SELECTMODE);

                break;
            case R.id.tv_photo:
                // Example: in select mode, tapping tv_video runs isOpenSelect, which closes the
                // mode and broadcasts once; setCurrentItem(1) then fires onPageSelected, whose
                // isOpenSelect sees DELETE_CLOSED and sends nothing more.
                isOpenSelect();
                mGalleryViewpager.setCurrentItem(0);
                // Same colors as onPageSelected sets for position 0, so the labels are right even
                // when no page change is reported.
                mTvPhoto.setTextColor(getResources().getColor(R.color.color_text_withe));
                mTvVideo.setTextColor(getResources().getColor(R.color.colorBlack55));
                break;

            case R.id.tv_select:
                mCurrentDeleteMode = Constants.DELETE_OPEN;
                //隐藏选择
                mTvSelect.setVisibility(View.GONE);
                //显示取消
                mTvCamcel.setVisibility(View.VISIBLE);
                //显示删除
                mRlDelete.setVisibility(View.VISIBLE);
                //发送消息通过Fragment显示选择框
                DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_SELECTMODE);
                break;
            case R.id.tv_video:
                isOpenSelect();
                mGalleryViewpager.setCurrentItem(1);
                mTvPhoto.setTextColor(getResources().getColor(R.color.colorBlack55));
                mTvVideo.setTextColor(getResources().getColor(R.color.color_text_withe));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 leave both label colors unchanged.
        switch (position) {
            case 0:
                mTvPhoto.setTextColor(getResources().getColor(R.color.color_text_withe));
                mTvVideo.setTextColor(getResources().getColor(R.color.colorBlack55));
                break;

            case 1:
                mTvPhoto.setTextColor(getResources().getColor(R.color.colorBlack55));
                mTvVideo.setTextColor(getResources().getColor(R.color.color_text_withe));
                break;
        }
        //判断 切换界面后无论是否显示选择  只要视频列表或者图片界面被切换  都取消掉选择
        isOpenSelect();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //防止内存泄漏
        if (mGalleryViewpager != null) {
            mGalleryViewpager.setAdapter(null);
            mGalleryViewpager = null;
        }
        LogUtils.i(TAG, "onDestroy");
    }

    //判断是否开启选择 开启了就关闭
    private void isOpenSelect() {
        // Acts only when selection is open, so repeated calls from clicks and page changes
        // broadcast at most once per opening.
        if (mCurrentDeleteMode == Constants.DELETE_OPEN) {
            mTvSelect.setVisibility(View.VISIBLE);
            mRlDelete.setVisibility(View.GONE);
            mTvCamcel.setVisibility(View.GONE);
            mCurrentDeleteMode = Constants.DELETE_CLOSED;
            DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_SELECTMODE);
        }
    }
}
