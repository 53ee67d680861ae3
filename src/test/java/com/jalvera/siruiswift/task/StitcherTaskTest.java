/*
 * Robolectric tests that run StitcherTask on real OpenCV, loaded from its bundled natives in
 * setUp. Shots are cut from a synthetic textured scene, written as JPEGs into the cache folder and
 * passed by path. stitch runs the task and polls the string its callback sets. A wider picture
 * means success, and an empty string means the shots would not join.
 */
package com.jalvera.siruiswift.task;

import android.support.v7.app.AppCompatActivity;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import host.HostApplication;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Panorama stitching: StitcherTask hands the shots to PanoStitcher (OpenCV) and reports the joined picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StitcherTaskTest {
    private AppCompatActivity activity;
    private File dir;
    /**
     * Set by the task's callback; it stays null while no answer has come and is reset by stitch
     * before each run.
     */
    private String result;

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        nu.pattern.OpenCV.loadLocally();
        BleManger.getBleManger(); // made on the main thread, as the camera screen does
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shots");
        dir.mkdirs();
    }

    /** A textured scene, 800x300. */
    private static Mat scene(long seed) {
        Mat m = new Mat(300, 800, CvType.CV_8UC3);
        // Blurred uniform noise plus 200 outlined rectangles whose places and colors follow the
        // seed, giving the stitcher features to match.
        Core.randu(m, 0, 255);
        Imgproc.GaussianBlur(m, m, new Size(5, 5), 0);
        Random r = new Random(seed);
        for (int i = 0; i < 200; i++) {
            Imgproc.rectangle(m, new Point(r.nextInt(800), r.nextInt(300)), new Point(r.nextInt(800), r.nextInt(300)),
                    new Scalar(r.nextInt(255), r.nextInt(255), r.nextInt(255)), 2);
        }
        return m;
    }

    private String shot(Mat part, String name) {
        String path = new File(dir, name).getPath();
        Imgcodecs.imwrite(path, part);
        return path;
    }

    private String stitch(String... paths) throws Exception {
        result = null;
        new StitcherTask(activity, str -> result = str).execute(Arrays.asList(paths));
        // At most 600 rounds of 50 ms, about 30 s, running the main looper each time so the
        // callback can be delivered; returns null on timeout.
        for (int i = 0; i < 600 && result == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void overlappingHalvesBecomeOneWiderPicture() throws Exception {
        Mat scene = scene(1);
        // Columns 0–499 and 300–799 share 200 columns, the overlap the stitcher must find.
        String left = shot(scene.colRange(0, 500), "left.jpeg");
        String right = shot(scene.colRange(300, 800), "right.jpeg");

        String out = stitch(left, right);

        Mat pano = Imgcodecs.imread(out);
        // the shots are scaled by 0.8: 800x300 -> about 640x240
        assertEquals(640, pano.cols(), 4);
        assertEquals(240, pano.rows(), 4);
        assertFalse("the shots are removed once joined", new File(left).exists() || new File(right).exists());
    }

    @Test
    public void shotsThatDoNotJoinGiveNoPictureAndTheFailureToast() throws Exception {
        String one = shot(scene(2).colRange(0, 500), "one.jpeg");
        // A single shot has nothing to join with and also gives an empty string.
        assertEquals("", stitch(one));

        // Scenes 2 and 3 are drawn independently, so the two shots share no content.
        String other = shot(scene(3).colRange(0, 500), "other.jpeg");
        assertEquals("", stitch(one, other));
        assertEquals(activity.getString(R.string.panorama_ps1), ShadowToast.getTextOfLatestToast());
        assertTrue("failed shots stay", new File(one).exists() && new File(other).exists());
    }
}
