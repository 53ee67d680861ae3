/*
 * Builds a separable blur from two shader passes of the same 9-tap kernel, the first stepping
 * along x and the second along y, and hands both to GPUImageTwoPassFilter.
 */
package com.ixnono.magicfilter.filter.advanced.blur;

/**
 * 模糊滤镜：先横向、再纵向各做一次 9 点加权模糊
 */
public class MagicBlurFilter extends GPUImageTwoPassFilter {

    /**
     * The weights sum to 1.0 (0.18 + 2 × (0.15 + 0.12 + 0.09 + 0.05)), so flat areas keep their
     * brightness. The step text is pasted into the GLSL source, so it must be a valid vec2
     * expression.
     */
    private static String blurFragmentShader(String step) {
        return "" +
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 step = " + step + ";\n" +
                "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.18;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + step) * 0.15;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - step) * 0.15;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + 2.0 * step) * 0.12;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - 2.0 * step) * 0.12;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + 3.0 * step) * 0.09;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - 3.0 * step) * 0.09;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + 4.0 * step) * 0.05;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - 4.0 * step) * 0.05;\n" +
                "    gl_FragColor = sum;\n" +
                "}";
    }

    public MagicBlurFilter() {
        // The step is in texture coordinates, so the outermost taps reach ±0.016 of the width,
        // about 17 pixels on a 1080-wide input.
        super(NO_FILTER_VERTEX_SHADER, blurFragmentShader("vec2(0.004, 0.0)"),
                NO_FILTER_VERTEX_SHADER, blurFragmentShader("vec2(0.0, 0.004)"));
    }
}
