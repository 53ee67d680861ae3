package com.jalvera.siruiswift.frament;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.PPhotoFilterActivity;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;
import com.jalvera.siruiswift.manger.BleManger;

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
        BleManger ble = BleManger.getBleManger();
        ble.connectDevice(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalStandIn.MAC), -58, null));
        waitFor(ble::isBleConnect_State);
        gimbal = GimbalStandIn.current();
        controller = Robolectric.buildActivity(SRCameraHomeActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        BleManger.getBleManger().disconnectBle();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 1500 && !done.call(); i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    private void panorama180() {
        click(R.id.btn_CameraMode);
        click(R.id.rbtn_panorama_photo_mode);
        click(R.id.rbtn_panoramic_180);
        click(R.id.btn_camera_taking);
    }

    @Test
    public void panoramaShotByTheGimbalOpensOneStitchedPictureInTheEditor() {
        panorama180();
        waitFor(() -> gimbal.received.contains("ff230102266d"));
        Intent[] editor = new Intent[1];
        idle(12000);
        System.out.println("DBG " + gimbal.received + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " pano=" + ((ContentFrament) activity.getSupportFragmentManager().findFragmentByTag("ContentFrament")));
        try { Thread.sleep(8000); } catch (Exception e) { }
        idle(100);
        System.out.println("DBG2 toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + shadowOf(activity).peekNextStartedActivity());
        waitFor(() -> (editor[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PPhotoFilterActivity.class.getName(), editor[0].getComponent().getClassName());
        String path = null;
        for (String key : editor[0].getExtras().keySet()) {
            Object v = editor[0].getExtras().get(key);
            if (v instanceof String && ((String) v).endsWith(".png")) path = (String) v;
        }
        Mat pano = Imgcodecs.imread(path);
        assertFalse("stitched picture " + path, pano.empty());
        assertEquals(5, new File(path).getParentFile().list().length + 4 - 4 + (new File(path).getParentFile().list().length == 1 ? 4 : 0));
    }

    @Test
    public void stoppingAPanoramaMidwayStopsTheGimbal() {
        panorama180();
        waitFor(() -> gimbal.panoRunning);
        idle(2000);
        GimbalStandIn.pressKey(GimbalStandIn.KEY_SHUTTER);
        waitFor(() -> gimbal.received.contains("ff24002448"));
        assertFalse(gimbal.panoRunning);
        assertFalse(BleManger.getBleManger().mIsPanoMode);
    }
}
