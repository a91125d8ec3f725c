package com.meldelin.app.ivyplug.entity;

import com.meldelin.app.ivyplug.storage.db.entity.Power;

import java.util.List;

/**
 * The power chart's state kept per device: chart type, selected index and the data last drawn.
 */
public class SharedPowerEntity {
	private int type;
	private int index;
	private List<Power> powers;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<Power> getPowers() {
		return powers;
	}

	public void setPowers(List<Power> powers) {
		this.powers = powers;
	}
}
