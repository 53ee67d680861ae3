/*
 * Chains several filters so that each one's output feeds the next. Every filter except the last
 * renders into an offscreen texture sized to the input, and the last renders to the bound
 * framebuffer at output size. onInputSizeChanged must run before drawing, because it creates the
 * N-1 framebuffer and texture pairs; until then onDrawFrame returns NO_TEXTURE. Size changes and
 * destroy are forwarded to every member filter.
 */
package com.ixnono.magicfilter.filter.base;

import android.opengl.GLES20;

import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 滤镜组：前面的滤镜依次画进各自的帧缓冲，最后一个画到屏幕
 */
public class MagicBaseGroupFilter extends GPUImageFilter {

    /**
     * Drawn in list order. The list must hold at least one filter, because an empty list gives a
     * negative array size in onInputSizeChanged.
     */
    protected List<GPUImageFilter> filters;
    private int[] frameBuffers;
    private int[] frameBufferTextures;

    public MagicBaseGroupFilter(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    @Override
    protected void onInit() {
        // Only the members are initialized; the group's onDrawFrame never draws with a program of
        // its own.
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onInputSizeChanged(final int width, final int height) {
        super.onInputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onInputSizeChanged(width, height);
        }
        // Old buffers are freed first so that a resize reallocates at the new size. With three
        // filters, two pairs are created.
        destroyFramebuffers();
        int size = filters.size() - 1;
        frameBuffers = new int[size];
        frameBufferTextures = new int[size];
        for (int i = 0; i < size; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Clamp-to-edge wrapping stops taps beyond the border, such as blur offsets, from
            // sampling the opposite side.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onDisplaySizeChanged(final int width, final int height) {
        super.onDisplaySizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onDisplaySizeChanged(width, height);
        }
    }

    @Override
    public int onDrawFrame(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        if (frameBuffers == null || frameBufferTextures == null) {
            return NO_TEXTURE;
        }
        int previousTexture = textureId;
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = filters.get(i);
            if (i < size - 1) {
                // Intermediate passes draw at input resolution to match the textures allocated for
                // them.
                GLES20.glViewport(0, 0, mInputWidth, mInputHeight);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                filter.onDrawFrame(previousTexture, cubeBuffer, textureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // The texture just written becomes the next filter's input. For filters A, B and
                // C: A reads textureId, B reads buffer 0, and C reads buffer 1 and draws to the
                // screen.
                previousTexture = frameBufferTextures[i];
            } else {
                // Only the last filter uses the output size set by onDisplaySizeChanged.
                GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
                filter.onDrawFrame(previousTexture, cubeBuffer, textureBuffer);
            }
        }
        // Returns 1 for a completed draw, the same convention as GPUImageFilter.onDrawFrame.
        return 1;
    }

    @Override
    protected void onDestroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        destroyFramebuffers();
    }

    private void destroyFramebuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }
}
