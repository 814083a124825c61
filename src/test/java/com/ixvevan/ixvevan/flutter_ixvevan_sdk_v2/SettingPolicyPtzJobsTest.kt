/*
 * Drives the setting channel's alarm-policy, timer-schedule, record-stream, PTZ, preset, cruise
 * and IoT-hub jobs and checks each change by reading it back on the same channel. The jobs are
 * sent with set and raw, both inherited from SettingJobsBase, and each gives back a reply whose
 * code200, data, list or map is asserted. Device.reportModules and Device.powerOn first shape what
 * the device offers before a job runs. CloudState is read directly only where a value must be seen
 * on the device itself. Each test observes state only through follow-up calls, so its results
 * depend on the order of its own calls.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.PTZAbilityEnum
import nativestandin.CloudState
import nativestandin.Device
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Jobs (alarm policy, record schedule and stream, PTZ, presets, cruise, IoT hub) on the setting channel. */
@RunWith(RobolectricTestRunner::class)
class SettingPolicyPtzJobsTest : SettingJobsBase() {
  /**
   * Generic failure code. Tests expect it when a job targets something already removed or absent,
   * such as a second delete of one policy or a deleted cruise.
   */
  private val err = ErrorEnum.ERR.intValue()

  /**
   * With motion, buzzer and record modules reported, the policy read already shows buzzer support
   * and an IoT open flag of 0 before anything is written.
   */
  @Test
  fun alarmPolicySavedByTheHelperReadsBack() {
    Device.reportModules(DEVICE, AIIoTTypeEnum.MOTION.intValue(), AIIoTTypeEnum.BUZZER.intValue(), AIIoTTypeEnum.RECORD.intValue())
    val before = set("setting_get_alarm_policy_by_type").data
    assertEquals(listOf(0, true), listOf(before["iotOpenFlag"], before["isSupportBuzzer"]))

    // The time window and sound are written through their own jobs before the policy save. The
    // final read expects them alongside the dictionary's values, so the policy write must not
    // overwrite them.
    assertTrue(raw("setting_update_alarm_time_duration", mapOf("startTime" to 3600, "endTime" to 7200, "weekFlag" to 31)).code200)
    assertTrue(raw("setting_update_sound_alarm", mapOf("buzzerSwitch" to true, "buzzerSoundName" to "bell.mp3", "buzzerLoopCnt" to 2)).code200)
    val dic = mapOf("iotOpenFlag" to 1, "motionOpenFlag" to true, "sensitive" to 3, "recordDuration" to 20)
    assertTrue(set("setting_set_alarm_policy", mapOf("alarmPolicyDic" to dic)).code200)

    val after = set("setting_get_alarm_policy_by_type").data
    // Read-back keys differ from the write keys: buzzerSwitch comes back as buzzerOpenFlag,
    // buzzerSoundName as soundName and buzzerLoopCnt as loopCount.
    assertEquals(listOf(1, 3600, 7200, 31, true, 3, true, "bell.mp3", 2, 20),
      listOf("iotOpenFlag", "startTime", "endTime", "weekFlag", "motionOpenFlag", "sensitive", "buzzerOpenFlag", "soundName",
        "loopCount", "recordDuration").map { after[it] })

    // The humanoid flag is not in the alarm policy read; it is checked through the device config
    // read, under the key humanoidframeOpenFlag.
    assertTrue(set("setting_set_humanoid_open_flag", mapOf("openFlag" to true)).code200)
    assertEquals(true, set("setting_get_device_config_info").data["humanoidframeOpenFlag"])
  }

