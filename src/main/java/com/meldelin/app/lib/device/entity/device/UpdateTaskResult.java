/*
 * Response to a recording task update, carrying the task's id and the task content the update was
 * made from.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class UpdateTaskResult extends ResponseResult {
    private static final long serialVersionUID = 3429328268203092765L;
    private String taskID;
    /**
     * Set by the caller. Nothing here fills it from the response itself.
     */
    private RecordTaskContent sourceTask;

    public RecordTaskContent getSourceTask() {
        return sourceTask;
    }

    public void setSourceTask(RecordTaskContent sourceTask) {
        this.sourceTask = sourceTask;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

}
