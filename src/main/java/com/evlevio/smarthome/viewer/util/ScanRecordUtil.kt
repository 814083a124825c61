/*
 * Parses a Bluetooth LE advertising record, which is a run of structures, each a length byte, a
 * type byte and length minus one bytes of payload. parseFromBytes walks these structures once. It
 * logs each one as a BluetoothBroadcastDetails entry and pulls the device name, service UUIDs,
 * flags, transmit power, service data and manufacturer data into the result, which only it can
 * build through the private constructor. parseUuidFrom widens short 16 and 32 bit UUIDs against
 * the Bluetooth base UUID. parseNotifyBytesErrCode walks the same layout to read one value, and
 * the companion helpers turn payload bytes into text.
 */
package com.evlevio.smarthome.viewer.util

import android.os.ParcelUuid
import android.util.ArrayMap
import android.util.Log
import android.util.SparseArray
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.UUID

 /**
  * Holds the parsed fields, with absent values marked as advertiseFlags -1, txPowerLevel
  * Int.MIN_VALUE and serviceUuids null. A record that failed to parse keeps bytes, has
  * serviceUuids, manufacturerSpecificData and serviceData null, has an empty details list, and
  * leaves company and appID at their defaults.
  */
 class ScanRecordUtil private constructor(
    val serviceUuids: List<ParcelUuid>?,
    val manufacturerSpecificData: SparseArray<ByteArray>?,
    val serviceData: Map<ParcelUuid, ByteArray>?,
    val advertiseFlags: Int,
    val txPowerLevel: Int,
    val deviceName: String?,
    val bytes: ByteArray?,
    val bluetoothBroadcastDetailss: MutableList<BluetoothBroadcastDetails> = ArrayList(),
    val company: String? = "",
    val appID: String? = ""
) {

    override fun toString(): String {
        return ("ScanRecord [mAdvertiseFlags=" + advertiseFlags
                + serviceUuids.toString()
                + ", mManufacturerSpecificData=" + toString(manufacturerSpecificData)
                + ", mServiceData=" + toString(serviceData)
                + ", mTxPowerLevel=" + txPowerLevel
                + ", mDeviceName=" + deviceName + "]")
    }

    companion object {
        private val hexArray = "0123456789ABCDEF".toCharArray()
        /**
         * Only indices 0..15 are ever read here, because bytesToLisense indexes with nibbles, and
         * those sixteen entries match hexArray.
         */
        private val hexArrayAscc = "0123456789ABCDEFGHIJKLNMOPQRSTUVWXYZ".toCharArray()

        /**
         * Prints entries as key=Arrays.toString(value) in SparseArray index order, which is
         * ascending key order; null gives "null" and an empty array gives "{}".
         */
        fun toString(array: SparseArray<ByteArray>?): String {
            if (array == null) {
                return "null"
            }
            if (array.size() == 0) {
                return "{}"
            }
            val buffer = StringBuilder()
            buffer.append('{')
            val size: Int = array.size()
            for (i in 0 until size) {
                buffer.append(array.keyAt(i)).append("=").append(Arrays.toString(array.valueAt(i)))
            }
            buffer.append('}')
            return buffer.toString()
        }

        /**
         * Uses the same format as the SparseArray overload, but separates entries with ", " and
         * follows the map's own key iteration order.
         */
        fun <T> toString(map: Map<T, ByteArray>?): String {
            if (map == null) {
                return "null"
            }
            if (map.isEmpty()) {
                return "{}"
            }
            val buffer = StringBuilder()
            buffer.append('{')
            val it: Iterator<T> = map.keys.iterator()
            while (it.hasNext()) {
                val uuid: T = it.next()
                buffer.append(uuid).append("=").append(Arrays.toString(map[uuid]))
                if (it.hasNext()) {
                    buffer.append(", ")
                }
            }
            buffer.append('}')
            return buffer.toString()
        }
        /**
         * Walks the same length, type and payload layout as parseFromBytes, but returns -1 on a
         * zero length byte, on a length that runs past the buffer, or when no type 5 field
         * appears. For the first type 5 field it hex-encodes the payload and parses that text as a
         * decimal Int. Payload 0x01 0x23 gives "0123" and so 123, while 0x0A gives "0A", which is
         * not decimal, so -1; a value beyond Int range also gives -1.
         */
        fun parseNotifyBytesErrCode(scanRecord: ByteArray): Int {
            var currentPos = 0
            while (currentPos < scanRecord.size) {
                var dataLength = scanRecord[currentPos++].toInt() and 0xFF
                if (dataLength == 0) {
                    break
                }
                // The length byte counts the type byte plus the payload, so it must fit in what
                // remains after the length byte itself.
                if (dataLength > scanRecord.size - currentPos) {
                    break
                }
                --dataLength
                val fieldName = scanRecord[currentPos++].toInt() and 0xFF
                // The error code is carried as hex digits in a field of type 5
                if (fieldName == 5) {
                    return bytesToHex(extractBytes(scanRecord, currentPos, dataLength)!!).toIntOrNull() ?: -1
                }
                // Skips the payload so currentPos lands on the next length byte.
                currentPos += dataLength
            }
            return -1
        }

        /**
         * Writes each byte as two uppercase hex digits, high nibble first, after masking to 0..255
         * so negative bytes work: -1 gives "FF" and 0x0A gives "0A".
         */
        fun bytesToHex(bytes: ByteArray): String {
            val hexChars = CharArray(bytes.size * 2)
            for (j in bytes.indices) {
                var v: Int = bytes[j].toInt()
                v = v and 0xFF
                hexChars[j * 2] = hexArray[v ushr 4]
                hexChars[j * 2 + 1] = hexArray[v and 0x0F]
            }
            return String(hexChars)
        }
        /**
         * Formats each byte as a 0x-prefixed hex literal and decodes it back, so every output byte
         * equals its input byte: -1 becomes "0xFF", decodes to 255, and toByte turns that back
         * into -1.
         */
        fun bytesToHexByteArray(bytes: ByteArray): ByteArray {
            val cs = ByteArray(bytes.size)
            for (j in bytes.indices) {
                var v: Int = bytes[j].toInt()
                v = v and 0xFF
                cs[j] = Integer.decode(
                    "0x" + hexArray[v ushr 4] + hexArray[v and 0x0F]
                ).toByte()
            }
            return cs
        }
        /**
         * Turns each byte into the character whose code is its unsigned value, by writing it as
         * two hex digits and parsing them in base 16: 0x41 gives "41", then 65, then 'A'.
         */
        fun bytesToLisense(bytes: ByteArray): String {
            val sb = StringBuffer()
            for (b in bytes) {
                sb.append(
                    ("" + hexArrayAscc[b.toInt() and 0xFF ushr 4] + hexArrayAscc[b.toInt() and 0x0F])
                        .toInt(16).toChar()
                )
            }
            return sb.toString()
        }
        /**
         * The Bluetooth base UUID; parseUuidFrom adds a short UUID into bits 32..63 of its high
         * half.
         */
        val BASE_UUID: ParcelUuid = ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB")

        /**
         * Returns null only for null input. Any exception during the walk, such as a length
         * running past the buffer or a field too short for its fixed header, lands in the catch,
         * which logs the raw bytes and returns the fallback record.
         */
        fun parseFromBytes(scanRecord: ByteArray?): ScanRecordUtil? {
            if (scanRecord == null) {
                return null
            }
            var currentPos: Int = 0
            var advertiseFlag: Int = -1
            val serviceUuids: MutableList<ParcelUuid> = ArrayList()
            var localName: String? = null
            var company: String = ""
            var appID: String = ""
            var txPowerLevel: Int = Int.MIN_VALUE
            val manufacturerData: SparseArray<ByteArray> = SparseArray<ByteArray>()
            val serviceData: MutableMap<ParcelUuid, ByteArray> = ArrayMap<ParcelUuid, ByteArray>()
            val bluetoothBroadcastDetailss: MutableList<BluetoothBroadcastDetails> = ArrayList()
            try {
                while (currentPos < scanRecord.size) {
                    // length is unsigned int.
                    var dataLength = scanRecord[currentPos++].toInt() and 0xFF
                    // A zero length byte ends the walk, and any bytes after it are ignored.
                    if (dataLength == 0) {
                        break
                    }
                    val bluetoothBroadcastDetails = BluetoothBroadcastDetails()
                    // From here dataLength counts payload bytes only, while details.length keeps
                    // the raw length byte.
                    dataLength -= 1
                    // fieldName is unsigned int.
                    val fieldName = scanRecord[currentPos++].toInt() and 0xFF
                    bluetoothBroadcastDetails.length = dataLength + 1
                    bluetoothBroadcastDetails.type = fieldName

                    // For service data the text skips the two UUID bytes and decodes the rest byte
                    // by byte into characters; every other type stores its payload as hex, so a
                    // flags payload 0x06 gives "06".
                    if (fieldName == DATA_TYPE_SERVICE_DATA) {
                        bluetoothBroadcastDetails.data =
                            bytesToLisense(
                                extractBytes(
                                    scanRecord,
                                    currentPos + 2,
                                    dataLength - 2
                                )!!
                            )
                    } else {
                        bluetoothBroadcastDetails.data =
                            ScanRecordUtil.bytesToHex(
                                extractBytes(
                                    scanRecord,
                                    currentPos,
                                    dataLength
                                )!!
                            )
                    }
                    // Each structure is added to the details list before the type switch, so
                    // unknown types are still recorded.
                    bluetoothBroadcastDetailss.add(bluetoothBroadcastDetails)
                    when (fieldName) {
                        // Decodes with the platform default charset; a later name structure
                        // replaces an earlier one.
                        DATA_TYPE_LOCAL_NAME_SHORT, DATA_TYPE_LOCAL_NAME_COMPLETE -> localName = String(
                            extractBytes(
                                scanRecord,
                                currentPos,
                                dataLength
                            )!!
                        )
                        // parseServiceUuid appends one UUID per 2, 4 or 16 payload bytes, so the
                        // payload 0x0F 0x18 0x0A 0x18 adds 0x180F and then 0x180A, both widened to
                        // 128 bits.
                        DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE -> parseServiceUuid(
                            scanRecord,
                            currentPos,
                            dataLength,
                            2,
                            serviceUuids
                        )
                        DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE -> parseServiceUuid(
                            scanRecord,
                            currentPos,
                            dataLength,
                            4,
                            serviceUuids
                        )
                        DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE -> parseServiceUuid(
                            scanRecord,
                            currentPos,
                            dataLength,
                            16,
                            serviceUuids
                        )
                        // Read as a signed byte, so 0xF4 gives -12; only the first payload byte is
                        // used.
                        DATA_TYPE_TX_POWER_LEVEL -> txPowerLevel = scanRecord[currentPos].toInt()
                        // Masked to an unsigned value, so 0x06 stays 6 and 0xFF gives 255.
                        DATA_TYPE_FLAGS -> advertiseFlag = scanRecord[currentPos].toInt() and 0xFF
                        DATA_TYPE_SERVICE_DATA -> {
                            // The first two payload bytes form a 16 bit UUID, and a later entry
                            // for the same UUID overwrites the earlier bytes.
                            serviceData[parseUuidFrom(extractBytes(scanRecord, currentPos, 2))] =
                                extractBytes(scanRecord, currentPos + 2, dataLength - 2)!!
                        }
                        DATA_TYPE_MANUFACTURER_SPECIFIC_DATA -> {
                            // The company id is little-endian: bytes 0x4C 0x00 give 0x004C, which
                            // is 76.
                            val manufacturer: Int = ((scanRecord[currentPos + 1].toInt() and 0xFF) shl 8) +
                                    (scanRecord[currentPos].toInt() and 0xFF)
                            val manufacturerDataBytes: ByteArray =
                                extractBytes(scanRecord, currentPos + 2, dataLength - 2)!!
                            // company and appID are overwritten by each manufacturer structure, so
                            // the last one in the record wins.
                            company = bytesToLisense(extractBytes(scanRecord, currentPos, 2)!!)
                            // The app id runs from after the company bytes to the end of the field, clamped to
                            // the end of the record; a field too short for one has none
                            var appIDLength = dataLength - 4
                            if (scanRecord.size - (currentPos + 4) < appIDLength) {
                                appIDLength = scanRecord.size - (currentPos + 4)
                            }
                            appID = if (appIDLength > 0) bytesToLisense(extractBytes(scanRecord, currentPos + 4, appIDLength)!!) else ""
                            manufacturerData.put(
                                manufacturer,
                                manufacturerDataBytes
                            )
                        }
                        else -> {}
                    }
                    // Advances past the payload so currentPos points at the next length byte.
                    currentPos += dataLength
                }
                // manufacturerData and serviceData are passed even when empty; only the UUID list
                // becomes null when empty.
                return ScanRecordUtil(
                    if (serviceUuids.isEmpty()) null else serviceUuids,
                    manufacturerData,
                    serviceData,
                    advertiseFlag,
                    txPowerLevel,
                    localName,
                    scanRecord,
                    bluetoothBroadcastDetailss, company, appID
                )
            } catch (e: Exception) {
                Log.e(TAG, "unable to parse scan record: " + Arrays.toString(scanRecord))
                // As the record is invalid, ignore all the parsed results for this packet
                // and return an empty record with raw scanRecord bytes in results
                return ScanRecordUtil(
                    null,
                    null,
                    null,
                    -1,
                    Int.MIN_VALUE,
                    null,
                    scanRecord
                )
            }
        }
        /**
         * Consumes the payload in uuidLength steps while dataLength stays positive, widening each
         * chunk through parseUuidFrom, and returns the position after the last chunk.
         */
        private fun parseServiceUuid(
            scanRecord: ByteArray?, currentPos: Int,
            dataLength: Int, uuidLength: Int, serviceUuids: MutableList<ParcelUuid>?
        ): Int {
            var currentPos = currentPos
            var dataLength = dataLength
            while (dataLength > 0) {
                val uuidBytes = extractBytes(
                    scanRecord, currentPos,
                    uuidLength
                )
                serviceUuids!!.add(parseUuidFrom(uuidBytes))
                dataLength -= uuidLength
                currentPos += uuidLength
            }
            return currentPos
        }

        /**
         * AD type codes as assigned by the Bluetooth specification.
         */
        private val DATA_TYPE_FLAGS = 0x01
        private val DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0x02
        private val DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03
        private val DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 0x04
        private val DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 0x05
        private val DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 0x06
        private val DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 0x07
        private val DATA_TYPE_LOCAL_NAME_SHORT = 0x08
        private val DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09
        private val DATA_TYPE_TX_POWER_LEVEL = 0x0A

        /**
         * 0x16 is service data with a 16 bit UUID, and 0xFF is manufacturer specific data.
         */
        private val DATA_TYPE_SERVICE_DATA = 0x16
        private val DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF
        /**
         * Copies `length` bytes of `scanRecord` starting at `start`.
         */
        private fun extractBytes(
            scanRecord: ByteArray?, start: Int,
            length: Int
        ): ByteArray? {
            // A negative length throws NegativeArraySizeException and a range past the end throws
            // from arraycopy; in parseFromBytes both end in its catch.
            val bytes = ByteArray(length)
            System.arraycopy(scanRecord!!, start, bytes, 0, length)
            return bytes
        }

        /**
         * Accepts only 2, 4 or 16 bytes, and throws IllegalArgumentException for any other length
         * or for null.
         */
        fun parseUuidFrom(uuidBytes: ByteArray?): ParcelUuid {
            if (uuidBytes == null) {
                throw IllegalArgumentException("uuidBytes cannot be null")
            }
            val uuidLength: Int = uuidBytes.size
            if (uuidLength != 2
                && uuidLength
                != 4
                && uuidLength
                != 16
            ) {
                throw IllegalArgumentException(
                    "uuidBytes length invalid - $uuidLength"
                )
            }

            // Construct a 128 bit UUID.
            if (uuidLength == 16) {
                // The bytes arrive little-endian, so reading the upper eight as a little-endian
                // long gives the high half and the lower eight give the low half, which reverses
                // the whole byte order.
                val buf: ByteBuffer = ByteBuffer.wrap(uuidBytes).order(ByteOrder.LITTLE_ENDIAN)
                val msb: Long = buf.getLong(8)
                val lsb: Long = buf.getLong(0)
                return ParcelUuid(UUID(msb, lsb))
            }

            // For 16 bit and 32 bit UUID we need to convert them to 128 bit value.
            // 128_bit_value = uuid * 2^96 + BASE_UUID
            val shortUuid: Long
            // Little-endian, so bytes 0x0F 0x18 give 0x180F.
            if (uuidLength == 2) {
                shortUuid = (uuidBytes!![0].toInt() and 0xFF).toLong() +
                        ((uuidBytes!![1].toInt() and 0xFF) shl 8)
            } else {
                shortUuid = (
                        (uuidBytes!![0].toInt() and 0xFF).toLong()
                                + ((uuidBytes!![1].toInt() and 0xFF) shl 8)
                                + ((uuidBytes!![2].toInt() and 0xFF) shl 16)
                                + ((uuidBytes!![3].toInt() and 0xFF) shl 24)
                        )
            }
            // With 0x180F this gives 0x0000180F00001000, which yields
            // 0000180f-0000-1000-8000-00805f9b34fb.
            val msb = BASE_UUID.uuid.mostSignificantBits + (shortUuid shl 32)
            val lsb: Long = BASE_UUID.uuid.leastSignificantBits
            return ParcelUuid(UUID(msb, lsb))
        }

        private val TAG = "ScanRecordUtil"
    }

    /**
     * Returns the manufacturer specific data associated with the
     * `manufacturerId`. Returns `null` if the
     * `manufacturerId` is not found.
     *
     * @param manufacturerId the 16 bit company identification number
     * @return the manufacturer specific data
     */
    fun getManufacturerSpecificData(manufacturerId: Int): ByteArray? {
        // Only the fallback record from a failed parse has a null map, and it gives null here for
        // any id.
        return manufacturerSpecificData?.get(manufacturerId)
    }

    /**
     * Returns the service data byte array associated with the `serviceUuid`. Returns `null` if the `serviceDataUuid` is not
     * found.
     *
     * @param serviceDataUuid the service data uuid
     * @return the service data byte array
     */
    fun getServiceData(serviceDataUuid: ParcelUuid?): ByteArray? {
        if (serviceDataUuid == null) {
            return null
        }
        return serviceData?.get(serviceDataUuid)
    }
}
