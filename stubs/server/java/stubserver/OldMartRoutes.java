package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.on;

/**
 * Stub server: the old generation's supermarkets, marts, bills and maps (RemoteServer methods as
 * old/&lt;method&gt;). Brands are the retailers of data.json and the marts its stores, found in a
 * city through their district's parent; posters, promotions, coupons, bus lines and the users'
 * bills are the mart_* lists of old_mart.json.
 */
final class OldMartRoutes {

    private OldMartRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        JsonObject old = d.old;

        on(s, "getMallCouponAdvertisements", (r, p) -> obj("errno", "0", "list", old.get("mart_advs")));
        // the old home's help pages (HomeMainFragment's pager, after its home page)
        on(s, "getHomeHelps", (r, p) -> {
            JsonObject helps = old.getAsJsonObject("mart_home_helps");
            return obj("errno", "0", "mark", helps.get("mark"), "banners", helps.get("banners"));
        });
        // the mart main screen's home life tab (宅生活, when the settings' livealone is on): its services' pages
        on(s, "getLifeMedias", (r, p) -> obj("errno", "0", "msg", "", "items", old.get("mart_life_medias")));

        // the app's commodity categories (three levels), and a store's goods by them (BrandRemoteServer's
        // dgshopping/ paths): one row a main category; a category's goods (clid1, optional clid2 and clid3)
        on(s, "updateCategorys", (r, p) -> obj("errno", "0", "dataver", "1", "items", old.get("mart_categorys")));
        on(s, "dgshopping/rec", (r, p) -> {
            JsonObject st = d.find("stores", "store_id", p.get("stid"));
            if (st == null) {
                return obj("errno", "1", "msg", "该门店不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement c : old.getAsJsonArray("mart_categorys")) {
                JsonArray items = OldBrandRoutes.storeGoods(old, p.get("stid"), inCategory(old, str(c.getAsJsonObject(), "clid"), null, null));
                if (items.size() > 0) {
                    rows.add(obj("classify", str(c.getAsJsonObject(), "classify"), "clid", str(c.getAsJsonObject(), "clid"), "items", items));
                }
            }
            return obj("errno", "0", "stid", p.get("stid"), "bname", str(st, "name"), "stname", str(st, "name"), "rows", rows);
        });
        on(s, "dgshopping/allforcat", (r, p) -> OldBrandRoutes.storeSheet(d, old, p, inCategory(old, p.get("clid1"), p.get("clid2"), p.get("clid3"))));

        // the user's common stores (stids: [{"stid", "time"}]) and the brands with stores in the city
        on(s, "getSuperMarketBrandInfo", (r, p) -> {
            List<JsonObject> stores = storesIn(d, p.get("city_id"));
            if (stores.isEmpty()) {
                return obj("errno", "1", "msg", "该城市暂无超市信息");
            }
            JsonArray usual = new JsonArray();
            for (JsonElement e : new JsonParser().parse(p.getOrDefault("stids", "[]")).getAsJsonArray()) {
                JsonObject st = d.find("stores", "store_id", str(e.getAsJsonObject(), "stid"));
                if (st != null) {
                    JsonObject brand = d.find("retailers", "id", num(st, "retailer_id"));
                    usual.add(obj("stid", String.valueOf(num(st, "store_id")), "store_name", branch(st), "bname", str(brand, "name"),
                            "logo", str(brand, "image"), "updatetime", "2024-05-01 08:00:00"));
                }
            }
            JsonArray brands = new JsonArray();
            for (JsonObject b : d.all("retailers", b -> true)) {
                JsonArray list = new JsonArray();
                for (JsonObject st : stores) {
                    if (num(st, "retailer_id") == num(b, "id")) {
                        list.add(obj("stid", String.valueOf(num(st, "store_id")), "store_name", branch(st)));
                    }
                }
                brands.add(obj("brid", String.valueOf(num(b, "id")), "bname", str(b, "name"), "logo", str(b, "image"),
                        "storecount", String.valueOf(list.size()), "stores", list));
            }
            return obj("errno", "0", "msg", "", "usuastores", usual, "brands", brands);
        });

        // type 2: the posters of the city, type 3: those of one mall (brand) by its name
        on(s, "getPosterSheet", (r, p) -> {
            String city = p.getOrDefault("cityid", p.get("city_id"));
            JsonArray items = new JsonArray();
            for (JsonObject po : all(old, "mart_posters", po -> String.valueOf(num(po, "city_id")).equals(city))) {
                JsonObject brand = d.find("retailers", "id", num(po, "retailer_id"));
                if ("3".equals(p.get("type")) && !Data.blank(p.get("mall")) && !str(brand, "name").equals(p.get("mall"))) {
                    continue;
                }
                items.add(obj("ppid", str(po, "ppid"), "img", str(po, "img"), "brid", String.valueOf(num(po, "retailer_id")),
                        "bname", str(brand, "name"), "time", str(po, "time")));
            }
            JsonObject c = d.find("locations", "id", city);
            return obj("errno", "0", "msg", "", "title", "本周海报", "page", 1, "pages", 1, "city_name", c == null ? "" : str(c, "name"), "items", items);
        });

        // a store's page: its own data, its posters, promotion, coupons, bus lines, business information
        on(s, "getStoreDetail", (r, p) -> {
            JsonObject st = d.find("stores", "store_id", p.get("stid"));
            if (st == null) {
                return obj("errno", "2", "msg", "该门店不存在");
            }
            JsonObject brand = d.find("retailers", "id", num(st, "retailer_id"));
            JsonObject x = extra(old, st);
            JsonArray posters = new JsonArray();
            for (JsonObject po : all(old, "mart_posters", po -> num(po, "retailer_id") == num(st, "retailer_id"))) {
                posters.add(obj("ppid", str(po, "ppid"), "img", str(po, "img"), "brid", String.valueOf(num(po, "retailer_id")),
                        "bname", str(brand, "name"), "time", str(po, "time")));
            }
            JsonObject u = OldRoutes.user(d, p);
            boolean followed = u != null && !d.all("follow_stores", f -> num(f, "user_id") == num(u, "id") && num(f, "store_id") == num(st, "store_id")).isEmpty();
            JsonObject o = obj("errno", "0", "msg", "", "bname", str(brand, "name"), "store_name", branch(st), "logo", str(brand, "image"),
                    "store_lat", String.valueOf(Data.dbl(st, "latitude")), "store_lng", String.valueOf(Data.dbl(st, "longitude")),
                    "address", str(st, "format_address"), "city_id", cityOf(d, st),
                    "comment_count", String.valueOf(d.all("compare_comments", c -> str(c, "id").equals(p.get("stid")) && num(c, "type") == 17).size()),
                    "attention", followed ? "1" : "0", "pos_title", "本周海报", "typepos", "1", "poster", posters);
            for (String k : new String[] {"promotion", "protype", "protime", "discoupon", "distype", "distime", "businfo", "busininfo", "products"}) {
                if (x.has(k)) {
                    o.add(k, x.get(k));
                }
            }
            JsonArray acts = x.getAsJsonArray("acts");
            if (acts.size() > 0) {
                o.addProperty("profirstid", str(acts.get(0).getAsJsonObject(), "proid"));
            }
            JsonArray coupons = x.getAsJsonArray("coupons");
            if (coupons.size() > 0) {
                o.addProperty("disfirstid", str(coupons.get(0).getAsJsonObject(), "ppid"));
            }
            return o;
        });

        // op "0" follows the store, "1" drops it; only for a logged-in user
        on(s, "getFavoriteShopInfo", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            JsonObject st = d.find("stores", "store_id", p.get("stid"));
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            if (st == null) {
                return obj("errno", "2", "msg", "该门店不存在");
            }
            d.arr("follow_stores").remove(d.all("follow_stores", f -> num(f, "user_id") == num(u, "id") && num(f, "store_id") == num(st, "store_id"))
                    .stream().findFirst().orElse(null));
            if ("0".equals(p.get("op"))) {
                d.arr("follow_stores").add(obj("user_id", num(u, "id"), "store_id", num(st, "store_id"), "store_type", num(st, "store_type"), "favorite_time", Data.now()));
            }
            return obj("errno", "0", "stid", p.get("stid"), "msg", "0".equals(p.get("op")) ? "关注成功" : "已取消关注");
        });

