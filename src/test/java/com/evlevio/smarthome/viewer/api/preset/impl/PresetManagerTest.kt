/*
 * Checks how a preset's picture id depends on the connect mode. Online, the picture is uploaded
 * and the device keeps a cloud id. In AP mode, the device keeps the preset number as the id, and
 * the upload is recorded in PresetDao for later sync. The local helper add blocks until
 * IAddPresetCallback answers and fails the test on onError.
 */
package com.evlevio.smarthome.viewer.api.preset.impl

import android.graphics.Bitmap
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.preset.IAddPresetCallback
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.internal.database.dao.PresetDao
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Presets with their pictures: the device list, the local picture cache and the pending-sync store. */
@RunWith(RobolectricTestRunner::class)
class PresetManagerTest {
  @Before
  fun reset() = CloudState.reset()

  @Test
  fun presetPictureComesBackByCloudIdOrStaysPendingInApMode() {
    val dart = DartSide()
    dart.initAndLogin()
    dart.addDevice("ptz1")
    val presets = HMViewerSdk.getInstance().presetInstance
    val picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
    // add waits on the callback, so each preset is stored before the next step reads the list.
    fun add(presetId: Int, name: String): PresetBean {
      var added: PresetBean? = null
      presets.addOnePreset("ptz1", presetId, name, picture, object : IAddPresetCallback {
        override fun onSuccess(presetBean: PresetBean) { added = presetBean }
        override fun onError(errorCode: Int) = throw AssertionError("add preset $presetId: $errorCode")
      })
      dart.waitFor { added != null }
      return added!!
    }

    // Online: the picture goes to the cloud first and the device keeps its cloud file id.
    presets.setConnectMode(NetWorkTypeEnum.WIFI)
    val cloudId = add(1, "door").picId
    // The cloud id must differ from the preset number "1", which is the value AP mode would have
    // used.
    assertNotEquals("1", cloudId)
    assertEquals(listOf(1 to cloudId), presets.getPresetList("ptz1").map { it.presetId to it.picId })
    var cached: String? = null
    // No wait follows this call, so the callback must already have run when the call returns null.
    assertNull(presets.downloadPresetImage("ptz1", cloudId, object : IImageCloudDataCallback {
      override fun onSuccess(filename: String) { cached = filename }
      override fun onError(errorCode: Int) = throw AssertionError("download $errorCode")
    }))
    // A non-empty cached file shows that the picture was really fetched by its cloud id.
    assertTrue(File(cached!!).length() > 0)

    // AP mode: the device gets the local picture id and the upload waits in the store.
    presets.setConnectMode(NetWorkTypeEnum.AP)
    // In AP mode the picture id is the preset number as text, so preset 2 gets "2".
    assertEquals("2", add(2, "gate").picId)
    presets.setConnectMode(NetWorkTypeEnum.WIFI)
    // Switching back to WIFI leaves preset 2 unchanged: it still holds "2" next to preset 1's
    // cloud id.
    assertEquals(listOf(1 to cloudId, 2 to "2"), presets.getPresetList("ptz1").map { it.presetId to it.picId })
    // qeuryIsSyncCloud returns the presets still waiting for upload. Only preset 2, with its local
    // file id, is there.
    val pending = PresetDao.getInstance(dart.activity).qeuryIsSyncCloud("ptz1")
    assertEquals(listOf(Triple(2, "gate", "2")), pending.map { Triple(it.presetID, it.name, it.fileID) })
  }
}
