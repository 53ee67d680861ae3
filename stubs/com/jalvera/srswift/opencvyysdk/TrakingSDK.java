// Stand-in for the native tracker SDK (YYTraking-lib): hands on to OpenCV's TrackerMIL (org.openpnp:opencv).
package com.jalvera.srswift.opencvyysdk;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.video.Tracker;
import org.opencv.video.TrackerMIL;

public class TrakingSDK {

    static {
        // Extracts the jar's natives for this machine (Linux x86_64 or ARMv8) to a new temporary folder and loads them
        // into this class loader: under Robolectric each sandbox class loader gets its own copy, so no special set-up.
        nu.pattern.OpenCV.loadLocally();
    }

    private static Tracker sTracker;
    private static Rect sBox;
    private static boolean sFound;

    /**
     * Starts tracking the box (x, y, w, h) in the gray frame whose native Mat address is given.
     */
    public static synchronized void OpenCMT(long grayMatAddr, long x, long y, long w, long h) {
        Mat frame = new FrameMat(grayMatAddr);
        int left = (int) Math.max(0, x);
        int top = (int) Math.max(0, y);
        int right = (int) Math.min(frame.cols(), x + w);
        int bottom = (int) Math.min(frame.rows(), y + h);
        sTracker = null;
        sFound = false;
        if (right - left < 2 || bottom - top < 2) {
            return;
        }
        sBox = new Rect(left, top, right - left, bottom - top);
        sTracker = TrackerMIL.create();
        sTracker.init(frame, sBox);
        sFound = true;
    }

    /**
     * Follows the target into the next gray frame of the same size.
     */
    public static synchronized void ProcessCMT(long grayMatAddr) {
        if (sTracker != null) {
            sFound = sTracker.update(new FrameMat(grayMatAddr), sBox);
        }
    }

    /**
     * The last result: corners top-left, top-right, bottom-left, bottom-right as x,y pairs, then the found flag (0 = lost);
     * null before a target was opened.
     */
    public static synchronized int[] CMTgetRect() {
        if (sTracker == null) {
            return null;
        }
        int right = sBox.x + sBox.width;
        int bottom = sBox.y + sBox.height;
        return new int[]{sBox.x, sBox.y, right, sBox.y, sBox.x, bottom, right, bottom, sFound ? 1 : 0};
    }

    /**
     * A view of a Mat owned by the caller: it must not free the native object when collected.
     */
    private static final class FrameMat extends Mat {
        FrameMat(long addr) {
            super(addr);
        }

        @Override
        protected void finalize() {
        }
    }
}
