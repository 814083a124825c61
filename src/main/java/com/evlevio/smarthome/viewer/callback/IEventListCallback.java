/*
 * Request callback whose onSuccess takes a java.util.List, which Kotlin sees as a platform type;
 * failures reach the inherited onError.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

import java.util.List;

/**
 * Events of one day. needTryAgain is true when the list is incomplete and should be asked for
 * again. Declared in Java: its Kotlin implementors take the list as List and as MutableList.
 */
public interface IEventListCallback extends IBaseCallback {
    void onSuccess(boolean needTryAgain, List<EventBean> eventList);
}
