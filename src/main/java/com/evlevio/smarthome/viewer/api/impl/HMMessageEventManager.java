/*
 * Exposes device record, image and event queries to callers as cancellable ITask objects built on
 * BaseTask. Almost every method creates a BaseTask and calls startRequest with an
 * IRequestCallback, whose onStartRequest makes one NativeCmd or NativeMedia call and returns its
 * int result, plus a callback that receives the outcome. Cloud or local is picked by comparing the
 * HMRecordTypeEnum with CLOUD_RECORD_TYPE, so any other value takes the local path. Some methods
 * wrap the caller's callback to post-process results before passing them on. downloadRecord
 * instead starts the native download at once, registers the task with NativeInternal under the
 * returned handle and raises a static downloading flag that its wrapper lowers again.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMMessageEventManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools;
import com.evlevio.smarthome.viewer.ui.playback.data.MergeRecordHelper;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.pass.nativeimpl.NativeMediaPlayer;
import com.hm.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HMMessageEventManager implements IHMMessageEventManager {

    /**
     * Used as the log tag for the ZJLog.i call in the single-event setCloudEventInfo.
     */
    private String TAG = "IHMMessageEventManager";

    /**
     * Both branches pass 0 as the second native argument and send day unchanged. Only the cloud or
     * local choice depends on type.
     */
    @Override
    public ITask getRecordCalender(String deviceId, final String day, HMRecordTypeEnum type, ICalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> {
            if (type == HMRecordTypeEnum.CLOUD_RECORD_TYPE) {
                return NativeCmd.INSTANCE.getCloudRecordCalendar(deviceId, 0, day);
            }
            return NativeCmd.INSTANCE.getLocalRecordCalendar(deviceId, 0, day);
        }, callback);
        return task;
    }

    @Override
    public ITask getRecordList(String deviceId, String day, int timeline, boolean isDay, HMRecordTypeEnum type, IRecordListCallback callback) {
        // If day holds a date and a time separated by a space, only the text before the first
        // space is kept; a day with no space is used unchanged.
        String strStartTime = day.contains(" ") ? day.split(" ")[0] : day;
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> {
            if (type == HMRecordTypeEnum.CLOUD_RECORD_TYPE) {
                // The cloud query ignores timeline and isDay and uses only the date part.
                return NativeCmd.INSTANCE.getCloudRecordList(deviceId, 0, strStartTime);
            }
            if (isDay) {
                // A whole-day local query starts at midnight of the date part and passes
                // Integer.MAX_VALUE as the timeline; devices reported as having multiple cameras
                // get 65535 instead of 0 as the second argument.
                return NativeCmd.INSTANCE.getLocalRecordList(deviceId, DeviceAbilityTools.INSTANCE.hasMultipleCamera(deviceId)?65535:0, strStartTime+" 00:00:00", Integer.MAX_VALUE);
            }
            // Otherwise the full day string, time included, is sent together with the caller's
            // timeline.
            return NativeCmd.INSTANCE.getLocalRecordList(deviceId, DeviceAbilityTools.INSTANCE.hasMultipleCamera(deviceId)?65535:0, day, timeline);
        }, callback);
        return task;
    }

    /**
     * Issues exactly the same native requests as getRecordList, but the caller receives the list
     * produced by MergeRecordHelper rather than the raw native list.
     */
    @Override
    public ITask getMergeRecordList(String deviceId, String day, int timeline, boolean isDay, HMRecordTypeEnum type, IRecordListCallback callback) {
        String strStartTime = day.contains(" ") ? day.split(" ")[0] : day;
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> {
            if (type == HMRecordTypeEnum.CLOUD_RECORD_TYPE) {
                return NativeCmd.INSTANCE.getCloudRecordList(deviceId, 0, strStartTime);
            }
            if (isDay) {
                return NativeCmd.INSTANCE.getLocalRecordList(deviceId, DeviceAbilityTools.INSTANCE.hasMultipleCamera(deviceId)?65535:0, strStartTime+" 00:00:00", Integer.MAX_VALUE);
            }
            return NativeCmd.INSTANCE.getLocalRecordList(deviceId, DeviceAbilityTools.INSTANCE.hasMultipleCamera(deviceId)?65535:0, day, timeline);
        }, new IRecordListCallback() {
            @Override
            public void onSuccess(List<RecordBean> recordList) {
                // Merging is keyed on the date part, and the caller's onSuccess runs only when the
                // helper hands back its data. Errors are forwarded unchanged with no merging.
                MergeRecordHelper
                        .INSTANCE
                        .getMergeRecordObserver(strStartTime, recordList, data -> {
                            callback.onSuccess(data);
                        });
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
        return task;
    }


    /**
     * Fixed to channel 0 with timestamp -1; the overload below lets the caller choose both values.
     */
    @Override
    public ITask getLiveStreamImage(final String deviceId, PictureTypeEnum type, ILiveImageCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.INSTANCE.getLiveStreamImage(deviceId, 0, -1, type.intValue());
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLiveStreamImage(final String deviceId, PictureTypeEnum type, final int channel, final int timeStamp, ILiveImageCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.INSTANCE.getLiveStreamImage(deviceId, channel, timeStamp, type.intValue());
            }
        }, callback);
        return task;
    }

    /**
     * The cloud call takes no channel argument, while the local call passes 0.
     */
    @Override
    public ITask getImageCalendar(String deviceId, String date, HMRecordTypeEnum type, IImageCalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(() -> {
            if (type == HMRecordTypeEnum.CLOUD_RECORD_TYPE) {
                return NativeCmd.INSTANCE.getCloudImageCalendar(deviceId, date);
            }
            return NativeCmd.INSTANCE.getLocalImageCalendar(deviceId, 0, date);
        }, callback);
        return task;
    }

    /**
     * The snap type is converted with intValue() and lens is passed through as the last native
     * argument.
     */
    @Override
    public ITask getLocalImageList(final String deviceId, final SnapTypeEnum eventType, final String dateStr, final int lens, IImageListCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.getLocalImageList(deviceId, 0, eventType.intValue(), dateStr, lens);
            }
        }, callback);
        return task;
    }

    /**
     * Same native call as the overload above, with the snap type fixed to EVENT and lens set to
     * Integer.MAX_VALUE.
     */
    @Override
    public ITask getLocalImageList(final String deviceId, String demoDate, IImageListCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> NativeCmd.INSTANCE.getLocalImageList(deviceId, 0, SnapTypeEnum.EVENT.intValue(), demoDate, Integer.MAX_VALUE), callback);
        return task;
    }

    /**
     * Device id and download type are set on the task before startRequest is called. This overload
     * and the next make the same native call and differ only in the callback type handed to
     * BaseTask.
     */
    @Override
    public ITask getLocalImage(final String deviceId, final String imageName, IImageLocalCallback callback) {
        BaseTask task = new BaseTask();
        task.setDeviceId(deviceId);
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_LOCAL_IMAGE);
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.INSTANCE.downloadLocalImage(deviceId, 0, imageName);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLocalImage(String deviceId, final String imageName, IImageCloudCallback callback) {
        BaseTask task = new BaseTask();
        task.setDeviceId(deviceId);
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_LOCAL_IMAGE);
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.INSTANCE.downloadLocalImage(deviceId, 0, imageName);
            }
        }, callback);
        return task;
    }

    /**
     * One cloud image list request for a device and day; no channel argument is involved.
     */
    @Override
    public ITask getCloudImageList(final String deviceId, final String day, IImageListCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.getCloudImageList(deviceId, day);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getCloudImage(final String deviceId, final String imageName, final String imageTime, IImageCloudCallback callback) {
        BaseTask task = new BaseTask();
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_CLOUD_IMAGE);
        task.setDeviceId(deviceId);
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // A null imageName is sent as an empty string. imageTime is passed through as
                // given.
                return NativeMedia.INSTANCE.downloadCloudImage(deviceId, null == imageName ? "" : imageName, imageTime);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getCloudImage(String deviceId, String imageName, String imageTime, IImageCloudDataCallback callback) {
        BaseTask task = new BaseTask();
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_CLOUD_IMAGE);
        task.setDeviceId(deviceId);
        task.startRequest((IRequestCallback) () -> NativeMedia.INSTANCE.downloadCloudImage(deviceId, null == imageName ? "" : imageName, imageTime), callback);
        return task;
    }


    /**
     * Delegates with channel 0.
     */
    @Override
    public ITask downloadRecord(String deviceId, final String remoteFilePath, final String remoteFileCreateTime, final String remoteFileEndTime, final HMRecordTypeEnum type, final IDownloadProgressCallback callback) {
        return downloadRecord(deviceId, 0, remoteFilePath, remoteFileCreateTime, remoteFileEndTime, type, callback);
    }

    /**
     * The native download starts right away on the calling thread, before any task exists. Its
     * return value is the handle that identifies this download for registration, callback removal
     * and stream closing.
     */
    @Override
    public ITask downloadRecord(String deviceId, int channelId, String remoteFilePath, String remoteFileCreateTime, String remoteFileEndTime, HMRecordTypeEnum type, IDownloadProgressCallback listener) {
        int handle;
        if (type == HMRecordTypeEnum.CLOUD_RECORD_TYPE) {
            handle = NativeMediaPlayer.INSTANCE.downloadCloudRecord(deviceId, channelId, remoteFilePath, remoteFileCreateTime,remoteFileEndTime);
        } else {
            handle = NativeMediaPlayer.INSTANCE.downloadLocalRecord(deviceId, channelId, remoteFilePath, remoteFileCreateTime, remoteFileEndTime);
        }
        // The handle under which the task is registered and which the wrapper later removes and
        // closes.
        int downloadId = handle;
        // The task is built directly from the handle instead of through startRequest. Progress and
        // errors reach the caller only through this wrapper.
        BaseTask task = new BaseTask(handle, BaseTask.TASK_TYPE_DOWNLOAD_VIDEO, new IDownloadProgressCallback() {
            @Override
            public void onDownloadProgress(int current, int total) {
                listener.onDownloadProgress(current, total);
                // Completion is detected only from progress reaching or passing total. Then, or in
                // onError, the callback entry, the downloading flag and the stream handle are
                // released.
                if (current >= total) {// download finished: release the callback and the stream handle
                    NativeInternal.downloading = false;
                    NativeInternal.getInstance().removeCallback(downloadId);
                    HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(downloadId);
                }
            }

            @Override
            public void onError(int code) {
                // The caller is notified first. Then the same three cleanup steps as on completion
                // run, so the handle is released on either outcome.
                listener.onError(code);
                NativeInternal.downloading = false;
                NativeInternal.getInstance().removeCallback(downloadId);
                HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(downloadId);
            }
        });
        // Registers the task under the handle; the wrapper removes this same entry. The
        // downloading flag is a single static field shared by all downloads.
        NativeInternal.getInstance().addCallback(handle, task);
        NativeInternal.downloading = true;
        return task;
    }

    /**
     * Neither the cloud nor the local event calendar call takes a channel argument.
     */
    @Override
    public ITask getEventCalendar(final String deviceId, final String day, final HMRecordTypeEnum type, ICalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> {
            if (type == HMRecordTypeEnum.CLOUD_RECORD_TYPE) {
                return NativeCmd.INSTANCE.getCloudEventCalender(deviceId, day);
            }
            return NativeCmd.INSTANCE.getLocalEventCalender(deviceId, day);
        }, callback);
        return task;
    }

    /**
     * The request is plain, but the wrapper changes the results before the caller sees them.
     */
    @Override
    public ITask getEventList(final String deviceId, final String day, HMRecordTypeEnum type, final IEventListCallback iEventListCallback) {
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> {
            if (type == HMRecordTypeEnum.CLOUD_RECORD_TYPE) {
                return NativeCmd.INSTANCE.getCloudEventList(deviceId, day);
            }
            return NativeCmd.INSTANCE.getLocalEventList(deviceId, day);
        }, new IEventListCallback() {
            @Override
            public void onSuccess(boolean iHasNext, List<EventBean> eventList) {
                // Each returned event is stamped with the requested deviceId so the caller can
                // tell which device it came from. The loop needs eventList to be non-null.
                for (EventBean bean : eventList) {
                    bean.setDeviceId(deviceId);
                }
                iEventListCallback.onSuccess(iHasNext, eventList);
            }

            @Override
            public void onError(int code) {
                iEventListCallback.onError(code);
                // After the caller is told of the error, the task is cancelled.
                task.cancelRequest();
            }
        });
        return task;
    }

    /**
     * Wraps the single event in a one-element list and derives the day from its creation time
     * before sending the same native request as the list overload.
     */
    @Override
    public ITask setCloudEventInfo(final String deviceId, final EventBean eventBean, IResultCallback iResultCallback) {
            // A null eventBean throws here, before any task is created or request sent.
            Objects.requireNonNull(eventBean, "eventBean cant be null!");
            final ArrayList<EventBean> list = new ArrayList<EventBean>();
            list.add(eventBean);
            String day = "";
            // A value such as "<date> <time>" yields the date part. If getCreateTime() returns
            // null, the exception is caught and printed, day stays empty, and the request is still
            // sent.
            try {
                day = eventBean.getCreateTime().split(" ")[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // day is reassigned inside the try block, so it cannot be captured by the anonymous
            // class. This final copy can.
            String finalDay = day;
            ZJLog.i(TAG, "setCloudEventCustomMsg eventBean:" + eventBean.toString());
            BaseTask task = new BaseTask();
            task.startRequest(new IRequestCallback() {
                @Override
                public int onStartRequest() {
                    return NativeCmd.INSTANCE.setCloudEventCustomMsg(deviceId, finalDay, list);
                }
            }, iResultCallback);
            return task;
    }

    @Override
    public ITask setCloudEventInfo(final String deviceId, final String day, final List<EventBean> eventBeanList, IResultCallback iResultCallback) {
            // A null list throws before any task is created. The caller supplies the day, and
            // nothing in this method checks that it matches the events.
            Objects.requireNonNull(eventBeanList, "eventList cant be null!");
                BaseTask task = new BaseTask();
                task.startRequest(new IRequestCallback() {
                    @Override
                    public int onStartRequest() {
                        return NativeCmd.INSTANCE.setCloudEventCustomMsg(deviceId, day, eventBeanList);
                    }
                }, iResultCallback);
                return task;
    }


    @Override
    public void clearEventCache(final String deviceId) {
        // Runs synchronously and returns no task. It removes this device's whole event directory
        // under the SDK cache path, and a null deviceId becomes the literal segment "null".
        String dir = HMViewerSdkImpl.getInstance().getSDKCachePath() + "/event/" + deviceId + "/";
        FileUtils.INSTANCE.deleteDir(new File(dir));
    }

    /**
     * Removes every cloud event of the device in one native call.
     */
    @Override
    public ITask deleteCloudAllEvent(final String deviceId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> NativeCmd.INSTANCE.deleteAllCloudEvent(deviceId), callback);
        return task;
    }

    /**
     * Removes the device's cloud events for one day.
     */
    @Override
    public ITask deleteCloudEventByDay(final String deviceId, final String day, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> NativeCmd.INSTANCE.deleteCloudEventByDay(deviceId, day), callback);
        return task;
    }

    /**
     * Removes only the listed cloud events of the given day. The list reaches the native call
     * without any check.
     */
    @Override
    public ITask deleteCloudEvent(final String deviceId, final String day, final List<EventBean> eventBeans, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest((IRequestCallback) () -> NativeCmd.INSTANCE.deleteCloudEventList(deviceId, day, eventBeans), callback);
        return task;
    }
}
