/*
 * File helpers for moving a file into a directory, copying a file and then deleting the source,
 * and creating a file under a numbered name when the name is taken. copyFile calls createNewFile
 * only to build a File object from a path.
 */
package com.meldelin.creative.library.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
	
	/**
	 * Creates the destination directory if needed and renames the file into it under the same
	 * name. Returns false if the source is not an existing regular file or if the rename fails.
	 */
	public static boolean moveFile(String srcfileName, String dstDir) {
		boolean ret = false;
		File srcFile = new File(srcfileName);
		File dstDirFile = null;
		if (srcFile.exists() && srcFile.isFile()) {
			dstDirFile = new File(dstDir);
			if (!dstDirFile.exists()) {
				dstDirFile.mkdirs();
			}
			String strNewPath = dstDir+File.separator+srcFile.getName();
			File dstFile = new File(strNewPath);
			ret = srcFile.renameTo(dstFile);
		}
		return ret;
	}

	/**
	 * Builds a File object without touching the disk; returns null for a null or empty path.
	 */
	public static File createNewFile(String filePath) {
		File file = null;
		if (TextUtils.isEmpty(filePath)) {
			return file;
		}
		file = new File(filePath);
		return file;
	}
	
	/**
	 * Acts as a move: on success the source is deleted. If the source does not exist, nothing is
	 * written and false is returned. A failed write deletes the partial copy.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		LogUtil.d("copyFile", "复制文件ing");
		boolean result = false;
		File oldFile = new File(oldPath);
		File newFile = createNewFile(newPath);
		if (newFile == null) {
			LogUtil.e("copyFile", "create new file failed!!! newPath = "
					+ newPath);
			return result;
		}
		if (oldFile.exists()) {
			try {
				int byteread = 0;
				InputStream inStream = new FileInputStream(oldFile);
				FileOutputStream fs;
				try {
					fs = new FileOutputStream(newFile);
				} catch (FileNotFoundException e) {
					try {
						inStream.close();
					} catch (IOException ignored) {
					}
					throw e;
				}

				byte[] buffer = new byte[1024];
				try {

					try {
						while ((byteread = inStream.read(buffer)) != -1) {
							fs.write(buffer, 0, byteread);
						}
						fs.flush();
					} catch (IOException e) {
						newFile.delete();
						LogUtil.e("copyFile", "copyFile  failed");
						e.printStackTrace();
						return result;
					}
				} finally {
					try {
						inStream.close();
					} catch (IOException e) {
						LogUtil.e("copyFile", "copyFile  failed");
						e.printStackTrace();
						return result;
					}
					try {
						fs.close();
					} catch (IOException e) {
						LogUtil.e("copyFile", "copyFile  failed");
						e.printStackTrace();
						return result;
					}
				}

			} catch (FileNotFoundException e) {
				newFile.delete();
				LogUtil.e("copyFile", "copyFile  failed");
				e.printStackTrace();
				return result;
			}
		}
		// A zero-length copy counts as failure, so an empty source file is kept and false is
		// returned.
		if (!oldFile.exists() || (newFile.exists() && newFile.length() <= 0)) {
			result = false;
		}else {
			oldFile.delete();
			result = true;
		}
		return result;
	}
	
	/**
	 * 向该位置创建一个文件
	 */
	public static boolean createFile(File file) {
		// When the file exists, "(i)" is inserted before the extension and i counts up from 1
		// until a free name is found, e.g. /a/b.txt, then /a/b(1).txt, then /a/b(2).txt. Returns
		// whether createNewFile made the file.
		boolean bCreated = false;
		File newFile;
		int i = 1;
		StringBuffer buffer;
		if (file.exists()) {
			while (true) {
				buffer = new StringBuffer(file.getAbsolutePath());
				int dot = file.getAbsolutePath().lastIndexOf(".");
				// A dot before the last separator lies in a directory name, and lastIndexOf
				// returns -1 when there is no dot; in both cases the suffix goes at the end, e.g.
				// /a.d/name becomes /a.d/name(1).
				if (dot < file.getAbsolutePath().lastIndexOf(File.separator)) {
					dot = buffer.length();
				}
				File f = new File(buffer.insert(
						dot, "(" + i + ")")
						.toString());
				if (!f.exists()) {
					newFile = f;
					break;
				}
				i++;
			}

			try {
				bCreated = newFile.createNewFile();
				return bCreated;
			} catch (IOException e) {
				e.printStackTrace();
				return bCreated;
			}
		}
		try {
			bCreated = file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bCreated;
	}
}
