package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.StubServer.Raw;

import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;

/**
 * Stub server: the requests of the oldest layer (com.cydalia.common.BaseAuthenicationHttpClient and
 * the uploads and downloads of its screens), which write hosts of their own; the setting that points
 * the old hosts here (api.baseUrl) has those hosts reached through this server, so their paths are
 * served at its root. A device (udid) is signed in by api/login and out by api/logout. Answers are
 * the plain JSON objects or texts its screens read, and the plain pages its rows and links open.
 * Data: the users, codes, follows, points, products, prices and stores of data.json, the scans,
 * supplies, group buys, software and cooperation of the old parts; the layer's settings, help, weibo
 * accounts, users' cities and the cell towers that the position service knows in old_oldest.json.
 */
final class OldestRoutes {

    private OldestRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        JsonObject old = d.old;
        Map<String, Integer> signedIn = new HashMap<>();
        Map<String, String> lastPost = new HashMap<>();

        on(s, "api/config", (r, p) -> {
            JsonObject config = old.getAsJsonObject("oldest_config").deepCopy();
            JsonObject city = city(d, signedIn.get(p.get("udid")));
            config.add("profile", obj("urid", String.valueOf(signedIn.getOrDefault(p.get("udid"), 0)),
                    "city", str(city, "name"), "ctid", String.valueOf(num(city, "id"))));
            return config;
        });

        // login: a phone and password (type wcc) or a weibo account (type sina); uid "-1" for an
        // unknown account, "-2" for a wrong password, "-3" for a weibo bound to no user
        on(s, "api/login", (r, p) -> {
            String login = p.getOrDefault("login", ""), password = p.getOrDefault("password", "");
            JsonObject user;
            if ("sina".equals(p.get("type"))) {
                JsonObject wb = d.find("oldest_weibo_accounts", "weibo", login);
                if (wb == null) {
                    return account("-1", "");
                }
                if (!password.equals(str(wb, "password"))) {
                    return account("-2", "");
                }
                user = wb.get("user_id").isJsonNull() ? null : d.find("users", "id", num(wb, "user_id"));
                if (user == null) {
                    return account("-3", login);
                }
            } else {
                user = d.find("users", "phone", login);
                if (user == null) {
                    return account("-1", "");
                }
                if (!password.equals(str(user, "password"))) {
                    return account("-2", "");
                }
            }
            signedIn.put(p.get("udid"), num(user, "id"));
            return account(String.valueOf(num(user, "id")), weibo(d, num(user, "id")));
        });

        on(s, "api/userinfo", (r, p) -> {
            JsonObject user = d.find("users", "id", p.get("gcuid"));
            if (user == null) {
                return obj("msg", "用户不存在");
            }
            int id = num(user, "id");
            JsonObject city = city(d, id);
            List<JsonObject> news = news(d, id);
            return obj("uname", str(user, "nick_name"), "phone", str(user, "phone") == null ? "" : str(user, "phone"),
                    "sex", sex(user), "ctid", String.valueOf(num(city, "id")), "city", str(city, "name"),
                    "birthday", str(user, "birthday") == null ? "" : str(user, "birthday"), "is_login", signedIn.containsValue(id) ? "1" : "0",
                    "weibo", weibo(d, id), "point", String.valueOf(num(user, "point_balance")),
                    "favorite_count", String.valueOf(d.all("follow_goods", f -> num(f, "user_id") == id).size()),
                    "my_product_count", String.valueOf(d.all("oldest_uploads", u -> num(u, "user_id") == id).size()),
                    "follow_count", String.valueOf(d.all("follow_stores", f -> num(f, "user_id") == id).size()), "news", news.subList(0, Math.min(3, news.size())));
        });

        // the page of a goods' prices that the account's trends open (the account adds "?udid=")
        on(s, "search/price/*", (r, p) -> {
            JsonObject bc = d.find("barcodes", "code", r.rest);
            JsonObject product = bc == null ? null : d.find("products", "barcode_id", str(bc, "id"));
            if (product == null) {
                return Raw.html(404, "<html><body>404 Not Found</body></html>");
            }
            StringBuilder html = new StringBuilder("<html><body><h3>" + str(product, "name") + "</h3>");
            for (JsonObject price : d.all("prices", x -> num(x, "product_id") == num(product, "id"))) {
                html.append("<p>").append(str(d.find("stores", "store_id", num(price, "store_id")), "name")).append(" ￥").append(str(price, "price_now")).append("</p>");
            }
            return html.append("</body></html>").toString();
        });

