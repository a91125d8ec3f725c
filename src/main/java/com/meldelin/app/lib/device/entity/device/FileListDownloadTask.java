/*
 * Wraps a list of download tasks in a response result and renders the list as one line of text.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.ArrayList;

public class FileListDownloadTask extends ResponseResult {

	private static final long serialVersionUID = -7250963084946671158L;
	
	private ArrayList<FileDownloadTask> taskList;

	public FileListDownloadTask(ArrayList<FileDownloadTask> taskList) {
		this.taskList = taskList;
	}

	public ArrayList<FileDownloadTask> getTaskList() {
		return taskList;
	}

	public void setTaskList(ArrayList<FileDownloadTask> taskList) {
		this.taskList = taskList;
	}
	
	/**
	 * Gives null, empty, or the count followed by each task in brackets; the trailing comma is
	 * then removed, so two tasks give task.size: 2,[...],[...].
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		if (null == taskList) {
			sb.append("null");
		} else if (taskList.isEmpty()) {
			sb.append("empty");
		} else {
			sb.append("task.size: ").append(taskList.size()).append(',');
			for (FileDownloadTask t : taskList) {
				sb.append('[').append(t.toString()).append(']').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}
}