        on(s, "getPromotionInfo", (r, p) -> {
            JsonArray acts = extra(old, d.find("stores", "store_id", p.get("ppid"))).getAsJsonArray("acts");
            return obj("errno", acts.size() > 0 ? "0" : "1", "msg", "", "num", String.valueOf(acts.size()), "list", acts);
        });
        on(s, "getProProductInfo", (r, p) -> {
            JsonArray products = extra(old, d.find("stores", "store_id", p.get("ppid"))).getAsJsonArray("products");
            return obj("errno", products.size() > 0 ? "0" : "1", "msg", "", "products", products);
        });
        on(s, "getCouponInfo", (r, p) -> {
            JsonArray coupons = extra(old, d.find("stores", "store_id", p.get("brandid"))).getAsJsonArray("coupons");
            return obj("errno", coupons.size() > 0 ? "0" : "1", "msg", "", "coupon", coupons, "exchange", "积分不足时可先去赚积分");
        });
        on(s, "getBusLineInfo", (r, p) -> {
            JsonObject x = extra(old, d.find("stores", "store_id", p.get("stid")));
            JsonArray lines = x.getAsJsonArray("bus_lines");
            return obj("errno", lines.size() > 0 ? "0" : "1", "msg", "", "remarkofstore", x.has("bus_remark") ? str(x, "bus_remark") : "",
                    "updatedtime", "2024-05-01", "list", lines);
        });
        // a correction of a bus line (id), kept with the store that runs it
        on(s, "commitCorrectBusline", (r, p) -> {
            List<JsonObject> runs = all(old, "mart_stores", m -> OldBrandRoutes.list(m.get("bus_lines")).stream().anyMatch(l -> str(l, "buslineid").equals(p.get("id"))));
            if (runs.isEmpty()) {
                return obj("errno", "1", "msg", "该班车所属门店不存在");
            }
            d.arr("old_bus_corrections").add(obj("store_id", num(runs.get(0), "store_id"), "buslineid", p.get("id"), "owner", owner(p), "time", Data.now()));
            return obj("errno", "0", "msg", "感谢您的纠错");
        });

