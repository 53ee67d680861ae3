// BluetoothKit replacement (own code): the BLE client, handing on to android.bluetooth (LE scan, GATT, bonds); callbacks on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new HashMap<>();
    private final Map<String, BleConnectStatusListener> mStatusListeners = new HashMap<>();
    private ScanCallback mScanCallback;
    private SearchResponse mSearchResponse;
    private Runnable mSearchStop;

    public BluetoothClient(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private BluetoothDevice device(String mac) {
        return adapter().getRemoteDevice(mac);
    }

    // ---------------------------------------------------------------- scan

    public void search(SearchRequest request, final SearchResponse response) {
        stopScanner();
        mSearchResponse = response;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchStarted();
            }
        });
        final BluetoothLeScanner scanner = adapter() == null ? null : adapter().getBluetoothLeScanner();
        if (scanner != null) {
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    final SearchResult found = new SearchResult(result.getDevice(), result.getRssi(),
                            result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSearchResponse == response) {
                                response.onDeviceFounded(found);
                            }
                        }
                    });
                }
            };
            scanner.startScan(mScanCallback);
        }
        mSearchStop = new Runnable() {
            @Override
            public void run() {
                stopScanner();
                mSearchResponse = null;
                response.onSearchStopped();
            }
        };
        mHandler.postDelayed(mSearchStop, request.getDuration());
    }

    public void stopSearch() {
        final SearchResponse response = mSearchResponse;
        stopScanner();
        mSearchResponse = null;
        if (response != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    response.onSearchCanceled();
                }
            });
        }
    }

    private void stopScanner() {
        if (mSearchStop != null) {
            mHandler.removeCallbacks(mSearchStop);
            mSearchStop = null;
        }
        if (mScanCallback != null) {
            BluetoothLeScanner scanner = adapter() == null ? null : adapter().getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
            mScanCallback = null;
        }
    }

    // ---------------------------------------------------------------- adapter and bonds

    public boolean isBluetoothOpened() {
        return adapter() != null && adapter().isEnabled();
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void registerBluetoothBondListener(final BluetoothBondListener listener) {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (device != null) {
                    listener.onBondStateChanged(device.getAddress(), state);
                }
            }
        }, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    public int getBondState(String mac) {
        return device(mac).getBondState();
    }

    public void removeBondBleDevice(String mac) {
        try {
            BluetoothDevice.class.getMethod("removeBond").invoke(device(mac));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- connection

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        mStatusListeners.put(mac, listener);
    }

    /** BluetoothProfile states: 0 disconnected, 1 connecting, 2 connected. */
    public int getConnectStatus(String mac) {
        Connection c = mConnections.get(mac);
        return c == null ? BluetoothProfile.STATE_DISCONNECTED : c.state;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Connection old = mConnections.get(mac);
        if (old != null && old.state == BluetoothProfile.STATE_CONNECTED) {
            postStatus(mac, 16);
            response.onResponse(0, old.profile());
            return;
        }
        if (old != null) {
            old.close();
        }
        Connection c = new Connection(mac, options, response);
        mConnections.put(mac, c);
        c.attempt();
    }

    public void disconnect(String mac) {
        Connection c = mConnections.get(mac);
        if (c != null && c.gatt != null) {
            c.gatt.disconnect();
        }
    }

    public void refreshCache(String mac) {
        Connection c = mConnections.get(mac);
        if (c != null && c.gatt != null) {
            try {
                BluetoothGatt.class.getMethod("refresh").invoke(c.gatt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        Connection c = mConnections.get(mac);
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(service, character);
        if (ch == null || !c.gatt.setCharacteristicNotification(ch, true)) {
            post(response, -1);
            return;
        }
        c.notifies.put(character, response);
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            post(response, 0);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        synchronized (c) {
            c.descriptorWrites.add(response);
            if (!c.gatt.writeDescriptor(descriptor)) {
                c.descriptorWrites.remove(response);
                post(response, -1);
            }
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        write(mac, service, character, value, response, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        write(mac, service, character, value, response, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * The write goes to the GATT at once. If another operation is still pending,
     * writeCharacteristic returns false and the response gets -1. BluetoothKit queues each
     * device's requests and starts the next one when the previous one finishes, and this stub's
     * reads and descriptor writes differ in the same way.
     */
    private void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response, int type) {
        Connection c = mac == null ? null : mConnections.get(mac);
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(service, character);
        if (ch == null) {
            post(response, -1);
            return;
        }
        synchronized (c) {
            ch.setWriteType(type);
            ch.setValue(value);
            c.writes.add(response);
            if (!c.gatt.writeCharacteristic(ch)) {
                c.writes.remove(response);
                post(response, -1);
            }
        }
    }

    public void read(String mac, UUID service, UUID character, final BleReadResponse response) {
        Connection c = mac == null ? null : mConnections.get(mac);
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(service, character);
        if (ch == null) {
            postRead(response, -1, null);
            return;
        }
        synchronized (c) {
            c.reads.add(response);
            if (!c.gatt.readCharacteristic(ch)) {
                c.reads.remove(response);
                postRead(response, -1, null);
            }
        }
    }

    private void post(final BleWriteResponse response, final int code) {
        if (response == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code);
            }
        });
    }

    private void post(final BleNotifyResponse response, final int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code);
            }
        });
    }

    private void postRead(final BleReadResponse response, final int code, final byte[] data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, data);
            }
        });
    }

    private void postStatus(final String mac, final int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BleConnectStatusListener listener = mStatusListeners.get(mac);
                if (listener != null) {
                    listener.onConnectStatusChanged(mac, status);
                }
            }
        });
    }

    /** One GATT link: connect with retries and a timeout, discover services, then carry writes, reads and notifications. */
    private class Connection extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        BleConnectResponse response;
        BluetoothGatt gatt;
        int state = BluetoothProfile.STATE_DISCONNECTED;
        int tries;
        final LinkedList<BleWriteResponse> writes = new LinkedList<>();
        final LinkedList<BleReadResponse> reads = new LinkedList<>();
        final LinkedList<BleNotifyResponse> descriptorWrites = new LinkedList<>();
        final Map<UUID, BleNotifyResponse> notifies = new HashMap<>();
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                close();
                retryOrFail();
            }
        };

        Connection(String mac, BleConnectOptions options, BleConnectResponse response) {
            this.mac = mac;
            this.options = options;
            this.response = response;
        }

        void attempt() {
            tries++;
            state = BluetoothProfile.STATE_CONNECTING;
            // The single connectTimeout covers both connecting and service discovery here, and a
            // failed discovery uses up a connect retry. BluetoothKit keeps separate
            // service-discovery retries and timeout in its connect options.
            mHandler.postDelayed(timeout, options.connectTimeout);
            gatt = device(mac).connectGatt(mContext, false, this);
        }

        void retryOrFail() {
            if (tries <= options.connectRetry) {
                attempt();
            } else {
                state = BluetoothProfile.STATE_DISCONNECTED;
                final BleConnectResponse r = response;
                response = null;
                if (r != null) {
                    r.onResponse(-1, null);
                }
            }
        }

        void close() {
            mHandler.removeCallbacks(timeout);
            if (gatt != null) {
                gatt.close();
            }
            state = BluetoothProfile.STATE_DISCONNECTED;
        }

        BleGattProfile profile() {
            return new BleGattProfile(gatt.getServices());
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            if (gatt == null || state != BluetoothProfile.STATE_CONNECTED) return null;
            BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED && state == BluetoothProfile.STATE_CONNECTING) {
                        if (!gatt.discoverServices()) {
                            mHandler.removeCallbacks(timeout);
                            gatt.disconnect();
                            close();
                            retryOrFail();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        boolean wasConnected = state == BluetoothProfile.STATE_CONNECTED;
                        close();
                        synchronized (Connection.this) {
                            writes.clear();
                            reads.clear();
                        }
                        if (wasConnected) {
                            postStatus(mac, 32);
                        } else if (response != null) {
                            retryOrFail();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != BluetoothProfile.STATE_CONNECTING) return;
                    mHandler.removeCallbacks(timeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        gatt.disconnect();
                        close();
                        retryOrFail();
                        return;
                    }
                    state = BluetoothProfile.STATE_CONNECTED;
                    BleConnectResponse r = response;
                    response = null;
                    postStatus(mac, 16);
                    if (r != null) {
                        r.onResponse(0, profile());
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            BleWriteResponse r;
            synchronized (this) {
                r = writes.poll();
            }
            post(r, status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            BleReadResponse r;
            synchronized (this) {
                r = reads.poll();
            }
            if (r != null) {
                byte[] value = characteristic.getValue();
                postRead(r, status == BluetoothGatt.GATT_SUCCESS ? 0 : -1, value == null ? null : value.clone());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyResponse r;
            synchronized (this) {
                r = descriptorWrites.poll();
            }
            if (r != null) {
                post(r, status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            final BleNotifyResponse r = notifies.get(characteristic.getUuid());
            final byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            if (r != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        r.onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), value);
                    }
                });
            }
        }
    }
}