  /**
   * Type 0 selects the cloud schedule. With no custom policy it reports not all-day, all closed,
   * room to append and an empty diyPolicyList.
   */
  @Test
  fun cloudScheduleAddedSwitchedAndDeleted() {
    val empty = set("setting_init_time_policy", mapOf("type" to 0)).data
    assertEquals(listOf(false, true, true, emptyList<Any>()),
      listOf("isAllDay", "isCloseAllPolicy", "canAppendDiyPolicy", "diyPolicyList").map { empty[it] })

    // The policyId from the list read is reused for the custom policy added below, and it must
    // equal DefaultPolicyIDEnum.CLOUD_RECORD_3.
    val policy = raw("setting_get_timer_policy_list").data
    val id = policy["policyId"] as Int
    assertEquals(DefaultPolicyIDEnum.CLOUD_RECORD_3.intValue(), id)
    // The param value is a JSON string that is expected back unchanged in the read below.
    val output = mapOf("IOTType" to AIIoTTypeEnum.CLOUD_RECORD.intValue(), "IotId" to 1, "param" to "{\"CtrlType\":\"1\"}")
    val add = mapOf("openFlag" to true, "policyId" to id, "policyName" to "night", "weekFlag" to 62, "startTime" to 72000,
      "endTime" to 80000, "loopType" to 1, "outputList" to listOf(output))
    assertTrue(raw("setting_set_timer_policy", add).code200)
    var state = set("setting_init_time_policy", mapOf("type" to 0)).data
    @Suppress("UNCHECKED_CAST")
    val diy = (state["diyPolicyList"] as List<Map<String, Any?>>).single()
    assertEquals(listOf(id, "night", true, 62, 72000, 80000), listOf("policyId", "policyName", "openFlag", "weekFlag", "startTime", "endTime").map { diy[it] })
    // IotId is sent as Int 1 but read back as Long 1L, while IOTType comes back as a plain Int.
    // The map comparison needs exactly those types.
    assertEquals(listOf(mapOf("IOTType" to 11, "IotId" to 1L, "param" to "{\"CtrlType\":\"1\"}")), diy["outputList"])
    // Adding an open custom policy clears the all-closed state.
    assertEquals(false, state["isCloseAllPolicy"])

    // The modes exclude each other. All-day also turns the custom policy's openFlag off. Close-all
    // then clears all-day. Open-all-diy sets the custom policy open again.
    assertTrue(raw("setting_change_to_allday_policy").code200)
    state = set("setting_init_time_policy", mapOf("type" to 0)).data
    assertEquals(listOf(true, false, false), listOf(state["isAllDay"], state["isCloseAllPolicy"], diyOpen(state)))
    assertTrue(raw("setting_close_all_policy").code200)
    state = set("setting_init_time_policy", mapOf("type" to 0)).data
    assertEquals(listOf(false, true), listOf(state["isAllDay"], state["isCloseAllPolicy"]))
    assertTrue(raw("setting_open_all_diypolicy").code200)
    assertEquals(true, diyOpen(set("setting_init_time_policy", mapOf("type" to 0)).data))

    // After a delete the list is empty. Deleting the same id again answers the generic error
    // rather than succeeding.
    assertTrue(raw("setting_delete_timer_policy", mapOf("policyId" to id)).code200)
    assertEquals(emptyList<Any>(), set("setting_init_time_policy", mapOf("type" to 0)).data["diyPolicyList"])
    assertEquals(err, raw("setting_delete_timer_policy", mapOf("policyId" to id)).map["Code"])
    // The helper teardown job still answers 200 after the last policy is gone.
    assertTrue(raw("setting_ondestroy_recordhelper").code200)
  }

  /**
   * Returns the openFlag of the only custom policy. single() throws if the list is empty or holds
   * more than one entry, which also checks that exactly one policy exists.
   */
  @Suppress("UNCHECKED_CAST")
  private fun diyOpen(state: Map<String, Any?>) = (state["diyPolicyList"] as List<Map<String, Any?>>).single()["openFlag"]

  /**
   * With only a record module reported, streamId 1 from setting_record_resolution shows up as
   * localRecordStreamId in the type-1 init. setting_change_local_streamId then writes a new value,
   * taken from its streamIndex argument.
   */
  @Test
  fun cardRecordStreamIsWrittenToTheRecordModule() {
    Device.reportModules(DEVICE, AIIoTTypeEnum.RECORD.intValue())
    assertTrue(set("setting_record_resolution", mapOf("streamId" to 1)).code200)
    assertEquals(1, set("setting_init_time_policy", mapOf("type" to 1)).data["localRecordStreamId"])
    assertTrue(raw("setting_change_local_streamId", mapOf("streamIndex" to 0)).code200)
    assertEquals(0, set("setting_init_time_policy", mapOf("type" to 1)).data["localRecordStreamId"])
  }

  /**
   * PTZ status goes 0, then 1 after a step move, 0 after the stop, and is left at 1 after a PTZ
   * check.
   */
  @Test
  fun ptzMovesStopsAndReportsItsStatus() {
    assertEquals(0, set("setting_get_ptz_status").data["ptzStatus"])
    assertTrue(set("setting_start_ctrl_ptz_step", mapOf("ptzMoveType" to 3, "step" to 5)).code200)
    assertEquals(1, set("setting_get_ptz_status").data["ptzStatus"])
    assertTrue(set("setting_stop_ctrl_ptz_step").code200)
    assertEquals(0, set("setting_get_ptz_status").data["ptzStatus"])
    assertTrue(set("setting_ptz_check").code200)
    assertEquals(1, set("setting_get_ptz_status").data["ptzStatus"])
  }

