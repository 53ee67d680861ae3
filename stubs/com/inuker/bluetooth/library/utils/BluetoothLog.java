// BluetoothKit replacement (own code): log helper.
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    public static void v(String msg) {
        Log.v("BluetoothKit", msg);
    }
}
