package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.on;
import static stubserver.OldRoutes.ok;
import static stubserver.OldRoutes.with;

/**
 * Stub server: the old generation's compare, exposure and rank requests (old/&lt;method&gt;, see
 * OldRoutes), answered from the shared goods, stores and prices of data.json and this part's own
 * lists in old_compare.json (comments, exposures, topics, tip-offs, ranks); prices, comments and
 * tip-offs sent are kept and show afterwards.
 */
final class OldCompareRoutes {

    private OldCompareRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        // this part's lists of old_compare.json, kept beside the shared ones so that they are read and changed alike
        d.old.entrySet().stream().filter(e -> e.getKey().startsWith("compare_")).forEach(e -> d.root.add(e.getKey(), e.getValue()));
        comments(s, d);
        replies(s, d);
        goods(s, d);
        codes(s, d);
        exposures(s, d);
        collects(s, d);
        ranks(s, d);
        rainbows(s, d);
        noNameVotes(s, d);
        votes(s, d);
        // the goods, drug and anti-fake categories (CategoryActivity)
        on(s, "getCategorySheet", (r, p) -> with(ok(), d.root.getAsJsonObject("compare_categories")));

        // the stores of one retailer ("mall group") in the city asked (cityid, else the device's) that price the product, cheapest first
        on(s, "getMallPrice", (r, p) -> {
            JsonObject retailer = d.find("retailers", "id", p.get("mallid"));
            if (retailer == null) {
                return obj("errno", "1", "msg", "没有该商家");
            }
            String city = cityId(d, Data.blank(p.get("cityid")) ? p.get("city_id") : p.get("cityid"));
            JsonArray stores = new JsonArray();
            for (JsonObject price : prices(d, p.get("pkid"))) {
                JsonObject st = d.find("stores", "store_id", num(price, "store_id"));
                if (num(st, "retailer_id") == num(retailer, "id") && OldMartRoutes.cityOf(d, st).equals(city)) {
                    stores.add(obj("stid", String.valueOf(num(st, "store_id")), "sname", str(st, "name"), "address", str(st, "format_address"),
                            "price", str(price, "price_now"), "currency", "1", "lat", String.valueOf(st.get("latitude").getAsDouble()),
                            "lng", String.valueOf(st.get("longitude").getAsDouble())));
                }
            }
            JsonObject pr = d.find("products", "id", p.get("pkid"));
            JsonObject bc = pr == null ? null : d.find("barcodes", "id", str(pr, "barcode_id"));
            return obj("errno", "0", "brid", String.valueOf(num(retailer, "id")), "bname", str(retailer, "name"), "logo", str(retailer, "image"),
                    "barcode", str(bc, "code"), "stores", stores);
        });

        // the retailers that price the product in another city (cityid), as the barcode answer's ps_price
        on(s, "getMallsNew", (r, p) -> {
            JsonObject pr = d.find("products", "id", p.get("pkid"));
            return pr == null ? obj("errno", "2", "msg", "暂未收录该商品") : obj("errno", "0", "all_price", malls(d, inCity(d, pr, cityId(d, p.get("cityid")), true)));
        });
        on(s, "getSubStores", (r, p) -> {
            JsonArray stores = new JsonArray();
            for (JsonObject st : d.all("stores", st -> String.valueOf(num(st, "retailer_id")).equals(p.get("mallid")))) {
                stores.add(obj("st_id", String.valueOf(num(st, "store_id")), "st_name", str(st, "name")));
            }
            return obj("errno", "0", "store", stores);
        });