        on(s, "getPosterDetail", (r, p) -> {
            List<JsonObject> found = all(old, "mart_posters", po -> str(po, "ppid").equals(p.get("id")));
            if (found.isEmpty()) {
                return obj("errno", "2", "msg", "海报已过期");
            }
            JsonObject po = found.get(0);
            return obj("errno", "0", "msg", "", "bname", str(d.find("retailers", "id", num(po, "retailer_id")), "name"), "deadline", str(po, "deadline"),
                    "detail", str(po, "detail"), "Pic_list", po.get("pages"), "PicThumb_list", po.get("pages"));
        });

        // a store on the map: its place and its brand
        on(s, "getStoreDetailInfo", (r, p) -> {
            JsonObject st = d.find("stores", "store_id", p.getOrDefault("stid", p.get("id")));
            if (st == null) {
                return obj("errno", "2", "msg", "该门店不存在");
            }
            return obj("errno", "0", "stid", String.valueOf(num(st, "store_id")), "sname", str(st, "name"), "img", str(d.find("retailers", "id", num(st, "retailer_id")), "image"),
                    "lat", String.valueOf(Data.dbl(st, "latitude")), "lng", String.valueOf(Data.dbl(st, "longitude")),
                    "bname", str(d.find("retailers", "id", num(st, "retailer_id")), "name"), "brid", String.valueOf(num(st, "retailer_id")),
                    "items", List.of(obj("title", "地址", "content", str(st, "format_address"), "type", "0")));
        });

        // a goods' prices in the stores, the cheapest first; cheapest: only each brand's cheapest store
        on(s, "getPriceRanks", (r, p) -> {
            JsonObject pr = d.find("products", "id", p.get("pkid"));
            if (pr == null) {
                return obj("errno", "2", "msg", "暂未收录该商品");
            }
            List<JsonObject> prices = d.all("prices", x -> num(x, "product_id") == num(pr, "id"));
            prices.sort((a1, a2) -> Double.compare(Double.parseDouble(str(a1, "price_now")), Double.parseDouble(str(a2, "price_now"))));
            Set<Integer> brandsSeen = new HashSet<>();
            JsonArray ranks = new JsonArray();
            int selected = 1;
            for (JsonObject x : prices) {
                JsonObject st = d.find("stores", "store_id", num(x, "store_id"));
                if (st == null || "true".equals(p.get("cheapest")) && !brandsSeen.add(num(st, "retailer_id"))) {
                    continue;
                }
                int rank = ranks.size() + 1;
                if (String.valueOf(num(st, "store_id")).equals(p.get("stid"))) {
                    selected = rank;
                }
                ranks.add(obj("store", str(st, "name"), "price", str(x, "price_now"), "unit", "", "oprice", str(x, "price_orig"),
                        "uptime", str(x, "price_date"), "rank", rank, "cheapest", rank == 1 ? 1 : 0));
            }
            if (ranks.size() == 0) {
                return obj("errno", "1", "msg", "暂无比价数据");
            }
            JsonObject bc = d.find("barcodes", "id", num(pr, "barcode_id"));
            return obj("errno", "0", "msg", "", "title", "价格排行", "selected", selected, "ranks", ranks,
                    "article", obj("name", str(pr, "name"), "pkid", String.valueOf(num(pr, "id")), "barcode", str(bc, "code"), "img", str(pr, "image")));
        });

