package com.evlevio.smarthome.viewer.util

import android.os.ParcelUuid
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a device's advertisement is read when the Bluetooth search lists it. */
@RunWith(RobolectricTestRunner::class)
class ScanRecordUtilTest {
  private fun uuid16(value: String) = ParcelUuid.fromString("0000$value-0000-1000-8000-00805F9B34FB")

  @Test
  fun uuidListServiceDataAndMakerFieldsAreReadWithinTheirFields() {
    // Flags, maker "HM" with app bytes "ap" "p1", service data for UUID 0x2010, a 16-bit UUID list
    // ending the advertisement (0x0A01, sent low byte first).
    val record = byteArrayOf(2, 0x01, 0x06, 7, 0xFF.toByte()) + "HMapp1".toByteArray() +
      byteArrayOf(6, 0x16, 0x10, 0x20) + "LIC".toByteArray() + byteArrayOf(3, 0x02, 0x01, 0x0A)
    val parsed = ScanRecordUtil.parseFromBytes(record)!!

    assertEquals(listOf(uuid16("0A01")), parsed.serviceUuids)
    assertArrayEquals("LIC".toByteArray(), parsed.getServiceData(uuid16("2010")))
    assertEquals("HM" to "p1", parsed.company to parsed.appID)
    assertEquals(listOf(1, 0xFF, 0x16, 2), parsed.bluetoothBroadcastDetailss.map { it.type })
  }

  @Test
  fun aRecordThatCannotBeReadAnswersNoData() {
    // The last field says 5 bytes, the record holds 2 of them.
    val parsed = ScanRecordUtil.parseFromBytes(byteArrayOf(2, 0x01, 0x06, 5, 0xFF.toByte(), 0x48))!!
    assertNull(parsed.getManufacturerSpecificData(0x4D48))
    assertNull(parsed.getServiceData(uuid16("2010")))
  }
}
