/*
 * Collects ITask handles so that release cancels each one.
 */
package com.evlevio.smarthome.viewer.api

class TaskManager {
    private val taskList: MutableList<ITask> = java.util.ArrayList()
    fun addTask(task: ITask) {
        taskList.add(task)
    }

    /**
     * Cancelled tasks stay in the list.
     */
    fun release() {
        if (taskList.isNotEmpty()) {
            for (task in taskList) {
                task.cancelRequest()
            }
        }
    }
}