        // a list of goods ({pkid, name, count}) priced at each brand of the city: its cheapest store there
        on(s, "getReportOfPrice", (r, p) -> {
            List<JsonObject> stores = storesIn(d, p.get("city_id"));
            if (stores.isEmpty()) {
                return obj("errno", "1", "msg", "该城市暂无可比价的超市");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : new JsonParser().parse(p.getOrDefault("json", "[]")).getAsJsonArray()) {
                JsonObject want = e.getAsJsonObject();
                JsonArray brands = new JsonArray();
                for (JsonObject b : d.all("retailers", b -> stores.stream().anyMatch(st -> num(st, "retailer_id") == num(b, "id")))) {
                    double best = 0;
                    for (JsonObject st : stores) {
                        if (num(st, "retailer_id") != num(b, "id")) {
                            continue;
                        }
                        for (JsonObject x : d.all("prices", x -> String.valueOf(num(x, "product_id")).equals(str(want, "pkid")) && num(x, "store_id") == num(st, "store_id"))) {
                            double v = Double.parseDouble(str(x, "price_now"));
                            best = best == 0 ? v : Math.min(best, v);
                        }
                    }
                    brands.add(obj("bname", str(b, "name"), "price", best));
                }
                items.add(obj("name", str(want, "name"), "brands", brands));
            }
            return obj("errno", "0", "msg", "", "items", items);
        });

        // ---- supermarkets: the city's resident landmarks (districts, their landmarks and stores) and stores

        // the city's landmarks by district with their stores, and the city's stores at no landmark
        on(s, "getResidentLandMarks", (r, p) -> {
            java.util.function.Function<JsonObject, JsonObject> store = st -> obj("stid", String.valueOf(num(st, "store_id")), "stname", branch(st),
                    "bname", str(d.find("retailers", "id", num(st, "retailer_id")), "name"));
            JsonArray districts = new JsonArray();
            for (JsonObject dist : d.all("locations", l -> String.valueOf(num(l, "parent_id")).equals(p.get("cityid")))) {
                JsonArray communities = new JsonArray();
                for (JsonObject lm : all(old, "mart_landmarks", lm -> num(lm, "district_id") == num(dist, "id"))) {
                    JsonArray stores = new JsonArray();
                    for (JsonElement id : lm.getAsJsonArray("stores")) {
                        stores.add(store.apply(d.find("stores", "store_id", id.getAsInt())));
                    }
                    communities.add(obj("heid", str(lm, "heid"), "name", str(lm, "name"), "lat", str(lm, "lat"), "lng", str(lm, "lng"), "pinyin", str(lm, "pinyin"), "stores", stores));
                }
                if (communities.size() > 0) {
                    districts.add(obj("dsid", String.valueOf(num(dist, "id")), "name", str(dist, "name"), "communities", communities));
                }
            }
            JsonArray others = new JsonArray();
            for (JsonObject st : storesIn(d, p.get("cityid"))) {
                if (all(old, "mart_landmarks", lm -> OldBrandRoutes.contains(lm.get("stores"), String.valueOf(num(st, "store_id")))).isEmpty()) {
                    others.add(store.apply(st));
                }
            }
            return districts.size() + others.size() == 0 ? obj("errno", "1", "msg", "该城市暂未开通")
                    : obj("errno", "0", "msg", "", "ver", "1", "districts", districts, "stores", others);
        });

        // the stores within distance km of lat/lng, nearest first; without a position, those of the city
        on(s, "getNearbyStores", (r, p) -> {
            List<JsonObject> stores;
            if (Data.blank(p.get("lat")) || Data.blank(p.get("lng"))) {
                stores = storesIn(d, p.get("city_id"));
            } else {
                double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
                double within = Data.blank(p.get("distance")) ? 5 : Double.parseDouble(p.get("distance"));
                stores = d.all("stores", st -> Data.km(lat, lng, Data.dbl(st, "latitude"), Data.dbl(st, "longitude")) <= within);
                stores.sort((a1, a2) -> Double.compare(Data.km(lat, lng, Data.dbl(a1, "latitude"), Data.dbl(a1, "longitude")),
                        Data.km(lat, lng, Data.dbl(a2, "latitude"), Data.dbl(a2, "longitude"))));
            }
            JsonArray items = new JsonArray();
            for (JsonObject st : stores) {
                JsonObject brand = d.find("retailers", "id", num(st, "retailer_id"));
                if (Data.blank(p.get("key")) || str(st, "name").contains(p.get("key"))) {
                    items.add(obj("stid", String.valueOf(num(st, "store_id")), "sname", str(st, "name"), "address", str(st, "format_address"),
                            "lat", String.valueOf(Data.dbl(st, "latitude")), "lng", String.valueOf(Data.dbl(st, "longitude")),
                            "bname", str(brand, "name"), "brid", String.valueOf(num(brand, "id")), "img", str(brand, "image")));
                }
            }
            return obj("errno", "0", "msg", "", "stores", items);
        });

