/*
 * Exercises the camera screen's jobs that involve the gimbal, under Robolectric with native
 * graphics: panorama capture and stitching, motion timelapse key points, handle keys, the shortcut
 * picker and the motor toggle. open connects to GimbalStandIn.MAC, waits for the link, then builds
 * SRCameraHomeActivity. Tests press gimbal keys with GimbalStandIn.pressKey and check frames in
 * gimbal.received or flags on the gimbal. waitFor lets real threads run while advancing the main
 * looper, since BLE traffic, picture saving and stitching run off it. The M2 test closes the
 * screen and reopens it under another device name, so open is called twice there.
 */
package com.jalvera.siruiswift.frament;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.PPhotoFilterActivity;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.adapater.lkTimeDelayPicShow;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.camera.CameraSufaceView;
import com.jalvera.siruiswift.view.DrawablePickerView;
import com.jalvera.siruiswift.view.IconSwitch;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.CameraStandIn;
import host.GimbalStandIn;
import host.HostApplication;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen's jobs that the gimbal takes part in, against the gimbal and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = CameraStandIn.class,
        instrumentedPackages = "com.jalvera.siruiswift.activity.SRCameraHomeActivity")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GimbalJobsTest {
    private ActivityController<SRCameraHomeActivity> controller;
    private SRCameraHomeActivity activity;
    private GimbalStandIn gimbal;

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        GimbalStandIn.install();
        open();
    }

    /** Connects to the gimbal and opens the camera screen (leaving the screen disconnects). */
    private void open() {
        BleManger ble = BleManger.getBleManger();
        // Connecting before the screen exists means its start-up frames go to a live gimbal.
        ble.connectDevice(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalStandIn.MAC), -58, null));
        waitFor(ble::isBleConnect_State);
        gimbal = GimbalStandIn.current();
        controller = Robolectric.buildActivity(SRCameraHomeActivity.class).setup();
        activity = controller.get();
        // 100 ms of looper time lets the screen's start-up posts run.
        idle(100);
    }

    @After
    public void tearDown() {
        // disconnectBle covers a connection still open after the screen is gone.
        controller.pause().stop().destroy();
        BleManger.getBleManger().disconnectBle();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) {
        try {
            // Up to 4500 rounds of 20 ms real sleep plus 20 ms looper time, about 90 s of each,
            // which leaves room for stitching.
            for (int i = 0; i < 4500 && !done.call(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The 50 ms idle after each tap lets its posted UI updates run before the next tap.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    private void panorama180() {
        // Leftover files would break the single-file count in the panorama test, so the folder is
        // emptied first; listFiles gives null when it does not exist.
        File[] old = new File(FileUtls.PanoPhotoRootPath).listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        click(R.id.btn_CameraMode);
        click(R.id.rbtn_panorama_photo_mode);
        click(R.id.rbtn_panoramic_180);
        click(R.id.btn_camera_taking);
    }

    @Test
    public void panoramaShotByTheGimbalOpensOneStitchedPictureInTheEditor() {
        panorama180();
        // Frame with command 0x23 and two data bytes, checked like the others:
        // 0x23+0x01+0x02=0x26, then 0x23+0x24+0x26=0x6D.
        waitFor(() -> gimbal.received.contains("ff230102266d"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPhotoFilterActivity.class.getName(), editor.getComponent().getClassName());
        String path = null;
        // Extras are scanned for any String ending in .png, so the path is found without knowing
        // its key.
        for (String key : editor.getExtras().keySet()) {
            Object v = editor.getExtras().get(key);
            if (v instanceof String && ((String) v).endsWith(".png")) path = (String) v;
        }
        Mat pano = Imgcodecs.imread(path);
        assertFalse("stitched picture " + path, pano.empty());
        assertEquals("the five shots are removed once joined", 1, new File(path).getParentFile().list().length);
    }

    @Test
    public void stoppingAPanoramaMidwayStopsTheGimbal() {
        panorama180();
        waitFor(() -> gimbal.panoRunning);
        // Two seconds into the run the shutter key must cancel it.
        idle(2000);
        GimbalStandIn.pressKey(GimbalStandIn.KEY_SHUTTER);
        waitFor(() -> gimbal.received.contains("ff24002448"));
        assertFalse(gimbal.panoRunning);
        assertFalse(BleManger.getBleManger().mIsPanoMode);
    }

    private ContentFrament content() {
        return (ContentFrament) activity.getSupportFragmentManager().findFragmentByTag("ContentFrament");
    }

    private void row(int position, int id) {
        ListView list = activity.findViewById(R.id.lv_pic_show);
        // getView with a null convertView inflates a new row bound to that position, and clicking
        // its child runs the adapter's listener for that row.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    @Test
    public void motionTimelapseOverThreeKeyPointsRecordsWhileTheGimbalRuns() {
        ((IconSwitch) activity.findViewById(R.id.icon_switch)).toggle();
        idle(50);
        click(R.id.rbtn_video_trackdelayed);
        // The tap must set mCurrentVideoMode to 18 before the gimbal enters its timelapse mode.
        assertEquals(18, Camerainfo.getmCamerainfo().mCurrentVideoMode);
        waitFor(() -> gimbal.timelapseMode);
        for (int i = 0; i < 3; i++) {
            // points is copied each round so the lambda sees a final value: 1, 2, then 3.
            int points = i + 1;
            row(i, R.id.lv_timedelaypic_take);
            waitFor(() -> lkTimeDelayPicShow.pointsNumber == points && gimbal.keyPoints.size() == points);
        }
        // Tapping the picture of row 1 sends a 0x1B frame and leaves the gimbal with 2 key points;
        // taking row 2 again restores 3.
        row(1, R.id.lv_item_des_pic);
        waitFor(() -> gimbal.received.contains("ff1b01021e55"));
        assertEquals(2, gimbal.keyPoints.size());
        row(2, R.id.lv_timedelaypic_take);
        waitFor(() -> gimbal.keyPoints.size() == 3);

        click(R.id.btn_camera_taking);
        waitFor(CameraSufaceView::isRecord);
        // The frame with command 0x2A goes out once recording has begun.
        assertTrue(gimbal.received.contains("ff2a0201002db0"));
        // Recording and the gimbal's timelapse mode both end without further input.
        waitFor(() -> !CameraSufaceView.isRecord() && !gimbal.timelapseMode);
    }

    @Test
    public void handleKeysShootZoomAndRunTheChosenShortcut() {
        // the first status frame after the screen opens gets the saved shortcut
        waitFor(() -> gimbal.received.contains("ff1c001c38"));

        File photos = new File(FileUtls.getPhotoBasepath(FileUtls.mRootPhotoPath));
        // photos.list() is null when the folder is missing, counted as 0.
        int before = photos.list() == null ? 0 : photos.list().length;
        GimbalStandIn.pressKey(GimbalStandIn.KEY_SHUTTER);
        waitFor(() -> photos.list() != null && photos.list().length > before);

        SeekBar zoom = activity.findViewById(R.id.vs_blur);
        int zoomBefore = zoom.getProgress();
        GimbalStandIn.pressKey(GimbalStandIn.KEY_RIGHT_UP);
        // KEY_RIGHT_UP must raise the zoom SeekBar's progress.
        waitFor(() -> zoom.getProgress() > zoomBefore);

        GimbalStandIn.pressKey(GimbalStandIn.KEY_SHUTTER_LONG);
        idle(100);
        // The picker popup is read from ContentFrament's field rather than found by view id.
        PopupWindow picker = ReflectionHelpers.getField(content(), "mShortKeyPopupWindow");
        assertTrue(picker.isShowing());
        ((DrawablePickerView) picker.getContentView().findViewById(R.id.popu_pickerView)).setValueIndex(2);
        GimbalStandIn.pressKey(GimbalStandIn.KEY_SHORTCUT);
        // KEY_SHORTCUT runs the shortcut at index 2, "Flash", closes the picker and turns the
        // torch on.
        waitFor(() -> "Flash".equals(gimbal.shortcutName));
        assertFalse(picker.isShowing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraEngine.getCamera().getParameters().getFlashMode());

        // The same view turns the motors off on one tap and back on on the next.
        click(R.id.tv_stop_holder);
        waitFor(() -> !gimbal.motorsOn);
        click(R.id.tv_stop_holder);
        waitFor(() -> gimbal.motorsOn);
    }

    @Test
    public void onTheM2TheShutterConfirmsTheOpenShortcutPickerOnce() {
        // The screen opened in setUp is closed and the link must drop before the name changes.
        controller.pause().stop().destroy();
        waitFor(() -> !BleManger.getBleManger().isBleConnect_State());
        // Set before open so the reopened screen sees the M2 name.
        BleManger.getBleManger().mCurrentBleName = "JalveRa Swift M2";
        try {
            open();
            // the M2's dial is set to zoom on the first status frame
            waitFor(() -> gimbal.received.contains("ff3e010140bd"));
            GimbalStandIn.pressKey(GimbalStandIn.KEY_SHUTTER_LONG);
            idle(100);
            // SHORTUIOPEN is a static flag that holds true while the picker is open.
            assertTrue(Constants.SHORTUIOPEN);
            PopupWindow picker = ReflectionHelpers.getField(content(), "mShortKeyPopupWindow");
            ((DrawablePickerView) picker.getContentView().findViewById(R.id.popu_pickerView)).setValueIndex(3);
            // On the M2 a plain shutter press confirms index 3, "Facial", and clears the flag.
            GimbalStandIn.pressKey(GimbalStandIn.KEY_SHUTTER);
            waitFor(() -> "Facial".equals(gimbal.shortcutName));
            assertFalse(Constants.SHORTUIOPEN);
            assertFalse(picker.isShowing());
        } finally {
            // Reset in finally so the shared BleManger does not carry the M2 name into later tests
            // even when an assertion fails.
            BleManger.getBleManger().mCurrentBleName = "";
        }
    }

    @Test
    public void withNoKeyPointTheBackgroundRowTakesNoPicture() {
        ((IconSwitch) activity.findViewById(R.id.icon_switch)).toggle();
        idle(50);
        click(R.id.rbtn_video_trackdelayed);
        waitFor(() -> gimbal.timelapseMode);
        // With no key point, taking on row 1 adds nothing and the list keeps its two rows.
        row(1, R.id.lv_timedelaypic_take);
        idle(500);
        assertTrue(gimbal.keyPoints.isEmpty());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_pic_show)).getAdapter().getCount());
    }
}
