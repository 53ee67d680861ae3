/*
 * Shows the app's about screen: after ButterKnife binds the views in onCreate, the installed
 * version name goes into its label, and the agreement line is built in Chinese or English
 * depending on the system language. Both builders put the same text into a SpannableStringBuilder,
 * mark the two bracketed titles as clickable and tinted, and hand the result to mUserAgreement
 * with a link movement method. Tapping the first title opens IotPrivacyPolicy and the second opens
 * IotUserAgreement, while the back button only finishes the activity.
 */
package com.jalvera.siruiswift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.SystemUtils;

public class ApknformationActivty extends Activity {
    @BindView(R.id.iv_apkback)
    ImageButton mIvApkback;
    @BindView(R.id.tv_center_title)
    TextView mTvCenterTitle;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;
    @BindView(R.id.website)
    TextView mWebsite;
    @BindView(R.id.user_agreement)
    TextView mUserAgreement;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk);
        // Binding has to follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        String appVersionName = FileUtls.getAppVersionName(this);
        mTvAppVersion.setText(appVersionName);

        // The comparison uses equals, so it is case-sensitive: "zh", "tw" and "hk" all get the
        // Chinese text, and every other value falls through to English.
        if(SystemUtils.getSystemLanguage().equals("zh")){
            userAgreementCn();
        }else if(SystemUtils.getSystemLanguage().equals("tw")){
            userAgreementCn();
        }else if(SystemUtils.getSystemLanguage().equals("hk")){
            userAgreementCn();
        }else {
            userAgreementEn();
        }
    }

    @OnClick(R.id.iv_apkback)
    public void onViewClicked () {
        finish();
    }


    /**
     * Span offsets are computed against a separate copy of the appended text, so the two literals
     * must stay identical. Here indexOf gives i = 4 and length = 10, so [4, 10) covers the first
     * six-character bracketed title. The second span runs from 11 to the end at 17, skipping the
     * one connecting character at index 10.
     */
    private void userAgreementCn() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("默认同意《隐私条款》和《用户协议》");

        //隐私条款
        ClickableSpan privacypolicy = new ClickableSpan() {
            @Override
            public void onClick (View widget) {
                startActivity(new Intent(ApknformationActivty.this, IotPrivacyPolicy.class));
            }
        };
        String string = "默认同意《隐私条款》和《用户协议》";
        int i = string.indexOf("《");
        int length = i + 6;
        LogUtils.i("userAgreementCn", i + "|||" + length);
        spannableString.setSpan(privacypolicy, i, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.SmartHolder_background));
        spannableString.setSpan(foregroundColorSpan, i, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //用户协议
        ClickableSpan userAgreement = new ClickableSpan() {

            @Override
            public void onClick (View widget) {
                startActivity(new Intent(ApknformationActivty.this, IotUserAgreement.class));
            }
        };
        // length + 1 assumes exactly one character between the two titles, so changing the wording
        // between them means changing this offset too.
        spannableString.setSpan(userAgreement, length + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.SmartHolder_background)), length + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mUserAgreement.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps on to a ClickableSpan, so
        // neither title would open anything.
        mUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same scheme as userAgreementCn, but with ASCII angle brackets. Here i = 21 and length = 37,
     * so [21, 37) is "<privacy policy>". length + 5 = 42 skips " and " to reach "<user
     * agreement>", which ends at 58.
     */
    private void userAgreementEn(){
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("acquiesce by default <privacy policy> and <user agreement>");

        //隐私条款
        ClickableSpan privacypolicy = new ClickableSpan() {
            @Override
            public void onClick (View widget) {
                startActivity(new Intent(ApknformationActivty.this, IotPrivacyPolicy.class));
            }
        };
        String string = "acquiesce by default <privacy policy> and <user agreement>";
        int i = string.indexOf("<");
        // 16 is the character count of "<privacy policy>", both brackets included.
        int length = i + 16;
        LogUtils.i("userAgreementCn", i + "|||" + length);
        spannableString.setSpan(privacypolicy, i, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.SmartHolder_background));
        spannableString.setSpan(foregroundColorSpan, i, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //用户协议
        ClickableSpan userAgreement = new ClickableSpan() {

            @Override
            public void onClick (View widget) {
                startActivity(new Intent(ApknformationActivty.this, IotUserAgreement.class));
            }
        };
        spannableString.setSpan(userAgreement, length + 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.SmartHolder_background)), length + 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mUserAgreement.setText(spannableString);
        mUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
