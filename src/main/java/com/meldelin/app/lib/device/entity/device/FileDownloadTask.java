/*
 * Adapts a stored P2P record into a download P2PTask. It copies the record's source, target and
 * id, and derives the action to offer, a progress value and a file name. Identity rests on the
 * task id alone: equals accepts any P2PTask with the same id, and hashCode hashes that id. The
 * source and target paths can be replaced later, but fileName is fixed when the task is built.
 */
package com.meldelin.app.lib.device.entity.device;

import com.tw.norvimex.db.P2PBean;
import com.meldelin.creative.library.p2p.entity.P2PAction;
import com.meldelin.creative.library.p2p.entity.P2PTask;
import com.tw.norvimex.db.P2PStatus;
import com.meldelin.app.lib.common.entity.ResponseResult;

public class FileDownloadTask extends ResponseResult implements P2PTask {

    private static final long serialVersionUID = -3854363544288146138L;

    /**
     * Kept when the record's status matches none of the four checked in the constructor.
     */
    private P2PAction action = P2PAction.ACTION_START;

    private P2PBean p2pbean;
    private long taskID;
    private String sourcePath;
    private String targetPath;
    private String fileName;
    private int progress;

    public FileDownloadTask(P2PBean p2p) {
        this.p2pbean = p2p;
        sourcePath = this.p2pbean.getSource();
        targetPath = this.p2pbean.getTarget();
        taskID = this.p2pbean.getId();

        // A paused or pausing record offers resume, and a running or waiting record offers pause;
        // any other status keeps ACTION_START.
        if (P2PStatus.STATUS_PAUSE == this.p2pbean.getStatus()) {
            action = P2PAction.ACTION_RESUME;
        } else if (P2PStatus.STATUS_PAUSING == this.p2pbean.getStatus()) {
            action = P2PAction.ACTION_RESUME;
        } else if (P2PStatus.STATUS_RUNNING == this.p2pbean.getStatus()) {
            action = P2PAction.ACTION_PAUSE;
        } else if (P2PStatus.STATUS_WAITING == this.p2pbean.getStatus()) {
            action = P2PAction.ACTION_PAUSE;
        }
        // Progress starts as the record's offset narrowed to int.
        progress = (int) this.p2pbean.getOffset();

        // The file name is the text after the last slash, so /dcim/a.mp4 gives a.mp4; a source
        // path with no slash gets the name Untitle.
        int idx = sourcePath.lastIndexOf('/');
        if (-1 != idx) {
            fileName = sourcePath.substring(idx + 1);
        } else {
            fileName = "Untitle";
        }
    }

    /**
     * Always true, marking every instance as a download.
     */
    @Override
    public boolean isDownload() {
        return true;
    }

    @Override
    public long getTaskID() {
        return taskID;
    }

    @Override
    public P2PAction getAction() {
        return action;
    }

    @Override
    public void setAction(P2PAction action) {
        this.action = action;
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public String getTargetPath() {
        return targetPath;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public P2PBean getP2PBean() {
        return p2pbean;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    /**
     * Compares ids only, so another P2PTask implementation with the same id counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof P2PTask)) {
            return false;
        }
        return this.taskID == ((P2PTask) o).getTaskID();
    }

    /**
     * Folds the high and low halves of the id the way Long.hashCode does, so equal ids always give
     * equal hashes, as equals requires.
     */
    @Override
    public int hashCode() {
        return (int) (taskID ^ (taskID >>> 32));
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("LLYFileDownloadTask: ");
        sb.append("taskUUID: ").append(taskID).append(',');
        sb.append("action: ").append(action.name()).append(',');
        sb.append("sourcePath: ").append(sourcePath).append(',');
        sb.append("targetPath: ").append(targetPath).append(',');
        sb.append("fileName: ").append(fileName);

        return sb.toString();
    }
}
