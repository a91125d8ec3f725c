/*
 * Contract for a file transfer task: a numeric id, the backing P2PBean record, the next action and
 * its setter, progress, source and target paths, a display name, and whether it downloads.
 */
package com.meldelin.app.lib.device.entity.device;

import com.tw.norvimex.db.P2PBean;

import java.io.Serializable;

public interface P2PTask extends Serializable {
    public long getTaskID();
    public P2PAction getAction();
    public void setAction(P2PAction action);
    public P2PBean getP2PBean();
    public int getProgress();
    public String getSourcePath();
    public String getTargetPath();
    public String getFileName();
    public boolean isDownload();
}
