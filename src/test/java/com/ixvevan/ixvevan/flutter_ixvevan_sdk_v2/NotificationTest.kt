/*
 * Checks that the notification EventChannel passes the SDK's listener callbacks to Dart as "event"
 * messages whose arguments are maps of "method" and "params". Dart has to call "listen" before
 * anything is sent; after that, changes made through Device and CloudState arrive asynchronously,
 * so the tests poll with waitFor, and "cancel" stops the sending. events() filters everything Dart
 * received by method name and keeps only the params.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum
import com.hm.pass.utils.CollectLogManager
import com.hm.saas.constant.GroupConfigType
import com.hm.saas.constant.ServerStatusEnum
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import nativestandin.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notification EventChannel: what the SDK's listeners hear reaches Dart as {"method", "params"} events. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
  private lateinit var dart: DartSide
  private val note = "flutter_ixvevan_sdk_delegate_notification"

  @Before
  fun start() {
    // No login here: the first test has to listen before login in order to hear the link status.
    CloudState.reset()
    dart = DartSide()
  }

  /**
   * Returns the params of every event with that method, in the order they arrived; events of other
   * methods are dropped.
   */
  @Suppress("UNCHECKED_CAST")
  private fun events(method: String) = dart.sent(note, "event").map { it.arguments as Map<String, Any?> }
    .filter { it["method"] == method }.map { it["params"] as Map<String, Any?> }

  /**
   * Passes once an event with exactly these params has arrived within waitFor's default wait; on
   * failure the message names the method and the params.
   */
  private fun awaitEvent(method: String, params: Map<String, Any?>) =
    assertTrue("$method $params", dart.waitFor { params in events(method) })

  @Test
  fun serverLinkGroupChangesAndDeviceStatusArriveAsEvents() {
    // "listen" answers with a success reply.
    assertEquals("success", dart.call(note, "listen")!!.kind)
    dart.initAndLogin()
    // Login makes the server link connect, and the status arrives with errCode 0.
    awaitEvent("onSaasLinkStatus", mapOf("status" to ServerStatusEnum.CONNECTED.intValue(), "errCode" to 0))

    dart.addDevice("cam1")
    // The group the camera was added to, taken as the first key of CloudState.groups.
    val root = CloudState.groups.keys.first()
    awaitEvent("IGroupItemChangedListener", mapOf("groupId" to root, "devCfgItem" to GroupConfigType.DEVICE.type))
    awaitEvent("onRegistDeviceOnlineStatus", mapOf("deviceId" to "cam1", "status" to DeviceStatusEnum.ONLINE.intValue()))
    // Adding a device subscribes it: its P2P link comes up.
    awaitEvent("onDeviceP2PStatus", mapOf("deviceId" to "cam1", "p2pFlag" to true, "errCode" to 0))

    Device.powerOff("cam1")
    // Powering off sends both events again: first OFFLINE, then p2pFlag false.
    awaitEvent("onRegistDeviceOnlineStatus", mapOf("deviceId" to "cam1", "status" to DeviceStatusEnum.OFFLINE.intValue()))
    awaitEvent("onDeviceP2PStatus", mapOf("deviceId" to "cam1", "p2pFlag" to false, "errCode" to 0))
  }

  @Test
  fun deviceEventsConfigChangesAndUpgradeProgressArriveUntilCancel() {
    dart.call(note, "listen")
    dart.initAndLogin()
    dart.addDevice("cam1", "Door")

    // No picture is attached; customMsg "motion" has to reach Dart in the event bean.
    val raised = Device.raiseEvent("cam1", EventBean(eventType = 3, customMsg = "motion"), null)
    assertTrue(dart.waitFor { events("onNewEventNotice").isNotEmpty() })
    val notice = events("onNewEventNotice").single()
    @Suppress("UNCHECKED_CAST")
    val bean = notice["eventBean"] as Map<String, Any?>
    assertEquals("cam1", notice["deviceId"])
    // The bean's startTime carries the event's createTime, and deviceName is the "Door" given to
    // addDevice.
    assertEquals(listOf(3, raised.eventId, raised.createTime, raised.cloudEid, "cam1", "Door", "motion"),
      listOf("eventType", "eventId", "startTime", "cloudEid", "deviceId", "deviceName", "customMsg").map { bean[it] })
    // The event was raised without a createTime, so its count is for CloudState.today().
    awaitEvent("onNewEventNoticeCount", mapOf("deviceId" to "cam1", "count" to 1, "day" to CloudState.today()))

    // Config items other than CHARGE reach Dart (as the only other item, 0); CHARGE goes to the charge listeners.
    Device.configChanged("cam1", 0, 0, DeviceCfgItemEnum.CHARGE.intValue())
    Device.configChanged("cam1", 0, 0, 7)
    awaitEvent("onDeviceCfgChange", mapOf("deviceId" to "cam1", "devCfgItem" to 0))
    // Of the two changes, only one event arrives: the CHARGE change sends none.
    assertEquals(1, events("onDeviceCfgChange").size)

    // The upgrade is started on the setting channel, but its progress arrives here as
    // onUpdateVersionDevice.
    dart.call("flutter_ixvevan_sdk_setting", "setting_start_upgrade", mapOf("deviceId" to "cam1"))
    awaitEvent("onUpdateVersionDevice",
      mapOf("deviceId" to "cam1", "status" to UpdateStatusEnum.DOWNLOADING.intValue(), "percentage" to 0))

    // Once Dart cancels, the listeners are gone and nothing more is sent.
    dart.call(note, "cancel")
    // Counted after cancel; the later event and the power-off must add nothing to it.
    val sent = dart.sent(note).size
    Device.raiseEvent("cam1", EventBean(eventType = 3), null)
    Device.powerOff("cam1")
    // A condition that is never true makes this a 500 ms pause, giving late events time to arrive.
    dart.waitFor(500) { false }
    assertEquals(sent, dart.sent(note).size)
  }

  @Test
  fun nvrSubDeviceTokenInvalidationAndLogRequestArriveAsEvents() {
    // Here login comes before listen; events raised after listen still arrive.
    dart.initAndLogin()
    dart.call(note, "listen")
    Device.nvrSubDeviceStatus("nvr1", 2, 1)
    // The channel id and status pass through unchanged as iChannelID 2 and status 1.
    awaitEvent("nVRSubDevStatusChanged", mapOf("deviceId" to "nvr1", "iChannelID" to 2, "status" to 1))
    Device.paasTokenInvalid(ErrorEnum.TOKEN_INVALID.intValue())
    awaitEvent("onPaastokenInvalidation", mapOf("code" to ErrorEnum.TOKEN_INVALID.intValue()))

    // Asked for its logs, the app collects and uploads them and tells Dart the uploaded file's id.
    // The helper is one per process; its log collector keeps the files folder it was made with.
    val collector = SendLogByNoticeHelper::class.java.getDeclaredField("logManager")
      .apply { isAccessible = true }.get(SendLogByNoticeHelper.getInstance()) as CollectLogManager
    // Creates the folder if needed and puts one log file in it, so there is something to collect.
    java.io.File(collector.appLogPath).apply { mkdirs() }.resolve("app.log").writeText("started")
    Device.askForLogs("support ticket")
    assertTrue(dart.waitFor {
      // This event is matched on a "type" key in the arguments, not on "method", so events()
      // cannot be used for it.
      dart.sent(note, "event").any { (it.arguments as Map<*, *>)["type"] == "onNoticeUploadLog" }
    })
  }
}
