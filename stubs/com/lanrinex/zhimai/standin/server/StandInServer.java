/*
 * Stand-in for the app's backend (the hosts of http/HttpManager: api[.test|.dev].pulse-service.example with
 * tycenter/, server/, fang/, taiyimai/, and the Aliyun OSS hosts the OSS SDK uploads to). It is no part of
 * the app: a small working replacement that keeps its state in memory and computes every answer from what
 * the app sent. HTTPS on 127.0.0.1:443 (JDK HttpsServer, key from -Dstandin.keystore), plain HTTP on
 * 127.0.0.1:80 for the develop hosts. Started by tests (StandInServer.start()) or on its own (main).
 */
package com.lanrinex.zhimai.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's backend calls from in-memory state on the loopback ports rather than the
 * remote hosts. stop() drops the instance, and the next start() builds a new Store, so accounts,
 * sessions, codes and orders do not outlive it. The public methods below let a test read and
 * change that state directly.
 */
public class StandInServer {

    /** One handler of an endpoint: computes the JSON answer (or raw bytes, see Reply) for a request. */
    interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A raw answer (pictures, files, OSS). */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A request as the routes see it: parameters from the query, a form body or a JSON body. */
    static class Req {
        String method;
        String host;
        String path;
        String lang;
        byte[] body;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        JsonObject json;

