// Host stand-in: the window system's side of plain (software-drawn) SurfaceViews under Robolectric: once laid out, a surface exists with the view's size.
package host;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

@Implements(SurfaceView.class)
public class SurfaceStandIn extends ShadowSurfaceView {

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

    /** The view's holder: once laid out, a software surface gives a canvas on a bitmap of the view's size. */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private Bitmap surface;

        // Robolectric's own FakeSurfaceHolder returns null from lockCanvas; this one gives a
        // canvas on a bitmap of the view's size once the view has been laid out.
        @Override
        public synchronized Canvas lockCanvas() {
            if (realView.getWidth() <= 0 || realView.getHeight() <= 0) return null;
            if (surface == null || surface.getWidth() != realView.getWidth() || surface.getHeight() != realView.getHeight()) {
                surface = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }
    };

    public SurfaceStandIn() {
        // Only plain SurfaceViews get this shadow (VideoView and GLSurfaceView keep their own): it hands out the holder above.
        ReflectionHelpers.setField(ShadowSurfaceView.class, this, "fakeSurfaceHolder", holder);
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
        // Unlike Android, surfaceDestroyed is never sent here, so the surface stays even when the
        // activity stops or the view leaves its window.
        holder.emitSurfaceChanged(PixelFormat.TRANSPARENT, v.getWidth(), v.getHeight());
    }
}
