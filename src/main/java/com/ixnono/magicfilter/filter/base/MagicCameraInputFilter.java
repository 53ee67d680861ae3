/*
 * Draws the camera's external OES texture, mapping coordinates through the SurfaceTexture
 * transform matrix. Each pixel is blended toward a 5-tap neighbourhood average to smooth skin. The
 * caller sets the matrix and beauty level, and onDrawArraysPre pushes both as uniforms on each
 * draw. onDrawFrame renders to whatever framebuffer is bound, while onDrawToTexture renders into
 * the one offscreen texture made by initCameraFrameBuffer, so later 2D filters can sample it.
 */
package com.ixnono.magicfilter.filter.base;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;

import java.nio.FloatBuffer;

/**
 * 相机输入滤镜：画相机的 OES 纹理（带 SurfaceTexture 的变换矩阵），并做美颜磨皮
 * initCameraFrameBuffer 之后可用 onDrawToTexture 把相机画面画进一张 2D 纹理
 */
public class MagicCameraInputFilter extends GPUImageFilter {

    private static final String CAMERA_INPUT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 textureTransform;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n" +
            "    gl_Position = position;\n" +
            "}";

    /**
     * With beautyLevel L, the pixel moves 0.2·L of the way toward the mean of itself and four
     * neighbours, then brightens by 0.02·L. For example, L=1 gives a 20% blend and +0.02 per
     * channel, and L≥5 is fully averaged. Alpha is forced to 1.
     */
    private static final String CAMERA_INPUT_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float beautyLevel;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 sum = color;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0));\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0));\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, singleStepOffset.y));\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, singleStepOffset.y));\n" +
            "    vec4 smooth = mix(color, sum / 5.0, clamp(beautyLevel * 0.2, 0.0, 1.0));\n" +
            "    gl_FragColor = vec4(smooth.rgb + vec3(beautyLevel * 0.02), 1.0);\n" +
            "}";

    /**
     * Null until setTextureTransformMatrix is called. The caller's array is stored without a copy,
     * so edits to it show on the next draw.
     */
    private float[] mTextureTransformMatrix;
    private int mTextureTransformMatrixLocation;
    private int mSingleStepOffsetLocation;
    private int mBeautyLevelLocation;
    /**
     * Sent as a float uniform; 0 leaves the camera colours unchanged apart from alpha.
     */
    private int mBeautyLevel;

    /**
     * One framebuffer and texture, null until initCameraFrameBuffer runs; sizes of -1 mean that
     * none exists.
     */
    private int[] mFrameBuffers = null;
    private int[] mFrameBufferTextures = null;
    private int mFrameWidth = -1;
    private int mFrameHeight = -1;

    public MagicCameraInputFilter() {
        super(CAMERA_INPUT_VERTEX_SHADER, CAMERA_INPUT_FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(mGLProgId, "textureTransform");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(mGLProgId, "singleStepOffset");
        mBeautyLevelLocation = GLES20.glGetUniformLocation(mGLProgId, "beautyLevel");
    }

    @Override
    public void onInputSizeChanged(final int width, final int height) {
        super.onInputSizeChanged(width, height);
        // Neighbour offsets are two pixels in texture units; a 1080x1920 input gives about 0.00185
        // by 0.00104.
        mSingleStepOffset = new float[]{2.0f / width, 2.0f / height};
    }

    /**
     * The offsets are zero until the input size is known, so all five taps hit the same texel and
     * only the brightening takes effect.
     */
    private float[] mSingleStepOffset = new float[]{0f, 0f};

    public void setTextureTransformMatrix(float[] mtx) {
        mTextureTransformMatrix = mtx;
    }

    public void setBeautyLevel(int level) {
        mBeautyLevel = level;
    }

    @Override
    protected void bindTexture(int textureId) {
        // Camera frames live on the external OES target, so both the bind and the unbind with 0
        // after drawing use that target instead of GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }

    @Override
    protected void onDrawArraysPre() {
        if (mTextureTransformMatrix != null) {
            GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);
        }
        GLES20.glUniform2fv(mSingleStepOffsetLocation, 1, FloatBuffer.wrap(mSingleStepOffset));
        GLES20.glUniform1f(mBeautyLevelLocation, mBeautyLevel);
    }

    /**
     * 把相机纹理画进帧缓冲，返回其中的 2D 纹理，供后面的滤镜使用
     */
    public int onDrawToTexture(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Returns NO_TEXTURE until initCameraFrameBuffer has run.
        if (mFrameBuffers == null) {
            return NO_TEXTURE;
        }
        GLES20.glViewport(0, 0, mFrameWidth, mFrameHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        onDrawFrame(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The viewport is reset to output size so that a following on-screen draw is not left at
        // frame size.
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        return mFrameBufferTextures[0];
    }

    public void initCameraFrameBuffer(int width, int height) {
        // The same size keeps the existing buffer, while a different size frees it so the block
        // below reallocates. For example, 720x1280 followed by 1080x1920 recreates it, and a
        // repeated 1080x1920 does nothing.
        if (mFrameBuffers != null && (mFrameWidth != width || mFrameHeight != height)) {
            destroyFramebuffers();
        }
        if (mFrameBuffers == null) {
            mFrameWidth = width;
            mFrameHeight = height;
            mFrameBuffers = new int[1];
            mFrameBufferTextures = new int[1];
            GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
            GLES20.glGenTextures(1, mFrameBufferTextures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
        // Resetting to -1 makes the next initCameraFrameBuffer always allocate.
        mFrameWidth = -1;
        mFrameHeight = -1;
    }

    @Override
    protected void onDestroy() {
        destroyFramebuffers();
    }
}