  @Test
  fun presetsAddedRenamedWatchedAndDeleted() {
    // A 64-byte patterned picture, so the downloaded bytes can be compared with what was written.
    // The temp file is removed when the JVM exits.
    val picture = ByteArray(64) { (it * 3).toByte() }
    val path = File.createTempFile("preset", ".jpg").apply { writeBytes(picture); deleteOnExit() }.path
    // Presets are unsupported until the device powers on as a camera with PTZ ability P.
    assertEquals(false, set("setting_support_preset").data["isSupportPreset"])
    Device.powerOn(DEVICE, null, DeviceTypeEnum.CAMERA.intValue(), PTZAbilityEnum.P.intValue(), null, null)
    assertEquals(true, set("setting_support_preset").data["isSupportPreset"])
    val add = mapOf("presetId" to 1, "name" to "Door", "presetImagePath" to path, "zoomScale" to 1.5)
    assertTrue(set("setting_add_ptz_preset_point", add).code200)
    // Adding the same presetId twice answers ERR_EXIST instead of replacing the preset.
    assertEquals(ErrorEnum.ERR_EXIST.intValue(), set("setting_add_ptz_preset_point", add).map["Code"])
    var preset = presets().single()
    assertEquals(listOf(1, "Door", 1.5), listOf(preset["presetId"], preset["presetName"], ptzZ(preset)))
    // The pictureId stored with the preset downloads back to the exact bytes of the file given at
    // add time.
    val image = set("setting_download_image_by_file_id", mapOf("cloudFileId" to preset["pictureId"])).data
    assertArrayEquals(picture, image["imgBytes"] as ByteArray)

    // Uploading the file returns a fileId. The rename job then stores that fileId as the preset's
    // pictureId, next to the new name.
    val fileId = set("setting_upload_ptzimage_to_cloud", mapOf("fileName" to path)).data["fileId"]
    assertTrue(set("setting_set_ptz_preset_point_name", mapOf("presetId" to 1, "name" to "Gate", "pictureId" to fileId)).code200)
    preset = presets().single()
    assertEquals(listOf("Gate", fileId), listOf(preset["presetName"], preset["pictureId"]))
    assertTrue(set("setting_ctrl_ptz_to_preset_point", mapOf("presetId" to 1)).code200)
    // Moving to presetId 9, which was never added, answers the generic error.
    assertEquals(err, set("setting_ctrl_ptz_to_preset_point", mapOf("presetId" to 9)).map["Code"])

    // A watch point stores its preset id and time in the preset info and marks that preset
    // isSelected. Deleting it resets WatchPresetId to the value a new PresetInfo holds and clears
    // the selection.
    assertTrue(set("setting_add_watchpoint", mapOf("presetId" to 1, "watchTime" to 30)).code200)
    var info = set("setting_get_ptz_preset_info").data
    assertEquals(listOf(1, 30, true), listOf(info["WatchPresetId"], info["WatchPresetTime"], presets().single()["isSelected"]))
    assertTrue(set("setting_delete_watchpoint").code200)
    info = set("setting_get_ptz_preset_info").data
    assertEquals(PresetInfo().watchPresetId to false, info["WatchPresetId"] to presets().single()["isSelected"])

    assertTrue(set("setting_delete_ptz_preset_point", mapOf("presetId" to 1)).code200)
    assertEquals(emptyList<Any>(), presets())
  }

  /**
   * The cast is unchecked. If the read lacks presetList, the call fails here instead of returning
   * an empty list.
   */
  @Suppress("UNCHECKED_CAST")
  private fun presets() = set("setting_get_ptz_preset_info").data["presetList"] as List<Map<String, Any?>>

  /**
   * presetZ inside the nested ptzPoint map carries the zoomScale given when the preset was added.
   */
  @Suppress("UNCHECKED_CAST")
  private fun ptzZ(preset: Map<String, Any?>) = (preset["ptzPoint"] as Map<String, Any?>)["presetZ"]

