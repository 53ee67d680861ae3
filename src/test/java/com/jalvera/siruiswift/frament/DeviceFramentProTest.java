/*
 * Drives the Device tab's fragment under Robolectric against GimbalStandIn devices. Each test taps
 * the enter button, advances the main looper's clock so the scan runs, then reads the dialog the
 * fragment keeps in its mAlertDialog field. setUp clears the BleManger singleton so no connection
 * or scan carries over, then hosts a new fragment in a plain activity. Time moves only when idle
 * is called, so each test sets how far the scan, connect or countdown gets. The frame test also
 * subscribes to the event bus to catch frames the gimbal sends back.
 */
package com.jalvera.siruiswift.frament;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;
import com.jalvera.siruiswift.m2.BleDeviceDes2;
import com.jalvera.siruiswift.m2.SignalView;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.GimbalStandIn;
import host.HostApplication;
import host.Phone;

/** The Device tab against the gimbal stand-in: scan, list, connect, enter; the protocol frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DeviceFramentProTest {
    private AppCompatActivity activity;
    private DeviceFramentPro fragment;
    private final List<String> notifications = new ArrayList<>();

    @Before
    public void setUp() {
        // Nulling the static instance makes the next getBleManger call build a fresh manager, so
        // connection state from an earlier test cannot leak in.
        ReflectionHelpers.setStaticField(BleManger.class, "mBleManger", null);
        Phone.setUp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new DeviceFramentPro();
        // commitNow attaches the fragment synchronously, so its view exists before the first
        // findViewById.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        // Only the frame test registers this class, and this undoes that registration before the
        // next test.
        EventBusManger.unRegisterEventBus(this);
    }

    @Subscribe
    public void onBleEvent(byte[] frame) {
        notifications.add(GimbalStandIn.hex(frame));
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every delayed post that falls
        // due, such as the scan's end at 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the Device tab's enter button (the M1 page) and lets the 10 s scan run out. */
    private Dialog scan() {
        return scan(10500);
    }

    /**
     * Returns whatever dialog the field holds after ms of simulated time; with 10500 the 10 s scan
     * has finished and posted its results.
     */
    private Dialog scan(long ms) {
        fragment.getView().findViewById(R.id.btn_enterCamera).performClick();
        idle(ms);
        return ReflectionHelpers.getField(fragment, "mAlertDialog");
    }

    @Test
    public void scanListsTheModelsGimbalsStrongestFirstWithTheirSignal() {
        // Three devices answer the scan: the default GimbalStandIn one plus these two. Only two
        // rows are expected, so the P1 is not listed; the default "JalveRa Swift M1" comes first,
        // then the Plus at -81.
        GimbalStandIn.add("Swift M1 Plus", "C0:FF:EE:00:00:02", -81);
        GimbalStandIn.add("JalveRa Swift P1", "C0:FF:EE:00:00:03", -40);
        Dialog dialog = scan();

        ListView list = dialog.findViewById(R.id.lv_bleDevices);
        assertEquals(View.VISIBLE, list.getVisibility());
        BleDeviceDes2 adapter = (BleDeviceDes2) list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("JalveRa Swift M1", adapter.getItem(0).getName());
        assertEquals("Swift M1 Plus", adapter.getItem(1).getName());
        // The first row reads 7 bars and the Plus at -81 reads 5. getView with a null convertView
        // inflates a fresh row, so the value comes from binding, not from the list's on-screen
        // children.
        assertEquals(7, ((SignalView) adapter.getView(0, null, list).findViewById(R.id.signalview)).getSignalValue());
        assertEquals(5, ((SignalView) adapter.getView(1, null, list).findViewById(R.id.signalview)).getSignalValue());
    }

    @Test
    public void pickingTheGimbalConnectsAndEnterOpensTheCameraScreen() {
        // The home screen's scan (Bluetooth switched on) runs 1 s before the dialog's own scan.
        BleManger.getBleManger().startScan();
        idle(1000);
        // 1000 ms plus 9500 ms adds up to the same 10.5 s as scan(), counted from the earlier
        // scan's start.
        Dialog dialog = scan(9500);
        ListView list = dialog.findViewById(R.id.lv_bleDevices);
        // Row 0 is the first listed gimbal; the view passed is the list's first laid-out child.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(1000);
        // After one more second the connect has completed and the dialog has switched to its
        // connected panel.
        assertTrue(BleManger.getBleManger().isBleConnect_State());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_connectdes).getVisibility());
        // The dialog scan's result post went with the stopped scan: the list stays hidden.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlconnectBle).getVisibility());

        dialog.findViewById(R.id.btn_enterCamera).performClick();
        // getNextStartedActivity pops the intent the enter button started; Robolectric records it
        // without launching anything.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SRCameraHomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noGimbalInReachShowsTheFailPanel() {
        // With the default gimbal out of reach the scan finds nothing, so the fail panel replaces
        // the list.
        GimbalStandIn.get().setInReach(false);
        Dialog dialog = scan();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlconnectBle_fail).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lv_bleDevices).getVisibility());
    }

    @Test
    public void aConnectThatNeverComesUpEndsOnTheFailPanel() {
        Dialog dialog = scan();
        // The gimbal drops out only after it was listed, so the row exists but the connect it
        // starts cannot succeed.
        GimbalStandIn.get().setInReach(false);
        ListView list = dialog.findViewById(R.id.lv_bleDevices);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // 45 s of simulated time lets the connect attempt run out and the dialog switch panels.
        idle(45000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlconnectBle_fail).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rlconnectBle).getVisibility());
    }

    @Test
    public void framesCarryTheChecksumAndTheGimbalAnswersAQuery() {
        // The second argument is the full frame length, two more than the input. The two added
        // bytes match a sum of the bytes after FF and a sum of the running sums:
        // 0x1B+0x01+0x01=0x1D, and 0x1B+0x1C+0x1D=0x54.
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x1B, 0x01, 0x01, 0x1D, 0x54},
                BleManger.getBledata(new byte[]{(byte) 0xFF, 0x1B, 0x01, 0x01}, 6));
        // Same rule on a three-byte input: 0x14+0x00=0x14, and the running sums 0x14 and 0x14 give
        // 0x28.
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x14, 0x00, 0x14, 0x28},
                BleManger.getBledata(new byte[]{(byte) 0xFF, 0x14, 0x00}, 5));

        BleManger ble = BleManger.getBleManger();
        ble.connectDevice(new SearchResult(GimbalStandIn.get().device(), -58, null));
        idle(1000);
        // Registering only after the connect settles keeps frames from the connect out of the
        // notifications list.
        EventBusManger.registerEventBus(this);
        // The gimbal's charging flag is set before the query so its answer reflects it.
        GimbalStandIn.get().charging = true;
        ble.requestChargingEquipment();
        idle(100);
        // The query and the reply follow the same checksum rule, e.g. the reply 2D 01 01 gives
        // 0x2F and 0x2D+0x2E+0x2F=0x8A.
        assertTrue(GimbalStandIn.received().contains("ff2d002d5a"));
        assertTrue(notifications.contains("ff2d01012f8a"));
    }

    @Test
    public void autoConnectCountsDownAgainWhenTurnedOnOnceMore() {
        // A standalone adapter on the activity; no scan or dialog is involved.
        BleDeviceDes2 adapter = new BleDeviceDes2(activity);
        for (int run = 0; run < 2; run++) {
            // Clearing toasts each run means the second run can only pass on a fresh toast, which
            // shows the countdown restarted.
            ShadowToast.reset();
            adapter.setIsAutoConnectModeOpen(true);
            // 5.5 s lets the auto-connect countdown end and show the connect-failed toast.
            idle(5500);
            assertEquals(activity.getString(R.string.BlueConnectFail), ShadowToast.getTextOfLatestToast());
        }
    }
}
