/*
 * Robolectric tests of the device-list and photo-list adapters. Each adapter is bound in a
 * RecyclerView that is the content of a bare Activity, so rows really lay out and bind. setUp
 * nulls the DataChangeNotification singleton by reflection, so observers registered in one test
 * are not counted in the next. The last test counts the delete observers that remain after
 * repeated refreshes.
 */
package com.jalvera.siruiswift.adapater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.FilePathModel;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.HostApplication;
import host.Phone;

/** The adapters of the device lists and the photo list, in lists laid out on a screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AdapatersTest {
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        // Clears the static mInstance field so that the observer map read later holds only the
        // observers from this test's adapters.
        ReflectionHelpers.setStaticField(DataChangeNotification.class, "mInstance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        // Without a layout manager the RecyclerView lays out no children, and getChildCount would
        // stay 0.
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Gives one model per date, with path "/sdcard/<date>.jpg". LinkedHashMap keeps the dates in
     * argument order.
     */
    private static LinkedHashMap<String, List<FilePathModel>> photos(String... dates) {
        LinkedHashMap<String, List<FilePathModel>> map = new LinkedHashMap<>();
        for (String date : dates) {
            ArrayList<FilePathModel> models = new ArrayList<>();
            FilePathModel model = new FilePathModel();
            model.setPath("/sdcard/" + date + ".jpg");
            models.add(model);
            map.put(date, models);
        }
        return map;
    }

    @Test
    public void autoConnectWithAnEmptyResultListReportsConnectFailure() {
        BleDeviceDes adapter = new BleDeviceDes(activity, new ArrayList<SearchResult>());
        // The adapter is never attached to a list. With auto-connect on and no results, 5500 ms of
        // looper time must end in the connect-failure toast.
        adapter.setIsAutoConnectModeOpen(true);
        idle(5500);
        assertEquals(activity.getString(R.string.BlueConnectFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foundDevicesShowOneRowPerModel() {
        HashMap<String, List<SearchResult>> found = new HashMap<>();
        // HashMap order is unspecified, so only the row count is checked: one row per key, 2 here.
        found.put("JalveRa Swift M1", new ArrayList<SearchResult>());
        found.put("JalveRa Swift P1", new ArrayList<SearchResult>());
        list.setAdapter(new Bleadapater(activity, found));
        idle(100);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void aDeletedDateLeavesThePhotoList() {
        PhotoAdapater adapter = new PhotoAdapater(activity, photos("2026-12-16", "2026-12-17"));
        list.setAdapter(adapter);
        idle(100);
        // The list shrinks from two dates to one, and after notifyDataSetChanged only one row is
        // laid out.
        adapter.setListHashMap(photos("2026-12-17"));
        adapter.notifyDataSetChanged();
        idle(100);
        assertEquals(1, list.getChildCount());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void refreshingThePhotoListKeepsOneDeleteObserverPerShownDate() {
        String[] dates = {"2026-12-10", "2026-12-11", "2026-12-12", "2026-12-13", "2026-12-14", "2026-12-15",
                "2026-12-16", "2026-12-17"};
        // The map is read once and checked after each adapter. Three refreshes must leave exactly
        // one KEY_PHOTO_DELETE_END observer per shown row, not one per bind.
        Map<MessageKey, List<?>> observers = ReflectionHelpers.getField(DataChangeNotification.getInstance(), "mObservers");
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{
                new PhotoAdapater(activity, photos(dates)), new GalleryAdapater(activity, photos(dates))}) {
            list.setAdapter(adapter);
            for (int i = 0; i < 3; i++) {
                adapter.notifyDataSetChanged();
                idle(100);
            }
            assertEquals(list.getChildCount(), observers.get(MessageKey.KEY_PHOTO_DELETE_END).size());
        }
    }
}
