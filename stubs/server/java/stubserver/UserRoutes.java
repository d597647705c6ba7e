package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.Data.blank;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;

/**
 * Stub server: the user calls of UserApi (logins, codes, passwords, phone, profile, avatar upload,
 * points, cooperation and feedback).
 */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        // upload policy token -> object key, handed out by get-oss-upload-url
        Map<String, String> uploads = new HashMap<>();

        s.on("POST", "v1/userbehavior/send-phone-code", r -> {
            JsonObject b = r.obj();
            String phone = phone(r.dec(b, "phone"));
            JsonObject codes = d.root.getAsJsonObject("codes");
            if (!codes.has(phone)) {
                codes.addProperty(phone, String.format("%06d", StubServer.RANDOM.nextInt(1000000)));
                System.out.println("stub server: code for " + phone + " is " + str(codes, phone));
            }
            return null;
        });
        s.on("POST", "v1/userbehavior/verify-phone-code", r -> {
            JsonObject b = r.obj();
            checkCode(d, phone(r.dec(b, "phone")), str(b, "verification_code"));
            return null;
        });
        s.on("GET", "v1/userbehavior/is-new-user", r -> {
            String phone = s.decrypt(String.valueOf(r.q.get("phone")));
            if (phone == null) {
                throw new Fail(400, "参数 phone 无法解密");
            }
            return d.find("users", "phone", phone(phone)) == null;
        });

        s.on("POST", "v2/userbehavior/login-by-phone-code", r -> {
            JsonObject b = r.obj();
            String phone = phone(r.dec(b, "phone"));
            checkCode(d, phone, str(b, "verification_code"));
            JsonObject u = d.find("users", "phone", phone);
            boolean isNew = u == null;
            if (isNew) {
                // ids of cancelled accounts are not given again
                u = obj("id", Math.max(d.nextId("users", "id"), d.nextId("cancellations", "user_id")), "phone", phone, "password", null,
                        "nick_name", "用户" + phone.substring(7), "sex", 0, "birthday", null, "headimgurl", "",
                        "point_balance", 0, "state", 1, "created_at", Data.now(), "updated_at", Data.now(), "third", new JsonArray());
                d.arr("users").add(u);
            }
            return login(r, u, isNew);
        });
        s.on("POST", "v2/userbehavior/login", r -> {
            JsonObject b = r.obj();
            String account = r.dec(b, "phone"), password = r.dec(b, "password");
            JsonObject u = d.find("users", "phone", account);
            if (blank(password)) {
                throw new Fail(400, "请输入密码");
            }
            if (u == null || !password.equals(str(u, "password"))) {
                throw new Fail(400, "账号或密码错误");
            }
            return login(r, u, false);
        });
        s.on("POST", "v2/userbehavior/login-by-3th-account", r -> {
            JsonObject b = r.obj();
            String id = thirdId(b);
            for (JsonObject u : d.all("users", u -> true)) {
                for (JsonElement t : u.getAsJsonArray("third")) {
                    if (id.equals(str(t.getAsJsonObject(), "openid"))
                            && str(b, "app_type").equals(str(t.getAsJsonObject(), "app_type"))) {
                        return login(r, u, false);
                    }
                }
            }
            throw new Fail(1002, "请先绑定手机号");
        });
        s.on("POST", "v1/userbehavior/bind-3th-account", r -> {
            JsonObject u = r.user(), b = r.obj();
            String id = thirdId(b);
            for (JsonObject other : d.all("users", x -> true)) {
                for (JsonElement t : other.getAsJsonArray("third")) {
                    if (id.equals(str(t.getAsJsonObject(), "openid")) && num(b, "app_type") == num(t.getAsJsonObject(), "app_type")) {
                        throw new Fail(400, other == u ? "该账号已绑定" : "该第三方账号已绑定其他用户");
                    }
                }
            }
            u.getAsJsonArray("third").add(obj("app_type", num(b, "app_type"), "openid", id));
            return null;
        });
        s.on("POST", "v1/userbehavior/logout", r -> {
            String cookies = String.valueOf(r.header("Cookie"));
            s.sessions.keySet().removeIf(t -> cookies.contains("session=" + t));
            r.setCookie("", 0);
            return null;
        });

        s.on("PUT", "v1/userbehavior/bind-phone", r -> {
            JsonObject u = r.user(), b = r.obj();
            String phone = phone(r.dec(b, "phone"));
            checkCode(d, phone, str(b, "verification_code"));
            setPhone(d, u, phone);
            return null;
        });
        s.on("PUT", "v1/userbehavior/change-phone", r -> {
            JsonObject u = r.user(), b = r.obj();
            String oldPhone = phone(r.dec(b, "old_phone")), newPhone = phone(r.dec(b, "new_phone"));
            if (!oldPhone.equals(str(u, "phone"))) {
                throw new Fail(400, "原手机号不正确");
            }
            checkCode(d, oldPhone, str(b, "old_phone_code"));
            checkCode(d, newPhone, str(b, "new_phone_code"));
            setPhone(d, u, newPhone);
            return null;
        });
        s.on("PUT", "v1/userbehavior/reset-password", r -> {
            JsonObject b = r.obj();
            String phone = phone(r.dec(b, "phone"));
            checkCode(d, phone, str(b, "verification_code"));
            JsonObject u = d.find("users", "phone", phone);
            if (u == null) {
                throw new Fail(400, "该手机号未注册");
            }
            u.addProperty("password", password(r.dec(b, "new_password")));
            return null;
        });
        s.on("PUT", "v1/userbehavior/change-password", r -> {
            JsonObject u = r.user(), b = r.obj();
            if (!r.dec(b, "phone").equals(str(u, "phone")) || !r.dec(b, "password").equals(str(u, "password"))) {
                throw new Fail(400, "原密码错误");
            }
            u.addProperty("password", password(r.dec(b, "new_password")));
            return null;
        });

        s.on("GET", "v2/userbehavior/profile/", r -> {
            JsonObject u = r.user();
            JsonObject o = Data.pick(u, "id", "nick_name", "headimgurl", "sex", "birthday", "state", "created_at", "point_balance");
            o.addProperty("bind_wechat", bound(u, 1));
            o.addProperty("bind_qq", bound(u, 2));
            o.addProperty("bind_weibo", bound(u, 3));
            o.addProperty("phone", str(u, "phone") == null ? "" : s.encrypt(str(u, "phone")));
            return o;
        });
        s.on("PUT", "v1/userbehavior/profile/", r -> {
            JsonObject u = r.user(), b = r.obj();
            for (String k : new String[]{"sex", "birthday", "headimgurl", "nick_name"}) {
                if (b.has(k) && !b.get(k).isJsonNull()) {
                    u.add(k, b.get(k));
                }
            }
            if (blank(str(u, "nick_name"))) {
                throw new Fail(400, "昵称不能为空");
            }
            u.addProperty("updated_at", Data.now());
            return null;
        });
        s.on("POST", "v1/userbehavior/cancellate_user", r -> {
            JsonObject u = r.user(), b = r.obj();
            if (num(b, "user_id") != num(u, "id") || blank(str(b, "cancel_reason"))) {
                throw new Fail(400, "请求参数错误");
            }
            d.arr("users").remove(u);
            s.sessions.values().removeIf(v -> v[0] == num(u, "id"));
            d.arr("cancellations").add(obj("user_id", num(u, "id"), "cancel_reason", str(b, "cancel_reason"),
                    "user_advice", str(b, "user_advice"), "created_at", Data.now()));
            r.setCookie("", 0);
            return null;
        });

        s.on("GET", "v1/userbehavior/get-oss-upload-url", r -> {
            JsonObject u = r.user();
            String name = String.valueOf(r.q.get("filename")).replaceAll("[^A-Za-z0-9._-]", "_");
            String category = String.valueOf(r.q.get("category")).replaceAll("[^A-Za-z0-9_-]", "_");
            String key = category + "/" + num(u, "id") + "/" + System.currentTimeMillis() + "-" + name;
            String policy = StubServer.token();
            uploads.put(policy, key);
            return obj("url", r.base() + "oss/upload", "fields", obj("key", key, "policy", policy, "success_action_status", "204"));
        });
        s.openOn("POST", "oss/upload", r -> {
            Map<String, byte[]> parts = multipart(r);
            String policy = parts.containsKey("policy") ? new String(parts.get("policy"), StandardCharsets.UTF_8) : "";
            String key = uploads.get(policy);
            if (key == null || !key.equals(new String(parts.getOrDefault("key", new byte[0]), StandardCharsets.UTF_8)) || !parts.containsKey("file")) {
                return new Raw(403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
            }
            uploads.remove(policy);
            Path file = HomeRoutes.uploads().resolve(key);
            Files.createDirectories(file.getParent());
            Files.write(file, parts.get("file"));
            return new Raw(204, null, new byte[0]);
        });

        s.on("GET", "v1/userbehavior/member-days", r -> {
            JsonObject u = r.user();
            long days = ChronoUnit.DAYS.between(LocalDate.parse(str(u, "created_at").substring(0, 10)), LocalDate.now()) + 1;
            // the app keeps point_sum as the user's points, as it keeps point_balance (MineModel)
            return obj("member_days", days, "point_sum", num(u, "point_balance"));
        });
        s.on("GET", "v1/userbehavior/point-summary", r -> {
            Map<String, int[]> months = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject p : records(d, r.user())) {
                int[] m = months.computeIfAbsent(str(p, "created_at").substring(0, 7), k -> new int[2]);
                m[num(p, "point") < 0 ? 0 : 1] += Math.abs(num(p, "point"));
            }
            JsonArray out = new JsonArray();
            months.forEach((month, m) -> out.add(obj("consume", m[0], "gain", m[1], "groupby", month)));
            return out;
        });
        s.on("GET", "v1/userbehavior/point-detail", r -> {
            String month = String.valueOf(r.q.get("month"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : records(d, r.user())) {
                if (str(p, "created_at").startsWith(month)) {
                    list.add(Data.pick(p, "created_at", "point", "source"));
                }
            }
            return Data.page(list, r.qInt("page", 1), r.qInt("page_size", 20));
        });
        s.on("GET", "v1/userbehavior/point-balance", r -> {
            JsonObject u = r.user();
            if (r.qInt("user_id", num(u, "id")) != num(u, "id")) {
                throw new Fail(403, "无权查看");
            }
            return obj("point_balance", num(u, "point_balance"));
        });
        s.on("POST", "v1/userbehavior/point-sign", r -> {
            JsonObject u = r.user(), b = r.obj();
            JsonArray rule = d.root.getAsJsonArray("sign_points");
            String today = LocalDate.now().toString();
            boolean signed = today.equals(str(u, "sign_date"));
            if (b.has("double") && !b.get("double").isJsonNull() && b.get("double").getAsBoolean()) {
                if (!signed || u.get("sign_doubled").getAsBoolean()) {
                    throw new Fail(400, signed ? "今日已领取过双倍积分" : "今日还未签到");
                }
                u.addProperty("sign_doubled", true);
                return sign(d, u, num(u, "sign_point"), "签到双倍", rule);
            }
            if (signed) {
                JsonObject o = sign(d, u, 0, null, rule);
                o.addProperty("point_tip", "今日已经签到");
                return o;
            }
            int count = LocalDate.now().minusDays(1).toString().equals(str(u, "sign_date")) ? num(u, "sign_count") + 1 : 1;
            u.addProperty("sign_date", today);
            u.addProperty("sign_count", count);
            u.addProperty("sign_doubled", false);
            u.addProperty("sign_point", signPoint(rule, count));
            return sign(d, u, signPoint(rule, count), "签到", rule);
        });
        s.on("POST", "v1/userbehavior/point-change", r -> {
            JsonObject u = r.user(), b = r.obj();
            JsonObject action = d.root.getAsJsonObject("point_actions").getAsJsonObject(str(b, "action"));
            if (action == null) {
                throw new Fail(400, "未知的积分行为");
            }
            String today = LocalDate.now().toString(), object = String.valueOf(str(b, "object"));
            List<JsonObject> done = d.all("point_records", p -> num(p, "user_id") == num(u, "id")
                    && str(b, "action").equals(str(p, "action")) && str(p, "created_at").startsWith(today));
            boolean limit = done.size() >= num(action, "daily_limit");
            boolean again = done.stream().anyMatch(p -> object.equals(str(p, "object")));
            int point = limit || again ? 0 : num(action, "point");
            if (point > 0) {
                JsonObject rec = addPoints(d, u, point, str(action, "source"));
                rec.add("action", b.get("action"));
                rec.addProperty("object", object);
            }
            return obj("point", point, "point_balance", num(u, "point_balance"), "point_limit", limit, "point_updated", point > 0,
                    "point_tip", point > 0 ? str(action, "source") + "，获得" + point + "积分" : limit ? "今日积分已达上限" : "已获得过积分");
        });

        s.on("POST", "v1/userbehavior/cooperation-post", r -> {
            JsonObject b = r.obj();
            String phone = phone(r.dec(b, "phone"));
            if (b.has("verification_code")) {
                checkCode(d, phone, str(b, "verification_code"));
            }
            if (blank(str(b, "company_name")) || blank(str(b, "contact")) || !b.has("intention") || b.getAsJsonArray("intention").size() == 0) {
                throw new Fail(400, "请填写完整的合作信息");
            }
            b.addProperty("phone", phone);
            b.addProperty("created_at", Data.now());
            d.arr("cooperations").add(b);
            return null;
        });
        s.on("POST", "v1/userbehavior/feedback-post", r -> {
            JsonObject b = r.obj();
            if (blank(str(b, "content"))) {
                throw new Fail(400, "请填写反馈内容");
            }
            b.addProperty("phone", r.dec(b, "phone"));
            b.addProperty("created_at", Data.now());
            d.arr("feedbacks").add(b);
            return null;
        });
    }

    private static String phone(String phone) throws Fail {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(400, "手机号格式不正确");
        }
        return phone;
    }

    private static String password(String password) throws Fail {
        if (password == null || password.length() < 6) {
            throw new Fail(400, "密码至少6位");
        }
        return password;
    }

    private static void checkCode(Data d, String phone, String code) throws Fail {
        if (blank(code)) {
            throw new Fail(400, "请输入验证码");
        }
        if (!code.equals(str(d.root.getAsJsonObject("codes"), phone))) {
            throw new Fail(400, "验证码错误");
        }
    }

    private static void setPhone(Data d, JsonObject u, String phone) throws Fail {
        JsonObject other = d.find("users", "phone", phone);
        if (other != null && other != u) {
            throw new Fail(400, "该手机号已被其他账号使用");
        }
        u.addProperty("phone", phone);
        u.addProperty("updated_at", Data.now());
    }

    /** The third-party account id of a grant or bind body: unionid when given, else openid. */
    private static String thirdId(JsonObject b) throws Fail {
        String id = blank(str(b, "unionid")) ? str(b, "openid") : str(b, "unionid");
        if (blank(id) || blank(str(b, "app_type"))) {
            throw new Fail(400, "第三方账号信息不完整");
        }
        return id;
    }

    private static boolean bound(JsonObject u, int type) {
        for (JsonElement t : u.getAsJsonArray("third")) {
            if (num(t.getAsJsonObject(), "app_type") == type) {
                return true;
            }
        }
        return false;
    }

    /** Starts a session for u and answers its account (AccountInfo / ThirdLoginInfo). */
    private static JsonObject login(Req r, JsonObject u, boolean isNew) {
        long seconds = r.s.data.root.getAsJsonObject("settings").get("session_seconds").getAsLong();
        r.setCookie(r.s.newSession(num(u, "id")), seconds);
        JsonObject o = Data.pick(u, "id", "nick_name", "headimgurl", "sex", "birthday", "state", "created_at", "updated_at", "point_balance");
        o.addProperty("is_new_user", isNew);
        o.addProperty("phone", str(u, "phone") == null ? "" : r.s.encrypt(str(u, "phone")));
        return o;
    }

    private static List<JsonObject> records(Data d, JsonObject u) {
        List<JsonObject> list = d.all("point_records", p -> num(p, "user_id") == num(u, "id"));
        list.sort(Comparator.comparing((JsonObject p) -> str(p, "created_at")).reversed());
        return list;
    }

    static JsonObject addPoints(Data d, JsonObject u, int point, String source) {
        u.addProperty("point_balance", num(u, "point_balance") + point);
        JsonObject rec = obj("user_id", num(u, "id"), "created_at", Data.now(), "point", point, "source", source);
        d.arr("point_records").add(rec);
        return rec;
    }

    private static int signPoint(JsonArray rule, int count) {
        return rule.get(Math.min(count, rule.size()) - 1).getAsInt();
    }

    /** Adds point (if any) and answers PersonPointSign. */
    private static JsonObject sign(Data d, JsonObject u, int point, String source, JsonArray rule) {
        if (point > 0) {
            addPoints(d, u, point, source);
        }
        int count = num(u, "sign_count");
        return obj("point", point, "point_balance", num(u, "point_balance"), "point_tip", point > 0 ? source + "成功，获得" + point + "积分" : null,
                "point_updated", point > 0, "continuous_count", count,
                "next_point_1", signPoint(rule, count + 1), "next_point_2", signPoint(rule, count + 2));
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(r.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String sep = "--" + type.substring(at + 9).replace("\"", "");
        for (String chunk : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(sep))) {
            int head = chunk.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : chunk.substring(0, head));
            if (m.find() && chunk.endsWith("\r\n")) {
                parts.put(m.group(1), chunk.substring(head + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
