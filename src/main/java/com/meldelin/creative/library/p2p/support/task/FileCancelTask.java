/*
 * Implements P2PTask to carry nothing but a numeric task ID. Every other getter returns null,
 * false or 0, and setAction ignores its argument. Equality and hashing depend only on that ID.
 */
package com.meldelin.creative.library.p2p.support.task;

import com.tw.norvimex.db.P2PBean;
import com.meldelin.creative.library.p2p.entity.P2PAction;
import com.meldelin.creative.library.p2p.entity.P2PTask;

/**
 * 文件传输取消任务
 */
public class FileCancelTask implements P2PTask {

    private static final long serialVersionUID = 7437722533433368441L;

    private long taskID;

    public FileCancelTask(long taskID) {
        this.taskID = taskID;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public P2PAction getAction() {
        return null;
    }

    @Override
    public void setAction(P2PAction action) {

    }

    @Override
    public String getSourcePath() {
        return null;
    }

    @Override
    public String getTargetPath() {
        return null;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public P2PBean getP2PBean() {
        return null;
    }

    @Override
    public long getTaskID() {
        return taskID;
    }

    @Override
    public boolean equals(Object o) {
        // Any P2PTask with the same getTaskID() counts as equal, whatever its concrete class.
        return taskID == ((P2PTask) o).getTaskID();
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 with the same formula as Long.hashCode, so ID 5
        // hashes to 5.
        return (int) (taskID ^ (taskID >>> 32));
    }
}