        String p(String name) {
            if (params.containsKey(name)) return params.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        int i(String name, int def) {
            String v = p(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean en() {
            return lang == null || !(lang.equalsIgnoreCase("CN") || lang.toLowerCase().startsWith("zh"));
        }
    }

    static final Gson GSON = new Gson();
    private static StandInServer sInstance;

    final Store store;
    private final OrderRoutes orders;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpsServer https;
    private HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool();

    private StandInServer(Store store) {
        this.store = store;
        new AccountRoutes(store).register(this);
        new ProfileRoutes(store).register(this);
        new MeasureRoutes(store).register(this);
        orders = new OrderRoutes(store);
        orders.register(this);
        new MiscRoutes(store).register(this);
    }

    /** method: "GET" or "POST"; name: the path below the base URL, with ":method" for mai?method=... calls. */
    void on(String method, String name, Route route) {
        routes.put(method.isEmpty() ? name : method + " " + name, route);
    }

    /**
     * Starts the stand-in once per class loader (tests call it in @BeforeClass and stop() in @AfterClass, as the
     * ports are the machine's); later calls return the running one.
     */
    public static synchronized StandInServer start() throws Exception {
        if (sInstance == null) {
            StandInServer server = new StandInServer(new Store());
            server.listen();
            sInstance = server;
        }
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            if (sInstance.https != null) sInstance.https.stop(0);
            if (sInstance.http != null) sInstance.http.stop(0);
            sInstance.workers.shutdownNow();
            sInstance = null;
        }
    }

    // ---------------------------------------------------------------- a test's own calls

    /** The newest verification code sent to a phone number or mailbox (null if none). */
    public String lastCode(String account) {
        return store.lastCodes.get(account.toLowerCase());
    }

    /** The text of the newest picture code. */
    public String lastPictureCode() {
        return store.lastCodes.get("picture");
    }

    /** The payment of an order arrived (the only way an order becomes paid). */
    public void markPaid(int orderId) {
        orders.markPaid(orderId);
    }

    /** The ids of the orders of the account with this phone number or mailbox, newest last. */
    public java.util.List<Integer> orderIds(String account) {
        Store.Account a = store.byIdentity(account);
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (Store.Order o : store.orders.values()) {
            if (a != null && o.uid.equals(a.uid)) ids.add(o.id);
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    /** The push device tokens the app uploaded for the account with this phone number or mailbox. */
    public java.util.List<String> deviceTokens(String account) {
        Store.Account a = store.byIdentity(account);
        return a == null ? java.util.Collections.emptyList() : new java.util.ArrayList<>(a.deviceTokens);
    }

    /** Ends a session, as when it timed out on the server. */
    public void endSession(String accessSession) {
        Store.Session s = store.sessions.get(accessSession);
        if (s != null) s.ended = true;
    }

    /** The service answers a feedback message; it shows as an unread reply. */
    public void reply(String messageId, String content) {
        Store.Message m = store.messages.get(messageId);
        if (m == null) throw new IllegalArgumentException("no message " + messageId);
        synchronized (m.replies) {
            m.replies.add(new String[]{content, Store.now()});
        }
        m.unreadReply = true;
    }

    /** The ids of the feedback messages of an account, oldest first. */
    public java.util.List<String> messageIds(String account) {
        Store.Account a = store.byIdentity(account);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Store.Message m : store.messages.values()) {
            if (a != null && m.uid.equals(a.uid)) ids.add(m.id);
        }
        ids.sort(java.util.Comparator.comparingLong(Long::parseLong));
        return ids;
    }

    /** Publishes a newer app (version code) with its update log; its file is served by the stand-in. */
    public void publishApp(int versionCode, String log) {
        store.app = store.version(versionCode, new String[]{log, log}, "app");
    }

    /** Publishes a newer firmware version for a hardware version; its file is served by the stand-in. */
    public void publishFirmware(int hardwareVersion, int version, String remark) {
        store.firmware.put(hardwareVersion, store.version(version, new String[]{remark, remark}, "firmware-" + hardwareVersion));
    }

    /** What the app saved as the result of one hand's measurement (JSON), or null. */
    public String measureResult(String uuid) {
        Store.Measure m = store.measures.get(uuid);
        return m == null || m.result == null ? null : m.result.toString();
    }

    /** The measurement failure reports received (JSON), oldest first. */
    public java.util.List<String> crashReports() {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (store.crashReports) {
            for (JsonObject o : store.crashReports) out.add(o.toString());
        }
        return out;
    }

    /** An object uploaded to OSS, or null. */
    public byte[] ossObject(String key) {
        return store.files.get("oss/" + key);
    }

    /** Started on its own (see README): serves until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        Store.log("ready on https://127.0.0.1:443 and http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    private void listen() throws Exception {
        String keystore = System.getProperty("standin.keystore", "target/tls/server.p12");
        char[] pw = System.getProperty("standin.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        // Robolectric puts Conscrypt first among the providers; the JDK's TLS server must set up its
        // tables without it, once, or every handshake fails. The provider goes back where it was.
        Provider[] providers = Security.getProviders();
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = 1;
        for (int k = 0; k < providers.length; k++) {
            if (providers[k] == conscrypt) position = k + 1;
        }
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        context.createSSLEngine();
        if (conscrypt != null) Security.insertProviderAt(conscrypt, position);

        // the port is the machine's: another build's stand-in may still be closing
        for (int attempt = 0; https == null; attempt++) {
            try {
                https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 443), 0);
            } catch (BindException e) {
                if (attempt == 40) throw e;
                Thread.sleep(250);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", this::exchange);
        https.setExecutor(workers);
        https.start();
        try {
            http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 80), 0);
            http.createContext("/", this::exchange);
            http.setExecutor(workers);
            http.start();
        } catch (IOException e) {
            Store.log("no plain HTTP on port 80: " + e);
            http = null;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req req = new Req();
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        Map<String, String> extra = null;
        try {
            req.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            req.path = ex.getRequestURI().getRawPath();
            req.lang = ex.getRequestHeaders().getFirst("System-Language");
            for (String h : ex.getRequestHeaders().keySet()) {
                req.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (contentType != null && contentType.contains("json") && req.body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) req.json = e.getAsJsonObject();
            }
            Object answer = dispatch(req);
            if (answer instanceof Reply) {
                Reply r = (Reply) answer;
                status = r.status;
                type = r.type;
                out = r.body;
                extra = r.headers;
            } else if (answer == null) {
                status = 404;
                out = GSON.toJson(Store.fail("404", "no such endpoint: " + req.method + " " + req.path)).getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Store.log("error in " + req.method + " " + req.path + ": " + e);
            e.printStackTrace();
            out = GSON.toJson(Store.fail("500500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        Store.log(req.method + " " + req.host + req.path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        if (extra != null) {
            for (Map.Entry<String, String> h : extra.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean noBody = "HEAD".equals(req.method);
        ex.sendResponseHeaders(status, noBody || out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!noBody) os.write(out);
        }
    }

    private Object dispatch(Req req) throws Exception {
        if (req.host.contains("aliyuncs.com")) {
            return routes.get("OSS").handle(req);
        }
        String name = req.path.startsWith("/") ? req.path.substring(1) : req.path;
        // the same service answers on every base URL the app builds (tycenter/, server/, fang/, taiyimai/, root)
        for (String base : new String[]{"tycenter/", "server/", "taiyimai/", "fang/"}) {
            if (name.startsWith(base) && name.length() > base.length()) {
                name = name.substring(base.length());
                break;
            }
        }
        if ((name.equals("mai") || name.equals("patient")) && req.params.get("method") != null) {
            name = name + ":" + req.params.get("method");
        }
        Route route = routes.get(req.method + " " + name);
        if (route == null && name.startsWith("standin/")) route = routes.get("GET standin/");
        return route == null ? null : route.handle(req);
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