  /**
   * The cruise is added without any preset or PTZ setup first; point presetId 1 is only a number
   * stored in the cruise.
   */
  @Test
  fun cruiseAddedRunAndDeleted() {
    val cruise = mapOf("cruiseId" to 2, "cruiseName" to "round", "openFlag" to true, "speed" to 4,
      "cruisePointList" to listOf(mapOf("presetId" to 1, "dwellTime" to 5, "speed" to 3)),
      "actionList" to listOf(mapOf("IOTType" to AIIoTTypeEnum.BUZZER.intValue(), "IotId" to 2, "param" to "{}")))
    assertTrue(set("setting_add_ptz_cruise", cruise).code200)
    @Suppress("UNCHECKED_CAST")
    val read = (set("setting_get_ptz_preset_info").data["cruisePointList"] as List<Map<String, Any?>>).single()
    // Inside a point the read order is presetId, speed, dwellTime. Each action comes back only as
    // a paramLen entry holding the param string, so its IoT type and id are checked on the device
    // below.
    assertEquals(listOf(2, "round", 4, listOf(mapOf("presetId" to 1, "speed" to 3, "dwellTime" to 5)), listOf(mapOf("paramLen" to "{}"))),
      listOf("cruiseId", "cruiseName", "speed", "cruisePointList", "actionList").map { read[it] })
    // The action's IoT reaches the device as sent.
    val action = synchronized(CloudState.LOCK) {
      CloudState.device(DEVICE)!!.config(PresetInfo::class.java).cruiseList.single().cruiseActionList.single()
    }
    assertEquals(AIIoTTypeEnum.BUZZER.intValue() to 2L, action.ioTType to action.ioTId)

    // Running the cruise sets PTZ status to 1. Once it is deleted, the same cruiseId answers the
    // generic error.
    assertTrue(set("setting_ctrl_ptz_to_cruise", mapOf("cruiseId" to 2)).code200)
    assertEquals(1, set("setting_get_ptz_status").data["ptzStatus"])
    assertTrue(set("setting_delete_ptz_cruise", mapOf("cruiseId" to 2)).code200)
    assertEquals(err, set("setting_ctrl_ptz_to_cruise", mapOf("cruiseId" to 2)).map["Code"])
  }

  /**
   * With camera and motion reported, the inner list holds iotType 1 and 2. The buss JSON set for
   * motion with iotId 0 reads back as the same string through iotType 2.
   */
  @Test
  fun innerModulesAndHubDevices() {
    Device.reportModules(DEVICE, AIIoTTypeEnum.CAMERA.intValue(), AIIoTTypeEnum.MOTION.intValue())
    assertEquals(listOf(1, 2), set("setting_get_inner_iot_list").list.map { it["iotType"] })
    val buss = mapOf("iotType" to AIIoTTypeEnum.MOTION.intValue(), "iotId" to 0, "buss" to "{\"Sensitive\":\"50\"}")
    assertTrue(set("setting_set_iniot_buss", buss).code200)
    assertEquals("{\"Sensitive\":\"50\"}", set("setting_get_inner_iot_info", mapOf("iotType" to 2)).data["bussInfoDic"])

    // Hub device with iotType 1000 and iotId 5. Its status is 1 after the add and the search, and
    // turns 0 once its open flag is set false; the rename does not change it.
    val hub = mapOf("iotType" to 1000, "iotId" to 5)
    assertTrue(set("setting_add_to_hub", hub).code200)
    assertTrue(set("setting_search_ai_iot", mapOf("iotId" to 1)).code200)
    assertEquals(listOf(5L to 1), status())
    assertTrue(set("setting_set_ai_iot_open_flag", hub + ("openFlag" to false)).code200)
    assertTrue(set("setting_set_ai_iot_name", hub + ("name" to "Door sensor")).code200)
    assertEquals(listOf(5L to 0), status())
    // A second removal answers the generic error. Remove-all clears both hub devices, ids 5 and 6,
    // whose adds are not asserted.
    assertTrue(set("setting_remove_from_hub", hub).code200)
    assertEquals(emptyList<Any>(), status())
    assertEquals(err, set("setting_remove_from_hub", hub).map["Code"])

    set("setting_add_to_hub", hub)
    set("setting_add_to_hub", hub + ("iotId" to 6))
    assertTrue(set("setting_remove_all_from_hub").code200)
    assertEquals(emptyList<Any>(), status())
  }

  /**
   * Pairs each hub IoT's IoTId, a Long, with its status, so a whole list compares in one assert.
   */
  private fun status() = set("setting_get_iot_status").list.map { it["IoTId"] to it["status"] }
}
