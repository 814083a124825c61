/*
 * Walks the record-plan states through the setting module's calls. The initial state is not
 * all-day, with everything closed. Opening a custom plan clears both flags. Switching to all-day
 * opens the whole-week plan and closes the custom plan. Closing all returns to the initial state.
 * state() rebuilds the helper from the device before every check, so each assertion reads what the
 * device stored.
 */
package com.hm.pass.utils

import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cloud record plan switches of the setting module, read back from the device each time. */
@RunWith(RobolectricTestRunner::class)
class DeviceTimeRecordHelperTest {
  @Before
  fun reset() = CloudState.reset()

  @Test
  fun allDayClosesCustomPlansAndCloseAllClosesEverything() {
    val dart = DartSide()
    dart.initAndLogin()
    dart.addDevice("cam1")
    val setting = dart.module("setting")
    // A fresh helper built from what the device keeps.
    fun state() = dart.call(setting, "setting_init_time_policy", mapOf("deviceId" to "cam1", "type" to 0))!!.data
    fun openFlags() = (state()["diyPolicyList"] as List<*>).map { (it as Map<*, *>)["openFlag"] }

    assertEquals(listOf(false, true), state().let { listOf(it["isAllDay"], it["isCloseAllPolicy"]) })
    // weekFlag 127 has its seven low bits set. policyId 41 is the custom plan that openFlags reads
    // back later.
    assertTrue(dart.call(setting, "setting_set_timer_policy", mapOf("openFlag" to true, "policyId" to 41,
      "weekFlag" to 127, "startTime" to 0, "endTime" to 3600))!!.code200)
    assertEquals(listOf(false, false), state().let { listOf(it["isAllDay"], it["isCloseAllPolicy"]) })

    assertTrue(dart.call(setting, "setting_change_to_allday_policy")!!.code200)
    // The cloud whole-week plan is open and the custom plan was closed with it.
    assertEquals(true, state()["isAllDay"])
    // The custom plan stays in the list and is only closed: one entry, with openFlag false.
    assertEquals(listOf(false), openFlags())

    assertTrue(dart.call(setting, "setting_close_all_policy")!!.code200)
    // After close-all, both flags return to the values first seen at 825.
    assertEquals(listOf(false, true), state().let { listOf(it["isAllDay"], it["isCloseAllPolicy"]) })
  }
}
