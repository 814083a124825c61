/*
 * Drives the three ways of adding a device through the add_equipment channel: Bluetooth
 * provisioning, a QR code the device scans, and a license the phone scans. Each test starts with a
 * reset CloudState and a logged-in user. Most add calls reply only by pushing events on the
 * Bluetooth notification channel, so the test reads outcomes from DartSide's recorded sent
 * messages through event. Provisioned devices are expected in the user's DefFamily group.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.lorraria.zhilian.testing.DartSide
import nativestandin.BleCamera
import nativestandin.CloudState
import nativestandin.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt

/** Jobs (adding a device by Bluetooth, by QR code, by 4G license) through the add_equipment channel. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceJobsTest {
  private lateinit var dart: DartSide
  private val add = "flutter_ixvevan_sdk_add_equipment"
  /**
   * The channel the SDK pushes onSearchResult, bind, active and failure events on.
   */
  private val events = "blueTooth_appNotification_channelName"

  @Before
  fun start() {
    CloudState.reset()
    dart = DartSide()
    dart.initAndLogin(ME)
  }

  /**
   * A short timeoutMs is used where the call gives no reply and only events follow.
   */
  private fun add(method: String, args: Map<String, Any?>? = null, timeoutMs: Long = 5000) =
    dart.call(add, method, args, timeoutMs)

  @Suppress("UNCHECKED_CAST")
  private fun event(method: String, where: (Map<String, Any?>) -> Boolean = { true }): Map<String, Any?>? {
    var found: Map<String, Any?>? = null
    dart.waitFor { found = dart.sent(events, method).map { it.arguments as Map<String, Any?> }.firstOrNull(where); found != null }
    return found
  }

  /** The group a provisioning flow puts new devices in: the "DefFamily" child of the user's own group. */
  private fun familyGroup(): CloudState.Group = synchronized(CloudState.LOCK) {
    // single fails the test unless exactly one DefFamily group belongs to the current user.
    CloudState.groups.values.single { it.name == "DefFamily" && it.ownerId == CloudState.currentUserId }
  }

  @Test
  fun bluetoothSearchConnectWriteWifiAndBind() {
    val camera = BleCamera("cam-ble", MAC, "IPC_01", "LICBLE0000000001")
    // The search itself doesn't reply within 50 ms; its results arrive only as onSearchResult
    // events once the camera advertises.
    assertNull(add("addEquipment_search_equipment", mapOf("timeOutSec" to 30), timeoutMs = 50))
    camera.advertise()
    dart.waitFor { dart.sent(events, "onSearchResult").isNotEmpty() }
    @Suppress("UNCHECKED_CAST")
    val found = dart.sent(events, "onSearchResult").map { it.arguments as List<Map<String, Any?>> }.last()
    assertEquals(listOf(mapOf("blueName" to "IPC_01", "license" to "LICBLE0000000001", "deviceId" to "",
      "bindCode" to "", "macAddress" to MAC)), found)
    assertTrue(add("addEquipment_stop_scan_peripheral")!!.code200)
    // Stopping the scan leaves no LE scan callback on the shadow adapter.
    assertTrue(shadowOf(adapter).leScanCallbacks.isEmpty())

    // Success answers only with events.
    assertNull(add("addEquipment_connect_peripheral",
      mapOf("wifiName" to "HomeWiFi", "wifiPsw" to "pa55word", "macAddress" to MAC), timeoutMs = 50))
    assertEquals(MAC, add("get_curr_addingBLE")!!.data["macAddress"])
    // The camera takes the Wi-Fi and the bind code the cloud issued over GATT, then registers with the code.
    val bound = event("onDeviceBindSuccess")!!
    val payload = camera.received()!!
    // Elements 1 to 3 of what the camera received over GATT are the Wi-Fi name, the Wi-Fi password
    // and the bind code the cloud last issued.
    assertEquals(listOf("HomeWiFi", "pa55word", Device.lastBindCode()), listOf(payload[1], payload[2], payload[3]))
    assertEquals(listOf("cam-ble", payload[3], MAC, 0x100), listOf(bound["deviceId"], bound["bindCode"], bound["macAddress"], bound["type"]))
    assertEquals("cam-ble", event("onActiveSuccess")!!["deviceId"])
    // Binding puts the device in the DefFamily group and makes the current user its owner.
    assertTrue("cam-ble" in familyGroup().devices)
    assertEquals(CloudState.currentUserId, CloudState.device("cam-ble").ownerId)
    // The device is done: nothing is being added, the link is closed.
    assertTrue(add("get_curr_addingBLE")!!.data.values.all { it == null })
    assertTrue(Shadow.extract<ShadowBluetoothGatt>(camera.gatt()).isClosed)
    assertTrue(dart.sent(events, "onActiveFail").isEmpty())
    assertTrue(add("cancel_bleDevice_byModel", mapOf("macAddress" to MAC))!!.code200)
    assertTrue(add("onDestroy_Bluetooth")!!.code200)
  }

  @Test
  fun qrCodeCarriesTheBindCodeTheDeviceRegistersWith() {
    // An empty groupId still yields a bind code, which CloudState records.
    val bindCode = add("get_device_bind_Code", mapOf("groupId" to ""))!!.data["bindCode"] as String
    assertTrue(bindCode in CloudState.bindCodes)

    val qr = add("addEquipment_add_device_with_device_scan_phone", mapOf("wifiName" to "home", "wifiPsw" to "pw"))!!
    // Each &-separated piece is split at its first "=", so a value containing "=" keeps the rest.
    // The n, p and i fields carry the Wi-Fi name, password and bind code.
    val fields = (qr.data["qrCodeUrl"] as String).split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
    assertEquals(listOf("home", "pw", Device.lastBindCode()), listOf(fields["n"], fields["p"], fields["i"]))
    assertNull(add("start_addDevice_timeout", mapOf("timeOutSec" to 60), timeoutMs = 50))

    // The device registers with the code from the QR fields. The flow then reports onActiveSuccess
    // with the DefFamily group.
    assertTrue(Device.bindByCode("cam-qr", "LICQR", fields["i"]))
    val active = event("onActiveSuccess")!!
    assertEquals(listOf("cam-qr", familyGroup().groupId, 0x8), listOf(active["deviceId"], active["groupId"], active["type"]))
    assertTrue(add("onDestroy_QRCode")!!.code200)

    // A device registering with the plain bind code is placed by the app itself.
    assertTrue(Device.bindByCode("cam-2", "LIC2", bindCode))
    val root = CloudState.groups.values.first().groupId
    assertTrue(add("add_device_inGroup", mapOf("groupId" to root, "deviceId" to "cam-2", "deviceName" to "Porch"))!!.code200)
    assertEquals("Porch", CloudState.groups[root]!!.devices["cam-2"]!!.name)
  }

  /** The bind result decides the QR outcome: someone else's device, and no device before the countdown ends. */
  @Test
  fun qrFlowReportsAnotherOwnersDeviceAndTheTimeout() {
    // Another user adds cam-x first and keeps it, then the first user logs back in.
    dart.call("flutter_ixvevan_sdk_login", "login_logout")
    dart.call("flutter_ixvevan_sdk_login", "login_account_interface", mapOf("account" to OTHER, "password" to "p"))
    dart.addDevice("cam-x")
    val other = CloudState.currentUserId
    dart.call("flutter_ixvevan_sdk_login", "login_logout")
    dart.call("flutter_ixvevan_sdk_login", "login_account_interface", mapOf("account" to ME, "password" to "p"))

    add("addEquipment_add_device_with_device_scan_phone", mapOf("wifiName" to "home"))
    // Registering with the new bind code then reports the existing owner's id and nick name, and
    // ownership is unchanged.
    Device.bindByCode("cam-x", "", Device.lastBindCode())
    assertEquals(mapOf("deviceId" to "cam-x", "ownerId" to other, "nickName" to OTHER, "type" to 0x8), event("onAddedByOther"))
    assertEquals(other, CloudState.device("cam-x").ownerId)

    add("addEquipment_add_device_with_device_scan_phone", mapOf("wifiName" to "home"))
    // No device binds within the 2-second countdown, so onActiveFail carries TIME_OUT.
    add("start_addDevice_timeout", mapOf("timeOutSec" to 2), timeoutMs = 50)
    assertEquals(mapOf("errorCode" to ErrorEnum.TIME_OUT.intValue(), "type" to 0x8), event("onActiveFail"))
    add("onDestroy_QRCode")
  }

  @Test
  fun licenseScanAddsAFreeDeviceAndKnowsAnOwnDevice() {
    Device.powerOn("cam-4g", "LIC4G0001", 0)
    assertNull(add("addEquipment_add_device_with_phone_scan_device", mapOf("license" to "LIC4G0001"), timeoutMs = 50))
    val active = event("onActiveSuccess")!!
    assertEquals(listOf("cam-4g", familyGroup().groupId, 0x20), listOf(active["deviceId"], active["groupId"], active["type"]))
    assertTrue("cam-4g" in familyGroup().devices)

    // The license is matched without regard to case: the lowercase form finds the device already
    // owned and reports onAddedBySelf.
    add("addEquipment_add_device_with_phone_scan_device", mapOf("license" to "lic4g0001"), timeoutMs = 50)
    assertEquals(mapOf("deviceId" to "cam-4g", "type" to 0x20), event("onAddedBySelf"))
    // A license no device has gives onActiveFail with ERR.
    add("addEquipment_add_device_with_phone_scan_device", mapOf("license" to "NOSUCH"), timeoutMs = 50)
    assertEquals(mapOf("errorCode" to ErrorEnum.ERR.intValue(), "type" to 0x20), event("onActiveFail"))
    assertTrue(add("onDestroy_4GLicense")!!.code200)
  }

  /**
   * Read fresh on every access from the application's BluetoothManager.
   */
  private val adapter: BluetoothAdapter
    get() = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter

  private companion object {
    const val ME = "ann@example.com"
    const val OTHER = "bob@example.com"
    const val MAC = "AA:BB:CC:DD:EE:01"
  }
}