        // a supermarket's acts (mainid: its brand), each opening its detail (getCouponDetail, type 99)
        on(s, "getMallCoupons", (r, p) -> {
            List<JsonObject> acts = all(old, "mart_acts", a -> String.valueOf(num(a, "retailer_id")).equals(p.get("mainid")));
            return acts.isEmpty() ? obj("errno", "1", "msg", "暂无超市活动") : OldBrandRoutes.paged(p, "items", acts, a -> obj("paid", str(a, "id"), "title", str(a, "header"),
                    "logo", a.getAsJsonArray("img").get(0).getAsString(), "remark", str(a, "intro"), "starttime", str(a, "time").split("至")[0], "endtime", str(a, "time").split("至")[1]));
        });

        // the supermarket poster tab: the city's posters (search_name: in their title), as cells that open the poster's detail
        on(s, "poster/index", (r, p) -> OldBrandRoutes.paged(p, "items", all(old, "mart_posters", po -> String.valueOf(num(po, "city_id")).equals(p.get("sk_ctid"))
                && (Data.blank(p.get("search_name")) || str(po, "title").contains(p.get("search_name")))),
                po -> obj("pmid", str(po, "ppid"), "prid", str(po, "ppid"), "brid", String.valueOf(num(po, "retailer_id")), "pname", str(po, "title"), "showpic", str(po, "img"))));

        // a supermarket's seckill goods (brid: its brand, sk_ctid: the city, heid: the landmark, "0" none): the prices
        // below the former ones of its stores in the city, or at the landmark
        on(s, "newposter/brand", (r, p) -> {
            JsonObject brand = d.find("retailers", "id", p.get("brid"));
            if (brand == null) {
                return obj("errno", "1", "msg", "该超市暂无秒杀");
            }
            List<JsonObject> landmark = all(old, "mart_landmarks", lm -> str(lm, "heid").equals(p.get("heid")));
            List<JsonObject> stores = storesIn(d, p.getOrDefault("sk_ctid", p.get("city_id")));
            stores.removeIf(st -> num(st, "retailer_id") != num(brand, "id")
                    || !landmark.isEmpty() && !OldBrandRoutes.contains(landmark.get(0).get("stores"), String.valueOf(num(st, "store_id"))));
            JsonArray items = new JsonArray();
            for (JsonObject x : d.all("prices", x -> stores.stream().anyMatch(st -> num(st, "store_id") == num(x, "store_id"))
                    && Double.parseDouble(str(x, "price_now")) < Double.parseDouble(str(x, "price_orig")))) {
                JsonObject pr = d.find("products", "id", num(x, "product_id"));
                items.add(obj("prid", String.valueOf(num(x, "price_id")), "pmid", String.valueOf(num(x, "price_id")), "pkid", String.valueOf(num(pr, "id")),
                        "brid", String.valueOf(num(brand, "id")), "pname", str(pr, "name"), "showpic", str(pr, "image"), "bname", str(brand, "name"),
                        "oprice", obj("price", str(x, "price_orig"), "currency", "1"), "dprice", obj("price", str(x, "price_now"), "currency", "1")));
            }
            return obj("errno", "0", "msg", "", "brid", String.valueOf(num(brand, "id")), "bname", str(brand, "name"), "page", 1, "pages", 1, "items", items);
        });
        // a seckill goods' detail (after the brand part's goods): the price of its prid or pmid (PearlId1, PearlId2), at its store
        on(s, "getInventory", (r, p) -> {
            JsonObject pur = new JsonParser().parse(p.getOrDefault("purchase", "{}")).getAsJsonObject();
            JsonObject x = d.find("prices", "price_id", str(pur, "PearlId1"));
            x = x != null ? x : d.find("prices", "price_id", str(pur, "PearlId2"));
            JsonObject st = x == null ? null : d.find("stores", "store_id", num(x, "store_id"));
            if (st == null) {
                return obj("errno", "1", "msg", "该商品已下架");
            }
            JsonObject pr = d.find("products", "id", num(x, "product_id"));
            String bname = str(d.find("retailers", "id", num(st, "retailer_id")), "name");
            JsonArray imgs = new JsonArray();
            imgs.add(str(pr, "image"));
            JsonArray choices = new JsonArray();
            choices.add(obj("stid", String.valueOf(num(st, "store_id")), "stname", branch(st), "bname", bname, "unit", str(pr, "spec"),
                    "inventory", x.get("has_stock").getAsBoolean() ? "1000" : "0",
                    "oprice", obj("price", str(x, "price_orig"), "name", "原价", "currency", "1"), "dprice", obj("price", str(x, "price_now"), "name", "秒杀价", "currency", "1")));
            return obj("errno", "0", "msg", "", "name", str(pr, "name"), "pkid", String.valueOf(num(pr, "id")), "brid", String.valueOf(num(st, "retailer_id")),
                    "bname", bname, "imgs", imgs, "choices", choices);
        });

