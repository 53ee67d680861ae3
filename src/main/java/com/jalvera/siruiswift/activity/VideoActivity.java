/*
 * Full-screen player for the video whose URI string arrives in the intent extra "VideoActivity".
 * Playback starts in onCreate while the title bar with the back button slides up and fades out.
 * Any touch slides the bar back in and restarts a three-second ControlBarCountDownTimer whose
 * finish slides it out again, so the bar hides three seconds after the last touch. When playback
 * completes a replay button appears; play(View) hides it and starts the video again.
 */
package com.jalvera.siruiswift.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvera.siruiswift.R;

import me.jessyan.autosize.internal.CancelAdapt;

public class VideoActivity extends AppCompatActivity implements CancelAdapt {
    private VideoView videoView;
    private ImageView videoPlay;
    @BindView(R.id.iv_goback)
    ImageView mIvGoback;
    @BindView(R.id.rl_videoTitle)
    RelativeLayout mRlVideoTitle;

    //控制条的显示／影藏定时器
    private ControlBarCountDownTimer mControlBarCountDownTimer;
    //是否动画已经开始
    private boolean isAnimationStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        videoPlay = (ImageView) findViewById(R.id.videoPlay);
        // The replay button starts hidden and is raised above the VideoView so the video does not
        // cover it once shown.
        videoPlay.setVisibility(View.INVISIBLE);
        videoPlay.bringToFront();


        //获取上一个activity传递过来的路径
        String videoPath = getIntent().getStringExtra("VideoActivity");
        //将文件转化为uri
        Uri uri = Uri.parse(videoPath);

        //初始化控件
        videoView = (VideoView) findViewById(R.id.videoView);

        //实例化mediaController
        MediaController mediaController = new MediaController(this);
        //设置videoView的控制器
        videoView.setMediaController(new MediaController(this));
        //为VideoView指定需要播放的视频
        videoView.setVideoURI(uri);

        //播放完成回调
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoPlay.setVisibility(View.VISIBLE);
                videoPlay.bringToFront();
            }
        });


        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Runs for every touch event, down, move and up alike, so the enter animation
                // restarts on each one.
                showTitleEnterAnimation(mRlVideoTitle);


                // Cancelling the old timer first leaves only the newest one able to fire, which is
                // how the three seconds are measured from the last touch.
                if (mControlBarCountDownTimer != null) {
                    mControlBarCountDownTimer.cancel();
                    mControlBarCountDownTimer = null;

                }
                mControlBarCountDownTimer = new ControlBarCountDownTimer(3000, 1000);
                mControlBarCountDownTimer.start();

                // Returning false leaves the event unconsumed, so the VideoView still handles the
                // touch itself.
                return false;

            }
        });


        videoView.start();

        // Hides the title bar as playback begins; it comes back only on touch.
        showTitleOutAnimation(mRlVideoTitle);

    }

    //reStart的点击事件(重播)
    public void play(View view) {
        //重播的时候把播放按钮隐藏
        videoPlay.setVisibility(View.INVISIBLE);
        //重新播放
        videoView.start();
    }


    /**
     * 头部退出动画
     */
    private void showTitleOutAnimation(View view) {
        // Moves the view up by its own height while alpha falls from 1 to 0 over 500 ms; the view
        // keeps its layout and is only drawn off-screen and transparent.
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", 0, -(view.getHeight()));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(translation).with(alpha);
        set.setDuration(500);
        set.start();
    }

    /**
     * 头部进入动画
     */
    private void showTitleEnterAnimation(View view) {
        // The reverse of the exit animation: slides from minus the view height back to 0 while
        // alpha climbs to 1, also in 500 ms.
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", -(view.getHeight()), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(translation).with(alpha);
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isAnimationStart is true only between the start and the end or cancel of this
                // enter animation.
                isAnimationStart = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationStart = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationStart = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isAnimationStart = false;
            }
        });
        set.start();
    }


    //控制条定时器 过3秒取消控制条显示
    class ControlBarCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ControlBarCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Runs about 3000 ms after start unless a newer touch or the back button cancelled the
            // timer first.
            showTitleOutAnimation(mRlVideoTitle);
        }
    }

    @OnClick(R.id.iv_goback)
    public void onViewClicked() {
        // Cancelling before finish keeps a pending onFinish from animating the title bar of a
        // closing activity.
        if (mControlBarCountDownTimer != null) {
            mControlBarCountDownTimer.cancel();
        }
        finish();
    }


}
