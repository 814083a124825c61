/*
 * Scans for Bluetooth LE advertisements, keeps matching devices as BLEModel entries, and
 * provisions them one at a time with Wi-Fi credentials and a bind code issued by the SDK. A
 * selected model goes through getBindCode, connectDevice and connectBleDevice. The GATT callback
 * then requests a 128-byte MTU, discovers services, picks the notify and write characteristics,
 * and starts a writer thread that drains a queue of payloads. The bind outcome arrives either
 * through onBindDeviceResult from NativeInternal or from polling the server with the bind code,
 * and a fresh binding goes on to family-group creation and adding the device to that group. When
 * the current model reaches an end state, checkNextConnectBle starts the next READY_ADD model, and
 * the flags, handler timeouts and write queue shared by the main thread, the GATT callbacks and
 * the writer thread belong to that one model; initBle must run first, and a device can only be
 * added after a scan has put it in the list.
 */
package com.hm.saas.activator.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleConnectListener;
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener;
import com.evlevio.smarthome.viewer.api.addDevice.wifi.ClsUtils;
import com.evlevio.smarthome.viewer.api.addDevice.wifi.TypeConversion;
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;
import com.evlevio.smarthome.viewer.bean.BLEModel;
import com.evlevio.smarthome.viewer.bean.BleWriteDate;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback;
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.util.BleUtils;
import com.evlevio.smarthome.viewer.util.BluetoothBroadcastDetails;
import com.evlevio.smarthome.viewer.util.ScanRecordUtil;
import com.hm.HmSdk;
import com.hm.saas.callback.IBindDeviceListener;
import com.hm.saas.callback.ICountdownListener;
import com.hm.saas.callback.ICreateGroupCallback;
import com.hm.saas.callback.IGetBindCodeCallback;
import com.hm.saas.callback.IQueryDeviceStatusListener;
import com.hm.saas.constant.IDTypeEnum;
import com.hm.utils.CLSLogManager;
import com.hm.utils.HmLogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton holding one scan list, one GATT connection and one device being
 * provisioned at a time. It implements IBindDeviceListener so that NativeInternal can push bind
 * results into onBindDeviceResult once addBluetoothDevice or configWifiInfo has registered it.
 */
public class BleManager implements IBindDeviceListener {
    private String TAG = "BleManager";
    private static final long MAX_CONNECT_TIME = 10 * 1000;
    /**
     * True when the current disconnection is expected. disConnectDevice, both timeout runnables
     * and a successful payload write set it. onConnectionStateChange reads it on a GATT_SUCCESS
     * disconnect to choose between reporting onDisConnectSuccess and scheduling a reconnect. Only
     * connectBleDeviceByModel resets it to false.
     */
    private Boolean isDisConnect = false;
    //蓝牙管理
    private BluetoothManager bleManager = null;
    //蓝牙适配器
    private BluetoothAdapter bleAdapter = null;
    /**
     * Stored by connectBleDevice and read later by onServicesDiscovered, because the GATT callback
     * has no other way to learn which service and characteristics to look for;
     * reportBleConnectFailure also compares serviceUUID to derive the is_longtong flag.
     */
    private String serviceUUID;
    private String notifyUUID;
    private String writeUUID;

    /**
     * Start times used only to compute the elapsed milliseconds sent with failure reports; each
     * report treats 0 as "never started" and sends an elapsed time of 0 instead of the whole epoch
     * time.
     */
    private long scanStartTime = 0;
    private long connectStartTime = 0;
    private long bindCodeStartTime = 0;
    private long provisionStartTime = 0;


    /**
     * Legacy LE scan callback that hands every result to filterBle; results without a device are
     * dropped before parsing.
     */
    @SuppressLint("MissingPermission")
    private BluetoothAdapter.LeScanCallback leScanCallback = (BluetoothDevice device, int rssi, byte[] scanRecord) -> {
        if (device == null) {
            return;
        }
        filterBle(device, rssi, scanRecord);
    };

    //蓝牙搜索回调
    private ISearchBluetoothDeviceCallback searchCallback = null;

    //已搜索到的蓝牙设备列表
    private List<BLEModel> bluetoothDeviceList = new ArrayList<>();

    /**
     * The one GATT client of this manager; connectBleDevice closes any previous instance before
     * opening a new one, and sendMessage, disConnectDevice and the timeout runnables all act on
     * whichever instance is current.
     */
    private BluetoothGatt mBleGatt;
    private BluetoothGattService bluetoothGattService;
    /**
     * Chosen by setupService after service discovery; readCharacteristic is the one notifications
     * are enabled on, and writeCharacteristic is the target of every sendMessage(byte[]) call.
     */
    private BluetoothGattCharacteristic readCharacteristic, writeCharacteristic;

    private IAddDeviceCallback mAddDeviceCallback;//添加设备回调监听

    /**
     * Credentials kept until a connection succeeds, then passed with the bind code to
     * BleUtils.getBleWriteData to build the payload written to the device.
     */
    private String ssid = ""; //配网使用Ssid
    private String pwd = "";  //配网需要的密码


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first touches the singleton. Every scan, connect, discovery and write timeout is posted
     * here, which is why removeCallbacksAndMessages(null) cancels all of them at once.
     */
    private Handler mHandler = new Handler();

    /**
     * Scan timeout posted by startDiscoveryDevice. It reports the elapsed scan time, hands the
     * caller a TIME_OUT result together with everything found so far, and then stops the scan;
     * stopDiscoveryDevice removes this runnable first, so it cannot fire twice.
     */
    private Runnable stopScanRunnable = () -> {
        long elapsed = scanStartTime > 0 ? System.currentTimeMillis() - scanStartTime : 0;
        CLSLogManager.getInstance().reportBleFailure("ble_scan_timeout", "scan",
                ErrorEnum.TIME_OUT.intValue(), "android_ble", "TIME_OUT", elapsed, "");
        if (searchCallback != null) {
            searchCallback.onSearchResult(ErrorEnum.TIME_OUT, bluetoothDeviceList);
        }
        stopDiscoveryDevice();
    };

    /**
     * The holder class is loaded only on the first call, so the instance and its Handler are
     * created then and are shared by all later callers.
     */
    public static synchronized BleManager getInstance() {
        return SingleFactory.instance;
    }

    private static class SingleFactory {
        @SuppressLint("StaticFieldLeak")
        private static final BleManager instance = new BleManager();
    }

    private BleManager() {
    }

    /**
     * Must be called before scanning or connecting; every other method treats a null adapter as
     * "Bluetooth unavailable" and does nothing.
     */
    public boolean initBle() {
        return checkBle();
    }


    /**
     * Looks up the system BluetoothManager through the application context and caches both it and
     * its adapter; returns false when either one is missing, leaving bleAdapter null so that later
     * calls bail out.
     */
    private boolean checkBle() {
        bleManager = (BluetoothManager) ApplicationProxy.application.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bleManager == null) {
            return false;
        }

