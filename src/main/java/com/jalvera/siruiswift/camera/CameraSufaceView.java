/*
 * Shows the camera preview through OpenGL and turns the same camera data into photos and MJPEG
 * video on the CPU. Attaching to a window opens the camera and starts preview into a
 * SurfaceTexture; the GL thread then binds that texture, each new frame triggers one draw, and the
 * beauty and filter passes run there. Preview callbacks keep the latest NV21 frame, pass it to the
 * tracing listener and, while recording, feed recordFrame. The chosen filter type is shared by the
 * GL path and the CPU path, so photos and video get the same colour matrix. The recording flag is
 * static, so every instance and isRecord share it.
 */
package com.jalvera.siruiswift.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.camera.utils.CameraInfo;
import com.ixnono.magicfilter.filter.base.MagicCameraInputFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;
import com.ixnono.magicfilter.filter.helper.MagicFilterFactory;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.helper.SavePictureTask;
import com.ixnono.magicfilter.utils.MagicParams;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.encoder.utils.MovieWriter;
import com.jalvera.siruiswift.encoder.utils.RenderHandler;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.BitmapUtil;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机预览、拍照和录像的视图。
 * 相机经 CameraEngine 打开，预览进一个 SurfaceTexture，GL 线程起来后把它绑到 OES 纹理上画出（美颜、滤镜）。
 * 照片取自相机的 JPEG：转正后把滤镜的颜色矩阵和美颜提亮作用在图片上，再交给 SavePictureTask。
 * 录像取自预览帧（NV21）：RenderHandler 决定每帧去留（模式 17/18/20 的抽帧与 25 帧定速），
 * MovieWriter 把留下的帧按所选分辨率写成 MJPEG 的 mp4；按真实时间录的（不定速的）同时用 AudioRecord 录音写入音轨，
 * 拍摄静音（FILMING_MUTE）时不录，SOUND_SOURCE 为 true 用麦克风（插着外接麦克风时即外接的），否则用录像的音源。
 */
