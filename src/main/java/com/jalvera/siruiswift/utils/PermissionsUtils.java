/*
 * Helpers for the permission and location checks made before Bluetooth work. One requests only the
 * permissions that are still missing, one reports whether location services are on, and one opens
 * this app's page in system settings.
 */
package com.jalvera.siruiswift.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionsUtils {

    /**
     * Asks for the permissions of perms that are not granted yet; nothing when all are.
     */
    public static void requstPermissions(Activity activity, String[] perms, int requestCode) {
        ArrayList<String> missing = new ArrayList<>();
        for (String perm : perms) {
            // Each permission is checked on its own so that the dialog lists only the denied ones.
            // The answer arrives later in the activity's onRequestPermissionsResult under this
            // requestCode.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * True when location services are on; BLE scanning needs them.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service is reported as disabled.
        if (lm == null) return false;
        // From API 28 there is a single location switch to read. On earlier versions location
        // counts as on when either the GPS provider or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void getAppDetailSettingIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
