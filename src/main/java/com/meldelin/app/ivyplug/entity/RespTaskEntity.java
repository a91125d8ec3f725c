package com.meldelin.app.ivyplug.entity;

import com.meldelin.app.ivyplug.storage.db.entity.Task;

import java.util.List;

/**
 * 定时任务列表应答：result_code 与 task_list
 */
public class RespTaskEntity {
	private String result_code;
	private List<Task> task_list;

	public String getResult_code() {
		return result_code;
	}

	public List<Task> getTask_list() {
		return task_list;
	}
}
