// Start runner (not a test): runs the app from its launcher activity under Robolectric on a phone-like setup, follows the screens it opens, saves a PNG and prints the texts of each, and plays an action script.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Usage: mvn -q -B test-compile exec:exec [-Dstart.script="wait 3000; tab rbtn_Gallery; back"]
 * Script steps (separated by ';' or new lines): wait MS, click ID, longclick ID, tab ID, link ID N
 * (the Nth link in a text, from 0), back, shot. IDs are R.id names (a showing dialog is searched first).
 */
public class StartApp {
    public static void main(String[] args) {
        // The session runs in Robolectric's own class loader: it reads the script from a system property.
        if (args.length > 0) System.setProperty("start.script", String.join(" ", args));
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            if (!(f.getException() instanceof AssertionError)) System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = HostApplication.class, shadows = {CameraStandIn.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final File screens = new File(System.getProperty("start.screens", "target/screens"));
        private int shots;
        private Object lastShown;
        private Dialog lastDialog;
        private int toasts;

        @Test
        public void run() throws Exception {
            String script = System.getProperty("start.script", "");
            if (script.trim().isEmpty()) script = "wait 4000";
            Application app = RuntimeEnvironment.getApplication();
            Phone.setUp(app);
            screens.mkdirs();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            if (found.isEmpty()) throw new IllegalStateException("the manifest has no launcher activity");
            launch.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
            String step = "launch " + found.get(0).activityInfo.name;
            try {
                open(launch);
                settle(500);
                for (String raw : script.split("[;\n]")) {
                    step = raw.trim();
                    if (step.isEmpty()) continue;
                    System.out.println("> " + step);
                    act(step.split("\\s+"));
                }
                step = "end of script";
                report(false);
            } catch (Throwable t) {
                String stoppedAt = "step '" + step + "' on " + (top() == null ? "no screen" : top().getClass().getName()) + ": " + t;
                System.out.println("STOPPED at " + stoppedAt);
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().startsWith("com.")) System.out.println("    at " + e);
                }
                Throwable cause = t.getCause();
                if (cause != null) System.out.println("  caused by " + cause);
                try {
                    report(true);
                } catch (Throwable ignored) {
                }
                throw new AssertionError("STOPPED at " + stoppedAt);
            }
        }

        private void act(String[] a) throws Exception {
            switch (a[0]) {
                case "wait":
                    settle(Long.parseLong(a[1]));
                    return;
                case "click":
                case "tab":
                    view(a[1]).performClick();
                    break;
                case "longclick":
                    view(a[1]).performLongClick();
                    break;
                case "link": {
                    TextView tv = (TextView) view(a[1]);
                    ClickableSpan[] links = ((Spanned) tv.getText()).getSpans(0, tv.getText().length(), ClickableSpan.class);
                    links[Integer.parseInt(a[2])].onClick(tv);
                    break;
                }
                case "back":
                    if (lastDialog != null && lastDialog.isShowing()) lastDialog.onBackPressed();
                    else top().onBackPressed();
                    break;
                case "shot":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + a[0]);
            }
            settle(200);
            report(true);
        }

        private View view(String name) {
            Activity activity = top();
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View v = null;
            if (id != 0 && lastDialog != null && lastDialog.isShowing()) v = lastDialog.findViewById(id);
            if (id != 0 && v == null) v = activity.findViewById(id);
            if (v == null) throw new IllegalArgumentException("no view with id " + name + " on " + activity.getClass().getSimpleName());
            return v;
        }

        private Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        private void open(Intent intent) throws Exception {
            ComponentName c = intent.getComponent();
            String name = c.getClassName();
            if (name.startsWith(".")) name = c.getPackageName() + name;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            System.out.println("== opening " + cls.getSimpleName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
        }

        /** Lets ms of time pass in steps, as a person waits, following the screens opened and closed. */
        private void settle(long ms) throws Exception {
            long step = 100;
            for (long done = 0; done < ms; done += step) {
                // A little real time too, for work on background threads (image loading, stand-ins).
                Thread.sleep(step / 4);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
                follow();
            }
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }

        private void follow() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            boolean changed = true;
            while (changed) {
                changed = false;
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    changed = true;
                    if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                        report(false);
                        open(next);
                    } else {
                        System.out.println("-- intent to another app: " + next);
                    }
                }
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Activity a = stack.get(i).get();
                    if (a.isFinishing()) {
                        changed = true;
                        System.out.println("== finished " + a.getClass().getSimpleName());
                        ActivityController<? extends Activity> gone = stack.remove(i);
                        gone.pause().stop().destroy();
                        if (i == stack.size() && !stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            report(false);
        }

        /** Prints and saves the top screen once per screen reached, and after each action step (force). */
        private void report(boolean force) throws Exception {
            int count = ShadowToast.shownToastCount();
            if (count > toasts) {
                toasts = count;
                System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
                lastDialog = dialog;
                save(dialog.getWindow().getDecorView(), top().getClass().getSimpleName() + "-dialog", "a dialog on " + top().getClass().getName());
            }
            Activity activity = top();
            if (activity == null || (!force && activity == lastShown)) return;
            lastShown = activity;
            save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), activity.getClass().getName());
        }

        private void save(View root, String name, String what) throws Exception {
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            File png = new File(screens, String.format("%02d-%s.png", ++shots, name));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen " + what + " -> " + png.getPath());
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            for (String t : texts) System.out.println("   " + t);
        }

        private void collect(View v, List<String> texts) {
            if (!v.isShown()) return;
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t != null && t.length() > 0) {
                    String name = v.getClass().getSimpleName();
                    try {
                        if (v.getId() > 0) name = v.getResources().getResourceEntryName(v.getId());
                    } catch (RuntimeException ignored) {
                    }
                    texts.add("[" + name + "] " + t.toString().replace('\n', ' '));
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
            }
        }
    }
}
