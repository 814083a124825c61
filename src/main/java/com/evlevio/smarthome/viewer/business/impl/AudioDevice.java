/*
 * Manages the phone side of live audio for camera streams: it captures microphone PCM, pushes it
 * to the device over a push-audio stream, and plays audio pulled from the current live stream
 * through an AudioTrack. activateVoice selects the live stream and runs initAudio, which builds
 * the AudioRecord and AudioTrack, sets the push encoding, starts the native audio module and
 * queues two looping tasks, startRecvTask and startSendTask, on a shared executor. Both loops run
 * while the static isWorking flag is true and read isPlayAudio, isRecordAudio, audioRecord and
 * audioPlay, which the public pause and resume methods change on the main thread through handler.
 * releaseAudio and destroyAudio clear isWorking so both loops exit, then free the audio objects,
 * close the talk stream and tear down the native side.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.privotia.audio.JNISoundTouch;
import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.TalkVolumeCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.util.PhoneUtils;
import com.evlevio.smarthome.viewer.util.ThreadTools;
import com.hm.HmSdk;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AudioDevice {

    private final String TAG = "AudioDevice";
    /**
     * Shared run flag for both worker loops; initAudio sets it, and releaseAudio and destroyAudio
     * clear it, which ends startRecvTask and startSendTask at their next check.
     */
    private static boolean isWorking = false;
    private Context context;
    private NoiseSuppressor noiseSuppressor;

    /**
     * Samples per capture frame: startSendTask reads 320 * 2 = 640 bytes of 16-bit mono, which at
     * the 8000 Hz rate is 40 ms of audio.
     */
    private final int recAudioShortSize = 320;

    /**
     * Lazily created single instance using double-checked locking; volatile makes the fully built
     * object, including the native init() run in the constructor, visible to threads that skip the
     * lock.
     */
    private static volatile AudioDevice instance;

    private AudioDevice() {
        init();
    }

    public static AudioDevice getInstance() {
        if (instance == null) {
            synchronized (AudioDevice.class) {
                if (instance == null) {
                    instance = new AudioDevice();
                }
            }
        }
        return instance;
    }

    /**
     * Play and talk switches read by the worker loops and by _activate; releaseAudio does not
     * reset them, so a later activateVoice brings back the same play and talk state.
     */
    private boolean isPlayAudio;
    private boolean isRecordAudio;
    /**
     * Set by resumeAudioRecordRevStream when the talk handle comes from outside; while set, the
     * public record pause and resume calls return early, releaseAudio only resets liveStreamId,
     * and the in-call record methods neither open nor close a push stream. Only destroyAudio
     * clears it.
     */
    private boolean isRvsVideoDevice = false;
    private boolean openVideoSpeed;

    private int _bufferedRecSamples = 0;
    /**
     * Samples written to the track minus those the playback head has passed; _playPosition is the
     * head position seen on the previous playAudio call.
     */
    private int _bufferedPlaySamples = 0;
    private int _playPosition = 0;
    /**
     * Handle of the push-audio talk stream; 0 means none is open, and every path that closes it
     * sets it back to 0 afterwards.
     */
    private int revStreamId;  //对讲句柄
    private AudioRecord audioRecord = null;
    private AudioTrack audioPlay = null;
    private int audioRecordSampleRate = 8000;
    private long audioLen = 0;
    /**
     * Extra stream handles whose audio startRecvTask drains but does not play;
     * CopyOnWriteArrayList lets the loop iterate while other threads add or remove ids.
     */
    private List<Integer> streamList = new CopyOnWriteArrayList<>();
    private String deviceId;
    /**
     * Stream whose audio is played; while it is 0, startRecvTask only drains streamList.
     */
    private int liveStreamId;
    /**
     * Per-device volume callbacks; the record resume paths take the entry for deviceId only when
     * no direct talkVolumeCallback is set.
     */
    private Map<String, TalkVolumeCallback> talkVolumeCallbackMap = new ConcurrentHashMap<>();
    private TalkVolumeCallback talkVolumeCallback;

    /**
     * Chooses the receive path: PCM16 writes raw frames straight to the track, while any other
     * type passes decoded samples to the native putPlayData2.
     */
    private AudioEncTypeEnum audioEncType = AudioEncTypeEnum.G711U;
    private int playSampleRate = 8000;
    /**
     * Main-looper handler; the public pause and resume calls post their work here, so changes to
     * the audio objects run one after another on the main thread.
     */
    private final Handler handler = new MyHandler(Looper.getMainLooper());
    JNISoundTouch soundTouch;
    private String REV_AUDIO_PCM_PATH;
    private String PLAY_AUDIO_PCM_PATH;
    private DataOutputStream revOutStream;
    private DataOutputStream playOutStream;
    private int audioRecordMinBufSize = 0;

    /**
     * Guards so only one copy of each loop runs: initThread can queue the tasks again while a loop
     * is still active, and the new task then returns at once.
     */
    private boolean isStartRecvTask = false;
    private boolean isStartSendTask = false;
    private Runnable recvTask = new Runnable() {
        @Override
        public void run() {
            Log.d("initThread", "isStartRecvTask = " + isStartRecvTask);
            if (!isStartRecvTask) {
                startRecvTask();
            }
        }
    };
    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            Log.d("initThread", "isStartSendTask = " + isStartSendTask);
            if (!isStartSendTask) {
                startSendTask();
            }
        }
    };

    /**
     * Encoding set by forceSetPushAudioParam; when non-null, initAudio uses it instead of the
     * buzzer module's ability. The release paths and destroyAudio reset it to null.
     */
    private AudioParamBean forceAudioParam;

    /**
     * Plain handler bound to the given looper; it adds no message handling, so only posted
     * runnables are used.
     */
    private static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public void setOpenVideoSpeed(boolean openVideoSpeed) {
        // Turning the flag on posts a pause of both talk and playback; turning it off only stores
        // the flag and resumes nothing.
        this.openVideoSpeed = openVideoSpeed;
        if (openVideoSpeed) {
            pauseAudioRecord();
            pauseAudioPlay();
        }
    }

    //开启语音通话
    public void activateVoice(Context cxt, String devId, int streamId) {
        // Calling again with the same streamId only resets the played-byte count and the context;
        // the audio chain is rebuilt only when the stream changes.
        clearAudioLen();
        this.context = cxt;

        // With an external talk handle the old track and recorder are freed directly instead of
        // through releaseAudioInCall, so the native module is not stopped and the talk handle
        // stays open.
        if (isRvsVideoDevice) {
            if (this.liveStreamId != streamId) {//更换了摄像头,才走初始化
                if (audioPlay != null) {
                    audioPlay.release();
                    audioPlay = null;
                }
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                this.deviceId = devId;
                this.liveStreamId = streamId;
                _activate();
            }

        } else {
            ZJLog.i(TAG, "activateVoice liveStreamId:" + this.liveStreamId + ",streamId:" + streamId
                    + ",deviceId:" + devId);
            if (this.liveStreamId != streamId) {
                // A previous live stream means the chain is running, so it is torn down first; on
                // the first call liveStreamId is still 0 and teardown is skipped.
                if (this.liveStreamId != 0) {
                    releaseAudioInCall();
                }
                this.deviceId = devId;
                this.liveStreamId = streamId;
                _activate();
            }
        }
    }

    //激活设备语音
    private void _activate() {
        //初始化
        initAudio();
        // initAudio has already started the track when isPlayAudio is set; the record branch below
        // opens or closes the talk stream to match isRecordAudio.
        Log.d(TAG, "isPlayAudio = " + isPlayAudio + "   isRecordAudio = " + isRecordAudio);
        //打开或关闭 播放声音
        if (isPlayAudio) {
            resumeAudioPlayInCall();
        } else {
            pauseAudioPlayInCall();
        }
        //打开或关闭 对讲功能
        if (isRecordAudio) {
            resumeAudioRecordInCall();
        } else {
            pauseAudioRecordInCall();
        }
    }

    /**
     * 添加流
     */
    public void addStreamId(int streamId) {
        try {
            // Duplicates are ignored, so each id is drained once per loop pass.
            if (!streamList.contains(streamId)) {
                streamList.add(streamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除存在的视频流
     */
    public void removeStreamId(int streamId) {
        try {
            if (streamList != null && streamList.contains(streamId)) {
                // The cast makes this remove by value; remove(int) would treat streamId as an
                // index, so id 3 would drop the fourth element instead.
                streamList.remove((Object) streamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioParam(AudioParamBean bean) {
        if (bean == null) {
            return;
        }
        // Only the encoding is taken from the bean; a null bean leaves the current type unchanged.
        this.audioEncType = bean.getEncType();
    }

    public void setTalkVolumeCallback(String deviceId, TalkVolumeCallback callback) {
        // Empty ids and null callbacks are ignored; a second callback for the same device replaces
        // the first.
        if (TextUtils.isEmpty(deviceId) || callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            talkVolumeCallbackMap.put(deviceId, callback);
        }
    }

    /**
     * The directly set callback wins: record resume looks into talkVolumeCallbackMap only while
     * this field is null, and every record pause sets it back to null after sending -2.
     */
    public void setTalkVolumeCallbackToFiled(TalkVolumeCallback callback) {
        this.talkVolumeCallback = callback;
    }

    /**********初始化操作*******************************************************************/
    private void initAudio() {
        try {
            // Native init runs again here on every activation, before the native start call
            // further down.
            init();
            ZJLog.i(TAG, "initAudio");
            createAudioRecord();
            createTracker();
            initAudioVolume();

            // Without a forced encoding, the push format follows the ring tone decode ability of
            // the buzzer module for deviceId, at audioRecordSampleRate, mono, 16-bit.
            if (forceAudioParam == null) {
                int ringToneDecAbility = HmSdk.Companion.getSdkInstance().newDeviceConfigInstance().getBuzzerModule(deviceId).getRingToneDecAbility();
                AudioEncTypeEnum encType = AudioEncTypeEnum.valueOfInt(ringToneDecAbility);
                AudioParamBean audioParamBean = new AudioParamBean(
                        encType.intValue(),//音频编码类型
                        audioRecordSampleRate,//音频采样率 8000
                        1,//音频通道
                        16//16bit
                );
                Log.d(TAG, "audioParamBean = " + audioParamBean);
                HMViewerSdk.getInstance().getStreamInstance().setPushAudioParam(audioParamBean);
            } else {
                HMViewerSdk.getInstance().getStreamInstance().setPushAudioParam(forceAudioParam);
            }
            // isWorking must be true before initThread runs, or both loops would exit on their
            // first check.
            isWorking = true;
            //启动模块
            start(true, false);
            if (isPlayAudio) {
                audioPlay.play();
                startPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when a step above threw, so both loops are queued either way; they keep
        // running only while isWorking is true.
        initThread();
    }

    /**
     * 强制设置音频采集编码方式
     */
    public void forceSetPushAudioParam(AudioEncTypeEnum encType) {
        // Stored so that later initAudio runs reuse it, and applied to the stream module at once;
        // it stays in force until a release path or destroyAudio clears it.
        forceAudioParam = new AudioParamBean(
                encType.intValue(),//音频编码类型
                audioRecordSampleRate,//音频采样率
                1,//音频通道
                16//16bit
        );
        HMViewerSdk.getInstance().getStreamInstance().setPushAudioParam(forceAudioParam);
    }

    private void initAudioVolume() {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int maxStreamVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            ZJLog.i(TAG, "vol cur:" + volume + ",max:" + maxStreamVolume);
            // Only a volume above the maximum is lowered to the maximum; a normal volume is left
            // as set, and flag 0 shows no volume UI.
            if (volume > maxStreamVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxStreamVolume, 0);
            }
        }
    }

    /**
     * 打开或关闭音频
     **************************************************************************/
    private void resumeAudioPlayInCall() {
        ZJLog.i(TAG, "resumeAudioPlayInCall");
        // Returns before touching the track when already playing, so repeated calls do not restart
        // it; the buffered count is reset only when the call goes on.
        if (isPlayAudio)
            return;
        _bufferedPlaySamples = 0;
        if (audioPlay == null) {
            return;
        }
        audioPlay.play();
        isPlayAudio = true;
        startPlay();
    }

    private void pauseAudioPlayInCall() {
        ZJLog.i(TAG, "pauseAudioPlayInCall");
        if (!isPlayAudio || audioPlay == null)
            return;
        isPlayAudio = false;
        // Native playback is stopped before the track is paused and flushed, which drops any audio
        // still queued in the track.
        stopPlay();
        audioPlay.pause();
        audioPlay.flush();
    }

    private void resumeAudioRecordInCall() {
        ZJLog.i(TAG, "resumeAudioRecordInCall");
        // The recorder may have been freed or never built, so it is created on demand; if creation
        // fails, capture does not start, but the talk flag and push stream are still set.
        if(audioRecord == null) {
            createAudioRecord();
        }
        if (audioRecord != null) {
            audioRecord.startRecording();
        }
        if (talkVolumeCallback == null) {
            if (!TextUtils.isEmpty(deviceId)) {
                talkVolumeCallback = talkVolumeCallbackMap.get(deviceId);
            }
        }
        isRecordAudio = true;
        // An external talk handle already exists, so a push stream is opened only for ordinary
        // devices.
        if(!isRvsVideoDevice) {
            //打开流
            revStreamId = HMViewerSdk.getInstance().getStreamInstance().startPushAudioStream(deviceId);
        }
    }

    private void pauseAudioRecordInCall() {
        ZJLog.i(TAG, "pauseAudioRecordInCall");
        isRecordAudio = false;
        if (talkVolumeCallback != null) {
            // -2 tells the volume listener that talk has stopped; the callback is then dropped so
            // the send loop stops reporting.
            talkVolumeCallback.onProgressChange(-2);
            talkVolumeCallback = null;
        }
        if (audioRecord != null) {
            try {
                // stop() can throw on a recorder that is not recording; the error is only logged
                // so the stream close below still runs.
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (revStreamId != 0 && !isRvsVideoDevice) {
            //关闭对讲流
            HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(revStreamId);
            revStreamId = 0;
        }
        // Clears samples held in the voice changer so the next talk session does not start with
        // old audio.
        if (soundTouch != null) {
            soundTouch.clear();
        }
    }

    public void resumeAudioPlay() {
        handler.post(new Runnable() { //在主线程执行
            @Override
            public void run() {
                ZJLog.i(TAG, "resumeAudioPlay audioPlay:" + audioPlay + ",isPlayAudio:" + isPlayAudio);
                // Same steps as resumeAudioPlayInCall, run on the main thread; nothing happens
                // while the track is missing.
                if (isPlayAudio || audioPlay == null)
                    return;
                audioPlay.play();
                isPlayAudio = true;
                startPlay();
            }
        });
    }

    public void pauseAudioPlay() {
        handler.post(new Runnable() { //在主线程执行
            @Override
            public void run() {
                ZJLog.i(TAG, "pauseAudioPlay threadName = " + Thread.currentThread().getId());
                if (isPlayAudio) {
                    if (audioPlay != null) {
                        isPlayAudio = false; //关闭打开声音的标志
                        stopPlay();
                        //暂停声音
                        audioPlay.pause();
                        audioPlay.flush();
                    }
                    // Both staging buffers go back to position 0 with a full limit; their bytes
                    // stay but are overwritten on next use.
                    _playBuffer.clear();
                    _recBuffer.clear();
                }
            }
        });
    }

    public void resumeAudioRecord(IMediaStreamStateCallback cb) {
        // Ignored while an external talk handle is in use; that mode is driven through
        // resumeAudioRecordRevStream.
        if (isRvsVideoDevice)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(TAG, "resumeAudioRecord threadName = " + Thread.currentThread().getId() + "  deviceId = " + deviceId);

                if (audioRecord == null) {
                    createAudioRecord();
                }
                if (audioRecord != null) {
                    audioRecord.startRecording();
                }
                if (talkVolumeCallback == null) {
                    if (!TextUtils.isEmpty(deviceId)) {
                        talkVolumeCallback = talkVolumeCallbackMap.get(deviceId);
                    }
                }
                isRecordAudio = true;
                // Unlike resumeAudioRecordInCall, the stream is opened even when the recorder
                // failed to build, and cb is wrapped in a stream BaseTask and registered with
                // NativeInternal under the new handle; pauseAudioRecord removes it again.
                revStreamId = HMViewerSdk.getInstance().getStreamInstance().startPushAudioStream(deviceId);
                //添加回调
                BaseTask task = new BaseTask(revStreamId, BaseTask.TASK_TYPE_STREAM, cb);
                NativeInternal.getInstance().addCallback(revStreamId, task);
            }
        });
    }

    public void pauseAudioRecord() {
        if (isRvsVideoDevice)
            return;
        handler.post(new Runnable() { //在主线程执行
            @Override
            public void run() {
                ZJLog.i(TAG, "pauseAudioRecord threadName = " + Thread.currentThread().getId());
                isRecordAudio = false;
                if (talkVolumeCallback != null) {
                    talkVolumeCallback.onProgressChange(-2);
                    talkVolumeCallback = null;
                }
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The handle is closed and its callback removed before it is reset to 0, so both
                // calls use the same id.
                if (revStreamId != 0) {
                        HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(revStreamId);
                    NativeInternal.getInstance().removeCallback(revStreamId);
                    revStreamId = 0;
                }
                if (soundTouch != null) {
                    soundTouch.clear();
                }
            }
        });
    }

    public int getRevStreamId() {
        return revStreamId;
    }

    //事件通知处开启对讲
    public void resumeAudioRecordRevStream(int revStreamId){
        // Adopts a talk handle opened elsewhere instead of opening one, and switches the instance
        // into external-handle mode until destroyAudio. It does not look up a volume callback, so
        // only one already in talkVolumeCallback reports volume.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(TAG, "resumeAudioRecordRevStream threadName = " + Thread.currentThread().getId() + "  deviceId = " + deviceId);
                if (audioRecord == null) {
                    createAudioRecord();
                }
                if (audioRecord != null) {
                    audioRecord.startRecording();
                }
                isRecordAudio = true;
                isRvsVideoDevice = true;
                AudioDevice.this.revStreamId = revStreamId;
            }
        });
    }

    public void pauseAudioRecordRevStream() {

        // Stops capture but leaves the external talk handle open and revStreamId unchanged.
        handler.post(new Runnable() { //在主线程执行
            @Override
            public void run() {
                ZJLog.i(TAG, "pauseAudioRecordRevStream threadName = " + Thread.currentThread().getId());
                isRecordAudio = false;
                if (talkVolumeCallback != null) {
                    talkVolumeCallback.onProgressChange(-2);
                    talkVolumeCallback = null;
                }
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (soundTouch != null) {
                    soundTouch.clear();
                }
            }
        });
    }

    private void releaseAudioInCall() {
        try {
            // Runs synchronously on the caller's thread, unlike releaseAudio, and clears neither
            // isWorking nor liveStreamId; activateVoice sets the new stream right after it. The
            // native module is stopped before the Java track and recorder are released.
            ZJLog.i(TAG, "releaseAudioInCall enter threadName = " + Thread.currentThread().getId());
            stop();
            if (audioPlay != null) {
                audioPlay.release();
                audioPlay = null;
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            // Only this path releases noiseSuppressor; releaseAudio leaves that field as it is.
            if (noiseSuppressor != null) {
                noiseSuppressor.release();
                noiseSuppressor = null;
            }
            if (revStreamId != 0) {
                //关闭对讲流
                HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(revStreamId);
                revStreamId = 0;
            }
            clearAudioLen();
            forceAudioParam = null;
            ZJLog.i(TAG, "releaseAudioInCall return threadName = " + Thread.currentThread().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseAudio() {
        // Cleared at once on the caller's thread so both worker loops stop, while the freeing
        // below waits for the main thread.
        isWorking = false;
        // In external-handle mode only the live stream is forgotten; the recorder, track and talk
        // handle are kept.
        if (isRvsVideoDevice) {
            liveStreamId = 0;
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ZJLog.i(TAG, "releaseAudio enter threadName = " + Thread.currentThread().getId());
                    stop();
                    if (audioPlay != null) {
                        audioPlay.release();
                        audioPlay = null;
                    }
                    if (audioRecord != null) {
                        audioRecord.release();
                        audioRecord = null;
                    }
                    if (revStreamId != 0) {
                        //关闭对讲流
                        HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(revStreamId);
                        revStreamId = 0;
                    }
                    clearAudioLen();
                    forceAudioParam = null;
                    // Resetting liveStreamId makes the next activateVoice rebuild the chain even
                    // for the same stream id.
                    liveStreamId = 0;
                    ZJLog.i(TAG, "releaseAudio return threadName = " + Thread.currentThread().getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void destroyAudio() {
        // Locks on an interned string literal, so calls of destroyAudio run one at a time,
        // synchronously on the caller's thread.
        synchronized ("voice") {
            forceAudioParam = null;
            // Flags are cleared before anything is released so the loops stop using the audio
            // objects; releaseAudioInCall then closes any talk handle, including one adopted
            // through resumeAudioRecordRevStream.
            isWorking = false;
            ZJLog.i(TAG, "destroyAudio talkVolumeCallbackMap = " + talkVolumeCallbackMap.size());
            isPlayAudio = false;
            isRecordAudio = false;
            isRvsVideoDevice = false;

            streamList.clear(); //清空流的内容
            releaseAudioInCall(); //释放语音的内容
            liveStreamId = 0;

            // Native destroy runs after the native stop done inside releaseAudioInCall.
            destroy();
            talkVolumeCallbackMap.clear();

            // Takes both loop tasks out of the executor; a loop that is already running ends
            // through the cleared isWorking flag.
            ThreadTools.Companion.getInstance().getExecutorPool().remove(recvTask);
            ThreadTools.Companion.getInstance().getExecutorPool().remove(sendTask);
        }
    }

    /**
     * When true, startSendTask passes each captured frame through soundTouch before pushing it.
     */
    boolean changeSound;

    public void startChangeSound(JNISoundTouch jniSoundTouch) {
        this.soundTouch = jniSoundTouch;
        changeSound = true;
    }

    public void stopChangeSound() {
        // soundTouch is kept, so the record pause paths can still clear it.
        changeSound = false;
    }

    /**
     * 初始化音频输入输出设备
     *********************************************************************************************************************/

    /**
     * 创建音频输入配置
     */
    private void createAudioRecord() {
        // Needs a context; without one the recorder field is left as it was.
        if (context != null) {
            //计算音频数据缓冲区
            int minBufSize = AudioRecord.getMinBufferSize(audioRecordSampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            ZJLog.i(TAG, "createAudioRecord getMinBufferSize: " + minBufSize);
            // Errors fall back to 4096 bytes, and any other size is rounded up to a multiple of
            // 4096, e.g. 1280 gives (0 + 1) * 4096 = 4096 and 5000 gives (1 + 1) * 4096 = 8192.
            if (minBufSize == AudioRecord.ERROR
                    || minBufSize == AudioRecord.ERROR_BAD_VALUE) {
                minBufSize = 4096;
            }
            if (minBufSize % 4096 != 0) {
                minBufSize = (minBufSize / 4096 + 1) * 4096;
            }
            audioRecordMinBufSize = minBufSize;
            ZJLog.i(TAG, "createAudioRecord use minBufSize: " + minBufSize);
            try {
                // Samsung phones record from the plain microphone source; other phones use the
                // voice communication source.
                if (PhoneUtils.getInstance().isSamsung()) {//三星
                    audioRecord =
                            new AudioRecord(MediaRecorder.AudioSource.MIC,
                                    audioRecordSampleRate, AudioFormat.CHANNEL_IN_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT, minBufSize);
                } else {//其他机型
                    audioRecord =
                            new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                                    audioRecordSampleRate, AudioFormat.CHANNEL_IN_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT, minBufSize);
                }

            } catch (Exception e) {
                ZJLog.e(TAG, "init audio record fail:" + e.getMessage());
                // On a constructor exception the method returns without assigning audioRecord, so
                // the field keeps its earlier value.
                return;
            }
            // A recorder that failed to initialize is released and the field set to null, which
            // the loops and resume paths treat as no recorder.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                ZJLog.e(TAG, "init audio record state = AudioRecord.STATE_INITIALIZED");
                return;
            }
        }
    }


    /**
     * 创建音频播放配置
     */
    private void createTracker() {

        // Same 4096-byte rounding as the recorder, sized for mono 16-bit at playSampleRate.
        int minbuf = AudioTrack.getMinBufferSize(playSampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        ZJLog.e(TAG, "createTracker getMinBufferSize: " + minbuf);
        if (minbuf == AudioRecord.ERROR
                || minbuf == AudioRecord.ERROR_BAD_VALUE) {
            minbuf = 4096;
        }
        if (minbuf % 4096 != 0) {
            minbuf = (minbuf / 4096 + 1) * 4096;
        }
        ZJLog.i(TAG, "createTracker use minBufSize: " + minbuf);

        try {
            // Streaming mode lets startRecvTask write frames as they arrive; media usage on the
            // music stream is the volume that initAudioVolume clamps.
            audioPlay = new AudioTrack.Builder()
                    .setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                    .build())
                    .setAudioFormat(
                            new AudioFormat.Builder()
                                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                    .setSampleRate(playSampleRate)
                                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                    .build())
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .setBufferSizeInBytes(minbuf)
                    .build();

        } catch (Exception e) {
            ZJLog.e(TAG, "init audio play fail:" + e.getMessage());
            return;
        }
        // An uninitialized track is released and nulled, and the resume methods then skip
        // playback.
        if (audioPlay.getState() != AudioTrack.STATE_INITIALIZED) {
            audioPlay.release();
            audioPlay = null;
            ZJLog.e(TAG, "init audio play state = AudioTrack.STATE_INITIALIZED");
        }
    }

    /**
     * 已播放的音频数据长度
     */
    public long getAudioLen() {
        // Counts bytes written to the track on the PCM16 path only; decoded audio handed to
        // putPlayData2 is not counted.
        return audioLen;
    }

    public void clearAudioLen() {
        audioLen = 0;
    }


    /**
     * 播放数据
     */
    private ByteBuffer _playBuffer = ByteBuffer.allocateDirect(2048);
    /**
     * Direct staging buffers with matching byte arrays: 2048 bytes for playAudio and 320 bytes for
     * recordAudio; pauseAudioPlay clears both buffers.
     */
    private ByteBuffer _recBuffer = ByteBuffer.allocateDirect(recAudioShortSize);
    private byte[] _tempBufPlay = new byte[2048];
    private byte[] _tempBufRec = new byte[recAudioShortSize];


    /**
     * Writes lengthInBytes staged bytes to the track and updates the buffered-sample estimate.
     * Returns -2 when playback is off or the type is PCM16, -1 on a short write, 0 on an
     * exception, otherwise the buffered count when not recording and 0 while recording.
     */
    private int playAudio(int lengthInBytes) {
        int bufferedSamples = 0;
        try {
            if (!isPlayAudio || audioEncType == AudioEncTypeEnum.PCM16) {
                return -2;
            }
            if (_playBuffer.remaining() > _tempBufPlay.length) {
                _playBuffer.clear();
            }
            // Copies all 2048 staged bytes, so lengthInBytes must not exceed 2048; the rewind
            // below puts the position back so the next call reads from the start again.
            _playBuffer.get(_tempBufPlay);
            int nSamples = audioPlay.write(_tempBufPlay, 0, lengthInBytes);
            _playBuffer.rewind(); //读写指针到头部

            // Bytes become 16-bit samples, e.g. 640 bytes written gives 320 samples.
            _bufferedPlaySamples += nSamples >> 1; //右移一位 播放数据长度

            int samplesPlayed = audioPlay.getPlaybackHeadPosition();
            // A head position below the previous one means the counter restarted, so the baseline
            // becomes 0 and the whole new position counts as played.
            if (samplesPlayed < _playPosition) {
                // 如果超过了最大值 就重置到头部
                _playPosition = 0;
            }

            // E.g. 320 samples buffered and the head moved from 1000 to 1160: 320 - 160 = 160
            // samples still queued.
            _bufferedPlaySamples -= samplesPlayed - _playPosition;
            _playPosition = samplesPlayed; //设置播放帧

            if (!isRecordAudio) {
                // 未录音时返回缓冲的播放样本数
                bufferedSamples = _bufferedPlaySamples;
            }

            if (nSamples != lengthInBytes) {
                return -1;
            }
            return bufferedSamples;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 录制音频
     */
    private int recordAudio(int lengthInBytes) {
        // Reads up to lengthInBytes captured bytes into _tempBufRec and copies the whole 320-byte
        // array into _recBuffer from position 0. Returns -2 when talk is off, -1 on a short read,
        // otherwise the buffered playback estimate, also after an exception.
        try {
            if (!isRecordAudio) {
                return -2;
            }
            _recBuffer.rewind(); // 移动当前的读写位置
            int nSamplesRead = audioRecord.read(_tempBufRec, 0, lengthInBytes);
            _recBuffer.put(_tempBufRec);

            if (nSamplesRead != lengthInBytes) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this._bufferedPlaySamples;//返回播放的数据长度
    }

    /**
     * 开启线程
     */
    private void initThread() {
        // Removing first keeps a still-queued copy from running twice; a task that starts while
        // its loop is active returns at once through the isStart flags.
        ThreadTools.Companion.getInstance().getExecutorPool().remove(recvTask);
        ThreadTools.Companion.getInstance().getExecutorPool().remove(sendTask);

        ThreadTools.Companion.getInstance().getExecutorPool().execute(recvTask);
        ThreadTools.Companion.getInstance().getExecutorPool().execute(sendTask);
    }

    /**
     * 发送数据的线程
     */
    private void startSendTask() {
        isStartSendTask = true;
        short[] recordBuf;
        // 640 bytes, one 320-sample frame of 16-bit mono.
        final byte[] sendBuf = new byte[recAudioShortSize * 2];

        try {
            while (isWorking && !Thread.currentThread().isInterrupted()) {
                AudioRecord recorder = audioRecord;
                if (isRecordAudio && recorder != null) {
                    int numOfRealData = recorder.read(sendBuf, 0, sendBuf.length);

                    // Short reads and negative error codes drop the frame and read again at once.
                    if (numOfRealData != sendBuf.length) {
                        continue;
                    }

                    recordBuf = byteArray2ShortArray(sendBuf);
                    if (changeSound) {
                        // The voice changer takes 320 samples, and what it returns is pushed; the
                        // volume below is measured on those returned samples.
                        soundTouch.putSamples(recordBuf, 320);
                        recordBuf = soundTouch.receiveSamples();
                    }
                    HMViewerSdk.getInstance().getStreamInstance()
                            .writePushAudioFrame(recordBuf, 320, 70);

                    // 计算音量
                    int volume;
                    long v = 0;
                    for (short data : recordBuf) {
                        // Each squared short fits in an int (at most 32768 * 32768 = 1073741824)
                        // and is summed into a long.
                        v += data * data;
                    }
                    // 平方和除以数据总长度，取对数得到音量大小
                    volume = (int) (Math.log10((double) v / numOfRealData) * 10);
                    if (volume >= 0 && talkVolumeCallback != null) {
                        // Posted to the main thread and checked again there, because a pause may
                        // have cleared the callback in the meantime.
                        handler.post(() -> {
                            if (talkVolumeCallback != null){
                                talkVolumeCallback.onProgressChange(volume);
                            }
                        });
                    }

                } else {
                    //暂停录制从而休眠线程
                    Thread.sleep(500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(TAG, "audio send thread error:" + e.getMessage());
        } finally {
            // Resetting the guard lets a later initThread start a new send loop.
            isStartSendTask = false;
            ZJLog.i(TAG, "stop send thread");
        }
        isStartSendTask = false;
    }

    //小端字节序转short数组
    public static short[] byteArray2ShortArray(byte[] data) {
        // Little-endian: byte 2i is the low half and 2i + 1 the high half, e.g. {0x34, 0x12} gives
        // 0x1234; an odd trailing byte is ignored.
        int items = data.length / 2;
        short[] retVal = new short[items];
        for (int i = 0; i < retVal.length; i++)
            retVal[i] = (short) ((data[i * 2 + 1] & 0xff) << 8 | (data[i * 2] & 0xff));
        return retVal;
    }

    //short到byte数组
    public static byte[] ShortArray2byteArray(short[] data) {
        // Inverse of byteArray2ShortArray, low byte first: 0x1234 gives {0x34, 0x12}, and -2 gives
        // {0xFE, 0xFF}, since the mask keeps only the low eight bits of each sign-extended shift.
        byte[] byteArray = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int j1 = data[i] >> 8;
            int j2 = data[i] >> 0;
            byteArray[i * 2] = (byte) ((j2) & 0xff);
            byteArray[i * 2 + 1] = (byte) ((j1) & 0xff);
        }
        return byteArray;
    }

    /**
     * 接收数据的线程
     */
    private void startRecvTask() {
        isStartRecvTask = true;
        // audioData receives decoded samples and streamPcmBuffer raw frames; frameLens[1] holds
        // the PCM byte count of a raw frame.
        short[] audioData = new short[2048];
        byte[] streamPcmBuffer = new byte[2048]; //供播放声音的buffer
        int[] frameLens = new int[3];
        try {
            while (isWorking) {
                if (Thread.currentThread().isInterrupted()) {
                    ZJLog.e(TAG, "--------------------------");
                    break;
                }
                //读取非当前直播流的音频帧
                for (int streamId : streamList) {
                    if(!isWorking){
                        break;
                    }
                    // Frames of the other streams are fetched into the shared buffer and then
                    // dropped, which drains those streams without playing them.
                    if (this.liveStreamId != streamId) {
                        HMViewerSdk.getInstance().getStreamInstance().
                                getAudioFrameWithHandle(streamId, streamPcmBuffer, frameLens);
                    }
                }
                if (this.liveStreamId != 0) {
                    if (!isWorking) {
                        break;
                    }
                    int ret = 0;
                    if (audioEncType == AudioEncTypeEnum.PCM16) {
                        //返回状态码:0-有数据, <0-无数据或暂停拉流 获取数据帧
                        ret = HMViewerSdk.getInstance().getStreamInstance()
                                .getAudioFrameWithHandle(this.liveStreamId, streamPcmBuffer, frameLens);
                        int pcmSize = frameLens[1];
                        // No frame, or an empty one, waits 10 ms before polling again.
                        if (ret != 0 || pcmSize <= 0) {
                            Thread.sleep(10);
                        } else {
                            if (isPlayAudio) {
                                // Raw PCM goes straight to the track, and audioLen counts only
                                // what was written while playback was on.
                                audioPlay.write(streamPcmBuffer, 0, pcmSize);
                                audioLen += pcmSize;
                            }
                        }
                    } else {
                        ret = HMViewerSdk.getInstance().getStreamInstance()
                                .getAudioDecodedFrame(liveStreamId, audioData);
                        // A positive return is taken as the decoded sample count and handed to
                        // putPlayData2; otherwise the loop waits 10 ms.
                        if (ret > 0) {
                            if (isPlayAudio) {
                                putPlayData2(audioData, ret);
                            }
                        } else {
                            Thread.sleep(10);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.i(TAG, e.toString() + "");
        } finally {
            // Resetting the guard lets a later initThread start a new receive loop.
            isStartRecvTask = false;
            ZJLog.i(TAG, "stop buffer thread");
        }
        isStartRecvTask = false;
    }

    /**
     * Native audio module entry points: initAudio calls init and start(true, false), the play
     * switches call startPlay and stopPlay, and the release paths call stop and destroy.
     */
    private native int getAecData(byte[] aecData, int aecDataCount);

    private native int getAecData2(short[] aecData, int aecDataCount);

    private native int putPlayData(byte[] playData, int playDataCount);

    private native int putPlayData2(short[] playData, int playDataCount);

    private native int start(boolean isStartRec, boolean isStartPlay);

    private native int stop();

    private native int destroy();

    private native int init();

    private native int stopPlay();

    private native int startPlay();

    private native int startRecord();

    private native int stopRecord();
}
