package com.meldelin.app.lib.device.entity.device;

/**
 * A task_list entry of QueryTaskResult: the recording schedule entry RecordTaskContent under the
 * name the task list uses, so a queried task can be handed to UpdateTaskResult as is.
 */
public class VideoRecordTask extends RecordTaskContent {
    private static final long serialVersionUID = 4937580235618861731L;
}
