/*
 * Robolectric tests for the splash screen and the pages reached from it. They cover the timed
 * start of SRSplashActivity, its cancellation when the splash is left, the first-run panel for the
 * yingyongbao channel, the agreement links and their web pages, the news tab and the about screen.
 * Time moves only through passTime on the paused main looper. Started activities are read from the
 * application's queue, which hands back each intent once and null when the queue is empty.
 */
package com.jalvera.siruiswift.activity;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.frament.MainNewsFragment;
import com.jalvera.siruiswift.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.HostApplication;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SplashActivityTest {

    private static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent nextStarted() {
        // Reading from the application rather than one activity catches starts made by any
        // activity or span click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensHomeAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a default run the agreement panel is hidden, and the timer alone moves on.
        assertEquals(View.GONE, splash.findViewById(R.id.rl_user).getVisibility());
        passTime(2800);
        assertNull(nextStarted());
        // Nothing has started at 2800 ms, but the home screen has started by 3100 ms, which pins
        // the delay between those two points. The splash also finishes itself.
        passTime(300);
        assertEquals(SRSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringTheWaitCancelsTheTimer() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        passTime(1000);
        // The splash is destroyed at 1000 ms. With 5000 ms more and no start, the pending start
        // must have been cancelled when it was left.
        controller.pause().stop().destroy();
        passTime(5000);
        assertNull(nextStarted());
    }

    @Test
    public void yingyongbaoFirstRunWaitsForEnter() {
        SPUtils.setSpName("");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.jalvera.siruiswift").applicationInfo.metaData.putString("channel", "yingyongbao");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_user).getVisibility());
        // With the panel up, the timer never starts anything, even after 5000 ms. Only btn_enter
        // moves on.
        passTime(5000);
        assertNull(nextStarted());
        splash.findViewById(R.id.btn_enter).performClick();
        assertEquals(SRSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Enter stores FristTime as false. That is why the second splash built below hides the
        // panel.
        assertEquals(false, SPUtils.get("FristTime", true));
        // A later run goes straight to the timer.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.rl_user).getVisibility());
    }

    @Test
    public void agreementLinksOpenTheLegalPagesEachColoured() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView agreement = splash.findViewById(R.id.user_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // There are two coloured spans at different starts, so each link is coloured separately.
        assertEquals(2, colours.length);
        assertNotEquals(text.getSpanStart(colours[0]), text.getSpanStart(colours[1]));

        // The first clickable span opens the privacy policy and the second opens the user
        // agreement. The privacy intent is kept so that the page can be built from it.
        links[0].onClick(agreement);
        Intent privacy = nextStarted();
        assertEquals(IotPrivacyPolicy.class.getName(), privacy.getComponent().getClassName());
        links[1].onClick(agreement);
        assertEquals(IotUserAgreement.class.getName(), nextStarted().getComponent().getClassName());

        IotPrivacyPolicy page = Robolectric.buildActivity(IotPrivacyPolicy.class, privacy).setup().get();
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.tv_web_title)).getText().toString());
        // Under the default locale, the page loads the English asset file into its WebView.
        assertEquals("file:///android_asset/registerItems/PrivacyPolicy_en.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void newsTabShowsTheNewsPage() {
        // Called before building the home screen, which needs it.
        Phone.setUp(RuntimeEnvironment.getApplication());
        SRSplashActivity home = Robolectric.buildActivity(SRSplashActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rbtn_news)).setChecked(true);
        // Checking the radio button posts the fragment change, and idle runs it. After that, the
        // news WebView must have loaded NEWS_PHOTO.
        shadowOf(Looper.getMainLooper()).idle();
        WebView news = home.findViewById(R.id.fl_content).findViewById(R.id.webview);
        assertEquals(MainNewsFragment.NEWS_PHOTO, shadowOf(news).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseAgreementOpensTheChineseUserAgreement() {
        IotUserAgreement page = Robolectric.buildActivity(IotUserAgreement.class).setup().get();
        // With the zh qualifier, the page loads the asset without the _en suffix.
        assertEquals("file:///android_asset/registerItems/UserAgreement.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersionAndBackCloses() {
        ApknformationActivty about = Robolectric.buildActivity(ApknformationActivty.class).setup().get();
        assertEquals("4.720", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        TextView agreement = about.findViewById(R.id.user_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The second clickable span opens the user agreement, and the about screen stays open.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(agreement);
        assertEquals(IotUserAgreement.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(about.isFinishing());
        about.findViewById(R.id.iv_apkback).performClick();
        // ButterKnife re-enables its debounced clicks through a posted task.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());
    }
}
