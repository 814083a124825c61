/*
 * Tests run under Robolectric, with CloudState reset before each one so cloud data never carries
 * over between tests. The first test gives BaseTask a bare request id with timeout 2, then
 * delivers a native answer itself by calling NativeInternal's private onCommonResult through
 * reflection. The second goes through DartSide's module call and checks that the error code
 * reaches Dart unchanged.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The request path every manager call rests on: answers by request id, errors and the timeout tick. */
@RunWith(RobolectricTestRunner::class)
class BaseTaskTest {
  @Before
  fun reset() = CloudState.reset()

  @Test
  fun unansweredRequestTimesOutAndALateAnswerIsDropped() {
    val dart = DartSide()
    val errors = mutableListOf<Int>()
    var successes = 0
    val requestId = 987_654
    // The lambda returns a fixed id, so the later reflective answer can target exactly this
    // request.
    BaseTask().apply { timeout = 2 }.startRequest({ requestId }, object : IResultCallback {
      override fun onSuccess() { successes++ }
      override fun onError(errorCode: Int) { errors += errorCode }
    })

    // The timeout of 2 has to fire within the 5000 ms allowed here, or the assertion below sees no
    // error.
    dart.waitFor(5000) { errors.isNotEmpty() }
    assertEquals(listOf(ErrorEnum.TIME_OUT.intValue()), errors)

    // The timed-out task was removed: an answer arriving now reaches nobody.
    NativeInternal::class.java.getDeclaredMethod("onCommonResult", Int::class.java, Int::class.java)
      .apply { isAccessible = true }.invoke(NativeInternal.getInstance(), requestId, 0)
    // waitFor with an always-false condition just lets 300 ms pass, giving a wrongly delivered
    // answer time to arrive.
    dart.waitFor(300) { false }
    assertEquals(0, successes)
    assertEquals(1, errors.size)
  }

  @Test
  fun nonZeroAnswerReachesOnErrorWithItsCode() {
    val dart = DartSide()
    dart.initAndLogin()

    // no-such-group is an id the logged-in account does not have, so the set-group call fails and
    // the reply's Code carries that failure.
    val reply = dart.call(dart.module("home"), "home_set_groupInfo",
      mapOf("groupId" to "no-such-group", "groupName" to "n", "groupDes" to "d"))!!
    assertEquals(ErrorEnum.GROUPNOTHERE.intValue(), reply.map["Code"])
  }
}
