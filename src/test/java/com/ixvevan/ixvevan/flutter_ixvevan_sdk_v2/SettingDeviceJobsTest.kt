/*
 * Runs the device-level setting jobs against the device and cloud prepared by SettingJobsBase: TF
 * card, cloud config, Wi-Fi and network, time zone and DST, firmware upgrade, reboot, low-power
 * mode, log collection and the deviceId check. Most tests change the device through CmdState,
 * Device or a setter call, then read the change back with a getter and compare maps. Upgrade
 * progress and online status come only as notification events, so those tests call listen() first
 * and poll events(). set adds the bound deviceId to the arguments, while raw sends them exactly as
 * given.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum
import nativestandin.CloudState
import nativestandin.CmdState
import nativestandin.Device
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.FileHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

/** Jobs (TF card, cloud config, network, time zone, OTA, reboot, low power, logs) and the deviceId check. */
@RunWith(RobolectricTestRunner::class)
class SettingDeviceJobsTest : SettingJobsBase() {
  private val err = ErrorEnum.ERR.intValue()

  @Test
  fun cardInfoAppearsWithTheCardAndOnlyACardFormats() {
    // Without a card the info call fails, and formatting answers with Code ERR.
    assertNotEquals(200, set("setting_tfcard_info").map["Code"])
    assertEquals(err, set("format_device_disk").map["Code"])

    // The card holds 2048 MB.
    CmdState.insertTfCard(DEVICE, 2048)
    // NativeInternal hands on (total, used, available) MB; TfCardInfoCallback sends them as
    // (storageAbility, totalSize, remainSize).
    assertEquals(mapOf("storageAbility" to 2048, "totalSize" to 0, "remainSize" to 2048), set("setting_tfcard_info").data)
    // Both storageAbility and storageStatus are 1 once a card is in.
    assertEquals(listOf(1, 1), listOf("storageAbility", "storageStatus").map { set("get_tf_card_module").data[it] })
    assertEquals(1, set("setting_get_storage_info").data["storageStatus"])
    assertTrue(set("format_device_disk").code200)
  }

  @Test
  fun cloudStorageConfigReads() {
    // With no cloud storage bought, storageList is empty.
    assertEquals(emptyList<Any>(), set("setting_get_cloud_record_info").data["storageList"])
    assertTrue(set("setting_get_cloud_snap_config_info").data.containsKey("loopDays"))
    assertTrue(set("setting_get_push_event_config_info").data.containsKey("pushFlag"))
  }

  @Test
  fun wifiSwitchShowsInTheListsAndTheNetworkInfo() {
    // Before any Wi-Fi is set, the list is empty.
    assertEquals(emptyList<Any>(), set("setting_get_device_wifi_list").list)
    assertTrue(set("setting_set_device_wifi", mapOf("wifiName" to "home", "wifiPsw" to "secret")).code200)
    // The Wi-Fi that was set appears as connected, with signal strength and security both 0.
    assertEquals(listOf(mapOf("sigStrength" to 0, "connectFlag" to true, "wifiSSID" to "home", "security" to 0)),
      set("setting_get_device_wifi_list").list)
    val current = set("setting_get_device_current_network_info").data
    // The current network and the network config both report WIFI with the SSID "home".
    assertEquals(NetWorkTypeEnum.WIFI.intValue() to "home", current["networkType"] to current["wifiSSID"])
    val config = set("setting_get_device_network_info").data
    assertEquals(NetWorkTypeEnum.WIFI.intValue() to "home", config["netAccessType"] to config["wifiSSID"])
  }

  @Test
  fun timeZoneAndDstAreSetThenRead() {
    // timeZone is in seconds, the same unit as rawOffset / 1000 in the DST check below.
    val zone = mapOf("syncFlag" to false, "time" to "2024-05-01 10:00:00", "timeZone" to 28800, "timeMode" to 1)
    assertTrue(set("setting_set_device_time_zone_info", zone).code200)
    var read = set("setting_get_device_time_zone_info").data
    assertEquals(28800, read["timeZone"])
    // Only the start of the time is compared, because the device clock keeps running after it is
    // set; the message shows the time actually read.
    assertTrue(read["time"] as String, (read["time"] as String).startsWith("2024-05-01 10:0"))
    assertEquals(1, set("setting_get_device_config_info").data["timeMode"])

    // The DST area goes with the phone's own standard offset and automatic time.
    assertTrue(set("setting_set_device_dst_zone", mapOf("dstZone" to "CET", "timeMode" to 0)).code200)
    read = set("setting_get_device_time_zone_info").data
    // Both dstArea and dstZone echo "CET", and timeZone becomes the phone's raw offset in seconds,
    // for example 3600000 ms becomes 3600.
    assertEquals(listOf("CET", "CET", TimeZone.getDefault().rawOffset / 1000), listOf(read["dstArea"], read["dstZone"], read["timeZone"]))
    // timeMode 0 is read back as isAutoSyncTime true.
    assertEquals(true, set("setting_get_device_config_info").data["isAutoSyncTime"])
  }

