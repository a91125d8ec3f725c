package com.meldelin.app.ivyplug.storage.db.entity;

import java.io.Serializable;

/**
 * The task_content of a server task. week holds seven days, Sunday first.
 */
public class TaskContent implements Serializable {
	private String state;
	private Boolean active;
	private Long time;
	private String type;
	private boolean[] week;

	public TaskContent(String state, Boolean active, Long time, String type, boolean[] week) {
		this.state = state;
		this.active = active;
		this.time = time;
		this.type = type;
		this.week = week;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean[] getWeek() {
		return week;
	}

	public void setWeek(boolean[] week) {
		this.week = week;
	}

}
