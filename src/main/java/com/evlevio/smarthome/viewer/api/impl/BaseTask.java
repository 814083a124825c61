/*
 * Implements ITask as the link between a native request and the Java callback. startRequest fires
 * the request and files the task with NativeInternal, which later finds it by id and calls its
 * callback. cancelRequest removes that filing and, for the download types, also stops the native
 * work. The task type therefore decides both what a cancel stops and how NativeInternal handles
 * timeouts.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.pass.nativeimpl.NativeMediaPlayer;

/**
 * One native request and the callback waiting for its answer. startRequest runs the native
 * command, whose return value is the request id, and registers this task under that id with
 * NativeInternal. NativeInternal hands the callback back to the answer with that id, and its
 * one-second timer counts timeout down for every task that is not a stream or video download.
 */
public class BaseTask implements ITask {
    /**
     * An ordinary command, answered once and then dropped.
     */
    public static final int TASK_TYPE_COMMON = 0;
    /**
     * A media stream: kept for every state change of the handle, never timed out.
     */
    public static final int TASK_TYPE_STREAM = 1;
    /**
     * A record download: kept until its progress reaches the total, never timed out.
     */
    public static final int TASK_TYPE_DOWNLOAD_VIDEO = 2;
    /**
     * The two image download types are not described above, but cancelRequest uses them to cancel
     * the matching native image download.
     */
    public static final int TASK_TYPE_DOWNLOAD_LOCAL_IMAGE = 3;
    public static final int TASK_TYPE_DOWNLOAD_CLOUD_IMAGE = 4;

    /**
     * Default wait for an answer, in seconds (ticks of NativeInternal's timer).
     */
    public static final int DEFAULT_TIMEOUT = 30;

    /**
     * Shared by all tasks so that the early error of startRequest reaches the caller on the main
     * thread, even when startRequest runs on another thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Seconds left before the request fails with TIME_OUT. Set it before startRequest to give a
     * long command more time.
     */
    public int timeout = DEFAULT_TIMEOUT;

    /**
     * Stays ERR until startRequest runs, so cancelling an unstarted task passes ERR on to
     * removeCallback.
     */
    protected int requestId = ErrorEnum.ERR.intValue();
    private int taskType = TASK_TYPE_COMMON;
    private String deviceId = "";
    private IBaseCallback baseCallback;

    public BaseTask() {
    }

    /**
     * For a request already started by the caller, e.g. a stream handle; the caller registers it
     * with NativeInternal.addCallback itself.
     */
    public BaseTask(int requestId, int taskType, IBaseCallback callback) {
        // The callback is stored without calling addCallback, so this task only gets answers once
        // the caller registers it.
        this.requestId = requestId;
        this.taskType = taskType;
        this.baseCallback = callback;
    }

    /**
     * Runs the native command and waits for its answer under the returned request id. When the
     * command could not be sent (ERR), the callback gets that error at once on the main thread.
     */
    public void startRequest(IRequestCallback request, IBaseCallback callback) {
        // Stored before the request starts, so the callback is already in place by the time
        // NativeInternal reads it.
        baseCallback = callback;
        // onStartRequest runs synchronously on the caller's thread and returns the id of the
        // request it sent.
        requestId = request.onStartRequest();
        if (requestId == ErrorEnum.ERR.intValue()) {
            if (callback != null) {
                // The error is posted rather than called directly, so a caller on the main thread
                // has the task back before onError runs.
                mainHandler.post(() -> callback.onError(ErrorEnum.ERR.intValue()));
            }
            return;
        }
        // Registration happens only for a real id, so a failed send leaves nothing in
        // NativeInternal to time out.
        NativeInternal.getInstance().addCallback(requestId, this);
    }

    /**
     * Drops the callback; a download still running in native code is cancelled as well.
     */
    @Override
    public void cancelRequest() {
        // Only the three download types have native work to stop; common and stream tasks just
        // lose their callback.
        if (taskType == TASK_TYPE_DOWNLOAD_VIDEO) {
            NativeMediaPlayer.INSTANCE.cancelDownloadRecord(requestId);
        } else if (taskType == TASK_TYPE_DOWNLOAD_CLOUD_IMAGE) {
            NativeMedia.INSTANCE.cancelDownloadCloudImage(requestId);
        } else if (taskType == TASK_TYPE_DOWNLOAD_LOCAL_IMAGE) {
            NativeMedia.INSTANCE.cancelDownloadLocalImage(requestId);
        }
        // Runs for every type, so the callback is dropped even when no native cancel applied.
        NativeInternal.getInstance().removeCallback(requestId);
    }

    /**
     * The native request id, or ERR if the request was never sent.
     */
    public int getTaskId() {
        return requestId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Defaults to an empty string when nobody sets it.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public IBaseCallback getBaseCallback() {
        return baseCallback;
    }

    public void setBaseCallback(IBaseCallback baseCallback) {
        this.baseCallback = baseCallback;
    }
}
