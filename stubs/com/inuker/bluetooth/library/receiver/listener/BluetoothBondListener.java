// BluetoothKit replacement (own code): bond state changes (BluetoothDevice.BOND_*).
package com.inuker.bluetooth.library.receiver.listener;

public abstract class BluetoothBondListener {
    public abstract void onBondStateChanged(String mac, int bondState);
}
