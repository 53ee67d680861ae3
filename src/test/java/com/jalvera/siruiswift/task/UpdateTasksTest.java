/*
 * Robolectric tests of the update tasks against a local UpdateServer. The server serves the files
 * setUp puts in a temporary folder, the firmware image and its version text, plus an app update
 * list and an APK in some tests. FirmwareUpDataTask hands its chunks back through EventBus.
 * CheckBLEVersionTask and CheckVersionCodeTask report through listeners, the flags in Constants,
 * dialogs and toasts. The tasks run off the test thread, and await and waitFor poll them while
 * running the main looper so their results reach the test thread. A second HttpServer with a
 * mismatching reply is reached by changing the update.server system property.
 */
package com.jalvera.siruiswift.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import host.HostApplication;
import host.Phone;
import host.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class UpdateTasksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File folder;
    /**
     * Image bytes are i*7 kept to the low 8 bits: index 40 gives 280, stored as 24. The chunk
     * check later compares against this array.
     */
    private final byte[] image = new byte[64];
    private List<byte[]> chunks;

    @Before
    public void setUp() throws Exception {
        Phone.setUp(RuntimeEnvironment.getApplication());
        folder = tmp.newFolder();
        new File(folder, "firmware").mkdirs();
        new File(folder, "AppUpdate").mkdirs();
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        Files.write(new File(folder, "firmware/2.bin").toPath(), image);
        write("firmware/6.txt", "107\n蓝牙\nBLE module 107\n");
        UpdateServer.start(folder);
    }

    @After
    public void tearDown() {
        UpdateServer.stop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusMessage message) {
        // Only messages with flag 25 carry the firmware chunks, and the unchecked cast takes that
        // message to hold a List<byte[]>.
        if (message.getFlag() == 25) chunks = (List<byte[]>) message.getMessage();
    }

    @Test
    public void firmwareDownloadIsSplitIntoChunksOnlyWhenItsCrcMatches() throws Exception {
        // Registered before the task runs so its post is caught; tearDown unregisters.
        EventBus.getDefault().register(this);
        BleManger.BLE_DeviceName = "JalveRa Swift M1";
        await(new FirmwareUpDataTask().execute());
        // The 64-byte image comes back as two chunks, the second being bytes 32 to 63.
        assertEquals(2, chunks.size());
        assertArrayEquals(java.util.Arrays.copyOfRange(image, 32, 64), chunks.get(1));

        // A reply whose CRC does not match the image is refused, and the update popup can close again.
        chunks = null;
        // Port 0 lets the system pick a free port, read back with getAddress for the property
        // below.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            byte[] body = ("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><r>"
                    + "<a>00FF</a><b>1234</b></r></e:Body></e:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        bad.start();
        System.setProperty("update.server", "127.0.0.1:" + bad.getAddress().getPort());
        // Set true first, so the check after the run shows that the failed download cleared the
        // flag.
        Constants.isfirUpdataNow = true;
        await(new FirmwareUpDataTask().execute());
        bad.stop(0);
        assertNull(chunks);
        assertFalse(Constants.isfirUpdataNow);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Taost_FirmareDataFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bleVersionCheckReadsTheServerReplyAndFailsOnFault() {
        // Slot 0 gets the version code on success or "fail" on failure; slot 1 gets the
        // description.
        final Object[] result = new Object[2];
        CheckBLEVersionTask.onCheckVersionListener listener = new CheckBLEVersionTask.onCheckVersionListener() {
            @Override
            public void onCheckBLEVersionSuccessful(int versionCodeint, String versionDes) {
                result[0] = versionCodeint;
                result[1] = versionDes;
            }

            @Override
            public void onCheckBLEVersionFail() {
                result[0] = "fail";
            }
        };
        BleManger.BLE_DeviceName = "Swift P1 Plus";
        CheckBLEVersionTask task = new CheckBLEVersionTask();
        task.setOnCheckVersionListener(listener);
        await(task.execute());
        // 107 and "BLE module 107" are the first and third lines of the text written to
        // firmware/6.txt in setUp.
        assertEquals(107, result[0]);
        assertEquals("BLE module 107", result[1]);

        // No image info for this model: the server answers with a SOAP Fault.
        BleManger.BLE_DeviceName = "Swift M1 Plus";
        task = new CheckBLEVersionTask();
        task.setOnCheckVersionListener(listener);
        await(task.execute());
        assertEquals("fail", result[0]);
    }

    @Test
    public void newerAppVersionIsOfferedAndItsApkDownloadedAndInstalled() throws Exception {
        write("AppUpdate/SwiftAppUpdate.txt", "{F4.730=$SERVER/siruiswift.apk}");
        byte[] apk = "not really an apk".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "siruiswift.apk").toPath(), apk);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PackageManager pm = activity.getPackageManager();
        // The installed package and the archive share the package name and the signature, which
        // the next test shows the install requires.
        Signature signature = new Signature("0102");
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{signature};
        File target = new File(Environment.getExternalStorageDirectory(), "JALVERASwift/Download/siruiswift.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(pm).setPackageArchiveInfo(target.getPath(), archive);

        CheckVersionCodeTask task = new CheckVersionCodeTask(activity, false);
        // Installed version 4.720 is below 4.730, so the task flags a newer version and keeps its
        // URL.
        await(task.execute("4.720"));
        assertTrue(Constants.ISAPKNEWVERSION);
        assertEquals("http://" + System.getProperty("update.server") + "/siruiswift.apk", Constants.APKUPDATAURL);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the install intent has started, the downloaded file must match the served APK byte
        // for byte and the new-version flag must be cleared.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(Constants.ISAPKNEWVERSION);
    }

    @Test
    public void anApkSignedByAnotherKeyOrOfAnotherPackageIsNotInstalled() throws Exception {
        write("AppUpdate/SwiftAppUpdate.txt", "{F4.730=$SERVER/siruiswift.apk}");
        Files.write(new File(folder, "siruiswift.apk").toPath(), "not really an apk".getBytes(StandardCharsets.UTF_8));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature("0102")};
        File target = new File(Environment.getExternalStorageDirectory(), "JALVERASwift/Download/siruiswift.apk");
        PackageInfo otherKey = new PackageInfo();
        otherKey.packageName = activity.getPackageName();
        otherKey.signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo otherPackage = new PackageInfo();
        otherPackage.packageName = activity.getPackageName() + ".other";
        otherPackage.signatures = new Signature[]{new Signature("0102")};

        // One archive is signed with other bytes and the other has another package name. target is
        // deleted first so that the exists check proves this round's download.
        for (PackageInfo archive : new PackageInfo[]{otherKey, otherPackage}) {
            target.delete();
            shadowOf(pm).setPackageArchiveInfo(target.getPath(), archive);
            await(new CheckVersionCodeTask(activity, false).execute("4.720"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the button's click is posted: run it, so the progress dialog shows
            android.app.Dialog progress = ShadowDialog.getLatestDialog();
            // Waits until the download's progress dialog closes before checking the file, the
            // started activities and the toast.
            waitFor(() -> !progress.isShowing());
            assertTrue(target.exists());
            // The file is downloaded, yet no install intent is started and download_failed is
            // shown.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        }
    }

    private void write(String path, String text) throws Exception {
        Files.write(new File(folder, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static void await(AsyncTask<?, ?, ?> task) {
        // AsyncTask sets FINISHED only after onPostExecute returns, and that runs when the main
        // looper is idled, so await returns with the task's results delivered.
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    static void waitFor(Callable<Boolean> done) {
        try {
            // Up to 500 rounds of 10 ms, about 5 s; idle() runs tasks already due without moving
            // the looper clock.
            for (int i = 0; i < 500 && !done.call(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aServerVersionWithMoreDigitsIsNewer() throws Exception {
        // F10.000 against 9.990: compared as text, '1' sorts before '9' and 10.000 would look
        // older, so the check must compare numbers.
        write("AppUpdate/SwiftAppUpdate.txt", "{F10.000=$SERVER/siruiswift.apk}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Constants.ISAPKNEWVERSION = false;
        await(new CheckVersionCodeTask(activity, false).execute("9.990"));
        assertTrue(Constants.ISAPKNEWVERSION);
    }

    @Test
    public void anUnreachableServerIsReportedOnceAsAFailureOnTheMainThread() {
        // With the server stopped the request cannot connect. The listener records each call and
        // whether it came on the main thread, and exactly one "fail" and no toast are expected.
        UpdateServer.stop();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> calls = new java.util.ArrayList<>();
        CheckVersionCodeTask task = new CheckVersionCodeTask(activity, true);
        task.setOnCheckVersionCodesuccessfulListener(new CheckVersionCodeTask.onCheckVersionCodesuccessfulListener() {
            @Override
            public void onNegativeButtonCilck() {
                calls.add("latest");
            }

            @Override
            public void CheckVersionFail() {
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "fail" : "fail off the main thread");
            }
        });
        await(task.execute("4.720"));
        assertEquals(java.util.Collections.singletonList("fail"), calls);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
