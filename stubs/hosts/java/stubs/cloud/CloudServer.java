// Stand-in for the cloud REST server that commands the plugs (HTTPS 127.0.0.1:4443) and the avatar
// upload host cdn.upload.example (HTTP :80). Not the real service: it answers from its own memory.
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Seed arguments (main and start): --account NAME:PASSWORD, --device ID,MAC[,softap|smartlink|camera][,OWNER][,+GUEST],
 * --release SOFTWARE_ID,SVN[,NOTE], --invite DEV_ID,GUEST (the owner's invitation). Ports: 4443 (HTTPS), 80 (upload), 8560 (plug reports, see Devices).
 */
public class CloudServer {
    public static final int PORT = 4443, UPLOAD_PORT = 80, PLUG_PORT = 8560;
    static final long TOKEN_TTL = 7L * 24 * 3600 * 1000;
    static final Gson GSON = new Gson();
    static final Object LOCK = new Object();
    private static CloudServer instance;

    interface Handler { JsonObject handle(Req r); }

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static class Account {
        String name, pwd, token;
        int id;
        long tokenTime;
        boolean profile;
    }

    static class Release { int svn; String url, note, md5; }

    /** A request: verb ("GET", "POST", "PUT" or "DEL" for ?method=del), path and query and body fields merged. */
    static class Req {
        String verb, path;
        JsonObject params = new JsonObject();
        String str(String k) { JsonElement e = params.get(k); return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
        String need(String k) { String v = str(k); if (v == null || v.isEmpty()) throw new Fail("10020005", "missing " + k); return v; }
        long num(String k, long def) { String v = str(k); try { return v == null ? def : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return def; } }
    }

    final Map<String, Handler> routes = new HashMap<String, Handler>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Account> tokens = new HashMap<String, Account>();
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, Release> releases = new HashMap<String, Release>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Random random = new Random();
    final HttpServer[] servers = new HttpServer[3];
    final Devices devices = new Devices(this);
    final Sharing sharing = new Sharing(this);

    public static void main(String[] args) throws Exception {
        start(args);
        System.out.println("cloud stand-in: https on 127.0.0.1:" + PORT + ", upload http :" + UPLOAD_PORT
                + ", plug reports http :" + PLUG_PORT + "; verification codes are printed below");
    }

    /** Starts the servers once per JVM (again after stop) and applies the seed arguments on every call. */
    public static CloudServer start(String... args) throws Exception {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CloudServer();
                instance.accountRoutes();
                instance.devices.routes();
                instance.sharing.routes();
                new Cameras(instance).routes();
            }
            if (instance.servers[0] == null) instance.listen();
            instance.seed(args);
            return instance;
        }
    }

    /** Stops answering (as if the server were down); the state stays for the next start. */
    public static void stop() {
        synchronized (LOCK) {
            for (int i = 0; instance != null && i < 3; i++) {
                if (instance.servers[i] != null) instance.servers[i].stop(0);
                instance.servers[i] = null;
            }
        }
    }

    /** The last verification code issued for an account, as the console shows it. */
    public static String lastCode(String account) {
        synchronized (LOCK) { return instance == null ? null : instance.codes.get(account); }
    }

    /** The token the account holds now (null once signed out). */
    public static String token(String account) {
        synchronized (LOCK) { return instance.accounts.get(account).token; }
    }

    void seed(String[] args) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            String[] v = args[i + 1].split(args[i].equals("--account") ? ":" : ",", args[i].equals("--device") ? -1 : args[i].equals("--account") ? 2 : 3);
            if (args[i].equals("--account")) addAccount(v[0], md5(v[1]));
            else if (args[i].equals("--device")) devices.seed(v);
            else if (args[i].equals("--invite")) sharing.give(devices.all.get(v[0]), devices.all.get(v[0]).owner, v[1]);
            else if (args[i].equals("--release")) release(v[0], Integer.parseInt(v[1]), v.length > 2 ? v[2] : "");
            else throw new IllegalArgumentException(args[i]);
        }
    }

    Account addAccount(String name, String pwdDigest) {
        Account a = accounts.get(name);
        if (a == null) {
            a = new Account();
            a.name = name;
            a.id = 1000 + accounts.size();
            accounts.put(name, a);
        }
        a.pwd = pwdDigest;
        return a;
    }

    void release(String softwareId, int svn, String note) {
        Release r = new Release();
        r.svn = svn;
        r.note = note;
        r.url = "http://cdn.upload.example/release/" + softwareId + "-" + svn + ".bin";
        r.md5 = md5(r.url);
        releases.put(softwareId, r);
    }

    void listen() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(keyStore());
        ks.load(in, "standin".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        servers[0] = https;
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", UPLOAD_PORT), 0);
        upload.createContext("/", this::serveUpload);
        upload.setExecutor(Executors.newCachedThreadPool());
        upload.start();
        servers[1] = upload;
        HttpServer plugs = HttpServer.create(new InetSocketAddress("127.0.0.1", PLUG_PORT), 0);
        plugs.createContext("/plug/", this::serve);
        plugs.setExecutor(Executors.newCachedThreadPool());
        plugs.start();
        servers[2] = plugs;
    }

    static File keyStore() { return new File(System.getProperty("cloud.keystore", "stubs/hosts/cloud.jks")); }

    void route(String key, Handler h) { routes.put(key, h); }

    void serve(HttpExchange ex) throws java.io.IOException {
        Req r = new Req();
        String q = ex.getRequestURI().getRawQuery();
        r.path = ex.getRequestURI().getPath();
        r.verb = ex.getRequestMethod();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : decode(kv.substring(i + 1));
                if (k.equals("method")) { if (v.equals("del")) r.verb = "DEL"; } else r.params.addProperty(k, v);
            }
        }
        byte[] body = read(ex.getRequestBody());
        int status = 200;
        JsonObject out;
        try {
            if (body.length > 0) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) r.params.add(e.getKey(), e.getValue());
            }
            Handler h = routes.get(r.verb + " " + r.path);
            if (h == null) {
                status = 404;
                out = new JsonObject();
                out.addProperty("error", "no such path: " + r.verb + " " + r.path);
            } else {
                synchronized (LOCK) { out = h.handle(r); }
            }
        } catch (Fail f) {
            out = result(f.code, f.getMessage());
        } catch (RuntimeException e) {
            status = 422;
            out = new JsonObject();
            out.addProperty("error", String.valueOf(e));
        }
        send(ex, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String v) {
        try { return URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return v; }
    }

    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    static JsonObject ok() { return result("0", "ok"); }

    static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.addProperty("result_msg", msg);
        return o;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** The account of a valid token; unknown or older than 7 days gives 10020006. */
    Account auth(Req r) {
        Account a = tokens.get(r.str("token"));
        if (a == null || System.currentTimeMillis() - a.tokenTime > TOKEN_TTL) throw new Fail("10020006", "token expired");
        return a;
    }

    /** The account named by "mobile" or "email" in a request. */
    static String accountName(Req r) {
        String m = r.str("mobile");
        return m != null && !m.isEmpty() ? m : r.need("email");
    }

    static boolean isEmail(String s) { return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"); }

    void accountRoutes() {
        route("GET /monica/check.json", r -> ok());
        route("GET /victoria/token.json", r -> {
            Account a = accounts.get(accountName(r));
            if (a == null) throw new Fail("10020001", "no such user");
            if (!a.pwd.equals(r.need("pwd"))) throw new Fail("10020002", "account and password do not match");
            tokens.remove(a.token);
            a.token = UUID.randomUUID().toString().replace("-", "");
            a.tokenTime = System.currentTimeMillis();
            tokens.put(a.token, a);
            JsonObject o = ok();
            o.addProperty("token", a.token);
            return o;
        });
        route("DEL /victoria/token.json", r -> {
            Account a = auth(r);
            tokens.remove(a.token);
            a.token = null;
            return ok();
        });
        route("POST /monica/profile.json", r -> {
            Account a = auth(r);
            if (a.profile) throw new Fail("10020084", "profile already registered");
            a.profile = true;
            return ok();
        });
        Handler code = r -> {
            String name = accountName(r), type = r.need("type");
            boolean email = r.path.contains("email");
            if (email ? !isEmail(name) : !name.matches("\\+?\\d{6,15}")) throw new Fail(email ? "10020133" : "10020008", "invalid " + (email ? "e-mail" : "mobile"));
            if (type.equals("registration") && accounts.containsKey(name)) throw new Fail(email ? "10020003" : "10020004", "already registered");
            if (type.equals("forgetpwd") && !accounts.containsKey(name)) throw new Fail("10020001", "no such user");
            String c = String.format("%06d", random.nextInt(1000000));
            codes.put(name, c);
            System.out.println("verification code for " + name + ": " + c);
            return ok();
        };
        route("GET /victoria/mobile_code.json", code);
        route("GET /victoria/email_code.json", code);
        route("POST /victoria/register.json", r -> {
            String name = accountName(r);
            if (accounts.containsKey(name)) throw new Fail(isEmail(name) ? "10020003" : "10020004", "already registered");
            checkCode(name, r.need("code"));
            addAccount(name, digest(r.need("pwd")));
            return ok();
        });
        route("POST /victoria/forgetpwd.json", r -> {
            Account a = accounts.get(accountName(r));
            if (a == null) throw new Fail("10020001", "no such user");
            checkCode(a.name, r.need("code"));
            a.pwd = digest(r.need("new_pwd"));
            return ok();
        });
        route("GET /annie/check.json", r -> {
            Release rel = releases.get(r.need("software_id"));
            if (rel == null || rel.svn <= r.num("svn_version", 0)) throw new Fail("10020049", "already the newest version");
            JsonObject d = new JsonObject();
            d.addProperty("svn_version", rel.svn);
            d.addProperty("download_url", rel.url);
            d.addProperty("note", rel.note);
            d.addProperty("md5", rel.md5);
            JsonObject o = ok();
            o.add("data", d);
            return o;
        });
    }

    void checkCode(String name, String code) {
        if (!code.equals(codes.get(name))) throw new Fail("10020036", "wrong verification code");
        codes.remove(name);
    }

    static String digest(String pwd) {
        if (!pwd.matches("[0-9a-f]{32}")) throw new Fail("10020012", "pwd must be 32 chars");
        return pwd;
    }

    /** The upload host: POST /uploadAvatar.do?access_token=T (multipart part "avatar"), GET of the returned URL. */
    void serveUpload(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        if (ex.getRequestMethod().equals("GET")) {
            byte[] f;
            synchronized (LOCK) { f = uploads.get(path); }
            if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
            else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f);
            return;
        }
        JsonObject out = new JsonObject();
        String q = ex.getRequestURI().getQuery(), type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = type == null || !type.contains("boundary=") ? null : part(body, type.substring(type.indexOf("boundary=") + 9), "avatar");
        synchronized (LOCK) {
            Account a = q == null || !q.startsWith("access_token=") ? null : tokens.get(q.substring(13));
            boolean png = file != null && file.length > 4 && file[0] == (byte) 0x89 && file[1] == 'P';
            if (!path.equals("/uploadAvatar.do") || !ex.getRequestMethod().equals("POST")) {
                send(ex, 404, "text/plain", "not found".getBytes());
                return;
            } else if (a == null) {
                out.addProperty("result_code", 10020006);
            } else if (file == null || !(png || file.length > 2 && file[0] == (byte) 0xFF && file[1] == (byte) 0xD8)) {
                out.addProperty("result_code", 10020005);
                out.addProperty("result_msg", "no image in part avatar");
            } else {
                String name = "/avatar/" + a.id + "-" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
                uploads.put(name, file);
                JsonObject d = new JsonObject();
                d.addProperty("file_path", "http://cdn.upload.example" + name);
                out.addProperty("result_code", 0);
                out.addProperty("result_msg", "ok");
                out.add("data", d);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The content of the multipart part with the given name, or null. */
    static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        for (int i = text.indexOf(delim); i >= 0; ) {
            int next = text.indexOf("\r\n" + delim, i + delim.length());
            int head = text.indexOf("\r\n\r\n", i);
            if (next < 0 || head < 0 || head > next) return null;
            if (text.substring(i, head).contains("name=\"" + name + "\"")) return text.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            i = next + 2;
        }
        return null;
    }

    static JsonArray array(Object o) { return GSON.toJsonTree(o).getAsJsonArray(); }
}
