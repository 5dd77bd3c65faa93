/*
 * Stand-in for the app's backend (see StandInServer): the app's newest version and the firmware of each
 * hardware version (with their files, downloaded from the stand-in itself), the picture-code images, the
 * measurement-failure (crash) reports, and Aliyun OSS: the uploads of the real OSS SDK to example-bucket
 * at oss-cn-beijing.aliyuncs.com, served back on the OSS hosts.
 */
package com.lanrinex.zhimai.standin.server;

import com.lanrinex.zhimai.standin.server.StandInServer.Reply;
import com.lanrinex.zhimai.standin.server.StandInServer.Req;
import com.lanrinex.zhimai.standin.server.Store.PicCode;
import com.lanrinex.zhimai.standin.server.Store.Version;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

class MiscRoutes {

    private final Store s;

    MiscRoutes(Store store) {
        this.s = store;
    }

    void register(StandInServer server) {
        server.on("GET", "version/check", req -> {
            Version v = s.app;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("version", String.valueOf(v.code));
            bean.put("url", "https://" + AccountRoutes.host(req) + "/standin/files/app-" + v.code + ".apk");
            bean.put("log", v.log[req.en() ? 1 : 0]);
            return Store.okData(bean);
        });
        server.on("GET", "device/version", req -> {
            int hardware = req.i("hardwareVersion", 0);
            Version v = s.firmware.get(hardware);
            if (v == null) return s.fail(req, "200002");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", String.valueOf(hardware * 1000 + v.code));
            f.put("orgCode", String.valueOf(req.i("orgCode", 0)));
            f.put("version", String.valueOf(v.code));
            f.put("versionHardware", String.valueOf(hardware));
            f.put("url", "https://" + AccountRoutes.host(req) + "/standin/files/firmware-" + hardware + "-" + v.code + ".bin");
            f.put("remark", v.log[req.en() ? 1 : 0]);
            f.put("status", "1");
            f.put("createTime", Store.now());
            f.put("updateTime", Store.now());
            return Store.okData(f);
        });
        // measurement failures and time-outs, as the measuring screens report them
        server.on("POST", "patient-node/log/crash", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            boolean good = req.json != null && req.p("fail_type") != null;
            if (good) {
                synchronized (s.crashReports) {
                    s.crashReports.add(req.json);
                }
                Store.log("measurement failure report: " + req.json);
            }
            m.put("status", good);
            return m;
        });
        server.on("GET", "standin/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            if (req.path.startsWith("/standin/captcha/")) {
                PicCode p = s.picCodes.get(name.replace(".png", ""));
                return p == null ? notFound() : new Reply(200, "image/png", p.png);
            }
            byte[] file = s.files.get(name);
            return file == null ? notFound() : new Reply(200, "application/octet-stream", file);
        });
        server.on("", "OSS", this::oss);
    }

    /** Aliyun OSS: PUT stores an object (signed with a key from aliyunToken), GET and HEAD serve it back. */
    private Object oss(Req req) throws Exception {
        String key = req.path.startsWith("/") ? req.path.substring(1) : req.path;
        key = java.net.URLDecoder.decode(key.replace("+", "%2B"), "UTF-8");
        String bucketHost = req.host.replace(".oss-cn-beijing.aliyuncs.com", "");
        if (req.method.equals("PUT")) {
            if (!req.host.endsWith("oss-cn-beijing.aliyuncs.com") || bucketHost.equals("oss-cn-beijing.aliyuncs.com")) {
                return ossError(400, "InvalidBucketName", key);
            }
            String auth = req.headers.get("authorization");
            String id = auth == null || !auth.startsWith("OSS ") || !auth.contains(":") ? null : auth.substring(4, auth.indexOf(':'));
            // Only the access key id and the security token are checked here; the signature after
            // the colon is never verified. Aliyun OSS recomputes it and answers 403
            // SignatureDoesNotMatch when it differs.
            String[] grant = id == null ? null : s.ossKeys.get(id);
            if (grant == null || !grant[1].equals(req.headers.get("x-oss-security-token"))) {
                return ossError(403, "InvalidAccessKeyId", key);
            }
            // Objects are kept by key alone, so one key in two buckets is one object, and a GET on
            // any bucket host serves it. In Aliyun OSS each bucket holds its own objects.
            s.files.put("oss/" + key, req.body);
            String type = req.headers.get("content-type");
            s.ossObjects.put(key, new String[]{type == null ? "application/octet-stream" : type, bucketHost});
            Store.log("OSS upload " + bucketHost + "/" + key + " (" + req.body.length + " bytes)");
            Reply r = new Reply(200, "text/plain", new byte[0]);
            r.headers.put("ETag", "\"" + md5(req.body) + "\"");
            r.headers.put("x-oss-request-id", Store.token());
            return r;
        }
        if (req.method.equals("GET") || req.method.equals("HEAD")) {
            byte[] body = s.files.get("oss/" + key);
            if (body == null) return ossError(404, "NoSuchKey", key);
            Reply r = new Reply(200, s.ossObjects.get(key)[0], body);
            // Aliyun OSS sends x-oss-request-id on every answer; this GET and HEAD reply has none.
            r.headers.put("ETag", "\"" + md5(body) + "\"");
            return r;
        }
        // DELETE and the other object methods end here with 405, whereas Aliyun OSS supports them
        // (DeleteObject, for one).
        return ossError(405, "MethodNotAllowed", key);
    }

    private static Reply ossError(int status, String code, String key) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>" + Store.token() + "</RequestId><HostId>stand-in</HostId><Key>" + key + "</Key></Error>";
        Reply r = new Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        r.headers.put("x-oss-request-id", Store.token());
        return r;
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
