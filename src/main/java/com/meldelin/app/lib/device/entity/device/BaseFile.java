/*
 * Describes a file or folder entry for listing, sorting and selection, built either empty or from
 * a java.io.File. The File constructor fills path, name, type, folder flag, size and both
 * modify-time fields. setType and setSelect keep related flags in step. equals and hashCode work
 * on the toString text, so two entries match when path, size, type, dates and folder flag agree,
 * whatever their name, md5 or selection.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.util.DateUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class BaseFile implements Serializable{

	/**
	 * Each constant carries a numeric code, which FileSortBy subtracts when sorting by type.
	 */
	public enum FileType {
		VIDEO(1),MUSIC(2),IMAGE(3),SEED(4),UNKNOWN(5),FILE(101),DIR(102),RETURN(103), DOCMUENT(104);

		private int type;

		public int getType() {
			return type;
		}

		FileType(int t) {
			this.type = t;
		}

		/**
		 * Only codes 1 to 4 map to their own constants; every other code, 101 to 104 included,
		 * yields UNKNOWN, so FILE, DIR, RETURN and DOCMUENT do not survive a trip through their
		 * code.
		 */
		public static FileType parseType(int t) {
			switch (t) {
			case 1:
				return VIDEO;
			case 2:
				return MUSIC;
			case 3:
				return IMAGE;
			case 4:
				return SEED;
			default:
				return UNKNOWN;
			}
		}
	}

	private static final long serialVersionUID = 5465006035022378340L;

	private String name;
	private String path;
	private long size;
	private FileType type;
	private boolean isFoder;
	private String modifyDate;
	private long modifyDateTime;
	private String createdDate;
	private String localImagePath;
	private String md5;
	private boolean isSelect;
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
		setPath(file.getAbsolutePath());
		setName(file.getName());
		// Directories get no setSize call, so their size stays 0.
		if (file.isDirectory()) {
			setType(FileType.DIR);
			setFoder(true);
		} else {
			setType(FileType.FILE);
			setFoder(false);
			setSize(file.length());
		}
		// The raw millisecond value is what FileSortBy compares; modifyDate holds the same instant
		// formatted by DateUtil.
		setModifyDateTime(file.lastModified());
		setModifyDate(DateUtil.formatShortDate(new Date(file.lastModified())));
	}

	/**
	 * Copies the fields one by one, so a field added to the class must also be added here.
	 * localImagePath and selectStatus are not carried over and start null in the copy.
	 */
	public BaseFile copy() {
		BaseFile newFile = new BaseFile();
		newFile.name = this.name;
		newFile.path = this.path;
		newFile.size = this.size;
		newFile.type = this.type;
		newFile.modifyDate = this.modifyDate;
		newFile.modifyDateTime = this.modifyDateTime;
		newFile.md5 = this.md5;
		newFile.isSelect = this.isSelect;
		newFile.createdDate = this.createdDate;
		newFile.isFoder = this.isFoder;
		return newFile;
	}
	
	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Clearing the flag also resets selectStatus to STATUS_UN_SELECTED. Setting it to true leaves
	 * selectStatus unchanged, so the caller sets that status itself.
	 */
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
	 * DIR forces the folder flag on, but no other type turns it off. An entry changed from DIR to
	 * FILE therefore keeps isFoder true until setFoder(false) is called.
	 */
	public void setType(FileType type) {
		if (FileType.DIR == type) {
			isFoder = true;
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
		return isFoder;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("path: ").append(path).append(',');
		sb.append("size: ").append(size).append(',');
		sb.append("type: ").append(type).append(',');
		sb.append("modifyDate: ").append(modifyDate).append(',');
		sb.append("modifyDateTime: ").append(modifyDateTime).append(',');
		sb.append("createdDate: ").append(createdDate).append(',');
		sb.append("isFoder: ").append(isFoder);
		return sb.toString();
	}

	/**
	 * Any object whose toString gives the same text counts as equal, and hashCode hashes that same
	 * text so the two stay consistent in hash-based collections.
	 */
	@Override
	public boolean equals(Object o) {
		return toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	public String getLocalImagePath() {
		return localImagePath;
	}

}
