package nativestandin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.util.BleUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the native SDK stand-in: a camera's Bluetooth side for provisioning, on Robolectric's
 * Bluetooth. It advertises as an addable device (flags, the addable mark 0x010A, its license, maker
 * "HM"), offers the provisioning GATT service whose write characteristic takes the Wi-Fi payload,
 * and once a payload with a bind code was written it registers with that code
 * ({@link Device#bindByCode}), as a camera does after it joined the Wi-Fi.
 */
public final class BleCamera {
    /** Payload field types: 1 Wi-Fi name, 2 password, 3 bind code. */
    public static final int BIND_CODE = 3;

    private final String deviceId;
    private final String license;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private boolean registered;

    public BleCamera(String deviceId, String mac, String name, String license) {
        this.deviceId = deviceId;
        this.license = license;
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(g -> {
            gatt = g;
            BluetoothGattService service = new BluetoothGattService(
                    UUID.fromString(BleUtils.INSTANCE.getServiceUuid(false)), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                    UUID.fromString(BleUtils.INSTANCE.getNotifyUuid(false)),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(
                    UUID.fromString(BleUtils.INSTANCE.getWriteUuid(false)),
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            ShadowBluetoothGatt shadowGatt = Shadow.extract(g);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(notify);
            handler.post(this::registerWhenWritten);
        });
    }

    /** One advertisement to every running scan. */
    public void advertise() {
        byte[] lic = license.getBytes(StandardCharsets.UTF_8);
        byte[] maker = "HMapp1".getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[62];
        int at = 0;
        for (byte[] part : new byte[][] {{2, 0x01, 0x06}, {3, 0x02, 0x01, 0x0A},
                {(byte) (3 + lic.length), 0x16, 0x10, 0x20}, lic, {7, (byte) 0xFF}, maker}) {
            System.arraycopy(part, 0, record, at, part.length);
            at += part.length;
        }
        for (BluetoothAdapter.LeScanCallback callback : ((ShadowBluetoothAdapter) Shadow.extract(adapter)).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, Arrays.copyOf(record, record.length));
        }
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    /** The last payload written to the camera, its fields [length, type, bytes…] by type; null before any. */
    public Map<Integer, String> received() {
        byte[] bytes = gatt == null ? null : ((ShadowBluetoothGatt) Shadow.extract(gatt)).getLatestWrittenBytes();
        if (bytes == null) {
            return null;
        }
        Map<Integer, String> fields = new HashMap<>();
        int at = 0;
        while (at + 1 < bytes.length) {
            int length = bytes[at] & 0xFF;
            fields.put((int) bytes[at + 1], new String(bytes, at + 2, length - 1, StandardCharsets.UTF_8));
            at += length + 1;
        }
        return fields;
    }

    private void registerWhenWritten() {
        Map<Integer, String> payload = received();
        if (registered) {
            return;
        }
        if (payload != null && payload.get(BIND_CODE) != null) {
            registered = true;
            Device.bindByCode(deviceId, license, payload.get(BIND_CODE));
            return;
        }
        handler.postDelayed(this::registerWhenWritten, 100);
    }
}
