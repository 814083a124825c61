/*
 * Checks the setting module's log export. After login, log files placed under files/Care, together
 * with the SDK's own log, must all come back in one encrypted zip. Entries are named by their path
 * relative to Care, and the reply gives the zip's path as logPath.
 */
package com.hm.pass.utils

import com.lorraria.zhilian.testing.DartSide
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.FileHeader
import nativestandin.CloudState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CollectLogManagerTest {
  @Before
  fun reset() = CloudState.reset()

  @Test
  fun appLogsEndUpInThePasswordZip() {
    val dart = DartSide()
    dart.initAndLogin()
    // Logs left under files/Care beside the one the SDK's log writer keeps (log/sdk.log).
    val care = File(dart.activity.filesDir, "Care")
    File(care, "log").apply { mkdirs() }.resolve("app.log").writeText("app line\n")
    File(care, "Saas").apply { mkdirs() }.resolve("saas.log").writeText("saas line\n")

    // The reply carries Code 200 and the zip path in data.logPath.
    val reply = dart.call(dart.module("setting"), "setting_send_app_logPath")!!
    assertEquals(200, reply.map["Code"])
    val zip = ZipFile(reply.data["logPath"] as String)
    assertTrue(zip.isEncrypted)
    zip.setPassword("YOUR_LOG_PASSWORD")
    @Suppress("UNCHECKED_CAST")
    val entries = (zip.fileHeaders as List<FileHeader>).filter { !it.isDirectory }.associateBy { it.fileName }
    assertEquals(setOf("log/sdk.log", "log/app.log", "Saas/saas.log"), entries.keys)
    // Reading the content checks decryption, not just the listing.
    assertEquals("app line\n", zip.getInputStream(entries["log/app.log"]).bufferedReader().readText())
  }
}
