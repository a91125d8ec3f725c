/*
 * Mutable progress holder for one p2p transfer, pairing a P2PTask with the file being moved, its
 * state and its direction. Setting progress or maxProgress recomputes the percentage string kept
 * in rate. Equality and hashing follow the wrapped task only.
 */
package com.meldelin.creative.library.p2p.entity;

import com.meldelin.creative.library.util.StringUtil;

public class TransferInfo {
	private P2PTask task;
	private BaseFile transferFile;
	private int progress;
	private int maxProgress;
	private String speed;
	private String rate;
	/**
	 * A new transfer starts in PAUSE until a state is set.
	 */
	private TransferState state = TransferState.PAUSE;
	private TransferType transferType;

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public P2PTask getTask() {
		return task;
	}

	public void setTask(P2PTask task) {
		this.task = task;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;

		calculateRate();
	}

	/**
	 * Recomputes only when both values are positive, so otherwise rate keeps its last value;
	 * progress 50 of 200 gives 50 * 100.0 / 200 = 25.0, formatted by
	 * StringUtil.formateNumber2point and suffixed with %.
	 */
	private void calculateRate() {
		if (this.progress > 0 && this.maxProgress > 0) {
			rate = new StringBuilder(String.valueOf(
					StringUtil.formateNumber2point(this.progress * 100.0 / this.maxProgress))).append("%").toString();
		}
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;

		calculateRate();
	}

	public BaseFile getTransferFile() {
		return transferFile;
	}

	public void setTransferFile(BaseFile transferFile) {
		this.transferFile = transferFile;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public TransferState getState() {
		return state;
	}

	public void setState(TransferState state) {
		this.state = state;
	}

	public TransferType getTransferType() {
		return transferType;
	}

	public void setTransferType(TransferType transferType) {
		this.transferType = transferType;
	}

	public enum TransferState {
		WAITING, PAUSING, PAUSE, RUNING, FAIL, FINISH;
	};

	public enum TransferType {
		Download, Upload;
	}

	@Override
	public boolean equals(Object o) {
		// Two infos for the same task are equal whatever their progress, speed or state.
		return this.task.equals(((TransferInfo) o).task);
	}

	@Override
	public int hashCode() {
		return task == null ? 0 : task.hashCode();
	}
}
