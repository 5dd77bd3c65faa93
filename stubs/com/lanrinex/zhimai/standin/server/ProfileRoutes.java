/*
 * Stand-in for the app's backend (see StandInServer): patient details with the pulse type of each hand,
 * weights, addresses, the region list, feedback messages with replies and read marks, and interest notes.
 */
package com.lanrinex.zhimai.standin.server;

import com.google.gson.JsonObject;
import com.lanrinex.zhimai.standin.server.StandInServer.Req;
import com.lanrinex.zhimai.standin.server.Store.Account;
import com.lanrinex.zhimai.standin.server.Store.Address;
import com.lanrinex.zhimai.standin.server.Store.Message;
import com.lanrinex.zhimai.standin.server.Store.Weight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers HTTP-style handlers on a StandInServer, keyed by method and route name, and every
 * handler reads and writes the shared Store passed to the constructor. Nearly every handler first
 * resolves the caller through s.user; when that gives null, the handler returns the response that
 * s.user left in the one-slot out array. Reads rebuild their lists on each call by filtering the
 * store's maps by uid and sorting: weights newest first, addresses with the default first, and
 * messages by descending numeric id. After each write, the handler recomputes the derived state,
 * such as the account's latest weight or the single default address, so later reads agree with the
 * maps.
 */
class ProfileRoutes {

    private final Store s;

    ProfileRoutes(Store store) {
        this.s = store;
    }

