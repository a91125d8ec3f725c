/*
 * Holds one alarm entry as a plain mutable bean: an on/off switch, time and date strings, an
 * AlarmMode, a checkbox flag, and id, task id and MAC fields that only setters fill. Callers
 * either build it empty and use setters, or use the five-argument constructor, which leaves id,
 * task_id and mac null.
 */
package com.meldelin.app.ivyplug.entity;

import com.meldelin.app.ivyplug.manager.AlarmClockManager.AlarmMode;

public class AlarmEntity {
	private String id;// ID
	private String task_id;
	private boolean onoffswitch;
	private String time;
	private String date;
	private AlarmMode mode;
	private boolean onoffcheckbox;
	private String mac;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isOnoffswitch() {
		return onoffswitch;
	}
	
	public void setOnoffswitch(boolean onoffswitch) {
		this.onoffswitch = onoffswitch;
	}

	public AlarmEntity() {
		super();
	}

	public AlarmEntity(boolean onoffswitch, String time, String date, AlarmMode mode, boolean onoffcheckbox) {
		super();
		this.onoffswitch = onoffswitch;
		this.time = time;
		this.date = date;
		this.mode = mode;
		this.onoffcheckbox = onoffcheckbox;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public AlarmMode getMode() {
		return mode;
	}

	public void setMode(AlarmMode mode) {
		this.mode = mode;
	}

	public boolean isOnoffcheckbox() {
		return onoffcheckbox;
	}

	public void setOnoffcheckbox(boolean onoffcheckbox) {
		this.onoffcheckbox = onoffcheckbox;
	}

	@Override
	public String toString() {
		// task_id and mac are left out, so two alarms that differ only in those fields print the
		// same string.
		return "AlarmEntity [id=" + id + ", onoffswitch=" + onoffswitch + ", time=" + time + ", date=" + date
				+ ", mode=" + mode + ", onoffcheckbox=" + onoffcheckbox + "]";
	}
	public String getTask_id() {
		return task_id;
	}
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}

}
