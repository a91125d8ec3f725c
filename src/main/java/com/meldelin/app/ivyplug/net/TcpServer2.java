/*
 * Pushes the whole firmware file firmbin/smartplug.bin to the first client that connects to TCP
 * port 3302, on a background thread started by initServer. The file is sent in order in 100-byte
 * chunks with a 300 ms pause before each, whatever the client sends. After the last chunk a
 * NetEvent with TCP_UPDATE_FRIME is posted on the application event bus. The socket, file and
 * server socket are then closed.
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

public class TcpServer2 {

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
				long step = 0;// 当前位置
				// Reused for every chunk; it is replaced by a smaller array only for the last
				// partial chunk.
				byte[] datebuf = new byte[100];
				inputStream = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(
						new BufferedInputStream(inputStream));

				mServerSocket = new ServerSocket(3302); // 开启TCP端口3302
				socket = mServerSocket.accept(); // 接受客户机的TCP连接
				bufferedReader = new BufferedReader(new InputStreamReader(
						socket.getInputStream())); // 从TCP连接中建立一个字符流

				dos = new DataOutputStream(socket.getOutputStream());
				// 每次发送100字节，间隔300毫秒
				while (true) {
					// The completion event is posted only here, after step reaches the file size;
					// an exception ends the thread without it.
					if (step >= filesize){
						ZNCZApplication.getInstance_2().getEventBus()
						.post(new NetEvent(null, TCP_UPDATE_FRIME));
						dos.close();
						dis.close();
						break;
					}
					long leftsize = filesize - step;// 文件剩余位置
					// Example: a 250-byte file is sent as 100, 100 and 50 bytes, with about 900 ms
					// of sleeping in total.
					if (leftsize < 100) {
						datebuf = new byte[(int) leftsize];
					}
					// step advances by the buffer length, not by the count read returns.
					dis.read(datebuf);
					step += datebuf.length;
					
					// The pause comes before each write, so sending takes about 300 ms per 100
					// bytes, roughly 333 bytes per second.
					Thread.sleep(300);
					dos.write(datebuf);
					dos.flush();
				}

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
				// Closing the server socket releases port 3302 so initServer can listen again.
				close();
			}
		}

	}

}
