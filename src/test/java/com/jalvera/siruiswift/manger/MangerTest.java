package com.jalvera.siruiswift.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import host.GimbalStandIn;
import host.HostApplication;
import host.Phone;

/** The managers' own jobs: BleManger's resend during a firmware update. */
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) {
        try {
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
        idle(5000);
        assertEquals(5, Collections.frequency(gimbal.received, hex));

        // Connected again (still in update mode): one unanswered write is resent, not taken as the fifth failure.
        gimbal.received.clear();
        ble.connectDevice(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GimbalStandIn.MAC), -58, null));
        waitFor(ble::isBleConnect_State);
        idle(200);
        ReflectionHelpers.setField(gimbal, "notifying", false);
        ble.sendNorBledata(frame);
        idle(2100);
        assertTrue(ble.isBleConnect_State());
        assertEquals(2, Collections.frequency(gimbal.received, hex));
    }
}
