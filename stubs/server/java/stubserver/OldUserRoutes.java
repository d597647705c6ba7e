/*
 * Binds old-generation user-centre method names to handlers on the stub server; each handler takes
 * the request parameters as a string map and returns a JSON reply whose errno is "0" on success,
 * and most handlers that need an account return errno 100 when no user is found. The handlers read
 * and change the JSON that Data holds in memory: users, point records, goods follows and
 * verification codes, plus the follows, feedbacks, supplies, awards, growth records, tip-offs and
 * coupon codes under old. Sign-ins and exchanges move points through UserRoutes.addPoints, and
 * exchanges append award rows; the award lists and trends read these rows back newest first by
 * reversing their stored order. A verification code is a random six-digit string created the first
 * time a phone asks for one and then kept, so asking for a code only stores it and sends nothing.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Data.blank;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.ok;
import static stubserver.OldRoutes.on;
import static stubserver.OldRoutes.parseInt;
import static stubserver.OldRoutes.user;
import static stubserver.OldRoutes.with;

/**
 * Stub server: the old generation's user centre and awards (old/&lt;method&gt; of RemoteServer, see
 * OldRoutes): registering, passwords and the user's profile, on data.json's users and codes; the
 * points, awards and exchanges of old_user.json.
 */
final class OldUserRoutes {

    private OldUserRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;

        // type: 0 register, 1 a forgotten password, 2 a new phone for the signed-in user (oldphone);
        // action: 1 send a code, 2 check it, 3 set the password (with the code)
        on(s, "commitUserRegister", (r, p) -> {
            int type = parseInt(p.get("type"), 0), action = parseInt(p.get("action"), 0);
            String phone = p.get("user");
            JsonObject u = d.find("users", "phone", phone);
            if (blank(phone)) {
                return obj("errno", "3", "msg", "请输入手机号");
            }
            if (type == 1 && u == null) {
                return obj("errno", "1", "msg", "该手机号尚未注册，是否现在注册？");
            }
            if (type != 1 && u != null) {
                return obj("errno", "2", "msg", "该手机号已注册，请直接登录");
            }
            if (action == 1) {
                return code(d, phone) == null ? obj("errno", "3", "msg", "验证码发送失败") : ok();
            }
            if (!p.getOrDefault("authcode", "").equals(code(d, phone))) {
                return obj("errno", "3", "msg", "验证码错误");
            }
            if (type == 2) {
                JsonObject me = d.find("users", "phone", p.get("oldphone"));
                if (me == null) {
                    return obj("errno", "100", "msg", "请先登录");
                }
                me.addProperty("phone", phone);
                return obj("errno", "0", "msg", "手机号已修改为" + phone);
            }
            if (action == 2) {
                return ok();
            }
            if (blank(p.get("password")) || p.get("password").length() < 6) {
                return obj("errno", "3", "msg", "密码长度不能少于6位");
            }
            if (type == 1) {
                u.addProperty("password", p.get("password"));
                return obj("errno", "0", "msg", "密码已重设，请用新密码登录");
            }
            long id = d.nextId("users", "id");
            JsonObject reward = d.root.getAsJsonObject("point_actions").getAsJsonObject("3");
            d.arr("users").add(obj("id", id, "phone", phone, "password", p.get("password"), "nick_name", "用户" + phone.substring(phone.length() - 4),
                    "sex", 0, "birthday", "", "headimgurl", "", "point_balance", num(reward, "point"), "state", 1, "created_at", Data.now()));
            d.arr("point_records").add(obj("user_id", id, "created_at", Data.now(), "point", num(reward, "point"), "source", str(reward, "source")));
            return obj("errno", "0", "msg", "注册成功，送您" + num(reward, "point") + "积分");
        });
        on(s, "getUserAuthCode", (r, p) -> code(d, p.get("user")) == null ? obj("errno", "3", "msg", "验证码发送失败") : ok());

