package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static stubserver.Data.dbl;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.ok;
import static stubserver.OldRoutes.on;
import static stubserver.OldRoutes.parseInt;
import static stubserver.OldRoutes.with;

/**
 * Stub server: the old generation's search, scan-result, express and comment requests
 * (datacenter.RemoteServer's methods as old/&lt;method&gt;), answered from the shared goods, prices,
 * stores and express tracks of data.json and this part's own lists in old_search.json.
 */
final class OldSearchRoutes {

    private OldSearchRoutes() {
    }

    private static final int PAGE = 10;

    static void register(StubServer s) {
        Data d = s.data;

        // the names of the goods that hold the key typed so far, as the search's suggestions
        on(s, "getGuessKeyWords", (r, p) -> {
            JsonArray keys = new JsonArray();
            String key = p.getOrDefault("key", "");
            for (JsonObject pr : d.all("products", o -> !key.isEmpty() && str(o, "name").contains(key))) {
                keys.add(obj("name", str(pr, "name"), "type", "1", "type_id", String.valueOf(num(pr, "id"))));
            }
            JsonObject o = ok();
            o.add("keys", keys);
            return o;
        });

        // json: the search of PearlSheet.makeSearchJson (key url-encoded, sort, sid sources joined by
        // ';', range "low-high"); the goods whose name holds the key or of the category it names, each at
        // its lowest price among the stores asked for of the city sent (city_id), a page of PAGE; offset is
        // the next page, found the number of pages; without json, an errno
        on(s, "getSearchResult", (r, p) -> {
            if (p.get("json") == null) {
                return obj("errno", "1", "msg", "缺少搜索条件");
            }
            JsonObject q = new JsonParser().parse(p.get("json")).getAsJsonObject();
            String key = URLDecoder.decode(str(q, "key"), StandardCharsets.UTF_8);
            // from the mall (its goods searched): the mall's goods whose name holds the key, by price when asked
            if ("mall".equals(p.get("from"))) {
                List<JsonObject> goods = new ArrayList<>();
                d.old.getAsJsonArray("shop_goods").forEach(g -> goods.add(g.getAsJsonObject()));
                goods.removeIf(g -> !str(g, "name").contains(key));
                if (String.valueOf(str(q, "sort")).startsWith("price_")) {
                    goods.sort(Comparator.comparingDouble(g -> ("price_d".equals(str(q, "sort")) ? -1 : 1) * dbl(g, "price")));
                }
                int page = parseInt(p.get("page"), 0);
                JsonArray items = new JsonArray();
                for (JsonObject g : Data.page(goods, page + 1, PAGE)) {
                    items.add(obj("type", 1, "pkid", str(g, "id"), "name", str(g, "name"), "pic", str(g, "img"), "cmts", "0",
                            "dprice", obj("currency", "1", "price", str(g, "price")), "oprice", obj("currency", "1", "price", str(g, "oprice")), "coupon", obj("label", "", "info", "")));
                }
                return with(ok(), obj("offset", page + 1, "found", Math.max(1, (goods.size() + PAGE - 1) / PAGE), "items", items));
            }
            List<String> sources = str(q, "sid") == null ? null : Arrays.asList(str(q, "sid").split(";"));
            String[] range = str(q, "range") == null ? null : str(q, "range").split("-");
            List<JsonObject[]> found = new ArrayList<>();
            JsonArray facets = new JsonArray();
            String city = OldCompareRoutes.cityId(d, p.get("city_id"));
            for (JsonObject pr : d.all("products", o -> str(o, "name").contains(key) || key.equals(str(o, "category_name")))) {
                JsonObject best = null;
                for (JsonObject price : OldCompareRoutes.inCity(d, pr, city, true)) {
                    String sid = String.valueOf(num(price, "store_id"));
                    if (!facets.toString().contains("\"sid\":\"" + sid + "\"")) {
                        facets.add(obj("sid", sid, "name", str(d.find("stores", "store_id", sid), "name"), "pic", ""));
                    }
                    boolean inRange = range == null || range.length < 2
                            || dbl(price, "price_now") >= Double.parseDouble(range[0]) && dbl(price, "price_now") <= Double.parseDouble(range[1]);
                    if ((sources == null || sources.contains(sid)) && inRange && (best == null || dbl(price, "price_now") < dbl(best, "price_now"))) {
                        best = price;
                    }
                }
                if (best != null) {
                    found.add(new JsonObject[] {pr, best});
                }
            }
            String sort = str(q, "sort");
            if ("price_a".equals(sort) || "price_d".equals(sort)) {
                found.sort(Comparator.comparingDouble(f -> dbl(f[1], "price_now")));
                if ("price_d".equals(sort)) {
                    java.util.Collections.reverse(found);
                }
            }
            int page = parseInt(p.get("page"), 0);
            JsonArray items = new JsonArray();
            for (JsonObject[] f : Data.page(found, page + 1, PAGE)) {
                JsonObject label = f[1].getAsJsonArray("price_label").size() > 0 ? f[1].getAsJsonArray("price_label").get(0).getAsJsonObject() : new JsonObject();
                items.add(obj("type", 1, "pkid", String.valueOf(num(f[0], "id")), "name", str(f[0], "name"), "pic", "{base}" + str(f[0], "image"),
                        "source", str(d.find("stores", "store_id", num(f[1], "store_id")), "name"), "cmts", "0",
                        "dprice", obj("currency", "1", "price", str(f[1], "price_now")),
                        "oprice", obj("currency", "1", "price", str(f[1], "price_orig")),
                        "coupon", obj("label", str(label, "name"), "info", str(label, "desc"))));
            }
            JsonObject o = ok();
            o.addProperty("offset", page + 1);
            o.addProperty("found", (found.size() + PAGE - 1) / PAGE);
            o.add("items", items);
            o.add("facets", obj("sources", facets, "ranges", d.old.getAsJsonArray("search_price_ranges")));
            return o;
        });
    
        // the hot keys of the search page
        on(s, "getHotKeys", (r, p) -> with(ok(), obj("words", d.old.get("search_hot_keys"))));
        // the farm markets of the area
        on(s, "getAgriMarketlist", (r, p) -> {
            JsonArray names = new JsonArray();
            d.old.getAsJsonArray("search_agri_markets").forEach(m -> names.add(str(m.getAsJsonObject(), "name")));
            return with(ok(), obj("area", str(d.old, "search_agri_area"), "results", names));
        });
        // the farm products' prices (agri, type 4) of a market, or of all when none is named; the
        // anti-fake checks of a main category, or all (type 3; the client sends it in the market's place)
        on(s, "getCommoditylist", (r, p) -> {
            List<JsonObject> items = new ArrayList<>();
            if ("true".equals(p.get("agri")) && "4".equals(p.get("type"))) {
                for (com.google.gson.JsonElement e : d.old.getAsJsonArray("search_agri_markets")) {
                    JsonObject m = e.getAsJsonObject();
                    if (p.get("market") == null || p.get("market").equals(str(m, "name"))) {
                        m.getAsJsonArray("products").forEach(pr -> items.add(with(pr.getAsJsonObject().deepCopy(), obj("storename", str(m, "name")))));
                    }
                }
            } else if ("3".equals(p.get("type"))) {
                d.old.getAsJsonArray("search_antifakes").forEach(a -> items.add(a.getAsJsonObject()));
                items.removeIf(a -> p.get("market") != null && !str(a, "cate").equals(p.get("market")));
            } else {
                return obj("errno", "1", "msg", "暂无商品");
            }
            int page = Math.max(1, parseInt(p.get("page"), 1));
            JsonArray list = new JsonArray();
            Data.page(items, page, PAGE).forEach(list::add);
            return with(ok(), obj("page", String.valueOf(page), "pages", String.valueOf(Math.max(1, (items.size() + PAGE - 1) / PAGE)),
                    "3".equals(p.get("type")) ? "items" : "results", list));
        });

        // express: the track of a number, found in data.json's express list; an unknown number has
        // no result when its company is known (asked for, or by the number's prefix), and asks for
        // its company when not (errno 2)
        on(s, "getExpressInfo", (r, p) -> {
            JsonObject ask = new JsonParser().parse(p.getOrDefault("express", "{}")).getAsJsonObject();
            String number = str(ask, "ExpressId"), chosen = str(ask, "companyCode");
            // the company chosen, else the track's; a track is of its own company only
            JsonObject track = d.find("express", "number", number);
            if (track != null && !Data.blank(chosen) && !chosen.equals(str(track, "com"))) {
                track = null;
            }
            JsonObject company = d.find("express_companies", "com", !Data.blank(chosen) ? chosen : track != null ? str(track, "com") : null);
            for (JsonObject c : d.all("express_companies", c -> true)) {
                for (com.google.gson.JsonElement prefix : c.getAsJsonArray("prefixes")) {
                    if (company == null && number != null && number.startsWith(prefix.getAsString())) {
                        company = c;
                    }
                }
            }
            if (company == null) {
                return obj("errno", "2", "msg", "请选择快递公司", "code", number);
            }
            JsonObject o = obj("errno", track == null ? "1" : "0", "msg", "", "code", number, "com", str(company, "com"),
                    "name", str(company, "exname"), "img", "{base}" + str(company, "img"), "subscribe", 1);
            if (track == null) {
                o.addProperty("noresult", "暂无该单号的物流信息，请核对单号和快递公司");
                return o;
            }
            o.addProperty("state", num(track, "state"));
            o.add("result", track.get("result"));
            return o;
        });
        // freight of a parcel between two cities: each company's first kilo and each further
        // kilo (old_search.json), and more beyond 500 km; days by the distance
        on(s, "getExpressFreight", (r, p) -> {
            JsonObject from = d.find("locations", "id", p.get("from"));
            JsonObject to = d.find("locations", "id", p.get("to"));
            double weight;
            try {
                weight = Double.parseDouble(p.get("weight"));
            } catch (RuntimeException e) {
                weight = 0;
            }
            if (from == null || to == null || weight <= 0) {
                return obj("errno", "1", "msg", "暂无相关运费信息");
            }
            double km = Data.km(dbl(from, "latitude"), dbl(from, "longitude"), dbl(to, "latitude"), dbl(to, "longitude"));
            JsonArray items = new JsonArray();
            for (com.google.gson.JsonElement e : d.old.getAsJsonArray("express_freight")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject c = d.find("express_companies", "com", str(f, "com"));
                double charge = dbl(f, "first") + Math.ceil(weight - 1) * dbl(f, "extra") + (km > 500 ? dbl(f, "far") : 0);
                items.add(obj("exname", str(c, "exname"), "extime", km > 500 ? "2-3天" : "1天",
                        "excharge", String.format("%.1f", charge), "exphone", str(c, "phone")));
            }
            JsonObject o = obj("errno", "0", "msg", String.format("约%.0f公里", km));
            o.add("items", items);
            return o;
        });
        // a courier of a company, kept for the user (or the device) that saves it
        on(s, "saveCourier", (r, p) -> {
            if (Data.blank(p.get("name")) || Data.blank(p.get("phone")) || Data.blank(p.get("com"))) {
                return obj("errno", "1", "msg", "快递员信息不完整");
            }
            d.arr("old_couriers").add(obj("uid", p.getOrDefault("uid", ""), "udid", p.get("udid"), "com", p.get("com"),
                    "company", p.get("company"), "name", p.get("name"), "phone", p.get("phone")));
            return obj("errno", "0", "msg", "保存成功");
        });
        on(s, "subscribeExpress", (r, p) -> obj("errno", "0", "msg", "true".equals(p.get("subscribe")) ? "已订阅，状态变化将通知您" : "已取消订阅"));
        // the receiver is told of the parcel when the number is a mobile one; any other the client
        // is asked to tell by short message
        on(s, "commitExpressPush", (r, p) -> p.getOrDefault("phone", "").matches("1\\d{10}")
                ? obj("errno", "0", "msg", "通知发件成功") : obj("errno", "1", "msg", "该号码无法接收通知"));
    }
}