        bleAdapter = bleManager.getAdapter();
        if (bleAdapter != null) {
            HmLogUtils.INSTANCE.i(TAG, "soupport bluetooth 4.0");
        }
        return bleAdapter != null;
    }

    /**
     * Returns false rather than throwing when initBle has not run or found no adapter.
     */
    public boolean isEnable() {
        if (bleAdapter == null) {
            return false;
        }
        return bleAdapter.isEnabled();
    }

    /**
     * Guards connectBleDevice against overlapping attempts. It is set once connectGatt has been
     * called and cleared by any connection state change, by either timeout runnable, and by the
     * public connect, cancel and retry entry points.
     */
    private boolean isConnectIng = false;


    /**
     * Keeps an advertisement only if the device name starts with the fixed name prefix or the
     * parsed company string equals the fixed literal. It then scans the advertising entries: a
     * type-0x02 entry with the fixed data value marks the device as addable, a type-9 entry
     * supplies a name when the device has none, and a type-0x16 entry supplies the label. Addable
     * devices become NO_ADD models in bluetoothDeviceList, and the caller is notified only when a
     * model is new.
     */
    @SuppressLint("MissingPermission")
    private void filterBle(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // parseFromBytes may return null for a record it cannot parse, in which case the
        // advertisement is ignored entirely.
        ScanRecordUtil util = ScanRecordUtil.Companion.parseFromBytes(scanRecord);
        if (util != null) {

            List<BluetoothBroadcastDetails> bluetoothBroadcastDetailsList = util.getBluetoothBroadcastDetailss();
            String HMCompany = "HM";
            String deviceName = "";
            if (!TextUtils.isEmpty(device.getName())) {
                deviceName = device.getName();
            }
            util.getAppID();
            // Devices whose name carries this prefix skip the company check and, in the loop
            // below, are always addable.
            boolean isLangtongDevice = !TextUtils.isEmpty(deviceName) && deviceName.startsWith("Care");
            if (!isLangtongDevice && !HMCompany.equals(util.getCompany())) {
                return;
            }

            boolean isAddDevice = false;
            String address = device.getAddress();
            String bluetoothDeviceName = deviceName;
            String bluetoothDeviceLabel = ApplicationProxy.application.getString(R.string.unknown_label);
            for (BluetoothBroadcastDetails broadcastDetails : bluetoothBroadcastDetailsList) {
                // Because && binds tighter than ||, this reads (type 0x02 and fixed data) or
                // prefix device. For a prefix device every entry takes this branch, so the name
                // and label branches never run and the label stays the unknown-label string.
                if ((broadcastDetails.getType() == 0X02) && "010A".equals(broadcastDetails.getData()) || isLangtongDevice) {
                    isAddDevice = true;
                } else if (TextUtils.isEmpty(bluetoothDeviceName) && broadcastDetails.getType() == 9 && !TextUtils.isEmpty(broadcastDetails.getData())) {
                    bluetoothDeviceName = broadcastDetails.getData();
                } else if (broadcastDetails.getType() == 0X16) {
                    bluetoothDeviceLabel = broadcastDetails.getData();
                }
            }

            if (isAddDevice) {
                // Addable devices with no name from either source still get a displayable fallback
                // name.
                if (bluetoothDeviceName.isEmpty()) {
                    bluetoothDeviceName = "BT_NewDevice";
                }
                // The service UUID is chosen by the prefix flag, and every new model starts in
                // NO_ADD until connectBleDeviceByModel moves it to READY_ADD.
                BLEModel bleModel = new BLEModel(bluetoothDeviceName, address, BleUtils.INSTANCE.getServiceUuid(isLangtongDevice), bluetoothDeviceLabel,
                        BleDeviceStatus.NO_ADD);
                // This tests the final name, which may have come from a type-9 entry, so a device
                // that passed the company check can also be flagged here.
                if (bluetoothDeviceName.startsWith("Care")) {
                    bleModel.setLongTong(true); //龙通设备
                }
                // The BluetoothDevice is kept on the model because connectDevice later connects
                // through it instead of looking the address up again.
                bleModel.setBlueDevice(device);

                // Duplicate detection uses BLEModel's equals. A repeat advertisement only
                // refreshes the stored name and fires no callback; a new device is appended and
                // the whole list is delivered with SUCCESS.
                int index = bluetoothDeviceList.indexOf(bleModel);
                if (index < 0) {
                    bluetoothDeviceList.add(bleModel);
                    HmLogUtils.INSTANCE.i(TAG, "broadcastDetails:listSize:" + bluetoothDeviceList.size());

                    if (searchCallback != null) {
                        searchCallback.onSearchResult(ErrorEnum.SUCCESS, bluetoothDeviceList);
                    }
                } else {
                    bluetoothDeviceList.get(index).setBluetoothDeviceName(bleModel.getBluetoothDeviceName());
                }
            }
        }
    }

    /**
     * Returns false when initBle has not provided an adapter.
     */
    public boolean isDiscovery() {
        if (bleAdapter == null) {
            return false;
        }
        return bleAdapter.isDiscovering();
    }

    /**
     * 开始搜索设备
     *
     * @param callback 搜索设备结果回调
     * @param time     搜索超时时间，单位秒
     */
    @SuppressLint("MissingPermission")
    @TargetApi(18)
    public void startDiscoveryDevice(ISearchBluetoothDeviceCallback callback, int time) {
        // The list is cleared and the clock started before the adapter check, so a failed start
        // still discards the results of the previous scan.
        bluetoothDeviceList.clear();
        scanStartTime = System.currentTimeMillis();
        if (bleAdapter == null) {
            HmLogUtils.INSTANCE.e(TAG, "startDiscoveryDevice-->bluetooth4Adapter == null");
            return;
        }
        // Stored only once scanning can start; filterBle and stopScanRunnable report through this
        // callback.
        searchCallback = callback;

        HmLogUtils.INSTANCE.i(TAG, "start scan ble device");
        bleAdapter.startLeScan(leScanCallback);

        // The timeout is given in seconds; for example time = 15 posts stopScanRunnable 15 000 ms
        // later.
        mHandler.postDelayed(stopScanRunnable, time * 1000L);
    }

    @SuppressLint("MissingPermission")
    public void stopDiscoveryDevice() {
        // Removed first so that an explicit stop also cancels the pending timeout report.
        mHandler.removeCallbacks(stopScanRunnable);
        if (bleAdapter == null | leScanCallback == null) {
            HmLogUtils.INSTANCE.e(TAG, "stopDiscoveryDevice-->bluetooth4Adapter == null");
            HmLogUtils.INSTANCE.e(TAG, "stopDiscoveryDevice-->leScanCallback == null");
            return;
        }

        HmLogUtils.INSTANCE.i(TAG, "stop scan ble device");
        bleAdapter.stopLeScan(leScanCallback);
    }


    /**
     * Holds the reconnect scheduled 5 s after an unexpected disconnect; closeRetryDisposable
     * disposes it so at most one reconnect is pending at a time.
     */
    private Disposable delayRetryDisposable;

    private void closeRetryDisposable() {
        if (delayRetryDisposable != null && !delayRetryDisposable.isDisposed()) {
            delayRetryDisposable.dispose();
        }
        delayRetryDisposable = null;
    }

    /**
     * Seconds used for two things: the per-attempt GATT connect timeout in connectBleDevice, and
     * the total provisioning countdown started in _connectBleDeviceByModel.
     */
    private long timeOutSeconds;

    /**
     * 添加蓝牙配网设备
     *
     * @param macAddress     mac地址
     * @param ssid           用户添加的Wifi Ssid
     * @param pwd            用户添加的Wifi密码
     * @param timeOutSeconds 设备响应超时时间
     */
    public void addBluetoothDevice(String macAddress, String ssid, String pwd, int timeOutSeconds, IAddDeviceCallback mCallback) {
        // Starts provisioning one scanned device directly: stores the callback and credentials,
        // cancels any pending reconnect and every handler timeout, registers for bind results,
        // then fetches a bind code, which in turn starts the connection. Unlike
        // connectBleDeviceByModel, this path neither starts the total countdown nor resets
        // connectCount.
        mAddDeviceCallback = mCallback;
        this.ssid = ssid;
        this.pwd = pwd;
        this.timeOutSeconds = timeOutSeconds;
        closeRetryDisposable();
        // Clearing every message also removes a pending scan timeout, so a scan still running
        // would then get no TIME_OUT report.
        mHandler.removeCallbacksAndMessages(null);

        //添加设备完成回调,
        NativeInternal.getInstance().addBindDeviceListener(this);
        // A MAC address that is not in the scan list leaves currConnectModel null, and
        // connectDevice then fails with onConnectFailure.
        currConnectModel = getModelByMacAddress(macAddress);
        getBindCode(macAddress);
    }

    /**
     * Marks the model CREATE_BIND_CODE, asks the SDK for a bind code, and on success moves on to
     * connectDevice. On failure it reports the elapsed time, tells the add-device callback and
     * marks the device ADD_FAIL through onBleAddFail.
     */
    private void getBindCode(String macAddress) {
        updateModelStatusByMacAddress(macAddress, BleDeviceStatus.CREATE_BIND_CODE);
        bindCodeStartTime = System.currentTimeMillis();
        HmSdk.Companion.getSdkInstance().newUserInfoManager().getDeviceBindCode(2, "", new IGetBindCodeCallback() {
            @Override
            public void onSuccess(String bindCode) {
                HmLogUtils.INSTANCE.i(TAG, "getBindCode Success= bindCode:" + bindCode);
                HmLogUtils.INSTANCE.i(TAG, "bluetoothDeviceList.size():" + bluetoothDeviceList.size());

                connectDevice(macAddress, bindCode);
            }

            @Override
            public void onError(int e) {
                HmLogUtils.INSTANCE.i(TAG, "getBindCode onError errorCode:" + e);
                long elapsed = bindCodeStartTime > 0 ? System.currentTimeMillis() - bindCodeStartTime : 0;
                BLEModel bindModel = getModelByMacAddress(macAddress);
                // The model is looked up again here because the list may have changed while the
                // request was in flight; an absent model is reported with an empty name.
                String BindDeviceName = bindModel != null ? bindModel.getBluetoothDeviceName() : "";
                CLSLogManager.getInstance().reportFailure("ble_get_bind_code", "bind_code",
                        e, "sdk", "", elapsed, "device", macAddress,
                        new HashMap<String, Object>() {{ put("device_name", BindDeviceName); }});
                if (mAddDeviceCallback != null) {
                    mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "on get bind code failure " + " errorCode:" + e);
                }
                onBleAddFail(macAddress);
            }
        });
    }

    /**
     * The BluetoothDevice is taken only from currConnectModel and only when its address equals
     * macAddress, so calling this for any other address ends in the else branch as a connect
     * failure.
     */
    private void connectDevice(String macAddress, String bindCode) {
        BluetoothDevice bluetoothDevice = null;
        boolean isLangTong = false;
        if (currConnectModel != null && !TextUtils.isEmpty(macAddress)) {
            if (macAddress.equals(currConnectModel.getMacAddress())) {
                bluetoothDevice = currConnectModel.getBlueDevice();
                isLangTong = currConnectModel.isLongTong();
            }
        }
        boolean finalIsLT = isLangTong;
        // Status and bind code are stored on the model before connecting, so that a later bind
        // result, which carries only the bind code, can be matched back to this model through
        // getModelByBindCode.
        updateModelStatusByMacAddress(macAddress, BleDeviceStatus.READY_CONNECT_BLE);
        setModelBindCode(macAddress, bindCode);
        if (bluetoothDevice != null) {
            // The service, notify and write UUIDs all come from BleUtils, keyed by the same prefix
            // flag that was captured from the model.
            connectBleDevice(ApplicationProxy.application, bluetoothDevice, timeOutSeconds, BleUtils.INSTANCE.getServiceUuid(finalIsLT),
                    BleUtils.INSTANCE.getNotifyUuid(finalIsLT), BleUtils.INSTANCE.getWriteUuid(finalIsLT), finalIsLT,
                    new OnBleConnectListener() {

                @Override
                public void onConnectSuccess(int status) {
                    updateModelStatusByMacAddress(macAddress, BleDeviceStatus.CONNECTED_BLE);
                    HmLogUtils.INSTANCE.i(TAG, "onConnectSuccess= status:" + status);
                    //连接成功后写入Wifi信息
                    sendMessage(BleUtils.INSTANCE.getBleWriteData(ssid, pwd, bindCode, finalIsLT), new OnBleWriteListener() {
                        @Override
                        public void onSuccess() {
                            // Set so that the disconnection that follows a completed write is
                            // handled as an expected one and not retried.
                            isDisConnect = true;
                            HmLogUtils.INSTANCE.i(TAG, "set WiFi bindCode timeZone done");
                            updateModelStatusByMacAddress(macAddress, BleDeviceStatus.WRITE_DATA_SUCCESS);
                        }

                        @Override
                        public void onTimeout() {
                            HmLogUtils.INSTANCE.e(TAG, "set WiFi bindCode timeZone timeout");
                            // Elapsed time is measured from the start of the last connect attempt,
                            // so after reconnects it covers only the final attempt.
                            long elapsed = connectStartTime > 0 ? System.currentTimeMillis() - connectStartTime : 0;
                            BLEModel bleModel = getModelByMacAddress(macAddress);
                            CLSLogManager.getInstance().reportBleFailure("ble_write", "write",
                                    -1,
                                    "android_ble", "set data timeout", elapsed, macAddress, null,
                                    bleModel != null ? bleModel.getBluetoothDeviceName() : "",
                                    new HashMap<String, Object>() {
                                        { put("ssid", ssid); put("is_longtong", finalIsLT); }
                                    });
                            // Both the error callback and onBleAddFail run only when an add-device
                            // callback is registered.
                            if (mAddDeviceCallback != null) {
                                mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "set data timeout");
                                onBleAddFail(macAddress);
                            }
                        }
                    }, finalIsLT);
                }

                @Override
                public void onConnectFailure(String msg, int status) {
                    // A connect failure ends the whole add for this device; reconnects are handled
                    // separately inside onConnectionStateChange before this is reached.
                    HmLogUtils.INSTANCE.i(TAG, "onConnectFailure= status:" + status + "//msg:" + msg);
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "onConnectFailure");
                        onBleAddFail(macAddress);
                    }
                }

                // Reached when a device notification carries one of the Wi-Fi error codes checked
                // in onCharacteristicChanged.
                @Override
                public void onWifiError(int errCode) {
                    HmLogUtils.INSTANCE.i(TAG, "onWifiError errCode:" + errCode);
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "onWifiError");
                        onBleAddFail(macAddress);
                    }
                }

                @Override
                public void onDisConnectSuccess(int status) {
                    HmLogUtils.INSTANCE.i(TAG, "onDisConnectSuccess= status:" + status);
                    updateModelStatusByMacAddress(macAddress, BleDeviceStatus.DISCONNECT);
                }
            });
        } else {
            // No usable device, for example when the address is not the current model's, so the
            // add fails at once without touching GATT.
            HmLogUtils.INSTANCE.e(TAG, "connectBleDevice()-->" + "bluetoothDevice == null 22");
            if (mAddDeviceCallback != null) {
                mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "onConnectFailure");
                onBleAddFail(macAddress);
            }
        }
    }

    @Nullable
    private BLEModel getModelByMacAddress(String macAddress) {//根据蓝牙地址查找蓝牙model
        for (int i = 0; i < bluetoothDeviceList.size(); i++) {
            BLEModel model = bluetoothDeviceList.get(i);
            if (TextUtils.equals(model.getMacAddress(), macAddress)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Same linear search keyed by the bind code stored in setModelBindCode; used to map server
     * bind results back to a model.
     */
    private BLEModel getModelByBindCode(String bindCode) {//根据配网码找到蓝牙model
        for (int i = 0; i < bluetoothDeviceList.size(); i++) {
            BLEModel model = bluetoothDeviceList.get(i);
            if (TextUtils.equals(model.getBindCode(), bindCode)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Without a registered add-device callback nothing happens, not even the status change on the
     * model.
     */
    private void updateModelStatusByMacAddress(String macAddress, BleDeviceStatus status) {//根据蓝牙地址，更新蓝牙状态
        if (mAddDeviceCallback != null) {
            BLEModel model = getModelByMacAddress(macAddress);
            if (model != null) {
                model.setStatus(status);
                mAddDeviceCallback.onBleDeviceStatusChanged(model);
            }
        }
    }

    /**
     * is_longtong is derived rather than stored: it is true when the stored serviceUUID differs
     * from the UUID BleUtils returns for non-prefix devices.
     */
    private void reportBleConnectFailure(int status, BluetoothDevice device) {
        long elapsed = connectStartTime > 0 ? System.currentTimeMillis() - connectStartTime : 0;
        String address = device != null ? device.getAddress() : "";
        String name = device != null ? device.getName() : "";
        CLSLogManager.getInstance().reportBleFailure("ble_connect", "connect",
                status, "android_ble", "", elapsed, address, null, name != null ? name : "",
                new HashMap<String, Object>() {
                    { put("retry_count", connectCount); put("is_longtong", !BleUtils.INSTANCE.getServiceUuid(false).equals(serviceUUID)); }
                });
    }

    /**
     * Models that are not in the list are skipped silently.
     */
    private void setModelBindCode(String macAddress, String bindCode) {//蓝牙设置对应的配网码
        BLEModel model = getModelByMacAddress(macAddress);
        if (model != null) {
            model.setBindCode(bindCode);
        }
    }

    /**
     * 连接蓝牙设备
     *
     * @param context        上下文
     * @param bluetoothDevice 蓝牙设备
     * @param timeoutSeconds 连接超时时间 单位秒
     * @param serviceUUID    serviceUUID
     * @param notifyUUID     notifyUUID
     * @param writeUUID      writeUUID
     */
    @SuppressLint("MissingPermission")
    @TargetApi(18)
    public void connectBleDevice(Context context, BluetoothDevice bluetoothDevice, long timeoutSeconds, String serviceUUID,
                                 String notifyUUID, String writeUUID, boolean isLangTong, OnBleConnectListener onBleConnectListener) {
        // The listener is stored only after the null-device and busy checks pass. A second call
        // while a connect is in progress returns without any callback, so the caller keeps waiting
        // on the earlier attempt.
        if (bluetoothDevice == null) {
            HmLogUtils.INSTANCE.e(TAG, "connectBleDevice()-->bluetoothDevice == null");
            onBleConnectListener.onConnectFailure("bluetoothDevice is null", -1);
            return;
        }

        if (isConnectIng) {
            HmLogUtils.INSTANCE.e(TAG, "connectBleDevice()-->isConnectIng = true");
            return;
        }
        connectStartTime = System.currentTimeMillis();

        this.serviceUUID = serviceUUID;
        this.notifyUUID = notifyUUID;
        this.writeUUID = writeUUID;
        this.onBleConnectListener = onBleConnectListener;
        HmLogUtils.INSTANCE.i(TAG, "start connect device name：" + bluetoothDevice.getName() + "-->address" + bluetoothDevice.getAddress());

        try {
            // The previous client is closed before a new one is opened so that only one GATT
            // client is held at a time.
            if (null != mBleGatt) {
                mBleGatt.close();
                mBleGatt = null;
            }
            // autoConnect is false, so this is a direct connection whose result is governed by
            // connectOutTimeRunnable; TRANSPORT_LE forces the LE transport for dual-mode devices.
            mBleGatt = bluetoothDevice.connectGatt(context, false, new CusBlueToothGattCallback(isLangTong),
                    BluetoothDevice.TRANSPORT_LE);//如果是4.0的蓝牙
            if (mBleGatt != null) {
                mBleGatt.connect();
            } else {
                HmLogUtils.INSTANCE.e(TAG, "mBleGatt is null");
            }
            // Set even if connectGatt returned null; an exception skips it, but the timeout below
            // is still posted.
            isConnectIng = true;
        } catch (Exception e) {
            HmLogUtils.INSTANCE.e(TAG, "e:" + e.getMessage());
        }

        // Posted in every case past the busy check; for example 30 seconds becomes a 30 000 ms
        // delay, and any connection state change cancels it.
        mHandler.postDelayed(connectOutTimeRunnable, timeoutSeconds * 1000L);
    }

    /**
     * Connect timeout. With no GATT client it calls the listener directly; otherwise it marks the
     * disconnect as expected before disconnecting, so the resulting STATE_DISCONNECTED with
     * GATT_SUCCESS is reported as onDisConnectSuccess rather than scheduling a reconnect.
     */
    private Runnable connectOutTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isConnectIng = false;
            if (mBleGatt == null) {
                onBleConnectListener.onConnectFailure("BleGatt is null", -1);
                HmLogUtils.INSTANCE.e(TAG, "connectOuttimeRunnable-->mBluetoothGatt == null");
                return;
            }
            isDisConnect = true;//超时就是失败,这里就是主动断开了连接
            mBleGatt.disconnect();
            if (onBleConnectListener != null) {
                onBleConnectListener.onConnectFailure("connect timeout！", -1);
            }
        }
    };

    /**
     * 断开蓝牙设备
     */
    @SuppressLint("MissingPermission")
    public void disConnectDevice() {
        // Besides disconnecting, this releases the writer thread: isWaitBack lets the outer loop
        // advance, and the current item is marked successful, so its listener gets onSuccess on
        // the next pass.
        isDisConnect = true;

        mHandler.removeCallbacks(waitBackOutTimeRunnable);
        isWaitBack = true;
        if (bleWriteDate != null) {
            bleWriteDate.setWriteSuccess(true);
        }

        if (mBleGatt == null) {
            HmLogUtils.INSTANCE.e(TAG, "disConnectDevice-->bluetoothGatt == null");
            return;
        }
        mBleGatt.disconnect();
    }

    /**
     * 注册serviceUUID notifyUUID writeUUID
     *
     * @param gatt        BluetoothGatt对象
     * @param serviceUUID 服务UUID
     * @param notifyUUID  接受消息channel UUID
     * @param writeUUID   写入消息channel UUID
     * @return 是否配置成功
     */
    @SuppressLint("MissingPermission")
    private boolean setupService(BluetoothGatt gatt, String serviceUUID, String notifyUUID, String writeUUID, boolean isLangTong) {
        // Selects the service and characteristics that writes and notifications use and enables
        // notifications. UUIDs are compared as strings against UUID.toString(), which is
        // lower-case, so upper-case UUID strings never match. It returns false, and
        // onServicesDiscovered reports failure, when the GATT, service UUID, service, notify UUID,
        // write UUID or either characteristic is missing.
        if (gatt == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->bluetoothGatt == null");
            return false;
        }
        if (serviceUUID == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->serviceUUID == null");
            return false;
        }
        List<BluetoothGattService> bluetoothGattServiceList = gatt.getServices();
        // If several services match, the last one in discovery order is kept.
        for (BluetoothGattService myService : bluetoothGattServiceList) {
            if (serviceUUID.equals(myService.getUuid().toString())) {
                bluetoothGattService = myService;
            }
        }
        if (bluetoothGattService == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->bluetoothGattService == null");
            return false;
        }
        HmLogUtils.INSTANCE.i(TAG, "setupService()-->bluetoothGattService ");

        if (notifyUUID == null || writeUUID == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->readUUID == null || writeUUID == null");
            return false;
        }
        List<BluetoothGattCharacteristic> gattCharacteristics = bluetoothGattService.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
            HmLogUtils.INSTANCE.i(TAG, "characteristic.UUID = " + characteristic.getUuid().toString());
            //获取有写属性的特征
            if (characteristic.getWriteType() == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                writeCharacteristic = characteristic;
            }
            if (characteristic.getUuid().toString().equals(notifyUUID)) {
                readCharacteristic = characteristic;
                HmLogUtils.INSTANCE.i(TAG, "READ_UUID = " + characteristic.getUuid().toString());
            } else if (characteristic.getUuid().toString().equals(writeUUID)) {
                writeCharacteristic = characteristic;
                HmLogUtils.INSTANCE.i(TAG, "WRITE_UUID = " + characteristic.getUuid().toString());
            }
        }

        if (readCharacteristic == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->readCharacteristic == null");
            return false;
        }

        if (writeCharacteristic == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->writeCharacteristic == null");
            return false;
        }

        // Notifications are enabled on the notify characteristic first; then
        // ENABLE_NOTIFICATION_VALUE is written to every descriptor of the write characteristic,
        // using the value-taking writeDescriptor overload on API 33 and later.
        enableNotification(true, gatt, readCharacteristic);
        for (BluetoothGattDescriptor descriptor : writeCharacteristic.getDescriptors()) {
            HmLogUtils.INSTANCE.i(TAG, "setupService()-->descriptor == " + descriptor.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }
        return true;
    }


    @SuppressLint("MissingPermission")
    public void enableNotification(boolean enable, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null) {
            HmLogUtils.INSTANCE.e(TAG, "enableNotification-->gatt == null");
            return;
        }
        if (characteristic == null) {
            HmLogUtils.INSTANCE.e(TAG, "enableNotification-->characteristic == null");
            return;
        }
        boolean isEnableNotification = gatt.setCharacteristicNotification(characteristic, enable);
        HmLogUtils.INSTANCE.e(TAG, "isEnableNotification = " + isEnableNotification);
        if (isEnableNotification) {
            List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
            HmLogUtils.INSTANCE.e(TAG, "enableNotification-->size:" + descriptorList.size());
            if (descriptorList != null && descriptorList.size() > 0) {
                for (BluetoothGattDescriptor descriptor : descriptorList) {
                    HmLogUtils.INSTANCE.e(TAG, "enableNotification-->descriptor:" + descriptor.getUuid());
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBleGatt.writeDescriptor(descriptor);
                }
            }
        }
    }


    @SuppressLint("MissingPermission")
    class CusBlueToothGattCallback extends BluetoothGattCallback {

        private final boolean isLangTong;

        public CusBlueToothGattCallback(boolean isLangTong) {
            super();
            this.isLangTong = isLangTong;
        }


        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            HmLogUtils.INSTANCE.i(TAG, "onMtuChanged   mtu:" + mtu + "//status:" + status);
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            HmLogUtils.INSTANCE.i(TAG, "onMtuChanged connect device name：" + bluetoothDevice.getName() + "//address: " +
                    bluetoothDevice.getAddress());
            // Discovery continues only after a successful MTU change. The one exception is status
            // 6 on a device named "Care…", which still continues. Otherwise the failure is reported.
            if (status != 0) {
                boolean needResumeConnect = status == 6 && !TextUtils.isEmpty(bluetoothDevice.getName()) && bluetoothDevice.getName().startsWith("Care");
                if (!needResumeConnect) {
                    if (onBleConnectListener != null) {
                        onBleConnectListener.onConnectFailure("mtu change failure", status);
                    }
                    return;
                }
            }

            // Service discovery only starts once the MTU step is settled, and it gets its own 10
            // 000 ms timeout, which onServicesDiscovered cancels.
            gatt.discoverServices();
            mHandler.postDelayed(serviceDiscoverOutTimeRunnable, 10 * 1000);
        }

        /**
         * 连接成功、断开连接
         */
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Every state change clears the busy flag and the connect timeout. On connect it
            // requests a 128-byte MTU, and onMtuChanged continues from there. On disconnect it
            // stops the writer, refreshes the device cache, closes the client, and then either
            // reports the disconnect or schedules a reconnect.
            super.onConnectionStateChange(gatt, status, newState);
            HmLogUtils.INSTANCE.i(TAG, "onConnectionStateChange connect status success or disConnect status:" +
                    status + " newState:" + newState + "//address:" + gatt.getDevice().getAddress());
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            HmLogUtils.INSTANCE.i(TAG, "onConnectionStateChange connect device name：" + bluetoothDevice.getName() + "//address: " +
                    bluetoothDevice.getAddress());

            isConnectIng = false;
            mHandler.removeCallbacks(connectOutTimeRunnable);

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                boolean result;
                // A false return means the request was not even queued, so no onMtuChanged will
                // follow and the failure is reported here.
                result = gatt.requestMtu(128);

                HmLogUtils.INSTANCE.i(TAG, "bluetoothGatt?.requestMtu 128/.result = " + result);
                if (!result && onBleConnectListener != null) {
                    onBleConnectListener.onConnectFailure("request mtu failure", -1);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clearing isWriteRun ends both loops of the writer thread; isWaitBack is cleared
                // too so the outer loop does not finish an item on its way out.
                isWriteRun = false;
                isWaitBack = false;
                ClsUtils.refreshDeviceCache(gatt);
                HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange disConnected status:" + status + "//connectCount:" + connectCount);
                //status == 133gatt遇到难以解决的错误，两方都需要断开连接、关闭gatt，重新打开

                gatt.close();
                // With GATT_SUCCESS an expected disconnect is reported at once. An unexpected one
                // is retried while connectCount is below 3: starting from 0, the first three such
                // disconnects each schedule a reconnect, raising the count to 1, 2 and 3, and the
                // fourth is reported as onDisConnectSuccess.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (isDisConnect) {//主动手动断开
                        if (onBleConnectListener != null)
                            onBleConnectListener.onDisConnectSuccess(status);
                    } else {//不是主动断开
                        if (connectCount != 3) {
                            connectCount++;
                            closeRetryDisposable();
                            // The reconnect runs 5 s later on the main thread and targets whatever
                            // model is current at that moment; if none is left it reports a
                            // failure instead.
                            delayRetryDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                                if (currConnectModel != null) {
                                    retryBleDeviceByModel(currConnectModel.getMacAddress());
                                } else {
                                    if (onBleConnectListener != null) {
                                        onBleConnectListener.onConnectFailure("其它断开", status);
                                    }
                                }
                            }, 5, TimeUnit.SECONDS);
                        } else {
                            if (onBleConnectListener != null) {
                                onBleConnectListener.onDisConnectSuccess(status);
                            }
                        }
                    }
                } else {//status != BluetoothGatt.GATT_SUCCESS
                    // Failed disconnects share the same budget of three delayed reconnects; only
                    // after it is spent is the failure logged and mapped to a status-specific
                    // message.
                    if (connectCount != 3) {
                        connectCount++;
                        closeRetryDisposable();
                        delayRetryDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                            if (currConnectModel != null) {
                                retryBleDeviceByModel(currConnectModel.getMacAddress());
                            } else {
                                if (onBleConnectListener != null) {
                                    onBleConnectListener.onConnectFailure("其它断开", status);
                                }
                            }
                        }, 5, TimeUnit.SECONDS);
                    } else {
                        // Reported once per exhausted retry budget, carrying the final status and
                        // the retry count.
                        reportBleConnectFailure(status, bluetoothDevice);
                        if (status == 133) {
                            HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange onConnectFailure status：" + status + "  " + bluetoothDevice.getAddress());
                            if (onBleConnectListener != null) {
                                gatt.close();
                                onBleConnectListener.onConnectFailure("133" + "onConnectFailure", status);
                                HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange onConnectFailure status：" + status + "  " + bluetoothDevice.getAddress());
                            }
                        } else if (status == 62) {
                            if (onBleConnectListener != null) {
                                gatt.close();
                                onBleConnectListener.onConnectFailure("connect success no disconnect！", status);
                                HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange connect success no disconnect status:" + status);
                            }
                        } else if (status == 8) {//因为距离远或者电池无法供电断开连接
                            if (onBleConnectListener != null) {
                                onBleConnectListener.onConnectFailure("因为距离远或者电池无法供电断开连接", status);
                            }
                        } else if (status == 34) {
                            if (onBleConnectListener != null) {
                                onBleConnectListener.onConnectFailure("34断开", status);
                            }
                        } else {
                            if (onBleConnectListener != null) {
                                onBleConnectListener.onConnectFailure("其它断开", status);
                            }
                        }
                    }
                }
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                HmLogUtils.INSTANCE.i(TAG, "onConnectionStateChange connecting...");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                HmLogUtils.INSTANCE.i(TAG, "onConnectionStateChange DISCONNECTING...");
            }
        }

        /**
         * 连接成功
         * 在连接成功后必须先调用服务搜索,安卓用的是discoverServices方法, 在搜索回调onServicesDiscovered里才能调 读写服务....
         */
        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Cancels the 10 s discovery timeout posted in onMtuChanged; the discovery status is
            // not checked, only whether setupService finds what it needs.
            mHandler.removeCallbacks(serviceDiscoverOutTimeRunnable);
            HmLogUtils.INSTANCE.i(TAG, "onServicesDiscovered Discovered service");
            boolean setupResult = setupService(gatt, serviceUUID, notifyUUID, writeUUID, isLangTong);
            if (setupResult) {  //可以正常进行读写操作了，可以通过writeCharacteristic写入配网数据
                // The writer thread is started before onConnectSuccess, so the payload that the
                // listener queues from there is picked up by a thread that is already running.
                new writeMsgThread().start();  //开线程写入数据
                if (onBleConnectListener != null) {
                    onBleConnectListener.onConnectSuccess(status);
                }
            } else {
                // A failed setup is logged as a service mismatch together with the UUID that was
                // looked for, then reported as a connect failure.
                long elapsed = connectStartTime > 0 ? System.currentTimeMillis() - connectStartTime : 0;
                CLSLogManager.getInstance().reportBleFailure("ble_service_discover", "discover",
                        status, "android_ble", "discovered service failure", elapsed,
                        gatt.getDevice() != null ? gatt.getDevice().getAddress() : "", null,
                        gatt.getDevice() != null ? gatt.getDevice().getName() : "",
                        new HashMap<String, Object>() {{ put("phase", "service_mismatch"); put("service_uuid", serviceUUID); }});
                if (onBleConnectListener != null) {
                    onBleConnectListener.onConnectFailure("discovered service failure", status);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            HmLogUtils.INSTANCE.i(TAG, "characteristicWrite callback");

            // Returning here leaves the flags unchanged, so the writer continues only after the 1
            // s writeBackOutTimeRunnable fires.
            if (characteristic.getValue() == null) {
                HmLogUtils.INSTANCE.e(TAG, "characteristic.getValue() == null");
                return;
            }
            String writeHexStr = ScanRecordUtil.Companion.bytesToHex(characteristic.getValue());
            if (!isLangTong) {
                mHandler.removeCallbacks(waitBackOutTimeRunnable);
                mHandler.removeCallbacks(writeBackOutTimeRunnable);
                isWriteBack = true;
                isWaitBack = true;
                if (bleWriteDate != null) {
                    bleWriteDate.setWriteSuccess(true);//已经写入成功了
                }
            } else {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    HmLogUtils.INSTANCE.i(TAG, "onCharacteristicWrite "
                            + "write success：" + ScanRecordUtil.Companion.bytesToLisense(characteristic.getValue()));
                    HmLogUtils.INSTANCE.i(TAG, "onCharacteristicWrite write success///：" + Arrays.toString(characteristic.getValue()));
                    mHandler.removeCallbacks(writeBackOutTimeRunnable);
                    isWriteBack = true;
                } else if (status == BluetoothGatt.GATT_FAILURE) {
                    HmLogUtils.INSTANCE.e(TAG, "onCharacteristicWrite " + "write fail：" + writeHexStr);

                } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                    HmLogUtils.INSTANCE.e(TAG, "onCharacteristicWrite " + "no bluetooth permission！");
                }
            }
        }

        /**
         * 有数据返回
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Any notification counts as a reply: it cancels the 5 s wait and marks the current
            // item successful. The payload is then parsed, and error codes 1 and 2 are logged and
            // passed to onWifiError, which fails the add.
            super.onCharacteristicChanged(gatt, characteristic);
            HmLogUtils.INSTANCE.i(TAG, "onCharacteristicChanged run");
            mHandler.removeCallbacks(waitBackOutTimeRunnable);
            isWaitBack = true;
            if (bleWriteDate != null)
                bleWriteDate.setWriteSuccess(true);
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                String str = TypeConversion.bytes2HexString(value, value.length);
                HmLogUtils.INSTANCE.i(TAG, "onCharacteristicChanged get data str:" + str);
                int wifiErrCode = ScanRecordUtil.Companion.parseNotifyBytesErrCode(value);
                if (wifiErrCode == 1 || wifiErrCode == 2) {
                    long elapsed = connectStartTime > 0 ? System.currentTimeMillis() - connectStartTime : 0;
                    CLSLogManager.getInstance().reportBleFailure("ble_write", "write",
                            wifiErrCode, "android_ble", "device_wifi_error", elapsed,
                            gatt.getDevice() != null ? gatt.getDevice().getAddress() : "", null,
                            gatt.getDevice() != null ? gatt.getDevice().getName() : "",
                            new HashMap<String, Object>() {{ put("wifi_err_code", wifiErrCode); }});
                    if (onBleConnectListener != null)
                        onBleConnectListener.onWifiError(wifiErrCode);
                }
            }
        }
    }

    /**
     * Listener of the current connect attempt, replaced by each connectBleDevice call and shared
     * by the GATT callback and the timeout runnables.
     */
    private OnBleConnectListener onBleConnectListener;

    //配网失败
    private void onBleAddFail(String macAddress) {
        cancelAllConnectTimeoutDisposable();
        BLEModel model = getModelByMacAddress(macAddress);
        if (model != null) {
            model.setStatus(BleDeviceStatus.ADD_FAIL);
            if (model == currConnectModel) {
                checkNextConnectBle();
            }
        }
    }

    //写线程
    private class writeMsgThread extends Thread {
        /**
         * Writer loop. When isWaitBack is true it completes the previous item, calling onSuccess
         * or onTimeout according to its isWriteSuccess flag, then polls the next item. For each
         * item it calls getMsg repeatedly, sending each result 500 ms after the previous one was
         * acknowledged or after the 1 s writeBack timeout, until getMsg returns null. It then
         * gives the device 5 s to reply.
         */
        @Override
        public void run() {
            super.run();
            isWriteRun = true;
            isWaitBack = true;
            isWriteBack = true;
            HmLogUtils.INSTANCE.i(TAG, "writeMsgThread start run：");
            byte[] msg = null;
            while (isWriteRun) {
                try {
                    if (isWaitBack) {
                        if (bleWriteDate != null && bleWriteDate.getListener() != null) {
                            if (bleWriteDate.isWriteSuccess()) {
                                bleWriteDate.getListener().onSuccess();
                            } else {
                                bleWriteDate.getListener().onTimeout();
                            }
                            // Cleared after the listener runs so that each item's listener is
                            // called at most once.
                            bleWriteDate = null;
                        }

                        // Polling with 10 ms sleeps stands in for blocking; the loop ends only
                        // when isWriteRun is cleared by a disconnect.
                        if (writeMsgs.isEmpty()) {
                            Thread.sleep(10);
                        } else {
                            bleWriteDate = writeMsgs.poll();
                            if (bleWriteDate != null) {
                                // Lowered before sending so that the item counts as complete only
                                // after a reply, a non-prefix write callback, disConnectDevice or
                                // the 5 s timeout raises it again.
                                isWaitBack = false;
                                while (isWriteRun) {
                                    if (isWriteBack) {
                                        if (bleWriteDate != null) {
                                            msg = bleWriteDate.getMsg();
                                        }
                                        if (msg != null) {
                                            Thread.sleep(500);
                                            // The flag is cleared and the 1 s fallback posted
                                            // before the write, so a fast write callback that sets
                                            // it back to true is not overwritten.
                                            isWriteBack = false;
                                            mHandler.postDelayed(writeBackOutTimeRunnable, 1000);
                                            sendMessage(msg);
                                        } else {
                                            break;
                                        }

                                    } else {
                                        Thread.sleep(10);
                                    }
                                }
                                // Posted once per item, after its last piece; if no reply arrives
                                // within 5 000 ms the item is marked failed and its listener gets
                                // onTimeout.
                                mHandler.postDelayed(waitBackOutTimeRunnable, 5 * 1000);
                            } else {
                                Thread.sleep(10);
                            }
                        }
                    } else {
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Discovery timeout. It marks the disconnect as expected, disconnects, reports with the
     * discover_timeout phase, and fails the connect; with no GATT client it only clears the busy
     * flag.
     */
    private Runnable serviceDiscoverOutTimeRunnable = new Runnable() {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            isConnectIng = false;
            if (mBleGatt == null) {
                HmLogUtils.INSTANCE.e(TAG, "connectOuttimeRunnable-->mBluetoothGatt == null");
                return;
            }
            isDisConnect = true;//超时就是失败,这里就是主动断开了连接
            mBleGatt.disconnect();
            long elapsed = connectStartTime > 0 ? System.currentTimeMillis() - connectStartTime : 0;
            CLSLogManager.getInstance().reportBleFailure("ble_service_discover", "discover",
                    -1, "android_ble", "discover device timeout！", elapsed,
                    mBleGatt.getDevice() != null ? mBleGatt.getDevice().getAddress() : "", null,
                    mBleGatt.getDevice() != null ? mBleGatt.getDevice().getName() : "",
                    new HashMap<String, Object>() {{ put("phase", "discover_timeout"); put("service_uuid", serviceUUID); }});
            if (onBleConnectListener != null) {
                onBleConnectListener.onConnectFailure("discover device timeout！", -1);
            }
        }
    };

    /**
     * 发送消息，加入写入队列，由写线程依次写入
     */
    public void sendMessage(byte[] msg, OnBleWriteListener listener, boolean isLongTong) {
        // Null or empty payloads are dropped, and their listener is never called.
        if (msg != null && msg.length > 0) {
            writeMsgs.add(new BleWriteDate(msg, listener, isLongTong));
        }
    }

    /**
     * Fired 5 s after an item's last piece when no reply came; it releases the writer and marks
     * the item failed, so onTimeout is delivered on the next loop pass.
     */
    private Runnable waitBackOutTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isWaitBack = true;
            if (bleWriteDate != null) {
                bleWriteDate.setWriteSuccess(false);
            }
        }
    };

    /**
     * Lets the writer send its next piece after 1 s even if no write callback arrives.
     */
    private Runnable writeBackOutTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isWriteBack = true;
        }
    };

    /**
     * Handshake flags shared between the writer thread and the callbacks: isWriteRun keeps the
     * thread alive, isWriteBack allows the next piece to be sent, and isWaitBack says the current
     * item is finished and the next may start.
     */
    private boolean isWriteRun = false;
    private boolean isWriteBack = false;
    private boolean isWaitBack = false;
    /**
     * Concurrent queue because items are added from GATT and main-thread callbacks while the
     * writer thread polls it.
     */
    private ConcurrentLinkedQueue<BleWriteDate> writeMsgs = new ConcurrentLinkedQueue<>();
    /**
     * The item currently being written; null between items.
     */
    private BleWriteDate bleWriteDate = null;

    /**
     * 发送消息
     *
     * @param msg 消息内容
     * @return true成功
     */
    @SuppressLint("MissingPermission")
    public boolean sendMessage(String msg) {
        // Converts the text with TypeConversion and writes it immediately through the byte
        // version, bypassing the queue.
        byte[] bs = TypeConversion.stringToByteArray(msg);
        return sendMessage(bs);
    }

    /**
     * 发送消息
     *
     * @param msg 消息内容
     * @return true成功
     */
    @SuppressLint("MissingPermission")
    public boolean sendMessage(byte[] msg) {
        // Writes immediately rather than through the queue; the writer thread uses this method. It
        // returns false when no characteristic or client exists; otherwise it returns
        // writeCharacteristic's result, which only says whether the write was started, and the
        // outcome comes later in onCharacteristicWrite.
        String s = new String(msg, StandardCharsets.UTF_8);

        HmLogUtils.INSTANCE.i(TAG, "sendMessage xieshuj ：" + Arrays.toString(msg) + " str = " + s);
        if (writeCharacteristic == null) {
            HmLogUtils.INSTANCE.e(TAG, "sendMessage(byte[])-->" + "writeGattCharacteristic == null");
            return false;
        }
        if (mBleGatt == null) {
            HmLogUtils.INSTANCE.e(TAG, "sendMessage(byte[])-->mBluetoothGatt == null");
            return false;
        }
        boolean writeCharacteristicResult = writeCharacteristic.setValue(msg);
        HmLogUtils.INSTANCE.i(TAG, "write charachteristic data result：" + writeCharacteristicResult);
        boolean writeDescription = mBleGatt.writeCharacteristic(writeCharacteristic);
        HmLogUtils.INSTANCE.i(TAG, "writeCharacteristic：" + writeDescription);
        return writeDescription;
    }

    /**
     * connectCount counts reconnects of the current model, up to 3, and is reset in
     * _connectBleDeviceByModel. currConnectModel is the one model being provisioned; null means no
     * device is in progress.
     */
    private int connectCount = 0;
    private BLEModel currConnectModel;

    //配置wifi信息
    public void configWifiInfo(String ssid, String pwd, IAddDeviceCallback mCallback) {
        // Only prepares a run: it stores the callback and credentials used later by connectDevice,
        // clears pending timeouts, and registers for bind results. Connecting starts with
        // connectBleDeviceByModel.
        mAddDeviceCallback = mCallback;
        this.ssid = ssid;//network name <code>SSID</code>
        this.pwd = pwd;
        HmLogUtils.INSTANCE.i(TAG, "configWifiInfo ssid：" + ssid + "//timeOutSeconds:" + timeOutSeconds);

        mHandler.removeCallbacksAndMessages(null);

        //Add callback to get the device info
        NativeInternal.getInstance().addBindDeviceListener(this);
    }

    /**
     * countdownListener receives the remaining seconds on each tick; allConnectTimeOutDisposable
     * is the ticker that enforces the total provisioning time.
     */
    private ICountdownListener countdownListener;
    private Disposable allConnectTimeOutDisposable;

    public void connectBleDeviceByModel(String mAddress, int timeOutSeconds, ICountdownListener listener) {
        // Clears both connection flags so that a stale busy or expected-disconnect state from an
        // earlier run cannot block or mislabel this one; an address that is not in the list does
        // nothing.
        isConnectIng = false;
        isDisConnect = false;
        this.timeOutSeconds = timeOutSeconds;
        this.countdownListener = listener;
        BLEModel modelByMacAddress = getModelByMacAddress(mAddress);
        HmLogUtils.INSTANCE.i(TAG, "connectBleDeviceByModel macAddress：" + mAddress + "//isConnectIng:" + isConnectIng);
        _connectBleDeviceByModel(modelByMacAddress);
    }

    public void cancelBleDeviceByModel(String mAddress) {
        // Returns the model to NO_ADD. If it is the current one, it clears currConnectModel first,
        // then disconnects, stops scanning, drops every handler timeout and starts the next
        // READY_ADD model.
        isConnectIng = false;
        BLEModel modelByMacAddress = getModelByMacAddress(mAddress);
        HmLogUtils.INSTANCE.i(TAG, "cancelBleDeviceByModel macAddress：" + mAddress + "//isConnectIng:" + isConnectIng);
        if (modelByMacAddress != null) {
            modelByMacAddress.setStatus(BleDeviceStatus.NO_ADD);

            if (currConnectModel == modelByMacAddress) {
                currConnectModel = null;
                disConnectDevice();
                stopDiscoveryDevice();
                mHandler.removeCallbacksAndMessages(null);
                checkNextConnectBle();
            }
        }
    }


    /**
     * Reconnects the current model with the bind code it already has rather than fetching a new
     * one. It disconnects, cancels the four connect and write timeouts, then calls connectDevice,
     * which sets the status to READY_CONNECT_BLE. Models that are not current are only reset to
     * NO_ADD.
     */
    public void retryBleDeviceByModel(String mAddress) {
        isConnectIng = false;
        BLEModel modelByMacAddress = getModelByMacAddress(mAddress);
        HmLogUtils.INSTANCE.i(TAG, "retryBleDeviceByModel retryCount = " + connectCount + " macAddress：" + mAddress + "//isConnectIng:" + isConnectIng);
        if (modelByMacAddress != null) {
            modelByMacAddress.setStatus(BleDeviceStatus.NO_ADD);

            if (currConnectModel == modelByMacAddress) {
                disConnectDevice();
                mHandler.removeCallbacks(waitBackOutTimeRunnable);
                mHandler.removeCallbacks(writeBackOutTimeRunnable);
                mHandler.removeCallbacks(connectOutTimeRunnable);
                mHandler.removeCallbacks(serviceDiscoverOutTimeRunnable);
                connectDevice(mAddress, modelByMacAddress.getBindCode());
            }
        }
    }

    public BLEModel getCurrConnectModel() {
        return currConnectModel;
    }

    /**
     * Tears down in this order: pending reconnect, total countdown, callback, GATT connection,
     * scan, bind listener, current model. The callback is cleared before disconnecting, so no
     * status updates reach the caller during teardown.
     */
    public void onDestroy() {
        HmLogUtils.INSTANCE.i(TAG, "bleManager onDestroy");
        closeRetryDisposable();
        cancelAllConnectTimeoutDisposable();
        mAddDeviceCallback = null;
        disConnectDevice();
        stopDiscoveryDevice();
        NativeInternal.getInstance().removeBindDeviceListener(this);
        currConnectModel = null;
    }

    /**
     * Safe to call repeatedly; the reference is cleared only when a live ticker is actually
     * disposed.
     */
    private void cancelAllConnectTimeoutDisposable() {
        if (allConnectTimeOutDisposable != null && !allConnectTimeOutDisposable.isDisposed()) {
            allConnectTimeOutDisposable.dispose();
            Log.i(TAG, "allConnectTimeOutDisposable.dispose()");
            allConnectTimeOutDisposable = null;
        }
    }

    /**
     * Interval in seconds between server status polls during the total countdown.
     */
    private int queryDeviceStatus = 60;

    /**
     * A model that already has a device ID replays its earlier outcome (success, added by self,
     * added by other or failed) and the next model starts, without reconnecting. Otherwise the
     * model becomes READY_ADD. If another model is current it stays queued; if not, it becomes
     * current, the total countdown starts, and its bind code is requested.
     */
    private void _connectBleDeviceByModel(BLEModel bleModel) {
        if (bleModel != null) {
            // 已有设备ID时按之前的结果直接回调
            if (!TextUtils.isEmpty(bleModel.getDeviceId())) {
                if (bleModel.getStatus() == BleDeviceStatus.SUCCESS && mAddDeviceCallback != null) {
                    mAddDeviceCallback.onAddDeviceSuccess(bleModel, bleModel.getDeviceId());
                    checkNextConnectBle();
                    return;
                } else if (bleModel.getStatus() == BleDeviceStatus.ADD_BY_SELF && mAddDeviceCallback != null) {
                    mAddDeviceCallback.onAddedBySelf(bleModel, bleModel.getDeviceId(), bleModel.getOwnerId(), bleModel.getNickName());
                    checkNextConnectBle();
                    return;
                } else if (bleModel.getStatus() == BleDeviceStatus.ADD_BY_OTHER && mAddDeviceCallback != null) {
                    mAddDeviceCallback.onAddedByOther(bleModel, bleModel.getDeviceId(), bleModel.getOwnerId(), bleModel.getNickName());
                    checkNextConnectBle();
                    return;
                } else if (bleModel.getStatus() == BleDeviceStatus.ADD_FAIL && mAddDeviceCallback != null) {
                    mAddDeviceCallback.onError(bleModel, "恢复添加但之前添加的时候报错了(Resume But Before Add Fail)");
                    checkNextConnectBle();
                    return;
                }
            }
            // This repeats the SUCCESS case above and is reached only when no add-device callback
            // is registered, in which case its condition is false as well.
            if (bleModel.getStatus() == BleDeviceStatus.SUCCESS && !TextUtils.isEmpty(bleModel.getDeviceId()) && mAddDeviceCallback != null) {
                mAddDeviceCallback.onAddDeviceSuccess(bleModel, bleModel.getDeviceId());
                checkNextConnectBle();
                return;
            }

            // The retry counter and provisioning clock are reset here, before the busy check, so
            // they also reset when the model is only being queued.
            connectCount = 0;
            provisionStartTime = System.currentTimeMillis();
            bleModel.setStatus(BleDeviceStatus.READY_ADD);
            // True whenever any model is current; the new model keeps READY_ADD, and
            // checkNextConnectBle picks it up once the current one ends.
            if (currConnectModel == bleModel || currConnectModel != null) {
                //当前已经有了找到的目标,不再处理
                return;
            }
            currConnectModel = bleModel;
            cancelAllConnectTimeoutDisposable();
            //给一个总的连接超时，超时之后不能再继续连接了
            allConnectTimeOutDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // aLong is 0 on the first tick, one second in, so the value counts down
                        // from timeOutSeconds - 1. For example, with 120 it goes 119, 118 and so
                        // on, reaching 0 after 120 s.
                        int millisUntilFinished = (int) (timeOutSeconds - aLong - 1);
                        ICountdownListener localListener = countdownListener;
                        if (localListener != null) {
                            localListener.onCountDown(millisUntilFinished);
                        }

                        // Polls the server at every positive multiple of queryDeviceStatus and
                        // once more at 10 s; with 120 s and an interval of 60 that is at 60 and at
                        // 10 remaining seconds.
                        if (millisUntilFinished > 0 && millisUntilFinished % queryDeviceStatus == 0
                                || millisUntilFinished == 10) {
                            queryDeviceByBindCode();
                        }

                        // At zero the current model is reported with its last status, the caller
                        // gets allConnectTimeOut, and onBleAddFail marks it failed and moves on;
                        // the ticker is cancelled either way.
                        if (millisUntilFinished <= 0) {
                            //报个错
                            if (currConnectModel != null) {
                                long elapsed = provisionStartTime > 0 ? System.currentTimeMillis() - provisionStartTime : 0;
                                CLSLogManager.getInstance().reportBleFailure("ble_provision_timeout", "provision",
                                        -1, "android_ble", "allConnectTimeOut", elapsed,
                                        currConnectModel.getMacAddress(), null, currConnectModel.getBluetoothDeviceName(),
                                        new HashMap<String, Object>() {{
                                            put("total_timeout_sec", timeOutSeconds);
                                            put("last_known_status", currConnectModel.getStatus().name());
                                            put("path", "saas");
                                        }});
                                if (mAddDeviceCallback != null) {
                                    mAddDeviceCallback.onError(currConnectModel, "allConnectTimeOut");
                                }
                                onBleAddFail(currConnectModel.getMacAddress());
                            }
                            cancelAllConnectTimeoutDisposable();
                        }
                    }, throwable -> {
                    });
            // The countdown starts before the bind-code request, so the time spent getting the
            // code counts toward the total timeout.
            getBindCode(bleModel.getMacAddress());
        }
    }

    /**
     * Asks the server for the status of the device bound to the current bind code. A non-empty
     * device ID with a success, already-exists or in-group code is fed into onBindDeviceResult,
     * the same path as a pushed bind result, so a binding is detected even without a push.
     */
    private void queryDeviceByBindCode() {
        if (currConnectModel == null) return;
        HmSdk.Companion.getSdkInstance().newUserInfoManager().queryDeviceStatusById(IDTypeEnum.BIND_CODE,
                currConnectModel.getBindCode(), new IQueryDeviceStatusListener() {
                    @Override
                    public void getDeviceStatusInfo(int errorCode, String did, DeviceStatusEnum status, String ownerId, String nickName) {
                        HmLogUtils.INSTANCE.i(TAG, "queryDeviceStatusById errorCode = " + errorCode + " did = " + did + " ownerId = " + ownerId
                                + " nickName = " + nickName);
                        if (!TextUtils.isEmpty(did) && currConnectModel != null &&
                                (ErrorEnum.SUCCESS.intValue() == errorCode || errorCode == ErrorEnum.ERR_EXIST.intValue()
                                        || errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue())) {//200继续执行后面的流程
                            //设备在线直接拿到，服务器先获取到数据，后绑定到云侧
                            onBindDeviceResult(currConnectModel.getBindCode(), ownerId, nickName, did, errorCode);
                        }
                    }

                    @Override
                    public void onError(int e) {
                        HmLogUtils.INSTANCE.i(TAG, "queryDeviceStatusById errorCode = " + e);
                    }
                });
    }

    /**
     * Ends the current run completely (countdown, connection, all handler timeouts, current model)
     * before starting the first READY_ADD model in list order; if there is none, everything stays
     * idle.
     */
    private void checkNextConnectBle() {
        cancelAllConnectTimeoutDisposable();
        disConnectDevice();
        mHandler.removeCallbacksAndMessages(null);
        currConnectModel = null;
        BLEModel no_add = null;
        for (BLEModel bleModel : bluetoothDeviceList) {
            if (bleModel.getStatus() == BleDeviceStatus.READY_ADD) {
                no_add = bleModel;
                break;
            }
        }
        if (no_add != null) {
            _connectBleDeviceByModel(no_add);
        }
    }

    //绑定设备回调
    @Override
    public void onBindDeviceResult(String bindCode, String ownerId, String nickName, String deviceId, int errorCode) {
        // Handles bind results from NativeInternal and from server polling alike; results with an
        // empty bind code, or a bind code that matches no model, are ignored.
        HmLogUtils.INSTANCE.i(TAG, "onBindDeviceResult  bind device status " + "bindCode:" + bindCode + "" + "errorCode:" + errorCode + "，deviceId：" + deviceId);
        if (!TextUtils.isEmpty(bindCode)) {
            BLEModel model = getModelByBindCode(bindCode);
            if (model != null) {
                model.setDeviceId(deviceId);
                model.setOwnerId(ownerId);
                model.setNickName(nickName);
                // Checked in this order: already exists, or owned by the current user, means added
                // by self; in a group, or any other non-empty owner, means added by someone else;
                // plain success means newly bound and moves on to group creation; anything else
                // fails. For example, SUCCESS with another user's owner ID ends as ADD_BY_OTHER
                // because that branch is tested first.
                if (errorCode == ErrorEnum.ERR_EXIST.intValue() || TextUtils.equals(ownerId, HmSdk.Companion.getSdkInstance().newUserInfoManager().getUserId())) {
                    model.setStatus(BleDeviceStatus.ADD_BY_SELF);
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onAddedBySelf(model, deviceId, ownerId, nickName);
                    }
                } else if (errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() ||
                        !TextUtils.isEmpty(ownerId)) {//判断依据，200，ownerId不为空
                    model.setStatus(BleDeviceStatus.ADD_BY_OTHER);
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onAddedByOther(model, deviceId, ownerId, nickName);
                    }
                } else if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    model.setStatus(BleDeviceStatus.BIND_DEVICE_TO_CLOUD);
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onBleDeviceStatusChanged(model);
                        mAddDeviceCallback.onDeviceBindSuccess(model, deviceId);
                    }
                    // Group creation and adding the device to the group decide the final result
                    // for a fresh binding, so this branch returns without ending the run.
                    createGroup(model, model.getMacAddress(), deviceId);
                    return;
                } else {
                    model.setStatus(BleDeviceStatus.ADD_FAIL);
                    long elapsed = provisionStartTime > 0 ? System.currentTimeMillis() - provisionStartTime : 0;
                    CLSLogManager.getInstance().reportFailure("ble_bind_device", "provision",
                            errorCode, "sdk", "", elapsed, "device", model.getMacAddress(),
                            new HashMap<String, Object>() {{ put("device_name", model.getBluetoothDeviceName()); put("lisence", model.getLisence()); }});
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onError(model, "add device error errorCode : " + errorCode);
                    }
                }
                // Every outcome that does not go on to group creation ends this device here and
                // moves on if it is the current one.
                if (model.getStatus() != BleDeviceStatus.BIND_DEVICE_TO_CLOUD) {//添加失败，继续执行下个设备
                    cancelAllConnectTimeoutDisposable();
                    if (model == currConnectModel) {
                        checkNextConnectBle();
                    }
                }
            }
        }
    }


    /**
     * Asks the SDK for the user's family group. A non-empty group ID goes on to addDeviceToGroup;
     * an empty ID or an error fails the add through onBleAddFail.
     */
    private void createGroup(BLEModel model, String mac_address, String deviceId) {
        HmSdk.Companion.getSdkInstance().newGroupManager().autoCreateFamilyGroup(new ICreateGroupCallback() {
            @Override
            public void onSuccess(String groupId, String gToken) {
                HmLogUtils.INSTANCE.i(TAG, "autoCreateFamilyGroup ParentGroupId = " + groupId + " gToken = " + gToken);
                if (TextUtils.isEmpty(groupId)) {//创建分享组型为家庭组,  groupId为父组ID
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onError(getModelByMacAddress(mac_address), "on create group id failure");
                    }
                    onBleAddFail(mac_address);
                } else if (TextUtils.isEmpty(groupId)) {
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onError(getModelByMacAddress(mac_address), "on create group id failure");
                    }
                    onBleAddFail(mac_address);
                } else {
                    addDeviceToGroup(model, groupId, deviceId);
                }
            }

            @Override
            public void onError(int errCode) {
                HmLogUtils.INSTANCE.i(TAG, "autoCreateFamilyGroup onError = " + errCode);
                if (mAddDeviceCallback != null) {
                    mAddDeviceCallback.onError(getModelByMacAddress(mac_address), "on create group id failure " + " errorCode:" + errCode);
                }
                onBleAddFail(mac_address);
                if (model == currConnectModel) {
                    checkNextConnectBle();
                }
            }
        });
    }

    /**
     * Success reports the add, removes the model from the scan list so that later lookups by
     * address or bind code no longer find it, and moves on if it was current; an error marks the
     * model ADD_FAIL first.
     */
    private void addDeviceToGroup(BLEModel model, String groupId, String deviceId) {
        HmLogUtils.INSTANCE.i(TAG, "addDeviceToGroup groupId = " + groupId + " deviceId = " + deviceId);
        HmSdk.Companion.getSdkInstance().newGroupManager().addDeviceInGroup(groupId, deviceId, "", new IResultCallback() {
            @Override
            public void onError(int errCode) {
                HmLogUtils.INSTANCE.i(TAG, "addDeviceToGroup onError = " + errCode);
                if (mAddDeviceCallback != null) {
                    mAddDeviceCallback.onError(model, "add device to group failure" + " errorCode:" + errCode);
                }
                onBleAddFail(model.getMacAddress());
                if (model == currConnectModel) {
                    checkNextConnectBle();
                }
            }

            @Override
            public void onSuccess() {
                HmLogUtils.INSTANCE.i(TAG, "addDeviceToGroup onSuccess");
                if (mAddDeviceCallback != null) {
                    mAddDeviceCallback.onAddDeviceSuccess(model, deviceId);
                }
                if (bluetoothDeviceList.contains(model)) {
                    bluetoothDeviceList.remove(model);
                }
                if (model == currConnectModel) {
                    checkNextConnectBle();
                }
            }
        });
    }

}
