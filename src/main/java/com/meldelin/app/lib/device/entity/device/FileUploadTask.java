/*
 * Upload-direction transfer task built from a stored P2PBean record. The constructor copies the
 * source path, target path and id from the bean. It also picks the next action to offer from the
 * bean's status, seeds progress from the bean's offset, and takes the display file name from the
 * source path. The next action is changed later through setAction. Equality and hashing use only
 * the task id, so a task can be found in collections by id alone.
 */
package com.meldelin.app.lib.device.entity.device;

import com.tw.norvimex.db.P2PBean;
import com.meldelin.creative.library.p2p.entity.P2PAction;
import com.meldelin.creative.library.p2p.entity.P2PTask;
import com.tw.norvimex.db.P2PStatus;
import com.meldelin.app.lib.common.entity.ResponseResult;

public class FileUploadTask extends ResponseResult implements P2PTask{
    private static final long serialVersionUID = 6607652807197871205L;
    
    /**
     * Stays ACTION_START when the bean's status is none of the four states checked in the
     * constructor.
     */
    private P2PAction action = P2PAction.ACTION_START;
    private long taskID;
    private String targetPath;
    private String sourcePath;
    private int progress;
    private String fileName;
    private P2PBean p2pbean;
    
    public FileUploadTask(P2PBean p2pbean) {
        this.p2pbean = p2pbean;
        
        this.sourcePath = p2pbean.getSource();
        this.targetPath = p2pbean.getTarget();
        this.taskID = p2pbean.getId();
        // A paused or pausing transfer offers resume, and a running or waiting one offers pause.
        if(P2PStatus.STATUS_PAUSE == p2pbean.getStatus()) {
            action = P2PAction.ACTION_RESUME;
        } else if (P2PStatus.STATUS_PAUSING == p2pbean.getStatus()) {
            action = P2PAction.ACTION_RESUME;
        } else if(P2PStatus.STATUS_RUNNING == p2pbean.getStatus()) {
            action = P2PAction.ACTION_PAUSE;
        } else if (P2PStatus.STATUS_WAITING == p2pbean.getStatus()) {
            action = P2PAction.ACTION_PAUSE;
        }
        // Progress starts from the bean's byte offset narrowed to int. Callers can overwrite it
        // with setProgress.
        this.progress = (int)p2pbean.getOffset();

        // The source path must be non-null here. For example "/sdcard/a.mp4" gives "a.mp4", and a
        // path without '/' gives "Untitle".
        int idx = sourcePath.lastIndexOf('/');
        if(-1 != idx) {
            fileName = sourcePath.substring(idx + 1);            
        } else {
            fileName = "Untitle";
        }
    }

    @Override
    public long getTaskID() {
        return taskID;
    }

    @Override
    public P2PAction getAction() {
        return action;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }
    
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
    
    @Override
    public String getTargetPath() {
        return targetPath;
    }
    
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
    
    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean isDownload() {
        return false;
    }
    
    @Override
    public boolean equals(Object o) {
        // Any P2PTask implementation with the same id compares equal, whatever its direction or
        // class.
        if (!(o instanceof P2PTask)) {
            return false;
        }
        return taskID == ((P2PTask)o).getTaskID();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int from taskID alone, which keeps it consistent with
        // equals.
        return (int) (taskID ^ (taskID >>> 32));
    }

    @Override
    public void setAction(P2PAction action) {
        this.action = action;
    }

    @Override
    public P2PBean getP2PBean() {
        return p2pbean;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("LLYFileUploadTask: ");
        sb.append("taskUUID: "). append(taskID).append(',');
        sb.append("action: "). append(action).append(',');
        sb.append("fileName: "). append(fileName).append(',');
        sb.append("sourcePath: ").append(sourcePath).append(',');
        sb.append("targetPath: ").append(targetPath);
        return sb.toString();
    }
}
