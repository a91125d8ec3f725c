// Camera endpoints of the cloud stand-in for the lib's DeviceManagerImpl: files (file.json), storage
// (storage.json), recordings (video_list.json), alarm period, P2P channel and port; from each camera's own files.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.cloud.CloudServer.Account;
import stubs.cloud.CloudServer.Fail;
import stubs.cloud.CloudServer.Req;
import stubs.cloud.Devices.Device;

class Cameras {
    static final long STORAGE = 8L << 30;

    final CloudServer cloud;

    Cameras(CloudServer cloud) { this.cloud = cloud; }

    /** A new camera holds a few photos and, for each of the last three days, three recordings (yyyy-MM-dd-HH-mm-ss-SECONDS). */
    static void seedFiles(Device d, int hash) {
        long now = System.currentTimeMillis();
        d.files.clear();
        d.files.put("/photo", new long[] {-1, now});
        d.files.put("/video", new long[] {-1, now});
        for (int i = 1; i <= 3 && hash >= 0; i++) d.files.put(String.format("/photo/IMG_%04d.jpg", i), new long[] {100000L + hash % 1000 * i, now - i * Devices.HOUR});
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        for (int day = 0; day < 3 && hash >= 0; day++) {
            for (int k = 0; k < 3; k++) {
                long t = now - day * 86400000L - (k * 4 + 1) * Devices.HOUR;
                int secs = 60 + (hash + day * 7 + k * 13) % 240;
                d.files.put("/video/" + f.format(new Date(t)) + "-" + secs + ".h264", new long[] {secs * 250000L, t});
            }
        }
    }

    static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i);
    }

    Device camera(Req r, Account a, boolean ownerOnly) {
        Device d = cloud.devices.dev(r, a, ownerOnly);
        if (!d.type.equals("camera")) throw new Fail("10020034", "not a camera");
        return d;
    }

    static long used(Device d) {
        long n = 0;
        for (long[] f : d.files.values()) n += Math.max(0, f[0]);
        return n;
    }

    void routes() {
        cloud.route("GET /monica/file.json", r -> {
            Device d = camera(r, cloud.auth(r), false);
            String path = r.str("path") == null || r.str("path").isEmpty() ? "/" : r.str("path");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (Map.Entry<String, long[]> e : d.files.entrySet()) {
                if (!parent(e.getKey()).equals(path)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("path", e.getKey());
                o.addProperty("filename", e.getKey().substring(e.getKey().lastIndexOf('/') + 1));
                o.addProperty("ctime", e.getValue()[1]);
                o.addProperty("fs_id", Math.abs((long) e.getKey().hashCode()));
                o.addProperty("isdir", e.getValue()[0] < 0 ? 1 : 0);
                o.addProperty("size", Math.max(0, e.getValue()[0]));
                all.add(o);
            }
            String[] limit = (r.str("limit") == null ? "0-" + all.size() : r.str("limit")).split("-");
            int from = Math.min(all.size(), Integer.parseInt(limit[0])), to = Math.max(from, Math.min(all.size(), Integer.parseInt(limit[1])));
            JsonArray list = new JsonArray();
            for (JsonObject o : all.subList(from, to)) list.add(o);
            JsonObject o = CloudServer.ok();
            o.add("list", list);
            o.addProperty("return_range", from + "-" + to);
            o.addProperty("total", all.size());
            return o;
        });
        cloud.route("DEL /monica/file.json", r -> {
            Device d = camera(r, cloud.auth(r), false);
            JsonElement paths = r.params.get("path_list");
            if (paths == null || !paths.isJsonArray()) throw new Fail("10020005", "missing path_list");
            for (JsonElement e : paths.getAsJsonArray()) {
                String p = e.isJsonObject() ? e.getAsJsonObject().get("path").getAsString() : e.getAsString();
                if (d.files.remove(p) == null) throw new Fail("10020034", "no such file: " + p);
                d.files.subMap(p + "/", p + "0").clear();
            }
            return CloudServer.ok();
        });
        cloud.route("GET /monica/storage.json", r -> {
            Device d = camera(r, cloud.auth(r), false);
            JsonObject o = CloudServer.ok();
            o.addProperty("total", STORAGE);
            o.addProperty("used", used(d));
            o.addProperty("free", STORAGE - used(d));
            return o;
        });
        cloud.route("DEL /monica/storage.json", r -> {
            Device d = camera(r, cloud.auth(r), true);
            seedFiles(d, -1);
            return CloudServer.ok();
        });
        cloud.route("GET /monica/video_list.json", r -> {
            Device d = camera(r, cloud.auth(r), false);
            String day = r.need("date").replaceAll("\\D", "");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, long[]> e : d.files.subMap("/video/", "/video0").entrySet()) {
                if (!e.getKey().substring(7).replace("-", "").startsWith(day)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("video_path", e.getKey());
                o.addProperty("size", e.getValue()[0]);
                list.add(o);
            }
            JsonObject o = CloudServer.ok();
            o.add("video_list", list);
            return o;
        });
        cloud.route("GET /monica/alarm_period.json", r -> {
            Device d = camera(r, cloud.auth(r), false);
            JsonObject o = CloudServer.ok();
            o.addProperty("alarm_state", d.alarmState);
            o.addProperty("alarm_start", d.alarmStart);
            o.addProperty("alarm_end", d.alarmEnd);
            return o;
        });
        cloud.route("PUT /monica/alarm_period.json", r -> {
            Device d = camera(r, cloud.auth(r), true);
            d.alarmState = (int) r.num("alarm_state", 0);
            d.alarmStart = (int) r.num("alarm_start", 0);
            d.alarmEnd = (int) r.num("alarm_end", 0);
            return CloudServer.ok();
        });
        cloud.route("PUT /monica/p2p_channel.json", r -> {
            Device d = camera(r, cloud.auth(r), false);
            if (!d.online()) throw new Fail("10020029", "device not online");
            JsonObject o = CloudServer.ok();
            o.addProperty("type", r.need("type"));
            o.addProperty("uid", d.id);
            return o;
        });
        cloud.route("POST /monica/p2p_port.json", r -> {
            Device d = camera(r, cloud.auth(r), false);
            d.burrowPort = (int) r.num("port", 0);
            if (d.burrowPort <= 0) throw new Fail("10020005", "missing port");
            return CloudServer.ok();
        });
    }
}
