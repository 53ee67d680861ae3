/*
 * Hands out one shared BluetoothClient. A new client is built when none exists yet or when the
 * library's current context differs from the one the cached client holds.
 */
package com.jalvera.siruiswift.manger;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.BluetoothContext;

//蓝牙客户端,每个应用Context只有一个
public class ClientManager {

    private static BluetoothClient mClient;

    public static BluetoothClient getClient() {
        // The class lock makes concurrent first callers share a single instance.
        synchronized (ClientManager.class) {
            if (mClient == null || mClient.getContext() != BluetoothContext.get()) {
                mClient = new BluetoothClient(BluetoothContext.get());
            }
            return mClient;
        }
    }
}
