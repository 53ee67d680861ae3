/*
 * Checks the device settings fragment against a connected GimbalStandIn and the UpdateServer:
 * version display and the firmware offer, push-speed reads and writes, and three calibration flows
 * with the activities they start. setUp connects first and waits, so the queries the fragment
 * sends on creation reach a live gimbal. The shared waitFor lets real background threads run while
 * also advancing the main looper, since the BLE send queue and HTTP calls run off the looper.
 * gimbal.received records what the fragment sent, and gimbal.parameters holds what it reads back.
 */
package com.jalvera.siruiswift.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.AccelerationActivity;
import com.jalvera.siruiswift.activity.GyroCalibrationActivity;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.view.NodeProgressView;
import com.jalvera.siruiswift.view.StringScrollPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import host.GimbalStandIn;
import host.HostApplication;
import host.Phone;
import host.UpdateServer;

/** Device settings against the gimbal stand-in and the update-server stand-in (stubs/host/update). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DeviceSettingFramentTest {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private DeviceSettingFrament fragment;
    private GimbalStandIn gimbal;

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        // install runs before the connect, which targets GimbalStandIn.MAC.
        GimbalStandIn.install();
        BleManger ble = BleManger.getBleManger();
        ble.connectDevice(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalStandIn.MAC), -58, null));
        // The link comes up on other threads, so polling with waitFor is needed rather than a
        // single idle.
        waitFor(ble::isBleConnect_State);
        // current is taken after connecting so it is the gimbal instance handling this connection.
        gimbal = GimbalStandIn.current();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        fragment = new DeviceSettingFrament();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        // Destroying the screen, disconnecting and stopping the server leave no shared BleManger
        // connection or running server for the next test.
        controller.pause().stop().destroy();
        BleManger.getBleManger().disconnectBle();
        UpdateServer.stop();
    }

    @Test
    public void openingShowsTheGimbalVersionsAndOffersTheNewerFirmware() {
        // The firmware-offer text shows only after the versions came back and the server reported
        // a newer image, so it marks the end of the opening exchange.
        waitFor(() -> visible(R.id.tv_updataFireVersion));
        assertEquals("12", text(R.id.tv_firmware_version));
        assertEquals("3", text(R.id.tv_Hardware_version));
        assertEquals("105", text(R.id.tv_Bluetooth_version));
        // Each of the four queries has the form FF, command, 00, then two check bytes; for example
        // 0x2D gives 2D and 5A.
        assertTrue(gimbal.received.containsAll(java.util.Arrays.asList("ff2d002d5a", "ff3d003d7a", "ff2f002f5e", "ff2e002e5c")));

        // Server gone: the next version check ends in the failure toast.
        UpdateServer.stop();
        // A 0x2E frame, the command of one of the opening queries, starts a new version check,
        // which now cannot reach the server.
        GimbalStandIn.send(GimbalStandIn.frame(0x2E, 12, 23));
        waitFor(() -> activity.getString(R.string.Taost_FirmareDataFail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushSpeedChangeIsSavedInThreePackets() {
        StringScrollPicker pan = activity.findViewById(R.id.picker_push_pan);
        // Position 9 appears only once the gimbal's parameters are read, so the pick below comes
        // after them.
        waitFor(() -> pan.getSelectedPosition() == 9);
        // Calls the picker callback directly rather than scrolling; position 3 must save parameter
        // 26 as 20 and leave parameter 24 at 50.
        fragment.onSelected(pan, 3);
        // The success toast marks the end of the save, so the parameters are checked only after
        // it.
        waitFor(() -> activity.getString(R.string.text_datasavesuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, gimbal.parameters[26]);
        assertEquals(50, gimbal.parameters[24]);
    }

    @Test
    public void afterPauseLaterParameterReadsStillReachThePickers() {
        StringScrollPicker pan = activity.findViewById(R.id.picker_push_pan);
        waitFor(() -> pan.getSelectedPosition() == 9);
        // The fragment must still apply parameter reads that arrive after its host is paused and
        // resumed.
        controller.pause().resume();
        gimbal.parameters[26] = 100;
        // A 0x3F frame makes the fragment read parameters again; parameter 26 at 100 must show as
        // position 19.
        GimbalStandIn.send(GimbalStandIn.frame(0x3F));
        waitFor(() -> pan.getSelectedPosition() == 19);
    }

    @Test
    public void eachCalibrationRunsToItsEnd() {
        waitFor(() -> visible(R.id.tv_updataFireVersion));
        // Accelerometer: confirm, then hold the phone level until the gimbal reports done.
        confirm(R.id.rl_Acceleration_Calibration);
        // next() pops the intent the confirmed row started, so the calibration activity is built
        // with its extras.
        AccelerationActivity accel = Robolectric.buildActivity(AccelerationActivity.class, next()).setup().get();
        SensorManager sensors = (SensorManager) accel.getSystemService(android.content.Context.SENSOR_SERVICE);
        // One accelerometer event with 9.81 on the first axis is delivered to every registered
        // listener.
        SensorEvent level = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{9.81f, 0, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(level);
        // Polls for a showing dialog holding an OK view, found by its text rather than by id.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), accel.getString(R.string.txt_ok)) != null);
        // Both accelerometer commands, 0x10 and 0x11, reached the gimbal before the result dialog.
        assertTrue(gimbal.received.contains("ff10001020") && gimbal.received.contains("ff11001122"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), accel.getString(R.string.txt_ok)).performClick();
        assertTrue(accel.isFinishing());

        // Gyro: two steps, then the gimbal's ff17 moves the guide to its last node.
        confirm(R.id.rl_Gyro_Calibration);
        GyroCalibrationActivity gyro = Robolectric.buildActivity(GyroCalibrationActivity.class, next()).setup().get();
        gyro.findViewById(R.id.btn_adjust).performClick();
        // Idling between the clicks lets the first step's posts run before the second step.
        shadowOf(Looper.getMainLooper()).idle();
        gyro.findViewById(R.id.btn_adjust).performClick();
        NodeProgressView nodes = gyro.findViewById(R.id.node_progress);
        waitFor(() -> nodes.getCurentNode() == 3);
        assertTrue(gimbal.received.contains("ff1500152a") && gimbal.received.contains("ff1600162c"));
        // A third click on the same button, with the guide on its last node, finishes the
        // activity.
        gyro.findViewById(R.id.btn_adjust).performClick();
        assertTrue(gyro.isFinishing());

        // Sensor calibration: one command, then the done toast.
        confirm(R.id.rl_sensing_Calibration);
        // acceleration_ps2 is the toast this flow shows when sensor calibration completes.
        waitFor(() -> activity.getString(R.string.acceleration_ps2).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gimbal.received.contains("ff18001830"));
    }

    private void confirm(int id) {
        // Idling first lets posts from earlier steps, such as a closing dialog, finish before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // The row opens an AlertDialog whose positive button confirms the calibration.
        activity.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Each call removes the intent from the queue, so two calls return two different started
        // activities.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        // Depth-first search: a TextView whose text equals the wanted string is returned, else
        // children are searched in order; null if none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets real threads (BLE send queue, HTTP) and the main looper's clock run until done. */
    static void waitFor(Callable<Boolean> done) {
        try {
            // Up to 1000 rounds of 5 ms real sleep plus 20 ms looper time: about 5 s of wall time
            // and 20 s of simulated time at most.
            for (int i = 0; i < 1000 && !done.call(); i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The condition is checked once more so one met on the final round still passes.
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            // Exceptions from the condition become assertion failures; an AssertionError from
            // assertTrue is an Error and passes through unwrapped.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPushSpeedPickedBeforeTheParametersArriveIsNotSent() {
        StringScrollPicker pan = activity.findViewById(R.id.picker_push_pan);
        // The pick happens before the parameters have arrived; the wait after it lets them land.
        fragment.onSelected(pan, 3);
        waitFor(() -> pan.getSelectedPosition() == 9);
        // No frame with command 0x31 went out, so the early pick never reached the gimbal.
        assertTrue(gimbal.received.stream().noneMatch(f -> f.startsWith("ff31")));
    }

    @Test
    public void accelerationScreenListensOnlyWhileShown() {
        confirm(R.id.rl_Acceleration_Calibration);
        ActivityController<AccelerationActivity> accel = Robolectric.buildActivity(AccelerationActivity.class, next()).setup();
        SensorManager sensors = (SensorManager) accel.get().getSystemService(android.content.Context.SENSOR_SERVICE);
        accel.pause();
        // hasListener checks the activity itself as the listener, so it must be registered while
        // resumed and unregistered on pause.
        assertFalse(shadowOf(sensors).hasListener(accel.get()));
        accel.resume();
        assertTrue(shadowOf(sensors).hasListener(accel.get()));
    }
}
