/*
 * A serializable media folder record holding an id, name, folder path, item count, item list,
 * media type (image by default) and a status code. copy builds a new bucket whose list holds
 * MediaItem.copy results, so changes to the copy's list leave this bucket's list as it was.
 */
package com.meldelin.creative.library.media;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaBucket implements Serializable {
	private static final long serialVersionUID = -7730184709777886304L;

	private String bucketId;

	protected String bucketName;

	/**
	 * 文件夹路径
	 */
	private String path;

	/**
	 * Not computed from mediaList, so it can differ from mediaList.size().
	 */
	protected int count = 0;
	protected ArrayList<MediaItem> mediaList;
	protected MediaItem.MediaType mediaType = MediaItem.MediaType.IMAGE;
	private int status;
	
	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public MediaBucket copy() {
		MediaBucket copy = new MediaBucket();

		copy.bucketId = bucketId;
		copy.bucketName = bucketName;
		copy.count = count;
		copy.mediaType = mediaType;
        copy.path = path;
        copy.status = status;
        
		// A null list stays null in the copy; otherwise every item is copied in order.
		if (mediaList != null) {
			copy.mediaList = new ArrayList<MediaItem>(mediaList.size());
			for (MediaItem media : mediaList) {
				copy.mediaList.add(media.copy());
			}
		}
		
		return copy;
	}
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public String getBucketName() {
		return bucketName;
	}

	public ArrayList<MediaItem> getMediaList() {
		return mediaList;
	}

	public MediaItem.MediaType getMediaType() {
		return mediaType;
	}
}
