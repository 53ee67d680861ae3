// Gimbal stand-in (a device): plays the BLE gimbal under Robolectric's Bluetooth shadows and answers the protocol table of README.md.
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jalvera.siruiswift.utils.LKMath;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class GimbalStandIn {

    public static final UUID DATA_SERVICE = UUID.fromString("6a4e1000-5c2b-4d7e-9f30-8a1b2c3d4e50");
    public static final UUID WRITE_CHAR = UUID.fromString("6a4e1001-5c2b-4d7e-9f30-8a1b2c3d4e50");
    public static final UUID NOTIFY_CHAR = UUID.fromString("6a4e1002-5c2b-4d7e-9f30-8a1b2c3d4e50");
    public static final UUID OTA_SERVICE = UUID.fromString("6a4e2000-5c2b-4d7e-9f30-8a1b2c3d4e50");
    public static final UUID OTA_CHAR = UUID.fromString("6a4e2001-5c2b-4d7e-9f30-8a1b2c3d4e50");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final String MAC = "C0:FF:EE:00:00:01";

    /** Handle key codes (cmd 0x40). */
    public static final int KEY_SHUTTER = 1, KEY_SHUTTER_LONG = 2, KEY_SHORTCUT = 3,
            KEY_RIGHT_DOWN = 4, KEY_RIGHT_UP = 5, KEY_LEFT_DOWN = 6, KEY_LEFT_UP = 7;

    private static final List<GimbalStandIn> gimbals = new ArrayList<>();
    private static Handler handler;

    // ------------------------------------------------------------ static helpers for runner and tests

    /** Puts one gimbal, "JalveRa Swift M1", in reach of the phone. */
    public static void install() {
        for (GimbalStandIn g : gimbals) g.stopAll();
        gimbals.clear();
        handler = new Handler(Looper.getMainLooper());
        add("JalveRa Swift M1", MAC, -58);
    }

    /** Another gimbal in reach (models needing a pairing are paired with the phone already). */
    public static GimbalStandIn add(String name, String mac, int rssi) {
        GimbalStandIn g = new GimbalStandIn(name, mac, rssi);
        gimbals.add(g);
        g.setInReach(true);
        return g;
    }

    /** The first gimbal (the one {@link #install()} made). */
    public static GimbalStandIn get() {
        return gimbals.get(0);
    }

    /** The gimbal the phone is connected to, else the first. */
    public static GimbalStandIn current() {
        for (GimbalStandIn g : gimbals) if (g.isConnected()) return g;
        return gimbals.get(0);
    }

    public static void pressKey(int code) {
        current().notifyFrame(frame(0x40, code));
    }

    public static void send(byte[] frame) {
        current().notifyFrame(frame);
    }

    /** Frames the app wrote to the command characteristic, as lowercase hex. */
    public static List<String> received() {
        return current().received;
    }

    /** Builds {@code FF cmd len payload ck0 ck1}. */
    public static byte[] frame(int cmd, int... payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xFF;
        f[1] = (byte) cmd;
        f[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) f[3 + i] = (byte) payload[i];
        int ck0 = 0, ck1 = 0;
        for (int i = 1; i < payload.length + 3; i++) {
            ck0 = (ck0 + (f[i] & 0xFF)) & 0xFF;
            ck1 = (ck1 + ck0) & 0xFF;
        }
        f[f.length - 2] = (byte) ck0;
        f[f.length - 1] = (byte) ck1;
        return f;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xFF));
        return sb.toString();
    }

    // ------------------------------------------------------------ one gimbal

    public final String name;
    public final String mac;
    public int rssi;
    private final BluetoothDevice device;
    private ScanResult scanResult;
    private boolean inReach;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar, otaChar;
    private boolean notifying;

    public final List<String> received = new ArrayList<>();
    public final List<byte[]> otaWrites = new ArrayList<>();
    public int otaBadPackets;
    public boolean otaStarted, otaEnded;
    public int firmwareVersion = 12, hardwareVersion = 3;
    public String bleVersion = "105";
    public boolean charging, motorsOn = true, tracking, panoRunning, timelapseMode, calibratingAccel, calibratingGyro;
    public final boolean[] reversed = new boolean[2];
    public int dialMode, lastTargetX = 5000, lastTargetY = 5000;
    public String shortcutName = "";
    public final List<int[]> keyPoints = new ArrayList<>();
    /** Where the pan axis points, in degrees from where the panorama started (the camera stand-in films that way). */
    public static float panAngle;
    /** The parameter block: packets 0x31 (14 bytes), 0x32 (14) and 0x33 (9). */
    public final byte[] parameters = {10, (byte) 170, 10, (byte) 170, 0, (byte) 180, 90, 90, 90, 20, 20, 20, 80, 80,
            80, 40, 40, 40, 10, 10, 10, 5, 5, 5, 50, 50, 50, 30,
            30, 30, 1, 0, 0, 0, 0, 0, 0};
    private final byte[] saving = new byte[37];
    private int paramFrameSent;
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private byte[] firstHalf;
    private boolean updating;
    public byte[] firmwareImage;
    public int firmwareCrc = -1;
    private final List<Runnable> pending = new ArrayList<>();
    private final List<Runnable> driving = new ArrayList<>();
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            notifyFrame(frame(0x3B));
            handler.postDelayed(this, 2000);
        }
    };

    private GimbalStandIn(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        if (!name.startsWith("JalveRa Swift M1") && !name.startsWith("JalveRa Swift P1")) {
            // Plus models and the M2 pair first: this one was paired in the phone's settings before.
            shadow.setBondState(BluetoothDevice.BOND_BONDED);
            Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
            bonded.add(device);
            shadowOf(adapter).setBondedDevices(bonded);
        }
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt g) {
                accept(g);
            }
        });
    }

    /** In reach: advertises to scans and accepts connections; out of reach: neither. */
    @SuppressWarnings("unchecked")
    public void setInReach(boolean inReach) {
        this.inReach = inReach;
        Collection<ScanResult> results = (Collection<ScanResult>) ReflectionHelpers.getField(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()), "scanResults");
        if (scanResult != null) results.remove(scanResult);
        scanResult = null;
        if (inReach) {
            // The result carries no scan record, so a scanning app finds no advertised name or
            // service UUIDs in it, only what the device object reports. The rssi is read only
            // here, so a later change to the field shows up at the next setInReach.
            scanResult = new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos());
            results.add(scanResult);
        }
    }

    public BluetoothDevice device() {
        return device;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The gimbal is switched off or leaves reach while connected. */
    public void dropLink() {
        if (isConnected()) shadowOf(gatt).notifyDisconnection(mac);
    }

    private void accept(BluetoothGatt g) {
        // Out of reach, the connection attempt gets no answer at all and no connection-state
        // callback follows. Android's GATT client reports a failed connection once its own timeout
        // passes.
        if (!inReach) return;
        final ShadowBluetoothGatt sg = shadowOf(g);
        BluetoothGattService data = new BluetoothGattService(DATA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_CHAR,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(NOTIFY_CHAR,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        data.addCharacteristic(write);
        data.addCharacteristic(read);
        BluetoothGattService ota = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic otaC = new BluetoothGattCharacteristic(OTA_CHAR,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        otaC.setValue(new byte[]{0, 0});
        ota.addCharacteristic(otaC);
        sg.addDiscoverableService(data);
        sg.addDiscoverableService(ota);
        sg.allowCharacteristicNotification(read);
        gatt = g;
        notifyChar = read;
        otaChar = otaC;
        notifying = false;
        app = sg.getGattCallback();
        sg.setGattCallback(new Wire(app));
        later(100, new Runnable() {
            @Override
            public void run() {
                sg.notifyConnection(mac);
            }
        }, pending);
    }

    /** Sends a notification to the app (only while it listens). */
    public void notifyFrame(final byte[] f) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!notifying || !isConnected()) return;
                notifyChar.setValue(f.clone());
                app.onCharacteristicChanged(gatt, notifyChar);
            }
        });
    }

    private void reply(int delay, byte[] f) {
        reply(delay, f, pending);
    }

    private void reply(int delay, final byte[] f, List<Runnable> list) {
        later(delay, new Runnable() {
            @Override
            public void run() {
                notifyFrame(f);
            }
        }, list);
    }

    private void later(int delay, final Runnable r, final List<Runnable> list) {
        list.add(r);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list.remove(r)) r.run();
            }
        }, delay);
    }

    /** Stops the panorama or timelapse run the gimbal is driving. */
    private void stopDriving() {
        driving.clear();
        panoRunning = false;
        panAngle = 0;
    }

    private void stopAll() {
        pending.clear();
        stopDriving();
        if (handler != null) handler.removeCallbacks(heartbeat);
    }

    // ------------------------------------------------------------ the protocol

    private void onCommand(byte[] f) {
        received.add(hex(f));
        if (f.length < 3 || f[0] != (byte) 0xFF) return;
        int cmd = f[1] & 0xFF;
        int len = f[2] & 0xFF;
        int[] p = new int[Math.max(0, Math.min(len, f.length - 3))];
        for (int i = 0; i < p.length; i++) p[i] = f[3 + i] & 0xFF;
        switch (cmd) {
            case 0x10: calibratingAccel = true; motorsOn = false; break;
            case 0x11:
                motorsOn = true;
                if (calibratingAccel) {
                    calibratingAccel = false;
                    reply(1000, frame(0x13));
                }
                break;
            case 0x12: motorsOn = false; break;
            case 0x14: calibratingGyro = false; break;
            case 0x15: calibratingGyro = true; break;
            case 0x16: reply(3000, frame(0x17)); break;
            case 0x18: break;
            case 0x1B:
                if (p.length > 0 && p[0] >= 1 && p[0] <= keyPoints.size()) keyPoints.remove(p[0] - 1);
                break;
            case 0x1C:
                shortcutName = new String(f, 3, len);
                reply(20, frame(0x1C));
                break;
            case 0x20:
                lastTargetY = (short) ((p[0] << 8) | p[1]);
                lastTargetX = (short) ((p[2] << 8) | p[3]);
                break;
            case 0x21: tracking = true; break;
            case 0x22: tracking = false; break;
            case 0x23: panorama(p[0]); break;
            case 0x24: stopDriving(); break;
            case 0x26: timelapseMode = true; keyPoints.clear(); break;
            case 0x27: timelapseMode = false; stopDriving(); break;
            case 0x28: keyPoints.add(new int[]{p[0], 0}); break;
            case 0x29:
                for (int[] k : keyPoints) if (k[0] == p[0]) k[1] = p[1];
                break;
            case 0x2A: runTimelapse(); break;
            case 0x2C: charging = p[0] != 0; reply(20, frame(0x2D, charging ? 1 : 0)); break;
            case 0x2D: reply(20, frame(0x2D, charging ? 1 : 0)); break;
            case 0x2E:
                reply(20, frame(0x2E, firmwareVersion, hardwareVersion + 20));
                reply(40, frame(0x3F));
                break;
            case 0x2F: reply(20, frame(0x2F, bleVersion.charAt(0), bleVersion.charAt(1), bleVersion.charAt(2))); break;
            case 0x30:
                if (p[0] == 0 && paramFrameSent < 3) sendParameterFrame(paramFrameSent + 1);
                break;
            case 0x31: System.arraycopy(f, 3, saving, 0, 14); reply(20, frame(0x30, 0)); break;
            case 0x32: System.arraycopy(f, 3, saving, 14, 14); reply(20, frame(0x30, 0)); break;
            case 0x33:
                System.arraycopy(f, 3, saving, 28, 9);
                System.arraycopy(saving, 0, parameters, 0, 37);
                reply(20, frame(0x30, 1));
                break;
            case 0x3C: reversed[p[0] == 0 ? 0 : 1] ^= true; reply(20, reverseFrame()); break;
            case 0x3D: reply(20, reverseFrame()); break;
            case 0x3E: dialMode = p[0]; break;
            case 0x3F: sendParameterFrame(1); break;
            case 0x34:
                updating = true;
                firmware.reset();
                firstHalf = null;
                reply(20, frame(0x34));
                break;
            case 0x35:
                if (updating && f.length == 19 && len == 16) {
                    firstHalf = java.util.Arrays.copyOfRange(f, 3, 19);
                    reply(20, frame(0x35));
                } else {
                    reply(20, frame(0x37));
                }
                break;
            case 0x36:
                if (updating && f.length == 19 && len == 16 && firstHalf != null) {
                    firmware.write(firstHalf, 0, 16);
                    firmware.write(f, 3, 16);
                    firstHalf = null;
                    reply(20, frame(0x36));
                } else {
                    reply(20, frame(0x37));
                }
                break;
            case 0x38:
                firmwareImage = firmware.toByteArray();
                firmwareCrc = LKMath.crc16TabString(hex(firmwareImage).toUpperCase());
                reply(20, frame(0x39, 0));
                break;
            case 0x3A: updating = false; break;
        }
    }

    private byte[] reverseFrame() {
        return frame(0x3D, reversed[0] ? 1 : 0, reversed[1] ? 1 : 0);
    }

    private void sendParameterFrame(int n) {
        paramFrameSent = n;
        int from = n == 1 ? 0 : n == 2 ? 14 : 28;
        int count = n == 3 ? 9 : 14;
        int[] p = new int[count];
        for (int i = 0; i < count; i++) p[i] = parameters[from + i] & 0xFF;
        reply(20, frame(0x30 + n, p));
    }

    private void panorama(int angle) {
        stopDriving();
        panoRunning = true;
        int shots = angle == 0 ? 9 : angle == 1 ? 3 : angle == 2 ? 5 : 8;
        // 45 degrees between shots, centred on the start (3x3: three columns)
        final int columns = angle == 0 ? 3 : shots;
        for (int i = 1; i <= shots; i++) {
            final int shot = i;
            later(1500 * i, new Runnable() {
                @Override
                public void run() {
                    panAngle = 45 * ((shot - 1) % columns - (columns - 1) / 2f);
                    notifyFrame(frame(0x25, shot));
                }
            }, driving);
        }
        later(1500 * shots + 1500, new Runnable() {
            @Override
            public void run() {
                panoRunning = false;
                panAngle = 0;
                notifyFrame(frame(0x08));
            }
        }, driving);
    }

    private void runTimelapse() {
        if (keyPoints.size() < 2) return;
        stopDriving();
        reply(500, frame(0x40, KEY_SHUTTER), driving);
        int time = 500;
        for (int[] k : keyPoints) time += 1000 + k[1] * 1000;
        reply(time, frame(0x2B), driving);
    }

    private void onOta(byte[] v) {
        otaWrites.add(v.clone());
        if (v.length == 5 && v[0] == (byte) 0xFF && v[1] == 0x41) {
            otaStarted = true;
            otaEnded = false;
            otaBadPackets = 0;
        } else if (v.length == 5 && v[0] == (byte) 0xFF && v[1] == 0x42) {
            otaEnded = true;
        } else if (v.length == 20) {
            int crc = 0xFFFF;
            for (int i = 0; i < 18; i++) {
                crc ^= v[i] & 0xFF;
                for (int b = 0; b < 8; b++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
            if ((crc & 0xFF) != (v[18] & 0xFF) || ((crc >> 8) & 0xFF) != (v[19] & 0xFF)) otaBadPackets++;
            int count = otaWrites.size() - 1 - otaBadPackets;
            otaChar.setValue(new byte[]{(byte) count, (byte) (count >> 8)});
        }
    }

    /** The OTA packets received since the start frame, in order (start and end frames left out). */
    public List<byte[]> otaPackets() {
        List<byte[]> l = new ArrayList<>();
        for (byte[] v : otaWrites) if (v.length == 20) l.add(v);
        return l;
    }

    private void startHeartbeat() {
        handler.removeCallbacks(heartbeat);
        if (notifying) handler.postDelayed(heartbeat, 2000);
    }

    /** Sits between the phone's GATT client and the link: the gimbal sees what the phone writes. */
    private class Wire extends BluetoothGattCallback {
        /**
         * Only the callbacks overridden below reach the app. Others, such as remote RSSI reads or
         * PHY updates, stop here, because BluetoothGattCallback's own methods do nothing.
         */
        private final BluetoothGattCallback to;

        Wire(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            to.onConnectionStateChange(g, status, newState);
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifying = false;
                stopAll();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] v = c.getValue().clone();
            final boolean ota = OTA_CHAR.equals(c.getUuid());
            to.onCharacteristicWrite(g, c, status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ota) onOta(v);
                    else onCommand(v);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            to.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            to.onDescriptorWrite(g, d, status);
            // Notifications start on any descriptor write, whatever its status and even one
            // writing zero. Under the Bluetooth Client Characteristic Configuration rules, writing
            // zero switches notifications off.
            notifying = true;
            startHeartbeat();
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            to.onMtuChanged(g, mtu, status);
        }
    }
}
