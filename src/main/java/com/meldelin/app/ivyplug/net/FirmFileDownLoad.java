/*
 * Downloads a firmware image from a URL on a background thread into the app's files directory,
 * then reports the outcome on the application event bus. onPreExecute builds the firmbin directory
 * path and creates the directory, doInBackground streams the response into smartplug.bin inside
 * it, and onPostExecute posts a NetEvent tagged WHAT_FIRMFILE carrying the result. dirName is set
 * only in onPreExecute, and AsyncTask runs it before the background step.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;
import android.os.AsyncTask;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.creative.library.net.NetEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FirmFileDownLoad extends AsyncTask<String, Void, Integer> {

	private Context mContext;
	/**
	 * Event code that subscribers match on to recognise the download result.
	 */
	public static final int WHAT_FIRMFILE = 10001;
	String dirName = "";

	public FirmFileDownLoad(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		/** 创建文件目录，将文件写到应用 files 目录下的 firmbin/ 目录中 */
		dirName = mContext.getFilesDir() + "/" + "firmbin" + File.separator;
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdir();
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The result is the server-reported content length, which is -1 when unknown, or 0 after
		// either caught exception, so subscribers see 0 for a failed download.
		int length = 0;
		String urlStr = params[0];

		URL url;
		try {
			url = new URL(urlStr);

			URLConnection con = url.openConnection();
			length = con.getContentLength();
			InputStream is = con.getInputStream();
			try {
				byte[] bs = new byte[1024];
				int len;
				// Overwrites any earlier smartplug.bin; the nested finally blocks close the file
				// and then the network stream, even when a read or write throws.
				OutputStream os = new FileOutputStream(dirName + File.separator
						+ "smartplug.bin");
				try {
					// 写入到文件（边读边保存）
					while ((len = is.read(bs)) != -1) {
						// Only the len bytes returned by each read of the 1024-byte buffer are
						// written.
						os.write(bs, 0, len);
					}
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			length = 0;
		}

		return length;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// onPostExecute runs on the main thread, so the event is posted from there.
		ZNCZApplication.getInstance_2().getEventBus()
				.post(new NetEvent(result, WHAT_FIRMFILE));
	}
}
