// Devices of the cloud stand-in: device list, switch, watt, power readings, timers, time zone, firmware,
// bind way, unbind, rename, icon. It commands a plug over the plug's UDP protocol on 127.0.0.1:3301 and
// takes plug reports on http://127.0.0.1:8560 (/plug/bind.json, /plug/sync.json).
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import stubs.cloud.CloudServer.Account;
import stubs.cloud.CloudServer.Fail;
import stubs.cloud.CloudServer.Req;

class Devices {
    static final long HOUR = 3600000L, OFFLINE_AFTER = 15000L;
    static final int MAX_TASKS = 24;

    static class Task { String task_id, author, tag; long update_time; JsonObject task_content; }

    static class Device {
        String id, mac, type = "cz", alias, icon = "", owner, area = "GMT+08:00", pending;
        int bindWay, svn = 1, targetSvn, nextTask = 1, alarmState, alarmStart, alarmEnd, burrowPort;
        boolean on, updating;
        double watt;
        long updateStart, lastSync, lastAccrue;
        final Set<String> guests = new LinkedHashSet<String>();
        final List<Task> tasks = new ArrayList<Task>();
        final TreeMap<Long, Float> power = new TreeMap<Long, Float>();
        final TreeMap<String, long[]> files = new TreeMap<String, long[]>();

        boolean online() { return lastSync == 0 || System.currentTimeMillis() - lastSync < OFFLINE_AFTER; }

        /** Adds the energy drawn since the last call to the current hour's reading. */
        void accrue() {
            long now = System.currentTimeMillis();
            if (on && lastAccrue > 0 && type.equals("cz")) {
                Long h = now / HOUR * HOUR;
                Float old = power.get(h);
                power.put(h, (float) ((old == null ? 0 : old) + watt * (now - lastAccrue) / 3.6e9));
            }
            lastAccrue = now;
        }

        String role(String account) { return account.equals(owner) ? "1" : guests.contains(account) ? "2" : null; }
    }

    final CloudServer cloud;
    final Map<String, Device> all = new LinkedHashMap<String, Device>();

    Devices(CloudServer cloud) { this.cloud = cloud; }

    /** Seed "ID,MAC[,softap|smartlink|camera][,OWNER][,+GUEST]"; the accounts must be seeded before. */
    void seed(String[] v) {
        String kind = "softap", owner = null, guest = null;
        for (int i = 2; i < v.length; i++) {
            if (v[i].matches("softap|smartlink|camera")) kind = v[i];
            else if (v[i].startsWith("+")) guest = v[i].substring(1);
            else owner = v[i];
        }
        Device d = all.containsKey(v[0]) ? all.get(v[0]) : create(v[0], v[1], kind);
        if (owner != null) {
            if (!cloud.accounts.containsKey(owner)) throw new IllegalArgumentException("no account " + owner);
            d.owner = owner;
        }
        if (guest != null) d.guests.add(guest);
    }

    Device create(String id, String mac, String kind) {
        Device d = new Device();
        d.id = id;
        d.mac = mac;
        d.bindWay = kind.equals("smartlink") ? 1 : 0;
        int hash = Math.abs(id.hashCode() % 100000);
        d.watt = 20 + hash % 1800 / 10.0;
        d.lastAccrue = System.currentTimeMillis();
        if (kind.equals("camera")) {
            d.type = "camera";
            d.alias = "Camera " + id.substring(Math.max(0, id.length() - 4));
            Cameras.seedFiles(d, hash);
        } else {
            d.alias = "Plug " + id.substring(Math.max(0, id.length() - 4));
            long now = d.lastAccrue / HOUR * HOUR;
            for (long t = now - 366 * 24 * HOUR, i = 0; t < now; t += HOUR, i++) {
                long x = (i * 2654435761L + hash) * 0x9E3779B97F4A7C15L;
                float frac = ((x >>> 56) & 0xff) / 255f;
                d.power.put(t, Math.round(d.watt * frac) / 1000f);
            }
        }
        all.put(id, d);
        return d;
    }

