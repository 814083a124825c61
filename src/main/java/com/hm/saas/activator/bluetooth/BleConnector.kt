/*
 * Manages one Bluetooth LE GATT link to a device and a serialized write queue over it.
 * connectBleDevice opens the connection. The inner callback then requests a larger MTU, discovers
 * services, picks the notify and write characteristics through setupService, and starts a
 * coroutine loop that drains queued writes. Each queued write waits first for the write callback
 * and then for a notification before its listener hears success or timeout; the GATT callback
 * threads hand these results to the loop through atomic continuation slots. Connect, discovery and
 * retry timers are coroutine jobs on one main-thread scope, and unexpected disconnects are retried
 * through retryCallback a bounded number of times before a result is reported.
 */
package com.hm.saas.activator.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.text.TextUtils

import androidx.annotation.RequiresPermission

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleConnectListener
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener
import com.evlevio.smarthome.viewer.api.addDevice.wifi.ClsUtils
import com.evlevio.smarthome.viewer.api.addDevice.wifi.TypeConversion
import com.evlevio.smarthome.viewer.bean.BleWriteDate
import com.evlevio.smarthome.viewer.util.ScanRecordUtil
import com.hm.utils.HmLogUtils

import java.util.Arrays
import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * GATT callbacks arrive on a thread chosen by the Bluetooth stack, the write loop runs on the IO
 * dispatcher and timers run on the main thread, so the fields below are shared across threads.
 */
class BleConnector {
    companion object {
        private const val TAG = "BleConnector"
        /**
         * Milliseconds that service discovery may take after the MTU step before the link is
         * dropped and reported as a discovery timeout.
         */
        private const val MAX_CONNECT_TIME = 10000L
        /**
         * Milliseconds between a disconnect that qualifies for retry and the run of retryCallback.
         */
        private const val RETRY_DELAY = 5000L
        /**
         * Milliseconds the write loop waits for a notification after each write; the worst case
         * per queued message is 500 ms pause + 1000 ms packet wait + 5000 ms ack wait = 6.5 s.
         */
        private const val WRITE_ACK_TIMEOUT = 5000L
        /**
         * Milliseconds the write loop waits for onCharacteristicWrite; on expiry it only logs and
         * still goes on to wait for the acknowledgement.
         */
        private const val WRITE_PACKET_TIMEOUT = 1000L
        /**
         * MTU requested right after connecting; service discovery only starts once this request
         * completes in onMtuChanged.
         */
        private const val REQUEST_MTU_SIZE = 128
    }

    // Coroutine scope for all async operations
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Fires when the timeout from connectBleDevice expires; cancelled by any connection state
     * change and by removeTimeoutCallbacks or removeAllCallbacks.
     */
    private var connectTimeoutJob: Job? = null
    /**
     * Pending delayed run of retryCallback; each new scheduleRetry cancels the previous one, so at
     * most one retry is pending.
     */
    private var retryJob: Job? = null
    /**
     * Consumer of writeChannel; startWriteLoop cancels the old one before starting another, and a
     * disconnect cancels it.
     */
    private var writeLoopJob: Job? = null

    /**
     * Filled by setupService from the discovered services; the three UUID strings below are copied
     * in by connectBleDevice and compared there against UUID.toString values.
     */
    private var bluetoothGattService: BluetoothGattService? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var readCharacteristic: BluetoothGattCharacteristic? = null
    private var serviceUUID: String? = null
    private var notifyUUID: String? = null
    private var writeUUID: String? = null

    /**
     * Set after connectGatt in connectBleDevice and cleared by the first connection state change
     * or a timeout; while true, further connectBleDevice calls return without calling their
     * listener.
     */
    var isConnecting = false
    /**
     * Count of retries already scheduled; disconnect handling retries while it differs from 3, so
     * starting at 0 it schedules three retries and reports on the fourth disconnect.
     */
    var connectCount: Int = 0
    /**
     * Marks a disconnect this class asked for (user call, timeouts, MTU failure), so a clean
     * disconnect is reported instead of retried.
     */
    var isDisConnect = false

