/*
 * Shows toasts with the stored application context. On the main thread the toast is shown at once;
 * from any other thread it is posted to a main-looper Handler. initToastUtils must run before any
 * show call, because both the context and the handler are set there.
 */
package com.jalvera.siruiswift.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with the application context; callable from any thread (posts to the main looper).
 */
public class ToastUtils {
    private static Context mContext;
    private static Handler mHandler;

    public static void initToastUtils(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void showShortToast(int resId) {
        // The resource string is resolved on the calling thread before any posting happens.
        show(mContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(int resId) {
        show(mContext.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Comparing loopers tells whether the caller is already on the main thread, where posting
        // would only add a delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, text, duration).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, text, duration).show();
                }
            });
        }
    }
}
