package com.jalvera.siruiswift.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.camera.utils.CameraUtils;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.helper.SavePictureTask;
import com.ixnono.magicfilter.utils.MagicParams;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.task.SaveNbbPhotoTask;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.CameraStandIn;
import host.HostApplication;
import host.MicrophoneStandIn;
import host.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = CameraStandIn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSufaceViewTest {

    private CameraSufaceView view;
    /**
     * A one-element array lets the anonymous listener hand its result to the test thread; null
     * means no callback has come yet.
     */
    private final String[] saved = new String[1];
    private final SavePictureTask.OnPictureSaveListener listener = new SavePictureTask.OnPictureSaveListener() {
        @Override
        public void onSaved(boolean isSave, String filePath) {
            // A failed save is stored as "failed", so a test can tell it apart from a path and
            // from no call at all.
            saved[0] = isSave ? filePath : "failed";
        }
    };

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        CameraEngine.cameraID = 0;
        Camerainfo info = Camerainfo.getmCamerainfo();
        info.mCurrentPhotoMode = 2;
        info.mCurrentVideoMode = 16;
        info.mVideoResolution = 0;
        Camerainfo.CameraSettingField.mCurrentPreMode = "UnMoonDog";
        MagicParams.beautyLevel = 0;
        Constants.CAMERA_VIDEO_TIMELAPSE_VAU = 15;
        Constants.FILMING_MUTE = false;
        Constants.SOUND_SOURCE = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        view = new CameraSufaceView(activity, null);
        layout.addView(view, new RelativeLayout.LayoutParams(1080, 1920));
        activity.setContentView(layout);
        // Lets the main-looper work queued while attaching the view run before any test acts.
        pass(100);
    }

    @After
    public void tearDown() {
        // Runs after every test, including tests that never started a recording.
        view.stopRecord();
        CameraEngine.releaseCamera();
    }

    /** Lets time pass on the main looper. */
    private void pass(long millis) {
        // Advances in 10 ms steps and rounds up: pass(15) makes two steps, 20 ms, and pass(0)
        // makes none.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets time pass on the main looper and on the wall clock (which RenderHandler's frame spacing reads). */
    private void passReally(long millis) throws InterruptedException {
        // Both clocks move 10 ms per step, so passReally(3000) takes at least 3 s of real time.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private void waitSaved() throws InterruptedException {
        // Polls at most 1000 times with a 5 ms real sleep, so it gives up after about 5 s. Callers
        // then fail on their own asserts, because saved[0] stays null.
        for (int i = 0; i < 1000 && saved[0] == null; i++) {
            // Moves SystemClock 1 ms per round so that code reading it sees time pass while the
            // save runs.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static File dir(String name) {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/JALVERASwift/" + name);
    }

    @Test
    public void singlePhotoIsTheCameraPictureSavedAsJpeg() throws Exception {
        File file = FileUtls.getPhotoFilePathToSD();
        view.savePicture(new SavePictureTask(file, listener));
        waitSaved();

        assertEquals(file.getPath(), saved[0]);
        assertEquals(dir("Photo"), file.getParentFile());
        byte[] head = new byte[2];
        // FF D8 is the JPEG start-of-image marker, so the file begins as a JPEG.
        new RandomAccessFile(file, "r").readFully(head);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        Bitmap photo = decode(file);
        // the 1920x1080 picture turned upright; its centre is the scene's face
        assertEquals(1080, photo.getWidth());
        assertEquals(1920, photo.getHeight());
        // The pixel near the centre of the upright 1080x1920 photo.
        int face = photo.getPixel(539, 960);
        assertTrue(Color.red(face) > 200 && Color.blue(face) < 190);
    }

    @Test
    public void filterReachesThePhoto() throws Exception {
        // Unfiltered, the centre pixel has red above 200 and blue below 190. After this filter the
        // two channels must lie within 5 of each other, which shows the filter ran on the saved
        // picture.
        view.setFilter(MagicFilterType.INKWELL);
        File file = FileUtls.getPhotoFilePathToSD();
        view.savePicture(new SavePictureTask(file, listener));
        waitSaved();

        int face = decode(file).getPixel(539, 960);
        assertTrue(Math.abs(Color.red(face) - Color.blue(face)) < 6);
    }

    @Test
    public void cinemaPhotoIsThePreviewFrameCroppedLikeTheView() throws Exception {
        // Makes the view 812 wide, narrower than the 1080 screen, so the saved frame must be
        // cropped to match.
        view.resize(812, 1920);
        File file = FileUtls.getPhotoFilePathToSD();
        // The save is started through setOnPictureSaveListener, which takes the file itself,
        // rather than through savePicture.
        view.setOnPictureSaveListener(listener, file);
        waitSaved();

        Bitmap photo = decode(file);
        // Height 960 is the preview frame's long side. The width keeps the view's 812:1920 ratio,
        // 960 * 812 / 1920 = 406 pixels, within 1%.
        assertEquals(960, photo.getHeight());
        assertEquals(812 / 1920f, photo.getWidth() / 960f, 0.01f);
    }

    @Test
    public void failedSaveStillReportsToTheListener() throws Exception {
        // A null file makes the save fail, yet the listener is still called, with isSave false.
        view.savePicture(new SavePictureTask(null, listener));
        waitSaved();
        assertEquals("failed", saved[0]);
    }

    @Test
    public void gridFramedPhotoIsSquare() throws Exception {
        // The result is read from the path the listener reports, not from the file passed to
        // SaveNbbPhotoTask.
        Camerainfo.getmCamerainfo().mCurrentPhotoMode = 14;
        view.savePicture(new SaveNbbPhotoTask(FileUtls.getPhotoFilePathToSD(), listener));
        waitSaved();

        Bitmap photo = decode(new File(saved[0]));
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Records for the given time and returns the file with its mvhd duration (ms) and its tkhd size. */
    private File record(long millis, boolean wallClock) throws InterruptedException {
        view.startRecord();
        assertTrue(CameraSufaceView.isRecord());
        if (wallClock) passReally(millis); else pass(millis);
        view.stopRecord();
        assertTrue(!CameraSufaceView.isRecord());
        File newest = null;
        // Keeps the file whose name sorts last as a string; for digit names of equal length, that
        // is the largest number.
        for (File f : dir("Video").listFiles()) if (newest == null || f.getName().compareTo(newest.getName()) > 0) newest = f;
        return newest;
    }

    private static int[] movie(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to one char, so indexes in text equal byte offsets in data.
        String text = new String(data, "ISO-8859-1");
        int mvhd = text.indexOf("mvhd");
        int tkhd = text.indexOf("tkhd");
        int stsz = text.indexOf("stsz");
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data);
        // The file begins with an ftyp box, whose type follows its 4-byte size.
        assertEquals("ftyp", text.substring(4, 8));
        // Offsets count from the box type name, and ByteBuffer reads big-endian as MP4 stores it.
        // In mvhd version 0, bytes 20..23 hold the duration. In tkhd, bytes 80 and 84 hold width
        // and height as 16.16 fixed point, so >> 16 gives whole pixels. In stsz, bytes 12..15 hold
        // the sample count.
        return new int[]{b.getInt(mvhd + 20), b.getInt(tkhd + 80) >> 16, b.getInt(tkhd + 84) >> 16, b.getInt(stsz + 12)};
    }

    @Test
    public void normalVideoIsRecordedInRealTime() throws Exception {
        File file = record(1000, false);
        assertTrue(file.getName().matches("\\d+\\.mp4"));
        int[] movie = movie(file);
        // At least 28 video samples in one second of recording.
        assertTrue(movie[3] >= 28);
        // The duration is read as milliseconds and must lie within 70 of the 1000 recorded.
        assertTrue(Math.abs(movie[0] - 1000) < 70);
        assertEquals(720, movie[1]);
        assertEquals(1280, movie[2]);
    }

    @Test
    public void slowMotionPlaysAt25FramesAndUsesTheChosenResolution() throws Exception {
        Camerainfo.getmCamerainfo().mCurrentVideoMode = 20;
        Camerainfo.getmCamerainfo().mVideoResolution = 1;
        File file = record(2000, false);
        int[] movie = movie(file);
        // Every sample lasts exactly 40 ms, so playback runs at 25 frames per second whatever the
        // capture rate.
        assertEquals(movie[3] * 40, movie[0]);
        // Two seconds of capture play for more than 2.2 s, so the video plays slower than it was
        // filmed.
        assertTrue(movie[0] > 2200);
        assertEquals(270, movie[1]);
        assertEquals(480, movie[2]);
    }

    @Test
    public void cinemaTimelapseKeepsOneFramePerInterval() throws Exception {
        Camerainfo.getmCamerainfo().mCurrentVideoMode = 17;
        Camerainfo.CameraSettingField.mCurrentPreMode = "MoonDog";
        view.resize(812, 1920);
        File file = record(3000, true);
        assertTrue(file.getName().endsWith("Timedelay.mp4"));
        int[] movie = movie(file);
        // about 90 preview frames, one kept per 15/25 s of wall clock (3 s or more here), then stamped 40 ms apart
        assertTrue(movie[3] >= 2 && movie[3] < 30);
        assertEquals(movie[3] * 40, movie[0]);
        assertEquals(540, movie[1]);
    }

    /** The sound track's sample rate, its length in samples and the loudest sample of its first chunk; null without one. */
    private static int[] sound(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        String text = new String(data, "ISO-8859-1");
        // Looks for the sound handler type after the last moov; without one the file has no sound
        // track.
        int soun = text.indexOf("soun", text.lastIndexOf("moov"));
        if (soun < 0) return null;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data);
        // The mdhd before the sound handler belongs to the same track. In version 0, bytes 16..19
        // hold its timescale (the sample rate) and bytes 20..23 its duration in samples.
        int mdhd = text.lastIndexOf("mdhd", soun);
        // In stco, bytes 12..15 hold the first chunk's file offset.
        int first = b.getInt(text.indexOf("stco", soun) + 12);
        int loudest = 0;
        // Reads 1000 little-endian 16-bit samples from that chunk; the cast to short restores each
        // sample's sign.
        for (int i = 0; i < 2000; i += 2) {
            loudest = Math.max(loudest, Math.abs((short) ((data[first + i] & 0xff) | (data[first + i + 1] << 8))));
        }
        return new int[]{b.getInt(mdhd + 16), b.getInt(mdhd + 20), loudest};
    }

    @Test
    public void realTimeVideoCarriesTheMicrophoneAsASoundTrack() throws Exception {
        int[] sound = sound(record(1000, false));
        assertEquals(44100, sound[0]);
        // Samples times 1000 over the rate gives milliseconds, so 44100 samples at 44100 Hz is
        // 1000 ms, within 70.
        assertEquals(1000, sound[1] * 1000L / sound[0], 70);
        // the stand-in's tone, not silence
        assertTrue(sound[2] > 7000);
    }

    @Test
    public void soundFollowsTheMuteAndSourceSettingsAndStaysOutOfReTimedVideo() throws Exception {
        final int[] source = {-1};
        final MicrophoneStandIn microphone = new MicrophoneStandIn();
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                source[0] = record.getAudioSource();
                return microphone.get(record);
            }
        });
        record(300, false);
        assertEquals(MediaRecorder.AudioSource.MIC, source[0]);
        // With SOUND_SOURCE false the recorder must open the camcorder source, and the video still
        // gets a sound track.
        Constants.SOUND_SOURCE = false;
        assertTrue(sound(record(300, false)) != null);
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, source[0]);

        Constants.FILMING_MUTE = true;
        // Muted, the video has no sound track.
        assertNull(sound(record(300, false)));
        Constants.FILMING_MUTE = false;
        Camerainfo.getmCamerainfo().mCurrentVideoMode = 20;
        // Slow-motion mode 20 re-times the video, and the video carries no sound even when
        // unmuted.
        assertNull(sound(record(300, false)));
    }

    @Test
    public void previewFramesAndFacesReachTheTracingListener() {
        final List<Object> got = new ArrayList<>();
        view.setTracingListener(new CameraSufaceView.TracingListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                got.add(faces);
            }

            @Override
            public void onFeatureTracing(byte[] nv21) {
                got.add(nv21);
            }
        });
        view.startFaceTracing();
        pass(100);
        // The first callback is an NV21 frame of the 960x540 preview: 518400 luma bytes plus half
        // as many chroma bytes, 777600 in all.
        assertEquals(960 * 540 * 3 / 2, ((byte[]) got.get(0)).length);
        Camera.Face face = ((Camera.Face[]) got.get(1))[0];
        // Camera.Face coordinates run from -1000 to 1000 with (0, 0) at the picture centre, so the
        // face covers the centre.
        assertTrue(face.rect.contains(0, 0));
    }

    @Test
    public void switchingAndFlashReachTheCameraParameters() {
        // On the back camera the torch setting reaches the camera's parameters.
        CameraEngine.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraEngine.getCamera().getParameters().getFlashMode());

        view.switchCamera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(CameraEngine.isMirror());
        CameraEngine.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        // After switching to camera 1, which is mirrored, the same torch call leaves the flash
        // mode unset.
        assertNull(CameraEngine.getCamera().getParameters().getFlashMode());
    }

    @Test
    public void cameraWithoutWideSizesStillGetsAPreviewAndAPictureSize() {
        Camera camera = CameraEngine.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // Overwrites the supported size lists through their raw keys, so that no 16:9 size is
        // offered.
        parameters.set("preview-size-values", "640x480,320x240");
        parameters.set("picture-size-values", "1024x768,1600x1200");
        // A 1920x1080 request still yields a preview size, 640x480. The picture size is the
        // largest listed, 1600 wide, even though it comes second.
        assertEquals(640, CameraUtils.getOptimalPreviewSize2(parameters.getSupportedPreviewSizes(), 1920, 1080).width);
        assertEquals(1600, CameraUtils.getLargePictureSize(camera).width);
    }
}
