/*
 * Response listing the device's recording tasks, each read into a VideoRecordTask.
 */
package com.meldelin.app.lib.device.entity.device;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.List;

public class QueryTaskResult extends ResponseResult {
    private static final long serialVersionUID = 424589119442289302L;
    /**
     * Gson fills this list from the JSON key "task_list".
     */
    @SerializedName("task_list")
    private List<VideoRecordTask> taskList;

    public List<VideoRecordTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<VideoRecordTask> taskList) {
        this.taskList = taskList;
    }
}