        // ---- bills: the shopping lists a device (or, logged in, a user) uploads

        // goods to put on a list: the products with their lowest price
        on(s, "getRecommendGoods", (r, p) -> {
            JsonArray items = new JsonArray();
            for (JsonObject pr : d.all("products", pr -> true)) {
                double low = d.all("prices", x -> num(x, "product_id") == num(pr, "id")).stream()
                        .mapToDouble(x -> Double.parseDouble(str(x, "price_now"))).min().orElse(0);
                if (low > 0) {
                    items.add(obj("name", str(pr, "name"), "pkid", String.valueOf(num(pr, "id")), "price", String.format("%.2f", low)));
                }
            }
            return obj("errno", "0", "msg", "", "items", items);
        });

        // bill: the list's fields, items and images as the client's JSON; answers the bill's id here
        on(s, "uploadBills", (r, p) -> {
            JsonObject bill = new JsonParser().parse(p.getOrDefault("bill", "{}")).getAsJsonObject();
            if (Data.blank(str(bill, "AmountPrice"))) {
                return obj("errno", "1", "msg", "小票金额无效");
            }
            String id = Data.blank(str(bill, "UploadId")) ? String.valueOf(d.nextId("old_bills", "biid")) : str(bill, "UploadId");
            d.arr("old_bills").remove(d.find("old_bills", "biid", id));
            d.arr("old_bills").add(obj("biid", Long.parseLong(id), "owner", owner(p), "bill", bill,
                    "items", new JsonParser().parse(p.getOrDefault("items", "[]")), "images", new JsonParser().parse(p.getOrDefault("images", "[]"))));
            return obj("errno", "0", "msg", "", "id", id);
        });
        // the goods recommended beside a goods (hallid: its product): those of its category, at their lowest and highest price
        on(s, "getCommodityRecommendation", (r, p) -> {
            JsonObject pr = d.find("products", "id", p.get("hallid"));
            JsonArray items = new JsonArray(), columns = new JsonArray();
            for (JsonObject o : d.all("products", o -> pr != null && num(o, "id") != num(pr, "id") && str(o, "category_name").equals(str(pr, "category_name")))) {
                List<Double> prices = new ArrayList<>();
                d.all("prices", x -> num(x, "product_id") == num(o, "id")).forEach(x -> prices.add(Double.parseDouble(str(x, "price_now"))));
                items.add(obj("name", str(o, "name"), "pkid", String.valueOf(num(o, "id")), "img", str(o, "image"), "currency", "1",
                        "min_price", prices.isEmpty() ? "" : String.format("%.2f", java.util.Collections.min(prices)),
                        "max_price", prices.isEmpty() ? "" : String.format("%.2f", java.util.Collections.max(prices))));
            }
            if (items.size() > 0) {
                columns.add(obj("title", "同类商品", "items", items));
            }
            return obj("errno", "0", "msg", "", "columns", columns);
        });

        // a goods scanned into the bill: its product and its cheapest price
        on(s, "getArticleInfo", (r, p) -> {
            JsonObject bc = d.find("barcodes", "code", p.get("barcode"));
            JsonObject pr = bc == null ? null : d.find("products", "barcode_id", str(bc, "id"));
            if (pr == null) {
                return obj("errno", "1", "msg", "暂未收录该商品");
            }
            double price = d.all("prices", x -> num(x, "product_id") == num(pr, "id")).stream()
                    .mapToDouble(x -> Double.parseDouble(str(x, "price_now"))).min().orElse(0);
            return obj("errno", "0", "msg", "", "pkid", String.valueOf(num(pr, "id")), "name", str(pr, "name"), "price", price);
        });
        on(s, "getBills", (r, p) -> bills(d, p));
        on(s, "synchronousBills", (r, p) -> bills(d, p));
        // ---- promotion products: a store's lowered prices (id: the price's); the users keep some (mart_sale_favs by user id)
        // (a store's, getSaleGoods: cateid a product category, blank or "0" all of them)

