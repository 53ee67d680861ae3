/*
 * Robolectric tests that add ContentFrament to a FragmentActivity, call takePhoto, takeVideo and
 * stopVideo, and check the files that appear under DCIM/Camera/JALVERASwift. The photo or video
 * mode is set on the shared Camerainfo before each call. pass advances the main looper in 10 ms
 * steps with short real sleeps, so background savers get time to finish. files lists one folder,
 * or returns an empty array when the folder does not exist yet.
 */
package com.jalvera.siruiswift.frament;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.camera.CameraSufaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.CameraStandIn;
import host.HostApplication;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen's content: the shutter and record calls land as files made by the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = CameraStandIn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentFramentCaptureTest {

    private ContentFrament content;

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        Camerainfo.CameraSettingField.mCurrentPreMode = "UnMoonDog";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        content = new ContentFrament();
        // commitNow attaches the fragment synchronously, so its views exist before pass runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, content).commitNow();
        pass(100);
    }

    @After
    public void tearDown() {
        CameraEngine.releaseCamera();
    }

    /** Lets time pass on the main looper while the background savers run. */
    private void pass(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // A 2 ms real sleep per step gives background threads about 300 ms of real time
                // during pass(1500).
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String[] files(String name) {
        String[] names = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/JALVERASwift/" + name).list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void threeSecondSelfTimerPhotoLandsAfterTheCountdown() {
        Camerainfo.getmCamerainfo().mCurrentPhotoMode = 5;
        content.takePhoto();
        pass(2500);
        // After 2.5 s the photo file is already listed but still holds no bytes.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/JALVERASwift/Photo/" + files("Photo")[0]);
        assertEquals(0, photo.length());
        pass(1500);
        assertTrue(photo.getName().matches("\\d+\\.jpeg"));
        // By 4 s in total, the countdown has ended and the same file holds a JPEG of more than
        // 10000 bytes.
        assertTrue(photo.length() > 10000);
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nineGridPhotoLandsAsNinePiecesAndTheWhole() {
        Camerainfo.getmCamerainfo().mCurrentPhotoMode = 13;
        content.takePhoto();
        // Up to 300 rounds, each moving SystemClock 1 ms and the looper 100 ms, stopping once ten
        // files exist.
        for (int i = 0; i < 300 && files("Photo").length < 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            pass(10);
        }
        // Nine pieces plus the whole picture make ten files.
        assertEquals(10, files("Photo").length);
    }

    @Test
    public void slowMotionVideoLandsUnderVideo() {
        Camerainfo.getmCamerainfo().mCurrentVideoMode = 20;
        content.takeVideo(true);
        // takeVideo(true) starts recording at once, before any looper time passes.
        assertTrue(CameraSufaceView.isRecord());
        pass(500);
        content.stopVideo();
        assertTrue(!CameraSufaceView.isRecord());
        String[] videos = files("Video");
        // Exactly one file under Video, with a digits-only .mp4 name.
        assertEquals(1, videos.length);
        assertTrue(videos[0].matches("\\d+\\.mp4"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/JALVERASwift/Video/" + videos[0]).length() > 10000);
    }
}
