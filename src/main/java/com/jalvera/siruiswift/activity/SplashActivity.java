/*
 * Launch screen that shows a splash image and then opens SRSplashActivity. For one channel, on
 * first launch, it shows an agreement panel instead, and only the enter button moves on; that
 * button also records that the first launch is over. Otherwise a three-second timer makes the
 * move, and the screen finishes itself either way. The agreement text, with links to the privacy
 * policy and user agreement screens, is built in Chinese or English from the system language.
 */
package com.jalvera.siruiswift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.utils.SystemUtils;

public class SplashActivity extends Activity {


    @BindView(R.id.iv_splash)
    ImageView mIvSplash;
    @BindView(R.id.user_agreement)
    TextView mUserAgreement;
    @BindView(R.id.btn_enter)
    Button mBtnEnter;
    @BindView(R.id.rl_user)
    RelativeLayout mRlUser;

    /**
     * Set only on the timer path; onDestroy cancels it so a screen closed early does not open the
     * main activity later.
     */
    private CountDownTimer mCountDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        RequestOptions options = new RequestOptions();
        //禁止Glide的磁盘缓存
        options.diskCacheStrategy(DiskCacheStrategy.NONE);

        // The Chinese text is chosen for "zh", "tw" and "hk"; every other returned language gets
        // the English text.
        if (SystemUtils.getSystemLanguage().equals("zh")) {
            userAgreementCn();
        } else if (SystemUtils.getSystemLanguage().equals("tw")) {
            userAgreementCn();
        } else if (SystemUtils.getSystemLanguage().equals("hk")) {
            userAgreementCn();
        } else {
            userAgreementEn();
        }

        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false keeps the agreement panel from showing on later launches; the key
                // "FristTime" must match the read below letter for letter.
                SPUtils.put("FristTime", false);
                Intent intent = new Intent(SplashActivity.this, SRSplashActivity.class);
                startActivity(intent);
                finish();
            }
        });


        //获取启动图


        Glide.with(this).applyDefaultRequestOptions(options).load(getResources().getDrawable(R.drawable.splash)).into(mIvSplash);


        //应用宝渠道第一次进入时显示用户协议，否则倒计时后进入主页
        boolean isFirstTime = (boolean) SPUtils.get("FristTime", true);

        // Both conditions are needed: other channels never see the panel, and this channel sees it
        // only until the enter button is pressed.
        if ("yingyongbao".equals(FileUtls.getAppMetaData(this, "channel")) && isFirstTime) {
            mRlUser.setVisibility(View.VISIBLE);
        } else {
            // Fires onFinish after 3000 ms; the 1000 ms ticks do nothing because onTick is empty.
            mCountDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(SplashActivity.this, SRSplashActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
            };

            mCountDownTimer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }


    private void userAgreementCn() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("立即体验默认同意《隐私条款》和《用户协议》");
        ClickableSpan privacy_policy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(SplashActivity.this, IotPrivacyPolicy.class));
            }
        };
        String str = "立即体验默认同意《隐私条款》和《用户协议》";
        // Offsets are computed on str, which must match the appended text exactly. Worked example:
        // "《" is at index 8, so endCnPrivacyPolicy is 14 and the first span covers 《隐私条款》 at
        // indices 8 to 13.
        int indexCn = str.indexOf("《");
        int endCnPrivacyPolicy = indexCn + 6;
        LogUtils.i("userAgreementCn", indexCn + "|||" + endCnPrivacyPolicy);
        ssb.setSpan(privacy_policy, indexCn, endCnPrivacyPolicy, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.SmartHolder_background));
        //设置部分文字颜色
        ssb.setSpan(foregroundColorSpan, indexCn, endCnPrivacyPolicy, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        ClickableSpan user_accessment = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(SplashActivity.this, IotUserAgreement.class));
            }
        };
        // Skips the single character 和 at index 14, so the second span runs from 15 to
        // ssb.length() 21 and covers 《用户协议》; editing the sentence means updating these fixed
        // offsets.
        int startUserAgreement = endCnPrivacyPolicy + 1;

        //设置部分文字点击事件
        ssb.setSpan(user_accessment, startUserAgreement, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.SmartHolder_background)), startUserAgreement, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置文字
        mUserAgreement.setText(ssb);
        //设置部分文字点击可用
        mUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Same steps as userAgreementCn, with English text and its own fixed offsets.
     */
    private void userAgreementEn() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("acquiesce by default <privacy policy> and <user agreement>");
        ClickableSpan privacy_policy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(SplashActivity.this, IotPrivacyPolicy.class));
            }
        };
        String str = "acquiesce by default <privacy policy> and <user agreement>";
        int indexCn = str.indexOf("<");
        // Worked example: "<" is at index 21, and adding 16, the length of "<privacy policy>",
        // gives 37 as the exclusive end of the first span.
        int endCnPrivacyPolicy = indexCn + 16;
        LogUtils.i("userAgreementCn", indexCn + "|||" + endCnPrivacyPolicy);
        ssb.setSpan(privacy_policy, indexCn, endCnPrivacyPolicy, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.SmartHolder_background));
        //设置部分文字颜色
        ssb.setSpan(foregroundColorSpan, indexCn, endCnPrivacyPolicy, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        ClickableSpan user_accessment = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(SplashActivity.this, IotUserAgreement.class));
            }
        };
        // Adding 5 skips " and " at indices 37 to 41, so the second span runs from 42 to the end
        // at 58 and covers "<user agreement>".
        int startUserAgreement = endCnPrivacyPolicy + 5;

        //设置部分文字点击事件
        ssb.setSpan(user_accessment, startUserAgreement, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.SmartHolder_background)), startUserAgreement, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mUserAgreement.setText(ssb);
        // LinkMovementMethod makes the ClickableSpans react to taps; without it the text is only
        // coloured.
        mUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

    }


}
