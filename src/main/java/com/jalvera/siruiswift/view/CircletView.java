/*
 * Draws a text label at the screen centre, ringed by two white stroke arcs that spin in opposite
 * directions while their sweeps grow and shrink. initData builds the paints and measures the text,
 * onMeasure turns that size into two arc rectangles, and onDraw draws the text, one arc, then the
 * other. The angles are fields changed on every draw, so each onDraw advances the animation one
 * 15-degree step and schedules the next frame 50 ms later. Positions come from the display size,
 * not the view's bounds.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvera.siruiswift.utils.LKMath;
import com.jalvera.siruiswift.utils.LogUtils;

public class CircletView extends View {

    private static final String TAG = "CircletView";
    /**
     * Field initializers run before the constructor body, so initData measures this text;
     * setCentterText measures a new one again.
     */
    private  String centterText ="90°";
    private int mHeightPixels;//屏幕的高度
    private int mWidthPixels;//屏幕的宽度
    private  int mTextWidth = 0;//文字的宽
    private int mTextHeight;//文字的高
    private int mRadiusArc;//圆环的半径
    private int mCentArcX;//圆心的X坐标
    private int mCentArcY;//圆心的Y坐标
    /**
     * Base spacing in dp; onMeasure adds three times it to one arc radius and two times it to the
     * other.
     */
    private int mRadiusIncrement = 10;//半径的增量
    private Paint mPaintOutCircle;//画笔对象
    private Paint mPaintInnerCircle;//画笔对象
    private Paint mPaintText;//画笔对象
    private int mRadiusInnerArc;//内环半径
    private RectF mRectFInnerArc;//内环的矩形
    private RectF mRectFOutsideArc;//外环的矩形
    private Context mContext;

    /**
     * Re-measures the new text with the same paint and requests layout so onMeasure rebuilds both
     * arc rectangles from the new size; it relies on initData having created mPaintText.
     */
    public void setCentterText(String text) {
        this.centterText = text;
        Rect textRect = new Rect();
        mPaintText.getTextBounds(centterText, 0, centterText.length(), textRect);
        mTextWidth = textRect.width();
        mTextHeight = textRect.height();
        requestLayout();
    }

    private float deltaAngle = 15f;//转动的幅度

    public CircletView(Context context) {
        super(context);
        LogUtils.i(TAG, "1");
        initData(context);
    }

    public CircletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        LogUtils.i(TAG, "2");
    }

    public CircletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    //-----------------onMeasure方法确定里面的大小---------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The centre is half the screen's pixel size, so the arcs sit at the screen centre
        // whatever size or position the view is given.
        mWidthPixels = mContext.getResources().getDisplayMetrics().widthPixels;//手机屏幕的宽度
        mHeightPixels = mContext.getResources().getDisplayMetrics().heightPixels;//手机屏幕的高度
        mCentArcX = mWidthPixels / 2;//圆弧的中心点X
        mCentArcY = mHeightPixels / 2;//圆弧的中心点Y
        // Half the larger text side plus 30 dp; e.g. text 60 × 28 px gives 30, and if
        // LKMath.dip2px turns 30 dp into 90 px the radius is 120, so with centre (540, 960) the
        // rectangle is (420, 840, 660, 1080).
        mRadiusArc = Math.max(mTextHeight, mTextWidth) / 2 + LKMath.dip2px(mContext, mRadiusIncrement * 3);//圆弧的半径
        int left = mCentArcX - mRadiusArc;
        int top = mCentArcY - mRadiusArc;
        int right = mCentArcX + mRadiusArc;
        int bottom = mCentArcY + mRadiusArc;
        LogUtils.i(TAG, left + "||" + top + "||" + right + "||" + bottom);
        mRectFInnerArc = new RectF(left, top, right, bottom);

        //------外环的边框-------
        mRadiusInnerArc = Math.max(mTextHeight, mTextWidth) / 2 + LKMath.dip2px(mContext, mRadiusIncrement * 2);
        int OutsideArcleft = mCentArcX - mRadiusInnerArc;
        int OutsideArctop = mCentArcY - mRadiusInnerArc;
        int OutsideArcright = mCentArcX + mRadiusInnerArc;
        int OutsideArcbottom = mCentArcY + mRadiusInnerArc;
        mRectFOutsideArc = new RectF(OutsideArcleft, OutsideArctop, OutsideArcright, OutsideArcbottom);
    }

    //仅执行一次的函数
    private void initData(Context context) {
        mContext = context;
        //--------------------外环的画笔-------------------------------------------------------------------------------------------------------------/
        mPaintOutCircle = new Paint();//画笔对象
        mPaintOutCircle.setAntiAlias(true);  //是否使用抗锯齿功能，会消耗较大资源，绘制图形速度会变慢。
        mPaintOutCircle.setColor(Color.WHITE);//设置颜色
        mPaintOutCircle.setStyle(Paint.Style.STROKE);//设置空心
        mPaintOutCircle.setStrokeWidth(LKMath.dip2px(mContext, 3));//设置画笔宽度
        //--------------------内环的   画笔-------------------------------------------------------------------------------------------------------------/
        mPaintInnerCircle = new Paint();//画笔对象
        mPaintInnerCircle.setAntiAlias(true);  //是否使用抗锯齿功能，会消耗较大资源，绘制图形速度会变慢。
        mPaintInnerCircle.setColor(Color.WHITE);//设置颜色
        mPaintInnerCircle.setStyle(Paint.Style.STROKE);//设置空心
        mPaintInnerCircle.setStrokeWidth(LKMath.dip2px(mContext, 3));//设置画笔宽度


        //--------------------中心文字的   画笔-------------------------------------------------------------------------------------------------------------/
        mPaintText = new Paint();//画笔对象
        mPaintText.setAntiAlias(true);  //是否使用抗锯齿功能，会消耗较大资源，绘制图形速度会变慢。
        mPaintText.setColor(Color.WHITE);//设置颜色
        mPaintText.setStyle(Paint.Style.FILL);//设置实心
        mPaintText.setStrokeWidth(LKMath.dip2px(mContext, 1));//设置画笔宽度
        mPaintText.setTextSize(LKMath.dip2px(mContext, 20));//设置字体大小
        Rect textRect = new Rect();
        mPaintText.getTextBounds(centterText, 0, centterText.length(), textRect);
        int textRectCenterX = textRect.centerX();
        int textRectCenterY = textRect.centerY();
        mTextWidth = textRect.width();//文字的宽度
        mTextHeight = textRect.height();//文字的高度
        LogUtils.i(TAG, "文字的中线点==" + textRectCenterX + "}|||" + textRectCenterY + "文字的宽度和高度==" + mTextWidth + "||||" + mTextHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x centres the text width on the screen and the baseline sits half the text height below
        // the centre, so the glyphs straddle it; e.g. width 1080 and text width 60 give x = 510.
        canvas.drawText(centterText, 0, centterText.length(), (mWidthPixels - mTextWidth) / 2, (mHeightPixels + mTextHeight) / 2, mPaintText);
        LogUtils.i(TAG, mWidthPixels + "|||" + mHeightPixels);
        // The inner arc rotates inside save/restore, so its rotation is undone before the outer
        // arc; the outer arc's unrestored rotation affects only itself because it is drawn last.
        drawInnerRunningArc(canvas);//反方向的画弧
        drawRunningArc(canvas);//正向的画弧
    }

    private float sweepAngle = 270f;//扫过角度
    private boolean flag = false;//转折
    private float angle = 0f;//圆心旋转的角度

    //-----------------绘制外环------------------
    private void drawRunningArc( Canvas canvas) {
        // Start angle and canvas rotation both advance by deltaAngle, so on screen the arc turns
        // 30 degrees per frame.
        OutsideStartAngle += deltaAngle;
        // The flag flips at the ends: 330 grows to 345, the next call sees 345 >= 345 and shrinks
        // back, down to 15, where 15 <= 15 turns it to growing again, so the sweep stays within 15
        // to 345.
        if (sweepAngle >= 360 - deltaAngle) {
            flag = true;
        }
        if (sweepAngle <= deltaAngle) {
            flag = false;
        }

        if (flag) {//递减
            sweepAngle -= deltaAngle;
        } else {
            sweepAngle += deltaAngle;
        }
        angle += deltaAngle;
        LogUtils.i(TAG, "sweepAngle==" + sweepAngle + "|||angle==" + angle);
        canvas.rotate(angle, mCentArcX, mCentArcY);
        canvas.drawArc(mRectFOutsideArc, OutsideStartAngle, sweepAngle, false, mPaintOutCircle);
        // Every onDraw reaches this call, so the animation keeps running for as long as the view
        // is drawn.
        postInvalidateDelayed(50);
    }

    /**
     * Negative, so this arc sweeps the opposite way to the outer one.
     */
    private float innersweepAngle = -270f;//扫过角度---内部的
    private boolean innerflag = false;//转折
    private float Innerangle = 0f;//圆心旋转的角度
    private float OutsideStartAngle = -90f;//外环开始的度数
    private float InnerStartAngle = -90f;//内环开始的度数

    //-----------------绘制内环------------------
    private void drawInnerRunningArc(Canvas canvas) {
        canvas.save(); // 保存当前矩阵
        InnerStartAngle -= deltaAngle;
        // Same turning rule applied to the magnitude: the sweep goes from -270 down to -345, back
        // up to -15, then down again.
        if (Math.abs(innersweepAngle) >= 360 - deltaAngle) {
            innerflag = true;
        }
        if (Math.abs(innersweepAngle) <= deltaAngle) {
            innerflag = false;
        }

        if (innerflag) {//递增
            innersweepAngle += deltaAngle;
        } else {//递减
            innersweepAngle -= deltaAngle;
        }
        Innerangle -= deltaAngle;
        LogUtils.i(TAG, "innersweepAngle==" + innersweepAngle + "|||Innerangle==" + Innerangle);
        canvas.rotate(Innerangle, mCentArcX, mCentArcY);
        canvas.drawArc(mRectFInnerArc, InnerStartAngle, innersweepAngle, false, mPaintInnerCircle);
        canvas.restore(); // 回滚到rotate()操作前的矩阵
    }

}