        // detail: the profile as UserDetailInfo's fields (Password the current one), head the new
        // avatar's picture; newpwd a new password
        on(s, "commitUserInfoChange", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject detail = new JsonParser().parse(p.getOrDefault("detail", "{}")).getAsJsonObject();
            if (!str(u, "password").equals(str(detail, "Password"))) {
                return obj("errno", "1", "msg", "密码错误");
            }
            for (JsonElement w : d.old.getAsJsonArray("ucenter_banned_words")) {
                if (String.valueOf(str(detail, "NickName")).contains(w.getAsString())) {
                    return obj("errno", "2", "msg", "昵称含有违禁词");
                }
            }
            if (!blank(str(detail, "NickName"))) {
                u.addProperty("nick_name", str(detail, "NickName"));
            }
            if (!blank(str(detail, "Gender"))) {
                u.addProperty("sex", parseInt(str(detail, "Gender"), 0));
            }
            if (!blank(str(detail, "Birthday"))) {
                u.addProperty("birthday", str(detail, "Birthday"));
            }
            if (!blank(p.get("newpwd"))) {
                u.addProperty("password", p.get("newpwd"));
            }
            if (!blank(p.get("head"))) {
                String key = "old/head/" + num(u, "id") + "-" + System.nanoTime() + ".png";
                Path file = HomeRoutes.uploads().resolve(key);
                Files.createDirectories(file.getParent());
                Files.write(file, Base64.getDecoder().decode(p.get("head")));
                u.addProperty("headimgurl", "{base}oss/" + key);
            }
            u.addProperty("updated_at", Data.now());
            return obj("errno", "0", "msg", "保存成功");
        });

        // followed: the signed-in user follows the other user (userid) or lets them go
        on(s, "commitUserFollow", (r, p) -> {
            JsonObject u = user(d, p), other = d.find("users", "id", p.get("userid"));
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            if (other == null || other == u) {
                return obj("errno", "1", "msg", "无法关注该用户");
            }
            JsonArray follows = d.old.getAsJsonArray("ucenter_follows");
            list(d, "ucenter_follows").stream().filter(f -> num(f, "user_id") == num(u, "id") && num(f, "follow_id") == num(other, "id"))
                    .forEach(follows::remove);
            if (Boolean.parseBoolean(p.get("followed"))) {
                follows.add(obj("user_id", num(u, "id"), "follow_id", num(other, "id"), "time", Data.now()));
            }
            return ok();
        });

        // the feedbacks of the user (or of the device, udid, before sign-in) with the answers to them
        on(s, "getUserFeedbacks", (r, p) -> {
            JsonObject u = user(d, p);
            List<JsonObject> all = list(d, "ucenter_feedbacks");
            List<String> mine = new ArrayList<>();
            all.stream().filter(f -> u != null ? num(f, "user_id") == num(u, "id") : String.valueOf(p.get("udid")).equals(str(f, "udid")))
                    .forEach(f -> mine.add(str(f, "q_id")));
            JsonArray items = new JsonArray();
            all.stream().filter(f -> mine.contains(str(f, "q_id")) || mine.contains(str(f, "parent_id"))).forEach(items::add);
            return obj("errno", "0", "page", 1, "pages", 1, "items", items);
        });

        // ---- the user's goods and stores

        // the user's claimed goods (type 9) or followed ones (type 10)
        on(s, "getCommoditylist", (r, p) -> "9".equals(p.get("type")) || "10".equals(p.get("type")) ? userGoods(d, p) : obj("errno", "1", "msg", "暂无商品"));
        // kept: follow the goods or let it go
        on(s, "commitCommodityCollect", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            int pkid = parseInt(p.get("pkid"), 0);
            List<JsonObject> had = d.all("follow_goods", f -> num(f, "user_id") == num(u, "id") && num(f, "product_id") == pkid);
            if (had.isEmpty() != Boolean.parseBoolean(p.get("kept"))) {
                // already so: errno 1
                return obj("errno", "1", "msg", had.isEmpty() ? "未关注" : "已关注");
            }
            had.forEach(d.arr("follow_goods")::remove);
            if (Boolean.parseBoolean(p.get("kept"))) {
                d.arr("follow_goods").add(obj("user_id", num(u, "id"), "product_id", pkid, "favorite_time", Data.now()));
            }
            return obj("errno", "0", "msg", Boolean.parseBoolean(p.get("kept")) ? "已关注" : "已取消关注");
        });
        on(s, "getFavStoreSheet", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray items = new JsonArray();
            for (JsonObject f : d.all("follow_stores", f -> num(f, "user_id") == num(u, "id"))) {
                JsonObject st = d.find("stores", "store_id", num(f, "store_id"));
                JsonObject brand = st == null ? null : d.find("retailers", "id", num(st, "retailer_id"));
                if (st != null) {
                    // the row's marks: the store's coupons and its brand's posters; its promotion, where it has one
                    JsonObject x = OldMartRoutes.extra(d.old, st);
                    boolean posters = !OldMartRoutes.all(d.old, "mart_posters", po -> num(po, "retailer_id") == num(st, "retailer_id")).isEmpty();
                    JsonObject item = obj("stid", String.valueOf(num(st, "store_id")), "stname", OldMartRoutes.branch(st), "brid", String.valueOf(num(st, "retailer_id")),
                            "brname", str(brand, "name"), "logourl", str(brand, "image"), "time", str(f, "favorite_time"),
                            "coupon", x.getAsJsonArray("coupons").size() > 0 ? "1" : "0", "poster", posters ? "1" : "0");
                    for (String k : new String[] {"promotion", "protime"}) {
                        if (x.has(k)) {
                            item.add(k, x.get(k));
                        }
                    }
                    items.add(item);
                }
            }
            return obj("errno", "0", "page", 1, "pages", 1, "items", items);
        });
        // ---- points and awards: the supplies of old_user.json, bought with the user's points

        // the exchange centre, as ExchangeCenterInfo and the older ExchangeParser read it
        on(s, "getExchangeCenter", (r, p) -> {
            JsonObject u = user(d, p);
            List<JsonObject> all = list(d, "ucenter_supplies");
            int size = num(d.root.getAsJsonObject("settings"), "page_size"), page = Math.max(1, parseInt(p.get("page"), 1));
            JsonArray items = new JsonArray();
            for (JsonObject x : Data.page(all, page, size)) {
                items.add(obj("key", str(x, "id"), "exid", str(x, "id"), "name", str(x, "name"), "point", String.valueOf(num(x, "point")),
                        "img", str(x, "img"), "total", num(x, "total"), "remain", num(x, "remain"), "type", num(x, "type"),
                        "enddate", str(x, "enddate"), "exinfo", str(x, "content"), "msg", ""));
            }
            boolean signed = u != null && LocalDate.now().toString().equals(str(u, "sign_date"));
            return obj("errno", "0", "page", page, "pages", Math.max(1, (all.size() + size - 1) / size), "items", items,
                    "info", d.old.get("ucenter_exchange_notes"), "exchange", str(d.old, "ucenter_exchange_tip"),
                    "tip", u == null ? "" : String.valueOf(num(u, "sign_count")), "click", signed ? "2" : "1", "advs", new JsonArray());
        });
        on(s, "getSupplyDetail", (r, p) -> {
            JsonObject x = supply(d, p.get("id")), u = user(d, p);
            if (x == null) {
                return obj("errno", "1", "msg", "该奖品已下架");
            }
            long mine = u == null ? 0 : list(d, "ucenter_awards").stream().filter(a -> num(a, "user_id") == num(u, "id")
                    && str(x, "id").equals(str(a, "supply_id"))).count();
            return obj("errno", "0", "msg", "", "num", 1, "title", str(x, "name"), "information", x.get("fields"),
                    "items", obj("name", str(x, "name"), "point", String.valueOf(num(x, "point")), "remain", num(x, "remain"),
                            "exinfo", num(x, "limit"), "exnum", mine, "img", str(x, "img"), "content", str(x, "content"), "scanlimit", ""),
                    "points", obj("userpoint", u == null ? "" : String.valueOf(num(u, "point_balance")), "devicepoint", "0"));
        });
        // id: the supply; owner the JSON of the winner's details (or name, addr and phone)
        on(s, "commitExchangeAction", (r, p) -> {
            JsonObject x = supply(d, p.get("id")), u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            if ("2".equals(p.get("type"))) {
                return OldMoreRoutes.claim(d, u, p);
            }
            if (x == null || num(x, "remain") <= 0) {
                return obj("errno", "1", "msg", "奖品已兑换完毕");
            }
            if (num(u, "point_balance") < num(x, "point")) {
                return obj("errno", "233", "msg", "积分不足，还差" + (num(x, "point") - num(u, "point_balance")) + "积分");
            }
            String owner = p.containsKey("owner") ? p.get("owner") : StubServer.GSON.toJson(obj("name", p.get("name"), "addr", p.get("addr"), "phone", p.get("phone")));
            x.addProperty("remain", num(x, "remain") - 1);
            UserRoutes.addPoints(d, u, -num(x, "point"), "兑换" + str(x, "name"));
            d.old.getAsJsonArray("ucenter_awards").add(obj("user_id", num(u, "id"), "supply_id", str(x, "id"), "name", str(x, "name"),
                    "point", num(x, "point"), "from", 1, "date", Data.now(), "owner", owner, "uname", str(u, "nick_name")));
            return obj("errno", "0", "msg", "您已成功兑换" + str(x, "name") + "，剩余" + num(u, "point_balance") + "积分");
        });
        // the user's prizes (type 1 exchanged, 2 drawn)
        on(s, "getUserAwardInfo", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            int type = parseInt(p.get("type"), 1);
            List<JsonObject> mine = list(d, "ucenter_awards");
            mine.removeIf(a -> num(a, "user_id") != num(u, "id") || num(a, "from") != type);
            Collections.reverse(mine);
            JsonArray items = new JsonArray();
            for (JsonObject a : mine) {
                JsonObject x = supply(d, str(a, "supply_id"));
                items.add(obj("from", num(a, "from"), "ppid", str(a, "supply_id"), "name", str(a, "name"), "date", str(a, "date"),
                        "img", x == null ? "" : str(x, "img"), "statstip", "已兑换", "tip", "消耗" + num(a, "point") + "积分",
                        "information", str(a, "owner"), "deliver", ""));
            }
            return obj("errno", "0", "page", 1, "pages", 1, "items", items,
                    "user", obj("name", str(u, "nick_name"), "img", str(u, "headimgurl"), "points", String.valueOf(num(u, "point_balance"))));
        });
        // everybody's prizes, newest first (type 1 exchanged, 2 drawn)
        on(s, "getUserBehaviorSheet", (r, p) -> {
            int type = parseInt(p.get("type"), 1);
            List<JsonObject> all = list(d, "ucenter_awards");
            all.removeIf(a -> num(a, "from") != type);
            Collections.reverse(all);
            JsonArray items = new JsonArray();
            for (JsonObject a : all) {
                items.add(obj("img", "", "uname", str(a, "uname"), "point", String.valueOf(num(a, "point")), "exchange", str(a, "name"), "date", str(a, "date")));
            }
            return obj("errno", "0", "page", 1, "pages", 1, "items", items);
        });
        // a user's trends (userid, or the signed-in user): the exchanges and draws newer than time,
        // or older than it with older=true, newest first
        on(s, "getUserActiveInfo", (r, p) -> {
            JsonObject u = blank(p.get("userid")) ? user(d, p) : d.find("users", "id", p.get("userid"));
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            return trends(d, u, p.getOrDefault("time", ""), "true".equals(p.get("older")));
        });
        // the day's attendance: the sign-in of the day with its points (data.json's sign_points)
        on(s, "getAttendanceBook", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            String today = LocalDate.now().toString();
            if (today.equals(str(u, "sign_date"))) {
                return obj("errno", "1", "msg", "今天已经签到过了", "date", today, "errmsg", "已连续签到" + num(u, "sign_count") + "天", "times", 0);
            }
            JsonArray rule = d.root.getAsJsonArray("sign_points");
            int count = LocalDate.now().minusDays(1).toString().equals(str(u, "sign_date")) ? num(u, "sign_count") + 1 : 1;
            int point = rule.get(Math.min(count, rule.size()) - 1).getAsInt();
            u.addProperty("sign_date", today);
            u.addProperty("sign_count", count);
            u.addProperty("sign_point", point);
            UserRoutes.addPoints(d, u, point, "签到");
            return obj("errno", "0", "msg", "签到成功，获得" + point + "积分", "date", today, "errmsg", "已连续签到" + count + "天",
                    "tip", "连续签到积分逐日增加，最多每天" + rule.get(rule.size() - 1).getAsInt() + "积分", "message", "签到后可免费抽奖一次", "times", 1);
        });
        // the user's points by month (type 1 all, 2 earned, 3 spent)
        on(s, "getUserScoreHist", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            return with(months(d.all("point_records", x -> num(x, "user_id") == num(u, "id")), parseInt(p.get("type"), 1)),
                    obj("point", String.valueOf(num(u, "point_balance"))));
        });
        // the user's growth values by month (type 1 all, 2 earned, 3 deducted) and their sum
        on(s, "getUserGrowValue", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            List<JsonObject> recs = list(d, "ucenter_growth_records");
            recs.removeIf(x -> num(x, "user_id") != num(u, "id"));
            return with(months(recs, parseInt(p.get("type"), 1)),
                    obj("growth", String.valueOf(recs.stream().mapToInt(x -> num(x, "point")).sum())));
        });
        // the user's member level (by growth value), its privileges and goods
        on(s, "getUserLevel", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            int growth = list(d, "ucenter_growth_records").stream().filter(x -> num(x, "user_id") == num(u, "id")).mapToInt(x -> num(x, "point")).sum();
            JsonObject levels = d.old.getAsJsonObject("ucenter_levels");
            int level = 0;
            for (JsonElement e : levels.getAsJsonArray("from")) {
                level += growth >= e.getAsInt() ? 1 : 0;
            }
            int lv = Math.max(level, 1);
            JsonArray privileges = new JsonArray();
            list(d, "ucenter_privileges").stream().filter(x -> num(x, "level") <= lv).forEach(privileges::add);
            return with(obj("errno", "0", "user", obj("urid", String.valueOf(num(u, "id")), "nickname", str(u, "nick_name"),
                    "level", String.valueOf(lv), "growth", String.valueOf(growth), "expire", lv >= 3 ? str(levels, "expire") : ""),
                    "privileges", privileges), levels.getAsJsonObject("page"));
        });
        // how points are got and used, the points the user may borrow and the points product
        on(s, "getBorrowPoints", (r, p) -> {
            JsonObject u = user(d, p);
            return with(obj("errno", "0", "items", d.old.get("ucenter_points_rules"), "borrowpo", "0",
                    "point", u == null ? "0" : String.valueOf(num(u, "point_balance"))), d.old.getAsJsonObject("ucenter_point_product"));
        });
        // tip-offs, newest first; user=1: the signed-in user's own
        on(s, "getTipOffs", (r, p) -> {
            JsonObject u = user(d, p);
            boolean mine = "1".equals(p.get("user"));
            if (mine && u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            List<JsonObject> all = list(d, "ucenter_tipoffs");
            all.removeIf(t -> mine && num(t, "user_id") != num(u, "id"));
            all.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            int size = num(d.root.getAsJsonObject("settings"), "page_size"), page = Math.max(1, parseInt(p.get("page"), 1));
            JsonArray results = new JsonArray();
            Data.page(all, page, size).forEach(results::add);
            return obj("errno", "0", "page", page, "pages", Math.max(1, (all.size() + size - 1) / size), "results", results);
        });
        on(s, "getHowtogetMsg", (r, p) -> obj("errno", "0", "content", str(d.old.getAsJsonObject("ucenter_points_rules"), "getpoint")));
        // an activation code's coupon goes to the user's coupons, once
        on(s, "commitCouponActivate", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject c = list(d, "ucenter_coupon_codes").stream().filter(x -> str(x, "code").equalsIgnoreCase(String.valueOf(p.get("code"))))
                    .findFirst().orElse(null);
            if (c == null) {
                return obj("errno", "1", "msg", "激活码无效，请核对后再试");
            }
            if (c.has("used_by") && !c.get("used_by").isJsonNull()) {
                return obj("errno", "2", "msg", "该激活码已被使用");
            }
            c.addProperty("used_by", num(u, "id"));
            c.addProperty("used_at", Data.now());
            String id = String.valueOf(new OldShopRoutes.Shop(d, d.old).nextId("shop_user_coupons", "id"));
            d.old.getAsJsonArray("shop_user_coupons").add(obj("id", id, "delid", "d" + id, "user_id", num(u, "id"), "type", 2, "name", str(c, "name"),
                    "code", str(c, "code"), "time", str(c, "starttime") + "至" + str(c, "endtime"), "starttime", str(c, "starttime"), "endtime", str(c, "endtime"),
                    "sendtime", Data.now()));
            return obj("errno", "0", "msg", "激活成功，" + str(c, "name") + "已放入您的优惠券");
        });
    }

    /** A user's trends: the exchanges and draws newer than time (older than it with older), newest first. */
    private static JsonObject trends(Data d, JsonObject u, String time, boolean older) {
        List<JsonObject> mine = list(d, "ucenter_awards");
        mine.removeIf(a -> num(a, "user_id") != num(u, "id") || (older ? str(a, "date").compareTo(time) >= 0 : str(a, "date").compareTo(time) <= 0));
        Collections.reverse(mine);
        JsonArray items = new JsonArray();
        for (JsonObject a : mine) {
            items.add(obj("img", "", "uname", str(a, "uname"), "point", String.valueOf(num(a, "point")), "exchange", str(a, "name"), "date", str(a, "date")));
        }
        return obj("errno", "0", "page", 1, "pages", 1, "items", items);
    }

    /**
     * What the base info counts of a user (getUserBaseInfo): coupons (the mall's and the vendors' kept), tip-offs,
     * addresses, cards and prizes; with the users followed and the trends, which the account's rows open.
     */
    static JsonObject holdings(Data d, JsonObject u) {
        int id = num(u, "id");
        JsonArray follows = new JsonArray();
        for (JsonObject f : list(d, "ucenter_follows")) {
            JsonObject other = num(f, "user_id") == id ? d.find("users", "id", num(f, "follow_id")) : null;
            if (other != null) {
                follows.add(obj("urid", String.valueOf(num(other, "id")), "name", str(other, "nick_name"), "img", str(other, "headimgurl"),
                        "gender", String.valueOf(num(other, "sex"))));
            }
        }
        return obj("coupons", mine(d, "shop_user_coupons", id) + OldVendorRoutes.kept(d.old, String.valueOf(id)).size(), "broke", mine(d, "ucenter_tipoffs", id),
                "addresses", mine(d, "shop_addresses", id), "cards", mine(d, "shop_cards", id), "awards", mine(d, "ucenter_awards", id),
                "follows", follows, "actives", trends(d, u, "", false));
    }

    private static long mine(Data d, String name, int id) {
        return list(d, name).stream().filter(x -> num(x, "user_id") == id).count();
    }

    /** The user's claimed goods (type 9) or followed ones (type 10, data.json's follow_goods). */
    static JsonObject userGoods(Data d, Map<String, String> p) {
        JsonObject u = user(d, p);
        int type = parseInt(p.get("type"), 0);
        if (u == null) {
            return obj("errno", "100", "msg", "请先登录");
        }
        List<JsonObject> mine = type == 10 ? d.all("follow_goods", f -> num(f, "user_id") == num(u, "id")) : list(d, "ucenter_claims");
        mine.removeIf(f -> num(f, "user_id") != num(u, "id"));
        JsonArray items = new JsonArray();
        for (JsonObject f : mine) {
            JsonObject g = d.find("products", "id", num(f, "product_id"));
            if (g != null) {
                items.add(obj("pkid", String.valueOf(num(g, "id")), "name", str(g, "name"), "img", obj("pt_image", str(g, "image")),
                        "time", type == 10 ? str(f, "favorite_time") : str(f, "time")));
            }
        }
        return obj("errno", "0", "page", 1, "pages", 1, "items", items);
    }

    /** Records (point, source, created_at) by month, newest first: type 1 all, 2 those above 0, 3 the others. */
    private static JsonObject months(List<JsonObject> all, int type) {
        List<JsonObject> recs = new ArrayList<>(all);
        recs.removeIf(x -> type != 1 && (type == 2) != (num(x, "point") > 0));
        recs.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        Map<String, JsonObject> months = new LinkedHashMap<>();
        for (JsonObject x : recs) {
            JsonObject m = months.computeIfAbsent(str(x, "created_at").substring(0, 7), k -> obj("month", k, "earn", 0, "spend", 0, "detail", new JsonArray()));
            m.addProperty(num(x, "point") > 0 ? "earn" : "spend", num(m, num(x, "point") > 0 ? "earn" : "spend") + Math.abs(num(x, "point")));
            m.getAsJsonArray("detail").add(obj("date", str(x, "created_at"), "point", String.valueOf(num(x, "point")), "content", str(x, "source")));
        }
        JsonArray items = new JsonArray();
        months.values().forEach(items::add);
        return obj("errno", "0", "page", 1, "pages", 1, "items", items);
    }

    private static List<JsonObject> list(Data d, String name) {
        List<JsonObject> out = new ArrayList<>();
        d.old.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject supply(Data d, String id) {
        return list(d, "ucenter_supplies").stream().filter(x -> str(x, "id").equals(id)).findFirst().orElse(null);
    }

    /** The phone's code (data.json's codes), made when it has none. */
    private static String code(Data d, String phone) {
        if (blank(phone)) {
            return null;
        }
        JsonObject codes = d.root.getAsJsonObject("codes");
        if (!codes.has(phone)) {
            codes.addProperty(phone, String.format("%06d", StubServer.RANDOM.nextInt(1000000)));
        }
        return str(codes, phone);
    }
}
