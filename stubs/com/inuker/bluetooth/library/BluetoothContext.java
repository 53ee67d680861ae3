// BluetoothKit replacement (own code): holds the application context the BLE client works with.
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothContext {

    private static Context mContext;

    public static void set(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return mContext;
    }
}
