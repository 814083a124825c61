/*
 * Records 8 kHz mono 16-bit PCM from the microphone into one raw file. Each start/stop take is
 * appended to that file as a slice, and the slice's byte range and elapsed time are kept so the
 * last take can be cut off again. initAudioDevice must run first because it creates the file and
 * the AudioRecord. startRecording then launches a coroutine loop that copies buffers into the
 * file, plus a timer; stopRecording ends both. Progress in whole seconds, derived from the file
 * length, and the elapsed time are posted to the listener on the main thread. When recording is
 * stopped, the raw file can be copied out behind a WAV header or encoded to G.711 behind a 20-byte
 * header.
 */
package com.hm.utils

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.NoiseSuppressor
import android.os.Environment
import android.util.Log
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum
import com.hm.HmSdk
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordAudioHelper private constructor() {

    companion object {
        /**
         * A single process-wide instance, created lazily under a lock; the private constructor
         * prevents other instances.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RecordAudioHelper()
        }
    }

    /**
     * Elapsed time summed over all takes, advanced by 10 per timer tick on the main thread and
     * restored from the remaining last slice by deleteLastAudio.
     */
    var currRecordDuration = 0L
    var callback: RecordProgressListener? = null
    /**
     * Limit in seconds, checked against the file length; it stays 100 unless initAudioDevice sets
     * another value.
     */
    private var maxProgress = 100

    private val TAG = "AudioRecorder"

    private var audioDir = File(ApplicationProxy.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path + "/AudioRecord/")
    private var recordFile: File? = null


    private val audioSampleRate = 8000
    private val audioChannelConfig = AudioFormat.CHANNEL_IN_MONO // 单声道
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * Twice the platform minimum; it is also the read size for the recording loop and the chunk
     * size for both export methods.
     */
    private val audioBufferSize =
        AudioRecord.getMinBufferSize(audioSampleRate, audioChannelConfig, audioFormat).let { minSize ->
            minSize * 2 // 至少2倍，防止溢出
        }

    /**
     * Lets only one recording loop and timer start: startRecording flips it with compareAndSet,
     * and stopRecording clears it so the loop condition fails.
     */
    private val isRecording = AtomicBoolean(false)

    private var audioRecord: AudioRecord? = null

    /**
     * Parent of the recording coroutine; stopRecording cancels its children but keeps the scope
     * itself usable for the next take.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    private var timerJob: Job? = null
    /**
     * Takes in recording order; startPos is the file length when a take begins and endPos is
     * filled in when its loop ends.
     */
    private val audioSliceList = CopyOnWriteArrayList<AudioSlice>()

    /**
     * recordFile set here also serves as the "initialized" marker that the public methods check;
     * an existing file of the same name is recreated empty.
     */
    private fun createAudioPath(): String {
        if (!audioDir.exists()) {
            audioDir.mkdirs()
        }
        val audio = File(
            audioDir,
            "rec_" + System.currentTimeMillis() + ".pcm"
        )
        if (!audio.exists()) {
            audio.createNewFile()
        } else {
            audio.delete()
            audio.createNewFile()
        }
        recordFile = audio
        return recordFile?.absolutePath ?: ""
    }


    /**
     * 先初始化一下，这样UI无延迟
     */
    fun initAudioDevice(maxProgress: Int, callback: RecordProgressListener?): String {
        this.maxProgress = maxProgress
        this.callback = callback
        val recordPath = createAudioPath()
        Log.i(TAG, "init recordPath = ${recordFile?.absolutePath}")
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            audioSampleRate,
            audioChannelConfig,
            audioFormat,
            audioBufferSize
        ).apply {
            if (state != AudioRecord.STATE_INITIALIZED) {
                throw IllegalStateException("AudioRecord init failed")
            }
        }

        // 启动时绑定降噪(便于收音)
        audioRecord?.run {
            // The noise suppressor is attached only when the device offers one and the session id
            // is non-zero.
            if (NoiseSuppressor.isAvailable() && this.audioSessionId != 0) {
                NoiseSuppressor.create(audioSessionId)?.setEnabled(true)
            }
        }

        return recordPath
    }

    /**
     * 开始录制
     */
    fun startRecording() {
        if (recordFile == null) {
            throw RuntimeException("pls first initAudioDevice")
        }
        Log.i(TAG, "startRecording audioRecord.state = ${audioRecord?.state}")
        // A second call while recording returns here, so no second loop or timer is started.
        if (!isRecording.compareAndSet(false, true)) return
        scope.launch {
            try {
                isRecording.set(true)
                recordAudio(maxProgress)
            } catch (e: Exception) {
                Log.e(TAG, "Start failed", e)
            }
        }
        // The timer runs in its own scope, outside scope, so stopRecording has to cancel it
        // separately through timerJob.
        timerJob = CoroutineScope(Dispatchers.IO).startTimer(10, {
            CoroutineScope(Dispatchers.Main).launch {
                currRecordDuration += 10
                callback?.onRecordTime(currRecordDuration)
            }
        })

    }

    private suspend fun recordAudio(
        maxRecordTimeSeconds: Int,
    ) = withContext(Dispatchers.IO) {
        /** 兼容性写法 */
        if (recordFile == null) return@withContext
        // Seeking to the current length appends the new take after earlier ones, and that length
        // becomes the slice's startPos.
        val file = RandomAccessFile(recordFile, "rw") //随机读写文件
        val length = recordFile!!.length()
        file.seek(length)
        val audioSlice = AudioSlice(length, 0L, 0L)
        audioSliceList.add(audioSlice)

        Log.i(TAG, "recordAudio audioBufferSize = ${audioBufferSize} startRecording")

        val audioBuffer = ByteArray(audioBufferSize)
        audioRecord?.startRecording()
        // 每次写Audio之前 都要检测 文件总大小 是否超出 传入的最大值
        while (isRecording.get() && recordFile != null) {
            /** 兼容性写法 */
            if (recordFile == null) break
            val fileSize = recordFile!!.length()
            // 采样系数：2字节（16位/样本） × 1通道（单声道） = 2（字节/样本）
            val audioRecorderSeconds = fileSize / 2 / audioSampleRate
            // Checked before reading, so a take started when earlier takes already reach the limit
            // writes nothing.
            if (audioRecorderSeconds >= maxRecordTimeSeconds) {
                Log.i(TAG, "recordAudio before check out Max")
                CoroutineScope(Dispatchers.Main).launch {
                    callback?.onRecordProgress(maxRecordTimeSeconds)
                }
                // Cancellation only takes effect at a suspension point, and none follows in this
                // block, so the slice end is still recorded and the file closed after the break.
                stopRecording()
                break
            }

            // The read blocks until data arrives; a null recorder gives -1, and only positive
            // counts are written.
            val readSize = audioRecord?.read(audioBuffer, 0, audioBufferSize) ?: -1
            Log.i(TAG, "recordAudio audioRecord?.read = ${readSize}")
            if (readSize > 0) {
                file.write(audioBuffer, 0, readSize)
            }
            val totalSeconds = ((recordFile ?: break).length() / 2 / audioSampleRate).toInt()
            if (totalSeconds >= maxRecordTimeSeconds) {
                Log.i(TAG, "recordAudio after check out Max")
                CoroutineScope(Dispatchers.Main).launch {
                    callback?.onRecordProgress(maxRecordTimeSeconds)
                }
                stopRecording()
                break
            }

            // A child of this coroutine, so it reports whole seconds after every buffer.
            launch(Dispatchers.Main) {
                callback?.onRecordProgress(totalSeconds)
            }
        }

        val currAudioSlice = audioSliceList[audioSliceList.lastIndex]
        currAudioSlice.endPos = recordFile!!.length()
        // This stores the cumulative time at the end of the take, not the take's own length, which
        // lets deleteLastAudio rewind the counter to it.
        currAudioSlice.recordMillsTime = currRecordDuration

        Log.i(TAG, "recordAudio currAudioSlice = ${currAudioSlice}")

        file.close()
        // Called again so that isRecording is cleared and the timer stopped on every way out of
        // the loop.
        stopRecording()
    }

    /**
     * 停止录制
     */
    fun stopRecording() {
        if (recordFile == null) {
            throw RuntimeException("pls first initAudioDevice")
        }
        isRecording.set(false)
        // Cancels the recording coroutine; its loop also exits on its own through isRecording.
        scope.coroutineContext.cancelChildren()
        timerJob?.cancel()
        Log.i(TAG, "stopRecording cancelAll")
    }

    /**
     * 删除当前录音的 最后一个 切片
     */
    fun deleteLastAudio() {
        if (recordFile == null) {
            throw RuntimeException("pls first initAudioDevice")
        }
        // 正在录制时不允许删除
        if (isRecording.get()) {
            throw RuntimeException("你不先暂停录制 stopRecording() 就删除片段?")
        }

        if (audioSliceList.isNotEmpty()) {
            val lastAudioSlice = audioSliceList[audioSliceList.lastIndex]
            Log.i(TAG, "deleteLastAudio lastAudioSlice = ${lastAudioSlice}")

            // Removes the take's byte length from the file end; for example, start 16000 and end
            // 48000 remove 32000 bytes. This matches because takes are only ever appended.
            truncateFileEnd(recordFile!!, lastAudioSlice.endPos - lastAudioSlice.startPos)
            audioSliceList.removeAt(audioSliceList.lastIndex)
        }

        if (audioSliceList.isNotEmpty()) {
            val lastAudioSlice = audioSliceList[audioSliceList.lastIndex]
            // Progress is recomputed from the shortened file, while time comes from the cumulative
            // value saved in the now-last slice.
            val totalSeconds = (recordFile!!.length() / 2 / audioSampleRate).toInt()

            callback?.onRecordProgress(totalSeconds)
            callback?.onRecordTime(lastAudioSlice.recordMillsTime)
            currRecordDuration = lastAudioSlice.recordMillsTime
        } else {
            callback?.onRecordProgress(0)
            callback?.onRecordTime(0)
            currRecordDuration = 0L
        }
    }

    fun release() {
        try {
            // stopRecording throws before init; the catch keeps release from failing.
            stopRecording() // 先停止录制
            // 释放录音设备
            audioRecord?.run {
                if (recordingState == AudioRecord.RECORDSTATE_RECORDING) stop()
                release()
                Log.i(TAG, "releaseResources audioRecord release")
            }
            audioRecord = null
            Log.i(TAG, "releaseResources file stream close")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 添加wav头，拷贝文件到指定路径
     * 并不会修改原文件，因为原文件是二进制，建议拷贝一份出来
     */
    fun addWavHeaderCopyFile(outPutAudioPath: String): Boolean {
        if (isRecording.get()) {
            Log.i(TAG, "wavHeader --- 太猴急了吧，先暂停录制音频啊")
            return false
        }
        try {

            val inputStream = FileInputStream(recordFile)
            val fos = FileOutputStream(outPutAudioPath)

            // The data size is the whole raw file as it is now, narrowed to Int for the header.
            val length = inputStream.channel.size().toInt()
            // One channel and 16 bits match the capture format set above.
            val wavHeader = createWavHeader(audioSampleRate, 1, 16, length)
            fos.write(wavHeader, 0, wavHeader.size)

            Log.i(TAG, "wavHeader = ${Arrays.toString(wavHeader)}")

            // 写PCM数据
            val buffer = ByteArray(audioBufferSize)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
            inputStream.close()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }


    /**
     * PCM转G711，写入指定路径
     * @param audioDecodeType AudioEncTypeEnum.G711U | AudioEncTypeEnum.G711A
     * @param outPutAudioPath 文件目录，建议写入缓存目录
     */
    fun pcmToG711(
        audioDecodeType: AudioEncTypeEnum,
        outPutAudioPath: String
    ): Boolean {
        if (isRecording.get()) {
            Log.i(TAG, "pcmToG711 --- 太猴急了吧，先暂停录制音频啊")
            return false
        }
        if (audioDecodeType != AudioEncTypeEnum.G711A && audioDecodeType != AudioEncTypeEnum.G711U) {
            Log.i(TAG, "audioDecodeType 不是 G711类型，转不了，没救了")
            return false
        }

        try {

            val inputStream = FileInputStream(recordFile)
            val fos = FileOutputStream(outPutAudioPath)

            // The third value passed is the AudioFormat encoding constant, not a bit count.
            val g711Header = createG711Header(
                audioSampleRate,
                1,
                audioFormat,
                audioDecodeType.intValue()
            )
            fos.write(g711Header, 0, g711Header.size)

            // 写G711数据
            val buffer = ByteArray(audioBufferSize)
            val encodeBuffer = ByteArray(audioBufferSize)
            val audioManager = HmSdk.getSdkInstance().newAudioManager()
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                // A short final read is trimmed to its real length so the encoder sees only
                // samples that were read.
                val pcm = if (len == buffer.size) buffer else buffer.copyOf(len)
                // 传入原PCM数据，将编码数据写入encode
                val readSize = if (audioDecodeType == AudioEncTypeEnum.G711A) {
                    audioManager.encodeG711a(pcm, encodeBuffer)
                } else {
                    audioManager.encodeG711u(pcm, encodeBuffer)
                }
                // Only as many encoded bytes as the encoder reports are written.
                fos.write(encodeBuffer, 0, readSize)
            }

            inputStream.close()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

}

fun createWavHeader(
    sampleRate: Int,
    channels: Short,
    bitsPerSample: Short,
    dataSize: Int
): ByteArray {
    // The RIFF size counts everything after its first 8 bytes: a 44-byte header minus 8 gives 36,
    // plus the data; 16000 data bytes give 16036.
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
    // For 8000 Hz, mono, 16 bits: 8000·1·16/8 = 16000 bytes/s, and BlockAlign = 2.
    header.setInt(sampleRate * channels * bitsPerSample / 8, 28) // ByteRate
    header.setShort((channels * bitsPerSample / 8).toShort(), 32) // BlockAlign
    header.setShort(bitsPerSample, 34)

    // data sub-chunk
    header.setString("data", 36, 4)
    header.setInt(dataSize, 40)

    return header
}

fun createG711Header(sampleRate: Int, channels: Int, audioFormat: Int, decodeType: Int): ByteArray {
    // Five little-endian ints: the fixed value 1001, then the decode type, sample rate, channel
    // count and format.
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
    // The low byte goes first.
    this[offset] = (value.toInt() and 0xFF).toByte()
    this[offset + 1] = ((value.toInt() shr 8) and 0xFF).toByte() // 高位
}

// 扩展函数：写入小端int
private fun ByteArray.setInt(value: Int, offset: Int) {
    for (i in 0..3) {
        // Byte i holds bits 8i to 8i+7; for example, 16000 = 0x3E80 is written as 80 3E 00 00.
        this[offset + i] = ((value shr (8 * i)) and 0xFF).toByte()
    }
}

// 写入ASCII字符串
private fun ByteArray.setString(value: String, offset: Int, length: Int) {
    val bytes = value.toByteArray(Charsets.US_ASCII)
    // Exactly length bytes are copied, so a shorter string would throw; the callers pass
    // 4-character tags.
    bytes.copyInto(this, offset, 0, length)
}


/**
 * Shrinks the file by bytesToRemove; require throws IllegalArgumentException if the length would
 * go negative, and use closes the file either way.
 */
fun truncateFileEnd(file: File, bytesToRemove: Long) {
    RandomAccessFile(file, "rw").use { raf ->
        val newLength = raf.length() - bytesToRemove
        require(newLength >= 0) { "无效的截断长度 newLength = $newLength" }
        raf.setLength(newLength)
    }
}
