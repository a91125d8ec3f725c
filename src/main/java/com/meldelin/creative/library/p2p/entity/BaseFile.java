/*
 * Serializable record of one file or directory for the p2p layer, built either from a java.io.File
 * or field by field through setters. The File constructor fills path, name, type, size and modify
 * time, and copy, equals and hashCode all work from these fields. Equality and hashing both go
 * through toString, so they agree with each other and cover only the fields it prints.
 */
package com.meldelin.creative.library.p2p.entity;

import com.meldelin.creative.library.util.DateUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class BaseFile implements Serializable {

	private static final long serialVersionUID = 5465006035022378340L;
	private String name;
	private String path;
	private long size;
	private FileType type;
	private String modifyDate;
	private long modifyDateTime;
	private String createdDate;
	private boolean isFoder;

	private String md5;
	private boolean isSelect;
	/**
	 * Stays null until set; setSelect(false) forces it to STATUS_UN_SELECTED, while
	 * setSelect(true) leaves it unchanged.
	 */
	private FileSelectStatus selectStatus;

	public FileSelectStatus getSelectStatus() {
		return selectStatus;
	}

	public void setSelectStatus(FileSelectStatus selectStatus) {
		this.selectStatus = selectStatus;
	}

	public BaseFile() {

	}

	public BaseFile(File file) {
		this();

		this.setPath(file.getAbsolutePath());
		this.setName(file.getName());

		// Directories keep size 0, because length() is read only for plain files.
		if (file.isDirectory()) {
			setType(FileType.DIR);
			setFoder(true);
		} else {
			setType(FileType.FILE);
			setFoder(false);
			this.setSize(file.length());
		}

		setModifyDateTime(file.lastModified());
		this.setModifyDate(DateUtil.formatShortDate(new Date(file.lastModified())));
	}

	/**
	 * Copies every field except selectStatus and localImagePath, which stay null in the new
	 * object.
	 */
	public BaseFile copy() {
		BaseFile newFile = new BaseFile();
		newFile.name = name;
		newFile.path = path;
		newFile.size = size;
		newFile.type = type;
		newFile.modifyDate = modifyDate;
		newFile.modifyDateTime = modifyDateTime;
		newFile.md5 = md5;
		newFile.isSelect = isSelect;
		newFile.createdDate = createdDate;
		newFile.isFoder = isFoder;

		return newFile;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;

		if (!isSelect) {
			selectStatus = FileSelectStatus.STATUS_UN_SELECTED;
		}
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getModifyDateTime() {
		return modifyDateTime;
	}

	public void setModifyDateTime(long modifyDateTime) {
		this.modifyDateTime = modifyDateTime;
	}

	private String localImagePath;

	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public boolean isFoder() {
		return isFoder;
	}

	public void setFoder(boolean isFoder) {
		this.isFoder = isFoder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public FileType getType() {
		return type;
	}

	/**
	 * Choosing DIR also sets isFoder to true, but any other type leaves isFoder as it was, so it
	 * is cleared only through setFoder(false).
	 */
	public void setType(FileType type) {
		if (FileType.DIR == type) {
			this.isFoder = true;
		}
		this.type = type;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public boolean isDir() {
		return this.isFoder;
	}

	@Override
	public String toString() {
		// Prints path, size, type, both modify values, createdDate and isFoder; name, md5,
		// selection state and localImagePath are left out.
		final StringBuffer sb = new StringBuffer();

		sb.append("path: ").append(path).append(',');
		sb.append("size: ").append(size).append(',');
		sb.append("type: ").append(type).append(',');
		sb.append("modifyDate: ").append(modifyDate).append(',');
		sb.append("modifyDateTime: ").append(modifyDateTime).append(',');
		sb.append("createdDate: ").append(createdDate).append(',');
		sb.append("isFoder: ").append(isFoder);

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Two objects are equal when their toString output matches, so entries that differ only in
		// md5 or selection compare equal.
		return this.toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	public String getLocalImagePath() {
		return localImagePath;
	}

	public static enum FileType {
		VIDEO(1), MUSIC(2), IMAGE(3), SEED(4), UNKNOWN(5), FILE(101), DIR(102), RETURN(103), DOCMUENT(104);

		private int type;

		public int getType() {
			return type;
		}

		private FileType(int type) {
			this.type = type;
		}

		/**
		 * Maps only codes 1 to 4 back to their constants; 5, the codes 101 to 104 and any other
		 * value all yield UNKNOWN, so parseType(102) returns UNKNOWN, not DIR.
		 */
		public static FileType parseType(int type) {
			FileType fileType = UNKNOWN;

			switch (type) {
			case 1:
				fileType = VIDEO;
				break;

			case 2:
				fileType = MUSIC;
				break;

			case 3:
				fileType = IMAGE;
				break;

			case 4:
				fileType = SEED;
				break;

			case 5:
			default:
				break;
			}

			return fileType;
		}
	};
}
