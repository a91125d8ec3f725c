/*
 * Static helpers for files given by absolute path: deleting, existence checks, MD5 digests,
 * trimming a path to its parent, opening a file with a viewer app, and formatting byte counts.
 * Each method stands alone; the only shared state is the KB constant and the two-decimal formatter
 * used by formateFileSize.
 */
package com.meldelin.creative.library.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;

public class FileUtils {
	/**
	 * Always two decimals, so 1.5 formats as "1.50".
	 */
	private static final DecimalFormat NUMBER_FORMATE_2FLOAT = new DecimalFormat(
			"0.00");
	private static final int KB = 1024;

	/**
	 * Returns true only when the path names an existing regular file and delete succeeds;
	 * directories and empty paths give false.
	 */
	public static boolean delFile(String fileAbsPath) {
		boolean result = false;

		if (!TextUtils.isEmpty(fileAbsPath)) {
			File file = new File(fileAbsPath);
			if (file.isFile()) {
				result = file.delete();
			}
		}

		return result;
	}

	public static void deleteDir(String dirPath) {
		File dir = new File(dirPath);
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}

		// Depth-first: each subdirectory is emptied and removed by the recursive call before this
		// directory, because File.delete cannot remove a non-empty directory.
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				deleteDir(file.getAbsolutePath());
			}
		}
		dir.delete();
	}

	/**
	 * True for any existing entry, whether file or directory.
	 */
	public static boolean fileIsExist(String fileAbsPath) {
		boolean result = false;

		if (!TextUtils.isEmpty(fileAbsPath)) {
			File f = new File(fileAbsPath);
			if (f != null && f.exists()) {
				result = true;
			}
		}

		return result;
	}

	public static String getFileMD5(String path) {
		File file = new File(path);
		// Returns null for a missing path or a directory.
		if (!file.isFile()) {
			return null;
		}
		return getFileMD5(file);
	}

	public static String getFileMD5(File file) {
		String md5 = null;

		if (file.isFile()) {
			MessageDigest digest;
			byte[] buffer = new byte[KB];
			int len;
			FileInputStream in = null;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				// Reads in 1024-byte chunks, so the whole file is never held in memory at once.
				while ((len = in.read(buffer, 0, KB)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();

				// Signum 1 keeps the value non-negative. Padded to 32 hex digits, so a digest
				// starting with byte 0x0f keeps its leading zero.
				BigInteger bigInt = new BigInteger(1, digest.digest());
				md5 = String.format("%032x", bigInt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return md5;
	}

	/**
	 * Cuts at the last '/', so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM". A path without '/' comes
	 * back unchanged, and null or empty gives "".
	 */
	public static String getParentPath(String abstractFile) {
		if (TextUtils.isEmpty(abstractFile)) {
			abstractFile = "";
		} else {
			int dot = abstractFile.lastIndexOf('/');
			if (-1 != dot) {
				abstractFile = abstractFile.substring(0, dot);
			}
		}

		return abstractFile;
	}

	public static boolean openImageFile(Context context, String fileAbsPath) {
		boolean result = false;

		if (!TextUtils.isEmpty(fileAbsPath)) {
			File file = new File(fileAbsPath);
			if (null != file && file.exists()) {
				int suffixStartIndex = fileAbsPath.lastIndexOf(".");
				if (suffixStartIndex == -1) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "*/*");
					// startActivity throws ActivityNotFoundException when no app matches, so true
					// means only that the intent was sent.
					context.startActivity(intent);
					result = true;
				} else {
					String suffix = fileAbsPath.substring(suffixStartIndex + 1)
							.toLowerCase(Locale.ENGLISH);
					String type = "image/" + suffix;
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), type);
					context.startActivity(intent);
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Uses the largest unit the size reaches: 1023 gives "1023B", 1536 gives "1.50KB", and
	 * anything from 1073741824 bytes up is shown in GB.
	 */
	public static String formateFileSize(long size) {
		if (size < KB) {
			return size + "B";
		}
		if (size < KB * KB) {
			return new StringBuilder(String.valueOf(
					NUMBER_FORMATE_2FLOAT.format(size * 1.0 / KB))).append(
					"KB").toString();
		}
		if (size < KB * KB * KB) {
			return new StringBuilder(String.valueOf(
					NUMBER_FORMATE_2FLOAT.format(size * 1.0 / KB / KB)))
					.append("MB").toString();
		}
		return new StringBuilder(String.valueOf(NUMBER_FORMATE_2FLOAT
				.format(size * 1.0 / KB / KB / KB))).append("GB").toString();
	}
}
