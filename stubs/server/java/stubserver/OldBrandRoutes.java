package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Data.blank;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.ok;
import static stubserver.OldRoutes.on;
import static stubserver.OldRoutes.parseInt;

/**
 * Stub server: the old generation's brand parts (brands, franchisers, luxury, the shopping guide),
 * answered from old_brand.json: the RemoteServer methods these screens call (old/&lt;method&gt;) and
 * the paths that BrandRemoteServer writes itself under the same host (old/skpromotion/..., ...).
 */
final class OldBrandRoutes {

    private OldBrandRoutes() {
    }

    static final int PAGE = 10;

    static void register(StubServer s) {
        JsonObject old = s.data.old;

        // ---- franchisers: their list, categories, promotions, seckills, sells, stores, papers

        on(s, "getFranchisersPops", (r, p) -> paged(p, "items", all(old, "brand_franchisers", f -> true), OldBrandRoutes::franchiser));
        // cate: "main=sub" of getFranchisersCategorys
        on(s, "getFranchisers", (r, p) -> {
            String key = p.get("key"), cate = p.get("cate");
            return paged(p, "items", all(old, "brand_franchisers", f -> (blank(key) || str(f, "name").contains(key))
                    && (blank(cate) || cate.equals(str(f, "cate")))), OldBrandRoutes::franchiser);
        });
        on(s, "getFranchisersCategorys", (r, p) -> obj("errno", "0", "choices", old.get("brand_franchiser_cates")));
        on(s, "getFranchisersPromos", (r, p) -> paged(p, "coupons", all(old, "brand_coupons", c -> c.has("zmid")), c -> c));
        on(s, "getFranchisersSecKill", (r, p) -> paged(p, "items", all(old, "brand_sells", g -> g.has("seckill")), g -> g));
        on(s, "getFranchiserSells", (r, p) -> {
            JsonObject f = find(old, "brand_franchisers", "zmid", p.get("brandid"));
            if (f == null) {
                return obj("errno", "1", "msg", "该品牌不存在");
            }
            return OldRoutes.with(paged(p, "items", all(old, "brand_sells", g -> str(f, "zmid").equals(str(g, "zmid"))), g -> g),
                    Data.pick(f, "zmid", "shortname", "fanscount", "logo"));
        });
        on(s, "getFranchiserStores", (r, p) -> stores(s.data, franchiserField(old, p.get("id"), "stores")));
        on(s, "getFranchiserOriginStores", (r, p) -> stores(s.data, franchiserField(old, p.get("id"), "origin_stores")));
        on(s, "getFranchiserQualis", (r, p) -> papers(old, p.get("id")));
        on(s, "getCommodityQualis", (r, p) -> papers(old, p.get("franchiser")));
        on(s, "getFranchiserOrigin", (r, p) -> obj("errno", "0", "lists", franchiserField(old, p.get("id"), "origin")));
        on(s, "getFranchiserOriginCraft", (r, p) -> {
            JsonObject f = find(old, "brand_franchisers", "zmid", p.get("id"));
            return f == null ? obj("errno", "1", "msg", "该品牌不存在")
                    : OldRoutes.with(obj("errno", "0", "lists", f.get("craft")), Data.pick(f, "zmid", "shortname", "fanscount"));
        });
        on(s, "getFranchiserNews", (r, p) -> paged(p, "lists", list(franchiserField(old, p.get("franchiser"), "news")), n -> n));
        // the sections of a page by its type: 1 the shopping guide's pearls, 2 the franchisers' promotions
        on(s, "getPageSections", (r, p) -> obj("errno", old.getAsJsonObject("brand_sections").has(p.get("type")) ? "0" : "1", "msg", "", "lists",
                list(old.getAsJsonObject("brand_sections").get(p.get("type"))).stream().map(c -> Data.pick(c, "coid", "name", "showtype")).collect(JsonArray::new, JsonArray::add, JsonArray::addAll)));
        // a section's goods: type 1 the franchisers' (items), 4 the shopping guide's (lists)
        on(s, "getPurchasableSheet", (r, p) -> {
            List<JsonObject> goods = all(old, "1".equals(p.get("type")) ? "brand_sells" : "brand_pearls",
                    g -> contains(g.get("sections"), p.get("section")));
            return paged(p, "1".equals(p.get("type")) ? "items" : "lists", goods, g -> g);
        });
        // ---- brands: the paths that BrandRemoteServer writes itself, under the old host

        // halls of brands with their goods: rec the city's boutique, all the city's brands (area,
        // bcname for a landmark, type, brand for a name), around those with a store within dist km
        on(s, "skpromotion/rec", (r, p) -> hall(old, p, all(old, "brand_brands", b -> contains(b.get("cities"), p.get("sk_ctid")))));
        on(s, "skpromotion/all", (r, p) -> hall(old, p, all(old, "brand_brands", b -> contains(b.get("cities"), p.get("sk_ctid"))
                && (blank(p.get("bcname")) ? blank(p.get("area")) || p.get("area").equals(str(b, "area")) : p.get("bcname").equals(str(b, "bcname")))
                && (blank(p.get("type")) || p.get("type").equals(str(b, "type"))) && (blank(p.get("brand")) || str(b, "bname").contains(p.get("brand"))))));
        on(s, "skpromotion/around", (r, p) -> hall(old, p, all(old, "brand_brands", b -> (blank(p.get("type")) || p.get("type").equals(str(b, "type")))
                && (blank(p.get("lat")) ? contains(b.get("cities"), p.get("sk_ctid")) : list(stores(s.data, b.get("stores")).getAsJsonObject("store_info").getAsJsonArray("district")).stream()
                        .flatMap(d -> list(d.get("stores")).stream()).anyMatch(st -> Data.km(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")),
                                Double.parseDouble(str(st, "lat")), Double.parseDouble(str(st, "lng"))) <= parseInt(p.get("dist"), 20))))));
        // a brand's goods (type 1 promotions, 2 hot, 3 new: all of them here) and one goods: its
        // base (prdetail, by prid), its detail with stores and coupon (commodity, by pmid), the
        // brand's other goods (similars)
        on(s, "skpromotion/brand", (r, p) -> {
            JsonObject b = find(old, "brand_brands", "brid", p.get("brid"));
            return b == null ? obj("errno", "1", "msg", "该品牌不存在")
                    : OldRoutes.with(paged(p, "items", all(old, "brand_goods", g -> str(b, "brid").equals(str(g, "brid"))), g -> g), Data.pick(b, "brid", "bname", "showpic"));
        });
        on(s, "skpromotion/prdetail", (r, p) -> goods(old, "prid", p.get("prid"), null));
        on(s, "skpromotion/commodity", (r, p) -> goods(old, "pmid", p.get("pmid"), s.data));
        on(s, "dgshopping/similars", (r, p) -> {
            JsonObject b = find(old, "brand_brands", "brid", p.get("stid"));
            return b == null ? obj("errno", "1", "msg", "该品牌不存在") : OldRoutes.with(paged(p, "items", all(old, "brand_goods",
                    g -> str(b, "brid").equals(str(g, "brid")) && !str(g, "prid").equals(p.get("bprid"))), g -> g), obj("stid", str(b, "brid"), "stname", str(b, "bname")));
        });
        // posters and the supermarkets' goods (BrandRemoteServer's poster/ and dgshopping/ paths; poster/index: OldMartRoutes):
        // the city's brands' goods, and the goods sold at a store (stid) found by name (its rows: OldMartRoutes)
        on(s, "poster/rec", (r, p) -> hall(old, p, all(old, "brand_brands", b -> contains(b.get("cities"), p.get("city_id")))));
        on(s, "poster/product", (r, p) -> goods(old, "prid", p.get("pppid"), null));
        on(s, "newposter/brand", (r, p) -> {
            JsonObject b = find(old, "brand_brands", "brid", p.get("brid"));
            return b == null ? obj("errno", "1", "msg", "该品牌不存在")
                    : OldRoutes.with(paged(p, "items", all(old, "brand_goods", g -> str(b, "brid").equals(str(g, "brid"))), g -> g), Data.pick(b, "brid", "bname", "showpic"));
        });
        on(s, "dgshopping/search", (r, p) -> storeSheet(s.data, old, p, g -> str(g, "pname").contains(p.getOrDefault("q", ""))));
        on(s, "newposter/similars", (r, p) -> OldRoutes.with(paged(p, "items", all(old, "brand_goods", g -> str(g, "brid").equals(p.get("brid"))
                && !str(g, "prid").equals(p.get("pkid"))), OldBrandRoutes::mallItem), obj("stid", p.get("brid"), "stname", "")));
        // a brand's story page, which its hall row links to
        s.openOn("GET", "old/brand/story/*", r -> {
            JsonObject b = find(old, "brand_brands", "brid", r.rest);
            return b == null ? StubServer.Raw.html(404, "<html><body>404 Not Found</body></html>")
                    : StubServer.Raw.html(200, "<html><body><h1>" + str(b, "bname") + "</h1><p>" + str(b, "storytext") + "</p></body></html>");
        });
        on(s, "skpromotion/gettype", (r, p) -> obj("errno", "0", "types", old.get("brand_types")));
        on(s, "skpromotion/getbusinesscircle", (r, p) -> {
            JsonElement circles = old.getAsJsonObject("brand_circles").get(p.get("sk_ctid"));
            return circles == null ? obj("errno", "1", "msg", "该城市暂无商圈")
                    : obj("errno", "0", "ver", "1", "nearnum", String.valueOf(all(old, "brand_brands", b -> contains(b.get("cities"), p.get("sk_ctid"))).size()), "items", circles);
        });
        // the provinces and their cities: type 1 those with brands, 2 all
        on(s, "newfunction/getcitylist", (r, p) -> {
            JsonArray total = new JsonArray();
            for (JsonObject prov : s.data.all("locations", l -> num(l, "level") == 1)) {
                JsonArray citys = new JsonArray();
                for (JsonObject c : s.data.all("locations", l -> num(l, "level") == 2 && num(l, "parent_id") == num(prov, "id"))) {
                    String id = String.valueOf(num(c, "id"));
                    if (!"1".equals(p.get("type")) || !all(old, "brand_brands", b -> contains(b.get("cities"), id)).isEmpty()) {
                        citys.add(obj("ctid", id, "name", str(c, "name"), "pinyin", str(c, "code"),
                                "lat", String.valueOf(c.get("latitude").getAsDouble()), "lng", String.valueOf(c.get("longitude").getAsDouble())));
                    }
                }
                if (citys.size() > 0) {
                    total.add(obj("prid", String.valueOf(num(prov, "id")), "name", str(prov, "name"), "citys", citys));
                }
            }
            return obj("errno", "0", "vtotal", "1", "totalcity", total);
        });
        on(s, "skpromotion/coupon", (r, p) -> {
            JsonObject c = find(old, "brand_sk_coupons", "id", p.get("id"));
            return c == null ? obj("errno", "1", "msg", "该优惠已结束") : OldRoutes.with(OldRoutes.ok(), c);
        });
        on(s, "skpromotion/sendmsg", (r, p) -> find(old, "brand_sk_coupons", "id", p.get("id")) == null ? obj("errno", "1", "msg", "该优惠已结束")
                : obj("errno", "0", "msg", "优惠券已发送至" + p.get("phone")));
        // type: 2 a brand, 5 a goods; op add or delete; getnew counts the followed brands
        on(s, "skpromotion/act", (r, p) -> {
            List<String> ids = follows(p, 100 + parseInt(p.get("type"), 2));
            ids.remove(p.get("id"));
            if ("add".equals(p.get("op"))) {
                ids.add(p.get("id"));
            }
            return obj("errno", "0", "msg", "add".equals(p.get("op")) ? "关注成功" : "已取消关注");
        });
        on(s, "skpromotion/getnew", (r, p) -> obj("errno", "0", "num", String.valueOf(follows(p, 102).size())));

        // ---- luxury: the topics to download and read

        on(s, "getLuxuryTopicsInfo", (r, p) -> obj("errno", "0", "items", list(old.get("brand_luxury_topics")).stream()
                .map(t -> Data.pick(t, "tpid", "tpname", "version", "desc", "tpurl", "styleurl", "img", "size")).collect(JsonArray::new, JsonArray::add, JsonArray::addAll)));
        // a topic's package: its pages as <tpid>/<level>/index.html (the folder the client reads them from); the style package: the pages' style
        s.openOn("GET", "old/luxury/*", r -> {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                JsonObject topic = find(old, "brand_luxury_topics", "tpid", r.rest.replace(".zip", ""));
                List<JsonObject> pages = topic == null ? List.of(obj("html", "body { margin: 0 }", "name", "style/luxury.css")) : list(topic.get("pages"));
                for (int i = 0; i < pages.size(); i++) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(topic == null ? str(pages.get(i), "name") : str(topic, "tpid") + "/" + i + "/index.html"));
                    zip.write(str(pages.get(i), "html").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return new StubServer.Raw(200, "application/zip", out.toByteArray());
        });

        // ---- the shopping guide: categories, brands, pearls, coupons and the user's follows

        on(s, "getShoppingGuideCategory", (r, p) -> obj("errno", "0", "lists", old.get("brand_guide_cates")));
        on(s, "getCouponsCategory", (r, p) -> obj("errno", "0", "cateinfo", old.get("brand_coupon_cates")));
        // the brand list is searched on the device
        on(s, "getShoppingGuideBrands", (r, p) -> {
            JsonObject o = paged(p, "lists", all(old, "brand_guide_brands", b -> true), b -> b);
            o.add("items", list(old.get("brand_guide_brands")).stream().filter(b -> b.has("activetitle")).collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
            return o;
        });
        on(s, "getShoppingGuidePearlsByBrand", (r, p) -> {
            JsonObject b = find(old, "brand_guide_brands", "brid", p.get("brandid"));
            if (b == null) {
                return obj("errno", "1", "msg", "该品牌不存在");
            }
            JsonObject o = paged(p, "lists", all(old, "brand_pearls", g -> str(b, "brid").equals(str(g, "brid")) && inCate(g, p)), g -> g);
            o.addProperty("bname", str(b, "name"));
            o.addProperty("isfav", follows(p, 2).contains(str(b, "brid")) ? "1" : "0");
            o.add("cateinfo", old.get("brand_guide_cates"));
            return o;
        });
        on(s, "getGuidePearlSearch", (r, p) -> paged(p, "lists", all(old, "brand_pearls",
                g -> (blank(p.get("key")) || str(g, "name").contains(p.get("key"))) && inCate(g, p)), g -> g));
        on(s, "getGuideCoupons", (r, p) -> paged(p, "list", all(old, "brand_guide_coupons", c -> inCate(c, p)), c -> c));
        on(s, "getGuideBrandCoupons", (r, p) -> paged(p, "list", all(old, "brand_guide_coupons", c -> str(c, "brid").equals(p.get("mainid"))), c -> c));
        // type 1 the followed pearls, 2 the followed brands; kept by user (or device before login)
        on(s, "getShoppingGuideFollows", (r, p) -> {
            int type = parseInt(p.get("type"), 1);
            List<String> ids = follows(p, type);
            return paged(p, "lists", all(old, type == 1 ? "brand_pearls" : "brand_guide_brands",
                    g -> ids.contains(str(g, type == 1 ? "pmid" : "brid"))), g -> g);
        });
        on(s, "desireShoppingGuideFollow", (r, p) -> {
            List<String> ids = follows(p, parseInt(p.get("brandtype"), 1));
            if (ids.contains(p.get("id"))) {
                return obj("errno", "1", "msg", "已收藏");
            }
            ids.add(p.get("id"));
            return obj("errno", "0", "msg", "收藏成功");
        });
        on(s, "dropShoppingGuideFollow", (r, p) -> {
            JsonArray dropped = new JsonArray();
            for (JsonElement id : new com.google.gson.JsonParser().parse(p.getOrDefault("ids", "[]")).getAsJsonArray()) {
                if (follows(p, parseInt(p.get("brandtype"), 1)).remove(id.getAsString())) {
                    dropped.add(id.getAsString());
                }
            }
            return obj("errno", "0", "msg", "已取消收藏", "ids", dropped.toString());
        });
        // the goods to buy (purchase: the client's PurchasAble as JSON), with their stores
        on(s, "getCommoditylist", (r, p) -> "7".equals(p.get("type")) ? franchiserProducts(old, p) : obj("errno", "1", "msg", "暂无商品"));
        on(s, "getInventory", (r, p) -> {
            JsonObject pur = new com.google.gson.JsonParser().parse(p.getOrDefault("purchase", "{}")).getAsJsonObject();
            String id = str(pur, "PearlId3");
            JsonObject g = find(old, "brand_pearls", "pmid", id);
            if (g == null) {
                g = find(old, "brand_sells", "zitid", id);
            }
            if (g == null) {
                return obj("errno", "1", "msg", "该商品已下架");
            }
            JsonObject o = OldRoutes.with(OldRoutes.ok(), Data.pick(g, "name", "zmid", "brid", "reason", "imgs"));
            o.addProperty("itid", id);
            o.addProperty("type", "1");
            o.addProperty("reasontitle", "推荐理由");
            o.addProperty("isfav", follows(p, 1).contains(id) ? "1" : "0");
            o.add("choices", g.has("choices") ? g.get("choices") : new JsonArray());
            o.add("stores", storeList(s.data, g.get("stores")));
            return o;
        });
        // the stores in the city (cityid) of a franchiser (id: its zmid), or for order types 5 and 6 of a goods sold (id: its zitid)
        on(s, "getInventoryStores", (r, p) -> {
            JsonObject owner = "5".equals(p.get("type")) || "6".equals(p.get("type")) ? find(old, "brand_sells", "zitid", p.get("id")) : find(old, "brand_franchisers", "zmid", p.get("id"));
            JsonArray ids = new JsonArray();
            for (JsonElement id : owner == null ? new JsonArray() : owner.getAsJsonArray("stores")) {
                if (OldMartRoutes.cityOf(s.data, s.data.find("stores", "store_id", id.getAsString())).equals(p.get("cityid"))) {
                    ids.add(id);
                }
            }
            return obj("errno", "0", "msg", "", "stores", storeList(s.data, ids));
        });
        // a coupon: type 1 a franchiser's, with the stores that take it; 2 the shopping guide's
        on(s, "getCouponDetail", (r, p) -> {
            // type 99: a mart's activity (OldMartRoutes' mart_acts)
            if ("99".equals(p.get("type"))) {
                JsonObject act = find(old, "mart_acts", "id", p.get("id"));
                return act == null ? obj("errno", "2", "msg", "活动已结束") : OldRoutes.with(obj("errno", "0", "msg", ""), act);
            }
            JsonObject c = find(old, "brand_coupons", "id", p.get("id"));
            if (c == null) {
                c = find(old, "brand_guide_coupons", "gbid", p.get("id"));
            }
            if (c == null) {
                return obj("errno", "1", "msg", "该优惠已结束");
            }
            JsonObject o = OldRoutes.with(OldRoutes.ok(), c);
            o.add("store_info", stores(s.data, c.has("zmid") ? franchiserField(old, str(c, "zmid"), "stores") : c.get("stores")).get("store_info"));
            return o;
        });
    }

    // ---- answers

    /** One page of the list as the old lists come: errno, page, pages and the items under key. */
    static JsonObject paged(Map<String, String> p, String key, List<JsonObject> list, java.util.function.Function<JsonObject, JsonObject> item) {
        int page = Math.max(1, parseInt(p.get("page"), 1));
        JsonArray items = new JsonArray();
        for (JsonObject o : Data.page(list, page, PAGE)) {
            items.add(item.apply(o));
        }
        return obj("errno", "0", "msg", "", "page", String.valueOf(page), "pages", String.valueOf(Math.max(1, (list.size() + PAGE - 1) / PAGE)), key, items);
    }

    /** getCommoditylist's type 7: a franchiser's products (id), sorted by fans (maincate 1) or score. */
    static JsonObject franchiserProducts(JsonObject old, Map<String, String> p) {
        List<JsonObject> goods = list(franchiserField(old, p.get("id"), "pearls"));
        goods.sort((a, b) -> Double.compare(Double.parseDouble(str(b, "1".equals(p.get("maincate")) ? "fans" : "score")),
                Double.parseDouble(str(a, "1".equals(p.get("maincate")) ? "fans" : "score"))));
        return paged(p, "items", goods, g -> g);
    }

    /** Brands as a hall's rows: each brand with its goods. */
    static JsonObject hall(JsonObject old, Map<String, String> p, List<JsonObject> brands) {
        return paged(p, "rows", brands, b -> obj("brand", Data.pick(b, "brid", "bname", "logo", "showpic", "story", "pcbid"),
                "items", all(old, "brand_goods", g -> str(b, "brid").equals(str(g, "brid"))).stream().collect(JsonArray::new, JsonArray::add, JsonArray::addAll)));
    }

    /** A goods as the supermarkets' lists read it. */
    static JsonObject mallItem(JsonObject g) {
        return obj("name", str(g, "pname"), "type", "1", "brid", str(g, "brid"), "pkid", str(g, "prid"), "bprid", str(g, "prid"), "showpic", str(g, "showpic"),
                "currency", "1", "price", str(g.getAsJsonObject("dprice"), "price"), "oprice", str(g.getAsJsonObject("oprice"), "price"));
    }

    /** The goods sold at the store (stid) that pass the test, as the supermarkets' lists read them. */
    static JsonArray storeGoods(JsonObject old, String stid, Predicate<JsonObject> test) {
        return all(old, "brand_goods", g -> contains(g.get("stores"), stid) && test.test(g)).stream().map(OldBrandRoutes::mallItem)
                .collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
    }

    /** A page of the store's goods with the store's name. */
    static JsonObject storeSheet(Data d, JsonObject old, Map<String, String> p, Predicate<JsonObject> test) {
        JsonObject st = d.find("stores", "store_id", p.get("stid"));
        if (st == null) {
            return obj("errno", "1", "msg", "该门店不存在");
        }
        return OldRoutes.with(paged(p, "items", list(storeGoods(old, p.get("stid"), test)), g -> g), obj("stid", p.get("stid"), "stname", str(st, "name")));
    }

    /** A brand's goods found by key, as "item", with its stores' details when d is given. */
    static JsonObject goods(JsonObject old, String key, String id, Data d) {
        JsonObject g = find(old, "brand_goods", key, id);
        if (g == null) {
            return obj("errno", "1", "msg", "该商品已下架");
        }
        JsonObject item = g.deepCopy();
        if (d != null) {
            item.add("stores", storeList(d, g.get("stores")));
        }
        return obj("errno", "0", "item", item);
    }

    static JsonObject franchiser(JsonObject f) {
        return Data.pick(f, "zmid", "name", "logo", "index", "showpath");
    }

    /** The franchiser's qualifications and story, with its head organisation and certificates. */
    static JsonObject papers(JsonObject old, String id) {
        JsonObject f = find(old, "brand_franchisers", "zmid", id);
        return f == null ? obj("errno", "1", "msg", "该品牌不存在")
                : OldRoutes.with(OldRoutes.ok(), Data.pick(f, "zmid", "shortname", "fanscount", "intro", "verify", "verifyno", "logo",
                        "storyimages", "story", "remarks", "lable1", "basestore", "outbaseinfo", "inbaseinfo", "cpintroduction", "certs"));
    }

    /** The stores of data.json given by their ids, as stores() gives them, in one list. */
    static JsonArray storeList(Data d, JsonElement ids) {
        JsonArray stores = new JsonArray();
        for (JsonElement district : stores(d, ids).getAsJsonObject("store_info").getAsJsonArray("district")) {
            stores.addAll(district.getAsJsonObject().getAsJsonArray("stores"));
        }
        return stores;
    }

    /** The stores of data.json given by their ids, by district as the old store lists come. */
    static JsonObject stores(Data d, JsonElement ids) {
        JsonArray districts = new JsonArray();
        for (JsonElement id : ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject st = d.find("stores", "store_id", id.getAsString());
            JsonObject district = d.find("locations", "id", num(st, "location_id"));
            JsonObject row = null;
            for (JsonElement e : districts) {
                if (str(district, "name").equals(str(e.getAsJsonObject(), "name"))) {
                    row = e.getAsJsonObject();
                }
            }
            if (row == null) {
                districts.add(row = obj("name", str(district, "name"), "stores", new JsonArray()));
            }
            row.getAsJsonArray("stores").add(obj("stid", String.valueOf(num(st, "store_id")), "name", str(st, "name"), "address", str(st, "format_address"),
                    "lat", String.valueOf(st.get("latitude").getAsDouble()), "lng", String.valueOf(st.get("longitude").getAsDouble())));
        }
        return obj("errno", "0", "msg", "", "store_info", obj("count", String.valueOf(ids == null || !ids.isJsonArray() ? 0 : ids.getAsJsonArray().size()), "district", districts));
    }

    // ---- data

    /** The followed ids of one type, by user id (or device id before login). */
    static List<String> follows(Map<String, String> p, int type) {
        return FOLLOWS.computeIfAbsent((blank(p.get("uid")) ? "d" + p.get("udid") : "u" + p.get("uid")) + "@" + type, k -> new ArrayList<>());
    }

    static final Map<String, List<String>> FOLLOWS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Whether the item is in the main category (maincate or mainid: an id, "0" for all, or a JSON
     * array of ids, empty for all) and the sub category asked.
     */
    static boolean inCate(JsonObject g, Map<String, String> p) {
        String main = p.getOrDefault("maincate", p.get("mainid")), sub = p.getOrDefault("subcate", p.get("subid"));
        boolean inMain = blank(main) || "0".equals(main) || main.equals(str(g, "cate"));
        if (!blank(main) && main.startsWith("[")) {
            JsonArray ids = new com.google.gson.JsonParser().parse(main).getAsJsonArray();
            inMain = ids.size() == 0 || contains(ids, str(g, "cate"));
        }
        return inMain && (blank(sub) || "0".equals(sub) || sub.equals(str(g, "sub")));
    }

    static boolean contains(JsonElement array, String value) {
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonElement franchiserField(JsonObject old, String id, String field) {
        JsonObject f = find(old, "brand_franchisers", "zmid", id);
        return f == null ? null : f.get(field);
    }

    static List<JsonObject> list(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static List<JsonObject> all(JsonObject old, String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(old.get(name))) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject find(JsonObject old, String name, String key, Object value) {
        List<JsonObject> found = all(old, name, o -> String.valueOf(value).equals(str(o, key)));
        return found.isEmpty() ? null : found.get(0);
    }
}
