package com.jalvera.siruiswift.camera;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.LKSensorManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import host.CameraStandIn;
import host.GimbalStandIn;
import host.HostApplication;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face and object tracking on the camera screen steer the gimbal stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = CameraStandIn.class,
        instrumentedPackages = "com.jalvera.siruiswift.activity.SRCameraHomeActivity")
public class TrackingTest {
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
        activity = Robolectric.buildActivity(SRCameraHomeActivity.class).setup().get();
        idle(100);
    }

    @After
    public void tearDown() {
        BleManger.getBleManger().disconnectBle();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 500 && !done.call(); i++) {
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

    private CameraHelperSurface overlay() {
        RelativeLayout contain = activity.findViewById(R.id.rl_contain);
        CameraHelperSurface found = null;
        for (int i = 0; i < contain.getChildCount(); i++) {
            View v = contain.getChildAt(i);
            if (v instanceof CameraHelperSurface) {
                assertNull("one tracking overlay at a time", found);
                found = (CameraHelperSurface) v;
            }
        }
        return found;
    }

    private List<String> targets() {
        List<String> t = new ArrayList<>();
        for (String f : gimbal.received) if (f.startsWith("ff2004")) t.add(f);
        return t;
    }

    @Test
    public void faceTrackingSendsTheFaceToTheGimbalAndStopStopsIt() {
        click(R.id.btn_tracking_switch);
        click(R.id.btn_face_tracking);
        assertNotNull(overlay());
        waitFor(() -> gimbal.tracking && !targets().isEmpty());
        // the scene's face is left of the picture's centre, above it on the portrait screen
        assertTrue("face target " + gimbal.lastTargetX + "/" + gimbal.lastTargetY,
                gimbal.lastTargetX != 5000 || gimbal.lastTargetY != 5000);

        click(R.id.btn_tracking_switch);
        waitFor(() -> !gimbal.tracking);
        assertNull(overlay());
    }

    /** An NV21 preview frame (1280x720) of a textured wall with a 160 px square whose left edge is at x. */
    private static byte[] frame(int x) {
        int w = 1280, h = 720;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Random r = new Random(7);
        for (int i = 0; i < w * h; i++) nv21[i] = (byte) (60 + r.nextInt(30));
        for (int y = 280; y < 440; y++) {
            for (int c = x; c < x + 160; c++) {
                boolean inner = y >= 320 && y < 400 && c >= x + 40 && c < x + 120;
                nv21[y * w + c] = (byte) (inner ? 20 : 230);
            }
        }
        for (int i = w * h; i < nv21.length; i++) nv21[i] = (byte) 128;
        return nv21;
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void objectBoxFollowsTheMovingSquareAndSteersTheGimbal() throws Exception {
        click(R.id.btn_tracking_switch);
        click(R.id.btn_feature_tracking);
        CameraHelperSurface overlay = overlay();
        float rx = 720f / overlay.getWidth(), ry = 1280f / overlay.getHeight();
        // back camera: preview (fx, fy) shows at view (720 - fy, fx) scaled
        int x0 = 200;
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, (720 - 440) / rx, x0 / ry));
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, (720 - 280) / rx, (x0 + 160) / ry));
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, (720 - 280) / rx, (x0 + 160) / ry));

        int x = x0;
        for (int i = 0; i < 16; i++, x += 40) {
            overlay.onFeatureTracing(frame(x));
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        x -= 40;
        assertTrue(gimbal.tracking);
        assertFalse(targets().isEmpty());
        // the square's centre on the screen, and where the gimbal was told the target is
        float viewY = (x + 80) / ry, viewX = (720 - 360) / rx;
        int h = overlay.getHeight(), w = overlay.getWidth();
        float toldY = LKSensorManger.mScreenOrientation == 2
                ? (10000 - gimbal.lastTargetX) / 10000f * h
                : (gimbal.lastTargetY + 1000) / 12000f * h;
        System.out.println("DBG o=" + LKSensorManger.mScreenOrientation + " w=" + w + " h=" + h + " " + targets());
        assertEquals(viewY, toldY, h * 0.05f);

        click(R.id.btn_tracking_switch);
        waitFor(() -> !gimbal.tracking);
    }
}
