/*
 * Creates, checks, reads and writes files under a base directory chosen by the constructor: the
 * external storage root for the no-argument form, the app's internal files directory for the
 * Context form. Every method joins that base with caller strings by plain concatenation, so
 * directory arguments must end in "/", e.g. base + "OpenGenius/" + "loginInfo". The write methods
 * create the directory and the file first, then write the bytes. Errors are printed and the method
 * returns null, or the file created so far, instead of throwing.
 */
package com.meldelin.app.ivyplug.common;

import android.content.Context;
import android.os.Environment;

import com.meldelin.creative.library.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * 文件存放路径
	 */
	private String FILE_PATH = null;

	private Context mContext;

	/**
	 * Full path of the last file made by createSDFile, returned by getWholeFileName; empty until
	 * then.
	 */
	private String filePath = "";

	public FileUtils() {
		FILE_PATH = Environment.getExternalStorageDirectory() + "/";
	}

	public FileUtils(Context mContext) {
		File file = mContext.getFilesDir();
		FILE_PATH = file.getAbsolutePath() + "/";
		LogUtil.e("zp", "File will create in:" + FILE_PATH);
	}

	/**
	 * 在SD卡上创建文件夹
	 * 
	 * @param dirName
	 * @return
	 */
	public File createSDDir(String dirName) {
		// mkdir creates only the last path level, so the parent must already exist; its result is
		// ignored, so an existing directory is fine.
		File dir = new File(FILE_PATH + dirName);
		dir.mkdir();
		return dir;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {
		filePath = FILE_PATH + fileName;
		File file = new File(FILE_PATH + fileName);
		// createNewFile leaves an existing file untouched; the writers then open it with
		// FileOutputStream, which truncates it.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建文件夹，并且创建文件
	 * 
	 * @param path
	 * @param fileName
	 * @return
	 */
	public File createDirFile(String path, String fileName) {
		File file = null;
		createSDDir(path);
		try {
			file = createSDFile(path + fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * 判断指定的文件名文件是否存在
	 * 
	 * @param fileName
	 * 
	 * @return
	 */
	public boolean existSDFile(String fileName) {
		File file = new File(FILE_PATH + fileName);
		return file.exists();
	}

	public static String getFileNameFromPath(String path) {
		// Returns the text after the last '/': "a/b/c.txt" gives "c.txt", "a/" gives an empty
		// string, and a path with no '/' gives null.
		int startPos = path.lastIndexOf("/");
		int endPos = path.length();
		if ((startPos != -1) && (endPos != -1)) {
			return path.substring(startPos + 1, endPos);
		} else
			return null;
	}

	public String getWholeFileName() {
		return filePath;
	}

	/**
	 * 把文件中的数据读取到byte数组中
	 * 
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public byte[] readBytesFromFile(String filePath, String fileName) {

		// Stays null when opening or reading fails, e.g. for a missing file, so callers get null
		// rather than an exception.
		byte[] b = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(FILE_PATH + filePath + fileName);
			int length = fin.available();
			b = new byte[length];
			fin.read(b);
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}

	/**
	 * 将一个InputStream里面的数据写入到包括SD卡的本地文件里面
	 * 
	 * @param path
	 * @param fileName
	 * @param input
	 * @return
	 */
	public File write2SDCARDFromInputSteam(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1 at end of stream, writing only the len
			// bytes filled on each pass.
			byte buffer[] = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				// The input stream is closed here as well, so the caller hands over ownership of
				// it.
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 将一个byte数组里面的数据写入到包括SD卡的本地文件里面
	 * 
	 * @param path
	 * @param fileName
	 * @param byteSrc
	 * @return
	 */
	public File write2SDCARDFromBytes(String path, String fileName, byte[] byteSrc) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			output.write(byteSrc);
			output.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
