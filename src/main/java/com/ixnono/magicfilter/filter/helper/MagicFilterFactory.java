/*
 * Turns a filter type into a colour transform. tone gives five numbers per type, getColorMatrix
 * builds an Android ColorMatrix from them, and initFilters wraps that matrix in a GPU filter whose
 * shader applies it to each pixel. A type with no entry yields null from all three methods.
 */
package com.ixnono.magicfilter.filter.helper;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;

/**
 * 按类型创建滤镜。每个滤镜是一个颜色矩阵（饱和度、RGB 增益、亮度），
 * 预览/录像时用着色器执行，拍照时用 getColorMatrix 作用在图片上
 */
public class MagicFilterFactory {

    /**
     * 饱和度, 红, 绿, 蓝增益, 亮度偏移(0..255)
     */
    private static float[] tone(MagicFilterType type) {
        // Any type without a case reaches default and yields null; each call builds a new array.
        switch (type) {
            case FAIRYTALE: return new float[]{1.1f, 1.05f, 1.0f, 1.1f, 10};
            case SUNRISE: return new float[]{1.1f, 1.15f, 1.05f, 0.9f, 5};
            case SUNSET: return new float[]{1.2f, 1.2f, 0.95f, 0.8f, 0};
            case WHITECAT: return new float[]{0.8f, 1.05f, 1.05f, 1.1f, 20};
            case BLACKCAT: return new float[]{0.9f, 0.9f, 0.9f, 0.95f, -20};
            case SKINWHITEN: return new float[]{1.0f, 1.08f, 1.05f, 1.05f, 18};
            case HEALTHY: return new float[]{1.15f, 1.1f, 1.0f, 0.92f, 5};
            case SWEETS: return new float[]{1.1f, 1.1f, 0.98f, 1.05f, 12};
            case ROMANCE: return new float[]{1.05f, 1.12f, 0.95f, 1.02f, 8};
            case SAKURA: return new float[]{1.0f, 1.12f, 0.98f, 1.06f, 15};
            case WARM: return new float[]{1.1f, 1.12f, 1.02f, 0.88f, 0};
            case ANTIQUE: return new float[]{0.6f, 1.1f, 1.0f, 0.8f, 0};
            case NOSTALGIA: return new float[]{0.5f, 1.12f, 1.02f, 0.82f, -5};
            case CALM: return new float[]{0.8f, 0.95f, 1.0f, 1.08f, 0};
            case LATTE: return new float[]{0.7f, 1.08f, 1.0f, 0.88f, 10};
            case TENDER: return new float[]{0.85f, 1.05f, 1.02f, 1.0f, 15};
            case COOL: return new float[]{1.0f, 0.9f, 1.0f, 1.15f, 0};
            case EMERALD: return new float[]{1.1f, 0.9f, 1.12f, 0.98f, 0};
            case EVERGREEN: return new float[]{1.0f, 0.92f, 1.1f, 0.95f, -5};
            case CRAYON: return new float[]{1.4f, 1.0f, 1.0f, 1.0f, 10};
            // A saturation of 0 gives every channel the same luminance, and the gains here are
            // equal, so the result is greyscale (as is INKWELL).
            case SKETCH: return new float[]{0f, 1.1f, 1.1f, 1.1f, 25};
            case AMARO: return new float[]{1.1f, 1.05f, 1.05f, 1.1f, 8};
            case BRANNAN: return new float[]{0.8f, 1.12f, 1.05f, 0.9f, -8};
            case BROOKLYN: return new float[]{0.9f, 1.0f, 1.08f, 1.02f, 10};
            case EARLYBIRD: return new float[]{0.8f, 1.15f, 1.02f, 0.85f, 5};
            case FREUD: return new float[]{0.7f, 1.0f, 0.95f, 1.05f, -10};
            case HEFE: return new float[]{1.3f, 1.1f, 1.0f, 0.9f, -5};
            case HUDSON: return new float[]{1.0f, 0.95f, 1.02f, 1.15f, 5};
            case INKWELL: return new float[]{0f, 1.0f, 1.0f, 1.0f, 0};
            case KEVIN: return new float[]{1.1f, 1.08f, 1.0f, 0.9f, 0};
            case N1977: return new float[]{0.9f, 1.12f, 1.0f, 1.02f, 10};
            case NASHVILLE: return new float[]{1.1f, 1.12f, 1.0f, 1.08f, 12};
            case PIXAR: return new float[]{1.3f, 1.05f, 1.05f, 1.05f, 5};
            case RISE: return new float[]{1.0f, 1.1f, 1.05f, 0.95f, 15};
            case SIERRA: return new float[]{0.85f, 1.05f, 1.0f, 0.95f, 5};
            case SUTRO: return new float[]{0.7f, 1.0f, 0.95f, 1.0f, -15};
            case TOASTER2: return new float[]{1.1f, 1.15f, 0.95f, 0.85f, -5};
            case VALENCIA: return new float[]{1.05f, 1.1f, 1.05f, 0.95f, 8};
            case WALDEN: return new float[]{1.1f, 1.05f, 1.08f, 0.9f, 12};
            case XPROII: return new float[]{1.3f, 1.05f, 1.0f, 0.9f, -5};
            default: return null;
        }
    }

