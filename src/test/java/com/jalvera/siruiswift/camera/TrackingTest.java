package com.jalvera.siruiswift.camera;

import android.bluetooth.BluetoothAdapter;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.inuker.bluetooth.library.search.SearchResult;
import com.ixnono.magicfilter.camera.CameraEngine;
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
import org.robolectric.android.controller.ActivityController;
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face and object tracking on the camera screen steer the gimbal stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = CameraStandIn.class,
        instrumentedPackages = "com.jalvera.siruiswift.activity.SRCameraHomeActivity")
public class TrackingTest {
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
            // Up to 500 rounds, each a 5 ms real sleep plus 20 ms of looper time, so about 2.5 s
            // real and 10 s looper in all.
            for (int i = 0; i < 500 && !done.call(); i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The final check fails with "timed out". Exceptions thrown by the condition are
            // wrapped as AssertionError; the assertion's own error passes through unwrapped.
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 50 ms of looper time lets work posted by the click handler run.
        idle(50);
    }

    private CameraHelperSurface overlay() {
        RelativeLayout contain = activity.findViewById(R.id.rl_contain);
        CameraHelperSurface found = null;
        for (int i = 0; i < contain.getChildCount(); i++) {
            View v = contain.getChildAt(i);
            if (v instanceof CameraHelperSurface) {
                // A second overlay in the container fails the test at once.
                assertNull("one tracking overlay at a time", found);
                found = (CameraHelperSurface) v;
            }
        }
        return found;
    }

    private List<String> targets() {
        List<String> t = new ArrayList<>();
        // Keeps the received frames whose text starts with ff2004, in arrival order.
        for (String f : gimbal.received) if (f.startsWith("ff2004")) t.add(f);
        return t;
    }

    @Test
    public void faceTrackingSendsTheFaceToTheGimbalAndStopStopsIt() {
        click(R.id.btn_tracking_switch);
        click(R.id.btn_face_tracking);
        assertNotNull(overlay());
        // Waits for both the tracking flag and at least one target report.
        waitFor(() -> gimbal.tracking && !targets().isEmpty());
        // the scene's face is left of the picture's centre, above it on the portrait screen
        assertTrue("face target " + gimbal.lastTargetX + "/" + gimbal.lastTargetY,
                gimbal.lastTargetX != 5000 || gimbal.lastTargetY != 5000);

        click(R.id.btn_tracking_switch);
        waitFor(() -> !gimbal.tracking);
        assertNull(overlay());
    }

    @Test
    public void faceTrackingStartedDuringObjectTrackingTakesOverTheOverlay() {
        click(R.id.btn_tracking_switch);
        click(R.id.btn_feature_tracking);
        CameraHelperSurface objectOverlay = overlay();
        click(R.id.btn_face_tracking);
        // Face tracking replaces the object overlay with a new instance rather than reusing it.
        assertNotSame(objectOverlay, overlay());
        waitFor(() -> !targets().isEmpty());
        assertTrue(gimbal.tracking);
    }

