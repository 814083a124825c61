package com.hm.utils

import java.io.File
import java.io.RandomAccessFile
import kotlin.text.Charsets

fun createWavHeader(
    sampleRate: Int,
    channels: Short,
    bitsPerSample: Short,
    dataSize: Int
): ByteArray {
    // The RIFF size counts every byte after its own 8-byte field, so it is the 44-byte header
    // minus 8 (36) plus the data. For example, 32000 data bytes give 32036.
    val totalSize = 36 + dataSize // 头+音频数据总大小
    val header = ByteArray(44)

    // RIFF chunk descriptor
    header.setString("RIFF", 0, 4)
    header.setInt(totalSize, 4)
    header.setString("WAVE", 8, 4)

    // fmt sub-chunk
    header.setString("fmt ", 12, 4)
    header.setInt(16, 16)        // Subchunk1Size (PCM=16)
    header.setShort(1, 20)       // AudioFormat (PCM=1)
    header.setShort(channels, 22)
    header.setInt(sampleRate, 24)
    // Bytes per second of audio. For example, 16000 Hz, 1 channel and 16 bits give 16000*1*16/8 =
    // 32000.
    header.setInt(sampleRate * channels * bitsPerSample / 8, 28) // ByteRate
    header.setShort((channels * bitsPerSample / 8).toShort(), 32) // BlockAlign
    header.setShort(bitsPerSample, 34)

    // data sub-chunk
    header.setString("data", 36, 4)
    header.setInt(dataSize, 40)

    return header
}

fun createG711Header(sampleRate: Int, channels: Int, audioFormat: Int, decodeType: Int): ByteArray {
    val header = ByteArray(20) // 4*5 = 20字节

    header.setInt(1001, 0)
    header.setInt(decodeType, 4)
    header.setInt(sampleRate, 8)
    header.setInt(channels, 12)
    header.setInt(audioFormat, 16)

    return header
}

// 扩展函数：写入小端short
private fun ByteArray.setShort(value: Short, offset: Int) {
    this[offset] = (value.toInt() and 0xFF).toByte()
    this[offset + 1] = ((value.toInt() shr 8) and 0xFF).toByte() // 高位
}

// 扩展函数：写入小端int
private fun ByteArray.setInt(value: Int, offset: Int) {
    for (i in 0..3) {
        // Writes the low byte first (little-endian), as WAV expects.
        this[offset + i] = ((value shr (8 * i)) and 0xFF).toByte()
    }
}

// 写入ASCII字符串
private fun ByteArray.setString(value: String, offset: Int, length: Int) {
    val bytes = value.toByteArray(Charsets.US_ASCII)
    // Copies exactly length bytes. A value shorter than length throws.
    bytes.copyInto(this, offset, 0, length)
}


fun truncateFileEnd(file: File, bytesToRemove: Long) {
    RandomAccessFile(file, "rw").use { raf ->
        val newLength = raf.length() - bytesToRemove
        // Removing more bytes than the file holds throws and leaves the file unchanged.
        require(newLength >= 0) { "无效的截断长度 newLength = $newLength" }
        raf.setLength(newLength)
    }
}
