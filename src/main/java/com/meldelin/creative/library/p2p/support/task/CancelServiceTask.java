/*
 * A service task whose result is simply the ID to cancel; the constructor stores it in the
 * inherited taskID field and execute() returns it.
 */
package com.meldelin.creative.library.p2p.support.task;

import com.meldelin.creative.library.p2p.support.BaseServiceTask;

/**
 * 取消服务任务
 */
public class CancelServiceTask extends BaseServiceTask<String> {

    private static final long serialVersionUID = 8552996839194143722L;

    public CancelServiceTask(String cancelTaskID) {
        taskID = cancelTaskID;
    }

    /**
     * Returns false whatever the state of the task.
     */
    @Override
    protected boolean executeCheck() {
        return false;
    }

    @Override
    protected String execute() {
        return taskID;
    }
}
