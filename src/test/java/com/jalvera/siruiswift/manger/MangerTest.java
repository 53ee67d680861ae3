package com.jalvera.siruiswift.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import host.CameraStandIn;
import host.GimbalStandIn;
import host.HostApplication;
import host.Phone;

/** The managers' own jobs: BleManger's resend during a firmware update, LKSensorManger turning the camera screen's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MangerTest {

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        GimbalStandIn.install();
    }

    @After
    public void tearDown() {
        BleManger.getBleManger().disconnectBle();
        idle(200);
    }

    private static void idle(int ms) {
        // Advances the main looper's clock by ms and runs each task that falls due in that span,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) {
        try {
            // Polls up to 1000 rounds. Each round sleeps 10 ms for work on other threads and
            // advances the looper 20 ms, so about 10 s of real time and 20 s of looper time in
            // all. An exception from the condition turns into an AssertionError.
            for (int i = 0; i < 1000 && !done.call(); i++) {
                Thread.sleep(10);
                idle(20);
            }
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void unansweredFirmwareWriteIsResentFourTimesThenTheLinkDropsAndLaterResendsStartAfresh() {
        BleManger ble = BleManger.getBleManger();
        ble.connectDevice(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalStandIn.MAC), -58, null));
        waitFor(ble::isBleConnect_State);
        ble.sendNorBledata(GimbalStandIn.frame(0x34));
        idle(200);
        GimbalStandIn gimbal = GimbalStandIn.current();
        ReflectionHelpers.setField(gimbal, "notifying", false);
        byte[] frame = GimbalStandIn.frame(0x38);
        String hex = GimbalStandIn.hex(frame);
        ble.sendNorBledata(frame);
        waitFor(() -> !ble.isBleConnect_State());
        // Extra looper time after the drop lets any further resend timer fire, so a sixth copy
        // would be counted.
        idle(5000);
        // Five copies are the write and its four resends.
        assertEquals(5, Collections.frequency(gimbal.received, hex));

        // Connected again (still in update mode): one unanswered write is resent, not taken as the fifth failure.
        gimbal.received.clear();
        ble.connectDevice(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalStandIn.MAC), -58, null));
        waitFor(ble::isBleConnect_State);
        idle(200);
        ReflectionHelpers.setField(gimbal, "notifying", false);
        ble.sendNorBledata(frame);
        // 2100 ms leaves room for one resend, and the link must still be up afterwards.
        idle(2100);
        assertTrue(ble.isBleConnect_State());
        assertEquals(2, Collections.frequency(gimbal.received, hex));
    }

    @Test
    @Config(shadows = CameraStandIn.class, instrumentedPackages = "com.jalvera.siruiswift.activity.SRCameraHomeActivity")
    public void turningThePhoneTurnsOnlyTheOpenCameraScreensButtons() {
        ActivityController<SRCameraHomeActivity> closed = Robolectric.buildActivity(SRCameraHomeActivity.class).setup();
        // The destroyed screen's back button is kept, to check below that the sensor leaves it
        // unturned.
        View oldBack = closed.get().findViewById(R.id.btn_back);
        closed.pause().stop().destroy();
        ActivityController<SRCameraHomeActivity> open = Robolectric.buildActivity(SRCameraHomeActivity.class).setup();
        float oldRotation = oldBack.getRotation();
        LKSensorManger sensor = LKSensorManger.getInstance(open.get());
        sensor.registerSensor();
        SensorManager sensors = (SensorManager) open.get().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Gravity along x, then along y, each given 600 ms of looper time to settle; after the y
        // tilt the open screen's back button is expected at -90 degrees.
        for (float[] tilt : new float[][]{{9.81f, 0, 0}, {0, 9.81f, 0}}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilt).build());
            idle(600);
        }
        sensor.unRegisterSensor();
        assertEquals(-90, open.get().findViewById(R.id.btn_back).getRotation(), 0.01);
        assertEquals(oldRotation, oldBack.getRotation(), 0.01);
        open.pause().stop().destroy();
    }
}
