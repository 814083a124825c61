/*
 * Connects a Flutter method channel to the SDK's device-adding managers for Bluetooth
 * provisioning, QR-code provisioning, license-based provisioning, group membership and bind codes.
 * Dart calls arrive on the channel named in the companion object and are routed by method name to
 * one private handler each. Direct replies use a map with Code, Message and Data keys. Progress
 * from the SDK listeners is pushed to Dart as separate events on sendChannel, each posted to the
 * main looper. initializeManagers must run before any handler, or the manager getters throw
 * IllegalStateException.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import android.os.Handler
import android.os.Looper
import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.hm.HmSdk
import com.hm.saas.activator.bluetooth.IHMBluetoothAddDev
import com.hm.saas.activator.license.HMLicenseAddManager
import com.hm.saas.activator.license.ILicenseAddDeviceListener
import com.hm.saas.activator.qr.IHMQRAddManager
import com.hm.saas.activator.qr.IQRAddDeviceListener
import com.hm.saas.activator.qr.IQRCountDownListener
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.callback.ICountdownListener
import com.hm.saas.callback.IGetBindCodeCallback
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class IxveVanAddEquipment(
    messenger: BinaryMessenger
) : BaseModuleChannel(messenger, channelName) {
    /**
     * Second channel used only for outgoing events: onSearchResult, onDeviceBindSuccess,
     * onActiveSuccess, onActiveFail, onAddedBySelf, onAddedByOther and onBleDeviceStatusChanged.
     * The Dart side must listen on this name as well as on the request channel.
     */
    private val sendChannel = MethodChannel(messenger, "blueTooth_appNotification_channelName")
    /**
     * Each manager stays null until initializeManagers assigns it, and is read only through the
     * matching getter below.
     */
    private var groupManager: IHMGroupManager? = null
    private var userInfoManager: IHMUserInfoManager? = null
    private var blueToothAddManager: IHMBluetoothAddDev? = null
    private var qRAddManager: IHMQRAddManager? = null
    private var licenseAddManager: HMLicenseAddManager? = null

    companion object {
        private const val channelName = "flutter_ixvevan_sdk_add_equipment"
    }

    /**
     * Builds new manager instances each time it is called, so a second call replaces the
     * references held here. Four managers come from the SDK singleton, while the license manager
     * is constructed directly.
     */
    fun initializeManagers() {
        groupManager = HmSdk.getSdkInstance().newGroupManager()
        userInfoManager = HmSdk.getSdkInstance().newUserInfoManager()
        blueToothAddManager = HmSdk.getSdkInstance().newBlueToothAddManager()
        qRAddManager = HmSdk.getSdkInstance().newQRAddManager()
        licenseAddManager = HMLicenseAddManager()
    }

    /**
     * These getters turn a call made before initializeManagers into an IllegalStateException,
     * thrown synchronously inside the method-call handler.
     */
    private fun getGroupManager(): IHMGroupManager {
        return groupManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getUserInfoManager(): IHMUserInfoManager {
        return userInfoManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getBlueToothAddManager(): IHMBluetoothAddDev {
        return blueToothAddManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getQRAddManager(): IHMQRAddManager {
        return qRAddManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    private fun getLicenseAddManager(): HMLicenseAddManager {
        return licenseAddManager ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    /**
     * Several channel names differ from the handlers they reach. addEquipment_connect_peripheral
     * sets Wi-Fi credentials and then connects, add_device_with_device_scan_phone builds a QR
     * code, and add_device_with_phone_scan_device adds a device by license. Unknown names get
     * notImplemented.
     */
    override fun createMethodCallHandler(): MethodChannel.MethodCallHandler {
        return MethodChannel.MethodCallHandler { call, result ->
            when (call.method) {
                "onDestroy_4GLicense" -> onDestroy4GLicense(call,result)
                "onDestroy_QRCode" -> onDestroyQRCode(call,result)
                "addEquipment_connect_peripheral" -> setWifiParameters(call,result)
                "get_device_bind_Code" -> getDeviceBindCode(call,result)
                "addEquipment_add_device_with_device_scan_phone" -> generateQRCode(call,result)
                "start_addDevice_timeout" -> startAddDeviceTimeout(call,result)
                "cancel_bleDevice_byModel" -> cancelBleDeviceByModel(call,result)
                "onDestroy_Bluetooth" -> onDestroyBluetooth(call,result)
                "addEquipment_stop_scan_peripheral" -> stopSearchDevice(call,result)
                "get_curr_addingBLE" -> getCurrAddingBLE(call,result)
                "add_device_inGroup" -> addDeviceInGroup(call,result)
                "addEquipment_add_device_with_phone_scan_device" -> add4GLicenseDevice(call,result)
                "addEquipment_search_equipment" -> searchBluetoothDevice(call,result)
                else -> result.notImplemented()
            }
        }
    }

    /**
     * groupId, deviceId and deviceName must all be present and non-empty, or Dart gets a
     * PlatformException. SDK failures instead come back through result.success with Code set to
     * the SDK error code and Message "fail", so Dart must check Code rather than catch.
     */
    private fun addDeviceInGroup(call: MethodCall, result: MethodChannel.Result) {
        println("---添加设备进组---")
        val groupId = call.argument<String>("groupId")
        val deviceId = call.argument<String>("deviceId")
        val deviceName = call.argument<String>("deviceName")

        // 验证必需参数
        if (groupId.isNullOrEmpty() || deviceId.isNullOrEmpty() || deviceName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        println("---执行设备进组接口---")
        getGroupManager().addDeviceInGroup(groupId, deviceId, deviceName, object :
            IResultCallback {
            override fun onSuccess() {
                result.success(
                    mapOf(
                        "Code" to 200,
                        "Message" to "success",
                        "Data" to emptyMap<String, Any>()
                    )
                )
            }
            override fun onError(errorCode: Int) {
                result.success(
                    mapOf(
                        "Code" to errorCode,
                        "Message" to "fail",
                        "Data" to emptyMap<String, Any>()
                    )
                )
            }
        })
    }

    /**
     * A missing autoBindCodeFlag becomes 2 and a missing groupId becomes an empty string, and both
     * go to the SDK unchanged. On success the code is returned as Data.bindCode.
     */
    private fun getDeviceBindCode(call: MethodCall, result: MethodChannel.Result) {
        println("---获取绑定码---")
        val autoBindCodeFlag = call.argument<Int>("autoBindCodeFlag") ?: 2
        val groupId = call.argument<String>("groupId") ?: ""

        println("---执行获取绑定码接口---")
        getUserInfoManager().getDeviceBindCode(autoBindCodeFlag, groupId, object :
            IGetBindCodeCallback {
            override fun onSuccess(bindCode: String) {
                result.success(
                    mapOf("Code" to 200,
                        "Message" to "success",
                        "Data" to mapOf("bindCode" to bindCode)))
            }

            override fun onError(errorCode: Int) {
                result. success(
                    mapOf(
                        "Code" to errorCode,
                        "Message" to "fail",
                        "Data" to emptyMap<String, Any>()
                    )
                )
            }
        })
    }

    /**
     * Nothing is replied on result once the search starts. Found devices reach Dart only as
     * onSearchResult events on sendChannel.
     */
    private fun searchBluetoothDevice(call: MethodCall, result: MethodChannel.Result) {
        println("---搜索设备---")
        val timeOutSec = call.argument<Int>("timeOutSec")

        if (timeOutSec == null) {
            result.error("INVALID_INPUT", "timeOutSec is required", null)
            return
        }
        println("---执行搜索设备接口---")
        getBlueToothAddManager().searchBluetoothDevice(timeOutSec, object : ISearchBluetoothDeviceCallback {
            override fun onSearchResult(code: ErrorEnum, deviceList: MutableList<BLEModel>) {
                // Each BLEModel becomes a map with blueName, license, deviceId, bindCode and
                // macAddress. An empty device list produces an event carrying an empty list, and
                // the SDK's code value is not forwarded.
                val serializableList = deviceList.map { model ->
                    mapOf(
                        "blueName" to model.bluetoothDeviceName,
                        "license" to model.lisence,
                        "deviceId" to model.deviceId,
                        "bindCode" to model.bindCode,
                        "macAddress" to model.macAddress
                    )
                }
                // Flutter requires channel calls on the platform main thread, so the SDK callback
                // thread hands the work to the main looper. postAtFrontOfQueue runs it ahead of
                // messages already waiting there.
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onSearchResult", serializableList)
                }
            }
        })
    }

    /**
     * Replies success right after asking the SDK to stop, whatever the SDK does afterwards.
     */
    private fun stopSearchDevice(call: MethodCall, result: MethodChannel.Result) {
        println("---停止搜索设备---")
        println("---执行停止搜索设备接口---")
        getBlueToothAddManager().stopSearchDevice()
        result. success(
            mapOf("Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()))
    }

    /**
     * Both wifiName and wifiPsw must be non-empty here, unlike the QR path, where the password may
     * be missing. The add-device listener is registered with the credentials before the connection
     * is started below.
     */
    private fun setWifiParameters(call: MethodCall, result: MethodChannel.Result) {
        println("---设置账号和密码---")
        val wifiName = call.argument<String>("wifiName")
        val wifiPsw = call.argument<String>("wifiPsw")
        if (wifiName.isNullOrEmpty()||wifiPsw.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getBlueToothAddManager().setWifiParameters(wifiName, wifiPsw, object :
            IAddDeviceCallback {

            override fun onDeviceBindSuccess(bleModel: BLEModel, ownerId: String) {
                print("onDeviceBindSuccess成功")
                // All Bluetooth-flow events carry type 0x100. This lets Dart tell them apart from
                // QR events (0x8) and license events (0x20), which share event names.
                val serializableModel = mapOf(
                    "blueName" to bleModel?.bluetoothDeviceName,
                    "license" to bleModel?.lisence,
                    "deviceId" to bleModel?.deviceId,
                    "bindCode" to bleModel?.bindCode,
                    "macAddress" to bleModel?.macAddress,
                    "type" to 0x100
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onDeviceBindSuccess", serializableModel)
                }
            }

            // SDK add success is reported to Dart as onActiveSuccess, the same event name the QR
            // and license flows use for their group-add success.
            override fun onAddDeviceSuccess(bleModel: BLEModel, deviceId: String) {
                print("onAddDeviceSuccess成功")
                val serializableModel = mapOf(
                    "blueName" to bleModel?.bluetoothDeviceName,
                    "license" to bleModel?.lisence,
                    "deviceId" to bleModel?.deviceId,
                    "bindCode" to bleModel?.bindCode,
                    "macAddress" to bleModel?.macAddress,
                    "type" to 0x100
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onActiveSuccess", serializableModel)
                }
            }

            // Failure events carry only the SDK message and the type, with no device fields.
            override fun onError(bleModel: BLEModel, errorMsg: String) {
                print("onError失败")
                val dic = mapOf(
                    "errorMsg" to errorMsg,
                    "type" to 0x100
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onActiveFail", dic)
                }
            }

            // The ownerId key here is filled from the deviceToken argument.
            override fun onAddedBySelf(bleModel: BLEModel, deviceId: String, deviceToken: String, nickName: String) {
                print("onAddedBySelf成功")
                val dic = mapOf(
                    "blueName" to bleModel?.bluetoothDeviceName,
                    "license" to bleModel?.lisence,
                    "deviceId" to bleModel?.deviceId,
                    "bindCode" to bleModel?.bindCode,
                    "macAddress" to bleModel?.macAddress,
                    "ownerId" to deviceToken,
                    "nickName" to nickName,
                    "type" to 0x100
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onAddedBySelf", dic)
                }
            }

            // Unlike the QR and license variants, this event carries only the model fields, not
            // the other owner's id or nickname.
            override fun onAddedByOther(bleModel: BLEModel, deviceId: String, otherOwnerId: String, otherNickName: String) {
                print("onAddedByOther成功")
                val dic = mapOf(
                    "blueName" to bleModel?.bluetoothDeviceName,
                    "license" to bleModel?.lisence,
                    "deviceId" to bleModel?.deviceId,
                    "bindCode" to bleModel?.bindCode,
                    "macAddress" to bleModel?.macAddress,
                    "type" to 0x100
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onAddedByOther", dic)
                }
            }

            override fun onBleDeviceStatusChanged(bleModel: BLEModel) {
                print("onBleDeviceStatusChanged成功")
                val dic = mapOf(
                    "blueName" to bleModel?.bluetoothDeviceName,
                    "license" to bleModel?.lisence,
                    "deviceId" to bleModel?.deviceId,
                    "bindCode" to bleModel?.bindCode,
                    "macAddress" to bleModel?.macAddress,
                    "type" to 0x100
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onBleDeviceStatusChanged", dic)
                }
            }
        })
        // Reuses the same call and result, so macAddress is read from the original request. If
        // macAddress is missing, the error reply is sent after the Wi-Fi listener is already
        // registered.
        connectBleDeviceByModel(call, result)
    }

    /**
     * The connection is started with a value of 120 and a countdown listener that ignores every
     * remaining-seconds tick.
     */
    private fun connectBleDeviceByModel(call: MethodCall, result: MethodChannel.Result) {
        println("---根据 macAddress 连接蓝牙设备---")
        val macAddress = call.argument<String>("macAddress")
        if (macAddress.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "macAddress are required", null)
            return
        }
        getBlueToothAddManager().connectBleDeviceByModel(macAddress, 120, object :
            ICountdownListener {
            override fun onCountDown(remainSecond: Int) {}
        })
    }

    /**
     * Requires a non-empty macAddress and replies success as soon as the cancel call returns.
     */
    private fun cancelBleDeviceByModel(call: MethodCall, result: MethodChannel.Result) {
        println("---根据 macAddress 取消蓝牙连接---")
        val macAddress = call.argument<String>("macAddress")
        if (macAddress.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required",null)
            return
        }
        getBlueToothAddManager().cancelBleDeviceByModel(macAddress)
        result. success(
            mapOf("Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()))
    }

    /**
     * getCurrAddingBLE may return null. In that case Data still holds all five keys, each set to
     * null, and Code is still 200.
     */
    private fun getCurrAddingBLE(call: MethodCall, result: MethodChannel.Result) {
        println("---获取到当前正在添加的蓝牙设备---")
        val model = getBlueToothAddManager().getCurrAddingBLE()
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf("blueName" to model?.bluetoothDeviceName,
                    "license" to model?.lisence,
                    "deviceId" to model?.deviceId,
                    "bindCode" to model?.bindCode,
                    "macAddress" to  model?.macAddress)))
    }

    /**
     * Tears down the Bluetooth manager, then replies success. The manager reference itself is
     * kept.
     */
    private fun onDestroyBluetooth(call: MethodCall, result: MethodChannel.Result) {
        println("---蓝牙配网销毁---")
        getBlueToothAddManager().destroy()
        result. success(
            mapOf("Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()))
    }

    /**
     * QR provisioning takes two steps. The manager is first initialised with a listener, and the
     * QR code is built and returned on result only when getBindCodeSuccess fires. Until then the
     * Dart call waits.
     */
    private fun generateQRCode(call: MethodCall, result: MethodChannel.Result) {
        println("---二维码先初始化---")
        getQRAddManager().init(object : IQRAddDeviceListener {
            // Runs generateQRCodeResult with the original call and result, so the Wi-Fi arguments
            // are read only at this point.
            override fun getBindCodeSuccess() {
                generateQRCodeResult(call, result)
            }

            // Group-add success in the QR flow is sent as onActiveSuccess with deviceId, groupId
            // and type 0x8.
            override fun addDeviceToGroupSuccess(deviceId: String, groupID: String) {
                val dic = mapOf(
                    "deviceId" to deviceId,
                    "groupId" to groupID,
                    "type" to 0x8
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onActiveSuccess", dic)
                }
            }

            override fun onAddedBySelf(deviceId: String) {
                val dic = mapOf(
                    "deviceId" to deviceId,
                    "type" to 0x8
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onAddedBySelf", dic)
                }
            }

            // otherOwnerId and otherNickName may be null and are passed through as null map
            // values.
            override fun onAddedByOther(deviceId: String, otherOwnerId: String?, otherNickName: String?) {
                val dic = mapOf(
                    "deviceId" to deviceId,
                    "ownerId" to otherOwnerId,
                    "nickName" to otherNickName,
                    "type" to 0x8
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onAddedByOther", dic)
                }
            }

            // Only the error code reaches Dart. The debugInfo text is dropped.
            override fun onError(errCode: Int, debugInfo: String) {
                val dic = mapOf(
                    "errorCode" to errCode,
                    "type" to 0x8
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onActiveFail", dic)
                }
            }
        })
    }

    /**
     * Only wifiName is required. For example, arguments {wifiName: "Home"} lead to
     * generateQRCode("Home", "", false, false), with the resulting string returned as
     * Data.qrCodeUrl.
     */
    private fun generateQRCodeResult(call: MethodCall, result: MethodChannel.Result) {
        println("---获取二维码---")
        val wifiName = call.argument<String>("wifiName")
        val wifiPsw = call.argument<String>("wifiPsw") ?: ""
        val is4GDevice = call.argument<Boolean>("is4GDevice") ?: false
        val onlySetWifi = call.argument<Boolean>("onlySetWifi") ?: false

        if (wifiName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val qrCodeUrl = getQRAddManager().generateQRCode(wifiName, wifiPsw, is4GDevice, onlySetWifi)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf("qrCodeUrl" to qrCodeUrl)
            )
        )
    }

    /**
     * timeOutSec is required. The countdown listener ignores each remaining-seconds tick, so
     * progress is not forwarded to Dart.
     */
    private fun startAddDeviceTimeout(call: MethodCall, result: MethodChannel.Result) {
        println("---3.开始等待设备配网超时---")
        val timeOutSec = call.argument<Int>("timeOutSec")
        if (timeOutSec == null) {
            result.error("INVALID_INPUT", "timeOutSec is required", null)
            return
        }
        getQRAddManager().startAddDeviceTimeout(timeOutSec, object :
            IQRCountDownListener {
            override fun addDeviceCountDown(remainSecond: Int) {}
        })
    }

    /**
     * Releases the QR manager and replies success. The reference is kept, so a later
     * generateQRCode calls init on the same instance.
     */
    private fun onDestroyQRCode(call: MethodCall, result: MethodChannel.Result) {
        println("---二维码配网销毁---")
        getQRAddManager().release()
        result. success(
            mapOf("Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()))
    }

    /**
     * Adds a device from a non-empty license string. Results arrive only as sendChannel events
     * tagged with type 0x20.
     */
    private fun add4GLicenseDevice(call: MethodCall, result: MethodChannel.Result) {
        println("---使用4GLicense配网---")
        val license = call.argument<String>("license")
        if (license.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getLicenseAddManager().addDevice(license, object : ILicenseAddDeviceListener {
            // Group-add success is reported as onActiveSuccess, matching the QR flow but with type
            // 0x20.
            override fun addDeviceToGroupSuccess(deviceId: String, groupID: String) {
                val dic = mapOf(
                    "deviceId" to deviceId,
                    "groupId" to groupID,
                    "type" to 0x20
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onActiveSuccess", dic)
                }
            }

            override fun onAddedBySelf(deviceId: String) {
                val dic = mapOf(
                    "deviceId" to deviceId,
                    "type" to 0x20
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onAddedBySelf", dic)
                }
            }

            override fun onAddedByOther(deviceId: String, otherOwnerId: String?, otherNickName: String?) {
                val dic = mapOf(
                    "deviceId" to deviceId,
                    "ownerId" to otherOwnerId,
                    "nickName" to otherNickName
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onAddedByOther", dic)
                }
            }

            // Failure events carry the numeric error code and type 0x20.
            override fun onError(errCode: Int) {
                val dic = mapOf(
                    "errorCode" to errCode,
                    "type" to 0x20
                )
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    sendChannel.invokeMethod("onActiveFail", dic)
                }
            }
        })
    }

    /**
     * Releases the license manager and replies success. The same instance is reused by later
     * license adds unless initializeManagers runs again.
     */
    private fun onDestroy4GLicense(call: MethodCall, result: MethodChannel.Result) {
        println("---4G设备配网销毁---")
        getLicenseAddManager().release()
        result. success(
            mapOf("Code" to 200,
                "Message" to "success",
                "Data" to emptyMap<String, Any>()))
    }
}
