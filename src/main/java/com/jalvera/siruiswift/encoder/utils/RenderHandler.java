/*
 * Runs a dedicated render thread that draws a camera texture through optional GPU filters onto an
 * encoder or display window surface. Callers create it with createHandler, hand over the shared
 * EGL context and window with setEglContext, queue frames with the draw methods, and stop it with
 * release. All hand-offs go through the mSync monitor: the caller sets a request field and
 * notifies, and the render loop in run consumes it. setEglContext and release block until the
 * thread has acted on them. The throttled draw and the frame counters give slow-motion and
 * time-lapse modes their own spacing and presentation timestamps.
 */
package com.jalvera.siruiswift.encoder.utils;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixnono.magicfilter.filter.base.MagicCameraInputFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;
import com.ixnono.magicfilter.filter.helper.MagicFilterFactory;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.encoder.bean.Speed;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;

import java.nio.FloatBuffer;

public final class RenderHandler implements Runnable {

    private static final String TAG = "RenderHandler";
    private static final boolean DEBUG = false;
    /**
     * Monitor guarding every request field; the calling thread and the render thread also wait and
     * notify on it to hand work back and forth.
     */
    private final Object mSync = new Object();
    private EGLContext mShard_context;
    private boolean mIsRecordable;
    private Object mSurface;
    private int mTexId = -1;
    private float[] mMatrix = new float[16];
    /**
     * Count of pending draw requests; each one makes the loop render exactly one frame, so
     * requests queue rather than merge.
     */
    private int mRequestDraw;

    /**
     * The name falls back to TAG when empty. The caller waits on mSync until run has reset its
     * flags and notified, so the handler is listening before it is returned.
     */
    public static final RenderHandler createHandler(final String name) {
        final RenderHandler handler = new RenderHandler();
        synchronized (handler.mSync) {
            new Thread(handler, !TextUtils.isEmpty(name) ? name : TAG).start();
            try {
                handler.mSync.wait();
            } catch (final InterruptedException e) {
            }
        }
        return handler;
    }

    private boolean mRequestSetEglContext;
    private boolean mRequestRelease;