    /**
     * NONE 和未知类型返回 null
     */
    public static GPUImageFilter initFilters(MagicFilterType type) {
        ColorMatrix matrix = getColorMatrix(type);
        if (matrix == null) {
            return null;
        }
        // getArray supplies the 20 values in the row-major 4x5 order that ColorMatrixFilter's
        // constructor reads.
        return new ColorMatrixFilter(matrix.getArray());
    }

    public static ColorMatrix getColorMatrix(MagicFilterType type) {
        // A null type returns null here, which avoids the NullPointerException a switch on a null
        // enum would throw.
        float[] t = type == null ? null : tone(type);
        if (t == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation is set first, and postConcat applies the gain and offset matrix after it, so
        // the gains act on the already desaturated colour. For WHITECAT this means saturation 0.8,
        // then red and green ×1.05, blue ×1.1, and +20 on each channel on the 0..255 scale.
        matrix.setSaturation(t[0]);
        matrix.postConcat(new ColorMatrix(new float[]{
                t[1], 0, 0, 0, t[4],
                0, t[2], 0, 0, t[4],
                0, 0, t[3], 0, t[4],
                0, 0, 0, 1, 0}));
        return matrix;
    }

    private static class ColorMatrixFilter extends GPUImageFilter {

        /**
         * The result is clamped to 0..1 after the matrix and offset, so large gains saturate
         * rather than overflow.
         */
        private static final String COLOR_MATRIX_FRAGMENT_SHADER = "" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp mat4 colorMatrix;\n" +
                "uniform highp vec4 colorOffset;\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = clamp(color * colorMatrix + colorOffset, 0.0, 1.0);\n" +
                "}";

        /**
         * Includes the alpha row, which for these matrices passes alpha through unchanged.
         */
        private final float[] mMatrix = new float[16];
        /**
         * Per-channel offsets are rescaled to 0..1; WHITECAT's 20 becomes about 0.078.
         */
        private final float[] mOffset = new float[4];
        private int mMatrixLocation;
        private int mOffsetLocation;

        ColorMatrixFilter(float[] colorMatrix) {
            super(NO_FILTER_VERTEX_SHADER, COLOR_MATRIX_FRAGMENT_SHADER);
            // ColorMatrix 为 4x5 行主序、偏移按 0..255；GLSL 的 vec4 * mat4 取列，故按列主序原样填入行
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    mMatrix[row * 4 + col] = colorMatrix[row * 5 + col];
                }
                mOffset[row] = colorMatrix[row * 5 + 4] / 255f;
            }
        }

        @Override
        protected void onInit() {
            super.onInit();
            mMatrixLocation = GLES20.glGetUniformLocation(mGLProgId, "colorMatrix");
            mOffsetLocation = GLES20.glGetUniformLocation(mGLProgId, "colorOffset");
        }

        @Override
        protected void onDrawArraysPre() {
            GLES20.glUniformMatrix4fv(mMatrixLocation, 1, false, mMatrix, 0);
            GLES20.glUniform4fv(mOffsetLocation, 1, mOffset, 0);
        }
    }
}
