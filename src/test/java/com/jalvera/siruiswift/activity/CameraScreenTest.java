/*
 * Drives SRCameraHomeActivity through Robolectric by clicking its views and calling its widgets.
 * It then checks both the views and static settings held in Camerainfo, Constants, MagicParams and
 * SPUtils. setUp re-enables ButterKnife clicks, prepares Phone and opens the activity, and the
 * main looper is idled after each action so that posted work has run before asserting. Because
 * that static state outlives an activity, several tests reopen the screen to check what is
 * restored. Changed static values are put back at the end or in finally blocks, so later tests
 * start from the same values.
 */
package com.jalvera.siruiswift.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.utils.MagicParams;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.lkTimeDelayPicShow;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.camera.CameraSufaceView;
import com.jalvera.siruiswift.frament.ContentFrament;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.notifition.OnDataChangeObserver;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.view.DelayRatioPickerView;
import com.jalvera.siruiswift.view.IconSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;
import ch.ielse.view.SwitchView;
import host.CameraStandIn;
import host.HostApplication;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screen: SRCameraHomeActivity with its title bar, bottom bar, mode menu, content and settings popup.
 * SRCameraHomeActivity is instrumented so that Robolectric turns its System.loadLibrary calls into no-ops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = CameraStandIn.class,
        instrumentedPackages = "com.jalvera.siruiswift.activity.SRCameraHomeActivity")
public class CameraScreenTest {

