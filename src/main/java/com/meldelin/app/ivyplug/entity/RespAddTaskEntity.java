package com.meldelin.app.ivyplug.entity;

/**
 * 添加定时任务应答：result_code 与 task_id
 */
public class RespAddTaskEntity {
	private int result_code;
	private String task_id;

	public int getResult_code() {
		return result_code;
	}

	public String getTask_id() {
		return task_id;
	}
}
