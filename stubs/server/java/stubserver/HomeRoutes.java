package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.Data.blank;
import static stubserver.Data.dbl;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;

/**
 * Stub server: app start-up and place calls (ConfigApi, StatisticsApi, the config file, the APK,
 * the H5 pages, server time, privacy tips, regions and locating), the image files, and the calls
 * of ExpressApi, NoticeApi and NewsApi.
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        JsonObject app = d.root.getAsJsonObject("app");

        s.on("GET", "v1/home/timestamp", r -> obj("timestamp", System.currentTimeMillis()));
        s.on("GET", "v1/h5/privacy_tips", r -> obj("content", str(app, "privacy_tips"),
                "version", num(app, "privacy_version")));

        s.on("GET", "v1/home/check-app-version", r -> {
            if (!str(app, "id").equals(r.q.get("app")) || !"Android".equals(r.q.get("platform"))) {
                throw new Fail(404, "未知的应用");
            }
            List<JsonObject> versions = d.all("versions", v -> true);
            versions.sort(Comparator.comparingInt(v -> num(v, "id")));
            JsonObject latest = versions.get(versions.size() - 1);
            JsonObject current = d.find("versions", "name", r.q.get("version"));
            int currentId = num(current == null ? latest : current, "id");
            return obj("latest_version_id", num(latest, "id"), "description", str(latest, "description"),
                    "force_update", latest.get("force_update").getAsBoolean(), "current_version_id", currentId,
                    "release_at", str(latest, "release_at"),
                    "url", currentId < num(latest, "id") ? r.base() + "static/apk/" + str(latest, "name") + ".apk" : null);
        });
        s.openOn("GET", "static/apk/*", r -> {
            JsonObject v = d.find("versions", "name", r.rest.replaceFirst("\\.apk$", ""));
            if (v == null) {
                return Raw.html(404, "<html><body>404 Not Found</body></html>");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((str(v, "name") + "\n" + str(v, "description") + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return new Raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
        });

        s.on("GET", "v1/home/app-config", r -> {
            if (d.find("versions", "id", r.qInt("version_id", -1)) == null) {
                throw new Fail(404, "未知的版本");
            }
            String code = configCode(configJson(r));
            return obj("code", code, "path", r.base() + "static/config/" + code + ".json", "id", num(app, "config_id"));
        });
        s.openOn("GET", "static/config/*", r -> {
            String json = configJson(r);
            return r.rest.equals(configCode(json) + ".json")
                    ? new Raw(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8))
                    : Raw.html(404, "<html><body>404 Not Found</body></html>");
        });

        s.on("POST", "v1/home/report-device-info", r -> {
            JsonObject b = r.obj();
            if (Data.blank(str(b, "udid"))) {
                throw new Fail(400, "缺少设备标识");
            }
            JsonObject dev = d.find("devices", "udid", str(b, "udid"));
            boolean isNew = dev == null;
            if (isNew) {
                dev = obj("device_id", d.nextId("devices", "device_id"), "udid", str(b, "udid"), "created_at", Data.now());
                d.arr("devices").add(dev);
            }
            for (String k : b.keySet()) {
                if (!k.equals("udid")) {
                    dev.add(k, b.get(k));
                }
            }
            JsonObject user = r.userOrNull();
            return obj("created_at", str(dev, "created_at"), "device_id", dev.get("device_id").getAsLong(),
                    "is_new_device", isNew, "user_id", user == null ? null : num(user, "id"));
        });

        s.on("POST", "v1/statistics/report", r -> {
            JsonElement rows = r.json();
            if (!rows.isJsonArray()) {
                throw new Fail(400, "请求参数错误");
            }
            d.arr("statistics").addAll(rows.getAsJsonArray());
            return obj("count", rows.getAsJsonArray().size());
        });

        s.openOn("GET", "static/templates/*", r -> {
            JsonObject page = app.getAsJsonObject("pages").getAsJsonObject(r.rest);
            return page == null ? Raw.html(404, "<html><body>404 Not Found</body></html>")
                    : Raw.html(200, html(str(page, "title"), str(page, "body")));
        });
        s.openOn("GET", "v1/h5/store_map", r -> {
            JsonObject store = d.find("stores", "store_id", r.q.get("store_id"));
            if (store == null) {
                return Raw.html(404, html("门店", "<p>没有这个门店</p>"));
            }
            String where = "<p>" + str(store, "format_address") + "</p>";
            try {
                where += "<p>" + String.format("%.2f", Data.km(Double.parseDouble(r.q.get("lat")), Double.parseDouble(r.q.get("lon")),
                        dbl(store, "latitude"), dbl(store, "longitude"))) + " km</p>";
            } catch (RuntimeException e) {
                // no position given: the page shows the address only
            }
            return Raw.html(200, html(str(store, "name"), where));
        });

        // a file uploaded while it runs, else a placeholder picture that the data names (oss/ beside data.json)
        s.openOn("GET", "oss/*", r -> {
            for (Path dir : new Path[] {uploads(), Paths.get(System.getProperty("stub.data", "stubs/server/data.json")).toAbsolutePath().resolveSibling("oss")}) {
                Path file = dir.resolve(r.rest).normalize();
                if (file.startsWith(dir) && Files.isRegularFile(file)) {
                    return new Raw(200, Files.probeContentType(file), Files.readAllBytes(file));
                }
            }
            return Raw.html(404, "<html><body>404 Not Found</body></html>");
        });

        s.on("GET", "v1/home/region-list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : d.all("locations", l -> num(l, "level") == 1)) {
                JsonArray cities = new JsonArray();
                for (JsonObject c : d.all("locations", l -> num(l, "level") == 2 && num(l, "parent_id") == num(p, "id"))) {
                    cities.add(Data.pick(c, "id", "name"));
                }
                JsonObject o = Data.pick(p, "id", "name");
                o.add("children", cities);
                out.add(o);
            }
            return out;
        });
        s.on("GET", "v1/home/hot-cities", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : app.getAsJsonArray("hot_cities")) {
                out.add(Data.pick(d.find("locations", "id", id.getAsInt()), "id", "name"));
            }
            return out;
        });
        s.on("GET", "v1/home/locate-by-gps", r -> {
            double lat, lon;
            try {
                lat = Double.parseDouble(r.q.get("lat"));
                lon = Double.parseDouble(r.q.get("lon"));
            } catch (RuntimeException e) {
                throw new Fail(400, "缺少经纬度");
            }
            JsonObject county = county(d, lat, lon);
            JsonObject city = parent(d, county), province = parent(d, city);
            return obj("location_id", num(county, "id"), "level", num(county, "level"), "province", place(province),
                    "city", place(city), "county", place(county),
                    "nearby_stores", stores(r, lat, lon, true, city), "nearby_city_stores", stores(r, lat, lon, false, city));
        });
        s.on("GET", "v1/home/locate-by-lid", r -> {
            JsonObject at = d.find("locations", "id", r.q.get("location_id"));
            if (at == null || num(at, "level") < 2) {
                throw new Fail(404, "未知的地区");
            }
            JsonObject city = num(at, "level") == 2 ? at : parent(d, at);
            return obj("city", place(city), "nearby_stores", stores(r, dbl(at, "latitude"), dbl(at, "longitude"), true, city),
                    "nearby_city_stores", stores(r, dbl(at, "latitude"), dbl(at, "longitude"), false, city));
        });

        s.on("GET", "v1/express/companies", r -> {
            JsonArray items = new JsonArray();
            for (JsonObject c : d.all("express_companies", c -> true)) {
                items.add(Data.pick(c, "exid", "exname", "com", "img", "phone", "sortkey", "url"));
            }
            return obj("items", items, "ver", num(d.root.getAsJsonObject("settings"), "express_ver"));
        });
        s.on("GET", "v1/express/match-company", r -> {
            String code = String.valueOf(r.q.get("code")).trim().toUpperCase(Locale.ROOT);
            if (!code.matches("[0-9A-Z]{6,32}")) {
                throw new Fail(400, "单号格式不正确");
            }
            JsonObject known = d.find("express", "number", code);
            JsonArray out = new JsonArray();
            for (JsonObject c : d.all("express_companies", c -> true)) {
                boolean match = known != null ? str(known, "com").equals(str(c, "com")) : false;
                for (JsonElement prefix : c.getAsJsonArray("prefixes")) {
                    match |= known == null && code.startsWith(prefix.getAsString());
                }
                if (match) {
                    out.add(obj("Com", str(c, "com"), "EXID", str(c, "exid"), "Logo", str(c, "img"), "Name", str(c, "exname"),
                            "Phone", str(c, "phone"), "Sortkey", str(c, "sortkey"), "State", known == null ? "" : str(known, "state"), "Url", str(c, "url")));
                }
            }
            return out;
        });
        s.on("GET", "v1/express/query", r -> {
            String code = String.valueOf(r.q.get("code")).trim().toUpperCase(Locale.ROOT), com = r.q.get("com");
            JsonObject t = d.find("express", "number", code);
            if (t == null || !blank(com) && !com.equals(str(t, "com"))) {
                throw new Fail(404, "没有查到该单号的物流信息，请核对单号和快递公司");
            }
            JsonObject c = d.find("express_companies", "com", str(t, "com"));
            return obj("code", code, "com", str(c, "com"), "exid", str(c, "exid"), "from", str(t, "from"), "img", str(c, "img"),
                    "name", str(c, "exname"), "pushstate", 0, "res", 1, "result", t.get("result"), "state", num(t, "state"),
                    "third_url", null, "third_url_js", null);
        });

        s.on("GET", "v1/userbehavior/inbox-message", r -> {
            String action = r.q.get("action");
            List<JsonObject> list = d.all("notices", n -> blank(action) || blank(str(n, "action")) || action.equals(str(n, "action")));
            list.sort(Comparator.comparingInt((JsonObject n) -> num(n, "id")).reversed());
            // current_id: how many notices the app already holds (NoticeCenterModel's offset); the page after them is sent.
            int skip = r.qInt("current_id", 0), size = r.qInt("page_size", 10);
            JsonArray out = new JsonArray();
            list.stream().skip(Math.max(0, skip)).limit(Math.max(0, size)).forEach(n -> out.add(notice(n)));
            return out;
        });
        s.on("GET", "v1/userbehavior/inbox-message/*", r -> {
            JsonObject n = d.find("notices", "id", r.rest);
            if (n == null) {
                throw new Fail(1002, "消息不存在");
            }
            return notice(n);
        });

        s.on("POST", "v1/news/list", r -> {
            JsonObject b = r.obj();
            String channel = str(b, "page");
            JsonObject user = r.userOrNull();
            int userId = user == null ? -1 : num(user, "id");
            // news the user closed (close's "page" is the news id) stay hidden until their day is out
            List<String> closed = new ArrayList<>();
            d.all("news_closed", c -> num(c, "user_id") == userId && str(c, "until").compareTo(Data.now()) > 0).forEach(c -> closed.add(str(c, "page")));
            long before = blank(str(b, "news_id")) || !str(b, "news_id").matches("\\d+") ? Long.MAX_VALUE : Long.parseLong(str(b, "news_id"));
            List<JsonObject> list = d.all("news", n -> (blank(channel) || channel.equals(str(n, "channel_id"))) && num(n, "id") < before
                    && !closed.contains(str(n, "id")));
            list.sort(Comparator.comparingInt((JsonObject n) -> num(n, "id")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject n : Data.page(list, 1, d.root.getAsJsonObject("settings").get("page_size").getAsInt())) {
                JsonArray images = n.getAsJsonArray("images");
                out.add(obj("item_type", images.size() >= 3 ? 4 : images.size() == 1 ? 3 : 2, "title", str(n, "title"), "tag", str(n, "tag"),
                        "source", str(n, "source"), "display_publish_time", str(n, "publish_time").substring(5, 16),
                        "image_url", images.size() > 0 ? images.get(0).getAsString() : null, "image_urls", images, "id", num(n, "id")));
            }
            return out;
        });
        s.on("POST", "v1/news/close", r -> {
            JsonObject b = r.obj();
            JsonObject user = r.userOrNull();
            if (num(b, "day") <= 0 || d.find("news", "id", str(b, "page")) == null || num(b, "user_id") != (user == null ? -1 : num(user, "id"))) {
                throw new Fail(400, "请求参数错误");
            }
            d.arr("news_closed").add(obj("user_id", num(b, "user_id"), "page", str(b, "page"),
                    "until", LocalDateTime.now().plusDays(num(b, "day")).format(Data.TIME)));
            return null;
        });
    }

    private static JsonObject notice(JsonObject n) {
        return Data.pick(n, "id", "title", "description", "content", "image", "link", "jump_type", "page_id", "state", "created_at");
    }

    static Path uploads() {
        return Paths.get(System.getProperty("stub.uploads", "target/stub-server/uploads")).toAbsolutePath().normalize();
    }

    /** The district (level 3) nearest (lat, lon). */
    static JsonObject county(Data d, double lat, double lon) {
        return d.all("locations", l -> num(l, "level") == 3).stream()
                .min(Comparator.comparingDouble(l -> Data.km(lat, lon, dbl(l, "latitude"), dbl(l, "longitude")))).get();
    }

    static JsonObject parent(Data d, JsonObject location) {
        return location == null ? null : d.find("locations", "id", num(location, "parent_id"));
    }

    /** The city (level 2) a location lies in, or null for a province. */
    static JsonObject cityOf(Data d, JsonObject location) {
        while (location != null && num(location, "level") > 2) {
            location = parent(d, location);
        }
        return location != null && num(location, "level") == 2 ? location : null;
    }

    private static JsonObject place(JsonObject l) {
        return Data.pick(l, "id", "latitude", "level", "longitude", "name");
    }

    /** Stores near (lat, lon) within settings.nearby_km, or all stores of the city, nearest first. */
    private static JsonArray stores(Req r, double lat, double lon, boolean near, JsonObject city) {
        Data d = r.s.data;
        double radius = d.root.getAsJsonObject("settings").get("nearby_km").getAsDouble();
        JsonArray out = new JsonArray();
        d.all("stores", st -> near ? Data.km(lat, lon, dbl(st, "latitude"), dbl(st, "longitude")) <= radius
                        : cityOf(d, d.find("locations", "id", num(st, "location_id"))) == city)
                .stream().sorted(Comparator.comparingDouble(st -> Data.km(lat, lon, dbl(st, "latitude"), dbl(st, "longitude"))))
                .forEach(st -> out.add(store(r, st, lat, lon)));
        return out;
    }

    /** A store as the app's store models read it, its distance in km from (lat, lon) (null for NaN). */
    static JsonObject store(Req r, JsonObject st, double lat, double lon) {
        JsonObject o = Data.pick(st, "store_id", "store_type", "name", "category", "currency", "format_address",
                "latitude", "longitude", "location_id", "size");
        double km = Data.km(lat, lon, dbl(st, "latitude"), dbl(st, "longitude"));
        o.addProperty("distance", Double.isNaN(km) ? null : Math.round(km * 100) / 100.0);
        o.add("retailer", Data.pick(r.s.data.find("retailers", "id", num(st, "retailer_id")), "id", "image", "name"));
        o.addProperty("url", r.base() + "v1/h5/store_map?store_id=" + num(st, "store_id"));
        return o;
    }

    private static String configJson(Req r) {
        return StubServer.GSON.toJson(r.s.data.root.get("config")).replace("{base}", r.base());
    }

    private static String configCode(String json) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8)))).substring(0, 12);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
