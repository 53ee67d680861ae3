/*
 * Keeps which of two sides is selected and shows it as a thumb placed between two icons. A tap,
 * toggle() or setChecked() stores the new side and tells the listener. It then starts an animator
 * that moves mThumbPosition from its current value to 0 (left) or 1 (right). Each frame recolours
 * the thumb and both icons from mThumbPosition and requests a layout, and onLayout turns the same
 * value into the thumb's x position.
 */
package com.jalvera.siruiswift.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvera.siruiswift.R;

/**
 * Two-icon switch (photo / video): a rounded track (IconSwitchBg), a thumb (ThumbView) sliding
 * under the checked icon, icons tinted active/inactive. A tap toggles it.
 */
public class IconSwitch extends ViewGroup implements View.OnClickListener {

    /**
     * Two sides; toggle() maps each one to the other, so toggling twice returns to the start.
     */
    public enum Checked {
        LEFT {
            @Override
            public Checked toggle() {
                return RIGHT;
            }
        },
        RIGHT {
            @Override
            public Checked toggle() {
                return LEFT;
            }
        };

        public abstract Checked toggle();
    }

    public interface CheckedChangeListener {
        void onCheckChanged(Checked current);
    }

    /**
     * Track drawable set as this view's background; onLayout hands it the icon size and the
     * current width and height.
     */
    private final IconSwitchBg mBackground = new IconSwitchBg();
    private final ThumbView mThumb;
    private final ImageView mLeftIcon;
    private final ImageView mRightIcon;
    private int mIconSize;
    private int mThumbColorLeft, mThumbColorRight, mActiveTint, mInactiveTint;
    /**
     * Stays within 0 to 1: 0 puts the thumb on the left icon, 1 on the right.
     */
    private float mThumbPosition;
    /**
     * Kept so that a new animation can cancel the one still running.
     */
    private ValueAnimator mAnimator;
    private Checked mChecked;
    private CheckedChangeListener mListener;

    public IconSwitch(Context context) {
        this(context, null);
    }

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconSwitch);
        // The default icon size is 18 dp in pixels, e.g. 36 px at density 2.
        mIconSize = a.getDimensionPixelSize(R.styleable.IconSwitch_isw_icon_size,
                (int) (18 * getResources().getDisplayMetrics().density));
        Drawable left = a.getDrawable(R.styleable.IconSwitch_isw_icon_left);
        Drawable right = a.getDrawable(R.styleable.IconSwitch_isw_icon_right);
        mBackground.setColor(a.getColor(R.styleable.IconSwitch_isw_background_color, 0xFF424242));
        mThumbColorLeft = a.getColor(R.styleable.IconSwitch_isw_thumb_color_left, 0xFFFFC107);
        mThumbColorRight = a.getColor(R.styleable.IconSwitch_isw_thumb_color_right, 0xFFF44336);
        mActiveTint = a.getColor(R.styleable.IconSwitch_isw_active_tint_icon, Color.WHITE);
        mInactiveTint = a.getColor(R.styleable.IconSwitch_isw_inactive_tint_icon, 0xFF9E9E9E);
        // Attribute value 0 picks LEFT and 1 picks RIGHT, the order the constants are declared in.
        mChecked = Checked.values()[a.getInt(R.styleable.IconSwitch_isw_default_selection, 0)];
        a.recycle();

        mThumb = new ThumbView(context);
        mLeftIcon = new ImageView(context);
        mRightIcon = new ImageView(context);
        mLeftIcon.setImageDrawable(left);
        mRightIcon.setImageDrawable(right);
        // Children are drawn in the order they are added, so the icons are painted over the thumb.
        addView(mThumb);
        addView(mLeftIcon);
        addView(mRightIcon);
        setBackground(mBackground);
        // Set without animation, so the first frame already shows the chosen side with its
        // colours.
        mThumbPosition = mChecked == Checked.LEFT ? 0f : 1f;
        applyPosition();
        setOnClickListener(this);
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        mListener = listener;
    }

    public Checked getChecked() {
        return mChecked;
    }

    /**
     * Selects a side and tells the listener, also when the side does not change, so the
     * screen can be set up from a stored choice.
     */
    public void setChecked(Checked checked) {
        mChecked = checked;
        animateThumb();
        if (mListener != null) {
            mListener.onCheckChanged(mChecked);
        }
    }

    public void toggle() {
        setChecked(mChecked.toggle());
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * Starts from the current mThumbPosition rather than from an end, so a second tap during a
     * slide reverses from where the thumb is, over 200 ms.
     */
    private void animateThumb() {
        if (mAnimator != null) {
            // Cancelling first stops the old animator's updates from writing mThumbPosition
            // alongside the new one.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mThumbPosition, mChecked == Checked.LEFT ? 0f : 1f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThumbPosition = (float) animation.getAnimatedValue();
                applyPosition();
                // The thumb is placed in onLayout, not by translation, so each frame needs a new
                // layout to move it.
                requestLayout();
            }
        });
        mAnimator.start();
    }

    private void applyPosition() {
        // Each colour comes from Evaluator.ofArgb at the current position; the left icon passes
        // active then inactive and the right icon the reverse, so their tints mirror each other.
        mThumb.setColor(Evaluator.ofArgb(mThumbPosition, mThumbColorLeft, mThumbColorRight));
        mLeftIcon.setColorFilter(Evaluator.ofArgb(mThumbPosition, mActiveTint, mInactiveTint));
        mRightIcon.setColorFilter(Evaluator.ofArgb(mThumbPosition, mInactiveTint, mActiveTint));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thumb is a square 1.5 icon sizes wide, and the wanted size is 4 × 2 icon sizes: an
        // icon of 36 px gives a 54 px thumb and 144 × 72 px, which resolveSize then fits to the
        // parent's limits.
        int thumb = mIconSize * 3 / 2;
        measureChild(mThumb, MeasureSpec.makeMeasureSpec(thumb, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(thumb, MeasureSpec.EXACTLY));
        int icon = MeasureSpec.makeMeasureSpec(mIconSize, MeasureSpec.EXACTLY);
        mLeftIcon.measure(icon, icon);
        mRightIcon.measure(icon, icon);
        setMeasuredDimension(resolveSize(mIconSize * 4, widthMeasureSpec),
                resolveSize(mIconSize * 2, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        mBackground.init(mIconSize, w, h);
        int cy = h / 2;
        // Icon centres sit one icon size left and right of the middle; the thumb slides between them.
        int leftX = w / 2 - mIconSize, rightX = w / 2 + mIconSize;
        // Linear place between the two centres: with w = 144 and an icon of 36, leftX = 36 and
        // rightX = 108, and position 0.5 gives thumbX = 72.
        int thumbX = (int) (leftX + (rightX - leftX) * mThumbPosition);
        int half = mThumb.getMeasuredWidth() / 2;
        mThumb.layout(thumbX - half, cy - half, thumbX + half, cy + half);
        int icon = mIconSize / 2;
        mLeftIcon.layout(leftX - icon, cy - icon, leftX + icon, cy + icon);
        mRightIcon.layout(rightX - icon, cy - icon, rightX + icon, cy + icon);
    }
}
