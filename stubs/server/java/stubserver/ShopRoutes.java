package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Data.blank;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;

/**
 * Stub server: the calls of PriceApi, SearchApi and StoreApi.
 */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;

        s.on("GET", "v1/price/goods-info", r -> {
            JsonObject barcode;
            List<JsonObject> products;
            String code = r.q.get("barcode");
            if (code != null) {
                if (!code.matches("\\d{8,14}")) {
                    throw new Fail(1010, "非商品条码");
                }
                barcode = d.find("barcodes", "code", code);
                products = barcode == null ? new ArrayList<>() : d.all("products", p -> num(p, "barcode_id") == num(barcode, "id"));
            } else {
                JsonObject p = d.find("products", "id", r.qInt("product_id", -1));
                if (p == null) {
                    throw new Fail(404, "商品不存在");
                }
                barcode = d.find("barcodes", "id", num(p, "barcode_id"));
                products = List.of(p);
                code = str(barcode, "code");
            }
            JsonObject user = r.userOrNull();
            JsonArray result = new JsonArray();
            boolean favorite = false;
            for (JsonObject p : products) {
                JsonObject o = Data.pick(p, "id", "barcode_id", "name", "brand", "spec", "image", "source", "state", "country_name", "country_image");
                o.add("product_details_link", null);
                o.add("thermal_goods_link", null);
                result.add(o);
                favorite |= user != null && followsGoods(d, user, num(p, "id")) != null;
            }
            JsonObject info = null;
            if (barcode != null) {
                info = Data.pick(barcode, "id", "prefix_name", "prefix_image", "ancc_status", "ancc_created", "ancc_updated", "created_at", "updated_at");
                info.add("manufacturer", d.find("manufacturers", "id", str(barcode, "manufacturer_id")));
            }
            return obj("barcode_info", info, "product_info", obj("meta", obj("count", result.size()), "result", result),
                    "meta", obj("product_count", result.size(), "in_china", code.matches("69\\d+"), "wcc_included", result.size() > 0,
                            "ancc_included", barcode != null && num(barcode, "ancc_status") == 1, "has_manufacturer", info != null && info.get("manufacturer") != null,
                            "is_favorite", favorite, "msg", result.size() > 0 ? null : "暂未收录该商品"));
        });
        s.on("GET", "v1/price/goods-prices", r -> {
            JsonObject p = d.find("products", "id", r.qInt("product_id", -1));
            if (p == null) {
                throw new Fail(404, "商品不存在");
            }
            int type = r.qInt("price_type", 0);
            JsonArray prices = prices(r, num(p, "id"), type);
            if (prices.size() == 0) {
                throw new Fail(404, "该商品暂无价格");
            }
            return obj("meta", obj("count", prices.size(), "history_price_page", null), "prices", prices);
        });
        s.on("POST", "v1/price/follow-goods", r -> {
            JsonObject u = r.user(), b = r.obj();
            if (d.find("products", "id", num(b, "product_id")) == null) {
                throw new Fail(404, "商品不存在");
            }
            if (followsGoods(d, u, num(b, "product_id")) == null) {
                d.arr("follow_goods").add(obj("user_id", num(u, "id"), "product_id", num(b, "product_id"), "favorite_time", Data.now()));
            }
            return null;
        });
        s.on("POST", "v1/price/unfollow-goods", r -> {
            JsonObject u = r.user(), b = r.obj();
            if (!b.has("products") || b.getAsJsonArray("products").size() == 0) {
                throw new Fail(400, "请选择商品");
            }
            for (JsonElement id : b.getAsJsonArray("products")) {
                d.arr("follow_goods").remove(followsGoods(d, u, id.getAsInt()));
            }
            return null;
        });
        s.on("GET", "v1/price/follow-goods-list", r -> {
            JsonObject u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : d.all("follow_goods", f -> num(f, "user_id") == num(u, "id"))) {
                JsonObject o = Data.pick(d.find("products", "id", num(f, "product_id")), "brand", "name", "image", "country_image", "state");
                o.add("product_id", f.get("product_id"));
                o.add("favorite_time", f.get("favorite_time"));
                list.add(o);
            }
            list.sort(Comparator.comparing((JsonObject o) -> str(o, "favorite_time")).reversed());
            return Data.page(list, r.qInt("page", 1), r.qInt("page_size", 20));
        });
        s.on("GET", "v1/price/rb-code", r -> {
            for (JsonObject c : d.all("rb_codes", c -> str(c, "barcode").equals(r.q.get("barcode")) && str(c, "code").equals(r.q.get("type")))) {
                return str(c, "info");
            }
            throw new Fail(404, "未查到该码的信息");
        });

        s.on("GET", "v1/search/goods", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : Data.page(matching(r, false), r.qInt("page", 1), r.qInt("page_size", 20))) {
                JsonObject barcode = d.find("barcodes", "id", num(p, "barcode_id"));
                JsonObject o = Data.pick(p, "id", "name", "category_name", "image", "score", "spec");
                o.add("brand_name", p.get("brand"));
                o.addProperty("prefix_name", str(barcode, "prefix_name"));
                o.addProperty("prefix_image", str(barcode, "prefix_image"));
                JsonArray prices = prices(r, num(p, "id"), 0);
                o.add("prices", obj("meta", obj("count", prices.size(), "history_price_page", null), "prices", prices));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "v1/search/cps", r -> {
            int cps = r.qInt("cps_id", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : matching(r, true)) {
                for (JsonObject pr : d.all("prices", pr -> num(pr, "product_id") == num(p, "id")
                        && Double.parseDouble(str(pr, "commission")) > 0 && (cps == 0 || num(pr, "source") == cps))) {
                    JsonObject st = d.find("stores", "store_id", num(pr, "store_id"));
                    list.add(obj("id", num(p, "id"), "name", str(p, "name"), "brand_name", str(p, "brand"), "category_name", str(p, "category_name"),
                            "image", str(p, "image"), "spec", str(p, "spec"), "price", Double.parseDouble(str(pr, "price_now")),
                            "commission", Double.parseDouble(str(pr, "commission")),
                            "source", str(d.find("retailers", "id", num(st, "retailer_id")), "name"),
                            "url_ad", r.base() + "v1/h5/store_map?store_id=" + num(st, "store_id")));
                }
            }
            return Data.page(list, r.qInt("page", 1), d.root.getAsJsonObject("settings").get("page_size").getAsInt());
        });

        s.on("GET", "v1/store/follow-store-list", r -> {
            JsonObject u = r.user();
            double[] at = position(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : d.all("follow_stores", f -> num(f, "user_id") == num(u, "id"))) {
                JsonObject st = d.find("stores", "store_id", num(f, "store_id"));
                JsonObject o = HomeRoutes.store(r, st, at[0], at[1]);
                o.remove("distance");
                o.add("favorite_time", f.get("favorite_time"));
                o.add("state", st.get("state"));
                list.add(o);
            }
            list.sort(Comparator.comparing((JsonObject o) -> str(o, "favorite_time")).reversed());
            return Data.page(list, r.qInt("page", 1), r.qInt("page_size", 20));
        });
        s.on("POST", "v1/store/follow-store", r -> {
            JsonObject u = r.user(), b = r.obj();
            JsonObject st = d.find("stores", "store_id", num(b, "store_id"));
            if (st == null || num(st, "store_type") != num(b, "store_type")) {
                throw new Fail(404, "门店不存在");
            }
            if (followsStore(d, u, num(b, "store_id")) == null) {
                d.arr("follow_stores").add(obj("user_id", num(u, "id"), "store_id", num(b, "store_id"), "store_type", num(b, "store_type"),
                        "favorite_time", Data.now()));
            }
            return null;
        });
        s.on("POST", "v1/store/unfollow-store", r -> {
            JsonObject u = r.user();
            JsonElement b = r.json();
            if (!b.isJsonArray() || b.getAsJsonArray().size() == 0) {
                throw new Fail(400, "请选择门店");
            }
            for (JsonElement e : b.getAsJsonArray()) {
                d.arr("follow_stores").remove(followsStore(d, u, num(e.getAsJsonObject(), "store_id")));
            }
            return null;
        });
    }

    private static JsonObject followsGoods(Data d, JsonObject u, int productId) {
        List<JsonObject> f = d.all("follow_goods", x -> num(x, "user_id") == num(u, "id") && num(x, "product_id") == productId);
        return f.isEmpty() ? null : f.get(0);
    }

    private static JsonObject followsStore(Data d, JsonObject u, int storeId) {
        List<JsonObject> f = d.all("follow_stores", x -> num(x, "user_id") == num(u, "id") && num(x, "store_id") == storeId);
        return f.isEmpty() ? null : f.get(0);
    }

    /** The request's position from the X-Lat / X-Lon headers SignInterceptor sends; NaN when unknown. */
    private static double[] position(Req r) {
        try {
            return new double[]{Double.parseDouble(r.header("X-Lat")), Double.parseDouble(r.header("X-Lon"))};
        } catch (RuntimeException e) {
            return new double[]{Double.NaN, Double.NaN};
        }
    }

    /** Products whose name, brand or category holds the keyword; a blank keyword matches all where allowed. */
    private static List<JsonObject> matching(Req r, boolean blankMatchesAll) throws Fail {
        String k = blank(r.q.get("keyword")) ? "" : r.q.get("keyword").trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty() && !blankMatchesAll) {
            throw new Fail(400, "请输入搜索关键词");
        }
        return r.s.data.all("products", p -> (str(p, "name") + " " + str(p, "brand") + " " + str(p, "category_name")).toLowerCase(Locale.ROOT).contains(k));
    }

    /** The prices of a product (of one price_type unless 0), nearest store first. */
    private static JsonArray prices(Req r, int productId, int type) {
        Data d = r.s.data;
        double[] at = position(r);
        JsonObject user = r.userOrNull();
        String header = r.header("X-Location-ID");
        JsonObject here = HomeRoutes.cityOf(d, d.find("locations", "id", header == null ? "" : header));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pr : d.all("prices", pr -> num(pr, "product_id") == productId && (type == 0 || num(pr, "price_type") == type))) {
            JsonObject st = d.find("stores", "store_id", num(pr, "store_id"));
            JsonObject store = HomeRoutes.store(r, st, at[0], at[1]);
            JsonObject city = HomeRoutes.cityOf(d, d.find("locations", "id", num(st, "location_id")));
            JsonObject follow = user == null ? null : followsStore(d, user, num(st, "store_id"));
            store.addProperty("is_favorite", follow != null);
            store.addProperty("favorite_time", str(follow, "favorite_time"));
            store.addProperty("from_cached", false);
            store.addProperty("has_price", true);
            store.addProperty("in_this_city", here != null && here == city);
            store.addProperty("city_name", str(city, "name"));
            JsonObject o = Data.pick(pr, "price_id", "price_now", "price_orig", "price_vip", "price_type", "price_date", "price_last_date",
                    "price_label", "has_stock", "source", "commission", "store_id");
            o.addProperty("from_cached", false);
            o.add("store", store);
            o.add("url", store.get("url"));
            o.add("url_ad", null);
            list.add(o);
        }
        list.sort(Comparator.comparingDouble(o -> o.getAsJsonObject("store").get("distance").isJsonNull() ? 0
                : o.getAsJsonObject("store").get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }
}
