/*
 * Pairs a mobile number with a type that the only constructor always sets to "registration", and
 * provides no getters or setters.
 */
package com.meldelin.app.ivyplug.entity;

public class ReqVerifyEntity {
	private String mobile;
	private String type;
	
	public ReqVerifyEntity(String mobile){
		this.mobile=mobile;
		this.type="registration";
	}
	
}
