/*
 * Stand-in for the app's backend (see StandInServer): accounts, logins, sessions, verification codes,
 * the picture code, WeChat login and binding, passwords, the user record and the OSS upload token.
 */
package com.lanrinex.zhimai.standin.server;

import com.lanrinex.zhimai.standin.server.StandInServer.Req;
import com.lanrinex.zhimai.standin.server.Store.Account;
import com.lanrinex.zhimai.standin.server.Store.PicCode;
import com.lanrinex.zhimai.standin.server.Store.Session;
import com.lanrinex.zhimai.standin.server.Store.WxPending;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class AccountRoutes {

    /** Failed password logins after which a picture code is asked for, and after which only code login is left. */
    static final int PIC_AFTER = 2, LOCK_AFTER = 5;

    private final Store s;

    AccountRoutes(Store store) {
        this.s = store;
    }

    void register(StandInServer server) {
        server.on("GET", "smsCheck", req -> {
            String bad = s.checkCode(req.p("usrIdentify"), req.p("verificationId"), req.p("verificationCode"), false);
            return bad == null ? Store.ok() : s.fail(req, bad);
        });
        server.on("POST", "sms", req -> {
            String phone = req.p("phone");
            if (phone == null || !phone.matches("\\d{5,15}")) return s.fail(req, "200108");
            return codeSent(s.sendCode(phone, req.p("type")).id);
        });
        server.on("GET", "captchaEmail", req -> {
            String mail = req.p("usrIdentify");
            if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return s.fail(req, "200107");
            return codeSent(s.sendCode(mail, req.p("type")).id);
        });
        server.on("GET", "captchaImg", req -> {
            PicCode p = newPicture();
            Map<String, Object> m = Store.ok();
            m.put("verificationId", p.id);
            m.put("verificationUrl", "https://" + host(req) + "/standin/captcha/" + p.id + ".png");
            return m;
        });
        server.on("POST", "userReg", this::register);
        server.on("POST", "userLogin", this::login);
        server.on("POST", "smartLogin", this::codeLogin);
        server.on("POST", "usrLogout", req -> {
            Object[] out = new Object[1];
            if (s.user(req, out) == null) return out[0];
            s.sessions.remove(req.p("access_session"));
            return Store.ok();
        });
        server.on("POST", "checkSession", req -> {
            Object[] out = new Object[1];
            return s.user(req, out) == null ? out[0] : Store.ok();
        });
        server.on("POST", "wechatLogin", this::wechatLogin);
        server.on("POST", "userThirdLogin", this::wechatBind);
        server.on("POST", "resetPwd", req -> {
            Account a = s.byIdentity(req.p("usrIdentify"));
            if (a == null) return s.fail(req, "100122");
            String bad = s.checkCode(req.p("usrIdentify"), req.p("verificationId"), req.p("verificationCode"), true);
            if (bad != null) return s.fail(req, bad);
            if (!goodPassword(req.p("password"))) return s.fail(req, "110010");
            a.password = hash(req.p("password"));
            a.failedLogins = 0;
            return Store.ok();
        });
        server.on("POST", "setPwd", req -> {
            Session session = req.p("access_session") == null ? null : s.sessions.get(req.p("access_session"));
            if (session == null || session.ended || session.pwdSession == null || !session.pwdSession.equals(req.p("pwdSession"))) {
                return s.fail(req, "100121");
            }
            Account a = s.accounts.get(session.uid);
            if (a.password != null) return s.fail(req, "600614");
            if (!goodPassword(req.p("password"))) return s.fail(req, "110010");
            a.password = hash(req.p("password"));
            session.pwdSession = null;
            return Store.ok();
        });
        server.on("POST", "bindNumber", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String id = req.p("usrIdentify");
            boolean mail = id != null && id.contains("@");
            Account other = s.byIdentity(id);
            if (other != null && other != a) return s.fail(req, mail ? "200209" : "200208");
            String bad = s.checkCode(id, req.p("verificationId"), req.p("verificationCode"), true);
            if (bad != null) return s.fail(req, bad);
            if (mail) a.email = id; else a.phone = id;
            return Store.ok();
        });
        server.on("POST", "bindRemove", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String type = String.valueOf(req.p("loginType"));
            boolean mail = type.contains("mail"), wx = type.contains("we") || type.contains("wx");
            int ways = (a.phone != null ? 1 : 0) + (a.email != null ? 1 : 0) + (a.wxUnionId != null ? 1 : 0);
            if (ways < 2) return s.fail(req, "200113");
            if (wx) a.wxUnionId = null; else if (mail) a.email = null; else a.phone = null;
            return Store.ok();
        });
        server.on("POST", "addToken", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String token = req.p("deviceToken");
            if (token == null || token.isEmpty()) return s.fail(req, "200002");
            if (!a.deviceTokens.contains(token)) a.deviceTokens.add(token);
            return Store.ok();
        });
        server.on("POST", "setTimeZone", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String zone = req.p("timeZone");
            if (zone != null && zone.equals(a.timeZone)) return s.fail(req, "600613");
            a.timeZone = zone;
            return Store.ok();
        });
        server.on("GET", "user/me", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            return a == null ? out[0] : Store.okData(userInfo(a, req.p("access_session")));
        });
        server.on("POST", "user/edit", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            if (req.p("nick_name") != null) a.nickName = req.p("nick_name");
            if (req.p("portrait_url") != null) a.portraitUrl = req.p("portrait_url");
            if (req.p("allergic_history") != null) a.allergic = req.p("allergic_history");
            if (req.p("infection") != null) a.infection = req.p("infection");
            if (req.p("gender") != null) a.gender = req.p("gender");
            if (req.p("birthday") != null) a.birthday = req.p("birthday");
            if (req.p("address") != null) a.address = req.p("address");
            if (req.p("country") != null) a.country = req.p("country");
            if (req.p("province") != null) a.province = req.p("province");
            if (req.p("city") != null) a.city = req.p("city");
            if (req.p("height") != null) a.height = req.i("height", 0);
            if (req.p("weight") != null) a.weight = req.i("weight", 0);
            return Store.ok();
        });
        server.on("POST", "aliyunToken", req -> {
            Object[] out = new Object[1];
            Account a = s.user(req, out);
            if (a == null) return out[0];
            String id = "STS." + Store.random("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 20);
            String secret = Store.token(), token = Store.token() + Store.token();
            s.ossKeys.put(id, new String[]{secret, token, a.uid});
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            Map<String, Object> credentials = new java.util.LinkedHashMap<>();
            credentials.put("accessKeyId", id);
            credentials.put("accessKeySecret", secret);
            credentials.put("securityToken", token);
            credentials.put("expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
            Map<String, Object> role = new java.util.LinkedHashMap<>();
            role.put("arn", "acs:ram::stand-in:role/app-upload/" + a.uid);
            role.put("assumedRoleId", "stand-in:" + a.uid);
            Map<String, Object> bean = new java.util.LinkedHashMap<>();
            bean.put("requestId", Store.token());
            bean.put("credentials", credentials);
            bean.put("assumedRoleUser", role);
            return Store.okData(bean);
        });
    }

    // ---------------------------------------------------------------- logins

    private Object register(Req req) {
        String id = req.p("usrIdentify");
        Account a = s.byIdentity(id);
        if (a != null) {
            if (a.password == null && a.wxUnionId != null) return s.fail(req, "200122");
            return s.fail(req, id.contains("@") ? "200104" : "200103");
        }
        String bad = s.checkCode(id, req.p("verificationId"), req.p("verificationCode"), true);
        if (bad != null) return s.fail(req, bad);
        if (!goodPassword(req.p("password"))) return s.fail(req, "110010");
        a = newAccount(id);
        a.password = hash(req.p("password"));
        return loginAnswer(a, s.newSession(a));
    }

    private Object login(Req req) {
        String id = req.p("usrIdentify");
        Account a = s.byIdentity(id);
        if (a == null) return s.fail(req, "200105");
        boolean mail = id.contains("@");
        if (a.password == null) return Store.fail(mail ? "600605" : "200116", s.text(req, "no_password"));
        if (a.failedLogins >= LOCK_AFTER) return s.fail(req, mail ? "600605" : "200116");
        if (a.failedLogins >= PIC_AFTER) {
            String text = req.p("verificationCode");
            if (text == null || text.isEmpty()) return s.fail(req, "600603");
            PicCode p = req.p("verificationId") == null ? null : s.picCodes.get(req.p("verificationId"));
            if (p == null || p.used || !p.text.equalsIgnoreCase(text)
                    || System.currentTimeMillis() - p.created > Store.CODE_LIFETIME_MS) {
                return s.fail(req, "110009");
            }
            p.used = true;
        }
        if (!hash(String.valueOf(req.p("password"))).equals(a.password)) {
            a.failedLogins++;
            Map<String, Object> m;
            if (a.failedLogins >= LOCK_AFTER) {
                m = s.fail(req, mail ? "600605" : "200116");
            } else if (a.failedLogins >= PIC_AFTER) {
                m = s.fail(req, mail ? "600610" : "200111");
            } else {
                m = s.fail(req, "200106");
            }
            m.put("retry_count", Math.max(0, LOCK_AFTER - a.failedLogins));
            m.put("retry_count_account", Math.max(0, LOCK_AFTER - a.failedLogins));
            return m;
        }
        a.failedLogins = 0;
        String token = req.p("deviceToken");
        if (token != null && !a.deviceTokens.contains(token)) a.deviceTokens.add(token);
        return loginAnswer(a, s.newSession(a));
    }

    /** Login with a code sent to the phone or mailbox; an unknown account is made on the way (no password yet). */
    private Object codeLogin(Req req) {
        String id = req.p("usrIdentify");
        String bad = s.checkCode(id, req.p("verificationId"), req.p("verificationCode"), true);
        if (bad != null) return s.fail(req, bad);
        Account a = s.byIdentity(id);
        if (a == null) a = newAccount(id);
        a.failedLogins = 0;
        return loginAnswer(a, s.newSession(a));
    }

    private Object wechatLogin(Req req) {
        String code = req.p("code");
        if (code == null || code.isEmpty()) return s.fail(req, "200110");
        if (!s.usedWxCodes.add(code)) return s.fail(req, "200112");
        // the WeChat user a code stands for: the part before "#" names the user, so one person may log in again
        String who = code.contains("#") ? code.substring(0, code.indexOf('#')) : code;
        String unionId = "o" + hash(who).substring(0, 27);
        Account a = null;
        for (Account x : s.accounts.values()) {
            if (unionId.equals(x.wxUnionId)) a = x;
        }
        Map<String, Object> m = Store.ok();
        String nick = "WeChat-" + unionId.substring(1, 5);
        String head = "https://lanrinex.oss-accelerate.aliyuncs.com/wx/" + unionId + ".png";
        m.put("nickname", a != null && a.wxNickName != null ? a.wxNickName : nick);
        m.put("headimgurl", head);
        if (a == null) {
            WxPending p = new WxPending();
            p.token = Store.token();
            p.unionId = unionId;
            p.nickName = nick;
            p.headImg = head;
            s.wxPending.put(p.token, p);
            m.put("isRelationPhoneOrEmail", false);
            m.put("access_session", p.token);
            return m;
        }
        Session session = s.newSession(a);
        m.put("isRelationPhoneOrEmail", true);
        m.put("access_session", session.token);
        m.put("uid", a.uid);
        m.put("phone", a.phone);
        m.put("email", a.email);
        m.put("auth_funcs", Arrays.asList(10));
        m.put("pwdSession", session.pwdSession);
        return m;
    }

    private Object wechatBind(Req req) {
        WxPending p = req.p("access_session") == null ? null : s.wxPending.get(req.p("access_session"));
        if (p == null) return s.fail(req, "100002");
        String id = req.p("usrIdentify");
        Account a = s.byIdentity(id);
        if (a != null && a.wxUnionId != null && !a.wxUnionId.equals(p.unionId)) return s.fail(req, "600606");
        String bad = s.checkCode(id, req.p("verificationId"), req.p("verificationCode"), true);
        if (bad != null) return s.fail(req, bad);
        if (a == null) {
            a = newAccount(id);
            a.nickName = p.nickName;
            a.portraitUrl = p.headImg;
        }
        a.wxUnionId = p.unionId;
        a.wxNickName = p.nickName;
        a.wxHeadImg = p.headImg;
        s.wxPending.remove(p.token);
        return loginAnswer(a, s.newSession(a));
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(String identity) {
        Account a = new Account();
        a.uid = String.valueOf(s.nextId());
        if (identity.contains("@")) a.email = identity; else a.phone = identity;
        a.registerTime = Store.now();
        s.accounts.put(a.uid, a);
        Store.log("new account " + a.uid + " for " + identity);
        return a;
    }

    private static Map<String, Object> loginAnswer(Account a, Session session) {
        Map<String, Object> m = Store.ok();
        m.put("uid", a.uid);
        m.put("access_session", session.token);
        m.put("nickName", a.nickName);
        m.put("name", a.name);
        m.put("gender", a.gender);
        m.put("portraitUrl", a.portraitUrl);
        m.put("auth_funcs", Arrays.asList(10));
        m.put("retry_count", LOCK_AFTER);
        m.put("retry_count_account", LOCK_AFTER);
        if (session.pwdSession != null) m.put("pwdSession", session.pwdSession);
        return m;
    }

    static Map<String, Object> userInfo(Account a, String session) {
        Map<String, Object> u = new java.util.LinkedHashMap<>();
        u.put("access_session", session);
        u.put("uid", a.uid);
        u.put("name", a.name);
        u.put("nick_name", a.nickName);
        u.put("gender", a.gender);
        u.put("portrait_url", a.portraitUrl);
        u.put("photo_url", a.portraitUrl);
        u.put("mobile_phone", a.phone);
        u.put("email", a.email);
        u.put("area_code", a.areaCode);
        u.put("birthday", a.birthday);
        u.put("country", a.country);
        u.put("province", a.province);
        u.put("city", a.city);
        u.put("region", a.region);
        u.put("height", a.height);
        u.put("weight", a.weight);
        u.put("allergic_history", a.allergic);
        u.put("infection", a.infection);
        u.put("address", a.address);
        u.put("auth_funcs", Arrays.asList(10));
        if (a.wxUnionId != null) {
            Map<String, Object> wx = new java.util.LinkedHashMap<>();
            wx.put("type", 1);
            wx.put("union_id", a.wxUnionId);
            wx.put("nick_name", a.wxNickName);
            u.put("wx", wx);
        }
        return u;
    }

    private static Map<String, Object> codeSent(String id) {
        Map<String, Object> m = Store.ok();
        m.put("verificationId", id);
        return m;
    }

    private static boolean goodPassword(String pw) {
        return pw != null && pw.length() >= 8 && pw.length() <= 32 && !pw.contains(" ");
    }

    static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String host(Req req) {
        return req.host == null || req.host.isEmpty() ? "api.pulse-service.example" : req.host;
    }

    /** A picture of a random four-character code, drawn with a little noise. */
    private PicCode newPicture() throws Exception {
        System.setProperty("java.awt.headless", "true");
        PicCode p = new PicCode();
        p.id = Store.token();
        p.text = Store.random("ABCDEFGHJKMNPQRSTUVWXYZ23456789", 4);
        p.created = System.currentTimeMillis();
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 244, 248));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int k = 0; k < 6; k++) {
            g.setColor(new Color(Store.RANDOM.nextInt(200), Store.RANDOM.nextInt(200), Store.RANDOM.nextInt(200)));
            g.drawLine(Store.RANDOM.nextInt(120), Store.RANDOM.nextInt(44), Store.RANDOM.nextInt(120), Store.RANDOM.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int k = 0; k < p.text.length(); k++) {
            g.setColor(new Color(20 + Store.RANDOM.nextInt(100), 20 + Store.RANDOM.nextInt(100), 60 + Store.RANDOM.nextInt(120)));
            g.drawString(String.valueOf(p.text.charAt(k)), 10 + k * 27, 32 + Store.RANDOM.nextInt(7) - 3);
        }
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        p.png = bos.toByteArray();
        s.picCodes.put(p.id, p);
        s.lastCodes.put("picture", p.text);
        Store.log("picture code " + p.id + ": " + p.text);
        return p;
    }
}
