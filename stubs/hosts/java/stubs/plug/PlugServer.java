// Stand-in for the Wi-Fi smart plug (a device): answers the app's JSON messages on UDP and TCP 3301 from
// its own on/off state and power draw, for each device id and MAC given at its start; it passes binds on to the
// cloud, which keeps the owner, and runs the timers the cloud holds for it.
package stubs.plug;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlugServer {
    public static final int PORT = 3301;
    /** The plug's address on the home network: this machine (inside the network namespace). */
    public static final String LAN_IP = "127.0.0.1";

    public static class Plug {
        public final String id;
        public final String mac;
        /** False while the plug waits for its Wi-Fi set-up (soft-AP profile or SmartLink config). */
        public volatile boolean joined;
        public volatile boolean on;
        public volatile double load = 60.0;
        public volatile String owner, ssid, key, server, gmt, country;

        Plug(String id, String mac, boolean joined) {
            this.id = id;
            this.mac = mac;
            this.joined = joined;
        }

        public double watt() {
            return on ? load : 0;
        }

        public double current() {
            return watt() / 220;
        }
    }

    private static final Map<String, Plug> plugs = new ConcurrentHashMap<>();
    private final DatagramSocket udp = new DatagramSocket(null);
    private final ServerSocket tcp = new ServerSocket();
    private final Thread[] serving = new Thread[2];

    public static Plug plug(String devId) {
        return plugs.get(devId);
    }

    /** Each device is "ID,MAC", or "ID,MAC,new" for a plug not yet set up on the home network. */
    public static PlugServer start(String... devices) throws IOException {
        plugs.clear();
        for (String d : devices) {
            String[] p = d.split(",");
            plugs.put(p[0], new Plug(p[0], p[1], !(p.length > 2 && "new".equals(p[2]))));
        }
        return new PlugServer();
    }

    private PlugServer() throws IOException {
        udp.setReuseAddress(true);
        udp.setBroadcast(true);
        udp.bind(new InetSocketAddress(PORT));
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(PORT));
        serving[0] = run(this::serveUdp);
        serving[1] = run(this::serveTcp);
        run(this::runTasks);
    }

    /** Returns once the ports are free again: a closed socket is only let go when its blocked receive or accept ends. */
    public void stop() throws IOException {
        udp.close();
        tcp.close();
        try {
            for (Thread t : serving) {
                t.join(5000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        start(args);
        System.out.println("plug on UDP/TCP " + PORT + ": " + plugs.keySet());
        Thread.currentThread().join();
    }

    private static Thread run(Runnable r) {
        Thread t = new Thread(r, "plug");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void serveUdp() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                JsonObject reply = answer(JsonParser.parseString(
                        new String(buf, 0, in.getLength(), StandardCharsets.UTF_8)));
                if (reply != null) {
                    byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                // a closed socket ends the loop; a datagram that is not a message is ignored
            }
        }
    }

    private void serveTcp() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                run(() -> {
                    try (Socket c = s) {
                        c.setSoTimeout(8000);
                        JsonObject reply = answer(JsonParser.parseReader(new JsonReader(
                                new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))));
                        if (reply != null) {
                            c.getOutputStream().write(reply.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (IOException | RuntimeException e) {
                        // the phone hung up or sent no message
                    }
                });
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** The reply to one message, or null where the plug stays silent. */
    private static JsonObject answer(JsonElement msg) {
        JsonObject h = msg.getAsJsonObject().getAsJsonObject("header");
        JsonObject b = msg.getAsJsonObject().getAsJsonObject("body");
        String module = text(h, "module"), action = text(h, "action");
        if ("ack".equals(module)) {
            // after the profile ack a plug leaves its access point and joins the network it was given
            if ("profile".equals(text(b, "type"))) {
                for (Plug p : plugs.values()) {
                    p.joined |= p.ssid != null;
                }
            }
            return null;
        }
        Plug plug = plugs.get(String.valueOf(text(h, "send_to")));
        if (plug == null || module == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        if (!plug.joined) {
            if ("profile".equals(module) && "SET".equals(action)) {
                plug.ssid = text(b, "ssid");
                plug.key = text(b, "key");
                plug.server = text(b, "server");
                body.addProperty("result_code", "0");
            } else if ("config".equals(module)) {
                plug.server = text(b, "server");
                setTime(plug, b);
                plug.joined = true;
                body.addProperty("ip_addr", LAN_IP);
                body.addProperty("mac_addr", plug.mac);
            } else {
                return null;
            }
        } else if ("find".equals(module)) {
            body.addProperty("ip_addr", LAN_IP);
            body.addProperty("mac_addr", plug.mac);
        } else if ("bind".equals(module)) {
            // the plug asks the cloud, which keeps the owner; 10020031 names the other account after ":"
            String key = b.has("email") ? "email" : "mobile", account = text(b, key);
            JsonObject req = new JsonObject();
            req.addProperty("dev_id", plug.id);
            req.addProperty("mac", plug.mac);
            req.addProperty(key, account);
            JsonObject r;
            try {
                r = post("bind", req);
            } catch (IOException e) {
                return null;
            }
            String code = text(r, "result_code"), said = text(r, "result_msg");
            if ("0".equals(code)) plug.owner = account;
            if ("10020031".equals(code)) plug.owner = said.substring(said.lastIndexOf(':') + 1);
            body.addProperty("result_code", code);
            body.addProperty("result_msg", said);
        } else if ("switch".equals(module)) {
            if ("SET".equals(action)) {
                plug.on = "1".equals(text(b, "state"));
            }
            body.addProperty("result_code", "0");
            body.addProperty("state", plug.on ? "1" : "0");
            body.addProperty("updating", false);
        } else if ("watt".equals(module)) {
            body.addProperty("result_code", "0");
            body.addProperty("watt", plug.watt());
            body.addProperty("current", plug.current());
        } else if ("timezone".equals(module)) {
            setTime(plug, b);
            body.addProperty("result_code", "0");
        } else {
            return null;
        }
        JsonObject header = new JsonObject();
        header.addProperty("msg_id", text(h, "msg_id"));
        header.addProperty("send_to", plug.id);
        header.addProperty("dev_id", plug.id);
        header.addProperty("module", module);
        header.addProperty("action", "resp");
        header.addProperty("ip_addr", LAN_IP);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        reply.add("body", body);
        return reply;
    }

    /** Timers: each second every joined plug reports to the cloud, takes back its state, zone and tasks, and runs the tasks due since the last round. */
    private void runTasks() {
        for (long last = System.currentTimeMillis(), now; !udp.isClosed(); last = now) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            now = System.currentTimeMillis();
            for (Plug p : plugs.values()) {
                try {
                    if (p.joined) sync(p, last, now);
                } catch (IOException | RuntimeException e) {
                    // no cloud to report to
                }
            }
        }
    }

    /** Loop tasks: ms after local midnight on the week days set (week[0] Sunday); once tasks: local time as epoch ms. */
    private static void sync(Plug p, long last, long now) throws IOException {
        boolean on = p.on;
        JsonObject req = new JsonObject();
        req.addProperty("dev_id", p.id);
        req.addProperty("state", on ? "1" : "0");
        req.addProperty("watt", String.valueOf(p.watt()));
        JsonObject r = post("sync", req);
        if (!"0".equals(text(r, "result_code"))) return;
        if (p.on == on) p.on = "1".equals(text(r, "state"));
        String z = (p.gmt != null ? p.gmt : text(r, "area")).replace("GMT", "").replace(":", "");
        long day = 86400000L, offset = z.length() < 5 ? 0 : (z.charAt(0) == '-' ? -60000 : 60000)
                * (Long.parseLong(z.substring(1, 3)) * 60 + Long.parseLong(z.substring(3, 5)));
        long from = last + offset, to = now + offset;
        for (JsonElement e : r.getAsJsonArray("task_list")) {
            JsonObject t = e.getAsJsonObject().getAsJsonObject("task_content");
            long at = t.get("time").getAsLong();
            if ("loop".equals(text(t, "type"))) {
                at += to / day * day;
                if (!t.getAsJsonArray("week").get((int) ((to / day + 4) % 7)).getAsBoolean()) continue;
            }
            if (t.get("active").getAsBoolean() && from < at && at <= to) p.on = "1".equals(text(t, "state"));
        }
    }

    /** A report on the cloud's plug channel (8560), and the cloud's reply. */
    private static JsonObject post(String what, JsonObject req) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8560/plug/" + what + ".json").openConnection();
        c.setConnectTimeout(500);
        c.setReadTimeout(2000);
        c.setDoOutput(true);
        c.getOutputStream().write(req.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void setTime(Plug plug, JsonObject b) {
        plug.gmt = text(b, "GMT");
        plug.country = text(b, "country");
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
