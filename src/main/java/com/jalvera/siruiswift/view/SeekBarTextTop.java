/*
 * A SeekBar that draws a bitmap and a text label over its track, with the label showing the
 * current progress followed by a unit suffix. The constructor reads the image, sample size, text
 * colour, text size and unit from XML attributes. It then decodes the bitmap once to learn its
 * size and sets the padding from that size. Each onDraw first calls setTextLocation to rebuild the
 * label and its baseline, then places bitmap and text from the progress drawable's bounds and the
 * progress ratio. onTouchEvent invalidates so this drawing is redone while the user drags.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.jalvera.siruiswift.R;

public class SeekBarTextTop extends SeekBar {

    /**
     * Each alignment flag sits in its own bit (LEFT 1, RIGHT 16, CENTER_VERTICAL 256,
     * CENTER_HORIZONTAL 4096, TOP 65536, BOTTOM 1<<20), so OR-ing one horizontal with one vertical
     * flag gives a distinct value that setTextLocation can switch on.
     */
    public static final int TEXT_ALIGN_LEFT = 1;
    public static final int TEXT_ALIGN_TOP = TEXT_ALIGN_LEFT << 16;
    public static final int TEXT_ALIGN_RIGHT = TEXT_ALIGN_LEFT << 4;
    public static final int TEXT_ALIGN_BOTTOM = TEXT_ALIGN_TOP << 4;
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL = TEXT_ALIGN_LEFT << 12;
    public static final int TEXT_ALIGN_CENTER_VERTICAL = TEXT_ALIGN_LEFT << 8;
    Paint paint;


    /**
     * Appended after the progress number, and stays empty unless the seekUnit attribute is set.
     */
    private String mText_progress_unit = "";
    private float mTitleTextSize;//标题字体大小
    private int mTitleTextColor;
    private String mTitleText;
    private int img = R.mipmap.ic_launcher;

    /**
     * Read from seekInSampleSize; when that attribute is absent it stays 0, which BitmapFactory
     * treats like 1, meaning no downscaling.
     */
    private int mInSampleSize;

    /**
     * Both are rewritten by setTextLocation on every draw; textBaselineY is a baseline offset
     * measured from the top of the image.
     */
    private float textBaselineY,textCenterX;
    private int textAlign;

    /**
     * img_width and img_height hold the decoded bitmap's size; numTextWidth holds the measured
     * width of the current label.
     */
    private float img_width,img_height,numTextWidth;


    private BitmapFactory.Options mOptions;
    private Bitmap mBitmap;
    private Paint.FontMetrics fm;

    private Rect rect_seek;


    public SeekBarTextTop(Context context) {
        this(context, null);
    }

    public SeekBarTextTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SeekBarTextTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // The index loop visits only attributes that have a value, so any absent attribute leaves
        // its field at the initial value.
        TypedArray pTypedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.MySeekBar,defStyleAttr, 0);
        int n = pTypedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = pTypedArray.getIndex(i);
            switch (attr) {
                case R.styleable.MySeekBar_seekImg:
                    img = pTypedArray.getResourceId(attr, R.mipmap.ic_launcher);
                    break;
                case R.styleable.MySeekBar_seekInSampleSize:
                    mInSampleSize = Integer.parseInt(pTypedArray.getString(attr));
                    break;
                case R.styleable.MySeekBar_seekTextColor:
                    mTitleTextColor = pTypedArray.getColor(attr, 0xFFFFFFFF);
                    break;
                case R.styleable.MySeekBar_seekTextSize:
                    mTitleTextSize = pTypedArray.getDimension(attr,15);//通过自定义属性将字体大小自定义
                    break;
                case R.styleable.MySeekBar_seekUnit:
                    mText_progress_unit = pTypedArray.getString(attr);
                    break;
            }
        }

        pTypedArray.recycle();

        // Must run after the loop, because decoding uses img and mInSampleSize as read from the
        // attributes, and before setPadding, which needs the image size.
        getImgWH();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(mTitleTextSize);
        paint.setColor(mTitleTextColor);
        // Reserves half the image width on each side and the full image height on top: a 41.3 by
        // 30 px image gives ceil 42, so 21 px left and right and 30 px on top.
        setPadding(((int) Math.ceil(img_width))/2, ((int) Math.ceil(img_height)), ((int) Math.ceil(img_width))/2, 0);

        // The alignment is fixed here to centred in both directions, and nothing in this class
        // changes it.
        this.textAlign = TEXT_ALIGN_CENTER_HORIZONTAL|TEXT_ALIGN_CENTER_VERTICAL;


    }

    private void getImgWH() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = mInSampleSize;
        Log.i("getImgWH",mInSampleSize+"===");
        mBitmap = BitmapFactory.decodeResource(getResources(), img, options);
        img_width = mBitmap.getWidth();
        img_height = mBitmap.getHeight();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Refreshes the label text, its width and its baseline before they are used below.
        setTextLocation();
        rect_seek = getProgressDrawable().getBounds();
        int height = getHeight();
        // Uses integer arithmetic, so the division truncates before conversion to float: track
        // width 400, progress 50 and max 100 put the bitmap's left edge at 200.
        float leftX = (rect_seek.width()*getProgress()) / getMax();
        float topY = rect_seek.height() + 10;
        // Adds half the difference between image and label widths so the label is centred over the
        // bitmap; a 40 px image with a 20 px label adds 10.
        float leftXDiff = (rect_seek.width()*getProgress()) / getMax() + (img_width - numTextWidth) / 2;
        canvas.drawBitmap(mBitmap, leftX,topY, paint);
        // The baseline combines the aligned offset, the bitmap's top and a further 8% of the image
        // height.
        canvas.drawText(mTitleText,leftXDiff,(float) (textBaselineY + topY +img_height * 0.16 / 2), paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requests a redraw on every touch event so the bitmap and label follow the progress while
        // dragging.
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Builds the label from progress and unit, measures it, then sets textCenterX and
     * textBaselineY for the current alignment; any value matching none of the nine cases leaves
     * both unchanged.
     */
    private void setTextLocation() {
        fm = paint.getFontMetrics();
        mTitleText = getProgress() + mText_progress_unit;
        numTextWidth = paint.measureText(mTitleText);
        // Puts the text's vertical midpoint at half the image height: height 40, ascent -12 and
        // descent 3 give 20 - 3 + 7.5 = 24.5, so the glyphs span 12.5 to 27.5.
        float centeredBaseline = img_height / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
        switch (textAlign) {

            case TEXT_ALIGN_LEFT | TEXT_ALIGN_TOP:
                textCenterX = numTextWidth / 2;
                // Ascent is negative, so negating it puts the tops of the tallest glyphs at the
                // top of the image.
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_LEFT | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = numTextWidth / 2;
                textBaselineY = centeredBaseline;
                break;
            case TEXT_ALIGN_LEFT | TEXT_ALIGN_BOTTOM:
                textCenterX = numTextWidth / 2;
                // Keeps the lowest descenders, down to fm.bottom, inside the bottom of the image.
                textBaselineY = img_height - fm.bottom;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_TOP:
                textCenterX = img_width / 2;
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = img_width / 2;
                textBaselineY = centeredBaseline;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_BOTTOM:
                textCenterX = img_width / 2;
                textBaselineY = img_height - fm.bottom;
                break;
            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_TOP:
                textCenterX = img_width - numTextWidth / 2;
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = img_width - numTextWidth / 2;
                textBaselineY = centeredBaseline;
                break;
            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_BOTTOM:
                textCenterX = img_width - numTextWidth / 2;
                textBaselineY = img_height - fm.bottom;
                break;
        }
    }


}
