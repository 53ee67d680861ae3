// Stand-in for the native panorama stitcher SDK (libstitcher): joins overlapping shots with OpenCV (org.openpnp:opencv).
package com.jalvera.srswift.stitchersdk;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.BFMatcher;
import org.opencv.features2d.ORB;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

public class PanoStitcher {

    static {
        nu.pattern.OpenCV.loadLocally();
    }

    /** Result codes read by StitcherTask. */
    public static final int OK = 0;
    public static final int NEED_MORE_IMAGES = 1;
    public static final int NO_MATCH = 2;
    public static final int FAILED = 3;

    private static final float RATIO = 0.75f;
    private static final int MIN_INLIERS = 8;

    /**
     * Joins the shots (in shooting order, each overlapping the one before) into outPath.
     * Only the scale is used; the other tuning values of the native SDK are not needed here.
     *
     * @return {0} written, {1} fewer than two readable shots, {2} shots that do not overlap, {3} failure
     */
    public static int[] stitchImages(String[] paths, String outPath, float p1, float p2, int p3, int p4, float scale) {
        try {
            List<Mat> images = new ArrayList<>();
            for (String path : paths) {
                Mat image = Imgcodecs.imread(path, Imgcodecs.IMREAD_COLOR);
                if (!image.empty()) {
                    if (scale > 0 && scale != 1) {
                        Imgproc.resize(image, image, new Size(), scale, scale, Imgproc.INTER_AREA);
                    }
                    images.add(image);
                }
            }
            if (images.size() < 2) {
                return new int[]{NEED_MORE_IMAGES};
            }

            ORB orb = ORB.create(3000);
            BFMatcher matcher = BFMatcher.create(Core.NORM_HAMMING, false);
            List<KeyPoint[]> keyPoints = new ArrayList<>();
            List<Mat> descriptors = new ArrayList<>();
            for (Mat image : images) {
                Mat gray = new Mat();
                Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);
                MatOfKeyPoint kp = new MatOfKeyPoint();
                Mat desc = new Mat();
                orb.detectAndCompute(gray, new Mat(), kp, desc);
                keyPoints.add(kp.toArray());
                descriptors.add(desc);
            }

            // Each shot's transform into the first shot's frame, as a 2x3 affine row-major.
            double[][] toFirst = new double[images.size()][];
            toFirst[0] = new double[]{1, 0, 0, 0, 1, 0};
            for (int i = 1; i < images.size(); i++) {
                double[] step = match(matcher, keyPoints.get(i), descriptors.get(i), keyPoints.get(i - 1), descriptors.get(i - 1));
                if (step == null) {
                    return new int[]{NO_MATCH};
                }
                toFirst[i] = compose(toFirst[i - 1], step);
            }

            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            long area = 0;
            for (int i = 0; i < images.size(); i++) {
                int w = images.get(i).cols(), h = images.get(i).rows();
                area += (long) w * h;
                for (double[] c : new double[][]{{0, 0}, {w, 0}, {0, h}, {w, h}}) {
                    double[] a = toFirst[i];
                    double x = a[0] * c[0] + a[1] * c[1] + a[2];
                    double y = a[3] * c[0] + a[4] * c[1] + a[5];
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
            int width = (int) Math.ceil(maxX - minX);
            int height = (int) Math.ceil(maxY - minY);
            if (width <= 0 || height <= 0 || (long) width * height > 4 * area) {
                return new int[]{FAILED};
            }

            Mat pano = Mat.zeros(height, width, CvType.CV_8UC3);
            for (int i = 0; i < images.size(); i++) {
                Mat image = images.get(i);
                double[] a = toFirst[i];
                Mat m = new Mat(2, 3, CvType.CV_64F);
                m.put(0, 0, a[0], a[1], a[2] - minX, a[3], a[4], a[5] - minY);
                Mat warped = new Mat();
                Mat mask = new Mat();
                Imgproc.warpAffine(image, warped, m, pano.size(), Imgproc.INTER_LINEAR, Core.BORDER_REPLICATE);
                Imgproc.warpAffine(Mat.ones(image.size(), CvType.CV_8UC1), mask, m, pano.size(), Imgproc.INTER_NEAREST);
                warped.copyTo(pano, mask);
            }
            return new int[]{Imgcodecs.imwrite(outPath, pano) ? OK : FAILED};
        } catch (Exception e) {
            e.printStackTrace();
            return new int[]{FAILED};
        }
    }

    /** The similarity taking points of the later shot onto the earlier one, or null when they do not overlap. */
    private static double[] match(BFMatcher matcher, KeyPoint[] kpFrom, Mat descFrom, KeyPoint[] kpTo, Mat descTo) {
        if (descFrom.empty() || descTo.empty()) {
            return null;
        }
        List<MatOfDMatch> knn = new ArrayList<>();
        matcher.knnMatch(descFrom, descTo, knn, 2);
        List<Point> from = new ArrayList<>();
        List<Point> to = new ArrayList<>();
        for (MatOfDMatch pair : knn) {
            DMatch[] d = pair.toArray();
            if (d.length == 2 && d[0].distance < RATIO * d[1].distance) {
                from.add(kpFrom[d[0].queryIdx].pt);
                to.add(kpTo[d[0].trainIdx].pt);
            }
        }
        if (from.size() < MIN_INLIERS) {
            return null;
        }
        MatOfPoint2f src = new MatOfPoint2f();
        src.fromList(from);
        MatOfPoint2f dst = new MatOfPoint2f();
        dst.fromList(to);
        Mat inliers = new Mat();
        Mat affine = Calib3d.estimateAffinePartial2D(src, dst, inliers, Calib3d.RANSAC, 3.0);
        if (affine.empty() || Core.countNonZero(inliers) < MIN_INLIERS) {
            return null;
        }
        double[] a = new double[6];
        affine.get(0, 0, a);
        return a;
    }

    /** first ∘ second for 2x3 affines. */
    private static double[] compose(double[] a, double[] b) {
        return new double[]{
                a[0] * b[0] + a[1] * b[3], a[0] * b[1] + a[1] * b[4], a[0] * b[2] + a[1] * b[5] + a[2],
                a[3] * b[0] + a[4] * b[3], a[3] * b[1] + a[4] * b[4], a[3] * b[2] + a[4] * b[5] + a[5]};
    }
}
