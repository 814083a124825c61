/*
 * Drives the plugin's message channel from a simulated Dart side and checks the replies of the
 * record and event jobs: calendars, record and event lists, event pictures and video downloads.
 * Each test starts from a reset cloud with a signed-in account and device DEV, raises events on
 * that device through Device, then calls methods by name and reads the reply's code, map or data.
 * Download jobs answer at once and report later on their own download channels, so those tests
 * poll what Dart received with waitFor. Bad arguments come back as an error reply with code
 * INVALID_INPUT, while failures on the device side come back as a map reply whose Code is ERR.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import nativestandin.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** Jobs (records, events, event pictures, video download) through the message channel. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {
  private lateinit var dart: DartSide
  private val message = "flutter_ixvevan_sdk_message"
  /**
   * The failure code that handlers which reach the SDK put in the reply map's "Code", as opposed
   * to a channel error reply.
   */
  private val err = ErrorEnum.ERR.intValue()

  @Before
  fun start() {
    // The reset comes first so no device, group or event from an earlier test leaks in; login then
    // precedes addDevice, since the device joins the signed-in account.
    CloudState.reset()
    dart = DartSide()
    dart.initAndLogin()
    dart.addDevice(DEV)
  }

  /**
   * Every call goes through the message channel with a 5 s default wait; the reply is nullable,
   * which is why callers unwrap it with !!.
   */
  private fun msg(method: String, args: Map<String, Any?>, timeoutMs: Long = 5000) =
    dart.call(message, method, args, timeoutMs)

  /** The device raises an event at that time (a clip of 15 s is recorded with it). */
  private fun event(createTime: String, type: Int = 1, picture: ByteArray? = null) =
    Device.raiseEvent(DEV, EventBean(eventType = type, createTime = createTime), picture)

  @Test
  fun recordCalendarAndListOfCloudAndCard() {
    // Two events months apart let the calendar checks tell a day before fromDay from a day after
    // it.
    event("2024-03-05 10:00:00")
    event("2024-06-01 08:00:00")

    // Cloud and card: from fromDay on.
    val cloudDays = msg("message_get_record_calendar", mapOf("deviceId" to DEV, "fromDay" to "2024-05-01"))!!
    // Only 2024-06-01 is listed: 2024-03-05 lies before fromDay 2024-05-01 and is left out.
    assertEquals(listOf("2024-06-01"), cloudDays.map["Data"])
    // "type" 1 selects the card, which gives the same days as the cloud for these events.
    val cardDays = msg("message_get_record_calendar", mapOf("deviceId" to DEV, "fromDay" to "2024-05-01", "type" to 1))!!
    assertEquals(listOf("2024-06-01"), cardDays.map["Data"])
    // Without fromDay the handler refuses before reaching the SDK: the reply is a channel error
    // with code INVALID_INPUT, not a map.
    assertEquals("INVALID_INPUT", msg("message_get_record_calendar", mapOf("deviceId" to DEV))!!.code)
    // An unknown device id passes the argument check, but the SDK side fails, so the reply is a
    // map with Code ERR.
    assertEquals(err, msg("message_get_record_calendar", mapOf("deviceId" to "nodev", "fromDay" to "2024-05-01"))!!.map["Code"])

    // The expected merged clip: the event at 10:00:00 plus the 15 s clip gives endTime 10:00:15,
    // and duration is the string "15".
    val clip = mapOf("startTime" to "2024-03-05 10:00:00", "duration" to "15", "endTime" to "2024-03-05 10:00:15")
    // For the cloud, dayTime 09:00:00 still finds the 10:00:00 clip; the 2024-06-01 event is on
    // another day and is absent.
    val cloud = msg("message_get_record_list", mapOf("deviceId" to DEV, "dayTime" to "2024-03-05 09:00:00"))!!
    assertEquals(listOf(clip), cloud.data["mediaMergeList"])
    // Card, whole day: from midnight with no page limit.
    val card = msg("message_get_record_list", mapOf("deviceId" to DEV, "dayTime" to "2024-03-05 12:00:00", "type" to 1, "isFullRecord" to true))!!
    assertEquals(listOf(clip), card.data["mediaMergeList"])
    // Card from a time on: the records after it, at most pageNum of them.
    val later = msg("message_get_record_list", mapOf("deviceId" to DEV, "dayTime" to "2024-03-05 12:00:00", "type" to 1, "pageNum" to 10))!!
    assertEquals(emptyList<Any>(), later.data["mediaMergeList"])
    // An empty dayTime counts as missing.
    assertEquals("INVALID_INPUT", msg("message_get_record_list", mapOf("deviceId" to DEV, "dayTime" to ""))!!.code)
  }

  @Test
  fun eventCalendarAndListReachDartWithTheirFields() {
    // Type 3 shows that eventType travels unchanged; raised keeps the ids given to the event so
    // the list entry can be compared with them.
    val raised = event("2024-03-05 10:00:00", type = 3)
    event("2024-06-01 08:00:00")

    val cloudDays = msg("message_get_event_calendar", mapOf("deviceId" to DEV, "fromDay" to "2024-05-01"))!!
    assertEquals(listOf("2024-06-01"), cloudDays.map["Data"])
    val cardDays = msg("message_get_event_calendar", mapOf("deviceId" to DEV, "fromDay" to "2024-05-01", "type" to 1))!!
    assertEquals(listOf("2024-06-01"), cardDays.map["Data"])

    @Suppress("UNCHECKED_CAST")
    val list = msg("message_get_event_List", mapOf("deviceId" to DEV, "day" to "2024-03-05"))!!.map["Data"] as List<Map<String, Any?>>
    assertEquals(1, list.size)
    val e = list[0]
    // The fields are compared as one list so a failure shows all of them; "camera" is the name the
    // device has after addDevice was called without one.
    assertEquals(listOf(3, raised.eventId, "2024-03-05 10:00:00", raised.cloudEid, DEV, "camera"),
      listOf(e["eventType"], e["eventId"], e["createTime"], e["cloudEid"], e["deviceId"], e["deviceName"]))
    // Even without faces or an audio alarm the keys are present: faceInfoList is an empty list and
    // audioAlarmEvent is a map holding voiceFileId.
    assertEquals(emptyList<Any>(), e["faceInfoList"])
    assertTrue((e["audioAlarmEvent"] as Map<*, *>).containsKey("voiceFileId"))
    // With "type" 1 the card gives the same list for that day, entry for entry.
    assertEquals(list, msg("message_get_event_List", mapOf("deviceId" to DEV, "day" to "2024-03-05", "type" to 1))!!.map["Data"])

    assertEquals("INVALID_INPUT", msg("message_get_event_List", mapOf("deviceId" to DEV))!!.code)
    assertEquals(err, msg("message_get_event_List", mapOf("deviceId" to "nodev", "day" to "2024-03-05"))!!.map["Code"])
  }

  @Test
  fun eventPicturesFromTheCardAndTheCloud() {
    // The picture is a real JPEG so the replies can be checked by its first bytes.
    val raised = event("2024-03-05 10:00:00", picture = jpeg())

    @Suppress("UNCHECKED_CAST")
    val images = msg("message_get_local_imageList", mapOf("deviceId" to DEV, "startTime" to "2024-03-05 00:00:00"))!!
      .map["Data"] as List<Map<String, Any?>>
    // imageName joins the event time as yyyyMMddHHmmss with the eventId: 2024-03-05 10:00:00 gives
    // "20240305100000_<eventId>.jpg".
    assertEquals(listOf(mapOf("picType" to 1, "imageTime" to "2024-03-05 10:00:00",
      "imageName" to "20240305100000_${raised.eventId}.jpg", "imageDesc" to "")), images)

    // The card picture is found by its time, up to 5 s off.
    val local = msg("message_get_local_image", mapOf("deviceId" to DEV, "creatTime" to "2024-03-05 09:59:57"))!!
    assertEquals(200, local.map["Code"])
    // Data holds exactly one element: the picture's bytes.
    assertIsJpeg((local.map["Data"] as List<*>).single())
    val cloud = msg("message_get_cloud_image", mapOf("deviceId" to DEV, "creatTime" to "2024-03-05 10:00:00"))!!
    assertEquals(200, cloud.map["Code"])
    assertIsJpeg((cloud.data["imageBase64Array"] as List<*>).single())

    // Too far off: no name, the card answers with an error.
    assertEquals(err, msg("message_get_local_image", mapOf("deviceId" to DEV, "creatTime" to "2024-03-05 10:00:07"))!!.map["Code"])
    // A day with no pictures: an empty list.
    assertEquals(emptyList<Any>(), msg("message_get_local_imageList", mapOf("deviceId" to DEV, "startTime" to "2024-03-06 00:00:00"))!!.map["Data"])
  }

  @Test
  fun recordDownloadReportsProgressAndTheMergedFolder() {
    event("2024-03-05 10:00:00")
    // Cloud downloads report here, not on the message channel: "download" messages for progress
    // and one "onDownloadSuccess" at the end.
    val cloudChannel = "flutter_ixvevan_sdk_cloudplayback_download"
    val args = mapOf("deviceId" to DEV, "startTime" to "2024-03-05 10:00:00", "endTime" to "2024-03-05 10:00:10")

    // Code 200 only means the job started; completion is waited for below.
    assertEquals(200, msg("message_down_load_record_list", args)!!.map["Code"])
    assertTrue(dart.waitFor(10000) { dart.sent(cloudChannel, "onDownloadSuccess").isNotEmpty() })
    val progress = dart.sent(cloudChannel, "download").map { it.arguments as Map<*, *> }
    assertEquals(100, progress.last()["progress"])
    // Record downloads send "total" 100 in every progress message and end at progress 100.
    assertTrue(progress.all { it["total"] == 100 })
    val dir = File((dart.sent(cloudChannel, "onDownloadSuccess").single().arguments as Map<*, *>)["mergeCompleteVideoDir"] as String)
    // The folder holds a single merged file whose name ends with "_0.mp4".
    assertTrue(dir.listFiles()!!.single().name.endsWith("_0.mp4"))

    // A download cancelled at once never completes.
    assertEquals(200, msg("message_down_load_record_list", args)!!.map["Code"])
    assertEquals(200, msg("message_cancel_download_video", emptyMap())!!.map["Code"])
    // A condition that is never true makes waitFor a plain 2.5 s pause, long enough for a download
    // that was not cancelled to finish.
    dart.waitFor(2500) { false }
    // Still one success: the one from the first download.
    assertEquals(1, dart.sent(cloudChannel, "onDownloadSuccess").size)

    // The card of a device that is off holds nothing to download.
    Device.powerOff(DEV)
    // "type" 1 sends the download to the card, which reports on the tk channel instead.
    assertEquals(200, msg("message_down_load_record_list", args + ("type" to 1))!!.map["Code"])
    val tk = "flutter_ixvevan_sdk_tkplayback_download"
    assertTrue(dart.waitFor(5000) { dart.sent(tk, "fail").isNotEmpty() })
    // The failure carries only errorCode, set to ERR.
    assertEquals(mapOf("errorCode" to err), dart.sent(tk, "fail").single().arguments)
    // Removing the endTime key makes the arguments invalid.
    assertEquals("INVALID_INPUT", msg("message_down_load_record_list", args - "endTime")!!.code)
  }

  @Test
  fun eventDownloadsGoToTheirChannels() {
    event("2024-03-05 10:00:00")
    @Suppress("UNCHECKED_CAST")
    val events = msg("message_get_event_List", mapOf("deviceId" to DEV, "day" to "2024-03-05"))!!.map["Data"] as List<Map<String, Any?>>

    val cloudChannel = "flutter_ixvevan_sdk_cloudplayback_download"
    assertEquals(200, msg("message_down_load_event_list", mapOf("deviceId" to DEV, "eventArray" to events))!!.map["Code"])
    assertTrue(dart.waitFor(10000) { dart.sent(cloudChannel, "onDownloadSuccess").isNotEmpty() })
    // Unlike record downloads, event downloads send progress without a "total" key.
    assertTrue(dart.sent(cloudChannel, "download").none { (it.arguments as Map<*, *>).containsKey("total") })

    val exChannel = "flutter_ixvevan_sdk_message_download"
    // The ex variant reports on its own channel and does include "total".
    assertEquals(200, msg("message_download_video_record_ex", mapOf("deviceId" to DEV, "eventArray" to events))!!.map["Code"])
    assertTrue(dart.waitFor(10000) { dart.sent(exChannel, "onDownloadSuccess").isNotEmpty() })
    assertEquals(mapOf("progress" to 100, "total" to 100), dart.sent(exChannel, "download").last().arguments)
    val exDir = (dart.sent(exChannel, "onDownloadSuccess").single().arguments as Map<*, *>)["mergeCompleteVideoDir"] as String
    assertTrue(File(exDir).listFiles()!!.any { it.name.endsWith(".mp4") })

    // An empty eventArray is refused before any download starts.
    assertEquals("INVALID_INPUT", msg("message_down_load_event_list", mapOf("deviceId" to DEV, "eventArray" to emptyList<Any>()))!!.code)
    // message_on_destroy answers 200 after the jobs above have run.
    assertEquals(200, msg("message_on_destroy", emptyMap())!!.map["Code"])
  }

  private fun jpeg(): ByteArray {
    val out = ByteArrayOutputStream()
    // A 64×48 RGB image, all black, encoded as JPEG by ImageIO; only its validity matters.
    ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out)
    return out.toByteArray()
  }

  private fun assertIsJpeg(bytes: Any?) {
    val b = bytes as ByteArray
    // Every JPEG begins with the bytes 0xFF 0xD8, so these two bytes are enough to recognise one.
    assertTrue(b.size > 2 && b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte())
  }

  private companion object {
    const val DEV = "dev1"
  }
}
