/*
 * A dialog whose whole layout is built in code from options set by chained setters. The setters
 * only store values; onCreate reads them once to build a rounded container with an optional
 * app-name title, the content text, dividers and a row of one to three buttons, then sizes the
 * window from screen fractions. Options changed after the dialog is first created are therefore
 * not shown. When the window attaches, the optional animation plays on the container.
 */
package com.jalvera.siruiswift.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无标题栏的普通提示框: 圆角背景, 内容文字, 1~3 个按钮; 宽高按屏幕比例, 显示时播放 showAnim
 */
public class NormalDialog extends Dialog {
    private boolean mTitleShow = true;
    private int mBgColor = Color.WHITE;
    private float mCornerRadius = 3;
    private String mContent = "";
    private int mContentGravity = Gravity.CENTER_VERTICAL;
    private int mContentTextColor = Color.BLACK;
    private int mDividerColor = Color.LTGRAY;
    private int mBtnNum = 2;
    private String[] mBtnTexts = {"", "", ""};
    private float[] mBtnTextSizes = {15f, 15f, 15f};
    private int mBtnPressColor = Color.LTGRAY;
    private float mWidthScale = 0.88f;
    /**
     * 0 means the height wraps its content; a positive value is a fraction of the screen height.
     */
    private float mHeightScale = 0;
    private BaseAnimatorSet mShowAnim;
    private OnBtnClickL[] mOnBtnClickLs = new OnBtnClickL[3];
    private LinearLayout mLlContainer;

    public NormalDialog(Context context) {
        super(context);
        // Must come before any content is set, so it is done in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        mTitleShow = isTitleShow;
        return this;
    }

    public NormalDialog bgColor(int bgColor) {
        mBgColor = bgColor;
        return this;
    }

    public NormalDialog cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    public NormalDialog contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return this;
    }

    public NormalDialog contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return this;
    }

    public NormalDialog dividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        // Clamped to 1..3: 0 gives 1 button, 5 gives 3.
        mBtnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        // Copies up to three texts into the first slots; extra ones are ignored and missing ones
        // keep their old text, so btnText("OK") changes only the first button.
        System.arraycopy(btnTexts, 0, mBtnTexts, 0, Math.min(3, btnTexts.length));
        return this;
    }

    public NormalDialog btnTextSize(float... btnTextSizes) {
        System.arraycopy(btnTextSizes, 0, mBtnTextSizes, 0, Math.min(3, btnTextSizes.length));
        return this;
    }

    public NormalDialog btnPressColor(int btnPressColor) {
        mBtnPressColor = btnPressColor;
        return this;
    }

    public NormalDialog widthScale(float widthScale) {
        mWidthScale = widthScale;
        return this;
    }

    public NormalDialog heightScale(float heightScale) {
        mHeightScale = heightScale;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // Listener i belongs to button i, copied the same way as the texts.
        System.arraycopy(onBtnClickLs, 0, mOnBtnClickLs, 0, Math.min(3, onBtnClickLs.length));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBgColor);
        bg.setCornerRadius(dp(mCornerRadius));
        mLlContainer.setBackground(bg);

        if (mTitleShow) {
            TextView title = new TextView(context);
            // The title always shows the application's label.
            title.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            title.setTextColor(mContentTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(dp(15), dp(10), dp(15), dp(10));
            mLlContainer.addView(title);
            mLlContainer.addView(divider(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        }
        TextView content = new TextView(context);
        content.setText(mContent);
        content.setGravity(mContentGravity);
        content.setTextColor(mContentTextColor);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setPadding(dp(15), dp(15), dp(15), dp(15));
        // With a fixed height the content gets height 0 and weight 1, so it fills whatever the
        // window leaves after the title and buttons; otherwise it wraps.
        mLlContainer.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mHeightScale > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mLlContainer.addView(divider(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout btns = new LinearLayout(context);
        for (int i = 0; i < mBtnNum; i++) {
            if (i > 0) {
                // Vertical dividers go only between buttons: 3 buttons get 2.
                btns.addView(divider(dp(1), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            final int index = i;
            TextView btn = new TextView(context);
            btn.setText(mBtnTexts[i]);
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(mContentTextColor);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnTextSizes[i]);
            StateListDrawable states = new StateListDrawable();
            // The pressed state is added before the empty state, which matches every state, so
            // pressing can be chosen first.
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mBtnPressColor));
            states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            btn.setBackground(states);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with a listener leaves the dialog open; one without closes the
                    // dialog.
                    if (mOnBtnClickLs[index] != null) {
                        mOnBtnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // Equal-width buttons through weight 1 with width 0, each 45 dp tall.
            btns.addView(btn, new LinearLayout.LayoutParams(0, dp(45), 1));
        }
        mLlContainer.addView(btns);

        // A transparent window background lets the container's rounded corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(mLlContainer);
        // Width is a fraction of the screen width, 0.88 of 1080 px giving 950 px.
        getWindow().setLayout((int) (dm.widthPixels * mWidthScale),
                mHeightScale > 0 ? (int) (dm.heightPixels * mHeightScale) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mShowAnim != null) {
            // Plays each time the window attaches, on the container rather than the window.
            mShowAnim.start(mLlContainer);
        }
    }

    private View divider(int width, int height) {
        View divider = new View(getContext());
        divider.setBackgroundColor(mDividerColor);
        divider.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return divider;
    }

    private int dp(float dp) {
        // Converts dp to pixels with the screen density and truncates: 15 dp at density 3 is 45
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
