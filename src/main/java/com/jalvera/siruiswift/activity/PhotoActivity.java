/*
 * Full-screen viewer for a list of photo and video paths handed over in the launching intent,
 * paged by an ImagePagerFragment whose ViewPager current item decides the title text and which
 * path the buttons act on. Each page scroll, resume or show request starts a three-second
 * ControlBarCountDownTimer, and its onFinish slides the title and bottom bars off screen. An
 * EventBus FLAG_SHOW_CONTROLBAR message slides them back in. The buttons delete through
 * PhotoAndVideoDeleteDialog (which calls back onClick), share, open an editor or show file details
 * for the item on screen. If the list has shrunk by the time the screen pauses, a delete flag is
 * posted on the event bus.
 */
package com.jalvera.siruiswift.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.dialog.PhotoAndVideoDeleteDialog;
import com.jalvera.siruiswift.frament.ImagePagerFragment;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.SharingUtils;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.MediaMessageDialog;

import java.io.File;
import java.util.ArrayList;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Photo
 */
public class PhotoActivity extends AppCompatActivity implements PhotoAndVideoDeleteDialog.CheckButtonOnclick, CancelAdapt {


    private final static String TAG = PhotoActivity.class.getSimpleName();
    ImagePagerFragment mPhotoPagerFragment;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_center_title)
    TextView mTvCenterTitle;
    @BindView(R.id.ib_delete)
    ImageButton mIbDelete;
    @BindView(R.id.ib_share)
    ImageButton mIbShare;
    @BindView(R.id.ib_edit)
    ImageButton mIbEdit;
    @BindView(R.id.ib_details)
    ImageButton mIbDetails;
    /**
     * Paths in pager order; the pager's current item indexes this list, and a confirmed delete
     * removes its entry in place.
     */
    private ArrayList<String> mPhotoPathList;
    private String mPhotoDate;
    /**
     * Path of the item last shown, refreshed by upDataTitleBar; share reads it, while edit and
     * details re-read the list at the pager's index.
     */
    private String mCurrentPhotoPath;
    private SharingUtils mShareUtil;//分享
    private PhotoAndVideoDeleteDialog mPhotoAndVideoDeleteDialog;
    private ControlBarCountDownTimer mControlBarCountDownTimer;
    /**
     * Length of the path list as received in onCreate; onPause compares the live length against it
     * to tell whether anything was deleted.
     */
    private int mFriastsize;
    private RelativeLayout mTitleBar;
    private RelativeLayout mBottomBar;
    /**
     * Screen width in pixels; the details dialog uses half of it for both of its sizes.
     */
    private int mWidthPixels;
    /**
     * True while the title bar's entry animation runs; only that animation's listener sets it, and
     * onEvent ignores show requests meanwhile.
     */
    private boolean isAnimationStart=false;
    /**
     * Set when onEvent starts the hide countdown and cleared in the timer's onFinish, so repeated
     * show messages during the countdown neither replay the entry animations nor start the timer
     * again.
     */
    private boolean isControlBarCountDownimer=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ButterKnife.bind(this);


        // The caller must put a bundle under "photoActivity" with the PATH list, the time text and
        // POSITION; without the bundle or the list the calls below throw.
        Bundle photoActivity = getIntent().getBundleExtra("photoActivity");
        mPhotoPathList = photoActivity.getStringArrayList("PATH");  //拿到所有要预览的图片
        mPhotoDate = photoActivity.getString("time");  //拿到拍摄的日期
        mFriastsize = mPhotoPathList.size();//这里就是上次传递过来的长度

        // Start index into the path list; getInt gives 0 when POSITION is absent.
        int position = photoActivity.getInt("POSITION");//当前选中的现象
        mPhotoPagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.
                imagePagerFragment);
        mShareUtil = new SharingUtils(this);//创建分享类

        mTitleBar = findViewById(R.id.photo_title);
        mBottomBar = findViewById(R.id.photo_bottom);

        LogUtils.i(TAG, "当前选中的索引" + "==" + position + "===图片集合的长度" + "==" + mPhotoPathList.size());

        //将数据集 和  当前选中的现象 传递给外部
        //数据集
        mPhotoPagerFragment.setPhotos(mPhotoPathList, position);

        // Reads the pager's current item after setPhotos has been given the list and start
        // position, filling the title and mCurrentPhotoPath and starting the first hide countdown.
        upDataTitleBar();

        //设置viewpager的监听事件
        mPhotoPagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times while a swipe moves, so the title and current
                // path follow the pager and the hide countdown keeps restarting during the drag.
                upDataTitleBar();
            }
        });
        // Needed for onEvent to receive messages; the matching unregister is in onDestroy.
        EventBusManger.registerEventBus(this);

        mWidthPixels = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Puts the capture time and a one-based counter in the title; for example, current item 2 in a
     * 5-item list gives the time, three spaces and "3/5". Both branches end the same way: any
     * earlier timer is cancelled and a new 3000 ms timer (ticking every 1000 ms) is started, so
     * only one countdown at a time hides the bars.
     */
    private void upDataTitleBar() {
        int currentItem = mPhotoPagerFragment.getViewPager().getCurrentItem();
        // Expects a non-empty list; after the last item is deleted, onClick finishes the activity
        // instead of calling this.
        mCurrentPhotoPath = mPhotoPathList.get(currentItem);
        LogUtils.i(TAG, (currentItem + 1) + "/" + mPhotoPathList.size());
        mTvCenterTitle.setText(mPhotoDate + "   " + (currentItem + 1) + "/" + mPhotoPathList.size());

        if (mControlBarCountDownTimer != null) {
            mControlBarCountDownTimer.cancel();
            mControlBarCountDownTimer = new ControlBarCountDownTimer(3000, 1000);
            mControlBarCountDownTimer.start();
        } else {
            mControlBarCountDownTimer = new ControlBarCountDownTimer(3000, 1000);
            mControlBarCountDownTimer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces any countdown left over from before the pause, so the bars hide three seconds
        // after the screen comes back.
        if (mControlBarCountDownTimer != null)
            mControlBarCountDownTimer.cancel();
        mControlBarCountDownTimer = new ControlBarCountDownTimer(3000, 1000);
        mControlBarCountDownTimer.start();
    }

    /**
     * Handles all six bound views; tapping the title falls through to the delete case, so the
     * title and the delete button both open the confirmation dialog.
     */
    @OnClick({R.id.iv_back, R.id.tv_center_title, R.id.ib_delete, R.id.ib_share, R.id.ib_edit, R
            .id.ib_details})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_center_title:
            case R.id.ib_delete:

                // The dialog reports its buttons to this activity's onClick, which carries out or
                // cancels the deletion.
                mPhotoAndVideoDeleteDialog = new PhotoAndVideoDeleteDialog(this);
                //监听删除的事件
                mPhotoAndVideoDeleteDialog.setButtonSureOnClick(this);

                break;
            case R.id.ib_share:
                LogUtils.i(TAG, FileUtls.getPhotoBasepath("/Photo") + mCurrentPhotoPath);
                // Videos are shared through a separate SharingUtils instance with shareVideo;
                // every other file goes through mShareUtil.sharePhoto.
                if (FileUtls.checkIsVideoFile(mCurrentPhotoPath)) {
                    SharingUtils sharingUtils = new SharingUtils(this);
                    sharingUtils.shareVideo(null, null, new File(mCurrentPhotoPath));
                    return;
                }
                mShareUtil.sharePhoto(null, null, new File
                        (mCurrentPhotoPath));
                break;
            case R.id.ib_edit:
                if (FileUtls.checkIsVideoFile(mCurrentPhotoPath)) {

                    // A video whose path contains "Timedelay" gets a toast and never reaches
                    // VideoFilterActivity.
                    if (mCurrentPhotoPath.contains("Timedelay")){

                        ToastUtils.showShortToast(R.string.Toast_TimedelayUnEdit);
                        return;
                    }
                    VideoFilterActivity.startWithUri(this, mPhotoPathList.get(mPhotoPagerFragment
                                    .getViewPager()
                                    .getCurrentItem
                                            ()));
                    return;
                }
                // Non-video files open in PPhotoFilterActivity, with false passed as its third
                // argument.
                PPhotoFilterActivity.startWithUri(this, mPhotoPathList.get(mPhotoPagerFragment
                        .getViewPager().getCurrentItem()), false); //编辑照片
                break;
            case R.id.ib_details:
                int currentItem = mPhotoPagerFragment
                        .getViewPager().getCurrentItem();
                String photoPath= mPhotoPathList.get(currentItem);//图片路径
                MediaMessageDialog mediaMessageDialog=new MediaMessageDialog(this,photoPath);//创建出一个图片信息对话框
                // Both sizes are half the screen width, for example 540 on a 1080-pixel-wide
                // screen; the first is passed as a double and the second as a float.
                mediaMessageDialog.show(mWidthPixels*0.5, mWidthPixels*0.5f);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //判断如果传递到edit 还编辑过的话，长度要给改变
        if (mFriastsize != mPhotoPathList.size()) {
            // The lengths differ only after deletions made in onClick; the message carries 0 as
            // its payload.
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_DELETEFROMPHOTOACTIVITY, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManger.unRegisterEventBus(this);
        // Cancelling keeps a pending onFinish from animating the bars after the activity is gone.
        if (mControlBarCountDownTimer!=null)
        mControlBarCountDownTimer.cancel();
    }

    /**
     * 按花 隐藏 或 现象 标题栏 和 底部的 编辑控件栏
     * 21  按花当前的屏幕
     *
     * @param eventBusMessage
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage eventBusMessage) {
        // Only FLAG_SHOW_CONTROLBAR is handled; any other flag is ignored.
        if (eventBusMessage.getFlag()==Constants.EventBusFlag.FLAG_SHOW_CONTROLBAR){

            // Returns early while the title bar is still sliding in or while a countdown started
            // here is pending, so bursts of show messages don't stack animations.
            if (isAnimationStart||isControlBarCountDownimer)
            return;

            showTitleEnterAnimation(mTitleBar);
            showBottomEnterAnimation(mBottomBar);
            if (mControlBarCountDownTimer!=null){
                // Runs the existing timer again, so its onFinish hides the bars 3000 ms after they
                // reappear.
                mControlBarCountDownTimer.start();
                isControlBarCountDownimer=true;
            }
        }
    }

    /**
     * titleBar进入动画
     */
    private void showTitleEnterAnimation(View target){

        // Slides the bar from one bar height above its resting place down to 0 while alpha rises
        // from 0 to 1, both over 500 ms.
        ObjectAnimator enterTranslationY = ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(),0f);
        ObjectAnimator enterAlpha = ObjectAnimator.ofFloat(target, "alpha",0f,0.2f,0.4f,0.6f,0.8f,1);
        AnimatorSet enterAnimatorSet=new AnimatorSet();
        enterAnimatorSet.play(enterTranslationY).with(enterAlpha);
        enterAnimatorSet.setDuration(500);
        // This listener is the only place that sets isAnimationStart to true; the bottom bar's
        // animation has no listener, so the title animation alone gates onEvent.
        enterAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationStart=true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationStart=false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationStart=false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isAnimationStart=false;
            }
        });
        enterAnimatorSet.start();

    }

    /**
     * 底部栏进入动画
     */
    private void showBottomEnterAnimation(View target){

        // Mirrors the title entry but starts one bar height below, so the bottom bar rises into
        // place.
        ObjectAnimator enterTranslationY = ObjectAnimator.ofFloat(target, "translationY", target.getHeight(),0f);
        ObjectAnimator enterAlpha = ObjectAnimator.ofFloat(target, "alpha",0f,0.2f,0.4f,0.6f,0.8f,1);
        AnimatorSet enterAnimatorSet=new AnimatorSet();
        enterAnimatorSet.play(enterTranslationY).with(enterAlpha);
        enterAnimatorSet.setDuration(500);
        enterAnimatorSet.start();

    }

    /**
     * 顶部栏 离开动画
     */
    private void showTitleOutAnimation(View target){
        // Reverses the entry: slides up by the bar height while alpha falls to 0 over 500 ms,
        // leaving translationY at the negative height that the next entry starts from.
        ObjectAnimator outTranslationY = ObjectAnimator.ofFloat(target, "translationY", 0, -target.getHeight());
        ObjectAnimator outAlpha = ObjectAnimator.ofFloat(target, "alpha",1,0.8f,0.6f,0.4f,0.2f,0);
        AnimatorSet outAnimatorSet=new AnimatorSet();
        outAnimatorSet.play(outTranslationY).with(outAlpha);
        outAnimatorSet.setDuration(500);
        outAnimatorSet.start();
    }
    /**
     * 底部栏 离开动画
     */
    private void showBottomOutAnimation(View target){
        // Slides the bottom bar down by its own height while fading it out, leaving it where
        // showBottomEnterAnimation starts.
        ObjectAnimator outTranslationY = ObjectAnimator.ofFloat(target, "translationY", 0, target.getHeight());
        ObjectAnimator outAlpha = ObjectAnimator.ofFloat(target, "alpha",1,0.8f,0.6f,0.4f,0.2f,0);
        AnimatorSet outAnimatorSet=new AnimatorSet();
        outAnimatorSet.play(outTranslationY).with(outAlpha);
        outAnimatorSet.setDuration(500);
        outAnimatorSet.start();
    }

    /**
     * Callback from PhotoAndVideoDeleteDialog's buttons. Confirming deletes the file at the
     * pager's current index, closes the dialog and drops the path. For example, deleting index 1
     * of three photos leaves two and reloads the pager at index 1, which is now the former third
     * photo. Deleting the only remaining item finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_determinedelete://删除确定
                int currentItem = mPhotoPagerFragment.getViewPager().getCurrentItem();
                FileUtls.deleteFile(mPhotoPathList.get(currentItem));//删除图片
                mPhotoAndVideoDeleteDialog.finish();
                // Keeps remove from running on an empty list.
                if (mPhotoPathList.size() > 0)
                    mPhotoPathList.remove(currentItem);
                if (mPhotoPathList.size() > 0){
                    mPhotoPagerFragment.setPhotos(mPhotoPathList, currentItem);
                    upDataTitleBar();
                }else {
                    finish();
                }
                break;
            case R.id.tv_canceldelete://的删除去掉对话框
                // The dialog is only created in onViewClicked, so the check covers a cancel
                // arriving while it is still null.
                if (mPhotoAndVideoDeleteDialog != null)
                    mPhotoAndVideoDeleteDialog.finish();
                break;
        }
    }

    /**
     * 倒计时工具类
     */
    class ControlBarCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ControlBarCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Ticks are unused; only the end of the countdown matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Runs on the main thread that started the timer; it clears the flag so onEvent can
            // show the bars again, then slides both bars off screen.
            isControlBarCountDownimer=false;
            showTitleOutAnimation(mTitleBar);
            showBottomOutAnimation(mBottomBar);
        }
    }
}