public class CameraSufaceView extends GLSurfaceView implements GLSurfaceView.Renderer, Camera.PreviewCallback,
        SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "CameraSufaceView";

    public interface TracingListener {
        void onFaceDetection(Camera.Face[] faces, Camera camera);

        void onFeatureTracing(byte[] nv21);
    }

    /**
     * Full-screen quad as four x,y corners drawn as a triangle strip; every draw pass uses it.
     */
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Texture coordinates that turn the landscape camera texture upright for the back camera;
     * onSurfaceChanged swaps in the front-camera set below when needed.
     */
    private static final float[] TEXTURE_ROTATED_90 = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
    private static final float[] TEXTURE_ROTATED_270_FLIPPED = {1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Plain coordinates for the second pass, whose input is the camera filter's offscreen texture,
     * already upright.
     */
    private static final float[] TEXTURE_NO_ROTATION = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /**
     * Static, so it reflects any instance's recording; startRecord sets it last and stopRecord
     * clears it first.
     */
    private static boolean mIsRecording = false;

    /**
     * 全景拍摄的照片路径，按拍摄顺序
     */
    public List<String> mPanoBitmaps = new ArrayList<>();

    private TracingListener mTracingListener;
    private SurfaceTexture mSurfaceTexture;
    /**
     * True once the texture has been bound in some GL context; a later onSurfaceCreated then means
     * a new context and a new SurfaceTexture is made instead of attaching again.
     */
    private boolean mSurfaceTextureAttached;
    private int mTextureId = GPUImageFilter.NO_TEXTURE;
    /**
     * Refilled from the SurfaceTexture on every draw; recordFrame passes the same array to
     * RenderHandler.
     */
    private final float[] mTexMatrix = new float[16];
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private final FloatBuffer mGLFilterTextureBuffer;
    private MagicCameraInputFilter mCameraInputFilter;
    private GPUImageFilter mFilter;
    private MagicFilterType mFilterType = MagicFilterType.NONE;
    private int mSurfaceWidth, mSurfaceHeight;

    /**
     * The camera's own array from the latest callback, kept without copying; the movie-mode
     * snapshot reads it.
     */
    private byte[] mPreviewFrame;
    /**
     * View size saved before the first movie-mode resize so resize(-1, -1) can put it back.
     */
    private int mFullWidth, mFullHeight;
    /**
     * View width divided by height in movie mode; 0 means no cropping.
     */
    private float mCropRatio = 0;

    private Point mDatumPoint;
    private Point mFocusPoint;

    private RenderHandler mRenderHandler;
    private MovieWriter mMovieWriter;
    private String mVideoPath;
    private int mVideoWidth, mVideoHeight;
    /**
     * Recording start time; in real-time mode each frame's timestamp is measured from it.
     */
    private long mRecordStartNs;
    private static final int SAMPLE_RATE = 44100;
    private AudioRecord mAudioRecord;
    private Thread mAudioThread;

    public CameraSufaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The buffers are built before setRenderer because the GL thread may start using them as
        // soon as a renderer is set.
        mGLCubeBuffer = toBuffer(CUBE);
        mGLTextureBuffer = toBuffer(TEXTURE_ROTATED_90);
        mGLFilterTextureBuffer = toBuffer(TEXTURE_NO_ROTATION);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Drawing happens only on requestRender, which onFrameAvailable and the filter and beauty
        // setters call.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL reads from direct memory in native byte order, 4 bytes per float; position is reset
        // to 0 so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        openCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recording is stopped before the camera is released so the writer is closed and the
        // media-store message sent first.
        stopRecord();
        CameraEngine.releaseCamera();
        super.onDetachedFromWindow();
    }

    private void openCamera() {
        // Reuses a camera that is already open; if opening fails the method returns and no preview
        // starts.
        if (CameraEngine.getCamera() == null && !CameraEngine.openCamera()) {
            return;
        }
        CameraEngine.setFlashMode(Camerainfo.getmCamerainfo().mFlash_Mode);
        if (mSurfaceTexture == null) {
            // Made without a GL texture so preview can start before the GL thread exists;
            // onSurfaceCreated attaches it to the real texture.
            mSurfaceTexture = new SurfaceTexture(false);
        }
        CameraEngine.getCamera().setPreviewCallback(this);
        CameraEngine.startPreview(mSurfaceTexture);
    }

    public static boolean isRecord() {
        return mIsRecording;
    }

    public void setTracingListener(TracingListener listener) {
        mTracingListener = listener;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Stores a reference, not a copy.
        mPreviewFrame = data;
        if (mTracingListener != null) {
            mTracingListener.onFeatureTracing(data);
        }
        if (mIsRecording) {
            // Recording work runs on the camera callback thread, once per preview frame.
            recordFrame(data);
        }
    }

    public void startFaceTracing() {
        Camera camera = CameraEngine.getCamera();
        // Returns when the camera reports no face-detection support, so no listener is installed.
        if (camera == null || camera.getParameters().getMaxNumDetectedFaces() <= 0) {
            return;
        }
        camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                if (mTracingListener != null) {
                    mTracingListener.onFaceDetection(faces, camera);
                }
            }
        });
        camera.startFaceDetection();
    }

    public void stopFaceTracing() {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return;
        }
        camera.setFaceDetectionListener(null);
        camera.stopFaceDetection();
    }

    public void switchCamera() {
        CameraEngine.switchCamera();
        if (CameraEngine.getCamera() != null) {
            // The preview callback is reinstalled on the new camera object; without it preview
            // frames stop arriving after a switch.
            CameraEngine.getCamera().setPreviewCallback(this);
        }
    }

    // ---------------------------------------------------------------- 拍照

    /**
     * 拍照。task 为空时：轨迹延时的关键点发出缩略图（EventBus 12），全景模式存为全景的一张
     */
    public void savePicture(final SavePictureTask task) {
        CameraEngine.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Preview stops when a picture is taken, so it is restarted before the slower
                // decoding work.
                CameraEngine.startPreview();
                Bitmap bitmap = toPicture(data);
                if (task != null) {
                    task.execute(bitmap);
                } else if (Constants.ISTIMEDELAY_TAKEPIC) {
                    // Cleared so only one shot per request takes the thumbnail branch.
                    Constants.ISTIMEDELAY_TAKEPIC = false;
                    // Thumbnail 160 px wide with aspect kept: 4000x3000 becomes 160x120.
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAY_TIMEDELAY_TAKEPIC_SUCCESSFUL, Bitmap.createScaledBitmap(bitmap, 160, bitmap.getHeight() * 160 / bitmap.getWidth(), true));
                } else {
                    savePanoPicture(bitmap);
                }
            }
        });
    }

    private void savePanoPicture(Bitmap bitmap) {
        // The 3x3 mode numbers its files by shot count plus one, so the first shot is 1 and the
        // ninth is 9; other panorama modes get a single path.
        File file = Camerainfo.getmCamerainfo().mCurrentPhotoMode == Camerainfo.CameraSettingField.PHOTO_MODE_PANORAMIC3X3
                ? FileUtls.getPano3X3PhotoFilePathToSD(mPanoBitmaps.size() + 1)
                : FileUtls.getPanoPhotoFilePathToSD();
        if (file == null) {
            return;
        }
        // The path is listed before the bitmap is written, so the list keeps capture order.
        mPanoBitmaps.add(file.getPath());
        BitmapUtil.saveBmpToSd(file, bitmap, 100);
    }

    public List<String> getPanoPicList() {
        return mPanoBitmaps;
    }

    /**
     * 电影模式下的拍照：取当前预览帧，按画面的裁切比例存入 file
     */
    public void setOnPictureSaveListener(SavePictureTask.OnPictureSaveListener listener, File file) {
        Bitmap bitmap = null;
        CameraInfo info = CameraEngine.getCameraInfo();
        // An NV21 frame is width * height * 3 / 2 bytes, 3110400 for 1920x1080; a frame of another
        // size, such as one from before a camera switch, is skipped and a null bitmap goes to the
        // task.
        if (mPreviewFrame != null && mPreviewFrame.length == info.previewWidth * info.previewHeight * 3 / 2) {
            bitmap = toFrame(mPreviewFrame, info, 0, 0);
        }
        new SavePictureTask(file, listener).execute(bitmap);
    }

    private Bitmap toPicture(byte[] jpeg) {
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (picture == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Rotate by the sensor orientation first, then mirror horizontally in the upright space
        // for a mirrored camera.
        matrix.postRotate(CameraEngine.getCameraInfo().orientation);
        if (CameraEngine.isMirror()) {
            matrix.postScale(-1, 1);
        }
        return applyFilter(Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true));
    }

    /**
     * 预览帧转正、按电影模式裁切，缩放到 width x height（为 0 时不缩放），再加滤镜
     */
    private Bitmap toFrame(byte[] nv21, CameraInfo info, int width, int height) {
        Bitmap frame = nv21ToBitmap(nv21, info.previewWidth, info.previewHeight);
        int w = info.previewHeight;
        // w and h are the upright size when the orientation is 90 or 270, which swaps the
        // preview's width and height.
        int h = info.previewWidth;
        int cropW = w;
        if (mCropRatio > 0) {
            // Only the width is cropped: with ratio 0.5 and h 1920 it is round(960) = 960, which
            // stays under w = 1080; a wide ratio leaves the full width.
            cropW = Math.min(w, Math.round(h * mCropRatio));
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (info.isFront) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        // Centred horizontal crop at full height; for the example above the left edge is (1080 -
        // 960) / 2 = 60.
        Bitmap cropped = Bitmap.createBitmap(upright, (w - cropW) / 2, 0, cropW, h);
        // The snapshot passes 0, 0 and keeps the cropped size; recording passes the video size.
        if (width > 0 && height > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
        }
        return applyFilter(cropped);
    }

    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // Start of the interleaved chroma row shared by luma rows j and j + 1.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & nv21[j * width + i]) - 16;
                if (y < 0) y = 0;
                // Each even column reads a new V then U pair, and the odd column after it reuses
                // it.
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                // Fixed-point YUV to RGB with coefficients scaled by 1024; each channel is clamped
                // to 18 bits (0..262143).
                int y1192 = 1192 * y;
                int r = Math.max(0, Math.min(262143, y1192 + 1634 * v));
                int g = Math.max(0, Math.min(262143, y1192 - 833 * v - 400 * u));
                int b = Math.max(0, Math.min(262143, y1192 + 2066 * u));
                // The shifts move the top 8 of each channel's 18 bits into the red, green and blue
                // bytes, with alpha opaque.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 滤镜的颜色矩阵，美颜打开时再提亮
     */
    private Bitmap applyFilter(Bitmap bitmap) {
        // May be null, when the factory has no matrix for the type.
        ColorMatrix matrix = MagicFilterFactory.getColorMatrix(mFilterType);
        if (MagicParams.beautyLevel > 0) {
            // Adds beautyLevel * 12 to red, green and blue on the 0..255 scale, leaving alpha
            // unchanged: level 3 adds 36.
            float lift = MagicParams.beautyLevel * 12;
            ColorMatrix beauty = new ColorMatrix(new float[]{
                    1, 0, 0, 0, lift,
                    0, 1, 0, 0, lift,
                    0, 0, 1, 0, lift,
                    0, 0, 0, 1, 0});
            if (matrix == null) {
                matrix = beauty;
            } else {
                // postConcat applies the brightening after the filter's colours.
                matrix.postConcat(beauty);
            }
        }
        if (matrix == null) {
            // With neither filter nor beauty the input bitmap itself is returned.
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    // ---------------------------------------------------------------- 录像

    public void startRecord() {
        if (mIsRecording || CameraEngine.getCamera() == null) {
            return;
        }
        String path = FileUtls.getVideoPathToSD();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        List<Camera.Size> sizes = CameraEngine.getVideoResolution();
        // The saved resolution index is clamped to the last size the camera offers: setting 5 with
        // 3 sizes uses index 2.
        Camera.Size size = sizes.get(Math.min(Camerainfo.getmCamerainfo().mVideoResolution, sizes.size() - 1));
        // 竖屏画面：宽取录像尺寸的短边，电影模式再按裁切比例收窄
        int width = size.height;
        int height = size.width;
        if (mCropRatio > 0) {
            // Rounded down to even: a computed width of 877 becomes 876.
            width = Math.min(width, Math.round(height * mCropRatio)) / 2 * 2;
        }
        try {
            // The writer is opened first; if that fails nothing else is set up and the recording
            // flag stays false.
            mMovieWriter = new MovieWriter(path, width, height);
        } catch (IOException e) {
            LogUtils.i(TAG, "录像文件打开失败" + e.toString());
            return;
        }
        mVideoPath = path;
        mVideoWidth = width;
        mVideoHeight = height;
        // A new render handler per recording, given the current filter type.
        mRenderHandler = RenderHandler.createHandler("RecordRender");
        mRenderHandler.setGpuImageFilter(mFilterType);
        mRecordStartNs = SystemClock.elapsedRealtimeNanos();
        // Sound is recorded only for real-time video and only when filming is not muted.
        if (!Constants.FILMING_MUTE && !isFixedFrameRate()) {
            startAudio();
        }
        // Set last so onPreviewFrame calls recordFrame only once the writer and handler exist.
        mIsRecording = true;
    }

    private void startAudio() {
        int source = Constants.SOUND_SOURCE ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.CAMCORDER;
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The recorder's buffer is twice the minimum size, while each read asks for the minimum
        // size.
        final AudioRecord record = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size * 2);
        // If the recorder cannot start it is released and recording goes on without sound, with
        // mAudioRecord left null.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtils.i(TAG, "录音打开失败");
            record.release();
            return;
        }
        // Captured in locals so the thread keeps its writer and recorder after stopRecord clears
        // the fields.
        final MovieWriter writer = mMovieWriter;
        final byte[] buffer = new byte[size];
        // The audio track is declared before any sample is written.
        writer.setAudio(SAMPLE_RATE);
        record.startRecording();
        mAudioRecord = record;
        mAudioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int length;
                // Reads block until data comes; the loop ends when read returns no data or an
                // error code, and stopRecord stops the recorder and then waits for this thread.
                while ((length = record.read(buffer, 0, buffer.length)) > 0) {
                    try {
                        writer.writeAudio(buffer, length);
                    } catch (IOException e) {
                        LogUtils.i(TAG, "录音写入失败" + e.toString());
                        // A write error ends the thread; the recorder keeps running until
                        // stopRecord stops it.
                        return;
                    }
                }
            }
        }, "RecordAudio");
        mAudioThread.start();
    }

    public void stopRecord() {
        if (!mIsRecording) {
            return;
        }
        // Cleared first so further preview callbacks stop calling recordFrame.
        mIsRecording = false;
        mRenderHandler.release();
        mRenderHandler = null;
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            try {
                // Waiting for the audio thread makes sure no audio write is still running when the
                // writer is closed.
                mAudioThread.join();
            } catch (InterruptedException e) {
                LogUtils.i(TAG, "录音线程被打断");
            }
            mAudioRecord.release();
            mAudioRecord = null;
            mAudioThread = null;
        }
        try {
            mMovieWriter.close();
        } catch (IOException e) {
            LogUtils.i(TAG, "录像文件写入失败" + e.toString());
        }
        mMovieWriter = null;
        // The path is posted even when closing the file failed.
        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_MEDIASTORE, mVideoPath);
    }

    private void recordFrame(byte[] nv21) {
        long now = SystemClock.elapsedRealtimeNanos();
        // The handler decides whether this frame is kept; dropped frames are not converted or
        // written.
        if (!mRenderHandler.draw(mTexMatrix, mGLTextureBuffer, now)) {
            return;
        }
        // Fixed rate stamps frames 40 ms (1/25 s) apart from the handler's count: count 1 gives 0,
        // count 3 gives 80 ms; otherwise the stamp is the time since recording started.
        long pts = isFixedFrameRate() ? (mRenderHandler.mFramentCount - 1) * 40000000L : now - mRecordStartNs;
        CameraInfo info = CameraEngine.getCameraInfo();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Each kept frame is converted on the CPU, cropped, scaled to the video size,
        // colour-filtered and compressed as a JPEG at quality 85.
        toFrame(nv21, info, mVideoWidth, mVideoHeight).compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
        try {
            mMovieWriter.writeFrame(jpeg.toByteArray(), pts);
        } catch (IOException e) {
            // A failed write loses only this frame; recording continues.
            LogUtils.i(TAG, "录像帧写入失败" + e.toString());
        }
    }

    /**
     * RenderHandler 在这些情况下按 25 帧/秒给帧定时间戳（见其 run）
     */
    private static boolean isFixedFrameRate() {
        int mode = Camerainfo.getmCamerainfo().mCurrentVideoMode;
        if (Camerainfo.CameraSettingField.mCurrentPreMode == "MoonDog") {
            // For this pre-mode slow motion, time-lapse and track delay all use the fixed rate; in
            // any other pre-mode only slow motion does.
            return mode == Camerainfo.CameraSettingField.VIDEO_MODE_SLOMO || mode == Camerainfo.CameraSettingField.VIDEO_MODE_TIMEDELAY || mode == Camerainfo.CameraSettingField.VIDEO_MODE_TRACKDELAY;
        }
        return mode == Camerainfo.CameraSettingField.VIDEO_MODE_SLOMO;
    }

    // ---------------------------------------------------------------- 滤镜、美颜

    public void setFilter(final MagicFilterType type) {
        // Stored at once because the CPU path (applyFilter, startRecord) reads it on this thread.
        mFilterType = type;
        final GPUImageFilter old = mFilter;
        final GPUImageFilter filter = MagicFilterFactory.initFilters(type);
        mFilter = filter;
        // GL objects can only be created and destroyed with the context current, so setup and
        // teardown of the filters run on the GL thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (old != null) {
                    old.destroy();
                }
                if (filter != null) {
                    filter.init();
                    // Sized to the last surface size seen; before the first onSurfaceChanged both
                    // are 0.
                    filter.onInputSizeChanged(mSurfaceWidth, mSurfaceHeight);
                    filter.onDisplaySizeChanged(mSurfaceWidth, mSurfaceHeight);
                }
            }
        });
        // Redraws at once so the change shows without waiting for a camera frame.
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void onBeautyLevelChanged() {
        // The level is read now and applied later on the GL thread.
        final int level = MagicParams.beautyLevel;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mCameraInputFilter != null) {
                    mCameraInputFilter.setBeautyLevel(level);
                }
            }
        });
        requestRender();
    }

    // ---------------------------------------------------------------- 曝光、变焦、对焦

    /**
     * progress 为亮度条 0..100 的值
     */
    public void setExposureCompensation(int progress) {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        int min = parameters.getMinExposureCompensation();
        int max = parameters.getMaxExposureCompensation();
        // Linear map with integer division: range -12..12 and progress 33 give -12 + 24 * 33 / 100
        // = -12 + 7 = -5; progress 50 gives 0.
        parameters.setExposureCompensation(min + (max - min) * progress / 100);
        camera.setParameters(parameters);
    }

    /**
     * value 为 0..60，对应相机的 0..最大变焦
     */
    public void setZoomPercent(float value) {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // With max zoom 99, value 30 gives round(49.5) = 50; the result is then clamped to
            // 0..max.
            int zoom = Math.round(parameters.getMaxZoom() * value / 60f);
            parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
            camera.setParameters(parameters);
        }
    }

    public void setCameraZoomPercent(int step) {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // Relative change, clamped so steps past either end stop at 0 or the maximum zoom.
            parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + step)));
            camera.setParameters(parameters);
        }
    }

    public void setFocusMode() {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            // Set only when the camera lists the mode; otherwise the current mode stays.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(parameters);
        }
    }

    public void setfocusDatumPoint(float x, float y) {
        mDatumPoint = new Point((int) x, (int) y);
    }

    /**
     * 以视图坐标 (x, y) 为中心对焦和测光
     */
    public void onFocus(float x, float y) {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return;
        }
        // Stored before the support check, so getAreas reports the touch even when the camera has
        // no focus areas.
        mFocusPoint = new Point((int) x, (int) y);
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(CameraEngine.isMirror() ? -1 : 1, 1);
        matrix.postRotate(CameraEngine.getCameraInfo().orientation);
        matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        // This matrix maps the driver's -1000..1000 coordinates onto the view: mirror, rotate by
        // orientation, scale 2000 units to the view size and move the origin to the view centre,
        // so a touch at the centre maps to (0, 0).
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        Matrix toDriver = new Matrix();
        matrix.invert(toDriver);
        // A 100 px square around the touch, turned into driver coordinates by the inverse matrix.
        RectF area = new RectF(x - 50, y - 50, x + 50, y + 50);
        toDriver.mapRect(area);
        // Clamped to the driver range of -1000..1000 so a touch near an edge still gives a valid
        // area.
        Rect rect = new Rect(Math.max(-1000, Math.round(area.left)), Math.max(-1000, Math.round(area.top)),
                Math.min(1000, Math.round(area.right)), Math.min(1000, Math.round(area.bottom)));
        // Weight 1000 is the top of the allowed 1..1000 range.
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(rect, 1000));
        parameters.setFocusAreas(areas);
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // Any running focus is cancelled before the new areas are applied, then one auto-focus is
        // started with no callback.
        camera.cancelAutoFocus();
        camera.setParameters(parameters);
        camera.autoFocus(null);
    }

    /**
     * 当前对焦点，没有时为屏幕中心
     */
    public Point getAreas(Activity activity) {
        if (mFocusPoint != null) {
            return mFocusPoint;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The fallback is the centre of the screen, not of the view.
        return new Point(metrics.widthPixels / 2, metrics.heightPixels / 2);
    }

    /**
     * 从基准点沿纵向移动 offset 的对焦点，限制在屏幕内
     */
    public Point adjustAreasPoint(Activity activity, int offset) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Point datum = mDatumPoint != null ? mDatumPoint : new Point(metrics.widthPixels / 2, metrics.heightPixels / 2);
        // Only y moves, clamped to the screen: datum y 900, offset 1500, height 1920 gives 1920.
        int y = Math.max(0, Math.min(metrics.heightPixels, datum.y + offset));
        return new Point(datum.x, y);
    }

    /**
     * 电影模式：视图改为 width x height，照片和录像按同样的宽高比裁切；(-1, -1) 还原
     */
    public void resize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (width == -1 && height == -1) {
            // Restores only if a full size was saved earlier; the ratio is cleared either way.
            if (mFullWidth > 0) {
                layoutParams.width = mFullWidth;
                layoutParams.height = mFullHeight;
            }
            mCropRatio = 0;
        } else {
            // The full size is saved only on the first resize away from full, so later resizes
            // keep the original.
            if (mCropRatio == 0) {
                // Layout params may hold MATCH_PARENT or WRAP_CONTENT (negative), so the measured
                // size is used then.
                mFullWidth = layoutParams.width > 0 ? layoutParams.width : getWidth();
                mFullHeight = layoutParams.height > 0 ? layoutParams.height : getHeight();
            }
            layoutParams.width = width;
            layoutParams.height = height;
            // e.g. 1080x460 gives about 2.348, the ratio toFrame and startRecord crop to.
            mCropRatio = width * 1f / height;
        }
        setLayoutParams(layoutParams);
    }

    // ---------------------------------------------------------------- GL 线程

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        if (mSurfaceTexture == null || mSurfaceTextureAttached) {
            // 新的 GL 上下文：换一个绑在新纹理上的 SurfaceTexture
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            // Preview is restarted so the camera sends frames to the new texture.
            CameraEngine.startPreview(mSurfaceTexture);
        } else {
            mSurfaceTexture.attachToGLContext(mTextureId);
        }
        mSurfaceTextureAttached = true;
        // Set every time because the texture may be a new object.
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // Made fresh per context because objects from a lost context cannot be reused.
        mCameraInputFilter = new MagicCameraInputFilter();
        mCameraInputFilter.init();
        mCameraInputFilter.setBeautyLevel(MagicParams.beautyLevel);
        if (mFilter != null) {
            mFilter.init();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        CameraInfo info = CameraEngine.getCameraInfo();
        mGLTextureBuffer.clear();
        // Front-camera frames get the flipped coordinates so the preview appears mirrored.
        mGLTextureBuffer.put(info.isFront ? TEXTURE_ROTATED_270_FLIPPED : TEXTURE_ROTATED_90).position(0);
        // Input size is the preview with width and height swapped, matching the upright drawing.
        mCameraInputFilter.onInputSizeChanged(info.previewHeight, info.previewWidth);
        mCameraInputFilter.onDisplaySizeChanged(width, height);
        // Offscreen framebuffer used when a second filter pass is active.
        mCameraInputFilter.initCameraFrameBuffer(width, height);
        if (mFilter != null) {
            mFilter.onInputSizeChanged(width, height);
            mFilter.onDisplaySizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Latches the newest camera frame into the external texture; this must run on the GL
        // thread that owns it.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        mCameraInputFilter.setTextureTransformMatrix(mTexMatrix);
        if (mFilter == null) {
            // Without a filter the camera pass draws straight to the screen; with one it renders
            // offscreen and the filter draws that texture.
            mCameraInputFilter.onDrawFrame(mTextureId, mGLCubeBuffer, mGLTextureBuffer);
        } else {
            int texture = mCameraInputFilter.onDrawToTexture(mTextureId, mGLCubeBuffer, mGLTextureBuffer);
            mFilter.onDrawFrame(texture, mGLCubeBuffer, mGLFilterTextureBuffer);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // In when-dirty mode each new camera frame requests exactly one draw.
        requestRender();
    }
}