    /**
     * Arguments are taken in the order height then width for the output: mPixs_WIDTH becomes
     * mOutputWidth. After storing everything and waking the render thread, this blocks until
     * internalPrepare has built the EGL surface and filters and notifies back. If release was
     * already requested it returns without changes.
     */
    public final void setEglContext(final EGLContext shared_context, final int tex_id, final Object surface, final boolean isRecordable, final int vWidth, final int vHeight, final int mPixs_HEIGHT, final int mPixs_WIDTH) {
        LogUtils.i(TAG, "setEglContext" + Thread.currentThread().getName());
        // Only these three window types are accepted; anything else fails here, before any state
        // changes.
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture) && !(surface instanceof SurfaceHolder))
            throw new RuntimeException("unsupported window type:" + surface);

        synchronized (mSync) {
            if (mRequestRelease) return;
            mShard_context = shared_context;
            mTexId = tex_id;
            mSurface = surface;
            mIsRecordable = isRecordable;
            mRequestSetEglContext = true;
            this.mInputWidth = vWidth;
            this.mInputHeight = vHeight;
            this.mOutputWidth = mPixs_WIDTH;
            this.mOutputHeight = mPixs_HEIGHT;
            mSync.notifyAll();
            try {
                mSync.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    /**
     * These overloads fill in the last texture id or matrix and forward to draw(int, float[],
     * float[]).
     */
    public final void draw() {
        draw(mTexId, mMatrix, null);
    }

    public final void draw(final int tex_id) {
        draw(tex_id, mMatrix, null);
    }

    public final void draw(final float[] tex_matrix) {
        draw(mTexId, tex_matrix, null);
    }

    public final void draw(final float[] tex_matrix, final float[] mvp_matrix) {
        draw(mTexId, tex_matrix, mvp_matrix);
    }

    /**
     * 当前绘制的帧在完整视频的时间点；只通过 getmCurrentFramentTime 读出。
     */
    public long mCurrentFramentTime;          //当前绘制的帧在完整视频的时间点

    public long getmCurrentFramentTime() {
        return mCurrentFramentTime;
    }

    FloatBuffer gLCubeBuffer;

    public void setgLCubeBuffer(FloatBuffer gLCubeBuffer) {
        this.gLCubeBuffer = gLCubeBuffer;
    }

    FloatBuffer gLTextureBuffer;

    public void setgLTextureBuffer(FloatBuffer gLTextureBuffer) {
        this.gLTextureBuffer = gLTextureBuffer;
    }

    public long mFramentCount;          //每一次绘制完成的帧的递增
    public long mSomoFramentCount;      //编码每一次绘制完成的帧的递增

    /**
     * 绘制前判断与上一帧的时间间隔，间隔不足时跳过本帧
     */
    public final boolean draw(final float[] tex_matrix, final FloatBuffer gLTextureBuffer, final long mSPts) {
        // The buffer is stored unsynchronized and read later by drawFrament on the render thread.
        this.gLTextureBuffer = gLTextureBuffer;
        // A zero mFirstFramentTime marks the first frame since the last reset, so the first stamp
        // passed in becomes the base of the synthetic timeline.
        if (this.mFirstFramentTime == 0) {
            this.mFirstFramentTime = mSPts;
            if (Camerainfo.CameraSettingField.mCurrentPreMode == "MoonDog"&&(Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_SLOMO||Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_TIMEDELAY||Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_TRACKDELAY)) {
                mCurrentTime = System.currentTimeMillis();
                // Spacing is in seconds and the interval in nanoseconds. With FRAME_RATE 25 the
                // interval is 1000000000 / 25 = 40000000 ns per output frame.
                mFrame_spacing = Constants.CAMERA_VIDEO_TIMELAPSE_VAU * 1f / FRAME_RATE;
                mFramerInterval = 1000000000 / FRAME_RATE;
            }
        }

        if (Camerainfo.CameraSettingField.mCurrentPreMode == "MoonDog"&&(Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_SLOMO||Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_TIMEDELAY||Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_TRACKDELAY)) {
            // Elapsed seconds since the last accepted frame. With the default spacing of 15 / 25 =
            // 0.6 s, a frame 0.45 s after the previous one returns false and is dropped without
            // queuing a draw. Because mCurrentTime is set just above on the first frame, that
            // first frame is also dropped unless the spacing is zero or less.
            float time_diff = ((System.currentTimeMillis() - mCurrentTime)) * 1f / 1000;
            if (time_diff < mFrame_spacing) {
                LogUtils.i(TAG, "当前的时间间隔==" + time_diff);
                return false;
            }
            mCurrentTime = System.currentTimeMillis();
        }
        mFramentCount++;
        draw(mTexId, tex_matrix, null);
        return true;
    }


    public final void draw(final int tex_id, final float[] tex_matrix) {
        draw(tex_id, tex_matrix, null);
    }

    /**
     * The final target of every draw overload. It only records the texture and matrix and bumps
     * the request count; the actual GL work happens later on the render thread. mvp_matrix is
     * accepted but never stored. A null tex_matrix keeps the previous matrix.
     */
    public final void draw(final int tex_id, final float[] tex_matrix, final float[] mvp_matrix) {
        synchronized (mSync) {
            if (mRequestRelease) return;
            mTexId = tex_id;
            if (tex_matrix != null) {
                mMatrix = tex_matrix;
            }
            mRequestDraw++;
            mSync.notifyAll();
        }
    }

    /**
     * 25fps gives 40000000 ns per frame; it is reset from FRAME_RATE on every release.
     */
    private long mFramerInterval = 1000000000 / 25;    //25fps 每帧的纳秒数


    /**
     * Only a Surface can report invalid. SurfaceTexture, SurfaceHolder or null count as valid.
     */
    public boolean isValid() {
        synchronized (mSync) {
            return !(mSurface instanceof Surface) || ((Surface) mSurface).isValid();
        }
    }

    /**
     * Sets the release flag once, wakes the loop, and waits until run has torn down EGL and
     * notified. Later calls return at once.
     */
    public final void release() {
        synchronized (mSync) {
            if (mRequestRelease) return;
            mRequestRelease = true;
            mSync.notifyAll();
            try {
                mSync.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    //********************************************************************************
    //********************************************************************************
    private EGLBase mEgl;
    private EGLBase.EglSurface mInputSurface;
    private MagicCameraInputFilter magicCameraInputFilter;
    private GPUImageFilter gpuImageFilter;
    private int mInputWidth,/**录制视频输入的宽度和高度*/
            mInputHeight;
    private int mOutputWidth, mOutputHeight;/**最后的输出的宽度和高度*/

    @Override
    public final void run() {
        // This notify releases createHandler's wait.
        synchronized (mSync) {
            mRequestRelease = mRequestSetEglContext = false;
            mRequestDraw = 0;
            mSync.notifyAll();
        }
        for (boolean should_draw = true; ; ) {
            synchronized (mSync) {
                if (mRequestRelease) break;
                // internalPrepare runs while mSync is held, so draw and setEglContext callers
                // block during GL setup.
                if (mRequestSetEglContext) {
                    mRequestSetEglContext = false;
                    internalPrepare();
                }
                should_draw = mRequestDraw > 0;
                if (should_draw) {
                    mRequestDraw--;
                }
            }
            if (should_draw) {
                // In these modes the timestamp is synthetic, built from the frame count. Otherwise
                // mCurrentTPS keeps its last value, which is 0 after a reset.
                if (Camerainfo.CameraSettingField.mCurrentPreMode == "MoonDog") {
                    if(Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_SLOMO||Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_TIMEDELAY||Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_TRACKDELAY){
                        mCurrentTPS=getmCurrentFrameTPSnt();
                    }
                }else {
                    if (Camerainfo.getmCamerainfo().mCurrentVideoMode == Camerainfo.CameraSettingField.VIDEO_MODE_SLOMO)
                        mCurrentTPS = getmCurrentFrameTPSnt();
                }
                drawFrament(mCurrentTPS);
            } else {
                synchronized (mSync) {
                    try {
                        // Sleeps until a draw, prepare or release request notifies. An interrupt
                        // ends the loop like a release.
                        mSync.wait();
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
            }
        }
        // After the loop, GL objects are freed, and the notify wakes a caller blocked in release.
        synchronized (mSync) {
            mRequestRelease = true;
            internalRelease();
            mSync.notifyAll();
        }
    }

    public int textureId = -1;

    public Speed mSpeed = Speed.SLOW;

    private int FRAME_RATE = 25;                //加速动画的帧率
    private long mFirstFramentTime = 0;        //第一帧的时间戳值
    private long mCurrentTPS;                  //当前的tps
    private long mCurrentTime = 0;             //短时间间隔加速动画当前的时间间隔
    /**
     * Default spacing of 15 / 25 = 0.6 s between accepted frames; it is restored on every release.
     */
    private float mFrame_spacing = 15.0f / FRAME_RATE;

    /**
     * NONE is ignored, so a chosen filter cannot be cleared back to NONE here. The type only takes
     * effect at the next internalPrepare.
     */
    public void setGpuImageFilter(MagicFilterType mMagicFilterType) {
        if (mMagicFilterType != MagicFilterType.NONE)
            this.mMagicFilterType = mMagicFilterType;
    }

    private MagicFilterType mMagicFilterType = MagicFilterType.NONE;

    /**
     * Example: first stamp 1000000000, three frames already drawn and an interval of 40000000 give
     * 1000000000 + 3 × 40000000 = 1120000000 ns.
     */
    private long getmCurrentFrameTPSnt() {
        //每一帧=1纳秒的个数/帧率
        return mFirstFramentTime + mSomoFramentCount * mFramerInterval;
    }

    /**
     * Nothing is rendered until prepare has run and a texture id of 0 or more is set. The frame
     * counter still advances either way, which moves the synthetic timestamps forward. The clear
     * color is opaque yellow, and current is handed to swap as the frame's presentation time.
     */
    private void drawFrament(final long current) {
        if ((mEgl != null) && (mTexId >= 0)) {
            mInputSurface.makeCurrent();
            GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (magicCameraInputFilter != null) {
                magicCameraInputFilter.setTextureTransformMatrix(mMatrix);
                // With a gpuImageFilter the camera filter draws into its frame buffer, and the
                // filter draws that 2D texture.
                if (gpuImageFilter == null)
                    magicCameraInputFilter.onDrawFrame(mTexId, gLCubeBuffer, gLTextureBuffer);
                else {
                    //绑定纹理
                    gpuImageFilter.onDrawFrame(magicCameraInputFilter.onDrawToTexture(mTexId, gLCubeBuffer, gLTextureBuffer), gLCubeBuffer, gLTextureBuffer);
                }
            }
            mInputSurface.swap(current);
        }
        mSomoFramentCount++;
        LogUtils.i(TAG,"当前的帧数==="+mSomoFramentCount);
    }


    /**
     * Always tears down the previous context first, then builds the EGL surface and makes it
     * current before any filter init, since filter setup needs a current GL context. The display
     * sizes are passed smaller side first; for example, 1920×1080 output becomes
     * onDisplaySizeChanged(1080, 1920). The camera framebuffer is created only when a second
     * filter will sample from it. The final notifyAll wakes setEglContext.
     */
    private final void internalPrepare() {
        internalRelease();
        mEgl = new EGLBase(mShard_context, false, mIsRecordable);
        mInputSurface = mEgl.createFromSurface(mSurface);
        mInputSurface.makeCurrent();
        magicCameraInputFilter = new MagicCameraInputFilter();
        magicCameraInputFilter.init();
        magicCameraInputFilter.onInputSizeChanged(mInputWidth, mInputHeight);
        if (mMagicFilterType != MagicFilterType.NONE)
            gpuImageFilter = MagicFilterFactory.initFilters(mMagicFilterType);
        if (gpuImageFilter != null) {
            gpuImageFilter.init();
            if (mOutputWidth > mOutputHeight)
                gpuImageFilter.onDisplaySizeChanged(mOutputHeight, mOutputWidth);
            else
                gpuImageFilter.onDisplaySizeChanged(mOutputWidth, mOutputHeight);
            gpuImageFilter.onInputSizeChanged(mInputWidth, mInputHeight);
            try {
                if (mOutputWidth > mOutputHeight)
                    magicCameraInputFilter.onDisplaySizeChanged(mOutputHeight, mOutputWidth);
                else
                    magicCameraInputFilter.onDisplaySizeChanged(mOutputWidth, mOutputHeight);
                magicCameraInputFilter.initCameraFrameBuffer(mInputWidth, mInputHeight);
                LogUtils.i("录制视频输入的高度和宽度==", mOutputWidth + "||" + mOutputHeight);

            } catch (Exception e) {

            }
        }
        mSurface = null;
        mSync.notifyAll();
    }

    /**
     * The window surface is released before the EGL context that owns it. The timing counters
     * return to defaults so the next recording starts a fresh timeline.
     */
    private final void internalRelease() {
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        mCurrentTPS = 0;
        mFirstFramentTime = 0;
        mSomoFramentCount = 0;
        mCurrentTime = 0;
        mFramerInterval = 1000000000 / FRAME_RATE;
        mFrame_spacing = 15.0f / FRAME_RATE;
        if (magicCameraInputFilter != null) {
            magicCameraInputFilter.destroy();
            magicCameraInputFilter = null;
        }
        if (gpuImageFilter != null) {
            gpuImageFilter.destroy();
            gpuImageFilter = null;

        }
        if (mEgl != null) {
            mEgl.release();
            mEgl = null;
        }
    }


}
