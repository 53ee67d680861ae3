// BluetoothKit replacement (own code): one scanned device; natural order puts the strongest signal first.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult implements Comparable<SearchResult> {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        String name = device.getName();
        return name == null ? "" : name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public int compareTo(SearchResult other) {
        return other.rssi - rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && device.equals(((SearchResult) o).device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        return getName() + " " + getAddress() + " " + rssi;
    }
}
