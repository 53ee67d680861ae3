/*
 * Draws a transparent overlay above the camera preview where the user picks a tracking target and
 * sees its box, and sends the target centre through BleManger. In face mode, each Camera.Face is
 * mapped by prepareMatrix, outlined, and the largest one is reported. In feature mode,
 * onTouchEvent turns a dragged rectangle into preview pixels as myTrackedBox and moves
 * currentFeatureTrakingState to open. onFeatureTracing copies each NV21 frame into one of two Mats
 * under this view's monitor and wakes CameraWorker, which swaps mChainIdx and hands the filled
 * buffer to onCameraFrame. There OpenCMT starts on a downscaled gray frame, ProcessCMT tracks each
 * later frame, and the result is mapped back to view pixels, drawn and sent.
 */
package com.jalvera.siruiswift.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.hardware.Camera;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.utils.BitmapUtil;
import com.jalvera.siruiswift.utils.DisplayUtils;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LKMath;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.srswift.opencvyysdk.TrakingSDK;

import me.lake.librestreaming.core.ColorHelper;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CameraHelperSurface extends SurfaceView implements SurfaceHolder.Callback, CameraSufaceView.TracingListener {

    static {
        // OpenCV's natives (on the phone they came with the tracker SDK's library)
        nu.pattern.OpenCV.loadLocally();
    }

    private Context context;
    private SurfaceHolder mSurfaceHolder;
    private Canvas canvas;
    private Path mPath = new Path();
    /**
     * Shared by every drawing method; each draw first sets the CLEAR xfermode to wipe the surface,
     * then SRC, colour, style and stroke width again, so no setting carries over between draws.
     */
    private Paint mpaint = new Paint();
    /**
     * Screen-sized ARGB_4444 layer that draws() and drawsRect stretch over the whole view before
     * drawing boxes on top of it.
     */
    private Bitmap saveBitmap;
    // 屏幕的宽高
    private int width, height;
    // view的宽高
    private int viewHeight, viewWidth;
    // 帧图片的宽高
    private int mFrameHeight, mFrameWidth;
    // 开始绘图的标记boolean
    private boolean startBooleanDraw = true;
    /**
     * Set by ACTION_MOVE and cleared once ACTION_UP has handled the box; an up event with no move
     * before it sets no tracking box.
     */
    private boolean startMove = false;
    private boolean startDraw;
    // 人脸追踪功能boolean
    private boolean isFaceStartTracking;
    // 特征识别的boolean
    private boolean isFeatureTracking;

    private int radius;
    private Object mObject = new Object();
    /**
     * Selection in preview-frame pixels, with rows and columns swapped relative to the view;
     * written on the UI thread by ACTION_UP and read by the worker thread in onCameraFrame while
     * the state is STATE_OPEN_FEATURETRAKE.
     */
    private Rect myTrackedBox;
    private static final String TAG = CameraHelperSurface.class.getSimpleName();

    /**
     * Preview pixels per view pixel, set in surfaceChanged; preview height is divided by view
     * width (and preview width by view height) because the view is portrait while the preview
     * frame is landscape. Example: preview 1280x720 on a 1080x1920 view gives mRatioX = 720/1080
     * and mRatioY = 1280/1920, both about 0.667.
     */
    private float mRatioY;
    private float mRatioX;

    /**
     * Two frames that wrap the two buffers of mFrameChain, so the camera callback can fill one
     * buffer while the worker reads the other.
     */
    protected JavaCameraFrame[] mCameraFrame;
    private Mat[] mFrameChain;
    private Mat mRgba = new Mat();
    private Mat mGray = new Mat();
    /**
     * mCameraFrameReady, mStopThread and mChainIdx are read and written under this view's monitor;
     * the producer fills mFrameChain[mChainIdx], and the worker flips the index before it reads
     * the other slot.
     */
    private boolean mCameraFrameReady = false;
    private boolean mStopThread;
    private int mChainIdx = 0;
    private Thread mFeatureThread;
    private Bitmap mCacheBitmap;
    private int mPreviewFormat = ImageFormat.NV21;

    /**
     * Square centred on the screen centre and handed to every BleManger.sendTrakingXY call.
     */
    private RectF mRectFdeadzone;

    private long mFpsTime;

    private long mCurrentTime;

    /**
     * Layout-inflation constructor: none of the buffers, the holder callback, the canvas or the
     * frame sizes are set here, so only the five-argument constructor prepares the view for
     * drawing and tracking.
     */
    public CameraHelperSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 构造函数
     *
     * @param context           上下文
     * @param isStartTracking   是否是人脸识别
     * @param isFeatureTracking 是否是特征点识别
     * @param width             屏幕的宽
     * @param height            屏幕的高
     */
    public CameraHelperSurface(Context context, boolean isStartTracking, boolean isFeatureTracking, int width, int height) {
        // Steps run in a fixed order: saveBitmap before its Canvas, the preview size from
        // CameraEngine before every Mat sized from it, and mFrameChain before the JavaCameraFrame
        // objects that wrap it. CameraEngine must already hold the preview size when this runs.
        super(context);
        this.context = context;
        try {
            saveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } catch (Exception e) {
        }
        startBooleanDraw = true;
        startMove = false;
        this.width = width;
        this.height = height;
        canvas = new Canvas(saveBitmap);
        canvas.setBitmap(saveBitmap);
        isFaceStartTracking = isStartTracking;
        this.isFeatureTracking = isFeatureTracking;
        mFrameHeight = CameraEngine.getCameraInfo().previewHeight;
        mFrameWidth = CameraEngine.getCameraInfo().previewWidth;
        LogUtils.i("deliverAndDrawFrame", mFrameWidth + "||preView数据||" + mFrameHeight);
        initView();
        mRgba = new Mat(CameraEngine.getCameraInfo().previewHeight, CameraEngine.getCameraInfo().previewWidth, CvType.CV_8UC1);
        mGray = new Mat(CameraEngine.getCameraInfo().previewHeight, CameraEngine.getCameraInfo().previewWidth, CvType.CV_8UC1);
        mFrameChain = new Mat[2];
        // An NV21 frame is a full Y plane followed by an interleaved chroma plane half as tall, so
        // each buffer has height*1.5 rows of width bytes. Example: a 1280x720 preview gives 1080
        // rows of 1280 bytes, 1,382,400 bytes in all.
        mFrameChain[0] = new Mat(mFrameHeight + (mFrameHeight / 2), mFrameWidth, CvType.CV_8UC1);
        mFrameChain[1] = new Mat(mFrameHeight + (mFrameHeight / 2), mFrameWidth, CvType.CV_8UC1);
        AllocateCache();
        mCameraFrame = new JavaCameraFrame[2];
        // Arguments go in as (height, width) in the (width, height) slots; gray() depends on this
        // order to select exactly the Y plane.
        mCameraFrame[0] = new JavaCameraFrame(mFrameChain[0], mFrameHeight, mFrameWidth);
        mCameraFrame[1] = new JavaCameraFrame(mFrameChain[1], mFrameHeight, mFrameWidth);
        // Example: a 1080x1920 screen gives centre (540, 960); with deadzoneDp at 0 the dead zone
        // becomes the empty rectangle (540, 960, 540, 960).
        int  ax = width/2, ay = height /2;
        int deadzoneDp = 0;
        deadzoneDp = DisplayUtils.dp2px(context, deadzoneDp);
        LogUtils.i(TAG, "死去的宽度值===" + deadzoneDp);
        mRectFdeadzone = new RectF(ax - deadzoneDp, ay - deadzoneDp, ax + deadzoneDp, ay + deadzoneDp);
    }

    private void initView() {
        // setZOrderOnTop together with a TRANSPARENT format puts this surface above the preview
        // and leaves it see-through wherever nothing is drawn, so only the boxes appear over the
        // camera image.
        setMeasuredDimension(720,1000);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startDraw = true;
        // A worker ended by surfaceDestroyed starts again, once it has finished, while feature
        // tracking is on.
        if (isFeatureTracking && mStopThread && mFeatureThread != null) {
            // The old worker must leave its loop before mStopThread is cleared, or it would see
            // false and keep running next to the new one; clearing mFeatureThread is what lets
            // setFeatureTracking(true) start a fresh worker.
            try {
                mFeatureThread.join();
            } catch (InterruptedException e) {
            }
            mStopThread = false;
            mFeatureThread = null;
            setFeatureTracking(true);
        }
        canvas = mSurfaceHolder.lockCanvas();
        canvas.setBitmap(saveBitmap);
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the sizes from the last layout; surfaceChanged overwrites them with the actual
        // surface size.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The screen size fields are replaced by the surface size too, so later mappings and the
        // size passed to BleManger refer to this surface. mRatioX and mRatioY are computed from
        // the new view size here, which means surfaceChanged must run before any touch box or
        // tracker result is converted.
        this.viewHeight = height;
        this.viewWidth = width;
        this.width = width;
        this.height = height;
        mRatioX = CameraEngine.getCameraInfo().previewHeight * 1.0f / viewWidth;
        mRatioY = CameraEngine.getCameraInfo().previewWidth * 1.0f / viewHeight;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The stop flag is set and notify is called under the same monitor the worker waits on, so
        // a worker blocked in wait wakes and leaves its loop. mFeatureThread is left set, which
        // lets surfaceCreated find the ended worker, join it and start a new one.
        startDraw = false;
        synchronized (this) {
            mStopThread = true;
            this.notify();
        }
    }

    /**
     * Turning tracking on starts a CameraWorker only when mFeatureThread is null; turning it off
     * only signals the worker and leaves the reference in place. As a result, a later call with
     * true starts nothing until surfaceCreated has joined the old thread and cleared the
     * reference.
     */
    public void setFeatureTracking(boolean isFeatureTracking) {
        LogUtils.i(TAG, "setFeatureTracking开始特征追踪" + isFeatureTracking);
        this.isFeatureTracking = isFeatureTracking;
        if (isFeatureTracking) {
            if (mFeatureThread == null) {
                (mFeatureThread = new Thread(new CameraWorker())).start();
            }
        } else {
            synchronized (this) {
                mStopThread = true;
                this.notify();
            }
        }
    }

    public void setFaceStartTracking(boolean isFaceStartTracking) {
        this.isFaceStartTracking = isFaceStartTracking;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In face mode every touch is consumed and ignored, so no selection box can be drawn.
        if (isFaceStartTracking) {
            return true;
        }
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (startBooleanDraw) {
                        // Moving the state to closed as soon as a new drag starts makes
                        // onCameraFrame skip tracking until the new box is accepted on ACTION_UP.
                        currentFeatureTrakingState = STATE_COLSE_FEATURETRAKE;
                        mPath = new Path();
                        mpaint = new Paint();
                        startX = 0;
                        startY = 0;
                        startX = (int) event.getX();
                        startY = (int) event.getY();
                        mPath.moveTo(startX, startY);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startBooleanDraw) {
                        stopX = (int) event.getX();
                        stopY = (int) event.getY();
                        // The rubber-band box is only redrawn once the finger has moved at least
                        // 20 view pixels from the start on either axis.
                        if (Math.abs(stopX - startX) >= 20 || Math.abs(stopY - startY) >= 20) {
                            draws();
                        }
                        startMove = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        if (startBooleanDraw) {
                            mPath.moveTo(startX, startY);
                            mPath.lineTo(startX, stopY);
                            mPath.lineTo(stopX, stopY);
                            mPath.lineTo(stopX, startY);
                            mPath.lineTo(startX, startY);
                            mPath.close();
                            // A plain tap with no move event falls to the else branch, which just
                            // clears the overlay. A box narrower or shorter than 150 pixels clears
                            // the overlay and may show a toast, but it still goes on to be
                            // converted below.
                            if (startMove || (startX == 0 || startY == 0)) {
                                if (stopX == 0 || stopY == 0) {
                                    drawsTwoPoint(0, 0, 0, 0, Color.GREEN);
                                } else {
                                    if (Math.abs(stopX - startX) < 150 || Math.abs(stopY - startY) < 150) {
                                        if (Math.abs(stopX - startX) < 20 && Math.abs(stopY - startY) < 20) {
                                            drawsTwoPoint(0, 0, 0, 0, Color.GREEN);
                                        } else {
                                            drawsTwoPoint(0, 0, 0, 0, Color.GREEN);
                                            Toast.makeText(getContext(), R.string.small_Traking_box, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                startMove = false;
                                // View x times mRatioX becomes the preview row and view y times
                                // mRatioY becomes the preview column, which is why the points are
                                // built as (oldY, oldX).
                                float oldY = startY * mRatioY;
                                float oldX = startX * mRatioX;
                                float oldY1 = stopY * mRatioY;
                                float oldX1 = stopX * mRatioX;

                                org.opencv.core.Rect trackedFrame;
                                // For the back camera (cameraID other than 1) the row is mirrored
                                // against the preview height. Example: preview 1280x720, ratios
                                // 0.667, touch (300,600) to (700,1200): oldX 200, oldY 400, oldX1
                                // 466.7, oldY1 800, giving points (400,520) and (800,253.3).
                                // Rect(Point, Point) orders the two corners, giving x 400, y 253,
                                // width 400, height 267 and an area of 106,800.
                                if (CameraEngine.cameraID == 1) {
                                    trackedFrame = new org.opencv.core.Rect(new org.opencv.core.Point(oldY, oldX), new org.opencv.core.Point(oldY1, oldX1));
                                } else {
                                    trackedFrame = new org.opencv.core.Rect(
                                            new org.opencv.core.Point(oldY, CameraEngine.getCameraInfo().previewHeight - oldX),
                                            new org.opencv.core.Point(oldY1, CameraEngine.getCameraInfo().previewHeight - oldX1));
                                }
                                // The box is accepted only with feature tracking on and an area
                                // above 100 preview pixels; storing it and setting the open state
                                // is what makes the worker start the tracker on its next frame.
                                if (isFeatureTracking && trackedFrame.area() > 100) {
                                    LogUtils.i("featurexy", "trackeddFaceBox.area()的面积>100,===" + trackedFrame.area());
                                    myTrackedBox = trackedFrame;
                                    currentFeatureTrakingState = STATE_OPEN_FEATURETRAKE;

                                } else {
                                    Toast.makeText(getContext(), R.string.small_Traking_box, Toast.LENGTH_LONG).show();
                                    LogUtils.i("featurexy", "trackeddFaceBox.area()的面积<100,===" + trackedFrame.area());
                                }
                            } else {
                                drawsTwoPoint(0, 0, 0, 0, Color.GREEN);
                            }
                        }
                    } catch (Exception e) {
                    }
                    return true;
            }
        } catch (Exception e) {
            // Any exception while handling the touch clears the overlay, closes tracking and drops
            // the selection, so a half-drawn box is never tracked.
            drawsTwoPoint(0, 0, 0, 0, Color.GREEN);
            //没松手就停止了绘画就重新画
            Toast.makeText(getContext(), R.string.small_Traking_box, Toast.LENGTH_LONG).show();
            currentFeatureTrakingState = STATE_COLSE_FEATURETRAKE;
            myTrackedBox = null;
        }
        return true;
    }

    /**
     * Turns off touch drawing; onTouchEvent then ignores down, move and up apart from consuming
     * them.
     */
    public void setUpStartDraw() {
        startBooleanDraw = false;
    }

    public void setUpStartDrawTwo() {
        startBooleanDraw = true;
    }


    /**
     * 开始画图
     */
    public void draws() {
        // Called from ACTION_MOVE on the UI thread. It wipes the surface with a CLEAR paint,
        // stretches saveBitmap over the whole view and then draws the box between the start and
        // current touch points.
        if (canvas != null) {
            canvas.drawColor(0xFFFFFF);
        }
        canvas = mSurfaceHolder.lockCanvas();
        mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //开始画图
        if (mpaint != null) {
            canvas.drawPaint(mpaint);
        }
        mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        android.graphics.Rect src = new android.graphics.Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(saveBitmap, null, src, null);

        mpaint.setAntiAlias(true);
        // Once the drag is at least 50 pixels on both axes the box turns green with a 1 dp stroke;
        // before that it stays white with a 3 dp stroke.
        if (Math.abs(startX - stopX) >= 50 && Math.abs(startY - stopY) >= 50) {
            mpaint.setColor(Color.GREEN);
            mpaint.setStyle(Paint.Style.STROKE);//绘制空心圆或 空心矩形
            // // 设置Paint的外框宽度
            mpaint.setStrokeWidth(dip2px(context, 1));
            canvas.drawRect(startX, startY, stopX, stopY, mpaint);
        } else {
            mpaint.setColor(Color.WHITE);
            mpaint.setStyle(Paint.Style.STROKE);//绘制空心圆或 空心矩形
            // 设置Paint的外框宽度
            mpaint.setStrokeWidth(dip2px(context, 3));
            canvas.drawRect(startX, startY, stopX, stopY, mpaint);
        }
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * 2点画矩形
     *
     * @param startX 左上x点
     * @param startY 左上y点
     * @param stopX  右下x点
     * @param stopY  右下y点
     */
    public void drawsTwoPoint(double startX, double startY, double stopX, double stopY, int color) {
        // Clears the whole surface and then draws a single rectangle in the given colour with a 1
        // dp stroke. Passing four zeros leaves only a cleared overlay, and that is how callers
        // erase the box. It is called from both the UI thread and the worker thread. When
        // lockCanvas returns null because no surface exists, the null checks skip every drawing
        // call.
        canvas = mSurfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0xFFFFFF);
        }
        mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //开始画图
        if (mpaint != null && canvas != null) {
            canvas.drawPaint(mpaint);
        }
        mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mpaint.setAntiAlias(true);
        mpaint.setColor(color);
        mpaint.setStyle(Paint.Style.STROKE);//绘制空心圆或 空心矩形
        // 设置Paint的外框宽度
        mpaint.setStrokeWidth(dip2px(context, 1));
        if (canvas != null) {
            canvas.drawRect((float) startX, (float) startY, (float) stopX, (float) stopY, mpaint);
        }
        if (canvas != null) {
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }


    }


    /**
     * 矩阵的画点
     */
    private void drawWhiteCornerMatrix(double leftX, double leftY, double rightX, double rightY) {
        // Only boxes wider and taller than 50 pixels get corners. The two points are first sorted
        // into a top-left and a bottom-right point, then each corner receives two 50-pixel white
        // strokes meeting at it plus a small filled dot.
        if (Math.abs(leftX - rightX) > 50 && Math.abs(leftY - rightY) > 50) {
            double stratPointX = 0;
            double stratPointY = 0;
            double endPointX = 0;
            double endPointY = 0;
            if (leftX >= rightX) {
                stratPointX = rightX;
                endPointX = leftX;
            } else {
                stratPointX = leftX;
                endPointX = rightX;
            }

            if (leftY >= rightY) {
                stratPointY = rightY;
                endPointY = leftY;
            } else {
                stratPointY = leftY;
                endPointY = rightY;
            }
            mpaint.setColor(Color.WHITE);
            // // 设置Paint的外框宽度
            mpaint.setStrokeWidth(dip2px(context, 3));
            if (canvas != null) {
                canvas.drawLine((float) stratPointX, (float) stratPointY, (float) stratPointX, (float) (stratPointY + 50), mpaint);
                canvas.drawLine((float) stratPointX, (float) stratPointY, (float) (stratPointX + 50), (float) stratPointY, mpaint);
                canvas.drawLine((float) (endPointX - 50), (float) endPointY, (float) endPointX, (float) endPointY, mpaint);
                canvas.drawLine((float) endPointX, (float) (endPointY - 50), (float) endPointX, (float) endPointY, mpaint);

                canvas.drawLine((float) stratPointX, (float) (endPointY - 50), (float) stratPointX, (float) endPointY, mpaint);
                canvas.drawLine((float) stratPointX, (float) endPointY, (float) (stratPointX + 50), (float) endPointY, mpaint);
                canvas.drawLine((float) (endPointX - 50), (float) stratPointY, (float) endPointX, (float) stratPointY, mpaint);
                canvas.drawLine((float) endPointX, (float) (stratPointY + 50), (float) endPointX, (float) stratPointY, mpaint);
                //画点
                mpaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle((float) stratPointX, (float) stratPointY, dip2px(context, 1), mpaint);
                canvas.drawCircle((float) endPointX, (float) endPointY, dip2px(context, 1), mpaint);
                canvas.drawCircle((float) stratPointX, (float) endPointY, dip2px(context, 1), mpaint);
                canvas.drawCircle((float) endPointX, (float) stratPointY, dip2px(context, 1), mpaint);
            }
        }
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds positive
        // values to the nearest pixel. Example: 1 dp at density 3.0 gives 3.5, which becomes 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private Matrix mMatrix = new Matrix();
    private RectF mRect = new RectF();
    /**
     * Touch coordinates in view pixels, shared by onTouchEvent, draws() and the ACTION_UP
     * conversion into preview pixels.
     */
    int startX;
    int startY;
    int stopX;
    int stopY;
    /**
     * Holds the largest face of the current call; setEmpty after each report means the next call
     * chooses only among its own faces.
     */
    private RectF maxRect = new RectF(0, 0, 0, 0);
    // 数据是以帧数据的形式来接受的
    private byte[] mDataFromCamera;
    private byte[] yuvdata = null;

    /**
     * 画人脸识别的矩形
     *
     * @param faces 人脸的矩形数组
     */
    public void drawsRect(Camera.Face[] faces, boolean isMirror) {
        //画背景
        if (canvas != null) {
            canvas.drawColor(0xFFFFFF);
        }
        // With no faces the tracker is told to stop and the method returns without locking the
        // surface, so nothing is redrawn.
        if (faces == null || faces.length <= 0) {
            BleManger.sendStopTrakingXY();
            return;
        }

        mpaint.setAntiAlias(true);
        mpaint.setStyle(Paint.Style.STROKE);//绘制空心圆或 空心矩形
        // 保存所有人脸的矩形
        RectF rectFs[] = new RectF[faces.length];
        // Face rectangles are mapped into view pixels before the surface is locked, so the canvas
        // is held only while drawing.
        prepareMatrix(mMatrix, isMirror, 90, viewWidth, viewHeight);
        mMatrix.postRotate(0);
        for (int i = 0; i < faces.length; i++) {
            mRect.set(faces[i].rect);
            mMatrix.mapRect(mRect);
            rectFs[i] = new RectF((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
        }

        canvas = mSurfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //开始画图
        if (mpaint != null) {
            canvas.drawPaint(mpaint);
        }
        mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        android.graphics.Rect src = new android.graphics.Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(saveBitmap, null, src, null);

        mpaint.setAntiAlias(true);

        for (RectF rectF : rectFs) {
            // 将矩形画出来
            mpaint.setColor(Color.WHITE);
            canvas.drawRect(rectF, mpaint);
            // 将最大人脸的矩形找出来
            if (rectF.width() * rectF.height() > maxRect.width() * maxRect.height()) {
                maxRect = new RectF(rectF);
            }
        }

        if (maxRect.width() * maxRect.height() > 0) {
            mpaint.setColor(Color.GREEN);
            canvas.drawRect(maxRect, mpaint);
            // The centre of the largest face in view pixels is sent along with the view size and
            // the dead zone.
            BleManger.sendTrakingXY((int) maxRect.centerX(), (int) maxRect.centerY(), width, height, mRectFdeadzone);
            maxRect.setEmpty();
        }
        mSurfaceHolder.unlockCanvasAndPost(canvas);

    }

    /**
     * 矩阵处理
     *
     * @param matrix  引用对象，里面存放计算结果
     * @param mirror  是否是前置摄像头
     * @param display 屏幕相对于手机的旋转角度
     * @param width   surfaceView画的宽
     * @param height  surfaceView画的高
     */
    public void prepareMatrix(Matrix matrix, boolean mirror, int display, int width, int height) {
        // 是否是前置摄像头
        matrix.setScale(mirror ? -1 : 1, 1);
        // 是否需要旋转
        matrix.postRotate(display);
        // 将矩阵对应到显示屏上
        matrix.postScale(width / 2000f, height / 2000f);
        // Camera.Face rectangles use driver coordinates from -1000 to 1000; the steps mirror,
        // rotate, scale by size/2000 and shift to the centre. Example on a 1080x1920 view with no
        // mirror: driver point (0,0) lands at (540,960), and (1000,0) rotates to (0,1000), scales
        // to (0,960) and moves to (540,1920).
        matrix.postTranslate(width / 2f, height / 2f);
    }


    /**
     * 人脸识别把数据放在里面
     */
    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        // Mirror state comes from CameraEngine, so front-camera faces are flipped horizontally
        // before drawing.
        drawsRect(faces, CameraEngine.isMirror());
    }

    @Override
    public void onFeatureTracing(byte[] data) {

        LogUtils.i(TAG, "camera回调来了");
        // Runs on the camera callback thread as the producer. The frame is copied into the buffer
        // the worker is not reading, under the monitor, so the index cannot change during the
        // copy. If the worker has not yet taken the previous frame, the same buffer is overwritten
        // and only the newest frame is kept.
        synchronized (this) {
            yuvdata = data;
            mFrameChain[mChainIdx].put(0, 0, data);
            mCameraFrameReady = true;
            this.notify();
        }
    }


    private boolean isTracking() {
        return isFaceStartTracking
                || isFeatureTracking;
    }


    private boolean drawFeatureRect(org.opencv.core.Rect feature) {
        // Maps a rectangle from preview pixels to screen pixels using the live preview size from
        // the camera parameters. For the front camera (cameraID 1) x is mirrored across the screen
        // width, and the method returns true. Example: screen width 1080, preview width 1280, left
        // 320 gives 1080 - 270 = 810.
        Camera mCamera = CameraEngine.getCamera();
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        int height = size.height;
        int width = size.width;
        if (CameraEngine.cameraID == 1) {
            //==============左右上下翻转
            int left = feature.x;
            int right = feature.x + feature.width;
            int newLeft = (this.width - (this.width * left / width));
            int newRight = (this.width - (this.width * right / width));
            int newStartY = (this.height * feature.y / height);
            int newEndY = (this.height * (feature.y + feature.height) / height);
            drawsTwoPoint(newLeft, newStartY, newRight, newEndY, Color.GREEN);
            return true;
        } else {
            int left = feature.x;
            int right = feature.x + feature.width;
            int newLeft = this.width * left / width;
            int newRight = this.width * right / width;
            int newStartY = (this.height * feature.y / height);
            int newEndY = (this.height * (feature.y + feature.height) / height);
            drawsTwoPoint(newLeft, newStartY, newRight, newEndY, Color.GREEN);
            return false;
        }

    }


    //==================特征识别==========================
    public static final int STATE_OPEN_FEATURETRAKE = 1;
    public static final int STATE_FEATURETRAKING = 2;
    public static final int STATE_COLSE_FEATURETRAKE = 3;
    /**
     * Starts at 0, which no case in onCameraFrame handles, so nothing is tracked until a touch box
     * sets the open state. It is written on the UI thread and read on the worker thread.
     */
    private int currentFeatureTrakingState = 0;
    /**
     * Lock held by FeatureThread for each pass of its loop.
     */
    private Object mfeaturesyn = new Object();

    private Rect mFeatureRect = new Rect(0, 0, 0, 0);

    private Point mP0 = new Point(0, 0);
    private Point mP3 = new Point(0, 0);

    /**
     * Last box drawn in view pixels; when the tracker loses the target it is redrawn in red so the
     * last known position stays visible.
     */
    private double mStartX;
    private double mStartY;
    private double mStopX;
    private double mStopY;

    private android.graphics.Rect CMTrect;


    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        frame.rgba();
        frame.gray();
        // Frames reach onCameraFrame only while feature tracking is on.
        if (isFeatureTracking) {
            onCameraFrame(frame);
        }
    }

    private void drawBitmap2Screen(Mat rgb) {
        boolean bmpValid = true;
        if (rgb != null) {
            try {
                LogUtils.i("deliverAndDrawFrame", rgb.width() + "||||" + rgb.height());
            } catch (Exception e) {
                Log.e(TAG, "Mat type: " + rgb);
                Log.e(TAG, "Bitmap type: " + mCacheBitmap.getWidth() + "*" + mCacheBitmap.getHeight());
                Log.e(TAG, "Utils.matToBitmap() throws an exception: " + e.getMessage());
                bmpValid = false;
            }
        }
        // Returns without drawing when mCacheBitmap is null; otherwise it clears the surface and
        // stretches the whole cached bitmap over the whole canvas.
        if (!bmpValid || mCacheBitmap == null) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
            float scaleX = this.height / (float) mFrameHeight;
            float scaleY = this.width / (float) mFrameWidth;
            float scale = Math.min(scaleX, scaleY);
            canvas.drawBitmap(mCacheBitmap, new android.graphics.Rect(0, 0, mCacheBitmap.getWidth(),
                            mCacheBitmap.getHeight()),
                    new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
                    null);
            LogUtils.i("宽和高canvace", canvas.getWidth() + "|||" + canvas.getHeight());
            LogUtils.i("宽和高mCacheBitmap的", mCacheBitmap.getWidth() + "|||" + mCacheBitmap.getHeight());
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private void bigPre(Canvas canvas) {
        // Rotating 90 degrees about the origin moves the area the bitmap is drawn in off-canvas,
        // so the bitmap is drawn one bitmap height above the origin, which makes it land in view
        // after the rotation. The larger of the two scale factors is used, so the bitmap fills the
        // canvas.
        canvas.rotate(90, 0f, 0f);
        float scaleX = canvas.getWidth() / (float) mCacheBitmap.getHeight();
        float scaleY = canvas.getHeight() / (float) mCacheBitmap.getHeight();
        if (scaleY > scaleX) {
            scaleX = scaleY;
        }
        if (scaleX != 0) {
            canvas.scale(scaleX, scaleX, 0f, 0f);
        }
        canvas.drawBitmap(mCacheBitmap, 0f, -mCacheBitmap.getHeight(), null);
    }


    private class JavaCameraFrame implements CvCameraViewFrame {
        @Override
        public Mat gray() {
            // mWidth holds the frame height and mHeight the frame width (see the constructor
            // call), so this submat covers the Y plane: every row above the chroma rows and every
            // column. As an OpenCV submat it shares the buffer rather than copying it.
            return mYuvFrameData.submat(0, mWidth, 0, mHeight);
        }

        @Override
        public Mat rgba() {
            if (mPreviewFormat == ImageFormat.NV21)
            {
                LogUtils.i("JavaCameraFrame","当前的数据nv21数据");
                // Converts the whole NV21 buffer into this frame's own 4-channel Mat; any preview
                // format other than NV21 or YV12 throws.
                Imgproc.cvtColor(mYuvFrameData, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);}
            else if (mPreviewFormat == ImageFormat.YV12) {
                LogUtils.i("JavaCameraFrame","当前的数据YV12数据");
                Imgproc.cvtColor(mYuvFrameData, mRgba, Imgproc.COLOR_YUV2RGB_I420, 4);}
            else
                throw new IllegalArgumentException("Preview Format can be NV21 or YV12");
            return mRgba;
        }

        public JavaCameraFrame(Mat Yuv420sp, int width, int height) {
            super();
            mWidth = width;
            mHeight = height;
            mYuvFrameData = Yuv420sp;
            mRgba = new Mat();
        }

        public void release() {
            mRgba.release();
        }

        public Mat mYuvFrameData;
        private Mat mRgba;
        private int mWidth;
        private int mHeight;
    };

    private class CameraWorker implements Runnable {
        @Override
        public void run() {
            // Consumer loop: it waits until a frame is ready or a stop is requested, flips
            // mChainIdx so the producer's next frame goes into the other buffer, and then
            // processes the buffer just filled. Example: with index 0 the producer fills slot 0,
            // the worker flips to 1 and processes slot 1 - 1 = 0. Processing happens outside the
            // lock, so camera callbacks are not held up during tracking.
            do {
                boolean hasFrame = false;
                synchronized (CameraHelperSurface.this) {
                    try {
                        while (!mCameraFrameReady && !mStopThread) {
                            CameraHelperSurface.this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mCameraFrameReady) {
                        mChainIdx = 1 - mChainIdx;
                        mCameraFrameReady = false;
                        hasFrame = true;
                    }
                }
                if (!mStopThread && hasFrame) {
                    if (!mFrameChain[1 - mChainIdx].empty())
                        deliverAndDrawFrame(mCameraFrame[1 - mChainIdx]);
                }
            } while (!mStopThread);
            Log.d(TAG, "Finish processing thread");
        }
    }

    //==================特征识别==========================
    class FeatureThread extends Thread {
        @Override
        public void run() {
            // Each pass runs under mfeaturesyn and follows the same two-step state machine as
            // onCameraFrame: the open state starts the tracker on the stored box and switches to
            // tracking, and the tracking state runs the tracker and reads its corners.
            while (isFeatureTracking) {
                synchronized (mfeaturesyn) {
                    if (!isFeatureTracking) {
                        return;
                    }
                    if (myTrackedBox != null) {
                        switch (currentFeatureTrakingState) {
                            case STATE_OPEN_FEATURETRAKE:
                                byte[] yuvData = new byte[0];
                                ColorHelper.NV21TOYUV420P(mDataFromCamera, yuvData, CameraEngine.getCameraInfo().previewHeight * CameraEngine.getCameraInfo().previewWidth);
                                LogUtils.i("onFeatureTracing", "==========OPEN============将featruebox出啊递给opencv==============================");
                                mRgba.put(0, 0, yuvData);
                                Imgproc.cvtColor(mRgba, mGray, Imgproc.COLOR_YUV2GRAY_420);
                                Size mDstSize = new Size(CameraEngine.getCameraInfo().previewWidth, CameraEngine.getCameraInfo().previewHeight);
                                Imgproc.resize(mGray, mGray, mDstSize);
                                Core.flip(mGray, mGray, 0);
                                TrakingSDK.OpenCMT(mGray.getNativeObjAddr(), myTrackedBox.x, myTrackedBox.y, myTrackedBox.width, myTrackedBox.height);
                                currentFeatureTrakingState = STATE_FEATURETRAKING;
                                break;
                            case STATE_FEATURETRAKING:
                                int[] l;
                                long time = System.currentTimeMillis();
                                LogUtils.i("onFeatureTracing", "============FEATURETRAKING==========开启式检测featruebox=============================="+mDataFromCamera.length);
                                mRgba.put(0, 0, mDataFromCamera);
                                Imgproc.cvtColor(mRgba, mGray, Imgproc.COLOR_YUV2GRAY_420);
                                Size mDstSize1 = new Size(CameraEngine.getCameraInfo().previewWidth, CameraEngine.getCameraInfo().previewHeight);
                                Imgproc.resize(mGray, mGray, mDstSize1);
                                Core.flip(mGray, mGray, 0);
                                TrakingSDK.ProcessCMT(mGray.getNativeObjAddr());
                                LogUtils.i("onFeatureTracing", "检测特征耗时时间===" + (System.currentTimeMillis() - time));
                                l = TrakingSDK.CMTgetRect();
                                // A null result or a zero in element 8 is treated as no target:
                                // the overlay is cleared and run returns, which ends this thread.
                                if (l == null) {
                                    //绘制一个2点矩形框
                                    LogUtils.i("onFeatureTracing", "l == null");
                                    drawsTwoPoint(0, 0, 0, 0, Color.GREEN);
                                    return;

                                } else if (l[8] == 0) {
                                    LogUtils.i("onFeatureTracing", "l[8] == 0");
                                    drawsTwoPoint(0, 0, 0, 0, Color.GREEN);
                                    return;
                                } else {
                                    // Elements 0 to 7 are read as four x,y corner pairs (top-left,
                                    // top-right, bottom-left, bottom-right), and the box is built
                                    // from the top-left and bottom-right pairs.
                                    Point ptTopLeft = new Point(l[0], l[1]);
                                    Point ptTopRight = new Point(l[2], l[3]);
                                    Point ptBottomLeft = new Point(l[4], l[5]);
                                    Point ptBottomRight = new Point(l[6], l[7]);
                                    org.opencv.core.Rect tmpRect = new Rect(ptTopLeft, ptBottomRight);
                                    Point mCenterPoint = LKMath.getCenterPoint(tmpRect);
                                    if (isTracking()) {
                                        LogUtils.i("onFeatureTracing", mCenterPoint.x + "|||||" + mCenterPoint.y);
                                        CMTrect = new android.graphics.Rect(l[0], l[1], l[6], l[7]);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    protected void AllocateCache() {
        // Fixed 600x600 ARGB_8888 bitmap; Utils.matToBitmap needs a Mat of the same size, and
        // drawBitmap2Screen and bigPre draw from it.
        mCacheBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
    }

    private byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
        // Rotates an NV21 frame 90 degrees clockwise. Each column of the Y plane, read from bottom
        // to top, becomes one output row, so the result is imageHeight wide and imageWidth tall.
        // Example: for a 4x2 image, output row 0 is input pixel (0,1) followed by (0,0).
        int ysize = imageWidth * imageHeight;
        int uvRate = ysize * 3 / 2;
        int yRawSize = ysize;

        byte[] yuv = new byte[uvRate];

        // Rotate the Y luma
        int k = 0;
        for (int i = 0; i < imageWidth; i++) {
            for (int j = imageHeight - 1; j >= 0; j--) {
                yuv[k] = data[j * imageWidth + i];
                k++;
            }
        }
        // Rotate the U and V color components, filling the buffer from its end
        k = uvRate - 1;
        for (int i = imageWidth - 1; i > 0; i -= 2) {
            for (int j = 0; j < imageHeight / 2; j++) {
                int nPos = j * imageWidth + yRawSize;
                yuv[k] = data[nPos + i];
                k--;
                yuv[k] = data[nPos + i - 1];
                k--;
            }
        }
        return yuv;

    }

    private byte[] NV21_rotate_to_90(byte[] nv21_data, int width, int height) {
        // Performs the same clockwise rotation as rotateYUV420Degree90, but walks each column by
        // stepping nPos up one row at a time instead of recomputing the index.
        int y_size = width * height;
        int buffser_size = y_size * 3 / 2;

        // Rotate the Y luma
        byte[] nv21_rotated = new byte[buffser_size];
        int i, k;
        int startPos = (height - 1) * width;
        for (i = 0, k = 0; i < width; i++) {
            int nPos = startPos;
            for (int j = height - 1; j >= 0; j--) {
                nv21_rotated[k] = nv21_data[nPos + i];
                k = k + 1;
                nPos = nPos - width;
            }
        }

        // Rotate the U and V color components, filling the buffer from its end
        for (i = width - 1, k = buffser_size - 1; i > 0; i -= 2) {
            int nPos = y_size;
            for (int j = 0; j < (height / 2); j++) {
                nv21_rotated[k] = nv21_data[nPos + i];
                k = k - 1;
                nv21_rotated[k] = nv21_data[nPos + i - 1];
                k = k - 1;
                nPos = nPos + width;
            }
        }
        return nv21_rotated;
    }

    /**
     * YUV剪裁
     *
     * @param src     原始YUV字节数组
     * @param width   原始YUV的宽
     * @param height  原始YUV的高
     * @param newLeft 新图像左
     * @param newTop  新图像上
     * @param newW    新图像宽
     * @param newH    新图像高
     * @return byte[] 新图像YUV字节数组
     */
    public static byte[] clipNV21(byte[] src, int width, int height,
                                  int newLeft, int newTop, int newW, int newH) {
        // Returns null when the left or top edge lies past the image; every offset and size is
        // rounded down to an even number because NV21 chroma covers 2x2 pixel blocks.
        if (newLeft > width || newTop > height)
            return null;

        newLeft = newLeft / 2 * 2;
        newTop = newTop / 2 * 2;
        newW = newW / 2 * 2;
        newH = newH / 2 * 2;
        byte[] dst = new byte[newW * newH * 3 / 2];
        int i = 0;
        int startRow = newTop;
        int endRow = startRow + newH;
        int startCol = newLeft;
        int uvIndexDst = newW * newH;
        // Start of the first chroma row to copy: the chroma plane follows the Y plane, and each
        // chroma row serves two Y rows. Example: 1280x720 with left 100 and top 50 starts at
        // 921,600 + 25*1280 + 100.
        int newWH = width * height + newTop / 2 * width + startCol;
        for (int row = startRow; row < endRow; row++) {
            System.arraycopy(src, row * width + startCol, dst, i, newW);
            i += newW;
            // Since startRow is even, exactly newH/2 chroma rows are copied, one after each even Y
            // row, and they fill the last third of dst. Example: newW 200 and newH 100 give a
            // 30,000-byte result.
            if ((row & 1) == 0) {
                System.arraycopy(src, newWH, dst, uvIndexDst, newW);
                newWH += width;
                uvIndexDst += newW;
            }
        }

        return dst;
    }


    public void onCameraViewStarted(int width, int height) {

    }

    public void onCameraViewStopped() {

    }

    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        // Frame-to-frame timing is only logged. For the front camera both axes are flipped, which
        // turns the image by 180 degrees before tracking.
        long currentTimeMillis = System.currentTimeMillis();
        mFpsTime = 0;
        if (mCurrentTime == 0) {
            mCurrentTime = currentTimeMillis;
        }
        LogUtils.i("feature", "Camera每一帧的时间间隔===" + (currentTimeMillis - mCurrentTime));
        mCurrentTime = currentTimeMillis;
        Mat mRgba = inputFrame.rgba();
        Mat mGray = inputFrame.gray();
        long time = System.currentTimeMillis();
        if (CameraEngine.cameraID ==1){
            Core.flip(mRgba, mRgba, -1);
            Core.flip(mGray, mGray, -1);
        }
        LogUtils.i("feature", "旋转每一帧的时间==" + (System.currentTimeMillis() - time));
        switch (currentFeatureTrakingState) {
            case STATE_OPEN_FEATURETRAKE:
                try {
                    LogUtils.i("onCameraFrame", "============FEATURETRAKING==========开启opencv==============================");
                    int width = mGray.width();
                    int height = mGray.height();
                    LogUtils.i("onCameraFrame", "==camera获取的图像的宽和高===" + width + "|||" + height);
                    // reSize releases the Mat passed to it, so mGray is not read again after this
                    // call.
                    Mat mat = reSize(mGray);
                    double widths = mat.width();
                    double height1 = mat.height();
                    if (myTrackedBox != null) {
                        // The box is scaled into the downscaled frame. Example: a 1280x720 gray
                        // frame becomes 240x135, so v and v1 are 0.1875, and a box at (400, 253,
                        // 400x267) becomes (75, 47, 75x50).
                        double v = widths / width;
                        double v1 = height1 / height;
                        TrakingSDK.OpenCMT(mat.getNativeObjAddr(), ((long) (myTrackedBox.x * v)), ((long) (myTrackedBox.y * v1)), ((long) (myTrackedBox.width * v)), ((long) (myTrackedBox.height * v1)));
                        LogUtils.i("featurexy", (myTrackedBox.x * v) + "||||" + (myTrackedBox.y * v1) + "||||" + (myTrackedBox.width * v) + "|||" + (myTrackedBox.height * v1));
                        LogUtils.i("featurexy", myTrackedBox.x + "||||" + myTrackedBox.y + "||||" + myTrackedBox.width + "|||" + myTrackedBox.height);
                    }

                    mat.release();

                    // Switching to tracking only after OpenCMT means every later frame is passed
                    // to ProcessCMT until a new touch closes the state again.
                    currentFeatureTrakingState = STATE_FEATURETRAKING;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i(TAG, "在开启特征识别的时候");
                }
                break;
            case STATE_FEATURETRAKING:
                try {
                    Mat mat = reSize(mGray);
                    long time1 = System.currentTimeMillis();
                    TrakingSDK.ProcessCMT(mat.getNativeObjAddr());
                    // Factors that take tracker output from the 240-pixel-wide frame back to full
                    // preview pixels, for example 1280/240 and 720/135, both about 5.33.
                    double widthScall = ((double) mRgba.width()) / mat.width();
                    double heightScall = ((double) mRgba.height()) / mat.height();
                    int[] l = TrakingSDK.CMTgetRect();
                    mFpsTime = System.currentTimeMillis() - time1;
                    LogUtils.i("onCameraFrame", "检测目标的时间===" + mFpsTime);
                    // When the target is lost, the last box is redrawn in red and the tracker is
                    // told to stop; returning null here does not change the tracking state, so the
                    // next frame tries again.
                    if (l == null) {
                        drawsTwoPoint(mStartX,mStartY,mStopX,mStopY, Color.RED);
                        LogUtils.i("onCameraFrame", "检测目标失败l == null");
                        BleManger.sendStopTrakingXY();
                        mat.release();
                        return null;
                    } else if (l[8] == 0) {
                        drawsTwoPoint(mStartX,mStartY,mStopX,mStopY, Color.RED);
                        LogUtils.i("onCameraFrame", "检测目标失败l[8] == 0");
                        BleManger.sendStopTrakingXY();
                        mat.release();
                        return null;
                    } else {
                        {
                            if (l != null) {
                                // 矩形的四个点
                                mP0 = new Point(l[0] * widthScall, l[1] * heightScall);
                                Point pa = null, pb = null;
                                // For the back camera the y values are mirrored against the small
                                // frame's height before scaling, which undoes the mirroring
                                // applied when the touch box was built.
                                if (CameraEngine.cameraID == 1) {
                                    pa = new Point(l[0] * widthScall, l[1] * heightScall);
                                    pb = new Point(l[6] * widthScall, l[7] * heightScall);
                                } else {
                                    pa = new Point(l[0] * widthScall, (mat.height() - l[1]) * heightScall);
                                    pb = new Point(l[6] * widthScall, (mat.height() - l[7]) * heightScall);

                                }

                                Point p1 = new Point(l[2] * widthScall, l[3] * heightScall);
                                Point p2 = new Point(l[4] * widthScall, l[5] * heightScall);
                                mP3 = new Point(l[6] * widthScall, l[7] * heightScall);

                                if (mP0.x == 0 && p1.x == 0 && p2.x == 0 && pb.x == 0 && pa.y == 0 && p1.y == 0 && p2.y == 0 && pb.y == 0) {
                                    LogUtils.i("onCameraFrame", "目标丢失11111====" + mP0.x + "|||" + mP0.y + "|||||" + mP3.x + "|||" + mP3.y);
                                    BleManger.sendStopTrakingXY();
                                    drawsTwoPoint(mStartX,mStartY,mStopX,mStopY, Color.RED);
                                } else {
                                    LogUtils.i("onCameraFrame", "============绘制框框开始==============================" + mP0 + "|||" + p1 + "|||" + p2 + "|||" + mP3);
                                    // Dividing a preview row by mRatioX gives a view x, and
                                    // dividing a preview column by mRatioY gives a view y, the
                                    // reverse of the touch conversion. Example: corners (75,47)
                                    // and (150,97) on a 135-row back-camera frame become pa (400,
                                    // 469.3) and pb (800, 202.7), which gives a view box from
                                    // about (704, 600) to (304, 1200).
                                    mStartX = pa.y / mRatioX;
                                    mStartY = pa.x / mRatioY;
                                    mStopX = pb.y / mRatioX;
                                    mStopY = pb.x / mRatioY;
                                    CMTrect = new android.graphics.Rect((int) mStartX, (int) mStartY, (int) mStopX, (int) mStopY);
                                    int centerX = CMTrect.centerX();
                                    int centerY = CMTrect.centerY();
                                    LogUtils.i(TAG, "当前的方向 =  " + LKSensorManger.mScreenOrientation);
                                    // When the sensor manager reports orientation 2, the centre
                                    // coordinates and the screen dimensions are swapped before
                                    // they are sent.
                                    if (LKSensorManger.mScreenOrientation == 2) {
                                        BleManger.sendTrakingXY(centerY, centerX, this.height, this.width, mRectFdeadzone);
                                    } else {
                                        BleManger.sendTrakingXY(centerX, centerY, this.width, this.height, mRectFdeadzone);
                                    }
                                    if (pa.x != 0 && pa.y != 0 && pb.y != 0 && pb.x != 0) {
                                        mP0 = pa;
                                        mP3 = pb;
                                    }
                                    int width = mat.width();
                                    int height = mat.height();
                                    int widthBitmap = mCacheBitmap.getHeight();
                                    int heightBitmap = mCacheBitmap.getWidth();
                                    if (count < 0) {
                                        {
                                            count++;
                                            Imgproc.line(mRgba, pa, p2, new Scalar(246, 14, 14), 3);
                                            Imgproc.line(mRgba, p2, p1, new Scalar(246, 14, 14), 3);
                                            Imgproc.line(mRgba, p1, pb, new Scalar(246, 14, 14), 3);
                                            Imgproc.line(mRgba, pa, pb, new Scalar(246, 14, 14), 3);
                                            Utils.matToBitmap(mat, mCacheBitmap);
                                            BitmapUtil.saveBmpToSd(FileUtls.getPhotoFilePathToSD(), mCacheBitmap, 100);
                                        }
                                    }
                                    LogUtils.i("Imgproc", width + "||" + height + "|||" + heightBitmap + "|||" + widthBitmap);
                                    drawsTwoPoint(mStartX,mStartY,mStopX,mStopY, Color.GREEN);

                                }
                            }
                        }
                    }
                    mat.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i(TAG, "在开启识别特征的时候");
                }
                break;
            case STATE_COLSE_FEATURETRAKE:

                break;
        }
        return mRgba;

    }

    int count = 0;

    static int WIDTH = 240;
    static int HEIGHT = 135;

    /**
     * Scales to a fixed width of 240 and picks the height that keeps the aspect ratio, rewriting
     * the static HEIGHT on each call; the input Mat is released, so callers must not use it
     * afterwards.
     */
    Mat reSize(Mat bitMapMat) {
        Mat bitMapMat2 = new Mat();
        float scaleFactor = WIDTH * 1.0f / bitMapMat.width();
        HEIGHT = (int) (bitMapMat.height() * scaleFactor);
        Size siz = new Size(WIDTH, HEIGHT);
        Imgproc.resize(bitMapMat, bitMapMat2, siz);
        bitMapMat.release();
        return bitMapMat2;
    }


    public class NV21ToBitmap {

        /**
         * The RenderScript input and output allocations are built on the first call from that
         * call's byte length and size, then reused; every later call must pass a frame of the same
         * length and dimensions. Each call returns a newly created bitmap.
         */
        private RenderScript rs;
        private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
        private Type.Builder yuvType, rgbaType;
        private Allocation in, out;

        public NV21ToBitmap(Context context) {
            rs = RenderScript.create(context);
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        }

        public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
            if (yuvType == null) {
                yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
                in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

                rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
                out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
            }

            in.copyFrom(nv21);

            yuvToRgbIntrinsic.setInput(in);
            yuvToRgbIntrinsic.forEach(out);

            Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.copyTo(bmpout);
            return bmpout;
        }
    }

    private NV21ToBitmap mNv21ToBitmap;

    private Rect _trackedArea = null;

    private android.graphics.Rect pingMu2ImageRect(android.graphics.Rect touchedRect) {
        android.graphics.Rect selection;
        // Mirrors x for the front camera and then scales screen pixels into preview pixels.
        if (CameraEngine.cameraID == 1) {
            selection = new android.graphics.Rect(width - touchedRect.left, touchedRect.top, width - touchedRect.right, touchedRect.bottom);
        } else {
            selection = new android.graphics.Rect(touchedRect.left, touchedRect.top, touchedRect.right, touchedRect.bottom);
        }
        Size mMyFrameSize = new Size(CameraEngine.getCameraInfo().previewWidth, CameraEngine.getCameraInfo().previewHeight);
        int cols = (int) mMyFrameSize.width;
        int rows = (int) mMyFrameSize.height;

        int left = selection.left * cols / width;
        int right = selection.right * cols / width;
        int top = selection.top * rows / height;
        int bottom = selection.bottom * rows / height;
        // After this swap left holds the larger x, so the rectangle returned as (right, top, left,
        // bottom) has its edges in order.
        if (left < right) {
            int temp = left;
            left = right;
            right = temp;
        }
        if (top >= bottom) {
            int temp = top;
            top = bottom;
            bottom = temp;
        }

        int Boundary = 5;
        DisplayMetrics dm = new DisplayMetrics();
        int screenWH = (width) * (height);
        int Width = (int) Math.sqrt(left - right);
        int Height = (int) Math.sqrt(bottom - top);
        int detectedW = Width * Height;
        float rate = Width / (float) Height;
        float currentW_H = rate;
        float targetW_H = currentW_H;
        float detectedMax = screenWH / Boundary / targetW_H;
        // The ordered box is returned unchanged when its computed area is zero or when the screen
        // area is at least Boundary times that area; otherwise a new rectangle centred on the
        // selection's centre and sized from detectedMax is returned.
        if (detectedW == 0)
            return new android.graphics.Rect(right, top, left, bottom);

        if (screenWH / detectedW >= Boundary)
            return new android.graphics.Rect(right, top, left, bottom);

        Width = (int) Math.sqrt(detectedMax);
        Height = (int) (Math.sqrt(detectedMax) * targetW_H);
        left = right + (left - right) / 2;
        top = top + (bottom - top) / 2;

        return new android.graphics.Rect(left - Height / 2, top - Width / 2, left
                + Height / 2, top + Width / 2);
    }

    /**
     * One camera frame as two Mats: gray() returns the luma plane, and rgba() returns a 4-channel
     * colour conversion of the same frame.
     */
    public interface CvCameraViewFrame {
        Mat gray();

        Mat rgba();
    }

    public static Rect GraphicRect2OpenCVRect(android.graphics.Rect selection) {
        // Converts corner form to origin-and-size form. Example: (10, 20, 110, 70) becomes x 10, y
        // 20, width 100, height 50.
        return new Rect(selection.left, selection.top, selection.right - selection.left, selection.bottom - selection.top);
    }

    private void adjustFeaturePoint(int sx, int sy, int ex, int ey) {
    }
}
