/*
 * Checks the setting jobs for device abilities, device info, camera picture, lens and microphone,
 * lights, alarm and buzzer, and sounds on the device and in the cloud. Each test works on the
 * camera prepared by SettingJobsBase: it changes state with a setter, or through CmdState and
 * Device, and reads it back with the matching getter. Cloud sound calls use raw because they take
 * no deviceId; device ring calls use set.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.PTZAbilityEnum
import nativestandin.CmdState
import nativestandin.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Jobs (device abilities, info, camera, lens/mic, lights, alarm and buzzer, sounds) on the setting channel. */
@RunWith(RobolectricTestRunner::class)
class SettingJobsTest : SettingJobsBase() {

  @Test
  fun abilitiesFollowTheCardTheModulesAndWhatTheDeviceSaysAtPowerOn() {
    // The ability flags compared before and after, always in this order.
    val flags = listOf("hasTFcard", "isSupportTFCard", "buzzerSupport", "isSupportMotion", "isSupportHuman", "isSupportPIR",
      "supportLamp", "supportWhite", "isSupportPTZ")
    // Before a card, modules or PTZ are added, every flag is false.
    assertEquals(flags.map { false }, set("setting_obtain_device_ability").data.let { a -> flags.map { a[it] } })
    CmdState.insertTfCard(DEVICE, 1024)
    Device.reportModules(DEVICE, AIIoTTypeEnum.BUZZER.intValue(), AIIoTTypeEnum.MOTION.intValue(), AIIoTTypeEnum.INNER_PIR.intValue(),
      AIIoTTypeEnum.INNER_STATE_LAMP.intValue(), AIIoTTypeEnum.INNER_LAMP.intValue())
    // The PTZ value combines the P and T abilities with a bitwise or.
    Device.powerOn(DEVICE, null, DeviceTypeEnum.CAMERA.intValue(), PTZAbilityEnum.P.intValue() or PTZAbilityEnum.T.intValue(), null, null)

    assertEquals(mapOf("hasTFcard" to true, "isSupportTFCard" to true), set("setting_tfcard_ability").data)
    // After the card, the modules and power-on, every flag is true.
    assertEquals(flags.map { true }, set("setting_obtain_device_ability").data.let { a -> flags.map { a[it] } })
    // No cloud plan has been bought, so purchased is false.
    assertEquals(false, set("setting_cloud_ability").data["purchased"])
    val algorithms = set("setting_get_algorithmic_ability_info").data
    @Suppress("UNCHECKED_CAST")
    val ids = { key: String, id: String -> (algorithms[key] as List<Map<String, Any?>>).map { it[id] } }
    // The ids are compared in the order the reply lists them.
    assertEquals(listOf(300026, 300027, 300048), ids("serviceList", "serviceId"))
    assertEquals(listOf(100000, 100001), ids("eventIdList", "eventId"))
  }

  @Test
  fun deviceInfoCarriesWhatTheCloudKnowsOfTheDevice() {
    val info = set("setting_get_device_config_info").data
    // companyId "c1" and appId "a1" come from the cloud's record of the device.
    assertEquals(listOf(DEVICE, "L-$DEVICE", "c1", "a1"), listOf("deviceId", "licence", "companyId", "appId").map { info[it] })
    for (m in listOf("setting_get_ai_info", "setting_get_scenes_mode_config_info", "setting_get_device_audio_config_info",
        "setting_get_rsv_video_config_info")) {
      assertTrue(m, set(m).code200)
    }
  }

  @Test
  fun pictureSettingsReadBackFromTheCameraConfig() {
    // Up/down flip 2 also sets the mirror to 4 (the inversion step chains the mirror step).
    assertTrue(set("setting_set_camera_inversion_rotate_type", mapOf("rotateType" to 2)).code200)
    assertTrue(set("setting_set_camera_ir_mode", mapOf("irMode" to 2)).code200)
    assertTrue(set("setting_set_camera_wdr", mapOf("openFlag" to 1)).code200)
    assertTrue(set("setting_camScan_freQuery", mapOf("scanFrequency" to 60)).code200)
    @Suppress("UNCHECKED_CAST")
    val cam = (set("setting_get_camera_config_info").data["cameraList"] as List<Map<String, Any?>>).single()
    // Inversion 2, mirror 4 through the chained step, IR mode 2, WDR openFlag 1 read back as true,
    // and scan frequency 60.
    assertEquals(listOf(2, 4, 2, true, 60),
      listOf("curInversionType", "curMirrorType", "curIRWorkMode", "WDRFlag", "curScanFrequery").map { cam[it] })

    assertTrue(set("setting_set_camera_mirror_rotate_type", mapOf("rotateType" to 1)).code200)
    // A mirror rotateType of 1 reads back as curMirrorType 8 for camera 0.
    assertEquals(8, set("setting_get_camera_info", mapOf("cameraId" to 0)).data["curMirrorType"])
  }

  @Test
  fun lensAndMicrophoneSwitches() {
    assertTrue(set("setting_set_camera_open_flag", mapOf("openFlag" to 1)).code200)
    // openFlag 1 reads back as true and openFlag 0 as false.
    assertEquals(true, set("setting_get_camera_info").data["cameraOpenFlag"])
    assertTrue(set("setting_set_camera_open_flag", mapOf("openFlag" to 0)).code200)
    assertEquals(false, set("setting_get_camera_info").data["cameraOpenFlag"])

    assertTrue(set("setting_set_device_mic_status", mapOf("micStatus" to 1)).code200)
    // micStatus 1 reads back as micOpenFlag 1.
    assertEquals(1, set("setting_get_device_audio_config_info").data["micOpenFlag"])
  }

