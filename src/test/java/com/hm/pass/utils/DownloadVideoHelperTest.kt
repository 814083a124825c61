/*
 * Checks a cloud record download from the message module. Once a device event has recorded a clip,
 * asking for the ten seconds around it must produce download progress on the
 * cloudplayback_download channel. It must then finish with a single onDownloadSuccess that names a
 * directory holding the merged mp4, with no fail message.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import nativestandin.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadVideoHelperTest {
  @Before
  fun reset() = CloudState.reset()

  @Test
  fun cloudRecordDownloadReportsProgressThenTheMergedFile() {
    val dart = DartSide()
    dart.initAndLogin()
    dart.addDevice("cam1")
    // The device records a clip for the event, in the cloud as well.
    Device.raiseEvent("cam1", EventBean().apply { createTime = "2024-05-01 10:00:00" }, null)
    val channel = "flutter_ixvevan_sdk_cloudplayback_download"

    assertEquals(200, dart.call(dart.module("message"), "message_down_load_record_list", mapOf("deviceId" to "cam1",
      "startTime" to "2024-05-01 10:00:00", "endTime" to "2024-05-01 10:00:10", "type" to 0))!!.map["Code"])
    // Reads every download message sent to Dart so far and takes its progress Int.
    fun progress() = dart.sent(channel, "download").map { (it.arguments as Map<*, *>)["progress"] as Int }
    // The merged file is reported a second after the merge (a delayed post on the main looper).
    assertTrue(dart.waitFor(10_000) { dart.sent(channel, "onDownloadSuccess").isNotEmpty() })

    // Progress never goes backwards: the sent order must equal its sorted order, so 20, 60, 100
    // passes and 60, 20 fails.
    assertEquals(progress().sorted(), progress())
    // The first report is below 100, so at least one intermediate step came before completion.
    assertTrue(progress().first() < 100)
    assertTrue(dart.sent(channel, "fail").isEmpty())
    // single() also asserts that exactly one success message was sent.
    val dir = File((dart.sent(channel, "onDownloadSuccess").single().arguments as Map<*, *>)["mergeCompleteVideoDir"] as String)
    assertTrue(dir.listFiles()!!.single { it.name.endsWith(".mp4") }.length() > 0)
  }
}