  @Test
  fun otaUpgradePushesProgressToTheNewVersion() {
    // Upgrade progress arrives only as notification events, so listening starts first.
    listen()
    // Until firmware is offered, the check reports NO_UPDATE.
    assertEquals(UpdateModeEnum.NO_UPDATE.intValue(), set("setting_check_device_version").data["upStatus"])
    CmdState.offerFirmware(DEVICE, "2.0.0", "https://fw.example/2.0.0")
    val check = set("setting_check_device_version").data
    assertEquals(listOf(UpdateModeEnum.NEED_UPDATE.intValue(), "2.0.0", "https://fw.example/2.0.0"),
      listOf(check["upStatus"], check["version"], check["descUrl"]))
    assertTrue(set("setting_get_ota_config_info").code200)

    assertTrue(set("setting_start_upgrade").code200)
    val upgrading = UpdateStatusEnum.UPGRADING.intValue()
    // Waits up to 10 s for an UPGRADING event at 100 percent.
    assertTrue(dart.waitFor(10000) { events("onUpdateVersionDevice").any { it["status"] == upgrading && it["percentage"] == 100 } })
    assertEquals(mapOf("deviceId" to DEVICE, "status" to UpdateStatusEnum.DOWNLOADING.intValue(), "percentage" to 0),
      events("onUpdateVersionDevice").first())
    assertEquals(mapOf("updateStatus" to upgrading, "percent" to 100), set("setting_get_device_upgrade").data)
    // The new version may show up some time after progress reaches 100, so it is polled.
    assertTrue(dart.waitFor { set("setting_get_device_version").data["version"] == "2.0.0" })
    assertEquals(UpdateModeEnum.NO_UPDATE.intValue() to "2.0.0",
      set("setting_check_device_version").data.let { it["upStatus"] to it["version"] })
    // Stopping after the upgrade has finished still answers 200.
    assertTrue(set("setting_stop_upgrade").code200)
  }

  @Test
  fun rebootTakesTheDeviceOffAndBackOnLine() {
    listen()
    assertTrue(set("setting_reboot_device").code200)
    val offline = mapOf("deviceId" to DEVICE, "status" to DeviceStatusEnum.OFFLINE.intValue())
    val online = mapOf("deviceId" to DEVICE, "status" to DeviceStatusEnum.ONLINE.intValue())
    // The last two status events have to be OFFLINE and then ONLINE, within 6 s.
    assertTrue(dart.waitFor(6000) { events("onRegistDeviceOnlineStatus").takeLast(2) == listOf(offline, online) })
  }

  @Test
  fun lowPowerWorkModeAndWakeUp() {
    assertTrue(set("setting_get_battery_info").data.containsKey("powerLevel"))
    assertTrue(set("setting_switch_low_power_device_battery_work_mode", mapOf("workType" to 2, "modelId" to 3)).code200)
    val mode = set("setting_get_low_power_work_mode_info").data
    // workType 2 and modelId 3 are read back as workType and curModelId.
    assertEquals(2 to 3, mode["workType"] to mode["curModelId"])

    // With the device off, the wake-up call has to bring it back online.
    Device.powerOff(DEVICE)
    assertTrue(set("setting_low_power_wake_up").code200)
    // Reads the device's state while holding CloudState.LOCK.
    assertTrue(synchronized(CloudState.LOCK) { CloudState.device(DEVICE)!!.online() })
    // raw without arguments: stop-keep-alive is called without a deviceId.
    assertTrue(raw("setting_stop_keep_alive").code200)
  }

  @Test
  fun logsAreCollectedFromTheDeviceAndZipped() {
    // From the start the zip holds the SDK's own log.
    val path = raw("setting_send_app_logPath").data["logPath"] as String
    assertTrue(entries(path).containsKey("log/sdk.log"))

    // A device whose SDK and log module support collection.
    Device.powerOn(DEVICE, null, DeviceTypeEnum.CAMERA.intValue(), null, 16843014, true)
    assertEquals(1, set("setting_get_log_config_info").data["logCollectAblity"])
    // Device logs go into the same zip as the app log; the longer 10 s wait gives the collection
    // time to finish.
    assertEquals(path, set("setting_send_device_logPath", timeoutMs = 10000).data["logPath"])
    // Each device's log sits under log/<deviceId>/device.log, and its text names the device and
    // its licence.
    assertTrue(entries(path).getValue("log/$DEVICE/device.log").contains("device $DEVICE license L-$DEVICE"))
  }

  /** The files in the log zip and their text. */
  private fun entries(path: String): Map<String, String> {
    // The zip is password protected, so the password is set before any entry is read.
    val zip = ZipFile(path).apply { setPassword("YOUR_LOG_PASSWORD") }
    @Suppress("UNCHECKED_CAST")
    return (zip.fileHeaders as List<FileHeader>).filter { !it.isDirectory }
      .associate { it.fileName to zip.getInputStream(it).bufferedReader().readText() }
  }

  /** Every handler that takes a deviceId refuses a missing or empty one before reaching the SDK. */
  @Test
  fun anEmptyDeviceIdIsRefusedAsInvalidInput() {
    // A spread of handlers taken from different setting groups.
    val handlers = listOf("setting_get_device_config_info", "setting_set_camera_ir_mode", "setting_get_device_ring_list",
      "setting_init_time_policy", "setting_add_ptz_preset_point", "setting_set_iniot_buss", "setting_add_to_hub",
      "format_device_disk", "setting_check_device_version", "setting_low_power_wake_up")
    for (m in handlers) {
      // Both an empty id and a missing key have to be refused.
      for (args in listOf(mapOf("deviceId" to ""), emptyMap())) {
        val reply = raw(m, args)
        // The reply has to be a channel error with code INVALID_INPUT; the message names the
        // handler and the arguments.
        assertEquals("$m $args", "error" to "INVALID_INPUT", reply.kind to reply.code)
      }
    }
    // setting_set_device_wifi checks nothing: the empty id reaches the device side, which knows no such device.
    assertEquals(err, set("setting_set_device_wifi", mapOf("deviceId" to "", "wifiName" to "home")).map["Code"])
  }
}