  @Test
  fun whiteLightPolicyAndStatusLampReadBack() {
    assertTrue(set("setting_get_lamplight_config_info").code200)
    assertTrue(set("setting_get_infrared_lamp_info").code200)
    assertEquals(false, set("setting_get_white_light_info").data["openLightBool"])
    // The white-light setter reports success as Code 0, not 200.
    assertEquals(0, set("setting_set_white_light_info", mapOf("openLightBool" to true)).map["Code"])
    assertEquals(true, set("setting_get_white_light_info").data["openLightBool"])
    set("setting_set_white_light_info", mapOf("openLightBool" to false))
    assertEquals(false, set("setting_get_white_light_info").data["openLightBool"])

    assertTrue(set("setting_set_ai_iot_output_param", mapOf("switchFlag" to true)).code200)
    // switchFlag true reads back as statusLampFlag 1 and false as 0.
    assertEquals(1, set("setting_get_status_lamp_info").data["statusLampFlag"])
    set("setting_set_ai_iot_output_param", mapOf("switchFlag" to false))
    assertEquals(0, set("setting_get_status_lamp_info").data["statusLampFlag"])
  }

  @Test
  fun oneKeyAlarmAndBuzzerVolume() {
    // The buzzer module has to be reported before the buzzer settings apply.
    Device.reportModules(DEVICE, AIIoTTypeEnum.BUZZER.intValue())
    assertTrue(set("setting_ctrl_device_alarm", mapOf("isOpen" to true)).code200)
    assertTrue(set("setting_buzzer_volume", mapOf("progressVolume" to 55)).code200)
    // The volume of 55 reads back, and setting the volume is supported.
    assertEquals(55 to true, set("setting_get_buzzer_config_info").data.let { it["curVolume"] to it["isSupportSetVolume"] })
    assertTrue(set("setting_get_buzzer_audio_type").data["type"] is Int)
  }

  @Test
  fun deviceRingListGrowsByPushAndCloudDownloadAndShrinksByDelete() {
    // A 300-byte file, so its size can be checked in the ring list.
    val file = tempFile("ring", ".wav", 300)
    assertTrue(set("setting_push_soundFile", mapOf("filePath" to file.path)).code200)
    // The pushed file is listed under its own name.
    assertEquals(listOf(file.name), set("setting_get_device_ring_list").list.map { it["fileName"] })
    assertTrue(set("setting_play_device_ring", mapOf("soundName" to file.name)).code200)

    // The sound is uploaded to the cloud first; the device is then told to fetch it by the fileID
    // the cloud list gives.
    raw("setting_upload_custom_sound_file", mapOf("filePath" to tempFile("bell", ".mp3", 200).path))
    val cloud = raw("setting_get_cloud_audio_list").list.single()
    val notify = mapOf("fileID" to cloud["fileID"], "fileName" to "bell.mp3")
    assertTrue(set("setting_notify_device_download_cloud_audio", notify).code200)
    val rings = set("setting_get_device_ring_list").list
    // Rings are listed in the order they arrived: the pushed file at 300 bytes, then "bell.mp3" at
    // 200.
    assertEquals(listOf(file.name to 300, "bell.mp3" to 200), rings.map { it["fileName"] to it["fileSize"] })
    assertEquals(cloud["fileID"], rings[1]["fileID"])

    assertTrue(set("setting_delete_device_ring", mapOf("soundName" to file.name)).code200)
    assertEquals(listOf("bell.mp3"), set("setting_get_device_ring_list").list.map { it["fileName"] })
    // A deleted ring can no longer be played, so the reply's Code is ERR.
    assertEquals(err, set("setting_play_device_ring", mapOf("soundName" to file.name)).map["Code"])
  }

  @Test
  fun cloudSoundLibraryUploadRenameDelete() {
    val file = tempFile("door", ".mp3", 120)
    assertTrue(raw("setting_upload_custom_sound_file", mapOf("soundFormat" to 1, "filePath" to file.path, "soundDescInfo" to "1")).code200)
    val sound = raw("setting_get_cloud_audio_list").list.single()
    // showName is the file name without its extension, and fileSize is the 120 bytes written.
    assertEquals(listOf(file.name, file.nameWithoutExtension, 120, 1, 1),
      listOf("fileName", "showName", "fileSize", "fileFormat", "fileType").map { sound[it] })

    // Renaming changes only showName.
    assertTrue(raw("setting_modify_cloud_soundInfo", mapOf("fileID" to sound["fileID"], "newName" to "Door")).code200)
    assertEquals("Door", raw("setting_get_cloud_audio_list").list.single()["showName"])

    // The delete request uses the key "fileId", while the list gives the id as "fileID".
    val delete = mapOf("soundList" to listOf(mapOf("fileId" to sound["fileID"])))
    assertTrue(raw("setting_delete_cloud_sound", delete).code200)
    assertEquals(emptyList<Any>(), raw("setting_get_cloud_audio_list").list)
    // Deleting the same sound a second time fails with ERR.
    assertEquals(err, raw("setting_delete_cloud_sound", delete).map["Code"])
  }

  private fun tempFile(prefix: String, suffix: String, size: Int) =
    File.createTempFile(prefix, suffix).apply { writeBytes(ByteArray(size) { it.toByte() }); deleteOnExit() }

  /**
   * Declared below the tests but initialised when the class is constructed, before any test runs.
   */
  private val err = ErrorEnum.ERR.intValue()
}
