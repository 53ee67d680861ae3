/*
 * Base filter that compiles a vertex and fragment shader pair into a program and draws one
 * textured quad with it. init must be called on the GL thread before any draw. It runs onInit to
 * build the program and look up the position, texture and coordinate handles, then marks the
 * filter ready and calls onInitialized. Subclasses hook in through onInit for extra uniform
 * lookups, onDrawArraysPre for uniforms set just before drawing, bindTexture for other texture
 * targets, and onDestroy for their own GL objects.
 */
package com.ixnono.magicfilter.filter.base.gpuimage;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * 基础滤镜：编译着色器，把纹理画成一个四边形
 * GL 的工作都在 init 之后、GL 线程上进行
 */
public class GPUImageFilter {

    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Means "no texture" both as an input, where binding is skipped, and as a result, where
     * nothing was drawn.
     */
    public static final int NO_TEXTURE = -1;

    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    /**
     * Input is the source texture size and output is the display size; both stay 0 until their
     * size callbacks run.
     */
    protected int mInputWidth;
    protected int mInputHeight;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public void init() {
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    protected void onInit() {
        mGLProgId = loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
    }

    protected void onInitialized() {
    }

    public void onInputSizeChanged(final int width, final int height) {
        mInputWidth = width;
        mInputHeight = height;
    }

    public void onDisplaySizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * cubeBuffer and textureBuffer each need 8 floats, 4 vertices of 2 components drawn as a
     * triangle strip. Their positions are reset to 0 here, so callers need not rewind them.
     */
    public int onDrawFrame(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        if (!mIsInitialized) {
            return NO_TEXTURE;
        }
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // Texture unit 0 is used, and the sampler uniform is set to match it.
        if (textureId != NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            bindTexture(textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        // Subclass uniforms are set after the program is in use and the texture is bound, right
        // before drawing.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // The unbind goes through bindTexture, so a subclass that uses another target unbinds that
        // target.
        bindTexture(0);
        return 1;
    }

    protected void bindTexture(int textureId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    protected void onDrawArraysPre() {
    }

    public final void destroy() {
        // The flag is cleared first, so any later onDrawFrame returns NO_TEXTURE.
        mIsInitialized = false;
        GLES20.glDeleteProgram(mGLProgId);
        onDestroy();
    }

    protected void onDestroy() {
    }

    public static int loadProgram(final String vertexSource, final String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        // A link failure is only logged; the program id is returned regardless.
        if (link[0] <= 0) {
            Log.d("GPUImageFilter", "Linking Failed");
        }
        // Shaders can be deleted once linked; GL keeps them alive while they stay attached to the
        // program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(final int type, final String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // Compile errors are logged with the shader info log. The shader id is still returned, and
        // linking with it then fails.
        if (compiled[0] == 0) {
            Log.e("GPUImageFilter", "Compilation\n" + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
