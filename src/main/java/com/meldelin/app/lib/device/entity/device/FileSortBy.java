/*
 * Orders BaseFile entries by size, modify time, type code or, by default, case-insensitive name,
 * ascending unless isAsc is false.
 */
package com.meldelin.app.lib.device.entity.device;

import java.util.Comparator;

/**
 * 对文件进行排序
 *
 */
public class FileSortBy implements Comparator<BaseFile> {
	private FileSortType sortBy;
	private boolean isAsc = true;// ASC=true
	
	public FileSortType getSortBy() {
		return sortBy;
	}

	public void setSortBy(FileSortType sortBy) {
		this.sortBy = sortBy;
	}

	public boolean isAsc() {
		return isAsc;
	}

	public void setAsc(boolean isAsc) {
		this.isAsc = isAsc;
	}
	
	public FileSortBy(FileSortType sortBy, boolean isAsc) {
		this.sortBy = sortBy;
		this.isAsc = isAsc;
	}

	@Override
	public int compare(BaseFile file1, BaseFile file2) {
		long value;
		// Any other sortBy value, null included, falls back to name order.
		if (FileSortType.SORT_BY_SIZE == sortBy) {
			value = file1.getSize() - file2.getSize();
		} else if (FileSortType.SORT_BY_TIME == sortBy) {
			value = file1.getModifyDateTime()- file2.getModifyDateTime();
		} else if (FileSortType.SORT_BY_TYPE == sortBy) {
			// Subtracts the FileType codes, so VIDEO (1) sorts before IMAGE (3) and both before
			// FILE (101).
			value = file1.getType().getType() - file2.getType().getType();
		} else{
			value = file1.getName().compareToIgnoreCase(file2.getName());
		}
		
		// only the sign matters; casting a large long difference to int would overflow
		int result = Long.signum(value);
		// Example: sizes 100 and 250 give -150 and a sign of -1, so the first entry sorts before
		// the second, or after it when descending.
		if (!isAsc)
			result = -result;
		
		return result;
	}

}