    /** An NV21 preview frame of a textured wall with a square (side w/8, centred vertically) whose left edge is at x. */
    private static byte[] frame(int w, int h, int x) {
        byte[] nv21 = new byte[w * h * 3 / 2];
        // A fixed seed gives the same wall texture in every frame, so only the square moves
        // between frames.
        Random r = new Random(7);
        for (int i = 0; i < w * h; i++) nv21[i] = (byte) (60 + r.nextInt(30));
        int side = w / 8, top = (h - side) / 2;
        for (int y = top; y < top + side; y++) {
            for (int c = x; c < x + side; c++) {
                // The middle half of the square is dark (20) and the rim bright (230). For w = 960
                // the side is 120, and the dark part spans offsets 30..89.
                boolean inner = y >= top + side / 4 && y < top + side * 3 / 4 && c >= x + side / 4 && c < x + side * 3 / 4;
                nv21[y * w + c] = (byte) (inner ? 20 : 230);
            }
        }
        // A chroma of 128 makes the frame grey.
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
        // the camera films a moving square now: frames come from the test instead of the still scene
        CameraSufaceView preview = activity.findViewById(R.id.CameraSufaceView);
        // Detaches the camera's own preview callback, so only frames fed by the test reach the
        // view.
        CameraEngine.getCamera().setPreviewCallback(null);
        int pw = CameraEngine.getCameraInfo().previewWidth, ph = CameraEngine.getCameraInfo().previewHeight;
        // Each step is a quarter of the square's side. The 16 steps move it by half the frame
        // width, pw/8 to 5pw/8, or 120 to 600 when pw is 960.
        int side = pw / 8, top = (ph - side) / 2, step = pw / 32;
        // rx turns a view x into a preview row and ry turns a view y into a preview column,
        // matching the rotation noted below.
        float rx = (float) ph / overlay.getWidth(), ry = (float) pw / overlay.getHeight();
        // back camera: preview (fx, fy) shows at view (ph - fy, fx) scaled
        int x = pw / 8;
        // The drag spans view x (ph - top - side)/rx .. (ph - top)/rx and view y x/ry .. (x +
        // side)/ry, which is exactly the square's rows top..top + side and columns x..x + side.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, (ph - top - side) / rx, x / ry));
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, (ph - top) / rx, (x + side) / ry));
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, (ph - top) / rx, (x + side) / ry));
        preview.onPreviewFrame(frame(pw, ph, x), CameraEngine.getCamera());
        // Gives the worker real time to take the boxed first frame before the square starts
        // moving.
        Thread.sleep(300);

        for (int i = 0; i < 16; i++) {
            x += step;
            // The report count is taken before each frame, so every one of the 16 frames must
            // bring at least one new target report.
            int sent = targets().size();
            preview.onPreviewFrame(frame(pw, ph, x), CameraEngine.getCamera());
            waitFor(() -> targets().size() > sent);
        }
        assertTrue(gimbal.tracking);
        // the square's centre on the screen, and where the gimbal was told the target is
        int h = overlay.getHeight();
        float viewY = (x + side / 2f) / ry;
        // Maps the gimbal's last target back to a screen y, using one formula for screen
        // orientation 2 and another otherwise. The result must lie within 5% of the height from
        // the square's centre.
        float toldY = LKSensorManger.mScreenOrientation == 2
                ? (10000 - gimbal.lastTargetX) / 10000f * h
                : (gimbal.lastTargetY + 1000) / 12000f * h;
        assertEquals(viewY, toldY, h * 0.05f);

        click(R.id.btn_tracking_switch);
        waitFor(() -> !gimbal.tracking);
    }

    @Test
    public void faceReportedBeforeTheOverlayHasASurfaceIsSkipped() {
        click(R.id.btn_tracking_switch);
        // Clicked without idling, so the face arrives before the overlay has a surface; a target
        // report must still follow later.
        activity.findViewById(R.id.btn_face_tracking).performClick();
        Camera.Face face = new Camera.Face();
        face.rect = new android.graphics.Rect(-300, -300, 100, 100);
        overlay().onFaceDetection(new Camera.Face[]{face}, CameraEngine.getCamera());
        waitFor(() -> !targets().isEmpty());
    }

    /** Threads running a feature tracking worker. */
    private static int workers() {
        int n = 0;
        // Each thread counts at most once, on its first stack frame from
        // CameraHelperSurface$CameraWorker.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().endsWith("CameraHelperSurface$CameraWorker")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    @Test
    public void featureTrackingRunsOneWorkerThatEndsWithTheSurfaceAndComesBackWithIt() throws Exception {
        // A baseline, so worker threads already alive before this test do not affect the counts.
        int before = workers();
        click(R.id.btn_tracking_switch);
        click(R.id.btn_feature_tracking);
        CameraHelperSurface overlay = overlay();
        overlay.setFeatureTracking(true);
        Thread.sleep(100);
        assertEquals(before + 1, workers());
        // Destroying the surface must end the worker, and creating it again must start exactly
        // one.
        overlay.surfaceDestroyed(overlay.getHolder());
        waitFor(() -> workers() == before);
        overlay.surfaceCreated(overlay.getHolder());
        Thread.sleep(100);
        assertEquals(before + 1, workers());
        click(R.id.btn_tracking_switch);
        waitFor(() -> workers() == before);
    }

    @Test
    public void clipBelowTheTopKeepsItsOwnLumaAndChromaRows() {
        // a 4x4 NV21 frame: luma 0..15, then two chroma rows 116..119 and 120..123
        byte[] nv21 = new byte[24];
        for (int i = 0; i < nv21.length; i++) nv21[i] = (byte) (i < 16 ? i : 100 + i);
        // Clipping rows 2..3 at full width gives luma bytes 8..15 and the chroma row for those
        // rows, the second one (120..123), not the first.
        assertArrayEquals(new byte[]{8, 9, 10, 11, 12, 13, 14, 15, 120, 121, 122, 123},
                CameraHelperSurface.clipNV21(nv21, 4, 4, 0, 2, 4, 2));
    }
}