        Map<String, Set<String>> kept = new java.util.HashMap<>();
        for (Map.Entry<String, JsonElement> e : old.getAsJsonObject("mart_sale_favs").entrySet()) {
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                kept.computeIfAbsent(e.getKey(), k -> new java.util.LinkedHashSet<>()).add(id.getAsString());
            }
        }
        on(s, "getFavoriteSaleGoods", (r, p) -> {
            if (OldRoutes.user(d, p) == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            Set<String> mine = kept.getOrDefault(p.get("uid"), new HashSet<>());
            return OldBrandRoutes.paged(p, "items", d.all("prices", x -> mine.contains(String.valueOf(num(x, "price_id")))), x -> sale(d, x, true));
        });
        on(s, "getSaleGoods", (r, p) -> {
            JsonObject st = d.find("stores", "store_id", p.get("stid"));
            if (st == null) {
                return obj("errno", "1", "msg", "该超市暂无促销商品");
            }
            Set<String> mine = kept.getOrDefault(p.get("uid"), new HashSet<>());
            boolean allCategories = Data.blank(p.get("cateid")) || "0".equals(p.get("cateid"));
            List<JsonObject> sales = d.all("prices", x -> num(x, "store_id") == num(st, "store_id")
                    && Double.parseDouble(str(x, "price_now")) < Double.parseDouble(str(x, "price_orig"))
                    && (allCategories || p.get("cateid").equals(str(d.find("products", "id", num(x, "product_id")), "category_name"))));
            JsonObject answer = OldBrandRoutes.paged(p, "items", sales, x -> sale(d, x, mine.contains(String.valueOf(num(x, "price_id")))));
            return OldRoutes.with(answer, obj("store_name", str(st, "name"), "cate_name", allCategories ? "全部" : p.get("cateid"), "total", sales.size()));
        });
        // page sections of type 5: the categories of the promotion products, all of them first (catid 0); no other type has any
        on(s, "getPageSections", (r, p) -> {
            if (!"5".equals(p.get("type"))) {
                return obj("errno", "0", "msg", "", "lists", new JsonArray());
            }
            Set<String> names = new java.util.LinkedHashSet<>();
            for (JsonObject x : d.all("prices", x -> Double.parseDouble(str(x, "price_now")) < Double.parseDouble(str(x, "price_orig")))) {
                names.add(str(d.find("products", "id", num(x, "product_id")), "category_name"));
            }
            JsonArray items = new JsonArray();
            items.add(obj("catid", "0", "catname", "全部"));
            for (String name : names) {
                items.add(obj("catid", name, "catname", name));
            }
            return obj("errno", "0", "msg", "", "items", items);
        });
        // op 0 keeps the product, 1 drops it; status tells the operation done
        on(s, "commitSaleGoodsFavorite", (r, p) -> {
            if (OldRoutes.user(d, p) == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            if (d.find("prices", "price_id", p.get("pid")) == null) {
                return obj("errno", "1", "pid", p.get("pid"), "msg", "商品不存在");
            }
            Set<String> mine = kept.computeIfAbsent(p.get("uid"), k -> new java.util.LinkedHashSet<>());
            boolean keep = "0".equals(p.get("op"));
            if (keep) {
                mine.add(p.get("pid"));
            } else {
                mine.remove(p.get("pid"));
            }
            return obj("errno", "0", "pid", p.get("pid"), "msg", keep ? "收藏成功" : "已取消收藏", "status", keep ? "0" : "1");
        });

        // the coupons the users keep (mart_coupon_favs by user id: type, id, code, title, store, dates); one dropped by type, id and code
        on(s, "getCollectedCoupons", (r, p) -> {
            if (OldRoutes.user(d, p) == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            return OldBrandRoutes.paged(p, "coupons", couponsOf(old, p.get("uid")), c -> c);
        });
        on(s, "dropCollectedCoupon", (r, p) -> {
            if (OldRoutes.user(d, p) == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            for (JsonObject c : couponsOf(old, p.get("uid"))) {
                if (str(c, "type").equals(p.get("type")) && str(c, "id").equals(p.get("id")) && str(c, "code").equals(p.get("code"))) {
                    old.getAsJsonObject("mart_coupon_favs").getAsJsonArray(p.get("uid")).remove(c);
                    return obj("errno", "0", "msg", "删除成功");
                }
            }
            return obj("errno", "1", "msg", "优惠券不存在");
        });

        on(s, "getDeleteBillInfo", (r, p) -> {
            JsonObject b = d.find("old_bills", "biid", p.get("id"));
            if (b == null || !owner(p).equals(str(b, "owner"))) {
                return obj("errno", "2", "msg", "小票不存在");
            }
            d.arr("old_bills").remove(b);
            return obj("errno", "0", "msg", "已删除");
        });
    }

    static List<JsonObject> couponsOf(JsonObject old, String uid) {
        JsonElement mine = old.getAsJsonObject("mart_coupon_favs").get(uid);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mine == null ? new JsonArray() : mine.getAsJsonArray()) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A promotion product of a price below the former one, as the product lists read it. */
    static JsonObject sale(Data d, JsonObject x, boolean kept) {
        JsonObject pr = d.find("products", "id", num(x, "product_id"));
        return obj("id", String.valueOf(num(x, "price_id")), "name", str(pr, "name"), "price", str(x, "price_now"), "oprice", str(x, "price_orig"),
                "spec", str(pr, "spec"), "img", str(pr, "image"), "stid", String.valueOf(num(x, "store_id")), "fav", kept ? "1" : "0");
    }

    /** Whose bills: the logged-in user's, else the device's. */
    static String owner(Map<String, String> p) {
        return Data.blank(p.get("uid")) ? "device:" + p.get("udid") : "user:" + p.get("uid");
    }

    /** The page of the asker's bills, newest first, as BillSheet reads them. */
    static JsonObject bills(Data d, Map<String, String> p) {
        List<JsonObject> mine = d.all("old_bills", b -> owner(p).equals(str(b, "owner")));
        mine.sort((a1, a2) -> Long.compare(a2.get("biid").getAsLong(), a1.get("biid").getAsLong()));
        JsonArray bills = new JsonArray();
        for (JsonObject b : mine) {
            JsonObject f = b.getAsJsonObject("bill");
            bills.add(obj("biid", str(b, "biid"), "name", str(f, "Name"), "isSample", "0", "amount", String.valueOf(b.getAsJsonArray("items").size()),
                    "hasBuyCount", "0", "amountPrice", str(f, "AmountPrice"), "receiptsAmountPrice", str(f, "AmountPrice"), "updateTime", str(f, "UpdateTime"),
                    "creatTime", str(f, "UpdateTime"), "address", str(f, "Address"), "status", "1", "images", b.get("images"), "items", b.get("items")));
        }
        return obj("errno", "0", "msg", "", "timeStamp", Data.now(), "page", 1, "pages", 1, "bills", bills);
    }

    /** A store's mart data of old_mart.json (empty lists for a store without any). */
    static JsonObject extra(JsonObject old, JsonObject st) {
        List<JsonObject> x = all(old, "mart_stores", m -> st != null && num(m, "store_id") == num(st, "store_id"));
        return x.isEmpty() ? obj("acts", new JsonArray(), "products", new JsonArray(), "coupons", new JsonArray(), "bus_lines", new JsonArray()) : x.get(0);
    }

    /** The objects of list name of old_mart.json that pass the test. */
    static List<JsonObject> all(JsonObject old, String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : old.getAsJsonArray(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The stores of a city: those whose district (or the city itself) lies in it. */
    static List<JsonObject> storesIn(Data d, String cityId) {
        Set<Integer> places = new HashSet<>();
        for (JsonObject l : d.all("locations", l -> String.valueOf(num(l, "id")).equals(cityId) || String.valueOf(num(l, "parent_id")).equals(cityId))) {
            places.add(num(l, "id"));
        }
        return d.all("stores", st -> places.contains(num(st, "location_id")));
    }

    /** The city of a store: its district's parent. */
    static String cityOf(Data d, JsonObject st) {
        return String.valueOf(num(d.find("locations", "id", num(st, "location_id")), "parent_id"));
    }

    /** A store's own name: what stands in the brackets of "鲜达超市(朝阳店)". */
    static String branch(JsonObject st) {
        String n = str(st, "name");
        int i = n.indexOf('(');
        return i < 0 ? n : n.substring(i + 1, n.length() - 1);
    }

    /** Whether a brand's goods is classified under the category asked (a blank level: any). */
    private static Predicate<JsonObject> inCategory(JsonObject old, String... clids) {
        return g -> {
            JsonArray cates = old.getAsJsonObject("mart_goods_categorys").getAsJsonArray(str(g, "prid"));
            for (int i = 0; i < clids.length; i++) {
                if (!Data.blank(clids[i]) && (cates == null || !clids[i].equals(cates.get(i).getAsString()))) {
                    return false;
                }
            }
            return true;
        };
    }
}
