package com.meldelin.creative.library.p2p.entity;

import com.tw.norvimex.db.P2PBean;

import java.io.Serializable;

/**
 * A p2p upload or download. TransferInfo.equals compares transfers through this type's equals.
 */
public interface P2PTask extends Serializable {

	public String getFileName();

	public P2PBean getP2PBean();

	public P2PAction getAction();
	
	public void setAction(P2PAction action);

	public long getTaskID();

	public String getSourcePath();

	public String getTargetPath();

	/**
	 * Get the progress of this task.
	 * 
	 * @return The progress of this task.
	 */
	public int getProgress();

	/**
	 * 
	 * @return {true} if this task is a download, otherwise (for upload)
	 *         return {false}
	 */
	public boolean isDownload();
}
