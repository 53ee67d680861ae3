// Device stand-in: the phone camera under Robolectric (a shadow of android.hardware.Camera) that films a scene from an image file, a portrait window of it turning with the gimbal stand-in's pan: NV21 preview frames, JPEG pictures and the scene's faces.
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

    /** One frame every 33 ms, as a 30 fps camera. */
    public static final int FRAME_INTERVAL_MS = 33;
    /** Degrees the lens sees across the upright picture: the window on the image moves by its width per VIEW_ANGLE of gimbal pan. */
    public static final float VIEW_ANGLE = 70;

    private static final String BACK_PARAMETERS = "preview-size=960x540;preview-size-values=960x540,640x360;"
            + "picture-size=1920x1080;picture-size-values=1920x1080,1280x720;video-size-values=1280x720,480x270;"
            + "zoom-supported=true;max-zoom=30;zoom=0;flash-mode=off;flash-mode-values=off,auto,on,torch;"
            + "focus-mode=auto;focus-mode-values=auto,continuous-picture,continuous-video;"
            + "max-num-detected-faces-hw=5;max-num-focus-areas=1;max-num-metering-areas=1";
    private static final String FRONT_PARAMETERS = BACK_PARAMETERS.replace("flash-mode=off;flash-mode-values=off,auto,on,torch;", "");

    private static File sImage;
    private static Rect[] sFaces = new Rect[0];

    @RealObject
    private Camera camera;
    private boolean configured;
    private boolean previewOn;
    private boolean faceDetection;
    private byte[] nv21;
    private float nv21Pan;
    private Camera.FaceDetectionListener faceListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The scene is the image; faces are where the scene's faces are, in the image's pixels.
     * Camera 0 is the back camera, 1 the front one, both mounted as on a portrait phone.
     */
    public static void install(File image, Rect... faces) {
        sImage = image;
        sFaces = faces;
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!configured) {
            configured = true;
            parameters.unflatten(parameters.flatten() + ";" + (getLastOpenedCameraId() == 1 ? FRONT_PARAMETERS : BACK_PARAMETERS));
            if (getLastOpenedCameraId() == 1) {
                // the front camera has no flash
                parameters.remove("flash-mode");
                parameters.remove("flash-mode-values");
            }
        }
        return parameters;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        if (!previewOn) {
            previewOn = true;
            handler.postDelayed(frame, FRAME_INTERVAL_MS);
        }
    }

    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        // Face detection is left running here, unlike Android's Camera, whose stopPreview also
        // ends face detection. After a new startPreview, faces keep coming without a fresh
        // startFaceDetection, and calling startFaceDetection again throws.
        previewOn = false;
        handler.removeCallbacks(frame);
    }

    @Implementation
    protected void release() {
        stopPreview();
        super.release();
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!previewOn) return;
            Camera.Size size = getParameters().getPreviewSize();
            if (nv21 == null || nv21.length != size.width * size.height * 3 / 2 || nv21Pan != GimbalStandIn.panAngle) {
                nv21Pan = GimbalStandIn.panAngle;
                // Frames are always NV21, whatever preview format the parameters name. Android's
                // Camera delivers the format chosen with setPreviewFormat.
                nv21 = toNv21(scene(size.width, size.height));
            }
            invokePreviewCallback(nv21.clone());
            if (faceDetection && faceListener != null) {
                faceListener.onFaceDetection(faces(size.width, size.height), camera);
            }
            if (previewOn) handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        stopPreview();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The raw callback is never called here. Android's Camera calls it, with null data
                // when no raw buffer was added.
                if (shutter != null) shutter.onShutter();
                Camera.Size size = getParameters().getPictureSize();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Pictures are always JPEG at quality 90. The jpeg-quality and rotation settings,
                // which Android's Camera applies to the JPEG it delivers, are ignored.
                scene(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, out);
                if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        });
    }

    @Implementation
    protected void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        faceListener = listener;
    }

    @Implementation
    protected void startFaceDetection() {
        if (faceDetection) throw new RuntimeException("Face detection is already running");
        faceDetection = true;
    }

    @Implementation
    protected void stopFaceDetection() {
        faceDetection = false;
    }

    /** The sensor's width x height frame of the scene (see fill). */
    private static Bitmap scene(int width, int height) {
        Bitmap image = image();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Zoom, focus and flash settings have no effect on the scene here, while Android's Camera
        // applies zoom to both preview frames and pictures.
        new Canvas(out).drawBitmap(image, fill(image, width, height), null);
        return out;
    }

    private static Bitmap image() {
        try {
            byte[] data = Files.readAllBytes(sImage.toPath());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            throw new IllegalStateException("camera stand-in image " + sImage, e);
        }
    }

    /**
     * Image pixels to the sensor's width x height frame: the scene fills the upright picture of a portrait phone,
     * centre-cropped and moved by the gimbal's pan, then turned as the sensor is mounted (the app turns it back).
     */
    private static Matrix fill(Bitmap image, int width, int height) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getLastOpenedCameraId(), info);
        int w = info.orientation % 180 == 0 ? width : height, h = w == width ? height : width;
        float scale = Math.max(w * 1f / image.getWidth(), h * 1f / image.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(-image.getWidth() * scale / 2 - GimbalStandIn.panAngle * w / VIEW_ANGLE, -image.getHeight() * scale / 2);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) matrix.postScale(-1, 1);
        matrix.postRotate(-info.orientation);
        matrix.postTranslate(width / 2f, height / 2f);
        return matrix;
    }

    /** Faces in the driver's -1000..1000 coordinates of a width x height frame. */
    private static Camera.Face[] faces(int width, int height) {
        Bitmap image = image();
        Matrix matrix = fill(image, width, height);
        Camera.Face[] faces = new Camera.Face[sFaces.length];
        for (int i = 0; i < sFaces.length; i++) {
            RectF r = new RectF(sFaces[i]);
            matrix.mapRect(r);
            Camera.Face face = new Camera.Face();
            face.rect = new Rect(Math.round(r.left * 2000 / width - 1000), Math.round(r.top * 2000 / height - 1000),
                    Math.round(r.right * 2000 / width - 1000), Math.round(r.bottom * 2000 / height - 1000));
            face.score = 100;
            face.id = i + 1;
            faces[i] = face;
        }
        return faces;
    }

    private static byte[] toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                nv21[j * width + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    nv21[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