        // the pages that the layer's rows and links open in its web view; a user's are those of the
        // user signed in on the device (udid)
        Function<Map<String, String>, JsonObject> signedInUser = p -> d.find("users", "id", signedIn.get(p.get("udid")));
        on(s, "point", (r, p) -> page("积分兑换", signedInUser.apply(p), u -> "<p>我的积分：" + num(u, "point_balance") + "</p>"
                + lines(OldBrandRoutes.list(old.get("ucenter_supplies")).stream().map(g -> str(g, "name") + " " + num(g, "point") + "积分 剩余" + num(g, "remain")))));
        on(s, "point/detail", (r, p) -> page("积分明细", signedInUser.apply(p), u -> "<p>我的积分：" + num(u, "point_balance") + "</p>"
                + lines(d.all("point_records", x -> num(x, "user_id") == num(u, "id")).stream().sorted((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")))
                        .map(x -> str(x, "created_at") + " " + str(x, "source") + " " + (num(x, "point") > 0 ? "+" : "") + num(x, "point")))));
        // the goods the user scanned (getBarcodeInfo's scans sent with the user's uid), newest first
        OldRoutes.OldRoute scans = (r, p) -> page("扫描记录", signedInUser.apply(p), u -> lines(d.all("compare_scans", x -> String.valueOf(num(u, "id")).equals(str(x, "uid"))).stream()
                .sorted((a, b) -> str(b, "time").compareTo(str(a, "time"))).map(x -> goods(d, d.find("products", "id", num(x, "pkid"))) + " " + str(x, "city") + " " + str(x, "time"))));
        on(s, "scan", scans);
        on(s, "profile/scan", scans);
        on(s, "vendor", (r, p) -> page("关注的商家", signedInUser.apply(p), u -> lines(d.all("follow_stores", f -> num(f, "user_id") == num(u, "id")).stream()
                .map(f -> d.find("stores", "store_id", num(f, "store_id")))
                .map(st -> "<a href=\"{base}v1/h5/store_map?store_id=" + num(st, "store_id") + "\">" + str(st, "name") + "</a> " + str(st, "format_address")))));
        on(s, "profile/alnews", (r, p) -> page("新动态", signedInUser.apply(p), u -> lines(news(d, num(u, "id")).stream()
                .map(n -> "<a href=\"" + str(n, "url") + "\">" + str(n, "content") + "</a>"))));
        // the group buys that a store of the user's city (Beijing when none) takes
        on(s, "mall/group", (r, p) -> {
            String city = String.valueOf(num(city(d, signedIn.get(p.get("udid"))), "id"));
            return HomeRoutes.html("今日团购", lines(OldBrandRoutes.all(old, "brand_guide_coupons", c -> stores(d, c).anyMatch(st -> OldMartRoutes.cityOf(d, st).equals(city))).stream()
                    .map(c -> str(c, "name") + " ￥" + str(c, "dprice") + "（原价￥" + str(c, "oprice") + "，" + str(c, "discount") + "）"
                            + stores(d, c).filter(st -> OldMartRoutes.cityOf(d, st).equals(city)).map(st -> str(st, "name")).collect(Collectors.joining("、", " ", "")))));
        });
        // the goods whose name holds the words asked (keyword), under the form that asks them
        on(s, "search", (r, p) -> {
            String words = p.getOrDefault("keyword", "").trim();
            return HomeRoutes.html("搜索商品", "<form action=\"search\"><input name=\"keyword\" value=\"" + esc(words) + "\"><input type=\"submit\" value=\"搜索\"></form>"
                    + (words.isEmpty() ? "" : lines(d.all("products", x -> str(x, "name").contains(words)).stream().map(x -> goods(d, x)))));
        });
        on(s, "soft", (r, p) -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject c : OldBrandRoutes.list(old.getAsJsonObject("more_software").get("normal_list"))) {
                b.append(software(str(c, "scname"), c, "categorytop_items", "category_items"));
                OldBrandRoutes.list(c.get("special_list")).forEach(sp -> b.append(software(str(sp, "scname"), sp, "items")));
            }
            return HomeRoutes.html("软件推荐", b.toString());
        });
        // a QR code's text (barcode), line by line, and its format (encoding)
        on(s, "search/qrcode", (r, p) -> HomeRoutes.html("二维码", "<p>" + esc(p.getOrDefault("encoding", "")) + "</p>"
                + lines(Arrays.stream(p.getOrDefault("barcode", "").split("\n")).map(OldestRoutes::esc))));
        // the portal: cooperation (more_cooperation), about (the layer's name and latest version), the policy (the privacy page), help
        on(s, "index/*", (r, p) -> {
            JsonObject config = old.getAsJsonObject("oldest_config").getAsJsonObject("config"), co = old.getAsJsonObject("more_cooperation");
            JsonObject policy = d.root.getAsJsonObject("app").getAsJsonObject("pages").getAsJsonObject("privacy.html");
            switch (r.rest) {
                case "cooperate":
                    return HomeRoutes.html("商务合作", "<p>" + str(co, "intro") + "</p>" + lines(OldBrandRoutes.list(co.get("items")).stream().map(i -> str(i, "title") + "：" + str(i, "content"))));
                case "about":
                    return HomeRoutes.html("关于" + str(config, "appname"), "<p>最新版本 " + str(config.getAsJsonObject("version"), "v") + "：" + str(config.getAsJsonObject("version"), "text") + "</p>");
                case "policy":
                    return HomeRoutes.html(str(policy, "title"), str(policy, "body"));
                default:
                    return Raw.html(404, "<html><body>404 Not Found</body></html>");
            }
        });
        on(s, "help/index", (r, p) -> HomeRoutes.html("帮助", "<p>" + str(old, "oldest_help") + "</p>"));

