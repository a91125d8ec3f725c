/*
 * Carries a device discovery message made of a system name, a message type and an action type, all
 * given at construction. Setters allow later changes, and the class has no no-argument
 * constructor.
 */
package com.meldelin.app.ivyplug.entity;

public class DeviceFindEntity {
	private String system_name;
	private int msg_type;
	private int action_type;
	
	public DeviceFindEntity(String system_name,int msg_type,int action_type){
		this.system_name = system_name;
		this.msg_type = msg_type;
		this.action_type = action_type;
		
	}
	
	public String getSystem_name() {
		return system_name;
	}
	public void setSystem_name(String system_name) {
		this.system_name = system_name;
	}
	
	public int getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	
	public int getAction_type() {
		return action_type;
	}
	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	@Override
	public String toString() {
		return "DeviceFindEntity [system_name=" + system_name + ", msg_type=" + msg_type + ", action_type="
				+ action_type + "]";
	}

}
