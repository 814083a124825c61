/*
 * Declares queries and actions on a device's stored media. They cover calendars of the days that
 * hold records, events or images, and lists for one day. They also fetch single images from the
 * card or the cloud, take live snapshots, download records with progress, and edit or delete cloud
 * events. Every method except clearEventCache returns an ITask and answers through its callback,
 * while clearEventCache is a plain void call.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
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

import java.util.List;

/**
 * Records, events and images of a device, on the cloud or on the card, plus record download.
 */
public interface IHMMessageEventManager {
    ITask getRecordCalender(String deviceId, String day, HMRecordTypeEnum type, ICalendarCallback callback);

    ITask getRecordList(String deviceId, String day, int timeline, boolean isDay, HMRecordTypeEnum type, IRecordListCallback callback);

    /**
     * Takes exactly the parameters of getRecordList and answers through the same
     * IRecordListCallback, so a caller can switch between the two without other changes.
     */
    ITask getMergeRecordList(String deviceId, String day, int timeline, boolean isDay, HMRecordTypeEnum type, IRecordListCallback callback);

    ITask getLiveStreamImage(String deviceId, PictureTypeEnum type, ILiveImageCallback callback);

    /**
     * Adds channel and timeStamp to the request made by the overload above.
     */
    ITask getLiveStreamImage(String deviceId, PictureTypeEnum type, int channel, int timeStamp, ILiveImageCallback callback);

    ITask getImageCalendar(String deviceId, String date, HMRecordTypeEnum type, IImageCalendarCallback callback);

    ITask getLocalImageList(String deviceId, SnapTypeEnum eventType, String dateStr, int lens, IImageListCallback callback);

    ITask getLocalImageList(String deviceId, String demoDate, IImageListCallback callback);

    ITask getLocalImage(String deviceId, String imageName, IImageLocalCallback callback);

    /**
     * This overload and the one above differ only in the callback type, so a literal null callback
     * is ambiguous in Java and needs a cast to pick one. The same holds for the two getCloudImage
     * overloads.
     */
    ITask getLocalImage(String deviceId, String imageName, IImageCloudCallback callback);

    ITask getCloudImageList(String deviceId, String day, IImageListCallback callback);

    ITask getCloudImage(String deviceId, String imageName, String imageTime, IImageCloudCallback callback);

    ITask getCloudImage(String deviceId, String imageName, String imageTime, IImageCloudDataCallback callback);

    ITask downloadRecord(String deviceId, String remoteFilePath, String remoteFileCreateTime, String remoteFileEndTime, HMRecordTypeEnum type, IDownloadProgressCallback callback);

    /**
     * Adds channelId to the overload above; the parameter named listener is the same
     * IDownloadProgressCallback.
     */
    ITask downloadRecord(String deviceId, int channelId, String remoteFilePath, String remoteFileCreateTime, String remoteFileEndTime, HMRecordTypeEnum type, IDownloadProgressCallback listener);

    ITask getEventCalendar(String deviceId, String day, HMRecordTypeEnum type, ICalendarCallback callback);

    ITask getEventList(String deviceId, String day, HMRecordTypeEnum type, IEventListCallback iEventListCallback);

    ITask setCloudEventInfo(String deviceId, EventBean eventBean, IResultCallback iResultCallback);

    /**
     * Sends a list of events for one day in a single request, where the overload above sends one
     * EventBean.
     */
    ITask setCloudEventInfo(String deviceId, String day, List<EventBean> eventBeanList, IResultCallback iResultCallback);

    /**
     * Returns nothing and takes no callback.
     */
    void clearEventCache(String deviceId);

    /**
     * The three delete calls differ in scope. This one removes every event of the device,
     * deleteCloudEventByDay removes one day's events, and deleteCloudEvent removes only the given
     * events of that day.
     */
    ITask deleteCloudAllEvent(String deviceId, IResultCallback callback);

    ITask deleteCloudEventByDay(String deviceId, String day, IResultCallback callback);

    ITask deleteCloudEvent(String deviceId, String day, List<EventBean> eventBeans, IResultCallback callback);
}