        // a price seen in a store: the commodity's barcode and price (LowerPrice, no lowering told), the store by stid
        on(s, "commitCommodityPrice", (r, p) -> {
            JsonObject c = new JsonParser().parse(p.getOrDefault("commodity", "{}")).getAsJsonObject();
            JsonObject bc = d.find("barcodes", "code", str(c, "Barcode"));
            JsonObject pr = bc == null ? null : d.find("products", "barcode_id", str(bc, "id"));
            JsonObject st = d.find("stores", "store_id", p.get("stid"));
            if (pr == null || st == null || Data.blank(str(c, "LowerPrice"))) {
                return obj("errno", "1", "point", "0", "msg", "价格信息不完整");
            }
            int product = num(pr, "id"), store = num(st, "store_id");
            d.all("prices", x -> num(x, "product_id") == product && num(x, "store_id") == store).forEach(d.arr("prices")::remove);
            d.arr("prices").add(obj("price_id", d.nextId("prices", "price_id"), "product_id", num(pr, "id"), "store_id", num(st, "store_id"),
                    "price_now", str(c, "LowerPrice"), "price_orig", str(c, "LowerPrice"), "price_date", Data.now().substring(0, 10), "source", 3,
                    "price_label", new JsonArray()));
            return obj("errno", "0", "point", "5", "msg", "价格上传成功");
        });
    }

    /** A product's detail page, its host (the user who holds its "seigniorage") and the requests made of it. */
    static void goods(StubServer s, Data d) {
        on(s, "getCommodityDetail", (r, p) -> {
            JsonObject pr = d.find("products", "id", p.get("pkid"));
            if (pr == null) {
                return obj("errno", "2", "msg", "暂无该商品的详细信息");
            }
            JsonObject g = goods(d, p.get("pkid"));
            JsonObject owner = d.find("users", "id", num(g, "owner_id"));
            JsonObject maker = d.find("manufacturers", "id", str(d.find("barcodes", "id", str(pr, "barcode_id")), "manufacturer_id"));
            JsonObject u = OldRoutes.user(d, p);
            JsonObject o = obj("errno", "0", "msg", "", "name", str(pr, "name"), "spec", str(pr, "spec"), "origin", str(pr, "country_name"),
                    "factory", str(maker, "name"), "mfcode", str(maker, "code"), "owner", str(owner, "nick_name"), "ownerid", owner == null ? "" : String.valueOf(num(owner, "id")),
                    "points", str(g, "host_cost"), "user_points", u == null ? "" : String.valueOf(num(u, "point_balance")), "login", u == null ? "" : "1");
            for (String k : new String[] {"info", "content", "baikes", "qsreport"}) {
                o.add(k, g.has(k) ? g.get(k) : new JsonArray());
            }
            if (g.has("descriptionurl")) {
                o.add("descriptionurl", g.get("descriptionurl"));
            }
            return o;
        });
        // a goods' description page (the goods detail's 商品详情 tab): its content
        s.openOn("GET", "old/getGoodsPage", r -> {
            StringBuilder html = new StringBuilder("<html><body>");
            for (JsonElement c : array(goods(d, OldRoutes.params(r).get("pkid")), "content")) {
                html.append("<h3>").append(str(c.getAsJsonObject(), "title")).append("</h3><p>").append(str(c.getAsJsonObject(), "desc")).append("</p>");
            }
            return new StubServer.Raw(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        // the maker's qualifications of a product: its story, inspections ("test") and media reports ("news");
        // without a product of the data set, a franchiser's papers (OldBrandRoutes)
        on(s, "getCommodityQualis", (r, p) -> {
            JsonObject pr = d.find("products", "id", p.get("pkid"));
            JsonObject maker = pr == null ? null : d.find("manufacturers", "id", str(d.find("barcodes", "id", str(pr, "barcode_id")), "manufacturer_id"));
            if (maker == null) {
                return OldBrandRoutes.papers(d.old, p.get("franchiser"));
            }
            JsonObject g = goods(d, p.get("pkid"));
            return obj("errno", "0", "zmid", str(maker, "id"), "shortname", str(maker, "name"), "verify", str(g, "verify"), "story", str(g, "story"),
                    "intro", str(maker, "address"), "mfcode", str(maker, "code"), "test", array(g, "test"), "news", array(g, "reports"));
        });
        on(s, "getCommodityMediaReports", (r, p) -> obj("errno", "0", "page", 1, "pages", 1, "news", array(goods(d, p.get("pkid")), "reports")));
        on(s, "getInspectSheet", (r, p) -> obj("errno", "0", "page", 1, "pages", 1, "test", array(goods(d, p.get("pkid")), "test")));
        // a product's cyclopedia entries (none: an empty list)
        on(s, "getWccDictionaryInfo", (r, p) -> {
            JsonObject pr = d.find("products", "id", p.get("pkid"));
            return pr == null ? obj("errno", "2", "msg", "暂无百科")
                    : obj("errno", "0", "title", str(pr, "name"), "details", array(goods(d, p.get("pkid")), "baikes"));
        });
        // the signed-in user pays the host cost in points and becomes the product's host
        on(s, "commitSeigniorCost", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            JsonObject g = goods(d, p.get("pkid"));
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            int cost = OldRoutes.parseInt(str(g, "host_cost"), 0);
            if (num(u, "point_balance") < cost) {
                return obj("errno", "2", "msg", "积分不足");
            }
            u.addProperty("point_balance", num(u, "point_balance") - cost);
            g.addProperty("owner_id", num(u, "id"));
            g.addProperty("host_cost", String.valueOf(cost + 10));
            return obj("errno", "0", "host", str(u, "nick_name"), "cost", String.valueOf(cost), "score", String.valueOf(num(u, "point_balance")), "msg", "恭喜您成为新的地主");
        });
        // more information of a product (its JSON fields as ProductInfo holds them), kept for review
        on(s, "commitNewCommodity", (r, p) -> {
            JsonObject product = new JsonParser().parse(p.getOrDefault("product", "{}")).getAsJsonObject();
            if (Data.blank(str(product, "Barcode")) && Data.blank(str(product, "Pkid"))) {
                return obj("errno", "1", "msg", "商品信息不完整");
            }
            d.arr("compare_new_goods").add(product);
            return obj("errno", "0", "msg", "感谢您补充商品信息");
        });
        on(s, "getAntifakeDetail", (r, p) -> {
            JsonObject pr = d.find("products", "id", p.get("pkid"));
            return pr == null ? obj("errno", "2", "msg", "暂无防伪信息") : obj("errno", "0", "pkid", p.get("pkid"), "caid", p.get("pkid"), "name", str(pr, "name"),
                    "content", str(goods(d, p.get("pkid")), "antifake"), "votes", obj("help", String.valueOf(num(votes(d, "2", p.get("pkid")), "1")),
                            "helpless", String.valueOf(num(votes(d, "2", p.get("pkid")), "2"))));
        });
        on(s, "getFakeTabInfo", (r, p) -> obj("errno", "0", "notice", "对商品真伪有疑问？提交鉴定请求，我们会联系厂家核实。", "msg", ""));
        on(s, "getFakeSheet", (r, p) -> {
            List<JsonObject> all = d.all("compare_fakes", x -> true);
            int page = Math.max(1, OldRoutes.parseInt(p.get("page"), 1)), size = num(d.root.getAsJsonObject("settings"), "page_size");
            JsonArray list = new JsonArray();
            Data.page(all, page, size).forEach(list::add);
            return obj("errno", "0", "page", page, "pages", Math.max(1, (all.size() + size - 1) / size), "results", list);
        });
        // a fake told (the true-or-false check's tip-off), to be checked with its maker
        on(s, "commitFake", (r, p) -> {
            if (OldRoutes.user(d, p) == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject t = new JsonParser().parse(p.getOrDefault("tipoff", "{}")).getAsJsonObject();
            JsonArray all = d.arr("compare_fakes");
            all.add(obj("jdid", String.valueOf(all.size() + 1), "pkid", "", "city", str(t, "CityName"), "contact", str(t, "Informer"),
                    "content", str(t, "Description"), "plan", "待核实", "remark", "", "date", java.time.LocalDate.now().toString()));
            return ok();
        });
        on(s, "getFakeDetailInfo", (r, p) -> {
            JsonObject f = d.find("compare_fakes", "jdid", p.get("id"));
            return f == null ? obj("errno", "2", "msg", "鉴定信息不存在")
                    : obj("errno", "0", "name", str(d.find("products", "id", str(f, "pkid")), "name"), "content", str(f, "content"),
                            "createtime", str(f, "date"), "statement", str(f, "remark"), "factorystate", new JsonArray(), "imgs", new JsonArray());
        });
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Exposures (black list "0" and red list "1" of inspected goods), topics of them, and their sections. */
    static void exposures(StubServer s, Data d) {
        // the sections of the exposure lists (4), topics (3) and scan news (8), beside the brand sections
        JsonObject sections = d.old.getAsJsonObject("brand_sections");
        d.old.getAsJsonObject("compare_sections").entrySet().forEach(e -> sections.add(e.getKey(), e.getValue()));
        // a page of a list (type) in a section, or all exposures whose name holds the search key (from)
        on(s, "getExposuresList", (r, p) -> {
            String key = p.get("from"), section = p.get("classid");
            List<JsonObject> all = d.all("compare_exposures", e -> Data.blank(key) ? str(e, "list").equals(p.get("type"))
                    && (Data.blank(section) || "0".equals(section) || str(e, "section").equals(section)) : str(e, "name").contains(key));
            JsonObject answer = page(d, p, "results", all);
            if (Data.blank(key)) {
                // the sections of the list, with how many exposures of it each holds (the old list's sift)
                JsonArray range = new JsonArray();
                for (JsonElement c : sections.getAsJsonArray("4")) {
                    String id = str(c.getAsJsonObject(), "coid");
                    range.add(obj("classid", id, "name", str(c.getAsJsonObject(), "name"), "count",
                            String.valueOf(d.all("compare_exposures", e -> str(e, "list").equals(p.get("type")) && str(e, "section").equals(id)).size())));
                }
                answer.add("range", range);
            }
            return answer;
        });
        on(s, "getExposureInfo", (r, p) -> {
            JsonObject e = d.find("compare_exposures", "qdid", p.get("id"));
            if (e == null) {
                return obj("errno", "2", "msg", "该曝光信息不存在");
            }
            JsonArray others = new JsonArray();
            d.all("compare_exposures", x -> str(x, "barcode").equals(str(e, "barcode")) && x != e).forEach(x -> others.add(Data.pick(x, "qdid", "source", "pubdate")));
            return obj("errno", "0", "detail", e, "correlat", others);
        });
        // tip-offs: whether the user may send one, the phone's check code (which the client compares), one sent (the user
        // centre's list of tip-offs, in review)
        on(s, "checkTipOffBan", (r, p) -> OldRoutes.user(d, p) == null ? obj("errno", "100", "msg", "请先登录") : ok());
        on(s, "desireTipOffCheckCode", (r, p) -> {
            JsonObject codes = d.root.getAsJsonObject("codes");
            return codes.has(p.get("phone")) ? obj("errno", "0", "msg", "校验码已发送", "checkcode", str(codes, p.get("phone")))
                    : obj("errno", "1", "msg", "该号码无法接收校验码");
        });
        on(s, "commitTipOff", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject t = new JsonParser().parse(p.getOrDefault("tipoff", "{}")).getAsJsonObject();
            JsonArray all = d.old.getAsJsonArray("ucenter_tipoffs");
            all.add(obj("brid", "t" + (all.size() + 1), "user_id", num(u, "id"), "type", "1", "city", str(t, "CityName"), "title", str(t, "Description"),
                    "state", 2, "content", "审核中", "reason", "", "img", "", "created_at", Data.now()));
            return ok();
        });
        // a tip-off of the user centre's (state 1 passed, 2 in review, 3 not passed), with its check's answer and its comments (type 12), newest first
        on(s, "getTipOffDetail", (r, p) -> {
            JsonObject t = OldBrandRoutes.find(d.old, "ucenter_tipoffs", "brid", p.get("id"));
            if (t == null) {
                return obj("errno", "2", "msg", "该曝料不存在");
            }
            JsonArray imgs = new JsonArray();
            if (!Data.blank(str(t, "img"))) {
                imgs.add(str(t, "img"));
            }
            JsonArray comments = newestFirst(d, p.get("id"), 12);
            return obj("errno", "0", "city", str(t, "city"), "title", str(t, "title"), "createtime", str(t, "created_at"), "content", str(t, "title"),
                    "statement", str(t, "content") + (Data.blank(str(t, "reason")) ? "" : "：" + str(t, "reason")), "imgs", imgs,
                    "num", String.valueOf(comments.size()), "comments", comments);
        });
        // topics of a section or of a special topic
        on(s, "getTopics", (r, p) -> page(d, p, "items", d.all("compare_topics", t -> (Data.blank(p.get("section")) || str(t, "section").equals(p.get("section")))
                && (Data.blank(p.get("special")) || str(t, "special").equals(p.get("special"))))));
        // a topic with its comments (type 1), newest first
        on(s, "getTopicInfo", (r, p) -> {
            JsonObject t = d.find("compare_topics", "suid", p.get("id"));
            if (t == null) {
                return obj("errno", "2", "msg", "该热点不存在");
            }
            JsonArray comments = newestFirst(d, str(t, "suid"), 1);
            return with(obj("errno", "0", "cmtnum", String.valueOf(comments.size()), "comments", comments), t);
        });
    }

    /** The comments of a type on an object (its id), newest first, without the replies. */
    static JsonArray newestFirst(Data d, String id, int type) {
        List<JsonObject> all = d.all("compare_comments", c -> String.valueOf(id).equals(str(c, "id")) && num(c, "type") == type && !c.has("reply_to"));
        java.util.Collections.reverse(all);
        JsonArray comments = new JsonArray();
        all.forEach(comments::add);
        return comments;
    }

    /**
     * The scans of goods (compare_scans: product, city and the user sent, newest last, with each barcode that
     * getBarcodeInfo answers), the goods most scanned, the months' prices of the goods followed by
     * the price index, and the ranking of the anti-fake checks.
     */
    static void ranks(StubServer s, Data d) {
        on(s, "getNewScansInfo", (r, p) -> {
            JsonArray results = new JsonArray();
            List<JsonObject> scans = new ArrayList<>(d.all("compare_scans", x -> true));
            java.util.Collections.reverse(scans);
            for (JsonObject scan : scans.subList(0, Math.min(scans.size(), num(d.root.getAsJsonObject("settings"), "page_size")))) {
                JsonObject pr = d.find("products", "id", num(scan, "pkid"));
                results.add(with(priced(d, pr, obj("name", str(pr, "name"), "pkid", String.valueOf(num(pr, "id")), "city", str(scan, "city"), "imgurl", str(pr, "image"))),
                        obj("time", (int) java.time.Duration.between(java.time.LocalDateTime.parse(str(scan, "time"), Data.TIME), java.time.LocalDateTime.now()).getSeconds())));
            }
            return obj("errno", "0", "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "results", results);
        });
        on(s, "getScanRanks", (r, p) -> {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            d.all("compare_scans", x -> true).forEach(x -> counts.merge(num(x, "pkid"), 1, Integer::sum));
            List<JsonObject> ranked = new ArrayList<>();
            counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                JsonObject pr = d.find("products", "id", e.getKey());
                ranked.add(priced(d, pr, obj("name", str(pr, "name"), "pkid", String.valueOf(e.getKey()), "img", str(pr, "image"), "num", String.valueOf(e.getValue()))));
            });
            JsonObject o = page(d, p, "commodity", ranked);
            o.addProperty("nums", o.getAsJsonArray("commodity").size());
            return o;
        });
        // a product's price in a store: the one before and the one now, at their dates, and now
        on(s, "getPriceHist", (r, p) -> {
            List<JsonObject> found = d.all("prices", x -> String.valueOf(num(x, "product_id")).equals(p.get("pkid"))
                    && String.valueOf(num(x, "store_id")).equals(p.get("stid")));
            if (found.isEmpty()) {
                return obj("errno", "1", "msg", "");
            }
            JsonObject price = found.get(0);
            JsonArray trend = new JsonArray();
            trend.add(obj("date", str(price, "price_last_date"), "price", str(price, "price_orig"), "currency", "1"));
            trend.add(obj("date", str(price, "price_date"), "price", str(price, "price_now"), "currency", "1"));
            // and that price holds until today
            trend.add(obj("date", java.time.LocalDate.now().toString(), "price", str(price, "price_now"), "currency", "1"));
            return obj("errno", "0", "msg", "", "trend", trend);
        });
        on(s, "getTrendsInfo", (r, p) -> obj("errno", "0", "result", obj("num", d.arr("compare_trends").size(), "trends", d.arr("compare_trends"))));
        // the anti-fake checks (the search part's, of a main category or of all), the most helpful first
        on(s, "getAntifakeRank", (r, p) -> {
            List<JsonObject> all = new ArrayList<>();
            d.old.getAsJsonArray("search_antifakes").forEach(a -> all.add(a.getAsJsonObject()));
            all.removeIf(a -> p.get("maincate") != null && !str(a, "cate").equals(p.get("maincate")));
            all.sort((a, b) -> num(b, "help") - num(a, "help"));
            return page(d, p, "items", all);
        });
    }

    /** The item with the lowest and highest price of the product (lprice, hprice; "price" too). */
    static JsonObject priced(Data d, JsonObject product, JsonObject item) {
        List<JsonObject> prices = prices(d, String.valueOf(num(product, "id")));
        String low = prices.isEmpty() ? "" : str(prices.get(0), "price_now"), high = prices.isEmpty() ? "" : str(prices.get(prices.size() - 1), "price_now");
        return with(item, obj("lprice", low, "hprice", high, "price", low));
    }

    /** The news (topics) that a user keeps, and one let go (action 2) or kept (1). */
    static void collects(StubServer s, Data d) {
        on(s, "getCollectedTopics", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            List<JsonObject> mine = new ArrayList<>();
            d.all("compare_topic_collects", c -> num(c, "user_id") == num(u, "id")).forEach(c -> mine.add(d.find("compare_topics", "suid", str(c, "suid"))));
            return page(d, p, "items", mine);
        });
        on(s, "commitTopicCollect", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            if (d.find("compare_topics", "suid", p.get("suid")) == null) {
                return obj("errno", "1", "msg", "该新闻不存在");
            }
            d.all("compare_topic_collects", c -> num(c, "user_id") == num(u, "id") && str(c, "suid").equals(p.get("suid"))).forEach(d.arr("compare_topic_collects")::remove);
            if ("1".equals(p.get("action"))) {
                d.arr("compare_topic_collects").add(obj("user_id", num(u, "id"), "suid", p.get("suid")));
            }
            return obj("errno", "0", "msg", "1".equals(p.get("action")) ? "收藏成功" : "已取消收藏");
        });
    }

    /** Rainbow codes (compare_rainbows): a code's information, and the name card page of its company. */
    static void rainbows(StubServer s, Data d) {
        on(s, "getRainbowInfo", (r, p) -> {
            JsonObject code = d.find("compare_rainbows", "color", p.get("color"));
            return code == null ? obj("errno", "255", "msg", "未收录该彩虹码") : with(ok(), code);
        });
        s.openOn("GET", "old/getNameCard", r -> {
            JsonObject card = d.find("compare_rainbows", "ecard", OldRoutes.params(r).get("id"));
            return card == null ? new StubServer.Raw(404, "text/plain", new byte[0]) : new StubServer.Raw(200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + str(card, "com") + "</h1><p>" + str(card, "name") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    /** A barcode without a name (compare_nonames): the names users uploaded for it, for getBarcodeInfo; null for another. */
    static JsonObject noName(Data d, String code) {
        JsonObject n = d.find("compare_nonames", "barcode", code);
        return n == null ? null : obj("errno", "1", "msg", "该商品暂无名称", "barcode", code, "title", str(n, "title"), "summary", str(n, "summary"), "uploads", n.get("uploads"));
    }

    /** A vote for one of the names uploaded for a product: one a product for each user (or device). */
    static void noNameVotes(StubServer s, Data d) {
        on(s, "commitNoNameVote", (r, p) -> {
            String voter = Data.blank(p.get("uid")) ? "d" + p.get("udid") : p.get("uid");
            for (JsonObject n : d.all("compare_nonames", n -> true)) {
                for (JsonElement e : n.getAsJsonArray("uploads")) {
                    JsonObject u = e.getAsJsonObject();
                    if (!str(u, "ucid").equals(p.get("ucid"))) {
                        continue;
                    }
                    if (d.find("compare_noname_votes", "key", str(n, "barcode") + "@" + voter) != null) {
                        return obj("errno", "1", "count", str(u, "votes"), "msg", "您已经投过票了");
                    }
                    d.arr("compare_noname_votes").add(obj("key", str(n, "barcode") + "@" + voter));
                    u.addProperty("votes", String.valueOf(OldRoutes.parseInt(str(u, "votes"), 0) + 1));
                    return obj("errno", "0", "count", str(u, "votes"), "msg", "投票成功");
                }
            }
            return obj("errno", "2", "count", "0", "msg", "该名称不存在");
        });
    }

    /** The page-th page of a list, as {errno, page, pages, &lt;key&gt;: [...]}. */
    static JsonObject page(Data d, Map<String, String> p, String key, List<JsonObject> all) {
        int size = num(d.root.getAsJsonObject("settings"), "page_size"), page = Math.max(1, OldRoutes.parseInt(p.get("page"), 1));
        JsonArray list = new JsonArray();
        Data.page(all, page, size).forEach(list::add);
        return obj("errno", "0", "page", page, "pages", Math.max(1, (all.size() + size - 1) / size), key, list);
    }

    /** Drug administration codes, anti-fake codes and the retailers that sell a product, with their stores. */
    static void codes(StubServer s, Data d) {
        on(s, "getDrugAdminCodeInfo", (r, p) -> {
            JsonObject drug = d.find("compare_drugs", "code", p.get("barcode"));
            if (drug == null) {
                return obj("errno", "1", "message", "无该药品记录，请咨询相关生产企业!");
            }
            return obj("errno", "0", "code", str(drug, "code"), "baseinfo", drug.get("baseinfo"), "nowstatus", str(drug, "nowstatus"),
                    "firstquery", "该监管码为首次查询", "flow", drug.get("flow"));
        });
        // each query of a code is counted: the first tells a genuine product, later ones how often it was asked
        on(s, "getExtAntifakeCode", (r, p) -> {
            JsonObject code = d.find("compare_antifake", "anticode", p.get("code"));
            if (code == null) {
                return obj("errno", "255", "msg", "防伪码不存在");
            }
            if ("true".equals(p.get("jump"))) {
                return obj("errno", "0", "url", str(code, "url"));
            }
            int queries = num(code, "queries") + 1;
            code.addProperty("queries", queries);
            JsonObject pr = d.find("products", "id", str(code, "pkid"));
            return obj("errno", "0", "commodity", obj("name", str(pr, "name"), "commodity_title", "商品信息"),
                    "anti", obj("anticode", str(code, "anticode"), "result", queries == 1 ? "您查询的是正品，该防伪码为首次查询。" : "该防伪码已被查询" + queries + "次，请谨防假冒。",
                            "result_title", "查询结果", "show", str(code, "company"), "go", str(code, "url"), "company_title", "防伪服务提供方"));
        });
        on(s, "getMallsOld", (r, p) -> {
            JsonArray malls = new JsonArray();
            Map<Integer, JsonObject> byRetailer = new LinkedHashMap<>();
            for (JsonObject price : prices(d, p.get("pkid"))) {
                JsonObject st = d.find("stores", "store_id", num(price, "store_id"));
                JsonObject retailer = d.find("retailers", "id", num(st, "retailer_id"));
                JsonObject mall = byRetailer.computeIfAbsent(num(retailer, "id"), k -> obj("brid", String.valueOf(k), "bname", str(retailer, "name"),
                        "price", cents(str(price, "price_now")), "currency", "1", "stores", new JsonArray()));
                mall.getAsJsonArray("stores").add(obj("st_id", String.valueOf(num(st, "store_id")), "st_name", str(st, "name"), "st_price", str(price, "price_now"), "currency", "1"));
            }
            byRetailer.values().forEach(malls::add);
            return obj("errno", "0", "prices", malls);
        });
        on(s, "commitWeiboShare", (r, p) -> Data.blank(p.get("content")) ? obj("errno", "1", "msg", "内容不能为空") : obj("errno", "0", "msg", "发送成功"));
    }

    /** A price of yuan ("6.50") in cents ("650"), as the old clients' integer prices are. */
    static String cents(String yuan) {
        return String.valueOf(Math.round(Double.parseDouble(yuan) * 100));
    }

    /** This part's data of a product (compare_goods), made when there is none yet. */
    static JsonObject goods(Data d, String pkid) {
        JsonObject g = d.find("compare_goods", "pkid", pkid);
        if (g == null) {
            g = obj("pkid", pkid, "host_cost", "10");
            d.arr("compare_goods").add(g);
        }
        return g;
    }

    /** A comment with its replies, oldest first, in reply (one page: the comment). */
    static void replies(StubServer s, Data d) {
        on(s, "getCommentReplies", (r, p) -> {
            JsonObject c = d.find("compare_comments", "cmtid", p.get("cmtid"));
            JsonArray list = new JsonArray();
            if (c != null) {
                JsonObject comment = c.deepCopy();
                JsonArray reply = new JsonArray();
                d.all("compare_comments", x -> String.valueOf(p.get("cmtid")).equals(str(x, "reply_to"))).forEach(reply::add);
                comment.add("reply", reply);
                list.add(comment);
            }
            return obj("errno", "0", "page", 1, "pages", 1, "num", list.size(), "comments", list);
        });
    }

    /** The comments of one object (a product by its pkid, a topic, a tip-off), by comment type; newest first. */
    static void comments(StubServer s, Data d) {
        on(s, "getComments", (r, p) -> {
            if ("15".equals(p.get("type"))) {
                return OldMoreRoutes.consultations(d, p.get("id"));
            }
            List<JsonObject> all = d.all("compare_comments", c -> str(c, "id").equals(p.get("id")) && String.valueOf(num(c, "type")).equals(p.get("type")) && !c.has("reply_to"));
            java.util.Collections.reverse(all);
            int size = num(d.root.getAsJsonObject("settings"), "page_size");
            int page = Math.max(1, OldRoutes.parseInt(p.get("page"), 1));
            JsonArray list = new JsonArray();
            Data.page(all, page, size).forEach(list::add);
            return obj("errno", "0", "page", page, "pages", Math.max(1, (all.size() + size - 1) / size), "num", all.size(), "comments", list);
        });
        on(s, "commitComments", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            if (Data.blank(p.get("comments"))) {
                return obj("errno", "1", "msg", "评论内容不能为空");
            }
            JsonObject comment = obj("cmtid", String.valueOf(d.nextId("compare_comments", "cmtid")), "type", OldRoutes.parseInt(p.get("type"), 0), "id", p.get("id"), "urid", String.valueOf(num(u, "id")),
                    "name", str(u, "nick_name"), "user_name", str(u, "nick_name"), "time", Data.now(), "point", p.getOrDefault("points", "0"), "comment", p.get("comments"));
            // a reply answers the comment cmtid (and the user replyto)
            if (p.get("cmtid") != null) {
                if (d.find("compare_comments", "cmtid", p.get("cmtid")) == null) {
                    return obj("errno", "2", "msg", "该评论已不存在");
                }
                comment.addProperty("reply_to", p.get("cmtid"));
                comment.addProperty("reply_user", p.get("replyto"));
            }
            d.arr("compare_comments").add(comment);
            return obj("errno", "0", "points", "2", "msg", "评论成功", "audio", "");
        });
    }

    /**
     * The barcode answer of a product with its prices in the city sent (city_id): the lowest of each retailer (ps_price),
     * the other cities' lowest and highest (other_price), and the price votes.
     */
    static JsonObject withPrices(Data d, JsonObject answer, JsonObject product, String cityId) {
        String city = cityId(d, cityId);
        answer.add("ps_price", malls(d, inCity(d, product, city, true)));
        Map<String, List<JsonObject>> others = new LinkedHashMap<>();
        for (JsonObject price : inCity(d, product, city, false)) {
            others.computeIfAbsent(OldMartRoutes.cityOf(d, d.find("stores", "store_id", num(price, "store_id"))), k -> new ArrayList<>()).add(price);
        }
        JsonArray otherCities = new JsonArray();
        others.forEach((id, prices) -> otherCities.add(obj("city_id", id, "city_name", cityName(d, id), "currency", "1",
                "min_price", str(prices.get(0), "price_now"), "max_price", str(prices.get(prices.size() - 1), "price_now"))));
        answer.add("other_price", otherCities);
        // the stores that price it, whose price history the price index offers
        JsonArray stores = new JsonArray();
        for (JsonObject price : inCity(d, product, city, true)) {
            JsonObject store = d.find("stores", "store_id", num(price, "store_id"));
            stores.add(obj("stid", String.valueOf(num(store, "store_id")), "bname", str(store, "name"),
                    "logo", str(d.find("retailers", "id", num(store, "retailer_id")), "image")));
        }
        answer.add("history", stores);
        answer.addProperty("pricedefnum", 3);
        answer.add("ol_price", new JsonArray());
        // the floating count of the stores that sell it, which opens the nearby prices
        if (stores.size() > 0) {
            answer.add("drag", obj("flag", "1", "img", str(product, "image")));
            answer.add("shopcount", obj("text", stores.size() + "家实体店有售", "highlight", "1"));
        }
        // the later compare result's price vote (counts of commitVote) and the goods of its category
        JsonObject v = votes(d, "1", String.valueOf(num(product, "id")));
        answer.add("votes", obj("title", "这个价格您觉得?", "cheap", String.valueOf(num(v, "1")), "exact", String.valueOf(num(v, "2")),
                "expensive", String.valueOf(num(v, "3"))));
        JsonArray related = new JsonArray();
        for (JsonObject pr : d.all("products", x -> str(x, "category_name").equals(str(product, "category_name")) && num(x, "id") != num(product, "id"))) {
            List<JsonObject> p = prices(d, String.valueOf(num(pr, "id")));
            related.add(obj("brid", String.valueOf(num(pr, "id")), "bname", str(pr, "name"), "logo", str(pr, "image"),
                    "price", p.isEmpty() ? "" : str(p.get(0), "price_now"), "currency", "1"));
        }
        answer.add("related", related);
        JsonObject g = d.find("compare_goods", "pkid", String.valueOf(num(product, "id")));
        for (String k : new String[] {"news", "qsreport", "tags"}) {
            if (g != null && g.has(k)) {
                answer.add(k, g.get(k));
            }
        }
        return answer;
    }

    /**
     * The votes of a product, each type counted apart and once a device (commitVote: type 1 its
     * price, camp 1 cheap, 2 fair, 3 dear; type 2 its anti-fake check, camp 1 helpful, 2 not, answered
     * "helpful@not") and its nearby prices: the stores that price it, nearest first, within 15 km of the
     * place sent (all of them without one).
     */
    static void votes(StubServer s, Data d) {
        on(s, "commitVote", (r, p) -> {
            String type = p.getOrDefault("type", ""), camps = "1".equals(type) ? "[123]" : "2".equals(type) ? "[12]" : null;
            if (d.find("products", "id", p.get("id")) == null || camps == null || !p.getOrDefault("camps", "").matches(camps)) {
                return obj("errno", "1", "msg", "投票失败", "votes", "0");
            }
            JsonObject v = votes(d, type, p.get("id"));
            boolean voted = v.has("udid_" + p.get("udid"));
            if (!voted) {
                v.addProperty("udid_" + p.get("udid"), p.get("camps"));
                v.addProperty(p.get("camps"), num(v, p.get("camps")) + 1);
            }
            String counted = "2".equals(type) ? num(v, "1") + "@" + num(v, "2") : String.valueOf(num(v, p.get("camps")));
            return voted ? obj("errno", "2", "msg", "您已经投过票了", "votes", counted) : obj("errno", "0", "msg", "投票成功", "votes", counted);
        });
        on(s, "getNearbyPrices", (r, p) -> {
            boolean located = !Data.blank(p.get("lat")) && !Data.blank(p.get("lng"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject price : prices(d, p.get("pkid"))) {
                JsonObject st = d.find("stores", "store_id", num(price, "store_id"));
                double km = located ? Data.km(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")), Data.dbl(st, "latitude"), Data.dbl(st, "longitude")) : 0;
                if (km <= 15) {
                    JsonObject retailer = d.find("retailers", "id", num(st, "retailer_id"));
                    near.add(obj("stid", String.valueOf(num(st, "store_id")), "sname", str(st, "name"), "bname", str(retailer, "name"), "brid", String.valueOf(num(retailer, "id")),
                            "logo", str(retailer, "image"), "price", str(price, "price_now"), "currency", "1", "km", km,
                            "lat", String.valueOf(Data.dbl(st, "latitude")), "lng", String.valueOf(Data.dbl(st, "longitude"))));
                }
            }
            near.sort((a, b) -> Double.compare(Data.dbl(a, "km"), Data.dbl(b, "km")));
            JsonArray list = new JsonArray();
            near.forEach(list::add);
            return obj("errno", "0", "nearby_price", list);
        });
    }

    /** The vote counts of a product by camp, of one vote type, as kept in compare_votes. */
    private static JsonObject votes(Data d, String type, String pkid) {
        JsonObject v = d.find("compare_votes", "key", type + "@" + pkid);
        if (v == null) {
            v = obj("key", type + "@" + pkid);
            d.arr("compare_votes").add(v);
        }
        return v;
    }

    /** The prices of a product, cheapest first. */
    static List<JsonObject> prices(Data d, String pkid) {
        List<JsonObject> all = new ArrayList<>(d.all("prices", x -> String.valueOf(num(x, "product_id")).equals(pkid)));
        all.sort((a, b) -> Double.compare(Double.parseDouble(str(a, "price_now")), Double.parseDouble(str(b, "price_now"))));
        return all;
    }

    /** The id of the city that a request names: a city's own id, or the old client's id of it (old_id); "" for none. */
    static String cityId(Data d, String sent) {
        for (JsonObject c : d.all("locations", l -> num(l, "level") == 2)) {
            if (String.valueOf(num(c, "id")).equals(sent) || String.valueOf(sent).equals(str(c, "old_id"))) {
                return String.valueOf(num(c, "id"));
            }
        }
        return "";
    }

    /** The name of the city that a request names; "" for none. */
    static String cityName(Data d, String sent) {
        JsonObject c = d.find("locations", "id", cityId(d, sent));
        return c == null ? "" : str(c, "name");
    }

    /** A product's prices, cheapest first, in the stores of the city (in) or of the other cities. */
    static List<JsonObject> inCity(Data d, JsonObject product, String city, boolean in) {
        List<JsonObject> all = prices(d, String.valueOf(num(product, "id")));
        all.removeIf(price -> OldMartRoutes.cityOf(d, d.find("stores", "store_id", num(price, "store_id"))).equals(city) != in);
        return all;
    }

    /** The lowest price of each retailer among the prices. */
    static JsonArray malls(Data d, List<JsonObject> prices) {
        Map<Integer, JsonObject> byRetailer = new LinkedHashMap<>();
        for (JsonObject price : prices) {
            JsonObject retailer = d.find("retailers", "id", num(d.find("stores", "store_id", num(price, "store_id")), "retailer_id"));
            byRetailer.putIfAbsent(num(retailer, "id"), obj("brid", String.valueOf(num(retailer, "id")), "bname", str(retailer, "name"),
                    "logo", str(retailer, "image"), "price", str(price, "price_now"), "currency", "1"));
        }
        JsonArray malls = new JsonArray();
        byRetailer.values().forEach(malls::add);
        return malls;
    }
}
