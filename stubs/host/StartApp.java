// Start runner (not a test): runs the app from its launcher activity under Robolectric on a phone-like setup, follows the screens it opens, saves a PNG and prints the texts of each, and plays an action script.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Usage: mvn -q -B test-compile exec:exec [-Dstart.script="wait 3000; tab rbtn_Gallery; back"] [-Dstart.media=DIR]
 * [-Dcamera.image=FILE]. Script steps (separated by ';' or new lines): wait MS, click ID, longclick ID, tab ID,
 * item ID N (row N of a list), tap ID, drag ID DX DY, link ID N (the Nth link in a text, from 0),
 * gimbal KEY|away|near|drop|add NAME|HEX, tilt X Y Z, server stop|start, back, shot.
 * IDs are R.id names (or android.R.id ones, e.g. button1, or a button's text), looked up in the newest popup or dialog first, then in the top screen.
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
        private int toasts;
        private Map<String, Long> storage;
        private int added;
        private List<String> sent;
        private int sentCount;
        private final List<View> savedWindows = new ArrayList<>();

        @Test
        public void run() throws Exception {
            String script = System.getProperty("start.script", "");
            if (script.trim().isEmpty()) script = "wait 4000";
            Application app = RuntimeEnvironment.getApplication();
            Phone.setUp(app);
            screens.mkdirs();
            copyMedia(System.getProperty("start.media", ""));
            // The phone's media player: every video plays, as 5 s long.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
            // Robolectric reads no APK: the update server's package (stubs/host/update/siruiswift.apk) counts as the
            // app's own, signed with the installed app's key, so the app's signature check can pass.
            PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            installed.signatures = new Signature[]{new Signature("0102")};
            PackageInfo update = new PackageInfo();
            update.packageName = app.getPackageName();
            update.signatures = installed.signatures;
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                    new File(Environment.getExternalStorageDirectory(), "JALVERASwift/Download/siruiswift.apk").getPath(), update);
            newFiles();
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
                    newFiles();
                    toGimbal();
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
                case "item":
                    item(view(a[1]), Integer.parseInt(a[2]));
                    break;
                case "tap":
                    drag(view(a[1]), 0, 0);
                    break;
                case "drag":
                    drag(view(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]));
                    break;
                case "gimbal":
                    gimbal(a[1], a.length > 2 ? a[2] : null);
                    break;
                case "server":
                    // The update server goes away (stop) or comes back (start).
                    if (a[1].equals("stop")) UpdateServer.stop();
                    else UpdateServer.start(new File("stubs/host/update"));
                    break;
                case "tilt": {
                    // The phone held still at this angle: one accelerometer reading (m/s2 on x, y, z) to the listeners.
                    SensorManager sm = (SensorManager) top().getSystemService(Context.SENSOR_SERVICE);
                    float[] g = {Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3])};
                    shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), g).build());
                    break;
                }
                case "longclick":
                    view(a[1]).performLongClick();
                    break;
                case "link": {
                    TextView tv = (TextView) view(a[1]);
                    ClickableSpan[] links = ((Spanned) tv.getText()).getSpans(0, tv.getText().length(), ClickableSpan.class);
                    links[Integer.parseInt(a[2])].onClick(tv);
                    break;
                }
                case "back": {
                    View focused = null;
                    for (View w : windows()) {
                        if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                            focused = w;
                            break;
                        }
                    }
                    if (focused == null) {
                        top().onBackPressed();
                    } else {
                        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                    break;
                }
                case "shot":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + a[0]);
            }
            int before = shots;
            settle(200);
            // The screen is saved again after each action, unless the action already opened a new one.
            report(shots == before);
        }

        private View view(String name) {
            Activity activity = top();
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
            View v = null;
            List<View> roots = windows();
            roots.add(activity.getWindow().getDecorView());
            for (View w : roots) {
                if (id != 0 && v == null) v = onScreen(w, id);
            }
            if (id != 0 && v == null) v = activity.findViewById(id);
            // A button without an id is found by its text ('_' for spaces).
            for (View w : roots) {
                if (v == null) v = byText(w, name.replace('_', ' '));
            }
            if (v == null) throw new IllegalArgumentException("no view with id " + name + " on " + activity.getClass().getSimpleName());
            return v;
        }

        /** The first view with that id that shows on the screen (not on a pager's page off to the side). */
        private View onScreen(View v, int id) {
            if (v.getVisibility() != View.VISIBLE) return null;
            if (v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = onScreen(((ViewGroup) v).getChildAt(i), id);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private View byText(View v, String text) {
            if (v.getVisibility() != View.VISIBLE) return null;
            if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = byText(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) return found;
                }
            }
            return null;
        }

        /** The popups and dialogs showing over the top screen, newest first. */
        private List<View> windows() {
            List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
            List<View> over = new ArrayList<>();
            View decor = top() == null ? null : top().getWindow().getDecorView();
            for (int i = all.size() - 1; i >= 0 && all.get(i) != decor; i--) {
                View w = all.get(i);
                if (w.isShown() && ((WindowManager.LayoutParams) w.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) over.add(w);
            }
            return over;
        }

        /** Taps row n of a list (AdapterView) or a RecyclerView, as a finger on the row. */
        private void item(View list, int n) {
            if (list instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) list;
                View row = av.getChildAt(n - av.getFirstVisiblePosition());
                if (row == null) row = av.getAdapter().getView(n, null, av);
                // A list without an item listener: the row's own button takes the tap.
                if (!av.performItemClick(row, n, av.getItemIdAtPosition(n))) clickFirst(row);
            } else {
                RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
                if (holder == null) throw new IllegalArgumentException("no row " + n);
                if (!holder.itemView.performClick()) clickFirst(holder.itemView);
            }
        }

        private boolean clickFirst(View v) {
            if (v.getVisibility() != View.VISIBLE) return false;
            if (v.hasOnClickListeners()) return v.performClick();
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickFirst(((ViewGroup) v).getChildAt(i))) return true;
            }
            return false;
        }

        /** A finger put on the middle of the view and moved by dx, dy pixels in ten steps over 200 ms (0 0: a tap). */
        private void drag(View v, float dx, float dy) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            View window = v.getRootView();
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        }

        /** The gimbal stand-in: a handle key (shutter, shutter_long, shortcut, right_down/up, left_down/up), a frame
         *  in hex, away / near (out of / back in reach), drop (the link goes), add NAME (another gimbal in reach). */
        private void gimbal(String what, String name) {
            String[] keys = {"shutter", "shutter_long", "shortcut", "right_down", "right_up", "left_down", "left_up"};
            int key = java.util.Arrays.asList(keys).indexOf(what.toLowerCase());
            if (key >= 0) GimbalStandIn.pressKey(key + 1);
            else if (what.equals("away") || what.equals("near")) GimbalStandIn.get().setInReach(what.equals("near"));
            else if (what.equals("drop")) GimbalStandIn.current().dropLink();
            else if (what.equals("add")) GimbalStandIn.add(name.replace('_', ' '), String.format("C0:FF:EE:00:01:%02X", ++added), -62);
            else {
                byte[] frame = new byte[what.length() / 2];
                for (int i = 0; i < frame.length; i++) frame[i] = (byte) Integer.parseInt(what.substring(2 * i, 2 * i + 2), 16);
                GimbalStandIn.send(frame);
            }
        }

        /** Puts the user's pictures and videos from dir into the app's gallery folders, as a camera app would have. */
        private void copyMedia(String dir) throws Exception {
            File[] files = dir.isEmpty() ? null : new File(dir).listFiles();
            if (files == null) return;
            File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/JALVERASwift");
            for (File f : files) {
                String name = f.getName().toLowerCase();
                String to = name.matches(".*\\.(jpe?g|png|gif|bmp|webp)") ? "Photo"
                        : name.matches(".*\\.(mp4|3gp|mkv|webm|mov)") ? "Video" : null;
                if (to == null) continue;
                File target = new File(gallery, to + "/" + f.getName());
                target.getParentFile().mkdirs();
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        /** Prints the files that appeared (or grew) under the external storage since the last call. */
        private void newFiles() throws Exception {
            Path root = Environment.getExternalStorageDirectory().toPath();
            Map<String, Long> now = new TreeMap<>();
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile).forEach(p -> now.put(root.relativize(p).toString(), p.toFile().length()));
            }
            List<String> lines = new ArrayList<>();
            for (Map.Entry<String, Long> e : now.entrySet()) {
                Long before = storage == null ? e.getValue() : storage.get(e.getKey());
                if (before == null) lines.add("-- new file: " + e.getKey() + " (" + e.getValue() + " bytes)");
                else if (!before.equals(e.getValue())) lines.add("-- file now: " + e.getKey() + " (" + e.getValue() + " bytes)");
            }
            for (int i = 0; i < lines.size() && i < 5; i++) System.out.println(lines.get(i));
            if (lines.size() > 5) System.out.println("-- and " + (lines.size() - 5) + " more files");
            storage = now;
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
            // The screen is looked at once the pictures it loads on background threads have landed, as a person sees them.
            Thread.sleep(5);
            for (int i = 0; i < 400 && loading(); i++) Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            report(false);
        }

        /** Whether the image loader (Glide's threads) is at work. */
        private static boolean loading() {
            return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("glide-") && t.getState() == Thread.State.RUNNABLE);
        }

        /** Prints what the app wrote to the gimbal since the last call: each command once, with its count and last frame. */
        private void toGimbal() {
            List<String> all = GimbalStandIn.received();
            if (all != sent) {
                sent = all;
                sentCount = 0;
            }
            Map<String, String> last = new java.util.LinkedHashMap<>();
            Map<String, Integer> count = new TreeMap<>();
            for (String f : all.subList(sentCount, all.size())) {
                String cmd = f.substring(0, Math.min(4, f.length()));
                last.put(cmd, f);
                count.merge(cmd, 1, Integer::sum);
            }
            sentCount = all.size();
            if (last.isEmpty()) return;
            StringBuilder line = new StringBuilder("-- to gimbal:");
            for (Map.Entry<String, String> e : last.entrySet()) {
                int n = count.get(e.getKey());
                line.append(' ').append(e.getValue().length() > 24 ? e.getValue().substring(0, 24) + ".." : e.getValue()).append(n > 1 ? " x" + n : "");
            }
            System.out.println(line);
        }

        /** Prints and saves the top screen once per screen reached, and after each action step (force). */
        private void report(boolean force) throws Exception {
            int count = ShadowToast.shownToastCount();
            if (count > toasts) {
                toasts = count;
                System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
            }
            Activity activity = top();
            List<View> over = activity == null ? new ArrayList<View>() : windows();
            for (int i = over.size() - 1; i >= 0; i--) {
                View w = over.get(i);
                // After an action step the newest popup or dialog is shown again instead of the screen under it.
                if (savedWindows.contains(w) && !(force && i == 0)) continue;
                savedWindows.add(w);
                String kind = w.getClass().getSimpleName().equals("DecorView") ? "dialog" : "popup";
                save(w, activity.getClass().getSimpleName() + "-" + kind, "a " + kind + " on " + activity.getClass().getName());
                if (force && i == 0) return;
            }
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
            List<String> ids = new ArrayList<>();
            collect(root, texts, ids);
            for (String t : texts) System.out.println("   " + t);
            if (!ids.isEmpty()) System.out.println("   buttons: " + String.join(" ", ids));
        }

        /** Visible texts, and the id names of the clickable views that show none (image buttons). */
        private void collect(View v, List<String> texts, List<String> ids) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v.isClickable() && v.getId() > 0 && !(v instanceof TextView && ((TextView) v).length() > 0)) {
                try {
                    ids.add(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                }
            }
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
                for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts, ids);
            }
        }
    }
}