        on(s, "api/logout", (r, p) -> signedIn.remove(p.get("udid")) != null ? "1" : "0");

        on(s, "api/chkweibo", (r, p) -> {
            JsonObject wb = d.find("oldest_weibo_accounts", "weibo", p.get("weibo"));
            return wb != null && str(wb, "password").equals(p.get("password")) ? status("200", "微博帐号验证通过")
                    : status("500", "微博帐号或密码错误");
        });

        on(s, "api/sndcode", (r, p) -> {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return status("500", "请输入正确的手机号");
            }
            JsonObject codes = d.root.getAsJsonObject("codes");
            if (!codes.has(phone)) {
                codes.addProperty(phone, String.format("%06d", StubServer.RANDOM.nextInt(1000000)));
                System.out.println("stub server: code for " + phone + " is " + str(codes, phone));
            }
            return status("200", "验证码已发送至" + phone);
        });

        // the phone's code checked, the weibo account is bound to the user of that phone (a new user
        // when none has it), or, given gcuid, the phone to that signed-in user
        on(s, "api/chkcode", (r, p) -> {
            String phone = p.getOrDefault("phone", "");
            if (!p.getOrDefault("check", "").equals(str(d.root.getAsJsonObject("codes"), phone))) {
                return status("500", "验证码错误");
            }
            JsonObject wb = d.find("oldest_weibo_accounts", "weibo", p.get("weibo"));
            if (wb == null || !str(wb, "password").equals(p.get("password"))) {
                return status("500", "微博帐号或密码错误");
            }
            JsonObject owner = d.find("users", "phone", phone);
            if (p.get("gcuid") != null) {
                JsonObject user = d.find("users", "id", p.get("gcuid"));
                if (user == null || owner != null && owner != user) {
                    return status("500", "该手机已绑定其他帐号");
                }
                user.addProperty("phone", phone);
                return status("200", "手机绑定成功");
            }
            if (owner == null) {
                owner = obj("id", d.nextId("users", "id"), "phone", phone, "password", "", "nick_name", p.get("weibo"), "sex", 0,
                        "birthday", "", "point_balance", 0, "state", 1, "created_at", Data.now());
                d.arr("users").add(owner);
            }
            wb.addProperty("user_id", num(owner, "id"));
            return status("200", "身份验证成功");
        });

        on(s, "api/bndweibo", (r, p) -> {
            Integer id = signedIn.get(p.get("udid"));
            JsonObject wb = d.find("oldest_weibo_accounts", "weibo", p.get("weibo"));
            if (id == null) {
                return status("500", "请先登录");
            }
            if (wb == null || !str(wb, "password").equals(p.get("password"))) {
                return status("500", "微博帐号或密码错误");
            }
            if (!wb.get("user_id").isJsonNull() && num(wb, "user_id") != id) {
                return status("500", "该微博已同步到其他帐号");
            }
            wb.addProperty("user_id", id);
            return status("200", "微博同步成功");
        });

        on(s, "api/password", (r, p) -> {
            JsonObject user = d.find("users", "id", p.get("gcuid"));
            if (user == null || !user.get("id").getAsString().equals(String.valueOf(signedIn.get(p.get("udid"))))) {
                return status("500", "请先登录");
            }
            if (!p.getOrDefault("old_password", "").equals(str(user, "password"))) {
                return status("500", "原密码错误");
            }
            user.addProperty("password", p.get("new_password"));
            return status("200", "密码修改成功");
        });

        on(s, "api/uedit", (r, p) -> {
            JsonObject user = d.find("users", "id", p.get("gcuid"));
            if (user == null) {
                return status("500", "请先登录");
            }
            user.addProperty("nick_name", p.get("name"));
            user.addProperty("sex", "2".equals(p.get("sex")) ? 2 : 1);
            user.addProperty("birthday", p.get("birthday"));
            return status("200", "资料已保存");
        });

        // a store's album: its goods with their prices, then the pictures partners uploaded for it
        on(s, "api/vitem", (r, p) -> {
            JsonObject store = d.find("stores", "store_id", p.get("vsid"));
            if (store == null) {
                return Raw.html(404, "<html><body>404 Not Found</body></html>");
            }
            JsonArray items = new JsonArray();
            for (JsonObject price : d.all("prices", x -> num(x, "store_id") == num(store, "store_id"))) {
                JsonObject product = d.find("products", "id", num(price, "product_id"));
                items.add(obj("title", str(product, "name"), "description", "￥" + str(price, "price_now"), "image", "{base}" + str(product, "image")));
            }
            for (JsonObject up : d.all("oldest_uploads", u -> str(u, "vsid").equals(p.get("vsid")))) {
                items.add(obj("title", str(store, "name"), "description", str(up, "time"), "image", "{base}oss/" + str(up, "file")));
            }
            String type = "1".equals(p.get("type")) ? "我的收藏" : "2".equals(p.get("type")) ? "商家推荐" : "收藏推荐";
            return obj("store_name", str(store, "name"), "store_url", "{base}v1/h5/store_map?store_id=" + num(store, "store_id"),
                    "store_code", String.valueOf(num(store, "store_id")), "type_name", type, "items_size", items.size(), "items", items);
        });

        // a partner's picture: a 128-byte head (the picture's MD5), then the JPEG; answers its id
        on(s, "api/upimg", (r, p) -> {
            if (r.body.length <= 128 || !new String(r.body, 0, 32, StandardCharsets.US_ASCII).matches("[0-9a-f]{32}")) {
                return new Raw(400, "text/plain", "bad picture".getBytes(StandardCharsets.UTF_8));
            }
            String file = "partner/" + StubServer.token() + ".jpg";
            Path path = HomeRoutes.uploads().resolve(file);
            Files.createDirectories(path.getParent());
            Files.write(path, Arrays.copyOfRange(r.body, 128, r.body.length));
            long id = d.nextId("oldest_uploads", "id");
            d.arr("oldest_uploads").add(obj("id", id, "vsid", p.getOrDefault("vsid", ""), "user_id", signedIn.getOrDefault(p.get("udid"), 0),
                    "file", file, "time", Data.now()));
            return String.valueOf(id);
        });

        // a post to the microblog: "1" sent, "0" a wrong account, 40025 the same text as the last
        on(s, "api/weibo", (r, p) -> {
            JsonObject wb = d.find("oldest_weibo_accounts", "weibo", p.get("weibo"));
            if (wb == null || !str(wb, "password").equals(p.get("password"))) {
                return "0";
            }
            if (p.getOrDefault("body", "").equals(lastPost.put(p.get("weibo"), p.getOrDefault("body", "")))) {
                return "{\"error_code\":40025,\"error\":\"repeated weibo text\"}";
            }
            return "1";
        });

        on(s, "api.do", (r, p) -> {
            d.arr("oldest_feedback").add(obj("udid", p.get("udid"), "email", p.get("eMail"), "text", p.get("editStr"), "time", Data.now()));
            return "1";
        });

        on(s, "api/geo", (r, p) -> {
            d.arr("oldest_locations").add(obj("udid", p.get("udid"), "lat", p.get("lat"), "long", p.get("long"), "location", p.get("location")));
            return "1";
        });

        // the position services the main screen asks: a phone's position from the first of its cell
        // towers that the towers' table holds, with the address there ({} when it holds none), and
        // the address at a point (the district nearest it, with its province and city; as JSON or KML)
        on(s, "loc/json", (r, p) -> {
            JsonObject ask = r.obj();
            for (JsonElement cell : ask.has("cell_towers") ? ask.getAsJsonArray("cell_towers") : new JsonArray()) {
                for (JsonElement t : old.getAsJsonArray("oldest_cell_towers")) {
                    JsonObject tower = t.getAsJsonObject();
                    if (Arrays.asList("cell_id", "location_area_code", "mobile_country_code", "mobile_network_code").stream()
                            .allMatch(k -> num(tower, k) == num(cell.getAsJsonObject(), k))) {
                        JsonObject[] at = place(d, Data.dbl(tower, "latitude"), Data.dbl(tower, "longitude"));
                        return obj("location", obj("latitude", tower.get("latitude"), "longitude", tower.get("longitude"), "accuracy", 500,
                                "address", obj("country", "中国", "region", str(at[0], "name"), "city", str(at[1], "name"),
                                        "street", str(tower, "street"), "street_number", str(tower, "street_number"))));
                    }
                }
            }
            return new JsonObject();
        });

        on(s, "maps/geo", (r, p) -> {
            String q = p.getOrDefault("q", "");
            if (!q.matches("-?[\\d.]+,-?[\\d.]+")) {
                return obj("Status", obj("code", 601));
            }
            JsonObject[] at = place(d, Double.parseDouble(q.split(",")[0]), Double.parseDouble(q.split(",")[1]));
            String address = "中国" + str(at[0], "name") + (str(at[0], "name").equals(str(at[1], "name")) ? "" : str(at[1], "name")) + str(at[2], "name");
            JsonObject place = obj("address", address, "AddressDetails", obj("Country", obj("CountryName", "中国", "AdministrativeArea",
                    obj("AdministrativeAreaName", str(at[0], "name"), "Locality", obj("LocalityName", str(at[1], "name"),
                            "DependentLocality", obj("DependentLocalityName", str(at[2], "name")))))));
            return "xml".equals(p.get("output")) ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml><Response><Placemark>" + xml(place) + "</Placemark></Response></kml>"
                    : obj("Status", obj("code", 200), "Placemark", Arrays.asList(place));
        });

        for (JsonElement wb : old.getAsJsonArray("oldest_weibo")) {
            d.arr("oldest_weibo_accounts").add(wb.deepCopy());
        }
    }

    /** A page of the user's, or one asking to log in when no user is signed in. */
    private static String page(String title, JsonObject user, Function<JsonObject, String> body) {
        return HomeRoutes.html(title, user == null ? "<p>请先登录</p>" : body.apply(user));
    }

    /** The lines, a paragraph each. */
    private static String lines(Stream<String> lines) {
        return lines.map(l -> "<p>" + l + "</p>").collect(Collectors.joining());
    }

    /** A goods' name, opening the page of its prices. */
    private static String goods(Data d, JsonObject product) {
        return "<a href=\"{base}search/price/" + str(d.find("barcodes", "id", str(product, "barcode_id")), "code") + "\">" + str(product, "name") + "</a>";
    }

    /** The stores of a group buy. */
    private static Stream<JsonObject> stores(Data d, JsonObject groupBuy) {
        return java.util.stream.StreamSupport.stream(groupBuy.getAsJsonArray("stores").spliterator(), false).map(id -> d.find("stores", "store_id", id.getAsInt()));
    }

    /** A heading and the programs of the lists named, each with its download. */
    private static String software(String heading, JsonObject in, String... lists) {
        return "<h3>" + heading + "</h3>" + lines(Arrays.stream(lists).flatMap(k -> OldBrandRoutes.list(in.get(k)).stream())
                .map(x -> "<a href=\"{base}old" + str(x, "url") + "\">" + str(x, "title") + "</a> " + str(x, "detail") + " " + str(x, "size")));
    }

    /** The layer's news for the user: the goods that other users followed, newest first, each opening its prices page. */
    private static List<JsonObject> news(Data d, int userId) {
        List<JsonObject> follows = d.all("follow_goods", f -> num(f, "user_id") != userId);
        follows.sort((a, b) -> str(b, "favorite_time").compareTo(str(a, "favorite_time")));
        return follows.stream().map(f -> {
            JsonObject who = d.find("users", "id", num(f, "user_id")), product = d.find("products", "id", num(f, "product_id"));
            return obj("content", str(who, "nick_name") + "关注了" + str(product, "name"),
                    "url", "{base}search/price/" + str(d.find("barcodes", "id", num(product, "barcode_id")), "code"), "sex", sex(who));
        }).collect(Collectors.toList());
    }

    /** Text sent, as HTML shows it. */
    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The object as XML elements, one a key, nested as it nests. */
    private static String xml(JsonObject o) {
        StringBuilder b = new StringBuilder();
        o.entrySet().forEach(e -> b.append('<').append(e.getKey()).append('>')
                .append(e.getValue().isJsonObject() ? xml(e.getValue().getAsJsonObject()) : e.getValue().getAsString()).append("</").append(e.getKey()).append('>'));
        return b.toString();
    }

    /** A path of the layer's own hosts, answered with the JSON object or the text the route gives. */
    private static void on(StubServer s, String path, OldRoutes.OldRoute route) {
        StubServer.Route handler = r -> {
            String type = r.header("Content-Type");
            Object answer = route.handle(r, type != null && type.startsWith("image") ? new HashMap<>(r.q) : OldRoutes.params(r));
            if (answer instanceof Raw) {
                return answer;
            }
            String text = answer instanceof String ? (String) answer : StubServer.GSON.toJson(answer);
            return new Raw(200, "text/html; charset=utf-8", text.replace("{base}", r.base()).getBytes(StandardCharsets.UTF_8));
        };
        s.openOn("GET", path, handler);
        s.openOn("POST", path, handler);
    }

    private static JsonObject account(String uid, String weibo) {
        return obj("uid", uid, "weibo", weibo, "menu", "[]");
    }

    private static JsonObject status(String status, String msg) {
        return obj("status", status, "msg", msg);
    }

    private static String sex(JsonObject user) {
        return num(user, "sex") == 2 ? "女" : "男";
    }

    /** The weibo account bound to the user, or "". */
    private static String weibo(Data d, int userId) {
        JsonObject wb = d.find("oldest_weibo_accounts", "user_id", userId);
        return wb == null ? "" : str(wb, "weibo");
    }

    /** The province, city and district of the district nearest (lat, lng). */
    private static JsonObject[] place(Data d, double lat, double lng) {
        JsonObject county = HomeRoutes.county(d, lat, lng), city = HomeRoutes.parent(d, county);
        return new JsonObject[] {HomeRoutes.parent(d, city), city, county};
    }

    /** The user's city, Beijing when none is set. */
    private static JsonObject city(Data d, Integer userId) {
        JsonElement id = userId == null ? null : d.old.getAsJsonObject("oldest_user_city").get(String.valueOf(userId));
        return d.find("locations", "id", id == null ? 110100 : id.getAsInt());
    }
}
