// Stand-in for the wysaid FFmpeg export (a renderer, not served): writes the output file as a copy of the input video.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CGEFFmpegNativeLibrary {

    public static boolean generateVideoWithFilter(String outputFilename, String inputFilename, String filterConfig,
                                                  float filterIntensity, Bitmap blendImage,
                                                  CGENativeLibrary.TextureBlendMode blendMode, float blendIntensity,
                                                  boolean mute) {
        if (outputFilename == null || outputFilename.isEmpty() || inputFilename == null) {
            return false;
        }
        // Filter, blend and mute arguments go unused; the output is a byte copy of the input, not
        // a filtered render.
        try (InputStream in = new FileInputStream(inputFilename);
             OutputStream out = new FileOutputStream(outputFilename)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
