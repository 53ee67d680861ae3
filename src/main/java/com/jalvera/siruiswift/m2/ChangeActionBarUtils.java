/*
 * Changes the host activity's status bar. One method paints the bar's background from a colour
 * resource. The other turns the light-status-bar flag on or off, so the icons turn dark or light.
 * The two calls are independent and both act on the activity's current window.
 */
package com.jalvera.siruiswift.m2;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon style.
 */
public class ChangeActionBarUtils {

    public static void setStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        // The window only paints the status bar background itself when this flag is set, so the
        // flag is added before the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    /**
     * dark = true gives dark status-bar icons (for a light bar).
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first so that only the light-status-bar bit changes and every
        // other system-UI flag on the decor view is kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
