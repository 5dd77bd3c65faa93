/*
 * Stand-in for the app's backend (see StandInServer): the disease and question lists, consultation orders,
 * prescriptions, clinics, decoction prices and decoction orders. Its payment side answers unpaid: a payment
 * request makes the prepay answer and leaves the order unpaid; only StandInServer.markPaid (a test's own
 * call) marks an order paid.
 */
package com.lanrinex.zhimai.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrinex.zhimai.standin.server.StandInServer.Req;
import com.lanrinex.zhimai.standin.server.Store.Account;
import com.lanrinex.zhimai.standin.server.Store.Address;
import com.lanrinex.zhimai.standin.server.Store.Ctmd;
import com.lanrinex.zhimai.standin.server.Store.Order;
import com.lanrinex.zhimai.standin.server.Store.Report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the backend routes on StandInServer; every handler first resolves the caller's account
 * with Store.user and, when that fails, returns the failure answer that user left in its one-slot
 * array. Catalogue answers are built from the JSON in Store.data, whose disease children, question
 * groups (a disease's own, then those with disease 0) and clinics are found by linear search.
 * Orders and prescriptions live in the Store's maps. A consultation flows through addMaiOrder,
 * payMaiOrder's prepay and markPaid, which alone creates its prescription; only then do the
 * prescription routes, the decoction price and the decoction order find it, and unknown or other
 * users' records fail with 200002.
 */
class OrderRoutes {

    static final int TYPE_CONSULTATION = 1, TYPE_DECOCTION = 2;
    static final String PAY_APP_ID = "wxstandinpay0001", PAY_PARTNER = "1900000109";
    private final byte[] payKey = Store.token().getBytes();

    private final Store s;

    OrderRoutes(Store store) {
        this.s = store;
    }

    void register(StandInServer server) {
        server.on("GET", "mai:getCtmdSymptomTypeList", req -> {
            Object[] out = new Object[1];
            if (s.user(req, out) == null) return out[0];
            List<Map<String, Object>> kinds = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("diseases")) {
                JsonObject d = e.getAsJsonObject();
                List<Map<String, Object>> children = new ArrayList<>();
                for (JsonElement c : d.getAsJsonArray("children")) {
                    JsonObject child = c.getAsJsonObject();
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("id", child.get("id").getAsLong());
                    x.put("name", Store.tr(req, child, "name"));
                    x.put("type", child.get("type").getAsInt());
                    children.add(x);
                }
                Map<String, Object> kind = new LinkedHashMap<>();
                kind.put("id", d.get("id").getAsLong());
                kind.put("name", Store.tr(req, d, "name"));
                kind.put("childList", children);
                kinds.add(kind);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("count", kinds.size());
            bean.put("data", kinds);
            return Store.okData(bean);
        });
        server.on("GET", "mai:getCtmdQuestionList", req -> {
            Object[] out = new Object[1];
            if (s.user(req, out) == null) return out[0];
            long disease = req.i("symptom_id", -1);
            if (disease(disease) == null) return s.fail(req, "200002");
            List<Map<String, Object>> groups = new ArrayList<>();
            for (JsonObject g : questionGroups(disease)) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (JsonElement q : g.getAsJsonArray("items")) {
                    JsonObject item = q.getAsJsonObject();
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("id", item.get("id").getAsInt());
                    x.put("name", Store.tr(req, item, "name"));
                    items.add(x);
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("type", Store.tr(req, g, "type"));
                group.put("question", items);
                groups.add(group);
            }
            return Store.okData(groups);
        });
        server.on("POST", "mai:addMaiOrder", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Report r = req.p("combined_id") == null ? null : s.reports.get(req.p("combined_id"));
            if (r == null || !r.uid.equals(a.uid) || !r.canCtmd) return s.fail(req, "-8");
            for (Order o : s.orders.values()) {
                if (o.type == TYPE_CONSULTATION && r.id.equals(o.combinedId)) return s.fail(req, "-7");
            }
            long disease = req.i("disease_id", -1);
            if (disease(disease) == null) return s.fail(req, "200002");
            JsonObject price = s.data.getAsJsonObject("consultation");
            Order o = newOrder(a, TYPE_CONSULTATION, price.get("price").getAsInt(), Store.pair(price.get("name")));
            o.combinedId = r.id;
            o.diseaseId = disease;
            o.questionIds = req.p("question_id");
            o.other = req.p("other_question");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("order_id", o.id);
            return Store.okData(result);
        });
        server.on("POST", "mai:payMaiOrder", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Order o = s.orders.get(req.i("id", -1));
            return prepay(req, a, o);
        });
        server.on("GET", "mai:canProvideCtmdResult", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Report r = req.p("combined_id") == null ? null : s.reports.get(req.p("combined_id"));
            if (r == null || !r.uid.equals(a.uid) || !r.canCtmd) return s.fail(req, "-8");
            for (Order o : s.orders.values()) {
                if (o.type == TYPE_CONSULTATION && r.id.equals(o.combinedId)) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    if (o.ctmdId != 0) result.put("ctmd_result_id", o.ctmdId);
                    else result.put("order_id", o.id);
                    return Store.okData(result);
                }
            }
            return Store.ok();
        });
        server.on("GET", "mai:getCtmdResultById", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Ctmd c = s.ctmds.get(req.i("id", -1));
            if (c == null || !c.uid.equals(a.uid)) return s.fail(req, "200002");
            return prescription(req, c);
        });
        server.on("GET", "mai:getCtmdResultByOrderId", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Order o = s.orders.get(req.i("order_id", -1));
            if (o == null || !o.uid.equals(a.uid)) return s.fail(req, "200002");
            if (o.ctmdId == 0) return s.fail(req, "300022");
            return prescription(req, s.ctmds.get(o.ctmdId));
        });
        server.on("GET", "mai:getOrderById", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Order o = s.orders.get(req.i("order_id", -1));
            if (o == null || !o.uid.equals(a.uid)) return s.fail(req, "200002");
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("order", orderJson(req, o));
            return Store.okData(bean);
        });
        server.on("GET", "mai:getMaiOrderList", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String last = req.p("last_time");
            long before = last == null || last.isEmpty() || last.equals("0") ? Long.MAX_VALUE : Long.parseLong(last);
            int size = req.i("page_size", 10);
            List<Order> mine = new ArrayList<>();
            for (Order o : s.orders.values()) {
                if (o.uid.equals(a.uid)) mine.add(o);
            }
            mine.sort(Comparator.comparingLong((Order o) -> o.createTime).thenComparingInt(o -> o.id).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : mine) {
                if (o.createTime < before && list.size() < size) list.add(orderJson(req, o));
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("total", mine.size());
            bean.put("list", list);
            return Store.okData(bean);
        });
        server.on("GET", "security/clinics/canDecoctHerbsList", req -> {
            Object[] out = new Object[1];
            if (s.user(req, out) == null) return out[0];
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("clinics")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("decocts").getAsBoolean()) continue;
                Map<String, Object> x = new LinkedHashMap<>();
                for (String f : new String[]{"full_name", "name", "full_name_en", "name_en", "org_code"}) {
                    x.put(f, c.get(f).getAsString());
                }
                x.put("cid", c.get("cid").getAsInt());
                list.add(x);
            }
            return Store.okData(list);
        });
        server.on("GET", "getDecoctHerbsPrice", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Ctmd c = s.ctmds.get(req.i("ctmd_id", -1));
            JsonObject clinic = clinic(req.i("clinic_id", -1));
            if (c == null || !c.uid.equals(a.uid) || clinic == null) return s.fail(req, "200002");
            int doses = doses(c);
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("count", doses);
            price.put("price", doses * clinic.get("dose_price").getAsInt());
            price.put("name", s.text(req, "decoction_name"));
            return Store.okData(price);
        });
        server.on("POST", "payDecoctHerbsOrder", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Ctmd c = s.ctmds.get(req.i("ctmd_id", -1));
            JsonObject clinic = clinic(req.i("clinic_id", -1));
            int take = req.i("take_type", 0);
            JsonObject address = req.json == null || !req.json.has("order_address") || req.json.get("order_address").isJsonNull()
                    ? null : req.json.getAsJsonObject("order_address");
            if (c == null || !c.uid.equals(a.uid) || clinic == null || (take != 1 && take != 2) || (take == 1 && address == null)) {
                return s.fail(req, "200002");
            }
            for (Order o : s.orders.values()) {
                if (o.type == TYPE_DECOCTION && o.ctmdId == c.id && o.status == 1) return s.fail(req, "300021");
            }
            Order o = newOrder(a, TYPE_DECOCTION, doses(c) * clinic.get("dose_price").getAsInt(),
                    new String[]{s.textIn(false, "decoction_name"), s.textIn(true, "decoction_name")});
            o.ctmdId = c.id;
            o.combinedId = c.combinedId;
            o.takeType = take;
            o.clinicId = clinic.get("cid").getAsInt();
            if (take == 1) {
                Address ad = new Address();
                for (String f : new String[]{"province", "city", "region", "detail", "postcode", "country", "phone", "name"}) {
                    String v = address.has(f) && !address.get(f).isJsonNull() ? address.get(f).getAsString() : null;
                    switch (f) {
                        case "province": ad.province = v; break;
                        case "city": ad.city = v; break;
                        case "region": ad.region = v; break;
                        case "detail": ad.detail = v; break;
                        case "postcode": ad.postcode = v; break;
                        case "country": ad.country = v; break;
                        case "phone": ad.phone = v; break;
                        default: ad.person = v;
                    }
                }
                o.address = ad;
            }
            return prepay(req, a, o);
        });
    }

    /** A test's own call: the payment of an order arrived. A paid consultation gets its prescription. */
    void markPaid(int orderId) {
        Order o = s.orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (o.status == 1) return;
        o.status = 1;
        o.payTime = System.currentTimeMillis();
        if (o.type == TYPE_CONSULTATION) {
            Ctmd c = new Ctmd();
            c.id = (int) s.nextId();
            c.orderId = o.id;
            c.uid = o.uid;
            c.combinedId = o.combinedId;
            c.diseaseId = o.diseaseId;
            c.questionIds = o.questionIds;
            c.other = o.other;
            s.ctmds.put(c.id, c);
            o.ctmdId = c.id;
        }
        Store.log("order " + orderId + " marked paid");
    }

    // ---------------------------------------------------------------- orders and payment

    private Order newOrder(Account a, int type, int price, String[] name) {
        Order o = new Order();
        o.id = (int) s.nextId();
        o.uid = a.uid;
        o.type = type;
        o.price = price;
        o.name = name[0];
        o.nameEn = name[1];
        o.createTime = System.currentTimeMillis();
        s.orders.put(o.id, o);
        return o;
    }

    /** The prepay answer WeChat Pay needs; the order stays unpaid. */
    private Object prepay(Req req, Account a, Order o) throws Exception {
        if (o == null || !o.uid.equals(a.uid)) return s.fail(req, "200002");
        if (o.status == 1) return s.fail(req, "300021");
        o.prepayId = "wx" + Store.token();
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", PAY_APP_ID);
        pay.put("noncestr", Store.random("abcdefghijklmnopqrstuvwxyz0123456789", 32));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", PAY_PARTNER);
        pay.put("prepay_id", o.prepayId);
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, Object> e : pay.entrySet()) {
            plain.append(e.getKey().equals("prepay_id") ? "prepayid" : e.getKey()).append('=').append(e.getValue()).append('&');
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(payKey, "HmacSHA256"));
        byte[] sign = mac.doFinal(plain.append("key=stand-in").toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : sign) hex.append(String.format("%02X", b));
        pay.put("sign", hex.toString());
        Store.log("prepay " + o.prepayId + " for order " + o.id + " (" + o.price + "): unpaid until a test marks it paid");
        return Store.okData(pay);
    }

    private Map<String, Object> orderJson(Req req, Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("app_id", 10);
        m.put("ctmd_id", o.ctmdId);
        m.put("user_id", Long.parseLong(o.uid));
        m.put("type", o.type);
        m.put("status", o.status);
        m.put("paid", o.status);
        m.put("price", o.price);
        m.put("name", req.en() ? o.nameEn : o.name);
        m.put("combined_id", o.combinedId);
        m.put("create_time", o.createTime);
        m.put("update_time", Math.max(o.createTime, o.payTime));
        m.put("pay_time", o.payTime);
        m.put("take_type", o.takeType);
        JsonObject clinic = clinic(o.clinicId);
        if (clinic != null) {
            m.put("clinic_id", o.clinicId);
            m.put("clinic", Store.tr(req, clinic, "name"));
            m.put("take_clinic_id", o.clinicId);
            m.put("take_clinic_name", Store.tr(req, clinic, "full_name"));
        }
        if (o.address != null) m.put("maiOrderAddress", ProfileRoutes.addressJson(o.address));
        return m;
    }

    // ---------------------------------------------------------------- prescriptions

    /** The prescription: the disease's formula with the herbs that the chosen complaints add, in the request's language. */
    private Object prescription(Req req, Ctmd c) {
        JsonObject child = disease(c.diseaseId);
        Report r = s.reports.get(c.combinedId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("ctmd_result_id", c.id);
        m.put("order_id", c.orderId);
        m.put("res_code", "CTMD-" + c.id);
        m.put("symptom_type", Store.tr(req, child, "name"));
        m.put("measure_summary", r == null ? "" : String.join("；", req.en() ? r.summaryEn : r.summary));
        Set<String> herbs = new LinkedHashSet<>(Arrays.asList(Store.tr(req, child, "formula").split(" ")));
        List<String> names = new ArrayList<>();
        for (JsonObject q : chosen(c)) {
            names.add(Store.tr(req, q, "name"));
            if (q.has("add")) herbs.add(Store.tr(req, q, "add"));
        }
        m.put("components_general", String.join(" ", herbs));
        m.put("dosages_general", String.valueOf(doses(c)));
        m.put("question_name", names);
        m.put("other_question", c.other);
        m.put("use_way", Store.tr(req, child, "use"));
        m.put("dococt_way", Store.tr(req, child, "decoct"));
        Order herbsOrder = null;
        for (Order o : s.orders.values()) {
            if (o.type == TYPE_DECOCTION && o.ctmdId == c.id && (herbsOrder == null || o.status > herbsOrder.status
                    || (o.status == herbsOrder.status && o.createTime > herbsOrder.createTime))) {
                herbsOrder = o;
            }
        }
        if (herbsOrder != null) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("order_id", herbsOrder.id);
            h.put("name", req.en() ? herbsOrder.nameEn : herbsOrder.name);
            h.put("price", herbsOrder.price);
            h.put("create_time", herbsOrder.createTime);
            h.put("status", herbsOrder.status);
            m.put("decoctHerbsOrder", h);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("ctmdResult", m);
        return Store.okData(bean);
    }

    /** Doses: the formula's own count, one more week when complaints of three or more kinds were chosen. */
    private int doses(Ctmd c) {
        int base = disease(c.diseaseId).get("doses").getAsInt();
        return chosen(c).size() >= 3 ? base + 7 : base;
    }

    private List<JsonObject> chosen(Ctmd c) {
        List<JsonObject> list = new ArrayList<>();
        if (c.questionIds == null) return list;
        Set<String> ids = new LinkedHashSet<>(Arrays.asList(c.questionIds.split("[,;]")));
        for (JsonObject g : questionGroups(c.diseaseId)) {
            for (JsonElement q : g.getAsJsonArray("items")) {
                if (ids.contains(q.getAsJsonObject().get("id").getAsString())) list.add(q.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject disease(long childId) {
        for (JsonElement e : s.data.getAsJsonArray("diseases")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                if (c.getAsJsonObject().get("id").getAsLong() == childId) return c.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> questionGroups(long childId) {
        List<JsonObject> own = new ArrayList<>(), common = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("questions")) {
            JsonObject g = e.getAsJsonObject();
            long d = g.get("disease").getAsLong();
            if (d == childId) own.add(g);
            if (d == 0) common.add(g);
        }
        own.addAll(common);
        return own;
    }

    private JsonObject clinic(int cid) {
        for (JsonElement e : s.data.getAsJsonArray("clinics")) {
            if (e.getAsJsonObject().get("cid").getAsInt() == cid) return e.getAsJsonObject();
        }
        return null;
    }
}
