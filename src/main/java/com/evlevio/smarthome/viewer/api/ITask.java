package com.evlevio.smarthome.viewer.api;

/**
 * Handle on one asynchronous SDK request, as the managers return it.
 */
public interface ITask {
    /**
     * Stops waiting for the answer: the callback is dropped and is not called afterwards.
     */
    void cancelRequest();
}
