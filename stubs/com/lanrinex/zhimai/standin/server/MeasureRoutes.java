/*
 * Stand-in for the app's backend (see StandInServer): measurements (ids from getUUID, the saved result of
 * each hand), combined reports with their summary, the report list by month and device, and deletion.
 */
package com.lanrinex.zhimai.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrinex.zhimai.standin.server.StandInServer.Req;
import com.lanrinex.zhimai.standin.server.Store.Account;
import com.lanrinex.zhimai.standin.server.Store.Measure;
import com.lanrinex.zhimai.standin.server.Store.Report;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class MeasureRoutes {

    private final Store s;

    MeasureRoutes(Store store) {
        this.s = store;
    }

    void register(StandInServer server) {
        server.on("POST", "getUUID", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Measure m = new Measure();
            m.uuid = UUID.randomUUID().toString().replace("-", "");
            m.uid = a.uid;
            s.measures.put(m.uuid, m);
            Map<String, Object> answer = Store.ok();
            answer.put("uuid", m.uuid);
            return answer;
        });
        // the result of one hand, as the device's SDK gives it (PulseParam)
        server.on("POST", "mai:save", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Measure m = req.p("measure_id") == null ? null : s.measures.get(req.p("measure_id"));
            if (m == null || !m.uid.equals(a.uid)) return s.fail(req, "300001");
            if (m.result != null) return s.fail(req, "300002");
            int hand = req.i("hand", -1);
            if (req.json == null || (hand != 0 && hand != 1) || req.i("heart_rate", 0) <= 0) return s.fail(req, "300003");
            m.result = req.json;
            return Store.ok();
        });
        // the older form upload of a report: kept with the same rules
        server.on("POST", "saveMaiReport", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Measure m = req.p("maiId") == null ? null : s.measures.get(req.p("maiId"));
            if (m == null || !m.uid.equals(a.uid)) return s.fail(req, "300001");
            JsonObject r = new JsonObject();
            r.addProperty("hand", req.i("hand", 0));
            r.addProperty("heart_rate", req.i("totalPulse", 0));
            r.addProperty("cun_desc", req.p("cun"));
            r.addProperty("guan_desc", req.p("guan"));
            r.addProperty("chi_desc", req.p("chi"));
            r.addProperty("hardware_version", String.valueOf(req.i("yjversion", 0)));
            m.result = r;
            Map<String, Object> answer = Store.ok();
            answer.put("total", 1);
            return answer;
        });
        server.on("GET", "mai:saveCombined", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Measure left = saved(a, req.p("measure_id_left"));
            Measure right = saved(a, req.p("measure_id_right"));
            if ((left == null && !empty(req.p("measure_id_left"))) || (right == null && !empty(req.p("measure_id_right")))
                    || (left == null && right == null)) {
                return s.fail(req, "300001");
            }
            Report r = combine(a, left, right);
            Map<String, Object> id = new LinkedHashMap<>();
            id.put("measure_id", r.id);
            return Store.okData(id);
        });
        server.on("GET", "getPatientMeasuresList", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            int device = req.i("device_version", 0);
            String month = req.p("month");
            String index = req.p("index");
            long below = empty(index) || "0".equals(index) ? Long.MAX_VALUE : Long.parseLong(index);
            int size = req.i("page_size", 10);
            List<Report> matching = new ArrayList<>();
            for (Report r : s.reports.values()) {
                if (r.uid.equals(a.uid) && (device == 0 || r.deviceVersion == device)
                        && (empty(month) || r.time.startsWith(month))) {
                    matching.add(r);
                }
            }
            matching.sort(Comparator.comparingLong((Report r) -> Long.parseLong(r.id)).reversed());
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Report r : matching) {
                if (Long.parseLong(r.id) < below && infos.size() < size) infos.add(reportJson(r));
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("total", matching.size());
            list.put("infos", infos);
            return Store.okData(list);
        });
        server.on("POST", "delMaiReport", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            Report r = req.p("id") == null ? null : s.reports.get(req.p("id"));
            if (r == null || !r.uid.equals(a.uid)) return s.fail(req, "200002");
            s.reports.remove(r.id);
            return Store.ok();
        });
    }

    private Measure saved(Account a, String uuid) {
        Measure m = empty(uuid) ? null : s.measures.get(uuid);
        return m == null || !m.uid.equals(a.uid) || m.result == null ? null : m;
    }

    /** A report of one or both hands: the heart rate, the device, and a summary in both languages. */
    private Report combine(Account a, Measure left, Measure right) {
        Report r = new Report();
        r.id = String.valueOf(s.nextId());
        r.uid = a.uid;
        r.left = left == null ? null : left.uuid;
        r.right = right == null ? null : right.uuid;
        r.time = Store.now();
        r.hand = left != null && right != null ? 2 : left != null ? 0 : 1;
        List<String> zh = new ArrayList<>(), en = new ArrayList<>();
        int sum = 0, n = 0, hardware = 0;
        for (Measure m : new Measure[]{left, right}) {
            if (m == null) continue;
            int rate = (int) m.result.get("heart_rate").getAsDouble();
            sum += rate;
            n++;
            hardware = Math.max(hardware, intOf(m.result, "hardware_version"));
            // the app sends its id as its name with a measurement; the names of the known apps are in the data
            JsonElement app = m.result.get("app_name");
            if (app != null) {
                JsonElement name = s.data.getAsJsonObject("app").getAsJsonObject("names").get(app.getAsString());
                r.appName = name == null ? app.getAsString() : name.getAsString();
            }
            boolean isLeft = m == left;
            String rateZh = rate > 90 ? "数脉" : rate < 60 ? "迟脉" : "平脉";
            String rateEn = rate > 90 ? "rapid pulse" : rate < 60 ? "slow pulse" : "moderate pulse";
            String parts = parts(m.result);
            zh.add((isLeft ? "左手" : "右手") + "：" + rate + "次/分，" + rateZh + parts);
            en.add((isLeft ? "Left hand" : "Right hand") + ": " + rate + " bpm, " + rateEn + parts);
        }
        r.heartRate = n == 0 ? 0 : Math.round(sum / (float) n);
        r.deviceVersion = hardware / 1000 == 0 ? 3 : hardware / 1000;
        r.summary = zh.toArray(new String[0]);
        r.summaryEn = en.toArray(new String[0]);
        // one hand is enough for a consultation when the other hand is not to be measured
        String other = r.hand == 0 ? a.maiRight : a.maiLeft;
        r.canCtmd = r.hand == 2 || !"cg".equals(other);
        s.reports.put(r.id, r);
        return r;
    }

    private static String parts(JsonObject result) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{"cun_desc", "guan_desc", "chi_desc"}) {
            if (result.has(part) && !result.get(part).isJsonNull() && !result.get(part).getAsString().isEmpty()) {
                sb.append(" ").append(result.get(part).getAsString());
            }
        }
        return sb.toString();
    }

    static Map<String, Object> reportJson(Report r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("measurement_id", r.id);
        m.put("app_id", 10);
        m.put("app_name", r.appName);
        m.put("device_version", r.deviceVersion);
        m.put("hand", r.hand);
        m.put("heart_rate", r.heartRate);
        m.put("time", r.time);
        m.put("single_hand_can_ctmd", r.canCtmd ? "1" : "0");
        m.put("summary", r.summary);
        m.put("summary_en", r.summaryEn);
        return m;
    }

    private static int intOf(JsonObject o, String name) {
        try {
            return o.has(name) && !o.get(name).isJsonNull() ? (int) Double.parseDouble(o.get(name).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty() || v.equals("null");
    }
}
