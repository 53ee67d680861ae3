// Stand-in for the wysaid filtered-image GL view (a renderer, not served): shows the picture it is given, unfiltered.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageGLSurfaceView extends ImageView {

    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL,
        DISPLAY_ASPECT_FILL,
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private Bitmap mImage;
    private String mFilterConfig;
    private OnSurfaceCreatedCallback mSurfaceCreatedCallback;
    private boolean mSurfaceCreated;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(DisplayMode mode) {
        switch (mode) {
            case DISPLAY_SCALE_TO_FILL:
                setScaleType(ScaleType.FIT_XY);
                break;
            case DISPLAY_ASPECT_FILL:
                setScaleType(ScaleType.CENTER_CROP);
                break;
            default:
                setScaleType(ScaleType.FIT_CENTER);
                break;
        }
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        mSurfaceCreatedCallback = callback;
        if (mSurfaceCreated && callback != null) {
            callback.surfaceCreated();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The drawing surface exists once the view is in a window.
        mSurfaceCreated = true;
        if (mSurfaceCreatedCallback != null) {
            mSurfaceCreatedCallback.surfaceCreated();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        mImage = bmp;
        super.setImageBitmap(bmp);
    }

    public void setFilterWithConfig(String config) {
        // The config is only stored, so the picture stays unfiltered, where the library applies
        // the filter.
        mFilterConfig = config;
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        // Gives a copy of the unfiltered picture, at once on the calling thread.
        callback.get(mImage == null ? null : mImage.copy(Bitmap.Config.ARGB_8888, true));
    }
}