    /**
     * Run by scheduleRetry after RETRY_DELAY; when null, a scheduled retry does nothing.
     */
    var retryCallback: java.lang.Runnable? = null
    private var onBleConnectListener: OnBleConnectListener? = null

    /**
     * Unbounded queue, so sendMessage never suspends or drops while it is open; items wait here
     * until services are discovered and are then consumed one at a time by the write loop.
     */
    private val writeChannel = Channel<BleWriteDate>(Channel.UNLIMITED)
    /**
     * Slot for the write loop's wait on a notification acknowledgement; getAndSet(null) in
     * resumeWriteAck ensures each wait is resumed at most once even if several callbacks race.
     */
    internal val writeAckRef = AtomicReference<CancellableContinuation<Boolean>?>(null)
    /**
     * Slot for the write loop's wait on onCharacteristicWrite, resumed through resumeWritePacket.
     */
    internal val writePacketRef = AtomicReference<CancellableContinuation<Boolean>?>(null)
    /**
     * Last bytes handed to the GATT write; onCharacteristicWrite only resumes any wait when this
     * is non-null.
     */
    @Volatile
    private var lastWrittenMsg: ByteArray? = null
    /**
     * Set by a write callback without isLangTong, so an acknowledgement that arrives before the
     * wait is published is not lost.
     */
    @Volatile
    private var writeAckEarly = false

    /**
     * Current GATT client; replaced on each connect and closed by the disconnect callback and by
     * destroy.
     */
    private var mBleGatt: BluetoothGatt? = null
    /**
     * Discovery watchdog started in onMtuChanged and cancelled once services are discovered.
     */
    private var serviceDiscoverTimeoutJob: Job? = null

    /**
     * Connect to device
     */
    @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
    fun connectBleDevice(
        context: Context,
        bleDevice: BluetoothDevice?,
        outTime: Long,
        serviceUUID: String,
        readUUID: String,
        writeUUID: String,
        isLongTong: Boolean,
        listener: OnBleConnectListener
    ) {
        val tag = TAG

        // A null device fails at once with code -1 and leaves all stored state untouched.
        if (bleDevice == null) {
            HmLogUtils.e(tag, "connectBleDevice()-->bluetoothDevice == null")
            listener.onConnectFailure("bluetoothDevice is null", -1)
            return
        }

        // A connect already in flight wins; the new listener is neither stored nor notified.
        if (this.isConnecting) {
            HmLogUtils.e(tag, "connectBleDevice()-->isConnecting = true")
            return
        }

        // These settings are read later by the callback's onServicesDiscovered, so they must be
        // stored before connectGatt can trigger it.
        this.serviceUUID = serviceUUID
        this.notifyUUID = readUUID
        this.writeUUID = writeUUID
        this.onBleConnectListener = listener

        HmLogUtils.i(tag, "start connect device name：" + bleDevice.name + "-->address" + bleDevice.address)

        try {
            // Closing the previous client first keeps only one GATT client open per connector.
            val gatt = mBleGatt
            if (gatt != null) {
                gatt.close()
            }
            mBleGatt = null

            // autoConnect is false, so the stack attempts a direct connection over LE transport;
            // the callback keeps isLongTong for the whole life of this link.
            mBleGatt = bleDevice.connectGatt(
                context, false,
                CusBlueToothGattCallback(isLongTong), BluetoothDevice.TRANSPORT_LE
            )

            val newGatt = mBleGatt
            if (newGatt != null) {
                // connect() is called again on the new client; a null client is only logged, and
                // isConnecting is still set below.
                newGatt.connect()
            } else {
                HmLogUtils.e(tag, "mBleGatt is null")
            }

            this.isConnecting = true
        } catch (e: Exception) {
            // An exception here is only logged; isConnecting stays false, and the timeout below is
            // still scheduled.
            HmLogUtils.e(tag, "e:" + e.message)
        }

        // Cancel previous timeout
        connectTimeoutJob?.cancel()

        // Start connect timeout coroutine
        connectTimeoutJob = scope.launch {
            // outTime is in seconds, so 15 becomes 15000 ms. Any connection state change cancels
            // this job first, so it only fires when the stack never reports back.
            delay(outTime * 1000L)
            this@BleConnector.isConnecting = false
            val gatt = mBleGatt
            if (gatt == null) {
                onBleConnectListener?.onConnectFailure("BleGatt is null", -1)
                HmLogUtils.e(tag, "connectOutTimeRunnable-->mBluetoothGatt == null")
                return@launch
            }
            // Marking the disconnect as requested makes the later disconnected callback report
            // onDisConnectSuccess instead of retrying.
            this@BleConnector.isDisConnect = true
            gatt.disconnect()
            onBleConnectListener?.onConnectFailure("connect timeout！", -1)
        }
    }

