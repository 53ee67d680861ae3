/*
 * Runs both firmware updates on the camera screen. An event bus message makes the screen show its
 * update popup, the commit button starts the download from UpdateServer, and the image goes to a
 * connected GimbalStandIn. connect leaves a single reachable gimbal with the given name and MAC,
 * then opens the camera screen, so the name decides which update path the screen takes. The tests
 * compare what the gimbal collected with the files under stubs/host/update/firmware. The
 * CameraStandIn shadow and the instrumented package let the camera screen run under Robolectric.
 */
package com.jalvera.siruiswift.frament;

import static com.jalvera.siruiswift.frament.DeviceSettingFramentTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.PopupWindow;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.LKMath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.CameraStandIn;
import host.GimbalStandIn;
import host.HostApplication;
import host.Phone;
import host.UpdateServer;

/** Both firmware updates on the camera screen, from the update-server stand-in's images to the gimbal stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = CameraStandIn.class,
        instrumentedPackages = "com.jalvera.siruiswift.activity.SRCameraHomeActivity")
public class FirmwareUpdateTest {
    private ActivityController<SRCameraHomeActivity> camera;

    private GimbalStandIn connect(String name, String mac) {
        Phone.setUp(RuntimeEnvironment.getApplication());
        GimbalStandIn.install();
        // Putting the default gimbal out of reach leaves only the added device to answer.
        GimbalStandIn.get().setInReach(false);
        GimbalStandIn.add(name, mac, -50);
        BleManger ble = BleManger.getBleManger();
        ble.connectDevice(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), -50, null));
        waitFor(ble::isBleConnect_State);
        // The camera screen is opened only after the link is up, so it starts with a connected
        // gimbal.
        camera = Robolectric.buildActivity(SRCameraHomeActivity.class).setup();
        // Returns the instance handling this connection, not the default one.
        return GimbalStandIn.current();
    }

    private void commit(int flag) {
        // The flag chooses the update, 27 for the gimbal firmware and 31 for the BLE module in the
        // tests below; the string is the message text.
        EventBusManger.sendEventBusMessage(flag, "new firmware");
        // The popup appears asynchronously, so the loop waits for the application's latest popup
        // window.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
    }

    @After
    public void tearDown() {
        // camera is set only by connect, which each test calls first.
        camera.pause().stop().destroy();
        BleManger.getBleManger().disconnectBle();
        UpdateServer.stop();
    }

    @Test
    public void gimbalFirmwareIsSentInChunksAndConfirmed() throws Exception {
        GimbalStandIn gimbal = connect("JalveRa Swift M1", "C0:FF:EE:00:00:02");
        commit(27);
        // Waits for both the whole image at the gimbal and the dialog that follows it.
        waitFor(() -> gimbal.firmwareImage != null && ShadowDialog.getLatestDialog() != null);
        byte[] image = Files.readAllBytes(Paths.get("stubs/host/update/firmware/2.bin"));
        assertArrayEquals(image, gimbal.firmwareImage);
        // The CRC the gimbal received must match LKMath.crc16TabString over the hex text of the
        // same file.
        assertEquals(LKMath.crc16TabString(GimbalStandIn.hex(image)), gimbal.firmwareCrc);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bleModuleImageGoesOutAsOtaPacketsWithReadBacks() throws Exception {
        GimbalStandIn gimbal = connect("Swift M1 Plus", "C0:FF:EE:00:00:03");
        commit(31);
        String done = RuntimeEnvironment.getApplication().getString(R.string.Toast_bleupdatasuccessful);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Each OTA packet carries 16 image bytes starting at offset 2; the other bytes of a packet
        // are not compared.
        for (byte[] packet : gimbal.otaPackets()) sent.write(packet, 2, 16);
        byte[] image = Files.readAllBytes(Paths.get("stubs/host/update/firmware/5.bin"));
        // The joined bytes are cut to the image length since the last packet may carry more bytes
        // than remain.
        assertArrayEquals(image, java.util.Arrays.copyOf(sent.toByteArray(), image.length));
        assertTrue(gimbal.otaStarted && gimbal.otaEnded);
        // The gimbal's count of bad packets must stay 0 across the whole transfer.
        assertEquals(0, gimbal.otaBadPackets);
    }
}
