/*
 * Feeds the older device page scan results through event 8 on the event bus and inspects the popup
 * the fragment builds, reading its ViewPager and device ListView out of the mPopupWindow field.
 * Each found call sends a map of groups keyed by device name and idles 100 ms so the subscriber
 * runs. The tests cover a pause and resume before results arrive, a smaller result set while a
 * later page is shown, and a tap after the results are shown again.
 */
package com.jalvera.siruiswift.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.BleDeviceDes;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import host.GimbalStandIn;
import host.HostApplication;
import host.Phone;

/** The older device page: scan results (event 8) shown as a popup with a page per model and its devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DeviceFramentTest {
    private ActivityController<AppCompatActivity> controller;
    private DeviceFrament fragment;
    private SearchResult m1, p1;

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        // m1 is GimbalStandIn's default device at -58 and p1 an extra device at -40, so found(m1,
        // p1) yields two groups.
        m1 = new SearchResult(GimbalStandIn.get().device(), -58, null);
        p1 = new SearchResult(GimbalStandIn.add("JalveRa Swift P1", "C0:FF:EE:00:00:03", -40).device(), -40, null);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new DeviceFrament();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        // Destroying the activity ends the page's life, and disconnecting clears any connection
        // the tap test made on the shared BleManger.
        controller.pause().stop().destroy();
        BleManger.getBleManger().disconnectBle();
    }


    @Test
    public void scanResultsStillArriveAfterThePageIsResumed() {
        // A pause and resume before any results checks that the fragment still takes event 8
        // afterwards.
        controller.pause().resume();
        found(m1, p1);
        assertTrue(popup() != null && popup().isShowing());
    }

    @Test
    public void fewerGroupsWhileALaterPageIsShownListTheGroupLeft() {
        found(m1, p1);
        // first is the device shown on page 0; the reference comparison below checks that page 1
        // shows a different SearchResult.
        SearchResult first = listed().get(0);
        pager().setCurrentItem(1, false);
        // The page change runs through the main looper, so idle applies it and the list refresh it
        // causes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed().get(0) != first);
        // Only one group now exists while page 1 is showing; the list must fall back to that group
        // rather than keep the gone page.
        found(first);
        assertEquals(Arrays.asList(first), listed());
    }

    @Test
    public void afterTheResultsAreShownAgainATapConnectsTheDeviceListed() {
        found(m1, p1);
        pager().setCurrentItem(1, false);
        found(m1, p1);
        SearchResult shown = listed().get(0);
        // A null view is enough here because the click is identified by position 0.
        list().performItemClick(null, 0, 0);
        // BLE_DeviceName is a static on BleManger set by the connect, so it names the device the
        // tap picked.
        assertEquals(shown.getName(), BleManger.BLE_DeviceName);
    }

    /** A scan event with one group per given device, keyed by its name. */
    private void found(SearchResult... devices) {
        HashMap<String, List<SearchResult>> groups = new HashMap<>();
        // Each group is a mutable one-item list; a HashMap keeps no insertion order, so which
        // group lands on page 0 is not fixed by argument order.
        for (SearchResult d : devices) groups.put(d.getName(), new ArrayList<>(Arrays.asList(d)));
        EventBusManger.sendEventBusMessage(8, groups);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private PopupWindow popup() {
        return ReflectionHelpers.getField(fragment, "mPopupWindow");
    }

    private ListView list() {
        return popup().getContentView().findViewById(R.id.lv_devicedes);
    }

    private ViewPager pager() {
        return popup().getContentView().findViewById(R.id.vp_gif);
    }

    private List<SearchResult> listed() {
        // getSearchResults returns the adapter's current list, so reference checks show which
        // group it is bound to.
        return ((BleDeviceDes) list().getAdapter()).getSearchResults();
    }
}
