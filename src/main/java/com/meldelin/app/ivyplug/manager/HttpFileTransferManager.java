/*
 * Moves files over HTTP: it uploads one file or several as multipart/form-data POST bodies, and it
 * downloads a URL into a local file. Each transfer has a blocking method and an async wrapper. The
 * wrappers run the blocking method on the ThreadUtil pool and post the result back through
 * mUiHandler, so init() must run first, on a thread with a Looper. Every public method is
 * synchronized on the one shared instance, so transfers run one at a time even when several pool
 * threads are waiting. Uploads count as successful only when the JSON reply carries result_code 0.
 */
package com.meldelin.app.ivyplug.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class HttpFileTransferManager {
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static HttpFileTransferManager instance;
	private static final String TAG = HttpFileTransferManager.class.getSimpleName();
	/**
	 * Stays null until init(); every async callback is posted through it.
	 */
	private Handler mUiHandler = null;

	public synchronized static HttpFileTransferManager getInstance() {
		if (instance == null) {
			instance = new HttpFileTransferManager();
		}
		return instance;
	}

	public void init() {
		mUiHandler = new Handler();
	}

	/**
	 * An empty path is rejected at once, and onFail(null) then runs on the caller's thread rather
	 * than through the handler. Otherwise the upload runs on a pool thread and the listener gets
	 * the URL, or onFail(null) when uploadFile returned null.
	 */
	public synchronized void asyncUploadFile(final String path, final HttpFileTransferListener<String, String> listener) {
		if (TextUtils.isEmpty(path)) {
			if (listener != null) {
				listener.onFail(null);
			}
			return;
		}

		ThreadUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				final String url = uploadFile(path);
				mUiHandler.post(new Runnable() {

					@Override
					public void run() {
						if (null != listener) {
							if (!TextUtils.isEmpty(url)) {
								listener.onSuccess(url);
							} else {
								listener.onFail(null);
							}
						}
					}
				});
			}

		});
	}

	/**
	 * Uploads the paths one after another on a single pool thread and then always calls onSuccess
	 * with a map from each path to its URL. A failed upload maps to null, so callers must check
	 * each value. A repeated path is uploaded twice but keeps one map entry. onFail is only
	 * reached for a null or empty list.
	 */
	public synchronized void asyncMutiUploadFile(final List<String> pathList, final HttpFileTransferListener<Map<String, String>, String> listener) {
		if (pathList == null || pathList.size() == 0) {
			if (listener != null) {
				listener.onFail(null);
			}
			return;
		}

		ThreadUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				final Map<String, String> urlMap = new HashMap<String, String>();
				for (int i = 0; i < pathList.size(); i++) {
					String path = pathList.get(i);
					String url = uploadFile(path);
					urlMap.put(path, url);
				}

				mUiHandler.post(new Runnable() {

					@Override
					public void run() {
						if (null != listener) {
							listener.onSuccess(urlMap);
						}
					}
				});
			}

		});
	}

	/**
	 * Sends the file as the single form field named avatar, with the token from GlobalData as a
	 * query parameter, and returns data.file_path from the JSON reply. It returns null for a
	 * missing file, a non-200 status or a non-zero result_code, and also when any exception is
	 * caught and printed.
	 */
	public synchronized String uploadFile(String path) {
		LogUtil.i(TAG, "uploadFile");
		String head = "--";
		String endLine = "\r\n";
		String flagName = "avatar";
		String url = "";
		File file = new File(path);
		if (file.exists()) {
			HttpURLConnection conn = null;
			DataOutputStream bodyOut = null;
			DataInputStream in = null;
			try {
				// A fresh random boundary per request; the boundary text must not occur inside the
				// file bytes, or the server would end the part early.
				String boundary = UUID.randomUUID().toString();
				String token =  GlobalData.getToken();
				String uploadBase = "http://cdn.upload.example/uploadAvatar.do";
				String uploadUrl = uploadBase + "?access_token=" + token;
				// the access token is kept out of the log
				LogUtil.i(TAG, "UPLOAD URL:" + uploadBase);
				conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				bodyOut = new DataOutputStream(conn.getOutputStream());
				in = new DataInputStream(new FileInputStream(file));
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				int fileSize = 0;
				StringBuilder sb = new StringBuilder();
				// The part header is --boundary, then the Content-Disposition with field and file
				// name, then a content type, then a blank line that separates the headers from the
				// raw bytes.
				sb.append(head).append(boundary).append(endLine);
				sb.append("Content-Disposition: form-data; name=\"" + flagName + "\"" + "; filename=\"" + file.getName() + "\"" + endLine);
				sb.append("Content-Type:  application/octet-stream;" + endLine);
				sb.append(endLine);
				LogUtil.i(TAG, sb.toString());
				bodyOut.write(sb.toString().getBytes());
				// Copies in 1 KB chunks; fileSize is kept only for the log, and integer division
				// means 2,500 bytes is logged as 2KB.
				while ((bytes = in.read(bufferOut)) != -1) {
					bodyOut.write(bufferOut, 0, bytes);
					fileSize += bytes;
				}
				LogUtil.i(TAG, "fileSize == " + (fileSize / 1024) + "KB");
				bodyOut.write(endLine.getBytes());
				// CRLF ends the file data and --boundary-- closes the body; the output must be
				// closed before getResponseCode so the request is complete when it is sent.
				bodyOut.write((head + boundary + head + endLine).getBytes());
				in.close();
				bodyOut.close();
				int responCode = conn.getResponseCode();
				LogUtil.i(TAG, "responCode:" + responCode);
				if (responCode == HttpURLConnection.HTTP_OK) {
					InputStream input = conn.getInputStream();
					ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
					int ss;
					// Bytes are collected first and decoded as UTF-8 once, so multi-byte
					// characters are not split across reads.
					while ((ss = input.read()) != -1) {
						responseBytes.write(ss);
					}
					String respon = responseBytes.toString("UTF-8");
					LogUtil.i(TAG, "respon:" + respon);
					JSONObject jsonObject = new JSONObject(respon);
					int resultCode = jsonObject.getInt("result_code");
					LogUtil.i(TAG, "resultCode:" + resultCode);
					if (resultCode == 0) {
						// data is taken as text and parsed again as its own JSON object, and
						// file_path is read from that.
						String dataString = jsonObject.getString("data");
						JSONObject dateJsonObject = new JSONObject(dataString);
						url = dateJsonObject.getString("file_path");
						LogUtil.i(TAG, "HeadURL:" + url);
					}
					else{
						LogUtil.e(TAG, "ERROR resultCode:" + resultCode);
					}
					input.close();
				}else{
					LogUtil.e(TAG, "ERROR responCode:" + responCode);
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(in);
				closeQuietly(bodyOut);
				if (conn != null) {
					conn.disconnect();
				}
			}
			// An empty result becomes null, so callers only need a null check.
			return (url.equals("")) ? null : url;
		}
		return null;
	}

	/**
	 * No argument checks; on success the listener gets the destination path back, not the URL.
	 */
	public synchronized void asyncDownloadFile(final String strUri, final String path, final HttpFileTransferListener<String, String> listener) {
		ThreadUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				final boolean res = downloadFile(strUri, path);
				mUiHandler.post(new Runnable() {

					@Override
					public void run() {
						if (null != listener) {
							if (res) {
								listener.onSuccess(path);
							} else {
								listener.onFail(null);
							}

						}
					}
				});
			}

		});
	}

	/**
	 * Sends a GET (the connection's default method) and copies the body into path, replacing any
	 * existing file. It returns true only for a 200 reply that was copied completely.
	 */
	public synchronized boolean downloadFile(String strUri, String path) {
		HttpURLConnection conn = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		boolean done = false;
		try {
			URL url = new URL(strUri);
			conn = (HttpURLConnection) url.openConnection();
			int responCode = conn.getResponseCode();
			if (responCode == HttpURLConnection.HTTP_OK) {
				File file = new File(path);
				out = new DataOutputStream(new FileOutputStream(file));
				in = new DataInputStream(conn.getInputStream());
				byte[] bufferOut = new byte[1024];
				int bytes;
				while ((bytes = in.read(bufferOut)) != -1) {
					out.write(bufferOut, 0, bytes);
				}
				in.close();
				out.close();
				conn.disconnect();
				// done is set before the return because finally still runs after it, and the flag
				// keeps the finished file from being deleted there.
				done = true;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
			// out != null means the file was opened, so a copy that failed partway leaves no
			// partial file. A failure before that point leaves any existing file at path alone.
			if (!done && out != null) {
				new File(path).delete();
			}
		}
		return false;
	}

	/**
	 * Ignores null and prints, rather than throws, a close failure, so cleanup in finally blocks
	 * continues.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * multiUploadImage catches its own errors, so the IOException here can only come from its
	 * final closes; in that case the stack trace is printed and the listener is never called.
	 */
	public synchronized void asyncMultiUploadImage(final String url, final Map<String, String> map,
			final List<String> paths, final HttpFileTransferListener<Object, Object> listener) {
		ThreadUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					final boolean res = multiUploadImage(url, map, paths);
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (null != listener) {
								if (res) {
									listener.onSuccess(null);
								} else {
									listener.onFail(null);
								}
							}
						}
					});

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds one multipart body: a text part for each map entry, then a file part named image for
	 * each existing path, then the closing boundary. It returns true only on HTTP 200 with
	 * result_code 0. An empty URL, or a null or empty entry in paths, returns false at once, even
	 * if earlier parts were already written; paths that don't exist are skipped without notice.
	 */
	public synchronized boolean multiUploadImage(String url, Map<String, String> map, List<String> paths)
			throws IOException {
		String head = "--";
		String boundary = UUID.randomUUID().toString();
		String endLine = "\r\n";
		// Includes the trailing CRLF, so it serves as the opening line of every part.
		String fullBoundary = head + boundary + endLine;
		HttpURLConnection conn = null;
		DataOutputStream bodyOut = null;
		DataInputStream in = null;
		String flagName = "image";

		try {
			if (TextUtils.isEmpty(url)) {
				LogUtil.e(TAG, "URL不能为空");
				return false;
			}
			LogUtil.i(TAG, "url:" + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			bodyOut = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			// 第一部分POST请求的参数拼接
			if (null != map) {
				// For example, the entry uid=7 becomes "--B", CRLF, "Content-Disposition:
				// form-data; name="uid"", CRLF, CRLF, "7", CRLF.
				for (Map.Entry<String, String> e : map.entrySet()) {
					sb.append(fullBoundary);// 边界的字段
					// 包含名字，数据
					sb.append("Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + endLine).append(endLine)
							.append(e.getValue()).append(endLine);
				}
				sb.substring(0, sb.length() - 1);
			}
			LogUtil.i(TAG, "sb1:" + sb.toString());
			bodyOut.write(sb.toString().getBytes());

			// 第二部分（多张图片）
			if (null != paths && paths.size() > 0) {
				for (String path : paths) {
					if (null == path || path.length() <= 0) {
						LogUtil.e(TAG, "图片路径有误");
						return false;
					}
					File file = new File(path);
					if (file.exists()) {
						bodyOut.write(fullBoundary.getBytes());
						LogUtil.i(TAG, fullBoundary);
						StringBuilder sb2 = new StringBuilder();
						sb2.append("Content-Disposition: form-data; name=\"" + flagName + "\"" + "; filename=\""
								+ file.getName() + "\"" + endLine);
						sb2.append("Content-Type:  image/*;" + endLine);
						sb2.append(endLine);
						bodyOut.write(sb2.toString().getBytes());
						LogUtil.i(TAG, "sb2:" + sb2.toString());
						in = new DataInputStream(new FileInputStream(file));
						int bytes = 0;
						byte[] bufferOut = new byte[1024];
						while ((bytes = in.read(bufferOut)) != -1) {
							bodyOut.write(bufferOut, 0, bytes);
						}
						in.close();
						bodyOut.write(endLine.getBytes());
					}
				}
			}

			// The closing delimiter --boundary-- ends the body even when no parts were written.
			bodyOut.write((head + boundary + head + endLine).getBytes());
			bodyOut.close();

			int responCode = conn.getResponseCode();
			LogUtil.i(TAG, "responCode:" + responCode);
			if (responCode == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
				int ss;
				while ((ss = input.read()) != -1) {
					responseBytes.write(ss);
				}
				String respon = responseBytes.toString("UTF-8");
				LogUtil.i(TAG, "respon:" + respon);
				JSONObject jsonObject = new JSONObject(respon);
				int resultCode = jsonObject.getInt("result_code");
				// getString throws if result_msg is absent, and that exception is caught and ends
				// in false.
				String resultMsg = jsonObject.getString("result_msg");
				LogUtil.i(TAG, "resultCode:" + resultCode);
				if (resultCode == 0) {
					return true;
				} else {
					LogUtil.e(TAG, "resultCode:" + resultCode);
					LogUtil.e(TAG, "resultMsg:" + resultMsg);
				}
				input.close();

			} else {
				LogUtil.e(TAG, "responCode:" + responCode);
			}

			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// These closes are not wrapped, so an IOException here leaves the method to the caller
			// as declared.
			if (in != null) {
				in.close();
			}
			if (bodyOut != null) {
				bodyOut.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	/**
	 * Listener for the transfers; none of this class's methods call onProgress, and onFail always
	 * receives null.
	 */
	public interface HttpFileTransferListener<ResultType, FaliType> {
		public void onProgress(int progress);

		public void onSuccess(ResultType result);

		public void onFail(FaliType result);
}
}
