/*
 * Stand-in for the app's backend (see StandInServer): the in-memory state of the stand-in server, its data
 * file (standin-data.json: diseases, questions, clinics, regions, firmware, pulse-type labels) and the texts
 * it answers with, in the language of the System-Language header.
 */
package com.lanrinex.zhimai.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    public static final String OK = "000000";
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    static final SecureRandom RANDOM = new SecureRandom();

    static class Account {
        String uid, phone, email, password, wxUnionId, wxNickName, wxHeadImg;
        String nickName, name, gender, portraitUrl, birthday, allergic, infection, address;
        String country, province, city, region, timeZone;
        String areaCode = "86";
        Integer height, weight;
        String maiLeft = "cg", maiRight = "cg", leftReason, rightReason;
        int failedLogins;
        String registerTime;
        final List<String> deviceTokens = new ArrayList<>();
    }

    static class Session {
        String token, uid, pwdSession;
        boolean ended;
    }

    /** A WeChat user who logged in but is linked to no account yet. */
    static class WxPending {
        String token, unionId, nickName, headImg;
    }

    static class Code {
        String id, account, code, type;
        long created;
        boolean used;
    }

    static class PicCode {
        String id, text;
        byte[] png;
        long created;
        boolean used;
    }

    static class Weight {
        long id;
        String uid, time, remarks, type, timeZone;
        int weight;
    }

    static class Address {
        int id;
        String uid, country, province, city, region, detail, postcode, phone, person;
        int isDefault;
    }

    static class Message {
        String id, uid, content, time;
        int isImportant;
        boolean unreadReply;
        final List<String[]> replies = new ArrayList<>(); // {content, time}
    }

    static class Measure {
        String uuid, uid;
        JsonObject result; // what the app saved for this hand
    }

    static class Report {
        String id, uid, left, right, time, appName;
        int hand, heartRate, deviceVersion;
        boolean canCtmd;
        String[] summary, summaryEn;
    }

    static class Order {
        int id, type, price, status, clinicId, takeType, ctmdId;
        String uid, combinedId, name, nameEn, questionIds, other, prepayId, takeClinicName;
        long diseaseId;
        long createTime, payTime;
        Address address;
    }

    static class Ctmd {
        int id, orderId;
        String uid, combinedId;
        long diseaseId;
        String questionIds, other;
    }

    static class Version {
        int code;
        String[] log; // {zh, en}
        byte[] file;
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, WxPending> wxPending = new ConcurrentHashMap<>();
    final Map<String, Code> codes = new ConcurrentHashMap<>();
    final Map<String, PicCode> picCodes = new ConcurrentHashMap<>();
    final Map<Long, Weight> weights = new ConcurrentHashMap<>();
    final Map<Integer, Address> addresses = new ConcurrentHashMap<>();
    final Map<String, Message> messages = new ConcurrentHashMap<>();
    final Map<String, Measure> measures = new ConcurrentHashMap<>();
    final Map<String, Report> reports = new ConcurrentHashMap<>();
    final Map<Integer, Order> orders = new ConcurrentHashMap<>();
    final Map<Integer, Ctmd> ctmds = new ConcurrentHashMap<>();
    final Map<Integer, Version> firmware = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String[]> ossObjects = new ConcurrentHashMap<>(); // key -> {content type, bucket}
    final Map<String, String[]> ossKeys = new ConcurrentHashMap<>(); // access key id -> {secret, token, uid}
    final List<JsonObject> crashReports = new ArrayList<>();
    final List<String[]> interests = new ArrayList<>();
    final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    final Set<String> usedWxCodes = ConcurrentHashMap.newKeySet();
    volatile Version app;
    final JsonObject data;
    final Map<String, String[]> pulseLabels = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    Store() {
        data = loadData();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pulse").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            pulseLabels.put(e.getKey(), new String[]{a.get(0).getAsString(), a.get(1).getAsString()});
        }
        JsonObject a = data.getAsJsonObject("app");
        app = version(a.get("version").getAsInt(), pair(a.get("log")), "app");
        for (JsonElement f : data.getAsJsonArray("firmware")) {
            JsonObject o = f.getAsJsonObject();
            firmware.put(o.get("hardware").getAsInt(), version(o.get("version").getAsInt(), pair(o.get("remark")), "firmware-" + o.get("hardware").getAsInt()));
        }
    }

    static String[] pair(JsonElement e) {
        JsonArray a = e.getAsJsonArray();
        return new String[]{a.get(0).getAsString(), a.get(1).getAsString()};
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    /** A new version with a file to download from the stand-in: its version on the first line, then data. */
    Version version(int code, String[] log, String name) {
        Version v = new Version();
        v.code = code;
        v.log = log;
        byte[] head = (code + "\n").getBytes(StandardCharsets.US_ASCII);
        // The served app or firmware file holds the version line followed by 4096 pseudo-random
        // bytes. The seed is the name plus the code, so the same version gives the same bytes on
        // every run. It is not an installable package or firmware image.
        byte[] file = new byte[4096 + head.length];
        new java.util.Random((name + code).hashCode()).nextBytes(file);
        System.arraycopy(head, 0, file, 0, head.length);
        v.file = file;
        files.put(name + "-" + code + (name.equals("app") ? ".apk" : ".bin"), file);
        return v;
    }

    static String random(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < length; k++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    static String token() {
        return random("0123456789abcdef", 32);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    // ---------------------------------------------------------------- answers

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status_code", OK);
        m.put("success", true);
        m.put("msg", "success");
        return m;
    }

    static Map<String, Object> okData(Object data) {
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status_code", code);
        m.put("success", false);
        m.put("msg", msg);
        return m;
    }

    /** A failure whose text comes from the data file's "texts", in the request's language. */
    Map<String, Object> fail(StandInServer.Req req, String code) {
        return fail(code, text(req, code));
    }

    String text(StandInServer.Req req, String key) {
        JsonArray t = data.getAsJsonObject("texts").getAsJsonArray(key);
        return t == null ? key : t.get(req.en() ? 1 : 0).getAsString();
    }

    String textIn(boolean en, String key) {
        return data.getAsJsonObject("texts").getAsJsonArray(key).get(en ? 1 : 0).getAsString();
    }

    /** The label of a stored value in the request's language ("zh" / "en" fields of a data entry). */
    static String tr(StandInServer.Req req, JsonObject entry, String field) {
        JsonElement en = entry.get(field + "_en");
        return req.en() && en != null ? en.getAsString() : entry.get(field).getAsString();
    }

    // ---------------------------------------------------------------- sessions and codes

    /** The session's account, or null with the matching failure put in out[0]. */
    Account user(StandInServer.Req req, Object[] out) {
        String token = req.p("access_session");
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            out[0] = fail(req, "100002");
            return null;
        }
        if (s.ended) {
            out[0] = fail(req, "200125");
            return null;
        }
        return accounts.get(s.uid);
    }

    Session newSession(Account a) {
        Session s = new Session();
        s.token = token();
        s.uid = a.uid;
        if (a.password == null) s.pwdSession = token();
        sessions.put(s.token, s);
        return s;
    }

    Account byIdentity(String identity) {
        if (identity == null) return null;
        for (Account a : accounts.values()) {
            if (identity.equalsIgnoreCase(a.phone) || identity.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    Code sendCode(String account, String type) {
        Code c = new Code();
        c.id = token();
        c.account = account;
        c.type = type;
        c.code = random("0123456789", 6);
        c.created = System.currentTimeMillis();
        codes.put(c.id, c);
        lastCodes.put(account.toLowerCase(), c.code);
        // The code is only printed and kept in lastCodes for tests to read. Nothing is delivered
        // to the phone or mailbox.
        log("verification code for " + account + " (" + type + "): " + c.code);
        return c;
    }

    /** null when the code fits; else the failure code: 200110 wrong code, 200112 old code. */
    String checkCode(String account, String id, String code, boolean use) {
        Code c = id == null ? null : codes.get(id);
        if (c == null || account == null || !c.account.equalsIgnoreCase(account) || !c.code.equals(code)) {
            return "200110";
        }
        if (c.used || System.currentTimeMillis() - c.created > CODE_LIFETIME_MS || newerCode(c)) {
            return "200112";
        }
        if (use) c.used = true;
        return null;
    }

    private boolean newerCode(Code c) {
        for (Code o : codes.values()) {
            if (o != c && o.account.equalsIgnoreCase(c.account) && o.created > c.created) return true;
        }
        return false;
    }

    /** The pulse-type key of a label the app sent (either language), or the text itself. */
    String pulseKey(String label) {
        if (label == null) return null;
        for (Map.Entry<String, String[]> e : pulseLabels.entrySet()) {
            if (label.equals(e.getValue()[0]) || label.equals(e.getValue()[1])) return e.getKey();
        }
        return label;
    }

    String pulseLabel(StandInServer.Req req, String key) {
        String[] l = key == null ? null : pulseLabels.get(key);
        return l == null ? key : l[req.en() ? 1 : 0];
    }

    // ---------------------------------------------------------------- data file

    private static JsonObject loadData() {
        try (InputStream in = open("standin-data.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data file missing", e);
        }
    }

    private static InputStream open(String name) throws Exception {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in != null) return in;
        File f = new File("stubs/com/lanrinex/zhimai/standin/server/" + name);
        return Files.newInputStream(f.toPath());
    }
}
