/*
 * Robolectric tests of small helpers: SPUtils preference files chosen by name, LKMath orientation
 * and CRC-16, ToastUtils posting from a worker thread, and FileUtls reading a video's length.
 */
package com.jalvera.siruiswift.utils;

import android.os.Looper;

import com.jalvera.siruiswift.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.HostApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ShellUtilsTest {

    @Test
    public void spNameEmptyIsTheDefaultFileAndModelsHaveTheirOwn() {
        // An empty name selects the default file and a model name selects its own. FristTime
        // false, written to the default file, is unseen under the model. shortcuts 3, written
        // under the model, is unseen in the default file.
        SPUtils.setSpName("");
        SPUtils.put("FristTime", false);
        SPUtils.setSpName("JalveRa Swift M1");
        assertEquals(true, SPUtils.get("FristTime", true));
        SPUtils.put("shortcuts", 3);
        SPUtils.setSpName("");
        assertEquals(false, SPUtils.get("FristTime", true));
        assertEquals(0, (int) SPUtils.get("shortcuts", 0));
        SPUtils.setSpName("JalveRa Swift M1");
        assertEquals(3, (int) SPUtils.get("shortcuts", 0));
        assertEquals("auto", SPUtils.get(SPUtils.SPKEY.FLASH_POSITION, "auto"));
    }

    @Test
    public void orientationFromGravity() {
        // Gravity along +x gives 2, +y gives 4, -x gives 6 and -y gives 0; the diagonal 6.9, 6.9
        // must give an odd code.
        assertEquals(2, LKMath.getOrientation(LKMath.getAngle(9.8f, 0.5f)));
        assertEquals(4, LKMath.getOrientation(LKMath.getAngle(0.3f, 9.8f)));
        assertEquals(6, LKMath.getOrientation(LKMath.getAngle(-9.8f, 0f)));
        assertEquals(0, LKMath.getOrientation(LKMath.getAngle(0f, -9.8f)));
        assertEquals(1, LKMath.getOrientation(LKMath.getAngle(6.9f, 6.9f)) % 2);
    }

    @Test
    public void crc16OfHexBytes() {
        // CRC-16/MODBUS check value of "123456789".
        assertEquals(0x4B37, LKMath.crc16TabString("313233343536373839"));
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtils.showShortToast(R.string.txt_privacy_policy));
        worker.start();
        worker.join();
        // The toast is posted to the main looper, so it appears only after the looper is idled.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Privacy Policy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoTimeReadsTheDurationAndReleasesThePlayer() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The provider reports 125000 ms, which is 125 s or 2 min 5 s, shown as 02:05. State END
        // on the created player shows it was released.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        assertEquals("02:05", FileUtls.getVideoTime("/sdcard/DCIM/a.mp4"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
