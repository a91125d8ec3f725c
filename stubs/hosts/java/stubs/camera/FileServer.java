// Stand-in for the camera's file service on its port 3301 (reached through the tunnel stand-in
// com.tutk.IOTC.P2PTunnelAPIs): download, upload and download_thumbs of files under a root folder.
// On port 5959 it is the device that the norvimex test screen (FileTestActivity) asks: clouddisk
// search and list in that folder, and a zigbee command.
// Run: java stubs.camera.FileServer <port> <root> [bytesPerSecond]
package stubs.camera;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class FileServer {
	static final int BLOCK = 1024 * 1024;

	private final ServerSocket server;
	private final File root;
	private final long bytesPerSecond;
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

	private FileServer(ServerSocket server, File root, long bytesPerSecond) {
		this.server = server;
		this.root = root;
		this.bytesPerSecond = bytesPerSecond;
	}

	public static void main(String[] args) throws IOException {
		FileServer s = start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? Long.parseLong(args[2]) : 0);
		System.out.println("camera file server on 127.0.0.1:" + s.getPort() + ", root " + s.root);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			// stopped
		}
	}

	/** Port 0 picks a free port; bytesPerSecond 0 sends at full speed. */
	public static FileServer start(int port, File root, long bytesPerSecond) throws IOException {
		final FileServer s = new FileServer(new ServerSocket(port), root, bytesPerSecond);
		thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket c = s.server.accept();
						s.clients.add(c);
						thread(new Runnable() {
							public void run() {
								s.serve(c);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return s;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The link to the camera breaks: every open connection is reset. */
	public void dropConnections() {
		for (Socket c : clients) {
			try {
				c.setSoLinger(true, 0);
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public void stop() throws IOException {
		server.close();
		dropConnections();
	}

	private void serve(Socket c) {
		try {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			String json = readJson(in);
			if (json != null) {
				JsonObject req = JsonParser.parseString(json).getAsJsonObject();
				String method = str(req, "method");
				if (req.has("header")) {
					request(out, req.getAsJsonObject("header"), req.getAsJsonObject("body"));
				} else if ("download".equals(method)) {
					download(in, out, file(str(req, "source")), num(req, "download_offset"));
				} else if ("upload".equals(method)) {
					upload(in, out, file(str(req, "target")), num(req, "upload_offset"), num(req, "size"));
				} else if ("download_thumbs".equals(method)) {
					thumbs(in, out, file(str(req, "source")));
				} else {
					reply(out, 1, "unknown method");
				}
			}
			c.shutdownOutput();
			while (in.read() >= 0) {
				// wait for the client to close
			}
		} catch (IOException e) {
			// connection ended
		} finally {
			clients.remove(c);
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Sends the file from offset in 1 MiB blocks, waiting for "ok" after each full block. */
	private void download(InputStream in, OutputStream out, File f, long offset) throws IOException {
		if (!f.isFile() || offset < 0 || offset >= f.length()) {
			reply(out, 1, "no such file or offset");
			return;
		}
		reply(out, 0, "ok");
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			raf.seek(offset);
			long left = f.length() - offset;
			long sent = 0;
			byte[] buf = new byte[64 * 1024];
			while (left > 0) {
				int n = raf.read(buf, 0, (int) Math.min(buf.length, Math.min(left, BLOCK - sent % BLOCK)));
				out.write(buf, 0, n);
				sent += n;
				left -= n;
				pace(n);
				if (sent % BLOCK == 0 && left > 0 && !readOk(in)) {
					return;
				}
			}
		} finally {
			raf.close();
		}
	}

	/** Writes the data from offset and answers each received chunk with the position reached. */
	private void upload(InputStream in, OutputStream out, File f, long offset, long size) throws IOException {
		if (f.isDirectory() || offset < 0 || offset >= size || (offset > 0 && f.length() < offset)) {
			reply(out, 1, "bad target or offset");
			return;
		}
		f.getParentFile().mkdirs();
		reply(out, 0, "ok");
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		try {
			raf.setLength(offset);
			raf.seek(offset);
			long pos = offset;
			byte[] buf = new byte[64 * 1024];
			while (pos < size) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, size - pos));
				if (n < 0) {
					return;
				}
				raf.write(buf, 0, n);
				pos += n;
				out.write(("{\"position\":" + pos + "}").getBytes(StandardCharsets.US_ASCII));
				pace(n);
			}
		} finally {
			raf.close();
		}
	}

	/** Sends the size as text, 0 when there is no thumbnail, then after "ok" the bytes. */
	private void thumbs(InputStream in, OutputStream out, File f) throws IOException {
		long size = f.isFile() ? f.length() : 0;
		out.write(String.valueOf(size).getBytes(StandardCharsets.US_ASCII));
		out.flush();
		if (size == 0 || !readOk(in)) {
			return;
		}
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = raf.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			raf.close();
		}
	}

	/**
	 * The test screen's {"header":{"module":..},"body":{..}}: the files whose names hold the key, a
	 * folder's entries within the limit "from-to", or the zigbee args echoed.
	 */
	private void request(OutputStream out, JsonObject header, JsonObject body) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("result_code", 0);
		JsonArray list = new JsonArray();
		String method = str(body, "method");
		File dir = file(str(body, "path"));
		if ("zigbee".equals(str(header, "module"))) {
			o.add("body", body);
		} else if ("search".equals(method)) {
			String key = str(body, "key");
			Path top = root.toPath();
			try (Stream<Path> all = Files.walk(top)) {
				all.skip(1).sorted().filter(p -> p.getFileName().toString().contains(key)).forEach(p -> list.add("/" + top.relativize(p)));
			}
			o.add("list", list);
		} else if ("list".equals(method) && dir.isDirectory()) {
			String[] names = dir.list();
			Arrays.sort(names);
			String[] limit = str(body, "limit").split("-");
			for (int i = Integer.parseInt(limit[0]); i < Math.min(names.length, Integer.parseInt(limit[1])); i++) {
				list.add(names[i]);
			}
			o.add("list", list);
		} else {
			reply(out, 1, "unknown request");
			return;
		}
		out.write(o.toString().getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	private File file(String path) {
		return new File(root, path == null ? "" : path);
	}

	private void pace(int n) {
		if (bytesPerSecond > 0) {
			try {
				Thread.sleep(n * 1000L / bytesPerSecond);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static boolean readOk(InputStream in) throws IOException {
		return in.read() == 'o' && in.read() == 'k';
	}

	private static void reply(OutputStream out, int code, String msg) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("result_code", code);
		o.addProperty("result_msg", msg);
		out.write(o.toString().getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Reads one JSON object until its braces balance; null when the stream ends first. */
	private static String readJson(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int depth = 0;
		int b;
		while ((b = in.read()) >= 0) {
			if (b == '{') {
				depth++;
			}
			if (depth > 0) {
				sb.append((char) b);
			}
			if (b == '}' && depth > 0 && --depth == 0) {
				return new String(sb.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	private static long num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsLong() : 0;
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "camera-file-server");
		t.setDaemon(true);
		t.start();
	}
}
