/*
 * Request callback that takes a java.util.List of RecordBean; failures reach the inherited
 * onError.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.RecordBean;

import java.util.List;

/**
 * Records of one day. Declared in Java: its Kotlin implementors take the list as List and as
 * MutableList.
 */
public interface IRecordListCallback extends IBaseCallback {
    void onSuccess(List<RecordBean> recordList);
}
