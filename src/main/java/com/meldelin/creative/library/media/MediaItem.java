package com.meldelin.creative.library.media;

import java.io.Serializable;

/**
 * One picture of a media bucket: its file, its thumbnail file (may be empty) and the pick mark.
 */
public class MediaItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum MediaType {
		IMAGE
	}

	private String sourcePath;
	private String thumbnailPath;
	private boolean selected;

	public MediaItem(String sourcePath, String thumbnailPath) {
		this.sourcePath = sourcePath;
		this.thumbnailPath = thumbnailPath;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public MediaItem copy() {
		MediaItem copy = new MediaItem(sourcePath, thumbnailPath);
		copy.selected = selected;
		return copy;
	}
}
