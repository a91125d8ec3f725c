/*
 * Bundles the values one file download needs: the download path, the local file path, a start
 * offset, the total file size, an isForOpen flag, a device id and a P2P uid. It only stores what
 * callers hand it. Nothing here checks the paths, ties the offset to the file size, or derives one
 * value from another, so callers must supply consistent values.
 */
package com.meldelin.app.lib.device.entity.device;

import java.io.Serializable;

/**
 * 下载文件所需参数集合
 * 
 * 
 */
public class DownloadFileParameter implements Serializable {

	private static final long serialVersionUID = -4356446648511189353L;
	
	private String downloadFilePath;
	private String localFilePath;
	private long offset;
	private long fileSize;
	private boolean isForOpen;
	private String deviceId;
	//P2P connection
	private String p2pUid;
	
	
	public DownloadFileParameter() {
		super();
	}

	/**
	 * Leaves deviceId and p2pUid null; they can be filled afterwards through their setters.
	 */
	public DownloadFileParameter(String downloadFilePath, String localFilePath, long offset,
			long fileSize, boolean isForOpen) {
		this.downloadFilePath = downloadFilePath;
		this.localFilePath = localFilePath;
		this.offset = offset;
		this.fileSize = fileSize;
		this.isForOpen = isForOpen;
	}

	/**
	 * Same as the five-argument form plus the P2P uid; deviceId is still left null and can only be
	 * set through its setter.
	 */
	public DownloadFileParameter(String downloadFilePath, String localFilePath, long offset,
			long fileSize, boolean isForOpen, String p2pUid) {
		this.downloadFilePath = downloadFilePath;
		this.localFilePath = localFilePath;
		this.offset = offset;
		this.fileSize = fileSize;
		this.isForOpen = isForOpen;
		this.p2pUid = p2pUid;
	}

	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isForOpen() {
		return isForOpen;
	}

	public void setForOpen(boolean isForOpen) {
		this.isForOpen = isForOpen;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getP2pUid() {
		return p2pUid;
	}

	public void setP2pUid(String p2pUid) {
		this.p2pUid = p2pUid;
	}
}
