/*
 * Wraps one static android.hardware.Camera shared by the whole process. openCamera opens it and
 * applies focus, preview, picture and video-size defaults. startPreview attaches the stored
 * SurfaceTexture and starts frames, and releaseCamera tears the camera down. The open camera, the
 * current id and the last SurfaceTexture are static fields, so every caller sees the same state.
 * Calls made while no camera is open are skipped without error.
 */
package com.ixnono.magicfilter.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.ixnono.magicfilter.camera.utils.CameraInfo;
import com.ixnono.magicfilter.camera.utils.CameraUtils;

import java.io.IOException;
import java.util.List;

/**
 * 相机的打开、预览、参数和释放（android.hardware.Camera）
 * cameraID 0 为后置，1 为前置
 */
public class CameraEngine {

    /**
     * Null whenever no camera is held; every method checks it before touching the device.
     */
    private static Camera camera = null;
    /**
     * Holds the id of the last successful open or the id picked by switchCamera, which only
     * toggles between 0 and 1.
     */
    public static int cameraID = 0;
    /**
     * Kept so that switchCamera can restart preview on the new camera without the caller passing
     * the texture again.
     */
    private static SurfaceTexture surfaceTexture;
    private static List<Size> videoResolution;

    public static Camera getCamera() {
        return camera;
    }

    public static boolean openCamera() {
        return openCamera(cameraID);
    }

    public static boolean openCamera(int id) {
        // Returns false without reopening while a camera is held, even for the same id. Any
        // RuntimeException from Camera.open or from applying the defaults also yields false and
        // leaves the field null.
        if (camera == null) {
            try {
                camera = Camera.open(id);
                // The id changes only on success, so a failed open keeps the previous id.
                cameraID = id;
                setDefaultParameters();
                return true;
            } catch (RuntimeException e) {
                camera = null;
                return false;
            }
        }
        return false;
    }

    /**
     * 可重复调用，没有相机时什么也不做
     */
    public static void releaseCamera() {
        if (camera != null) {
            // Listeners are detached before preview stops and the device is released.
            camera.setPreviewCallback(null);
            camera.setFaceDetectionListener(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static void switchCamera() {
        // Release comes first because openCamera refuses while a camera is held. The open result
        // is not checked; if it fails, startPreview finds no camera and does nothing.
        releaseCamera();
        cameraID = cameraID == 0 ? 1 : 0;
        openCamera(cameraID);
        startPreview();
    }

    public static void startPreview(SurfaceTexture texture) {
        surfaceTexture = texture;
        startPreview();
    }

    /**
     * Uses the texture stored by the last startPreview(texture) call. An IOException from
     * setPreviewTexture is only printed, and preview is still started.
     */
    public static void startPreview() {
        if (camera != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
    }

    public static void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public static void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCallback,
                                   Camera.PictureCallback jpegCallback) {
        if (camera != null) {
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        }
    }

    public static void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // A mode the device does not list, or a null list from a device with no flash, leaves the
        // parameters untouched.
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public static boolean isMirror() {
        return cameraID == 1;
    }

    /**
     * 可录制的分辨率（16:9 常用尺寸），相机打开前为 null
     */
    public static List<Size> getVideoResolution() {
        return videoResolution;
    }

    public static CameraInfo getCameraInfo() {
        CameraInfo info = new CameraInfo();
        // With no camera open, the result keeps Java defaults: zero sizes, orientation 0 and
        // isFront false.
        if (camera == null) {
            return info;
        }
        Size size = camera.getParameters().getPreviewSize();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Orientation comes from the static per-id camera info, not from the open camera's
        // parameters.
        Camera.getCameraInfo(cameraID, cameraInfo);
        info.previewWidth = size.width;
        info.previewHeight = size.height;
        info.orientation = cameraInfo.orientation;
        info.isFront = cameraID == 1;
        Size pictureSize = camera.getParameters().getPictureSize();
        info.pictureWidth = pictureSize.width;
        info.pictureHeight = pictureSize.height;
        return info;
    }

    private static void setDefaultParameters() {
        Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when it is listed; otherwise the device's default
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        List<Size> previewSizes = parameters.getSupportedPreviewSizes();
        // CameraUtils picks the preview size from the supported list against a 1920x1080 target.
        Size previewSize = CameraUtils.getOptimalPreviewSize2(previewSizes, 1920, 1080);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Size pictureSize = CameraUtils.getLargePictureSize(camera);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        // Focus, preview size and picture size are applied in one setParameters call. The video
        // list is read afterwards from the same Parameters object.
        camera.setParameters(parameters);
        List<Size> videoSizes = parameters.getSupportedVideoSizes();
        // getSupportedVideoSizes returns null on devices without separate video sizes, so the
        // preview sizes are used in that case.
        videoResolution = CameraUtils.getOptimalVideoSize2(videoSizes != null ? videoSizes : previewSizes, 1920, 1080);
    }
}
