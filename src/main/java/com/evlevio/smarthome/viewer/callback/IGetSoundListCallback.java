/*
 * Request callback: onGetSoundList gives both space figures alongside the RingFileBn list in one
 * call, and failure goes to the inherited onError.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.RingFileBn;

import java.util.List;

/**
 * Sound files stored on a device, with the device's total and free sound space.
 */
public interface IGetSoundListCallback extends IBaseCallback {
    void onGetSoundList(int totalSpace, int freeSpace, List<RingFileBn> soundList);
}