    void register(StandInServer server) {
        server.on("GET", "patient:patient_userDetail", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            return a == null ? out[0] : Store.okData(patientDetail(req, a));
        });
        server.on("POST", "patient:patient_userDetail_edit", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            JsonObject p = req.json == null ? null : req.json.getAsJsonObject("patient");
            if (p == null) return s.fail(req, "200002");
            if (p.has("maiLeft") && !p.get("maiLeft").isJsonNull()) {
                a.maiLeft = s.pulseKey(p.get("maiLeft").getAsString());
                a.leftReason = p.has("leftNoMaiReason") && !p.get("leftNoMaiReason").isJsonNull() ? p.get("leftNoMaiReason").getAsString() : null;
            }
            if (p.has("maiRight") && !p.get("maiRight").isJsonNull()) {
                a.maiRight = s.pulseKey(p.get("maiRight").getAsString());
                a.rightReason = p.has("rightNoMaiReason") && !p.get("rightNoMaiReason").isJsonNull() ? p.get("rightNoMaiReason").getAsString() : null;
            }
            return Store.okData(Boolean.TRUE);
        });

        server.on("POST", "VMFilter/weight/add", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            int value = req.i("weight", 0);
            if (value <= 0 || req.p("time") == null) return s.fail(req, "200002");
            Weight w = new Weight();
            w.id = s.nextId();
            w.uid = a.uid;
            fillWeight(w, req);
            s.weights.put(w.id, w);
            a.weight = latestWeight(a);
            return Store.ok();
        });
        server.on("POST", "VMFilter/weight/edit", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Weight w = s.weights.get((long) req.i("weight_id", -1));
            if (w == null || !w.uid.equals(a.uid) || req.i("weight", 0) <= 0) return s.fail(req, "200002");
            fillWeight(w, req);
            a.weight = latestWeight(a);
            return Store.ok();
        });
        server.on("GET", "VMFilter/weight/find", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String day = req.p("time") == null ? Store.now().substring(0, 10) : req.p("time").substring(0, Math.min(10, req.p("time").length()));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Weight w : sortedWeights(a)) {
                if (w.time.startsWith(day)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("weight_id", w.id);
                    m.put("weight", w.weight);
                    m.put("type", w.type);
                    m.put("time", w.time);
                    m.put("remarks", w.remarks);
                    m.put("timeZone", w.timeZone);
                    list.add(m);
                }
            }
            if (list.isEmpty() && a.weight != null) {
                // nothing on that day yet: the newest weight, as a value to start from (no id)
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("weight", a.weight);
                list.add(m);
            }
            Map<String, Object> m = Store.ok();
            m.put("weight", list);
            return m;
        });

        server.on("POST", "usrMeAddress", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            List<Map<String, Object>> list = new ArrayList<>();
            for (Address ad : addresses(a)) list.add(addressJson(ad));
            Map<String, Object> m = Store.ok();
            m.put("address", list);
            return m;
        });
        server.on("POST", "usrMeAddressAdd", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Address ad = new Address();
            ad.id = (int) s.nextId();
            ad.uid = a.uid;
            String bad = fillAddress(ad, req);
            if (bad != null) return s.fail(req, bad);
            if (addresses(a).isEmpty()) ad.isDefault = 1;
            s.addresses.put(ad.id, ad);
            keepOneDefault(a, ad);
            return Store.ok();
        });
        server.on("POST", "usrMeAddressEdit", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Address ad = s.addresses.get(req.i("id", -1));
            if (ad == null || !ad.uid.equals(a.uid)) return s.fail(req, "200002");
            String bad = fillAddress(ad, req);
            if (bad != null) return s.fail(req, bad);
            keepOneDefault(a, ad);
            return Store.ok();
        });
        server.on("POST", "patient:patient_address_delete", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Address ad = s.addresses.get(req.i("id", -1));
            if (ad == null || !ad.uid.equals(a.uid)) return s.fail(req, "200002");
            s.addresses.remove(ad.id);
            List<Address> left = addresses(a);
            if (ad.isDefault == 1 && !left.isEmpty()) left.get(0).isDefault = 1;
            return Store.ok();
        });
        server.on("GET", "region", req -> Store.okData(s.data.get("region")));

        server.on("GET", "getMessage", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String index = req.p("index");
            long below = index == null || index.equals("0") || index.isEmpty() ? Long.MAX_VALUE : Long.parseLong(index);
            int size = req.i("pageSize", 10);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Message msg : messages(a)) {
                if (Long.parseLong(msg.id) < below && list.size() < size) list.add(messageJson(req, a, msg));
            }
            return Store.okData(list);
        });
        server.on("POST", "addMessage", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String content = req.p("content");
            if (content == null || content.trim().isEmpty()) return s.fail(req, "200002");
            if (content.length() > 255) return s.fail(req, "300010");
            Message msg = new Message();
            msg.id = String.valueOf(s.nextId());
            msg.uid = a.uid;
            msg.content = content;
            msg.isImportant = req.i("isImportant", 0);
            msg.time = Store.now();
            s.messages.put(msg.id, msg);
            return Store.ok();
        });
        server.on("GET", "getMessageDetail", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Message msg = own(a, req.p("messageId"));
            if (msg == null) return s.fail(req, "300012");
            List<Object> list = new ArrayList<>();
            list.add(messageJson(req, a, msg));
            return Store.okData(list);
        });
        server.on("POST", "setMessageRead", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Message msg = own(a, req.p("messageId"));
            if (msg == null) return s.fail(req, "300012");
            msg.unreadReply = false;
            return Store.ok();
        });
        server.on("POST", "delMessage", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Message msg = own(a, req.p("messageId"));
            if (msg == null) return s.fail(req, "300012");
            if (!msg.replies.isEmpty()) return s.fail(req, "300014");
            s.messages.remove(msg.id);
            return Store.ok();
        });
        server.on("GET", "getReturnCount", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            int count = 0;
            for (Message msg : messages(a)) {
                if (msg.unreadReply) count++;
            }
            Map<String, Object> m = Store.ok();
            m.put("count", count);
            return m;
        });
        server.on("POST", "myInterest", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            synchronized (s.interests) {
                s.interests.add(new String[]{a.uid, req.p("maiType"), req.p("systemSource"), Store.now()});
            }
            return Store.ok();
        });
    }

    // ---------------------------------------------------------------- patient

    private Map<String, Object> patientDetail(Req req, Account a) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("uid", a.uid);
        account.put("areaCode", a.areaCode);
        account.put("mobilePhone", a.phone);
        account.put("mobilePhoneChecked", a.phone == null ? 0 : 1);
        account.put("emailChecked", a.email == null ? 0 : 1);
        account.put("name", a.name);
        account.put("nickName", a.nickName);
        account.put("birthday", a.birthday);
        account.put("gender", a.gender);
        account.put("portraitUrl", a.portraitUrl);
        account.put("photoUrl", a.portraitUrl);
        account.put("country", a.country);
        account.put("province", a.province);
        account.put("city", a.city);
        account.put("registerTime", a.registerTime);
        Map<String, Object> patient = new LinkedHashMap<>();
        patient.put("uid", a.uid);
        patient.put("maiLeft", s.pulseLabel(req, a.maiLeft));
        patient.put("maiRight", s.pulseLabel(req, a.maiRight));
        patient.put("leftNoMaiReason", a.leftReason);
        patient.put("rightNoMaiReason", a.rightReason);
        patient.put("allergyHistory", a.allergic);
        patient.put("historyOfInfectiousDiseases", a.infection);
        patient.put("photoUrl", a.portraitUrl);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", account);
        m.put("patient", patient);
        for (Address ad : addresses(a)) {
            if (ad.isDefault == 1) {
                Map<String, Object> x = addressJson(ad);
                x.remove("name");
                x.remove("isDefault");
                x.put("person", ad.person);
                x.put("default", 1);
                x.put("uid", a.uid);
                m.put("address", x);
            }
        }
        m.put("timeZone", a.timeZone);
        return m;
    }

    // ---------------------------------------------------------------- weights

    private static void fillWeight(Weight w, Req req) {
        w.weight = req.i("weight", w.weight);
        if (req.p("time") != null) w.time = req.p("time");
        w.remarks = req.p("remarks");
        if (req.p("type") != null) w.type = req.p("type");
        w.timeZone = req.p("timeZone");
    }

    private List<Weight> sortedWeights(Account a) {
        List<Weight> list = new ArrayList<>();
        for (Weight w : s.weights.values()) {
            if (w.uid.equals(a.uid)) list.add(w);
        }
        list.sort(Comparator.comparing((Weight w) -> w.time).thenComparing(w -> w.id).reversed());
        return list;
    }

    private Integer latestWeight(Account a) {
        List<Weight> list = sortedWeights(a);
        return list.isEmpty() ? null : list.get(0).weight;
    }

    // ---------------------------------------------------------------- addresses

    private List<Address> addresses(Account a) {
        List<Address> list = new ArrayList<>();
        for (Address ad : s.addresses.values()) {
            if (ad.uid.equals(a.uid)) list.add(ad);
        }
        list.sort(Comparator.comparingInt((Address ad) -> -ad.isDefault).thenComparingInt(ad -> -ad.id));
        return list;
    }

    /** null when the address is complete, else the failure code. */
    private static String fillAddress(Address ad, Req req) {
        ad.country = req.p("country");
        ad.province = req.p("province");
        ad.city = req.p("city");
        ad.region = req.p("region");
        ad.detail = req.p("detail");
        ad.postcode = req.p("postcode");
        ad.phone = req.p("phone");
        ad.person = req.p("person") != null ? req.p("person") : req.p("name");
        ad.isDefault = req.i("isDefault", ad.isDefault);
        if (empty(ad.person) || empty(ad.phone) || empty(ad.detail) || empty(ad.country)) return "200002";
        return null;
    }

    private void keepOneDefault(Account a, Address chosen) {
        if (chosen.isDefault != 1) {
            boolean any = false;
            for (Address ad : addresses(a)) any |= ad.isDefault == 1;
            if (!any) chosen.isDefault = 1;
            return;
        }
        for (Address ad : addresses(a)) {
            if (ad != chosen) ad.isDefault = 0;
        }
    }

    static Map<String, Object> addressJson(Address ad) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", ad.id);
        m.put("type", 1);
        m.put("country", ad.country);
        m.put("province", ad.province);
        m.put("city", ad.city);
        m.put("region", ad.region);
        m.put("detail", ad.detail);
        // a stored address without a postcode has an empty one (the list sends it back as it came)
        m.put("postcode", ad.postcode == null ? "" : ad.postcode);
        m.put("phone", ad.phone);
        m.put("name", ad.person);
        m.put("isDefault", ad.isDefault);
        return m;
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    // ---------------------------------------------------------------- messages

    private List<Message> messages(Account a) {
        List<Message> list = new ArrayList<>();
        for (Message m : s.messages.values()) {
            if (m.uid.equals(a.uid)) list.add(m);
        }
        list.sort(Comparator.comparingLong((Message m) -> Long.parseLong(m.id)).reversed());
        return list;
    }

    private Message own(Account a, String id) {
        Message m = id == null ? null : s.messages.get(id);
        return m == null || !m.uid.equals(a.uid) ? null : m;
    }

    private Map<String, Object> messageJson(Req req, Account a, Message msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageId", msg.id);
        m.put("content", msg.content);
        m.put("isReply", msg.unreadReply ? 1 : 0);
        m.put("author", a.nickName != null ? a.nickName : a.phone != null ? a.phone : a.email);
        m.put("uid", a.uid);
        m.put("roleName", s.text(req, "role_user"));
        m.put("portraitUrl", a.portraitUrl);
        m.put("isImportant", msg.isImportant);
        m.put("time", msg.time);
        List<Map<String, Object>> replies = new ArrayList<>();
        List<String[]> rs;
        synchronized (msg.replies) {
            rs = new ArrayList<>(msg.replies);
        }
        Collections.reverse(rs);
        for (String[] r : rs) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("messageId", msg.id + "-" + r[1]);
            x.put("content", r[0]);
            x.put("author", s.text(req, "service_name"));
            x.put("roleName", s.text(req, "role_service"));
            x.put("portraitUrl", "https://lanrinex.oss-accelerate.aliyuncs.com/standin/service.png");
            x.put("time", r[1]);
            x.put("isReply", 0);
            replies.add(x);
        }
        m.put("reply", replies);
        return m;
    }
}