    /** The device of the request's dev_id that the account owns or shares; owner-only calls refuse guests. */
    Device dev(Req r, Account a, boolean ownerOnly) {
        Device d = all.get(r.need("dev_id"));
        if (d == null || d.role(a.name) == null) throw new Fail("10020026", "device not found");
        if (ownerOnly && !a.name.equals(d.owner)) throw new Fail("10020017", "not authorized");
        return d;
    }

    JsonObject item(Device d, String account) {
        progress(d);
        JsonObject o = new JsonObject();
        o.addProperty("dev_id", d.id);
        o.addProperty("alias", d.alias);
        o.addProperty("icon", d.icon);
        o.addProperty("mac", d.mac);
        o.addProperty("dev_type", d.type);
        o.addProperty("uid", d.id);
        o.addProperty("software_ver_id", String.valueOf(d.svn));
        o.addProperty("is_online", d.online());
        o.addProperty("role_level", Integer.parseInt(d.role(account)));
        o.addProperty("is_updating", d.updating);
        return o;
    }

    /** Sends one message to the plug (UDP 127.0.0.1:3301) and returns its reply body, or null when none comes in 1 s. */
    static JsonObject ask(Device d, String module, String action, JsonObject body) {
        if (!d.type.equals("cz")) return null;
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            s.setSoTimeout(1000);
            String id = UUID.randomUUID().toString().replace("-", "");
            JsonObject h = new JsonObject(), m = new JsonObject();
            h.addProperty("msg_id", id);
            h.addProperty("send_to", d.id);
            h.addProperty("module", module);
            h.addProperty("bodyLen", "");
            h.addProperty("action", action);
            body.addProperty("ip_addr", "127.0.0.1");
            m.add("header", h);
            m.add("body", body);
            byte[] b = m.toString().getBytes(StandardCharsets.UTF_8), in = new byte[1024];
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 3301));
            while (true) {
                DatagramPacket p = new DatagramPacket(in, in.length);
                s.receive(p);
                JsonObject r = com.google.gson.JsonParser.parseString(new String(in, 0, p.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (r.has("header") && id.equals(r.getAsJsonObject("header").get("msg_id").getAsString()) && r.has("body")) {
                    d.lastSync = System.currentTimeMillis();
                    return r.getAsJsonObject("body");
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (s != null) s.close();
        }
    }

    JsonArray tasks(Device d) { return CloudServer.array(d.tasks); }

    Task task(Device d, String id) {
        for (Task t : d.tasks) if (t.task_id.equals(id)) return t;
        throw new Fail("10020027", "task not found");
    }

    static JsonObject content(Req r) {
        JsonElement e = r.params.get("task_content");
        JsonObject tc = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        String type = tc == null || !tc.has("type") ? "" : tc.get("type").getAsString();
        boolean week = tc != null && tc.has("week") && tc.get("week").isJsonArray() && tc.getAsJsonArray("week").size() == 7;
        if (tc == null || !tc.has("time") || !(type.equals("once") || type.equals("loop") && week)) throw new Fail("10020033", "task content invalid");
        return tc;
    }

    void routes() {
        cloud.route("GET /monica/dev_list.json", r -> {
            Account a = cloud.auth(r);
            JsonArray list = new JsonArray();
            String type = r.str("dev_type");
            for (Device d : all.values()) {
                if (d.role(a.name) != null && (type == null || type.equals(d.type))) list.add(item(d, a.name));
            }
            JsonObject o = CloudServer.ok();
            o.add("dev_list", list);
            return o;
        });
        cloud.route("GET /monica/switch.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            JsonObject plug = ask(d, "switch", "GET", new JsonObject());
            if (plug != null && plug.has("state")) {
                d.accrue();
                d.on = plug.get("state").getAsString().equals("1");
            }
            JsonObject o = CloudServer.ok();
            o.addProperty("state", d.on ? "1" : "0");
            o.addProperty("updating", progress(d) < 100);
            return o;
        });
        cloud.route("PUT /monica/switch.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            if (!d.online()) throw new Fail("10020029", "device not online");
            d.accrue();
            d.on = r.need("state").equals("1");
            d.pending = d.on ? "1" : "0";
            JsonObject set = new JsonObject();
            set.addProperty("state", d.pending);
            if (ask(d, "switch", "SET", set) != null) d.pending = null;
            return CloudServer.ok();
        });
        cloud.route("GET /monica/watt.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            JsonObject plug = ask(d, "watt", "GET", new JsonObject());
            if (plug != null && plug.has("watt")) {
                d.accrue();
                d.on = plug.get("watt").getAsDouble() > 0;
                if (d.on) d.watt = plug.get("watt").getAsDouble();
            }
            JsonObject o = CloudServer.ok();
            o.addProperty("watt", d.on ? d.watt : 0);
            o.addProperty("current", d.on ? Math.round(d.watt / 0.22) / 1000.0 : 0);
            return o;
        });
        cloud.route("GET /monica/power.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            d.accrue();
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Float> e : d.power.subMap(r.num("start_time", 0), true, r.num("end_time", 0), true).entrySet()) {
                JsonObject p = new JsonObject();
                p.addProperty("time", e.getKey());
                p.addProperty("power", Math.round(e.getValue() * 10000) / 10000.0);
                list.add(p);
            }
            JsonObject o = CloudServer.ok();
            o.add("power_list", list);
            return o;
        });
        cloud.route("GET /monica/task.json", r -> {
            JsonObject o = CloudServer.ok();
            o.add("task_list", tasks(dev(r, cloud.auth(r), false)));
            return o;
        });
        cloud.route("POST /monica/task.json", r -> {
            Account a = cloud.auth(r);
            Device d = dev(r, a, false);
            if (d.tasks.size() >= MAX_TASKS) throw new Fail("-1", "at most " + MAX_TASKS + " tasks");
            Task t = new Task();
            t.task_id = String.valueOf(d.nextTask++);
            t.author = a.name;
            t.tag = r.str("tag");
            t.task_content = content(r);
            t.update_time = System.currentTimeMillis();
            d.tasks.add(t);
            JsonObject o = CloudServer.ok();
            o.addProperty("task_id", t.task_id);
            return o;
        });
        cloud.route("PUT /monica/task.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            if (!d.online()) throw new Fail("10020029", "device not online");
            Task t = task(d, r.need("task_id"));
            t.task_content = content(r);
            t.tag = r.str("tag");
            t.update_time = System.currentTimeMillis();
            return CloudServer.ok();
        });
        cloud.route("DEL /monica/task.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            JsonElement ids = r.params.get("task_id");
            if (ids == null) throw new Fail("10020005", "missing task_id");
            List<Task> gone = new ArrayList<Task>();
            for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : CloudServer.array(new String[] {ids.getAsString()})) gone.add(task(d, id.getAsString()));
            d.tasks.removeAll(gone);
            return CloudServer.ok();
        });
        cloud.route("PUT /monica/timezone.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            d.area = r.need("area");
            JsonObject tz = new JsonObject();
            String gmt = d.area.replace("GMT", "").replace(":", "");
            tz.addProperty("GMT", gmt.isEmpty() ? "+0000" : gmt);
            tz.addProperty("time", (double) System.currentTimeMillis());
            tz.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            ask(d, "timezone", "SET", tz);
            JsonObject o = CloudServer.ok();
            o.addProperty("dev_id", d.id);
            return o;
        });
        cloud.route("GET /monica/dev_version.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            progress(d);
            JsonObject o = CloudServer.ok();
            o.addProperty("version", "1." + d.svn);
            o.addProperty("software_id", d.type.equals("cz") ? 20 : 21);
            o.addProperty("svn_version", d.svn);
            o.addProperty("platform", d.type.equals("cz") ? "smartplug" : "ipcamera");
            return o;
        });
        cloud.route("PUT /monica/dev_update.json", r -> {
            Device d = dev(r, cloud.auth(r), true);
            if (!d.online()) throw new Fail("10020029", "device not online");
            d.targetSvn = (int) r.num("svn_version", 0);
            if (d.targetSvn <= d.svn) throw new Fail("10020049", "already the newest version");
            r.need("url");
            d.updating = true;
            d.updateStart = System.currentTimeMillis();
            return CloudServer.ok();
        });
        cloud.route("GET /monica/update_progress.json", r -> {
            Device d = dev(r, cloud.auth(r), false);
            JsonObject o = new JsonObject();
            o.addProperty("err_code", 0);
            o.addProperty("total", 100);
            o.addProperty("percent", progress(d));
            return o;
        });
        cloud.route("GET /monica/bind_way.json", r -> {
            cloud.auth(r);
            Device d = all.get(r.need("dev_id"));
            if (d == null) throw new Fail("10020026", "device not found");
            JsonObject o = CloudServer.ok();
            o.addProperty("bind_way", d.bindWay);
            return o;
        });
        cloud.route("DEL /monica/dev_owner.json", r -> {
            Device d = dev(r, cloud.auth(r), true);
            d.owner = null;
            d.guests.clear();
            d.tasks.clear();
            cloud.sharing.drop(d.id);
            JsonObject o = CloudServer.ok();
            o.addProperty("reset", true);
            return o;
        });
        cloud.route("PUT /monica/dev_name.json", r -> {
            dev(r, cloud.auth(r), true).alias = r.need("name");
            return CloudServer.ok();
        });
        cloud.route("PUT /monica/dev.json", r -> {
            dev(r, cloud.auth(r), true).icon = r.need("icon");
            return CloudServer.ok();
        });
        cloud.route("POST /plug/bind.json", r -> {
            String name = CloudServer.accountName(r), owner = bind(r.need("dev_id"), r.str("mac"), name);
            if (!name.equals(owner)) throw new Fail("10020031", "already bound to another account:" + owner);
            return CloudServer.ok();
        });
        cloud.route("POST /plug/sync.json", r -> {
            Device d = all.get(r.need("dev_id"));
            if (d == null) throw new Fail("10020026", "device not found");
            d.accrue();
            d.lastSync = System.currentTimeMillis();
            d.on = d.pending != null ? d.pending.equals("1") : r.need("state").equals("1");
            d.pending = null;
            if (r.num("watt", 0) > 0) d.watt = Double.parseDouble(r.str("watt"));
            JsonObject o = CloudServer.ok();
            o.addProperty("state", d.on ? "1" : "0");
            o.addProperty("area", d.area);
            o.add("task_list", tasks(d));
            return o;
        });
    }

    /** Binds a device (made known here if a MAC is given) to an account; returns the owner afterwards. */
    String bind(String devId, String mac, String account) {
        if (!cloud.accounts.containsKey(account)) throw new Fail("10020001", "no such user");
        Device d = all.get(devId);
        if (d == null && mac == null) throw new Fail("10020026", "device not found");
        if (d == null) d = create(devId, mac, "softap");
        if (d.owner == null) d.owner = account;
        d.lastSync = System.currentTimeMillis();
        return d.owner;
    }

    /** Firmware update progress: 10 s from dev_update.json to 100 %, then the device runs the new version. */
    static int progress(Device d) {
        if (!d.updating) return 100;
        int p = (int) Math.min(100, (System.currentTimeMillis() - d.updateStart) / 100);
        if (p == 100) {
            d.updating = false;
            d.svn = d.targetSvn;
        }
        return p;
    }
}
