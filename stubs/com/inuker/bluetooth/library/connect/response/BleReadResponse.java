// BluetoothKit replacement (own code): read result, code 0 success, -1 failure.
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
