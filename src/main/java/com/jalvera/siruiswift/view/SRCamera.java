/*
 * Exposes the GL camera recording view under this name and passes XML construction straight to the
 * superclass.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.util.AttributeSet;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class SRCamera extends CameraRecordGLSurfaceView {
    public SRCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