    /**
     * Disconnect device
     */
    fun disConnectDevice() {
        // Set before disconnecting so the disconnected callback treats this as requested and does
        // not schedule a retry.
        this.isDisConnect = true
        // Releases a write loop that is waiting for an acknowledgement; that queued item's
        // listener then gets onSuccess.
        resumeWriteAck(true)
        val bluetoothGatt = mBleGatt
        if (bluetoothGatt == null) {
            HmLogUtils.e(TAG, "disConnectDevice-->bluetoothGatt == null")
            return
        }
        bluetoothGatt.disconnect()
    }

    /**
     * Write Date
     */
    fun sendMessage(msg: ByteArray?, listener: OnBleWriteListener, isLangTong: Boolean) {
        // Null or empty data is ignored without calling the listener.
        if (msg == null || msg.isEmpty()) {
            return
        }
        // Only queues the data; the actual write happens on the write loop. After destroy closes
        // the channel, trySend fails and the message is dropped without a listener call.
        writeChannel.trySend(BleWriteDate(msg, listener, isLangTong))
    }

    /**
     * Send message
     */
    @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
    fun sendMessage(msg: ByteArray): Boolean {
        // Writes one buffer straight to the stored write characteristic, bypassing the queue;
        // String(msg) in the log decodes with the platform default charset.
        HmLogUtils.i(TAG, "sendMessage：" + Arrays.toString(msg) + " str = " + String(msg))
        val bluetoothGattCharacteristic = writeCharacteristic
        if (bluetoothGattCharacteristic == null) {
            HmLogUtils.e(TAG, "sendMessage(byte[])-->writeGattCharacteristic == null")
            return false
        }
        val bluetoothGatt = mBleGatt
        if (bluetoothGatt == null) {
            HmLogUtils.e(TAG, "sendMessage(byte[])-->mBluetoothGatt == null")
            return false
        }
        // Stored before writing so onCharacteristicWrite, which may run on another thread, finds
        // it.
        lastWrittenMsg = msg
        val characteristic = bluetoothGattCharacteristic
        val value = msg
        // API 33 added a write call that takes the value directly and returns a status code, where
        // 0 is BluetoothStatusCodes.SUCCESS; older releases stage the value on the characteristic
        // and return a boolean.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            val result = bluetoothGatt.writeCharacteristic(
                characteristic,
                value,
                bluetoothGattCharacteristic.writeType
            )
            var ret: Boolean = (result == 0)
            HmLogUtils.i(TAG, "writeCharacteristic result: $result")
            return ret
            
        } else {
            // The staged value lives on the shared characteristic object, so the write must follow
            // before any other setValue.
            @Suppress("DEPRECATION")
            val valueSet = bluetoothGattCharacteristic.setValue(msg)
            HmLogUtils.i(TAG, "write characteristic data result：" + valueSet)
            @Suppress("DEPRECATION")
            var writeCharacteristic = bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)
            HmLogUtils.i(TAG, "writeCharacteristic：" + writeCharacteristic)
            return writeCharacteristic
        }

    }

    /**
     * Send message
     */
    @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
    fun sendMessage(msg: String): Boolean {
        // Converts the text with TypeConversion and writes it directly, outside the queue.
        return sendMessage(TypeConversion.stringToByteArray(msg))
    }

    /**
     * Remove all timeout callbacks (connect timeout + service discover timeout)
     */
    fun removeTimeoutCallbacks() {
        // Leaves the write loop and any pending retry running.
        connectTimeoutJob?.cancel()
        serviceDiscoverTimeoutJob?.cancel()
    }

    /**
     * Cancel all timeout, write loop and retry jobs
     */
    fun removeAllCallbacks() {
        // Does not close the channel or the GATT client, so queued messages stay and a later
        // startWriteLoop drains them.
        connectTimeoutJob?.cancel()
        serviceDiscoverTimeoutJob?.cancel()
        writeLoopJob?.cancel()
        retryJob?.cancel()
    }

    /**
     * Destroy connector
     */
    fun destroy() {
        // Cancelling the scope first stops pending timers and the write loop before the client
        // goes away; jobs launched later on a cancelled scope never run their body, so the
        // connector is single-use after this.
        scope.cancel()
        try {
            // Each call is guarded on its own, so a failure in disconnect does not skip close.
            mBleGatt?.disconnect()
        } catch (_: Exception) {}
        try {
            mBleGatt?.close()
        } catch (_: Exception) {}
        mBleGatt = null
        onBleConnectListener = null
        retryCallback = null
        bluetoothGattService = null
        readCharacteristic = null
        writeCharacteristic = null
        writeChannel.close()
        // Any waits in these slots belonged to the write loop already cancelled with the scope, so
        // they are dropped rather than resumed.
        writeAckRef.set(null)
        writePacketRef.set(null)
    }

    /**
     * schedule retry after delay
     */
    private fun scheduleRetry() {
        // Each call restarts the delay, so two quick disconnects yield one retry 5000 ms after the
        // later one.
        retryJob?.cancel()
        retryJob = scope.launch {
            delay(RETRY_DELAY)
            retryCallback?.run()
        }
    }

    /**
     * Resume write ack if notification arrived
     */
    private fun resumeWriteAck(success: Boolean) {
        // Atomically takes the waiting continuation, so a second callback finds null and does
        // nothing; isActive skips waits already cancelled by their timeout.
        val cont = writeAckRef.getAndSet(null)
        if (cont != null && cont.isActive) {
            cont.resume(success)
        }
    }

    /**
     * Resume write packet callback
     */
    private fun resumeWritePacket(success: Boolean) {
        // Same one-shot handoff as resumeWriteAck, for the write-completion wait.
        val cont = writePacketRef.getAndSet(null)
        if (cont != null && cont.isActive) {
            cont.resume(success)
        }
    }

    /**
     * Coroutine write loop
     */
    @SuppressLint("MissingPermission")
    private fun startWriteLoop() {
        // Cancelling the previous loop keeps a single consumer on the channel; a message it was
        // holding is lost without a listener call.
        writeLoopJob?.cancel()
        writeLoopJob = scope.launch(Dispatchers.IO) {
            HmLogUtils.i(TAG, "writeLoop start")
            // Iterates until the channel is closed or the job is cancelled, one item at a time, so
            // writes never overlap.
            for (bleWriteData in writeChannel) {
                delay(500) // Interval between sends
                // Cleared before each write so an early acknowledgement from the previous item is
                // not credited to this one.
                writeAckEarly = false

                // Wait for packet callback result with timeout
                val writeSuccess = withTimeoutOrNull(WRITE_PACKET_TIMEOUT) {
                    suspendCancellableCoroutine<Boolean> { cont ->
                        writePacketRef.set(cont)
                        sendMessage(bleWriteData.msg)
                    }
                }

                // A missing write callback is only logged; the loop still waits for an
                // acknowledgement.
                if (writeSuccess == null) {
                    HmLogUtils.e(TAG, "writeLoop: packet write timeout")
                }
                // Wait for notification ack
                val ackSuccess = withTimeoutOrNull(WRITE_ACK_TIMEOUT) {
                    suspendCancellableCoroutine<Boolean> { cont ->
                        writeAckRef.set(cont)
                        // The slot is set before the flag is read, so an acknowledgement is seen
                        // either here or by the callback through the slot.
                        if (writeAckEarly) resumeWriteAck(true)
                    }
                }

                // Only an explicit true counts; a timeout gives null and is reported as onTimeout.
                // Listeners are called on the IO dispatcher thread.
                if (ackSuccess == true) {
                    bleWriteData.listener?.onSuccess()
                } else {
                    bleWriteData.listener?.onTimeout()
                }
            }
        }
    }

    /**
     * setup service
     */
    @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
    private fun setupService(
        bluetoothGatt: BluetoothGatt?,
        serviceUUID: String?,
        readUUID: String?,
        writeUUID: String?,
        isLangTong: Boolean
    ): Boolean {
        val tag = TAG

        // Each failed check returns false, which onServicesDiscovered reports as a discovery
        // failure.
        if (bluetoothGatt == null) {
            HmLogUtils.e(tag, "setupService()-->bluetoothGatt == null")
            return false
        }

        if (serviceUUID == null) {
            HmLogUtils.e(tag, "setupService()-->serviceUUID == null")
            return false
        }

        // Matches against UUID.toString, which yields lowercase text with hyphens, so the stored
        // service UUID string must be written the same way to match.
        bluetoothGattService = bluetoothGatt.services.firstOrNull { it.uuid.toString() == serviceUUID }

        if (bluetoothGattService == null) {
            HmLogUtils.e(tag, "setupService()-->bluetoothGattService == null")
            return false
        }

        HmLogUtils.i(tag, "setupService()-->bluetoothGattService")
        if (readUUID == null || writeUUID == null) {
            HmLogUtils.e(tag, "setupService()-->readUUID == null || writeUUID == null")
            return false
        }

        // Scans every characteristic of the chosen service in order; the read and write UUIDs are
        // compared in the same string form as the service UUID.
        for (bluetoothGattCharacteristic in bluetoothGattService!!.characteristics) {
            HmLogUtils.i(tag, "characteristic.UUID = " + bluetoothGattCharacteristic.uuid)
            // A characteristic with the no-response write type becomes the write characteristic,
            // and a later match on writeUUID or a later no-response one replaces it: with
            // [no-response A, writeUUID B, no-response C] the result is C.
            if (bluetoothGattCharacteristic.writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                writeCharacteristic = bluetoothGattCharacteristic
            }
            val uuid = bluetoothGattCharacteristic.uuid.toString()
            if (uuid == readUUID) {
                readCharacteristic = bluetoothGattCharacteristic
                HmLogUtils.i(tag, "READ_UUID = " + bluetoothGattCharacteristic.uuid)
            } else if (uuid == writeUUID) {
                writeCharacteristic = bluetoothGattCharacteristic
                HmLogUtils.i(tag, "WRITE_UUID = " + bluetoothGattCharacteristic.uuid)
            }
        }

        // Both characteristics must be set for setup to succeed; only then is notification turned
        // on.
        if (readCharacteristic == null) {
            HmLogUtils.e(tag, "setupService()-->readCharacteristic == null")
            return false
        }
        if (writeCharacteristic == null) {
            HmLogUtils.e(tag, "setupService()-->writeCharacteristic == null")
            return false
        }
        // Subscribes to notifications on the read characteristic; those notifications are what the
        // write loop counts as acknowledgements.
        enableNotification(true, bluetoothGatt, readCharacteristic)

        // Also writes the enable-notification value to each descriptor of the write
        // characteristic, using the API 33 or legacy descriptor write depending on the release.
        val descriptors = writeCharacteristic!!.descriptors
        for (descriptor in descriptors) {
            HmLogUtils.i(tag, "setupService()-->descriptor == $descriptor")
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                bluetoothGatt.writeDescriptor(
                    descriptor,
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                )
            } else {
                @Suppress("DEPRECATION")
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                bluetoothGatt.writeDescriptor(descriptor)
            }
        }

        // Returns true even when the descriptor writes above fail, since their results are not
        // checked.
        return true
    }

    /**
     * Enable notification channel
     */
    @RequiresPermission(
        allOf = [
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN"
        ]
    )
    /**
     * setCharacteristicNotification only changes local routing of notifications, while the
     * descriptor writes below ask the peer to send them; the method returns early when the local
     * step fails.
     */
    @SuppressLint("MissingPermission")
    private fun enableNotification(enable: Boolean, gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        val tag = TAG

        if (gatt == null || characteristic == null) {
            HmLogUtils.e(tag, "enableNotification-->gatt or characteristic == null")
            return
        }
        val characteristicNotification = gatt.setCharacteristicNotification(characteristic, enable)
        HmLogUtils.e(tag, "isEnableNotification = $characteristicNotification")
        if (!characteristicNotification) {
            return
        }
        // getDescriptors is a platform type, so the elvis guard covers a null list; descriptor
        // writes go through mBleGatt rather than the gatt argument.
        val descriptors = characteristic.getDescriptors() ?: return
        for (bluetoothGattDescriptor in descriptors) {
            HmLogUtils.e(tag, "enableNotification-->descriptor:" + bluetoothGattDescriptor.uuid)
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                mBleGatt?.writeDescriptor(
                    bluetoothGattDescriptor,
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                )
            } else {
                @Suppress("DEPRECATION")
                bluetoothGattDescriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                mBleGatt?.writeDescriptor(bluetoothGattDescriptor)
            }
        }
    }

    /**
     * BLE Gatt Callback
     */
    inner class CusBlueToothGattCallback(private val isLangTong: Boolean) : BluetoothGattCallback() {

        /**
         * Runs after the MTU request made on connect; success, or the accepted status 6 case,
         * starts service discovery guarded by a 10 s watchdog, and anything else disconnects with
         * a failure.
         */
        @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
        @SuppressLint("NewApi")
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            val tag = TAG
            HmLogUtils.i(tag, "onMtuChanged mtu:$mtu//status:$status")
            val bluetoothDevice = gatt.device
            HmLogUtils.i(tag, "onMtuChanged connect device name：" + bluetoothDevice.name + "//address: " + bluetoothDevice.address)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices()
                // Any earlier watchdog is cancelled so that only one discovery timeout is pending.
                serviceDiscoverTimeoutJob?.cancel()
                serviceDiscoverTimeoutJob = scope.launch {
                    delay(MAX_CONNECT_TIME)
                    isConnecting = false
                    val bluetoothGatt = mBleGatt
                    if (bluetoothGatt == null) {
                        HmLogUtils.e(tag, "serviceDiscoverOutTime-->mBluetoothGatt == null")
                        return@launch
                    }
                    // Marked as requested so the disconnected callback reports instead of
                    // retrying.
                    isDisConnect = true
                    bluetoothGatt.disconnect()
                    onBleConnectListener?.onConnectFailure("discover device timeout！", -1)
                }
            } else if (status == 6 && !TextUtils.isEmpty(bluetoothDevice.name)) {
                // A name starting with the shown prefix is handled like success; other names fall
                // through to the failure path.
                var name = bluetoothDevice.name
                if (name.startsWith("Care")) {
                    gatt.discoverServices()
                    serviceDiscoverTimeoutJob?.cancel()
                    serviceDiscoverTimeoutJob = scope.launch {
                        delay(MAX_CONNECT_TIME)
                        isConnecting = false
                        val bluetoothGatt = mBleGatt
                        if (bluetoothGatt == null) {
                            HmLogUtils.e(tag, "serviceDiscoverOutTime-->mBluetoothGatt == null")
                            return@launch
                        }
                        isDisConnect = true
                        bluetoothGatt.disconnect()
                        onBleConnectListener?.onConnectFailure("discover device timeout！", -1)
                    }
                } else {
                    failMtuRequest(gatt)
                }
            } else {
                failMtuRequest(gatt)
            }
        }

        /**
         * Shared failure path: marks the disconnect as requested, so the later disconnected
         * callback reports onDisConnectSuccess rather than retrying, and reports failure with -1
         * right away.
         */
        @SuppressLint("MissingPermission")
        private fun failMtuRequest(gatt: BluetoothGatt) {
            isDisConnect = true
            gatt.disconnect()
            onBleConnectListener?.onConnectFailure("request mtu failure", -1)
        }

        /**
         * Every state change clears isConnecting and cancels the connect timeout before the new
         * state is handled.
         */
        @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
        @SuppressLint("NewApi")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            val tag = TAG
            HmLogUtils.i(tag, "onConnectionStateChange status:$status newState:$newState//address:${gatt.device.address}")
            val bluetoothDevice = gatt.device
            isConnecting = false
            connectTimeoutJob?.cancel()

            when (newState) {
                BluetoothProfile.STATE_CONNECTING -> {
                    HmLogUtils.i(tag, "onConnectionStateChange connecting...")
                    return
                }
                BluetoothProfile.STATE_CONNECTED -> {
                    // requestMtu returning false means the request was not sent, so no
                    // onMtuChanged will follow and the link is dropped at once.
                    val requestMtu = gatt.requestMtu(REQUEST_MTU_SIZE)
                    HmLogUtils.i(tag, "requestMtu $REQUEST_MTU_SIZE result = $requestMtu")
                    if (!requestMtu) failMtuRequest(gatt)
                    return
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    // cancel write loop
                    writeLoopJob?.cancel()

                    ClsUtils.refreshDeviceCache(gatt)
                    HmLogUtils.e(tag, "onConnectionStateChange disConnected status:$status//connectCount:$connectCount")
                    // The client is closed on every disconnect; mBleGatt still refers to this
                    // closed client until connectBleDevice replaces it.
                    gatt.close()

                    // Clean disconnect not requested by this class: retried until connectCount
                    // reaches 3, then reported. For example, a count of 2 becomes 3 and retries,
                    // and the next such disconnect reports onDisConnectSuccess.
                    if (status == BluetoothGatt.GATT_SUCCESS && !isDisConnect) {
                        if (connectCount != 3) {
                            connectCount++
                            scheduleRetry()
                            return
                        }
                        onBleConnectListener?.onDisConnectSuccess(status)
                    } else if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Clean disconnect that this class requested is reported without retry.
                        onBleConnectListener?.onDisConnectSuccess(status)
                    } else {
                        // Error status: retried the same way; once connectCount is 3, the status
                        // is mapped to a failure message and passed on as the code.
                        if (connectCount != 3) {
                            connectCount++
                            scheduleRetry()
                            return
                        } else {
                            when (status) {
                                133 -> {
                                    HmLogUtils.e(tag, "onConnectionStateChange onConnectFailure status：$status  ${bluetoothDevice.address}")
                                    gatt.close()
                                    onBleConnectListener?.onConnectFailure("133onConnectFailure", status)
                                }
                                8 -> {
                                    onBleConnectListener?.onConnectFailure("因为距离远或者电池无法供电断开连接", 8)
                                }
                                34 -> {
                                    onBleConnectListener?.onConnectFailure("34断开", 34)
                                }
                                62 -> {
                                    gatt.close()
                                    onBleConnectListener?.onConnectFailure("connect success no disconnect！", 62)
                                }
                                else -> {
                                    onBleConnectListener?.onConnectFailure("其它断开", status)
                                }
                            }
                        }
                    }
                    return
                }
                BluetoothProfile.STATE_DISCONNECTING -> {
                    HmLogUtils.i(tag, "onConnectionStateChange DISCONNECTING...")
                    return
                }
                else -> return
            }
        }

        @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
        @SuppressLint("NewApi")
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            // Cancelling the watchdog first keeps a late timeout from disconnecting a link whose
            // discovery completed, even when setup then fails.
            serviceDiscoverTimeoutJob?.cancel()
            val tag = TAG

            HmLogUtils.i(tag, "onServicesDiscovered Discovered service")
            // On success the write loop starts before the listener hears onConnectSuccess, so
            // messages queued from that callback are consumed; the code passed on is the discovery
            // status.
            if (setupService(gatt, serviceUUID, notifyUUID, writeUUID, isLangTong)) {
                // Start coroutine write loop after service discovered
                startWriteLoop()
                onBleConnectListener?.onConnectSuccess(status)
            } else {
                onBleConnectListener?.onConnectFailure("discovered service failure", status)
            }
        }

        /**
         * Reports completion of the write started by sendMessage; the branch taken depends on the
         * isLangTong flag fixed when this callback was created.
         */
        @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
        @SuppressLint("NewApi")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            val tag = TAG

            HmLogUtils.i(tag, "characteristicWrite callback")

            // Without a recorded write, no waits are resumed here and the loop relies on its
            // timeouts.
            val msg = lastWrittenMsg ?: run {
                HmLogUtils.e(tag, "onCharacteristicWrite: lastWrittenMsg == null")
                return
            }
            val str = ScanRecordUtil.bytesToHex(msg)

            // Without isLangTong, the write callback itself counts as both packet completion and
            // acknowledgement, whatever the status; the flag covers the ack wait that the loop has
            // not published yet.
            if (!this.isLangTong) {
                writeAckEarly = true
                resumeWritePacket(true)
                resumeWriteAck(true)
                return
            }
            when (status) {
                // With isLangTong, only success releases the packet wait, and the loop then waits
                // for a notification; other statuses only log, leaving the packet wait to time
                // out.
                BluetoothGatt.GATT_SUCCESS -> {
                    HmLogUtils.i(tag, "onCharacteristicWrite write success：" + ScanRecordUtil.bytesToLisense(msg))
                    // Resume packet callback, then wait for notification ack
                    resumeWritePacket(true)
                }
                BluetoothGatt.GATT_FAILURE -> {
                    HmLogUtils.e(tag, "onCharacteristicWrite write fail：$str")
                }
                3 -> {
                    HmLogUtils.e(tag, "onCharacteristicWrite no bluetooth permission！")
                }
            }
        }

        /**
         * Any notification, empty or not, releases the acknowledgement wait before its content is
         * examined.
         */
        @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            val tag = TAG
            HmLogUtils.i(tag, "onCharacteristicChanged run (API 33+)")
            resumeWriteAck(true)
            if (value.isNotEmpty()) {
                HmLogUtils.i(tag, "onCharacteristicChanged get data str:" + TypeConversion.bytes2HexString(value, value.size))
                // Only error codes 1 and 2 from ScanRecordUtil reach onWifiError; other values are
                // ignored here.
                val errorCode = ScanRecordUtil.parseNotifyBytesErrCode(value)
                if (errorCode == 1 || errorCode == 2) {
                    onBleConnectListener?.onWifiError(errorCode)
                }
            }
        }

        /**
         * Older releases call this overload; it reads the value staged on the characteristic and
         * forwards it, with null becoming an empty array that still counts as an acknowledgement.
         */
        @Deprecated("Use onCharacteristicChanged(gatt, characteristic, value) for API 33+")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            super.onCharacteristicChanged(gatt, characteristic)
            @Suppress("DEPRECATION")
            val value = characteristic.value
            onCharacteristicChanged(gatt, characteristic, value ?: ByteArray(0))
        }
    }
}