    /**
     * Kept so that tests can pause, stop and destroy this activity before opening a new one with
     * open().
     */
    private ActivityController<SRCameraHomeActivity> controller;
    private SRCameraHomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // ButterKnife ignores clicks until its re-enable runnable has run; a looper reset between tests can drop it.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so it is set with a null target.
        enabled.setBoolean(null, true);
        // Called before open(), so it is in place when the activity is built.
        Phone.setUp(RuntimeEnvironment.getApplication());
        open();
    }

    private void open() {
        // setup() moves the activity through create, start and resume; idling then runs the work
        // its fragments posted.
        controller = Robolectric.buildActivity(SRCameraHomeActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        View view = activity.findViewById(id);
        // On failure the message names the missing id's resource entry, instead of a
        // NullPointerException at performClick.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // performClick runs the listener at once; idling runs whatever it posted.
        ShadowLooper.idleMainLooper();
    }

    private View popup(int id) {
        // Settings rows live in the popup window's own content view, not in the activity's view
        // tree.
        return activity.getSrPopupWindow().getContentView().findViewById(id);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private int iconOf(int id) {
        // Reads which drawable resource the ImageButton now shows, for comparing with mipmap ids.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenOpensWithAllParts() {
        for (String tag : new String[]{"SRMainFrament", "TitleBarFrament", "BottomBarFrament", "ContentFrament", "PhotoAndVideoModeFrment"}) {
            // Each tagged fragment must be found and resumed; the tag serves as the assertion
            // message.
            assertTrue(tag, fragment(tag).isResumed());
        }
        assertTrue(activity.findViewById(R.id.CameraSufaceView) instanceof CameraSufaceView);
        assertEquals(1, Camerainfo.getmCamerainfo().mCurrentCameraMode);
    }

    @Test
    public void photoVideoSwitchAndModeMenu() {
        click(R.id.btn_CameraMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_modes_contorller).getVisibility());
        click(R.id.rbtn_panorama_photo_mode);
        click(R.id.rbtn_panoramic_180);
        // The 180 panorama pick must change both the photo mode and the mode button's icon.
        assertEquals(10, Camerainfo.getmCamerainfo().mCurrentPhotoMode);
        assertEquals(R.mipmap.lp_pano_180_off, iconOf(R.id.btn_CameraMode));

        ((IconSwitch) activity.findViewById(R.id.icon_switch)).toggle();
        // toggle() moves the switch to its other side as a tap would; idling lets the mode change
        // that its listener causes take effect before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(15, Camerainfo.getmCamerainfo().mCurrentCameraMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rg_videomode_fristmenu).getVisibility());
        click(R.id.rbtn_video_motionless_delayed);
        assertEquals(17, Camerainfo.getmCamerainfo().mCurrentVideoMode);
        assertEquals(R.mipmap.lp_mode_video_timelapse_off, iconOf(R.id.btn_CameraMode));
        // This video mode also shows the row for the time-delay interval.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_change_timedelay_interval).getVisibility());

        // the switch position is kept for the next visit
        controller.pause().stop().destroy();
        // The reopened activity must show the right side and camera mode 15 again, with no toggle.
        open();
        assertEquals(IconSwitch.Checked.RIGHT, ((IconSwitch) activity.findViewById(R.id.icon_switch)).getChecked());
        assertEquals(15, Camerainfo.getmCamerainfo().mCurrentCameraMode);
    }

    @Test
    public void shutterTakesAPhotoAndRecordsVideoWithItsTime() throws Exception {
        click(R.id.btn_camera_taking);
        String saved = activity.getString(R.string.Toast_Text_picSave_ok);
        // Waits for the saved toast for at most 100 rounds; each round advances the main looper by
        // 100 ms and also sleeps 20 ms of real time for work the looper clock does not drive.
        for (int i = 0; i < 100 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());

        ((IconSwitch) activity.findViewById(R.id.icon_switch)).toggle();
        ShadowLooper.idleMainLooper();
        click(R.id.btn_camera_taking);
        assertTrue(CameraSufaceView.isRecord());
        // 2100 ms rather than 2000 lets the tick for the second second run before the label is
        // read as 00:02.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        TextView time = activity.findViewById(R.id.tv_recordtime);
        assertEquals("00:02", time.getText().toString());
        click(R.id.ib_StopRecording);
        assertFalse(CameraSufaceView.isRecord());
        assertEquals(View.GONE, time.getVisibility());
        // Stopping hides the time label and brings the bottom buttons back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_buttons_layout).getVisibility());
    }

    @Test
    public void settingsPagesSaveChoicesAndTheScreenRestoresThem() {
        click(R.id.btn_CameraSetting);
        assertTrue(activity.getSrPopupWindow().isShowing());
        popup(R.id.rl_flash).performClick();
        ShadowLooper.idleMainLooper();
        ListView flash = (ListView) popup(R.id.lv_Flash);
        // Clicking the first flash row, position 0, must set the flash mode to off.
        flash.performItemClick(flash.getChildAt(0), 0, 0);
        assertEquals("off", Camerainfo.getmCamerainfo().mFlash_Mode);
        popup(R.id.ib_flash_back).performClick();
        ShadowLooper.idleMainLooper();
        popup(R.id.rl_Auxiliary_line).performClick();
        ShadowLooper.idleMainLooper();
        ListView lines = (ListView) popup(R.id.lv_auxiliary_line);
        // The third auxiliary-line row, position 2, which the reopened screen must restore.
        lines.performItemClick(lines.getChildAt(2), 2, 2);
        popup(R.id.ib_back).performClick();
        ShadowLooper.idleMainLooper();
        popup(R.id.sth_filming_mute).performClick();
        assertTrue(Constants.FILMING_MUTE);
        // The switch view itself must show the new state, not only the flag.
        assertTrue(((SwitchView) popup(R.id.sth_filming_mute)).isOpened());
        activity.getSrPopupWindow().dismiss();
        controller.pause().stop().destroy();

        // Overwriting these in memory before reopening means the asserts below only pass if the
        // screen reads the choices back rather than keeping these values.
        Constants.FILMING_MUTE = false;
        Camerainfo.getmCamerainfo().mFlash_Mode = "auto";
        Camerainfo.getmCamerainfo().mAuxiliary_line_position = 0;
        open();
        assertTrue(Constants.FILMING_MUTE);
        assertEquals("off", Camerainfo.getmCamerainfo().mFlash_Mode);
        assertEquals(2, Camerainfo.getmCamerainfo().mAuxiliary_line_position);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auxiliary_line).getVisibility());
        // SPUtils.get returns an Object, hence the cast through Integer.
        assertEquals(2, (int) (Integer) SPUtils.get(SPUtils.SPKEY.AUXILIARY_LINE_POSITION, 0));
    }

    @Test
    public void settingsSwitchesShowTheCurrentStateWhenThePageReopens() {
        // Set before the popup opens, so the switches must be built from these values; the finally
        // block puts the other values back for later tests.
        Constants.SmartPhoto = true;
        Constants.SWITCH_FOCUSORZOOM = true;
        Camerainfo.CameraSettingField.mCurrentPreMode = "MoonDog";
        try {
            click(R.id.btn_CameraSetting);
            assertTrue(((SwitchView) popup(R.id.sth_SmartPhoto)).isOpened());
            assertTrue(((SwitchView) popup(R.id.sth_Fcous_zoom)).isOpened());
            assertTrue(((SwitchView) popup(R.id.switch_MoviesCamera)).isOpened());
        } finally {
            Constants.SmartPhoto = false;
            Constants.SWITCH_FOCUSORZOOM = false;
            Camerainfo.CameraSettingField.mCurrentPreMode = "UnMoonDog";
        }
    }

    @Test
    public void filterAndBeautyReachThePreview() throws Exception {
        click(R.id.btn_filter);
        Field field = Class.forName("com.jalvera.siruiswift.frament.TitleBarFrament").getDeclaredField("mRvfilterpic");
        field.setAccessible(true);
        RecyclerView list = (RecyclerView) field.get(fragment("TitleBarFrament"));
        // Measuring and laying out the list by hand makes it create its item views, so
        // getChildAt(2) returns a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // The third filter item must set SUNRISE in Camerainfo and give the preview a filter.
        list.getChildAt(2).findViewById(R.id.filter_root).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MagicFilterType.SUNRISE, Camerainfo.getmCamerainfo().mFilter);
        CameraSufaceView preview = activity.findViewById(R.id.CameraSufaceView);
        assertNotNull(preview.getFilter());

        // The beauty button toggles: the first click sets level 1 and the second sets 0.
        click(R.id.btn_Beauty);
        assertEquals(1, MagicParams.beautyLevel);
        click(R.id.btn_Beauty);
        assertEquals(0, MagicParams.beautyLevel);
    }

    @Test
    public void observerHubCallsEachObserverOncePerKey() {
        // A one-element array lets the anonymous observer count calls, since it cannot assign to a
        // local int.
        final int[] calls = new int[1];
        OnDataChangeObserver observer = new OnDataChangeObserver() {
            @Override
            public void onDataChanged(MessageKey key, Object data) {
                calls[0]++;
            }
        };
        DataChangeNotification hub = DataChangeNotification.getInstance();
        hub.addObserver(MessageKey.KEY_FILTER_CHANGE, observer);
        // Adding the same observer twice for one key must still give only one call per notify.
        hub.addObserver(MessageKey.KEY_FILTER_CHANGE, observer);
        hub.addObserver(MessageKey.KEY_BEAUTY_OPEN, observer);
        hub.notifyDataChanged(MessageKey.KEY_FILTER_CHANGE);
        assertEquals(1, calls[0]);
        // removeObserver takes no key, and after it neither key reaches the observer.
        hub.removeObserver(observer);
        hub.notifyDataChanged(MessageKey.KEY_FILTER_CHANGE);
        hub.notifyDataChanged(MessageKey.KEY_BEAUTY_OPEN);
        assertEquals(1, calls[0]);
    }

    @Test
    public void cancelOnAKeyPointRemovesThatPoint() throws Exception {
        ContentFrament content = (ContentFrament) fragment("ContentFrament");
        Field field = ContentFrament.class.getDeclaredField("mLkTimeDelayPicShow");
        field.setAccessible(true);
        lkTimeDelayPicShow points = (lkTimeDelayPicShow) field.get(content);
        android.graphics.Bitmap[] bitmaps = new android.graphics.Bitmap[3];
        for (int i = 0; i < 3; i++) {
            // Three distinct 4 × 4 bitmaps, so that assertSame can tell which ones remain.
            bitmaps[i] = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
            points.addbitmap(bitmaps[i]);
        }
        // After this message and the destroy button, the third point, index 2, must be the one
        // removed, while the first two keep their order.
        EventBusManger.sendEventBusMessage(10, 2);
        ShadowLooper.idleMainLooper();
        click(R.id.btn_change_time_interval_destroy);
        assertEquals(2, points.mBitmaps.size());
        assertSame(bitmaps[0], points.mBitmaps.get(0));
        assertSame(bitmaps[1], points.mBitmaps.get(1));
        // Resets the static point count so that it does not carry into other tests.
        lkTimeDelayPicShow.pointsNumber = 0;
    }

    @Test
    public void timelapseIntervalValueMapsToItsFifteenSecondStep() {
        DelayRatioPickerView picker = activity.findViewById(R.id.delayRatio_timelapse);
        // 60 lies on a 15 s step, so it must read back exactly.
        picker.setValue(60);
        assertEquals(60, picker.getValue());
    }

    @Test
    public void leavingRightAfterAZoomVideoStartAndATapToFocusStopsTheirDelayedWork() {
        ((IconSwitch) activity.findViewById(R.id.icon_switch)).toggle();
        // Idling lets the switch to the video side settle before the moving-zoom mode is picked
        // and started, which shows the countdown.
        ShadowLooper.idleMainLooper();
        click(R.id.btn_CameraMode);
        click(R.id.rbtn_video_movingzoom);
        click(R.id.btn_camera_taking);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_countDowntime).getVisibility());
        // the focus ring's animation frames run as the clock runs instead of moving it on
        ShadowChoreographer.setPaused(true);
        long now = android.os.SystemClock.uptimeMillis();
        float x = activity.getResources().getDisplayMetrics().widthPixels / 2f, y = activity.getResources().getDisplayMetrics().heightPixels / 2f;
        // A down and an up 50 ms apart at the screen centre make a tap, which shows the focus
        // ring.
        activity.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        activity.onTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_focus_mode).getVisibility());
        // The activity is destroyed while the countdown and the focus message are still pending.
        controller.pause().stop().destroy();
        // the zoom's 3 s countdown and the focus ring's 0.9 s message would run on the released views
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // After seven seconds of looper time, no recording may have started.
        assertFalse(CameraSufaceView.isRecord());
    }

    @Test
    public void videoResolutionRowWithNoResolutionListYetOnlyToasts() {
        // The current list is saved so that the finally block can put it back for other tests.
        Object sizes = ReflectionHelpers.getStaticField(CameraEngine.class, "videoResolution");
        // as before the camera has opened
        ReflectionHelpers.setStaticField(CameraEngine.class, "videoResolution", null);
        try {
            click(R.id.btn_CameraSetting);
            popup(R.id.rl_Video_Resolution).performClick();
            ShadowLooper.idleMainLooper();
            // With no list, the row only shows the resolution toast.
            assertEquals(activity.getString(R.string.toast_videoResolution), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(CameraEngine.class, "videoResolution", sizes);
        }
    }
}
