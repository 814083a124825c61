package com.evlevio.smarthome.viewer.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilsTest {
  @Test
  fun theGivenTimeIsFormatted() {
    // 2020-09-13 12:00 UTC: the same day in every zone within eleven hours of UTC.
    val noon = 1_599_998_400_000L
    assertEquals("2020-09-13", DateUtils.simpleDateFormat(noon))
    assertEquals("2020.09.13", DateUtils.simpleDateFormatPoint(noon))
  }
}
