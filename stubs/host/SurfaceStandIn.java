// Host stand-in: the window system's side of plain (software-drawn) SurfaceViews under Robolectric: once laid out, a surface exists with the view's size.
package host;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

public class SurfaceStandIn {

    /** Surface sizes given so far (GL surfaces stay the renderer's). */
    private static final Map<SurfaceView, Long> sizes = new WeakHashMap<>();

    public static void install(Application app) {
        sizes.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                final View decor = activity.getWindow().getDecorView();
                decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        give(decor);
                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void give(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) give(((ViewGroup) v).getChildAt(i));
        }
        if (!(v instanceof SurfaceView) || v instanceof GLSurfaceView || v.getWidth() <= 0 || v.getHeight() <= 0) return;
        long size = ((long) v.getWidth() << 32) | v.getHeight();
        Long had = sizes.put((SurfaceView) v, size);
        if (had != null && had == size) return;
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) v)).getFakeSurfaceHolder();
        if (had == null) {
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.TRANSPARENT, v.getWidth(), v.getHeight());
    }
}
