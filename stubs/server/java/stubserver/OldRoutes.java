package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.GZIPOutputStream;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;

/**
 * Stub server: the old generation's requests (com.cydalia.datacenter.RemoteServer), which the app
 * sends to WccConstant.WCC_URL = this server + "old", one path per RemoteServer method:
 * old/&lt;method&gt;. Parameters come in the query (reads) or as a form body (the rest), with the
 * common ones udid, v, city_id, uid (the logged-in user's id), token and hres. Answers are plain JSON
 * objects with "errno" ("0" is success) and "msg", gzipped when the request asks so, as the old
 * client's WccHttpClient reads them. Data: the shared lists of data.json (users, locations, express
 * companies, notices, stores) and the old client's own settings in old.json.
 */
final class OldRoutes {

    private OldRoutes() {
    }

    /** Tokens handed out by getVersionInfo and updateToken. */
    private static final Set<String> TOKENS = new HashSet<>();

    interface OldRoute {
        Object handle(Req r, Map<String, String> p) throws Exception;
    }

    static void register(StubServer s) {
        Data d = s.data;
        JsonObject old = d.old;

        on(s, "checkNetAndServer", (r, p) -> ok());
        on(s, "getExtFuncConfigure", (r, p) -> with(ok(), old.getAsJsonObject("ext_func")));
        on(s, "getVersionInfo", (r, p) -> {
            JsonObject o = with(ok(), old.getAsJsonObject("version_info"));
            o.add("newversion", old.get("version"));
            o.addProperty("token", token());
            // the device's chat account, named after the device, created on the chat server as it is handed out
            o.addProperty("dvid", "d" + p.get("udid"));
            OldMoreRoutes.registerChatUser(r, "d" + p.get("udid"));
            return o;
        });
        on(s, "updateToken", (r, p) -> obj("errno", "0", "token", token()));

        // code: the barcode's bytes XOR rand as hex (the WccBarcode stand-in's conv); a token not
        // handed out here is answered with errno 200, after which the client asks updateToken
        on(s, "getBarcodeInfo", (r, p) -> {
            if (!TOKENS.contains(p.get("token"))) {
                return obj("errno", "200", "msg", "token无效");
            }
            String code = decode(p.get("code"), parseInt(p.get("rand"), 0));
            JsonObject bc = d.find("barcodes", "code", code);
            // a product asked for by its id (pkid) where no barcode is known, as a ranking's row does
            JsonObject pr = bc == null ? d.find("products", "id", p.get("pkid")) : d.find("products", "barcode_id", str(bc, "id"));
            if (pr == null) {
                JsonObject noName = OldCompareRoutes.noName(d, code);
                return noName != null ? noName : obj("errno", "2", "msg", "暂未收录该商品", "barcode", code);
            }
            d.arr("compare_scans").add(obj("pkid", num(pr, "id"), "city", OldCompareRoutes.cityName(d, p.get("city_id")), "time", Data.now(), "uid", p.get("uid")));
            JsonObject answer = OldCompareRoutes.withPrices(d, obj("errno", "0", "msg", "", "barcode", code, "pkid", String.valueOf(num(pr, "id")), "name", str(pr, "name"),
                    "score", String.valueOf(pr.get("score").getAsDouble()), "place", str(pr, "country_name"), "zmid", "", "add_point", "0"), pr, p.get("city_id"));
            // the lucky event of the goods' maker (getHoroscope's), which the scan result opens over it
            JsonObject maker = d.find("manufacturers", "id", str(d.find("barcodes", "id", str(pr, "barcode_id")), "manufacturer_id"));
            for (JsonElement e : old.getAsJsonArray("horoscope_events")) {
                if (maker != null && str(maker, "name").equals(str(e.getAsJsonObject(), "company"))) {
                    answer.add("event", obj("com", str(maker, "name"), "isshow", "1"));
                }
            }
            return answer;
        });

        on(s, "getHomeAdvertisements", (r, p) -> obj("errno", "0", "advs", old.get("home_advs")));
        on(s, "getHomePageInfo", (r, p) -> with(ok(), old.getAsJsonObject("home_page")));

        // the notices as the message center's system messages, newest first
        on(s, "getUserMessageCenter", (r, p) -> {
            List<JsonObject> all = d.all("notices", n -> true);
            all.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            int size = num(d.root.getAsJsonObject("settings"), "page_size");
            int page = Math.max(1, parseInt(p.get("page"), 1));
            JsonArray list = new JsonArray();
            for (JsonObject n : Data.page(all, page, size)) {
                list.add(obj("bnid", String.valueOf(num(n, "id")), "title", str(n, "title"), "type", 0, "img", str(n, "image"),
                        "cattype", 1, "content", str(n, "description"), "weburl", str(n, "link"),
                        "uptime", str(n, "created_at"), "createtime", str(n, "created_at")));
            }
            return obj("errno", "0", "page", page, "pages", Math.max(1, (all.size() + size - 1) / size), "list", list);
        });

        // provinces (level 1) with their cities (level 2); the hot cities of old.json in their order
        on(s, "updateCitys", (r, p) -> {
            JsonObject o = with(ok(), old.getAsJsonObject("city_versions"));
            JsonArray total = new JsonArray();
            for (JsonObject prov : d.all("locations", l -> num(l, "level") == 1)) {
                JsonArray citys = new JsonArray();
                for (JsonObject c : d.all("locations", l -> num(l, "level") == 2 && num(l, "parent_id") == num(prov, "id"))) {
                    citys.add(city(c));
                }
                // prid: the old client's own id of the province (its PROVINCE table), which its cities' rows point at
                total.add(obj("prid", str(prov, "old_id") != null ? str(prov, "old_id") : String.valueOf(num(prov, "id")), "name", str(prov, "name"), "citys", citys));
            }
            JsonArray hot = new JsonArray();
            for (JsonElement id : old.getAsJsonArray("hot_cities")) {
                hot.add(city(d.find("locations", "id", id.getAsInt())));
            }
            o.add("totalcity", total);
            o.add("hotcity", hot);
            return o;
        });

        on(s, "getExpressCompany", (r, p) -> {
            JsonArray items = new JsonArray();
            for (JsonObject c : d.all("express_companies", c -> true)) {
                items.add(Data.pick(c, "exid", "exname", "com", "sortkey", "img", "phone"));
            }
            return obj("errno", "0", "ver", String.valueOf(num(d.root.getAsJsonObject("settings"), "express_ver")), "items", items);
        });

        on(s, "sendReport", (r, p) -> {
            JsonArray reports = new JsonParser().parse(p.getOrDefault("reports", "[]")).getAsJsonArray();
            d.arr("old_reports").addAll(reports);
            // a question on goods (act consult: the goods, the question) joins the goods' consultations (comments of type 21)
            for (JsonElement e : reports) {
                JsonObject q = e.getAsJsonObject();
                if ("consult".equals(str(q, "act")) && !Data.blank(str(q, "iobj"))) {
                    JsonObject u = d.find("users", "id", str(q, "urid"));
                    String name = u == null ? "游客" : str(u, "nick_name");
                    d.arr("compare_comments").add(obj("cmtid", String.valueOf(d.nextId("compare_comments", "cmtid")), "type", 21, "id", str(q, "dobj"),
                            "urid", str(q, "urid"), "name", name, "user_name", name, "time", Data.now(), "point", "0", "comment", str(q, "iobj")));
                }
            }
            return obj("errno", "0", "msg", "", "count", reports.size());
        });

        // ---- the user: found by the uid the client sends once logged in

        on(s, "commitUserLogin", (r, p) -> {
            JsonObject u = d.find("users", "phone", p.get("account"));
            if (u == null) {
                return obj("errno", "1", "msg", "用户不存在");
            }
            if (!str(u, "password").equals(p.get("password"))) {
                return obj("errno", "2", "msg", "密码错误");
            }
            return obj("errno", "0", "msg", "", "uid", String.valueOf(num(u, "id")), "nickname", str(u, "nick_name"),
                    "phone", str(u, "phone"), "head", str(u, "headimgurl"));
        });
        // userid: another user, as others see them (no sign-in needed); with no user, the device's guest account (as getDevicePoint)
        on(s, "getUserBaseInfo", (r, p) -> {
            JsonObject u = Data.blank(p.get("userid")) ? user(d, p) : d.find("users", "id", p.get("userid"));
            if (u == null && Data.blank(p.get("userid"))) {
                return obj("errno", "0", "name", "游客", "img", "", "points", "0", "user", obj("name", "游客"));
            }
            if (u == null) {
                return obj("errno", "255", "login", "0", "msg", "请先登录");
            }
            int id = num(u, "id");
            // a user who never set an avatar has the default one's address
            String head = Data.blank(str(u, "headimgurl")) ? "{base}oss/old/head/default.png" : str(u, "headimgurl");
            return with(obj("errno", "0", "name", str(u, "nick_name"), "img", head, "points", String.valueOf(num(u, "point_balance")),
                    "commoditys", d.all("follow_goods", f -> num(f, "user_id") == id).size(),
                    "user", obj("name", str(u, "nick_name"), "birthday", str(u, "birthday"), "gender", String.valueOf(num(u, "sex")),
                            "img", head, "phone", str(u, "phone"))), OldUserRoutes.holdings(d, u));
        });
        on(s, "getUserPoint", (r, p) -> {
            JsonObject u = user(d, p);
            return u == null ? obj("errno", "100", "msg", "请先登录")
                    : obj("errno", "0", "username", str(u, "nick_name"), "points", String.valueOf(num(u, "point_balance")));
        });
        on(s, "getDevicePoint", (r, p) -> obj("errno", "0", "username", "游客", "points", "0"));

        // stids: [{"stid": id, "op": 0 (follow) or 1 (drop)}] of the stores chosen before login
        on(s, "getFavoriteShopsInfo", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            int id = num(u, "id");
            for (JsonElement e : new JsonParser().parse(p.getOrDefault("stids", "[]")).getAsJsonArray()) {
                JsonObject st = d.find("stores", "store_id", str(e.getAsJsonObject(), "stid"));
                if (st == null) {
                    continue;
                }
                int storeId = num(st, "store_id");
                d.arr("follow_stores").remove(d.all("follow_stores", f -> num(f, "user_id") == id && num(f, "store_id") == storeId)
                        .stream().findFirst().orElse(null));
                if (num(e.getAsJsonObject(), "op") == 0) {
                    d.arr("follow_stores").add(obj("user_id", id, "store_id", storeId, "store_type", num(st, "store_type"), "favorite_time", Data.now()));
                }
            }
            return obj("errno", "0", "msg", "关注已同步");
        });
    }

    /** The routes of each method of each server, in the order the parts registered them. */
    private static final Map<StubServer, Map<String, List<OldRoute>>> CHAINS = new WeakHashMap<>();

    /**
     * Serves old/method. Where several parts answer the same method, each for its own data, they
     * are asked in turn: the first answer with errno "0" goes back, else the last one's.
     */
    static void on(StubServer s, String method, OldRoute route) {
        List<OldRoute> chain = CHAINS.computeIfAbsent(s, k -> new HashMap<>()).computeIfAbsent(method, k -> new ArrayList<>());
        chain.add(route);
        if (chain.size() > 1) {
            return;
        }
        StubServer.Route handler = r -> {
            Map<String, String> p = params(r);
            Object answer = null;
            for (OldRoute each : chain) {
                answer = each.handle(r, p);
                if (!(answer instanceof JsonObject) || "0".equals(str((JsonObject) answer, "errno"))) {
                    break;
                }
            }
            String json = StubServer.GSON.toJson(answer).replace("{base}", r.base());
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            String accept = r.header("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    gz.write(body);
                }
                body = out.toByteArray();
                r.ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            return new Raw(200, "application/json; charset=utf-8", body);
        };
        s.openOn("GET", "old/" + method, handler);
        s.openOn("POST", "old/" + method, handler);
    }

    /** The query's parameters and those of a form body. */
    static Map<String, String> params(Req r) {
        Map<String, String> p = new HashMap<>(r.q);
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static JsonObject user(Data d, Map<String, String> p) {
        String uid = p.get("uid");
        return uid == null || uid.isEmpty() ? null : d.find("users", "id", uid);
    }

    static JsonObject ok() {
        return obj("errno", "0", "msg", "");
    }

    /** o with the fields of more added. */
    static JsonObject with(JsonObject o, JsonObject more) {
        for (Map.Entry<String, JsonElement> e : more.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonObject city(JsonObject c) {
        return obj("ctid", String.valueOf(num(c, "id")), "name", str(c, "name"),
                "lat", String.valueOf(c.get("latitude").getAsDouble()), "lng", String.valueOf(c.get("longitude").getAsDouble()));
    }

    private static String token() {
        String t = StubServer.token();
        TOKENS.add(t);
        return t;
    }

    /** The text whose bytes, each XOR key, the hex string holds. */
    private static String decode(String hex, int key) {
        byte[] b = new byte[hex == null ? 0 : hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ key);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
