/*
 * Serves byte ranges of the firmware file firmbin/smartplug.bin to one TCP client on port 3302, on
 * a background thread started by initServer. Each nonblank line the client sends must hold "Range:
 * bytes=start-end"; the matching bytes are written back raw, with no response header. When the
 * client ends its input, a NetEvent with TCP_UPDATE_FRIME is posted on the application event bus.
 * The socket, file and server socket are then closed, so a new transfer needs another initServer
 * call.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.creative.library.net.NetEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

public class TcpServer {

	private ServerSocket mServerSocket;

	private Context mContext;

	private Socket socket = null;
	private BufferedReader bufferedReader = null;
	private DataOutputStream dos;
	public static final int TCP_UPDATE_FRIME = 20001;

	public void initServer(Context context) {
		mContext = context;
		new Thread(new ServerThread()).start();
	}

	public void close() {
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	class ServerThread implements Runnable {

		@Override
		public void run() {
			FileInputStream inputStream = null;
			try {
				File file = new File(mContext.getFilesDir()
						+ "/firmbin/smartplug.bin");
				long filesize = file.length();
				inputStream = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(
						new BufferedInputStream(inputStream));

				// accept blocks this thread until one client connects; only that single connection
				// is ever served.
				mServerSocket = new ServerSocket(3302); // 开启TCP端口3302
				socket = mServerSocket.accept(); // 接受客户机的TCP连接
				bufferedReader = new BufferedReader(new InputStreamReader(
						socket.getInputStream())); // 从TCP连接中建立一个字符流

				dos = new DataOutputStream(socket.getOutputStream());
				String str;
				int count = 0;
				// 读取一行字符串

				while ((str = bufferedReader.readLine()) != null) {
					System.out.println(str + " ---" + count);
					// Blank lines, such as those ending header blocks, only advance the counter.
					if (str.equals("")) {
						count++;
						continue;
					}
					count++;
					// 按请求中Range的长度读取固件数据并发送
					String tmpstr = str.split("Range: bytes=")[1];
					// readLine already strips line terminators, so this split normally returns the
					// value unchanged.
					String tmpstr2 = tmpstr.split("\r\n\r\n")[0];
					String[] tmpstr3 = tmpstr2.split("-");
					int startpos = Integer.parseInt(tmpstr3[0]);
					int endpos = Integer.parseInt(tmpstr3[1]);
					// Out-of-order or out-of-file ranges get no reply at all; the loop just waits
					// for the next line.
					if (startpos < 0 || endpos < startpos
							|| startpos >= filesize) {
						continue;
					}
					// The long arithmetic avoids int overflow, and the length is clamped to the
					// file end. Example: a 1000-byte file and range 900-1999 gives min(1100, 100)
					// = 100 bytes.
					int len = (int) Math.min((long) endpos - startpos + 1,
							filesize - startpos);
					byte[] tmpdatebuf = new byte[len];
					ByteBuffer buf = ByteBuffer.wrap(tmpdatebuf);
					// Positional channel reads leave the stream position untouched, so ranges can
					// be requested in any order or repeated; the loop stops when the buffer is
					// full or a read returns 0 or -1.
					while (buf.hasRemaining() && inputStream.getChannel()
							.read(buf, startpos + buf.position()) > 0) {
					}
					dos.write(tmpdatebuf);
					dos.flush();
				}
				// Reached only when readLine returns null, i.e. the client has closed its side.
				ZNCZApplication.getInstance_2().getEventBus()
				.post(new NetEvent(null, TCP_UPDATE_FRIME));
				dos.close();
				dis.close();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				// 关闭客户端连接
				try {
					if (socket != null)
						socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Releasing the server socket frees port 3302 for the next initServer call.
				close();
			}
		}

	}

}
