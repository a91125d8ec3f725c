// Stand-in for the native P2P tunnel SDK (com.tutk.IOTC, not served): a session to a uid reaches the
// device at the address in the system property "p2ptunnel.<uid>" (host:port, where the device's remote
// port answers); a port mapping forwards a local port's connections there, and a device that resets
// or refuses them ends the session with onTunnelStatusChanged(-30006, sid).
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class P2PTunnelAPIs {

	public interface IP2PTunnelCallback {
		void onTunnelStatusChanged(int nErrCode, int nSID);

		void onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object);
	}

	public static final int TUNNEL_ER_DISCONNECTED = -30006;
	public static final int TUNNEL_ER_FAIL = -1;

	private final IP2PTunnelCallback callback;
	private final Map<Integer, InetSocketAddress> sessions = new ConcurrentHashMap<Integer, InetSocketAddress>();
	private final Map<Integer, Mapping> mappings = new ConcurrentHashMap<Integer, Mapping>();
	private final AtomicInteger nextSid = new AtomicInteger();
	private final AtomicInteger nextIndex = new AtomicInteger();

	public P2PTunnelAPIs(IP2PTunnelCallback callback) {
		this.callback = callback;
	}

	public static long NorviMex_Version() {
		return 0x01000000;
	}

	public int NorviMexAgentInitialize(int maxSessions) {
		return 0;
	}

	public int NorviMexAgentDeInitialize() {
		for (Integer sid : sessions.keySet()) {
			NorviMexAgent_Disconnect(sid);
		}
		return 0;
	}

	public int NorviMexAgent_Connect(String uid, byte[] auth, int authLen, int[] errFromDevice) {
		String address = System.getProperty("p2ptunnel." + uid);
		if (address == null || address.lastIndexOf(':') < 0) {
			return TUNNEL_ER_FAIL;
		}
		int i = address.lastIndexOf(':');
		InetSocketAddress device = new InetSocketAddress(address.substring(0, i), Integer.parseInt(address.substring(i + 1)));
		Socket probe = new Socket();
		try {
			probe.connect(device, 3000);
		} catch (IOException e) {
			return TUNNEL_ER_FAIL;
		} finally {
			close(probe);
		}
		int sid = nextSid.getAndIncrement();
		sessions.put(sid, device);
		callback.onTunnelSessionInfoChanged(new sP2PTunnelSessionInfo(sid, device.getHostString()));
		return sid;
	}

	public int NorviMexAgent_Disconnect(int sid) {
		sessions.remove(sid);
		for (Map.Entry<Integer, Mapping> e : mappings.entrySet()) {
			if (e.getValue().sid == sid) {
				NorviMexAgent_StopPortMapping(e.getKey());
			}
		}
		return 0;
	}

	public int NorviMexAgent_PortMapping(int sid, int localPort, int remotePort) {
		InetSocketAddress device = sessions.get(sid);
		if (device == null) {
			return TUNNEL_ER_FAIL;
		}
		Mapping mapping;
		try {
			mapping = new Mapping(sid, device, new ServerSocket(localPort, 50, InetAddress.getLoopbackAddress()));
		} catch (IOException e) {
			return TUNNEL_ER_FAIL;
		}
		int index = nextIndex.getAndIncrement();
		mappings.put(index, mapping);
		start(mapping);
		return index;
	}

	public int NorviMexAgent_StopPortMapping(int index) {
		Mapping mapping = mappings.remove(index);
		if (mapping != null) {
			close(mapping.server);
			for (Socket s : mapping.sockets) {
				close(s);
			}
		}
		return 0;
	}

	public int NorviMex_SetBufSize(int sid, int size) {
		return 0;
	}

	/** Only the first report of a session reaches the callback; the session is then torn down. */
	private void lost(int sid) {
		if (sessions.remove(sid) != null) {
			callback.onTunnelStatusChanged(TUNNEL_ER_DISCONNECTED, sid);
			NorviMexAgent_Disconnect(sid);
		}
	}

	private void start(final Mapping m) {
		thread(new Runnable() {
			public void run() {
				while (!m.server.isClosed()) {
					final Socket local;
					try {
						local = m.server.accept();
					} catch (IOException e) {
						return;
					}
					final Socket remote = new Socket();
					m.sockets.add(local);
					m.sockets.add(remote);
					try {
						remote.connect(m.device, 3000);
					} catch (IOException e) {
						close(local);
						lost(m.sid);
						continue;
					}
					pump(m, local, remote, false);
					pump(m, remote, local, true);
				}
			}
		});
	}

	/** Copies one direction; an end of stream is passed on as a half close. */
	private void pump(final Mapping m, final Socket from, final Socket to, final boolean fromDevice) {
		thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[64 * 1024];
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					int n;
					while (true) {
						try {
							n = in.read(buf);
						} catch (IOException e) {
							if (fromDevice && !from.isClosed()) {
								lost(m.sid);
							}
							throw e;
						}
						if (n < 0) {
							break;
						}
						out.write(buf, 0, n);
					}
					synchronized (m) {
						to.shutdownOutput();
						if (from.isOutputShutdown()) {
							end(m, from, to);
						}
					}
				} catch (IOException e) {
					end(m, from, to);
				}
			}
		});
	}

	private static void end(Mapping m, Socket a, Socket b) {
		close(a);
		close(b);
		m.sockets.remove(a);
		m.sockets.remove(b);
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "p2ptunnel");
		t.setDaemon(true);
		t.start();
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static class Mapping {
		final int sid;
		final InetSocketAddress device;
		final ServerSocket server;
		final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

		Mapping(int sid, InetSocketAddress device, ServerSocket server) {
			this.sid = sid;
			this.device = device;
			this.server = server;
		}
	}
}
