package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Data.blank;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.on;
import static stubserver.OldRoutes.parseInt;
import static stubserver.OldRoutes.with;

/**
 * Stub server: the old shop's requests (RemoteServer's mall, order, payment and after-sale methods,
 * as old/&lt;method&gt;; see OldRoutes for the protocol). Data: old_shop.json, its lists prefixed
 * shop_: stores, categories, goods with their specs (a spec's pid is the product put into carts and
 * orders), the mall home's blocks, pay methods, deliveries, coupons, refund reasons and express
 * companies; and, changed by what the app sends, the users' favourites, carts, orders and refunds.
 * Payments: the app hands an order to UnionPay with a trade number (commitMallPay), a phone fee
 * recharge with its UPOMP payment data (getPaymentOrder); nothing pays them here.
 * notifyMallPayment and notifyRechargePayment are the notices the payment service sends the shop
 * once a trade is paid; the app never sends them, and only a test, in the payment service's
 * place, does. Also here: the users' addresses, recharges, cards and comments on orders.
 */
final class OldShopRoutes {

    private OldShopRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        JsonObject old = d.old;
        Shop shop = new Shop(d, old);

        // ---- the mall's home, categories, stores and goods

        on(s, "getMallHome", (r, p) -> {
            JsonObject home = old.getAsJsonObject("shop_home");
            JsonArray blocks = new JsonArray();
            JsonObject sk = home.getAsJsonObject("seckill");
            long now = System.currentTimeMillis() / 1000;
            JsonObject seckill = obj("title", str(sk, "title"), "subtitle", str(sk, "subtitle"), "start", String.valueOf(now - 3600),
                    "end", String.valueOf(now + 3 * 3600), "img", str(shop.goods(str(sk, "goods")), "img"), "desc", str(sk, "desc"),
                    "priceprefix", str(sk, "priceprefix"), "price", str(sk, "price"), "note", str(sk, "note"), "tag", str(sk, "tag"), "link", "");
            blocks.add(obj("type", 1, "data", seckill));
            for (JsonElement e : home.getAsJsonArray("blocks")) {
                JsonObject b = e.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement id : b.getAsJsonArray("goods")) {
                    items.add(shop.item(shop.goods(id.getAsString())));
                }
                JsonObject data = obj("title", str(b, "title"), "subtitle", str(b, "subtitle"), "items", items);
                if (b.has("style")) {
                    data.addProperty("style", str(b, "style"));
                    data.addProperty("more", "");
                }
                blocks.add(obj("type", num(b, "type"), "data", data));
            }
            return obj("errno", "0", "msg", "", "searchkey", str(home, "searchkey"), "blocks", blocks);
        });
        on(s, "getMallAdvertisements", (r, p) -> obj("errno", "0", "msg", "", "advs", new JsonArray()));
        on(s, "updateMallCities", (r, p) -> obj("errno", "0", "ver", str(old, "shop_cities_ver")));

        // all categories, or (stid) those holding the store's goods
        on(s, "getMallCategories", (r, p) -> {
            String stid = p.get("stid");
            JsonArray items = new JsonArray();
            for (JsonElement e : old.getAsJsonArray("shop_categories")) {
                JsonObject c = e.getAsJsonObject();
                JsonArray subs = new JsonArray();
                for (JsonElement sub : c.getAsJsonArray("subs")) {
                    String sid = str(sub.getAsJsonObject(), "id");
                    if (blank(stid) || !shop.goodsWhere(g -> sid.equals(str(g, "cateid")) && stid.equals(str(g, "stid"))).isEmpty()) {
                        subs.add(sub);
                    }
                }
                if (subs.size() > 0) {
                    items.add(obj("id", str(c, "id"), "name", str(c, "name"), "img", str(c, "img"), "subs", subs));
                }
            }
            return obj("errno", "0", "msg", "", "items", items);
        });

        // the goods of a category (a top one: of its subs), args naming one sub to keep
        on(s, "getMallCategoryGoods", (r, p) -> {
            String cate = p.get("cateid");
            JsonObject top = shop.topCategory(cate);
            if (top == null) {
                return obj("errno", "1", "msg", "分类不存在");
            }
            String only = blank(p.get("args")) ? null : p.get("args");
            List<JsonObject> goods = shop.goodsWhere(g -> {
                String c = str(g, "cateid");
                return (cate.equals(c) || cate.equals(str(top, "id")) && shop.isSub(top, c)) && (only == null || only.equals(c));
            });
            JsonObject o = shop.page(goods, p.get("page"));
            o.addProperty("total", goods.size());
            JsonArray cates = new JsonArray();
            for (JsonElement sub : top.getAsJsonArray("subs")) {
                cates.add(sub);
            }
            o.add("cates", cates);
            return o;
        });

        on(s, "getMallStore", (r, p) -> {
            JsonObject st = shop.store(p.get("stid"));
            if (st == null) {
                return obj("errno", "1", "msg", "店铺不存在");
            }
            JsonObject u = OldRoutes.user(d, p);
            List<JsonObject> goods = shop.goodsWhere(g -> str(st, "stid").equals(str(g, "stid")));
            JsonObject o = shop.page(goods, p.get("page"));
            JsonArray recommend = new JsonArray();
            goods.stream().sorted(Comparator.comparing(g -> -parseInt(str(g, "sales"), 0))).limit(3).forEach(g -> recommend.add(shop.item(g)));
            o.addProperty("name", str(st, "name"));
            o.addProperty("fans", str(st, "fans"));
            o.addProperty("score", str(st, "score"));
            o.addProperty("fav", shop.isFavourite(u, "2", str(st, "stid")) ? "1" : "0");
            o.addProperty("logo", str(st, "logo"));
            o.addProperty("banner", str(st, "banner"));
            o.addProperty("intro", str(st, "intro"));
            o.addProperty("hottitle", str(st, "hottitle"));
            o.addProperty("cartcount", shop.cartCount(u));
            o.addProperty("follows", parseInt(str(st, "fans"), 0));
            o.add("recommend", obj("title", "店长推荐", "items", recommend));
            return o;
        });

        // sort: 1 as listed, 2 most sold, 3 cheapest first, 4 dearest first, 5 newest
        on(s, "getMallStoreGoods", (r, p) -> {
            String stid = p.get("stid");
            String cid = "2".equals(p.get("from")) ? p.get("cid") : null;
            List<JsonObject> goods = shop.goodsWhere(g -> (blank(stid) || stid.equals(str(g, "stid"))) && (blank(cid) || cid.equals(str(g, "cateid"))));
            switch (parseInt(p.get("sort"), 1)) {
                case 2:
                    goods.sort(Comparator.comparing(g -> -parseInt(str(g, "sales"), 0)));
                    break;
                case 3:
                    goods.sort(Comparator.comparing(g -> Double.parseDouble(str(g, "price"))));
                    break;
                case 4:
                    goods.sort(Comparator.comparing(g -> -Double.parseDouble(str(g, "price"))));
                    break;
                case 5:
                    goods.sort(Comparator.comparing((JsonObject g) -> str(g, "added")).reversed());
                    break;
                default:
                    break;
            }
            return shop.page(goods, p.get("page"));
        });

        on(s, "getMallGoodsDetail", (r, p) -> {
            JsonObject g = shop.goods(p.get("gid"));
            if (g == null) {
                JsonObject spec = shop.spec(p.get("pid"));
                g = spec == null ? null : shop.goodsOfSpec(p.get("pid"));
            }
            if (g == null) {
                return obj("errno", "1", "msg", "该商品已下架!");
            }
            JsonObject st = shop.store(str(g, "stid"));
            JsonObject item = shop.item(g);
            item.add("imgs", new JsonArray());
            item.addProperty("storeid", str(st, "stid"));
            item.addProperty("storename", str(st, "name"));
            item.addProperty("storeimg", str(st, "logo"));
            item.addProperty("service", str(st, "service"));
            item.addProperty("spec", "");
            item.addProperty("descrip", str(g, "descrip"));
            item.addProperty("delivery", str(st, "delivery"));
            item.addProperty("sales", str(g, "sales"));
            item.addProperty("promotiontext", "");
            item.addProperty("commentcount", String.valueOf(g.getAsJsonArray("comments").size()));
            item.addProperty("consultcount", "");
            item.addProperty("detailurl", "");
            item.addProperty("timedsale", 0);
            item.addProperty("collected", shop.isFavourite(OldRoutes.user(d, p), "1", str(g, "id")) ? 1 : 0);
            item.add("promotions", new JsonArray());
            item.add("comments", g.getAsJsonArray("comments"));
            return obj("errno", "0", "msg", "", "goods", item);
        });

        // one property (the goods' spec title) whose values are the specs
        on(s, "getMallGoodsSpec", (r, p) -> {
            JsonObject g = shop.goods(p.get("gid"));
            if (g == null) {
                return obj("errno", "1", "msg", "该商品已下架!");
            }
            JsonArray values = new JsonArray();
            JsonArray map = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("specs")) {
                JsonObject sp = e.getAsJsonObject();
                values.add(obj("valueid", str(sp, "valueid"), "name", str(sp, "name")));
                map.add(obj("key", "1:" + str(sp, "valueid") + ";", "productid", str(sp, "pid"), "dprice", shop.price(str(sp, "price")),
                        "oprice", shop.price(str(sp, "oprice")), "discount", "", "inventory", String.valueOf(num(sp, "inventory")),
                        "img", str(g, "img"), "min", 1, "max", 10));
            }
            JsonObject first = g.getAsJsonArray("specs").get(0).getAsJsonObject();
            JsonArray properties = new JsonArray();
            properties.add(obj("propid", "1", "proname", str(g, "spec_title"), "values", values));
            return obj("errno", "0", "name", str(g, "name"), "goodsid", str(g, "id"), "img", str(g, "img"), "inventory", String.valueOf(shop.inventory(g)),
                    "dprice", shop.price(str(g, "price")), "oprice", shop.price(str(g, "oprice")), "discount", "", "productid", str(first, "pid"),
                    "min", 1, "max", 10, "properties", properties, "map", map);
        });

        // ---- favourites (type 1 goods, 2 stores)

        on(s, "getMallFavorites", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            String type = "2".equals(p.get("type")) ? "2" : "1";
            List<JsonObject> favs = new ArrayList<>();
            for (JsonObject f : shop.list("shop_favs", f -> num(f, "user_id") == num(u, "id") && type.equals(str(f, "type")))) {
                if ("1".equals(type)) {
                    JsonObject g = shop.goods(str(f, "id"));
                    if (g != null) {
                        favs.add(obj("id", str(g, "id"), "name", str(g, "name"), "img", str(g, "img"), "price", str(g, "price"), "oprice", str(g, "oprice"),
                                "currency", str(g, "currency"), "sales", str(g, "sales"), "inventory", String.valueOf(shop.inventory(g))));
                    }
                } else {
                    JsonObject st = shop.store(str(f, "id"));
                    if (st != null) {
                        favs.add(obj("id", str(st, "stid"), "name", str(st, "name"), "img", str(st, "logo"), "promotion", str(st, "delivery")));
                    }
                }
            }
            return shop.pageOf(favs, p.get("page"));
        });
        // op 1 keeps the goods or store, 2 drops it
        on(s, "commitMallFavorite", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            String type = "2".equals(p.get("type")) ? "2" : "1";
            String id = p.get("id");
            if ("1".equals(type) ? shop.goods(id) == null : shop.store(id) == null) {
                return obj("errno", "1", "msg", "1".equals(type) ? "该商品已下架!" : "店铺不存在");
            }
            JsonArray favs = old.getAsJsonArray("shop_favs");
            for (JsonObject f : shop.list("shop_favs", f -> num(f, "user_id") == num(u, "id") && type.equals(str(f, "type")) && id.equals(str(f, "id")))) {
                favs.remove(f);
            }
            if ("1".equals(p.get("op"))) {
                favs.add(obj("user_id", num(u, "id"), "type", type, "id", id));
                return obj("errno", "0", "msg", "收藏成功");
            }
            return obj("errno", "0", "msg", "已取消收藏");
        });

        // ---- the cart: lines {line, pid, count, selected} of the user

        on(s, "getMallCartCount", (r, p) -> obj("errno", "0", "count", String.valueOf(shop.cartCount(OldRoutes.user(d, p)))));
        on(s, "getMallCart", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            Map<String, JsonArray> byStore = new LinkedHashMap<>();
            for (JsonObject l : shop.cart(u)) {
                JsonObject g = shop.goodsOfSpec(str(l, "pid"));
                JsonObject line = shop.sheetGoods(str(l, "pid"), num(l, "count"));
                line.addProperty("id", str(l, "line"));
                line.addProperty("selected", String.valueOf(num(l, "selected")));
                byStore.computeIfAbsent(str(g, "stid"), k -> new JsonArray()).add(line);
            }
            JsonArray stores = new JsonArray();
            byStore.forEach((stid, goods) -> stores.add(shop.sheetStore(stid, goods, false)));
            return obj("errno", "0", "msg", "", "stores", stores);
        });
        on(s, "commitMallCartAdd", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject sp = shop.spec(p.get("pid"));
            int count = parseInt(p.get("count"), 1);
            if (sp == null) {
                return obj("errno", "1", "msg", "该商品已下架!");
            }
            List<JsonObject> mine = shop.list("shop_cart", l -> num(l, "user_id") == num(u, "id") && p.get("pid").equals(str(l, "pid")));
            int inCart = mine.isEmpty() ? 0 : num(mine.get(0), "count");
            if (count <= 0 || inCart + count > num(sp, "inventory")) {
                return obj("errno", "1", "msg", "库存不足", "count", String.valueOf(shop.cartCount(u)));
            }
            if (mine.isEmpty()) {
                old.getAsJsonArray("shop_cart").add(obj("user_id", num(u, "id"), "line", String.valueOf(shop.nextId("shop_cart", "line")),
                        "pid", p.get("pid"), "count", count, "selected", 1));
            } else {
                mine.get(0).addProperty("count", inCart + count);
            }
            return obj("errno", "0", "msg", "已加入购物车", "count", String.valueOf(shop.cartCount(u)));
        });
        on(s, "commitMallCartDelete", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            List<JsonObject> lines = shop.list("shop_cart", l -> num(l, "user_id") == num(u, "id") && str(l, "line").equals(p.get("id")));
            if (lines.isEmpty()) {
                return obj("errno", "1", "msg", "该商品已不在购物车中");
            }
            old.getAsJsonArray("shop_cart").remove(lines.get(0));
            return obj("errno", "0", "msg", "已删除");
        });
        // cart: [{id (the line), count, selected}]
        on(s, "updateMallCart", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            for (JsonElement e : new JsonParser().parse(p.getOrDefault("cart", "[]")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                for (JsonObject l : shop.list("shop_cart", l -> num(l, "user_id") == num(u, "id") && str(l, "line").equals(str(c, "id")))) {
                    l.addProperty("count", Math.max(1, num(c, "count")));
                    l.addProperty("selected", num(c, "selected"));
                }
            }
            return obj("errno", "0", "msg", "");
        });

        // ---- orders

        // data: the goods [{id (pid), count, stid}], or what an order sheet sends back: {items, paytype, stores}
        on(s, "getMallOrderSheet", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray items = shop.items(p.get("data"));
            if (items.size() == 0) {
                return obj("errno", "1", "msg", "请选择要购买的商品");
            }
            Map<String, JsonArray> byStore = new LinkedHashMap<>();
            double total = 0;
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject sp = shop.spec(str(it, "id"));
                if (sp == null) {
                    return obj("errno", "1", "msg", "该商品已下架!");
                }
                total += Double.parseDouble(str(sp, "price")) * num(it, "count");
                byStore.computeIfAbsent(str(shop.goodsOfSpec(str(it, "id")), "stid"), k -> new JsonArray()).add(shop.sheetGoods(str(it, "id"), num(it, "count")));
            }
            JsonArray stores = new JsonArray();
            byStore.forEach((stid, goods) -> stores.add(shop.sheetStore(stid, goods, true)));
            JsonArray contacts = new JsonArray();
            String adid = p.get("adid");
            List<JsonObject> addrs = shop.addresses(u);
            addrs.sort(Comparator.comparing(a -> str(a, "id").equals(adid) ? 0 : 1));
            addrs.forEach(a -> contacts.add(shop.contact(a)));
            return obj("errno", "0", "msg", "", "tips", "", "total", Shop.money(total), "discount", "0", "adid", addrs.isEmpty() ? "" : str(addrs.get(0), "id"),
                    "items", items, "contacts", contacts, "stores", stores, "paymethods", old.getAsJsonArray("shop_pay_methods"));
        });

        on(s, "commitMallOrder", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray items = shop.items(p.get("data"));
            if (items.size() == 0) {
                return obj("errno", "1", "msg", "请选择要购买的商品");
            }
            JsonObject addr = blank(p.get("adid")) ? null : shop.list("shop_addresses", a -> num(a, "user_id") == num(u, "id") && str(a, "id").equals(p.get("adid")))
                    .stream().findFirst().orElse(null);
            if (addr == null) {
                return obj("errno", "1", "msg", "请选择收货地址");
            }
            JsonArray lines = new JsonArray();
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject sp = shop.spec(str(it, "id"));
                if (sp == null || num(sp, "inventory") < num(it, "count")) {
                    return obj("errno", "1", "msg", "库存不足");
                }
                lines.add(obj("pid", str(it, "id"), "count", num(it, "count"), "status", "0", "commentstatus", "0"));
            }
            for (JsonElement e : lines) {
                JsonObject sp = shop.spec(str(e.getAsJsonObject(), "pid"));
                sp.addProperty("inventory", num(sp, "inventory") - num(e.getAsJsonObject(), "count"));
            }
            JsonObject data = p.getOrDefault("data", "").trim().startsWith("{") ? new JsonParser().parse(p.get("data")).getAsJsonObject() : new JsonObject();
            JsonArray choices = data.has("stores") ? data.getAsJsonArray("stores") : new JsonArray();
            String remark = choices.size() > 0 ? str(choices.get(0).getAsJsonObject(), "remark") : "";
            String payType = blank(str(data, "paytype")) ? "2" : str(data, "paytype");
            JsonObject order = obj("orid", shop.nextOrderId(), "user_id", num(u, "id"), "stid", str(shop.goodsOfSpec(str(lines.get(0).getAsJsonObject(), "pid")), "stid"),
                    "ordertime", Data.now(), "status", "1", "paystatus", "0", "shipstatus", "0", "commentstatus", "0", "refundstatus", "0",
                    "paytype", payType, "express", "", "expressno", "", "adid", str(addr, "id"), "goods", lines, "freight", "0.00",
                    "remark", remark == null ? "" : remark);
            old.getAsJsonArray("shop_orders").add(order);
            if ("2".equals(p.get("buytype"))) {
                for (JsonElement e : lines) {
                    String pid = str(e.getAsJsonObject(), "pid");
                    shop.list("shop_cart", l -> num(l, "user_id") == num(u, "id") && pid.equals(str(l, "pid"))).forEach(l -> old.getAsJsonArray("shop_cart").remove(l));
                }
            }
            JsonObject o = shop.payment(order);
            o.addProperty("msg", "订单提交成功");
            return o;
        });

        on(s, "getMallOrder", (r, p) -> {
            JsonObject order = shop.order(OldRoutes.user(d, p), p.get("orid"));
            return order == null ? obj("errno", "1", "msg", "订单不存在!") : shop.detail(order);
        });
        // the user's orders as the order list reads them: its status is the list's less 10
        on(s, "getShoppingOrders", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray items = new JsonArray();
            for (JsonObject o : shop.list("shop_orders", o -> num(o, "user_id") == num(u, "id"))) {
                JsonArray products = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("goods")) {
                    JsonObject g = shop.goodsOfSpec(str(e.getAsJsonObject(), "pid"));
                    products.add(obj("id", str(g, "id"), "itname", str(g, "name"), "img", str(g, "img")));
                }
                items.add(obj("orid", str(o, "orid"), "merchantOrderTime", str(o, "ordertime"), "amount", Shop.money(shop.amount(o)), "type", 5,
                        "status", shop.listStatus(o), "statusname", shop.statusName(o), "products", products));
            }
            return obj("errno", items.size() == 0 ? "1" : "0", "msg", "", "items", items);
        });
        // one order of that list as its detail reads it: the store's goods in new_item
        on(s, "getShoppingOrder", (r, p) -> {
            JsonObject o = shop.order(OldRoutes.user(d, p), p.get("orderid"));
            if (o == null) {
                return obj("errno", "1", "msg", "订单不存在!");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject g = shop.goodsOfSpec(str(e.getAsJsonObject(), "pid")), sp = shop.spec(str(e.getAsJsonObject(), "pid"));
                items.add(obj("itid", str(g, "id"), "itname", str(g, "name"), "img", str(g, "img"), "unit", str(sp, "name"), "price", str(sp, "price"),
                        "count", num(e.getAsJsonObject(), "count")));
            }
            JsonObject st = shop.store(str(o, "stid"));
            return obj("errno", "0", "msg", "", "orid", str(o, "orid"), "merchantOrderId", str(o, "orid"), "merchantOrderTime", str(o, "ordertime"),
                    "amount", Shop.money(shop.amount(o)), "type", 5, "status", shop.listStatus(o), "statusname", shop.statusName(o),
                    "paymethod", shop.payName(str(o, "paytype")), "address", shop.address(o), "express", str(o, "express"), "expressno", str(o, "expressno"),
                    "senttype", obj("sdtype", 1, "sdname", "送货上门"), "stid", str(o, "stid"), "stname", str(st, "name"), "tel", str(st, "tel"),
                    "freight", obj("ftype", "2", "fvalue", str(o, "freight")), "remark", str(o, "remark"), "sendmsg", "0", "new_item", items,
                    "can_addcomment", "1".equals(str(o, "commentstatus")) ? "1" : "0", "xml", Shop.upomp(str(o, "orid"), str(o, "ordertime"), Shop.money(shop.amount(o))));
        });
        // what the cashier desk needs to pay an order again
        on(s, "getMallOrderPayment", (r, p) -> {
            JsonObject order = shop.order(OldRoutes.user(d, p), p.get("orid"));
            if (order == null) {
                return obj("errno", "1", "msg", "订单号无效");
            }
            if (!"0".equals(str(order, "paystatus")) || !"1".equals(str(order, "status"))) {
                return obj("errno", "2", "msg", "该订单无需支付");
            }
            return shop.payment(order);
        });
        // online payment: the trade number the payment service is started with
        on(s, "commitMallPay", (r, p) -> {
            JsonObject order = shop.order(OldRoutes.user(d, p), p.get("orid"));
            if (order == null) {
                return obj("errno", "1", "msg", "订单号无效");
            }
            if (!"0".equals(str(order, "paystatus")) || !"1".equals(str(order, "status"))) {
                return obj("errno", "2", "msg", "该订单无需支付");
            }
            String tn = "TN" + str(order, "orid") + (System.nanoTime() % 100000);
            order.addProperty("tn", tn);
            order.addProperty("paytype", blank(p.get("paytype")) ? "2" : p.get("paytype"));
            return obj("errno", "0", "msg", "", "orid", str(order, "orid"), "tn", tn);
        });
        // cash on delivery: the order waits for shipping unpaid
        on(s, "commitMallOfflinePay", (r, p) -> {
            JsonObject order = shop.order(OldRoutes.user(d, p), p.get("orid"));
            if (order == null) {
                return obj("errno", "1", "msg", "订单号无效");
            }
            order.addProperty("paytype", "1");
            return shop.detail(order);
        });
        // the payment service's notice that a trade number is paid
        on(s, "notifyMallPayment", (r, p) -> {
            List<JsonObject> orders = shop.list("shop_orders", o -> p.getOrDefault("tn", "").equals(str(o, "tn")));
            if (orders.isEmpty()) {
                return obj("errno", "1", "msg", "交易不存在");
            }
            orders.get(0).addProperty("paystatus", "1");
            return obj("errno", "0", "msg", "");
        });

        // type "mall": the mall's orders (the others are the shop's older orders)
        on(s, "remindDelivery", (r, p) -> shop.orderStep(p, o -> "1".equals(str(o, "status")) && "0".equals(str(o, "shipstatus")), o -> {
        }, "已提醒卖家尽快发货"));
        on(s, "commitShoppingFinish", (r, p) -> shop.orderStep(p, o -> "1".equals(str(o, "shipstatus")), o -> {
            o.addProperty("status", "2");
            o.addProperty("shipstatus", "2");
            if ("1".equals(str(o, "paytype"))) {
                o.addProperty("paystatus", "1");
            }
        }, "已确认收货"));
        on(s, "commitShoppingCancel", (r, p) -> shop.orderStep(p, o -> "1".equals(str(o, "status")) && "0".equals(str(o, "paystatus")), o -> o.addProperty("status", "3"),
                "订单已取消"));

        // ---- the older cart of the brands' goods (a franchiser's, type 5): a goods is one of its choices (ziid)

        // cart: [{type, pid (the franchiser), items [{id}]}]: each goods' price and stock now
        on(s, "updateShoppingCart", (r, p) -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : new JsonParser().parse(p.getOrDefault("cart", "[]")).getAsJsonArray()) {
                JsonObject store = e.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement it : store.getAsJsonArray("items")) {
                    JsonObject sp = shop.spec(str(it.getAsJsonObject(), "id"));
                    if (sp != null) {
                        items.add(obj("id", str(sp, "pid"), "price", str(sp, "price"), "inventory", num(sp, "inventory"), "maxnumber", 100));
                    }
                }
                result.add(obj("type", str(store, "type"), "pid", str(store, "pid"), "marule", "0", "items", items));
            }
            return obj("errno", "0", "msg", "", "result", result);
        });
        // the goods an order confirm is for: the cart's ([{ordertype, ordervalue [{meid, items [{iid, count}]}]}] as sign)
        // or one goods (inventory, its mID): their stock, and the fares, deliveries and payments that they take
        on(s, "checkInventory", (r, p) -> {
            Map<String, Integer> lines = shop.brandLines(p);
            int least = Integer.MAX_VALUE;
            for (Map.Entry<String, Integer> l : lines.entrySet()) {
                JsonObject sp = shop.spec(l.getKey());
                if (sp == null) {
                    return obj("errno", "1", "msg", "该商品已下架");
                }
                least = Math.min(least, num(sp, "inventory"));
                if (num(sp, "inventory") < l.getValue()) {
                    return obj("errno", "1", "msg", "库存不足");
                }
            }
            if (lines.isEmpty()) {
                return obj("errno", "1", "msg", "请选择要购买的商品");
            }
            JsonArray pays = new JsonArray();
            pays.add(obj("paytype", "2", "title", "银联在线支付"));
            pays.add(obj("paytype", "1", "title", "货到付款"));
            JsonArray delivers = new JsonArray();
            delivers.add(obj("sdtype", "1", "title", "送货上门", "pay", pays));
            JsonArray fares = new JsonArray();
            fares.add(obj("ftype", "2", "fvalue", "0"));
            return obj("errno", "0", "msg", "", "inventory", least, "maxnumber", 100, "freight", fares, "deliver", delivers);
        });
        // order: the confirmed order (ShoppingOrder's JSON: items [{itid, number}], address, paymethod); saved unpaid
        on(s, "commitShoppingOrder", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject order = new JsonParser().parse(p.getOrDefault("order", "{}")).getAsJsonObject();
            JsonObject addr = order.has("address") ? order.getAsJsonObject("address") : null;
            if (addr == null || blank(str(addr, "name")) && blank(str(addr, "consignee"))) {
                return obj("errno", "1", "msg", "请填写收货信息!");
            }
            JsonArray lines = new JsonArray();
            for (JsonElement e : order.has("items") ? order.getAsJsonArray("items") : new JsonArray()) {
                JsonObject it = e.getAsJsonObject();
                JsonObject g = shop.list("brand_sells", x -> str(x, "zitid").equals(str(it, "itid"))).stream().findFirst().orElse(null);
                JsonObject choice = null;
                for (JsonElement c : g == null ? new JsonArray() : g.getAsJsonArray("choices")) {
                    if (choice == null || str(c.getAsJsonObject(), "property").equals(str(it, "unit"))) {
                        choice = c.getAsJsonObject();
                    }
                }
                int count = Math.max(1, parseInt(str(it, "number"), 1));
                if (choice == null || parseInt(str(choice, "inventory"), 0) < count) {
                    return obj("errno", "1", "msg", "库存不足");
                }
                lines.add(obj("pid", str(choice, "ziid"), "count", count, "status", "0", "commentstatus", "0"));
            }
            if (lines.size() == 0) {
                return obj("errno", "1", "msg", "请选择要购买的商品");
            }
            for (JsonElement e : lines) {
                JsonObject choice = shop.choice(str(e.getAsJsonObject(), "pid"));
                choice.addProperty("inventory", String.valueOf(parseInt(str(choice, "inventory"), 0) - num(e.getAsJsonObject(), "count")));
            }
            JsonObject pay = order.has("paymethod") ? order.getAsJsonObject("paymethod") : new JsonObject();
            JsonObject saved = obj("orid", shop.nextOrderId(), "user_id", num(u, "id"), "stid", str(shop.goodsOfSpec(str(lines.get(0).getAsJsonObject(), "pid")), "stid"),
                    "ordertime", Data.now(), "status", "1", "paystatus", "0", "shipstatus", "0", "commentstatus", "0", "refundstatus", "0",
                    "paytype", blank(str(pay, "paytype")) ? "2" : str(pay, "paytype"), "express", "", "expressno", "", "adid", "",
                    "address", obj("name", blank(str(addr, "name")) ? str(addr, "consignee") : str(addr, "name"), "addr", blank(str(addr, "addr")) ? str(addr, "address") : str(addr, "addr"),
                            "phone", blank(str(addr, "phone")) ? str(addr, "telphone") : str(addr, "phone")),
                    "goods", lines, "freight", "0.00", "remark", "");
            old.getAsJsonArray("shop_orders").add(saved);
            JsonArray info = new JsonArray();
            info.add(obj("errno", 0, "orid", str(saved, "orid"), "merchantOrderTime", str(saved, "ordertime"), "status", 1, "statusname", shop.statusName(saved),
                    "amount", Shop.money(shop.amount(saved)), "pay", num(saved, "paytype"), "payname", str(shop.payName(str(saved, "paytype")), "payname"),
                    "xml", Shop.upomp(str(saved, "orid"), str(saved, "ordertime"), Shop.money(shop.amount(saved)))));
            return obj("errno", "0", "msg", "订单提交成功", "tip", "", "order_info", info);
        });

        // a franchiser's goods' trade records (id: the goods): its choices in the orders, newest first
        on(s, "getTradeRecords", (r, p) -> {
            List<JsonObject> records = new ArrayList<>();
            JsonObject g = shop.list("brand_sells", x -> str(x, "zitid").equals(p.get("id"))).stream().findFirst().orElse(null);
            for (JsonObject o : shop.list("shop_orders", o -> !"3".equals(str(o, "status")))) {
                for (JsonElement e : o.getAsJsonArray("goods")) {
                    JsonObject c = g == null ? null : shop.choice(str(e.getAsJsonObject(), "pid"));
                    if (c != null && g.getAsJsonArray("choices").contains(c)) {
                        JsonObject buyer = d.find("users", "id", String.valueOf(num(o, "user_id")));
                        records.add(0, obj("name", str(buyer, "nick_name"), "img", str(buyer, "headimgurl"), "num", num(e.getAsJsonObject(), "count"),
                                "amount", str(c.getAsJsonObject("dprice"), "price"), "property", str(c, "property"), "time", str(o, "ordertime")));
                    }
                }
            }
            JsonObject page = shop.pageOf(records, p.get("page"));
            page.add("list", page.remove("items"));
            return page;
        });

        // an order's trace (id: the order): the express track of its number, else its own steps, newest first
        on(s, "getTracerInfo", (r, p) -> {
            JsonObject o = shop.order(OldRoutes.user(d, p), p.get("id"));
            if (o == null) {
                return obj("errno", "1", "msg", "订单不存在!");
            }
            JsonArray trails = new JsonArray();
            JsonObject track = d.find("express", "number", str(o, "expressno"));
            if (track != null) {
                for (JsonElement e : track.getAsJsonArray("result")) {
                    trails.add(obj("name", str(e.getAsJsonObject(), "context"), "time", str(e.getAsJsonObject(), "time")));
                }
            } else {
                if (!"0".equals(str(o, "shipstatus"))) {
                    trails.add(obj("name", "卖家已发货: " + str(o, "express") + " " + str(o, "expressno"), "time", ""));
                }
                trails.add(obj("name", "订单已提交", "time", str(o, "ordertime")));
            }
            return obj("errno", "0", "msg", "", "id", str(o, "orid"), "tip", "", "trails", trails);
        });

        // the order list's detail: a return of the whole order, for the store to agree to (a refund of the after-sale)
        on(s, "commitUserRefuse", (r, p) -> shop.orderStep(p, o -> "1".equals(str(o, "status")) && "1".equals(str(o, "paystatus")) && "0".equals(str(o, "refundstatus")), o -> {
            old.getAsJsonArray("shop_refunds").add(obj("refundid", String.valueOf(shop.nextId("shop_refunds", "refundid")), "user_id", num(o, "user_id"),
                    "orid", str(o, "orid"), "pid", str(o.getAsJsonArray("goods").get(0).getAsJsonObject(), "pid"), "messages", new JsonArray(), "complaint", 0,
                    "express", "", "expressno", "", "reason", "", "reasontext", "申请退货", "amount", Shop.money(shop.amount(o)), "returngoods", 1, "gotgoods", 1,
                    "note", "", "imgs", new JsonArray(), "status", "1", "time", Data.now()));
            o.addProperty("refundstatus", "1");
        }, "退货申请已提交,请等待商家确认"));
        on(s, "commitShoppingDelete", (r, p) -> shop.orderStep(p, o -> "3".equals(str(o, "status")), o -> old.getAsJsonArray("shop_orders").remove(o), "订单已删除"));

        // appraisal: orid, ordercomment, quality, service, ontime and itemcomments [{id (goods), score, comment}] as a query
        on(s, "commitOrderComments", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            Map<String, String> a = new LinkedHashMap<>();
            for (String pair : p.getOrDefault("appraisal", "").split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    a.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
            JsonObject order = shop.order(u, a.get("orid"));
            if (order == null) {
                return obj("errno", "1", "msg", "订单不存在!");
            }
            JsonArray added = new JsonParser().parse(a.getOrDefault("itemcomments", "[]")).getAsJsonArray();
            if (added.size() > 0 && added.get(0).getAsJsonObject().has("cmid")) {
                // a comment added to a goods' comment (cmid)
                for (JsonElement e : added) {
                    JsonObject c = e.getAsJsonObject();
                    if (blank(str(c, "comment"))) {
                        return obj("errno", "3", "msg", "请填写追加评论");
                    }
                    for (JsonElement le : order.getAsJsonArray("goods")) {
                        JsonObject line = le.getAsJsonObject();
                        if (str(c, "cmid").equals(str(line, "cmid"))) {
                            if ("2".equals(str(line, "commentstatus"))) {
                                return obj("errno", "2", "msg", "已追加过评论");
                            }
                            shop.goodsOfSpec(str(line, "pid")).getAsJsonArray("comments").add(obj("name", str(u, "nick_name"),
                                    "content", "追加评论: " + str(c, "comment"), "date", Data.now().substring(0, 10), "grade", ""));
                            line.addProperty("commentstatus", "2");
                        }
                    }
                }
                return obj("errno", "0", "msg", "追加评论成功");
            }
            if (!"2".equals(str(order, "status")) || !"0".equals(str(order, "commentstatus"))) {
                return obj("errno", "2", "msg", "该订单暂不能评价");
            }
            JsonArray items = new JsonParser().parse(a.getOrDefault("itemcomments", "[]")).getAsJsonArray();
            for (JsonElement e : items) {
                JsonObject c = e.getAsJsonObject();
                if (parseInt(str(c, "score"), 0) <= 0) {
                    return obj("errno", "3", "msg", "请为每件商品打分");
                }
            }
            // an item without the goods' id is the order's goods at its place
            for (int i = 0; i < items.size(); i++) {
                JsonObject c = items.get(i).getAsJsonObject();
                JsonObject g = shop.goods(str(c, "id"));
                if (g == null && i < order.getAsJsonArray("goods").size()) {
                    g = shop.goodsOfSpec(str(order.getAsJsonArray("goods").get(i).getAsJsonObject(), "pid"));
                }
                if (g != null) {
                    // the comment's id on the order's line, which an added comment follows
                    String cmid = str(order, "orid") + "-" + i;
                    g.getAsJsonArray("comments").add(obj("cmid", cmid, "name", str(u, "nick_name"), "content", str(c, "comment"), "date", Data.now().substring(0, 10),
                            "grade", str(c, "score")));
                    if (i < order.getAsJsonArray("goods").size()) {
                        order.getAsJsonArray("goods").get(i).getAsJsonObject().addProperty("cmid", cmid);
                    }
                }
            }
            order.addProperty("commentstatus", "1");
            for (JsonElement e : order.getAsJsonArray("goods")) {
                e.getAsJsonObject().addProperty("commentstatus", "1");
            }
            return obj("errno", "0", "msg", "评价成功");
        });

        // an order's commented goods, for a comment added to each (the older order screens)
        on(s, "getOrderAdditionalComment", (r, p) -> {
            JsonObject o = shop.order(OldRoutes.user(d, p), p.get("orderid"));
            if (o == null) {
                return obj("errno", "1", "msg", "订单不存在!");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : shop.orderGoods(o)) {
                JsonObject l = e.getAsJsonObject();
                if (l.has("cmid")) {
                    items.add(obj("itid", str(l, "id"), "itname", str(l, "name"), "img", str(l, "img"), "property", str(l, "property"), "iid", str(l, "productid"),
                            "number", num(l, "count"), "cmid", str(l, "cmid"), "comment", str(l, "comment"), "is_comment", "2".equals(str(l, "commentstatus")) ? "1" : "0"));
                }
            }
            return obj("errno", items.size() == 0 ? "1" : "0", "msg", "", "order_item", items);
        });

        // ---- the users' addresses: {id, user_id, name, phone, address, ctid, default}

        on(s, "getContactAddrs", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray address = new JsonArray();
            for (JsonObject a : shop.addresses(u)) {
                address.add(obj("adid", str(a, "id"), "name", str(a, "name"), "phone", str(a, "phone"), "pname", "", "cname", "",
                        "addr", str(a, "address"), "ctid", str(a, "ctid"), "type", String.valueOf(num(a, "default"))));
            }
            return obj("errno", "0", "msg", "", "address", address);
        });
        // option 1 adds, 2 changes, 3 deletes the address adid (or, without one, the user's address of that consignee and phone)
        on(s, "commitContactAddr", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject c = new JsonParser().parse(p.getOrDefault("contact", "{}")).getAsJsonObject();
            int option = parseInt(p.get("option"), 1);
            JsonArray all = old.getAsJsonArray("shop_addresses");
            JsonObject a = shop.addresses(u).stream().filter(x -> !blank(p.get("adid")) ? str(x, "id").equals(p.get("adid"))
                    : str(x, "name").equals(str(c, "consignee")) && str(x, "phone").equals(str(c, "telphone"))).findFirst().orElse(null);
            if (option == 3) {
                if (a == null) {
                    return obj("errno", "255", "msg", "地址不存在");
                }
                all.remove(a);
                return obj("errno", "0", "msg", "删除成功");
            }
            if (blank(str(c, "consignee")) || blank(str(c, "telphone")) || blank(str(c, "address"))) {
                return obj("errno", "255", "msg", "收货人、电话和地址不能为空");
            }
            if (option == 1 || a == null) {
                a = obj("id", String.valueOf(shop.nextId("shop_addresses", "id")), "user_id", num(u, "id"));
                all.add(a);
            }
            boolean isDefault = "true".equals(p.get("default"));
            if (isDefault) {
                shop.addresses(u).forEach(x -> x.addProperty("default", 0));
            }
            a.addProperty("name", str(c, "consignee"));
            a.addProperty("phone", str(c, "telphone"));
            a.addProperty("address", str(c, "address"));
            a.addProperty("ctid", p.getOrDefault("ctid", ""));
            a.addProperty("default", isDefault ? 1 : 0);
            return obj("errno", "0", "msg", "保存成功", "adid", str(a, "id"));
        });

        // ---- phone fee recharge: {orderid, phone, fee, amount (paid), status: 0 waiting for payment, 1 recharged};
        // carriers 1 China Mobile, 2 China Unicom, 3 China Telecom, by the number's first digits

        on(s, "getRechargePhoneInfo", (r, p) -> {
            String phone = p.getOrDefault("phone", "");
            JsonObject carrier = shop.list("shop_recharge_carriers", c -> phone.startsWith(str(c, "prefix"))).stream().findFirst().orElse(null);
            if (!phone.matches("1\\d{10}") || carrier == null) {
                return obj("errno", "1", "msg", "暂不支持该号码充值");
            }
            JsonObject amounts = old.getAsJsonObject("shop_recharge_amounts");
            return obj("errno", "0", "carrier", str(carrier, "carrier"), "amounts", amounts.get("amounts"), "pay_amounts", amounts.get("pay_amounts"),
                    "default_amount", num(amounts, "default_amount"));
        });
        // the order of a recharge, with the payment data (UnionPay's) it is paid with
        on(s, "getPaymentOrder", (r, p) -> {
            JsonObject amounts = old.getAsJsonObject("shop_recharge_amounts");
            int i = 0;
            JsonArray fees = amounts.getAsJsonArray("amounts");
            // the fee as listed, or as paid
            while (i < fees.size() && !fees.get(i).getAsString().equals(p.get("fee")) && !amounts.getAsJsonArray("pay_amounts").get(i).getAsString().equals(p.get("fee"))) {
                i++;
            }
            if (i == fees.size() || blank(p.get("phone"))) {
                return obj("status", 1, "msg", "充值金额不正确");
            }
            String id = "R" + System.currentTimeMillis();
            String amount = amounts.getAsJsonArray("pay_amounts").get(i).getAsString();
            String time = Data.now();
            old.getAsJsonArray("shop_recharges").add(obj("orderid", id, "phone", p.get("phone"), "fee", p.get("fee"), "amount", amount, "status", 0,
                    "order_time", time, "payment_time", "", "tn", id));
            return obj("status", 0, "msg", "", "merchantOrderId", id, "merchantOrderTime", time, "xml", Shop.upomp(id, time, amount));
        });
        on(s, "getPaymentRecharge", (r, p) -> {
            JsonObject rc = shop.list("shop_recharges", x -> str(x, "orderid").equals(p.get("id"))).stream().findFirst().orElse(null);
            if (rc == null) {
                return obj("status", 1005, "message", "订单不存在");
            }
            JsonArray items = new JsonArray();
            items.add(shop.recharge(rc));
            return obj("errno", "0", "orderitems", items);
        });
        on(s, "getPaymentRechargeRecord", (r, p) -> {
            List<JsonObject> all = shop.list("shop_recharges", x -> blank(p.get("phone")) || str(x, "phone").equals(p.get("phone")));
            java.util.Collections.reverse(all);
            JsonArray items = new JsonArray();
            Data.page(all, Math.max(1, parseInt(p.get("page"), 1)), 20).forEach(x -> items.add(shop.recharge(x)));
            return obj("errno", "0", "orderitems", items);
        });
        // the payment service's notice that a recharge order is paid; the phone is then recharged
        on(s, "notifyRechargePayment", (r, p) -> {
            JsonObject rc = shop.list("shop_recharges", x -> str(x, "orderid").equals(p.get("id"))).stream().findFirst().orElse(null);
            if (rc == null) {
                return obj("errno", "1", "msg", "交易不存在");
            }
            rc.addProperty("status", 1);
            rc.addProperty("payment_time", Data.now());
            return obj("errno", "0", "msg", "");
        });

        // ---- the user's cards (card holder): {mcid, user_id, name, card, tel, remark, type (its category), updatetime, images {pic1, pic2}}

        on(s, "getUserCardSheet", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            String type = p.getOrDefault("type", "0");
            JsonArray items = new JsonArray();
            shop.list("shop_cards", c -> num(c, "user_id") == num(u, "id") && ("0".equals(type) || blank(type) || str(c, "type").equals(type)))
                    .forEach(items::add);
            return obj("errno", "0", "num", items.size(), "items", items);
        });
        // op 1 adds the card, 2 changes the card of its id, 3 deletes it
        on(s, "commitUserCard", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject card = new JsonParser().parse(p.getOrDefault("card", "{}")).getAsJsonObject();
            String op = p.getOrDefault("op", "1");
            JsonObject c = "1".equals(op) ? null
                    : shop.list("shop_cards", x -> num(x, "user_id") == num(u, "id") && str(x, "mcid").equals(str(card, "Id"))).stream().findFirst().orElse(null);
            if ("3".equals(op)) {
                if (c == null) {
                    return obj("errno", "255", "msg", "卡不存在");
                }
                old.getAsJsonArray("shop_cards").remove(c);
                return obj("errno", "0", "msg", "删除成功", "id", str(c, "mcid"));
            }
            if (blank(str(card, "Name"))) {
                return obj("errno", "255", "msg", "名称不能为空");
            }
            if (c == null) {
                if (!"1".equals(op)) {
                    return obj("errno", "255", "msg", "卡不存在");
                }
                c = obj("mcid", String.valueOf(shop.nextId("shop_cards", "mcid")), "user_id", num(u, "id"));
                old.getAsJsonArray("shop_cards").add(c);
            }
            JsonArray pics = blank(p.get("pics")) ? new JsonArray() : new JsonParser().parse(p.get("pics")).getAsJsonArray();
            c.add("images", obj("pic1", pics.size() > 0 ? pics.get(0).getAsString() : "", "pic2", pics.size() > 1 ? pics.get(1).getAsString() : ""));
            for (String[] f : new String[][] {{"name", "Name"}, {"card", "CardNumber"}, {"tel", "PhoneNumber"}, {"remark", "Remarks"}, {"type", "CardType"}}) {
                c.addProperty(f[0], str(card, f[1]));
            }
            c.addProperty("updatetime", Data.now());
            return obj("errno", "0", "msg", "保存成功", "id", str(c, "mcid"));
        });

        // ---- the coupons a user keeps: {id, delid (the id that drops it), user_id, type, name, code, time, starttime, endtime, sendtime}

        on(s, "getUserCoupons", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray coupons = new JsonArray();
            shop.list("shop_user_coupons", c -> num(c, "user_id") == num(u, "id")).forEach(coupons::add);
            JsonArray kept = OldVendorRoutes.kept(old, p.get("uid"));
            return obj("errno", coupons.size() == 0 && kept.size() == 0 ? "1" : "0", "msg", "", "coupons", coupons, "items", kept);
        });
        on(s, "dropCoupon", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            List<JsonObject> mine = shop.list("shop_user_coupons", c -> num(c, "user_id") == num(u, "id") && str(c, "delid").equals(p.get("id")));
            if (mine.isEmpty()) {
                return obj("errno", "255", "msg", "优惠券不存在");
            }
            old.getAsJsonArray("shop_user_coupons").remove(mine.get(0));
            return obj("errno", "0", "msg", "删除成功");
        });

        registerAfterSale(s, shop);
        registerWorthBuying(s, shop);
    }

    /** The mall's after-sale: refunds and returns of the users' orders, their messages and complaints. */
    static void registerAfterSale(StubServer s, Shop shop) {
        Data d = s.data;
        JsonObject old = d.old;

        on(s, "getRefundReasons", (r, p) -> obj("errno", "0", "msg", "", "items", old.getAsJsonArray("shop_refund_reasons")));
        on(s, "getReturnGoodsInfo", (r, p) -> obj("errno", "0", "msg", "", "express", old.getAsJsonArray("shop_express")));
        on(s, "uploadImage", (r, p) -> blank(p.get("file")) ? obj("errno", "1", "msg", "图片为空") : obj("errno", "0", "url", saveUpload(p.get("file"))));

        on(s, "getMallRefunds", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject rf : shop.list("shop_refunds", x -> num(x, "user_id") == num(u, "id"))) {
                JsonObject order = shop.order(u, str(rf, "orid"));
                JsonObject st = shop.store(str(order, "stid"));
                items.add(obj("refundid", str(rf, "refundid"), "stid", str(st, "stid"), "stname", str(st, "name"),
                        "goods", shop.item(shop.goodsOfSpec(str(rf, "pid"))), "reason", str(rf, "reasontext"), "status", shop.refundState(rf), "note", str(rf, "note")));
            }
            java.util.Collections.reverse(items);
            return shop.pageOf(items, "1");
        });
        on(s, "getMallRefundDetail", (r, p) -> {
            JsonObject rf = shop.refund(OldRoutes.user(d, p), p.get("refundid"));
            if (rf == null) {
                return obj("errno", "1", "msg", "退款申请不存在");
            }
            JsonArray rows = new JsonArray();
            rows.add(obj("type", "1", "time", str(rf, "time"), "title", "买家申请" + (num(rf, "returngoods") == 1 ? "退货退款" : "退款"),
                    "strings", strings("退款原因: " + str(rf, "reasontext"), "退款金额: ￥" + str(rf, "amount"), "退款说明: " + str(rf, "note")), "images", rf.getAsJsonArray("imgs")));
            for (JsonElement e : rf.getAsJsonArray("messages")) {
                rows.add(e);
            }
            rows.add(obj("type", "2", "time", str(rf, "time"), "title", shop.refundState(rf), "strings", new JsonArray(), "images", new JsonArray()));
            JsonArray buttons = new JsonArray();
            for (int id : shop.refundButtons(rf)) {
                buttons.add(obj("id", String.valueOf(id), "title", new String[] {"", "修改申请", "取消申请", "寄回商品", "留言", "投诉", "撤销投诉", "查看订单"}[id]));
            }
            JsonObject o = obj("errno", "0", "msg", "", "orid", str(rf, "orid"), "rows", rows, "buttons", buttons);
            if (!blank(str(rf, "expressno"))) {
                o.addProperty("expressno", str(rf, "expressno"));
                o.addProperty("express", str(rf, "express"));
            }
            return o;
        });
        // the application as it was made, for changing it
        on(s, "getMallAfterSale", (r, p) -> {
            JsonObject rf = shop.refund(OldRoutes.user(d, p), p.get("refundid"));
            if (rf == null) {
                return obj("errno", "1", "msg", "退款申请不存在");
            }
            return obj("errno", "0", "msg", "", "orid", str(rf, "orid"), "isgot", String.valueOf(num(rf, "gotgoods")),
                    "reason", obj("id", str(rf, "reason"), "text", str(rf, "reasontext")), "price", str(rf, "amount"), "content", str(rf, "note"),
                    "imgs", rf.getAsJsonArray("imgs"));
        });
        // type 1 withdraws the application, 2 the complaint
        on(s, "commitMallRefundCancel", (r, p) -> {
            JsonObject rf = shop.refund(OldRoutes.user(d, p), p.get("refundid"));
            if (rf == null) {
                return obj("errno", "1", "msg", "退款申请不存在");
            }
            if ("2".equals(p.get("type"))) {
                rf.addProperty("complaint", 0);
                return obj("errno", "0", "msg", "投诉已撤销");
            }
            rf.addProperty("status", "5");
            shop.order(OldRoutes.user(d, p), str(rf, "orid")).addProperty("refundstatus", "0");
            return obj("errno", "0", "msg", "退款申请已取消");
        });

        // a new application (no refundid) on the order's first goods, or a change of one
        on(s, "commitReturnMoney", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject order = shop.order(u, p.get("orderid"));
            if (order == null) {
                return obj("errno", "1", "msg", "订单不存在!");
            }
            JsonObject reason = shop.list("shop_refund_reasons", x -> str(x, "id").equals(p.get("reason"))).stream().findFirst().orElse(null);
            if (reason == null) {
                return obj("errno", "1", "msg", "请选择退款原因");
            }
            double amount;
            try {
                amount = Double.parseDouble(p.get("amount"));
            } catch (RuntimeException e) {
                return obj("errno", "1", "msg", "请填写退款金额");
            }
            if (amount <= 0 || amount > shop.amount(order)) {
                return obj("errno", "1", "msg", "退款金额不能超过订单金额");
            }
            JsonObject rf = blank(p.get("refundid")) ? null : shop.refund(u, p.get("refundid"));
            if (rf == null) {
                rf = obj("refundid", String.valueOf(shop.nextId("shop_refunds", "refundid")), "user_id", num(u, "id"), "orid", str(order, "orid"),
                        "pid", str(order.getAsJsonArray("goods").get(0).getAsJsonObject(), "pid"), "messages", new JsonArray(), "complaint", 0,
                        "express", "", "expressno", "");
                old.getAsJsonArray("shop_refunds").add(rf);
            }
            rf.addProperty("reason", str(reason, "id"));
            rf.addProperty("reasontext", str(reason, "text"));
            rf.addProperty("amount", Shop.money(amount));
            rf.addProperty("returngoods", "1".equals(p.get("returngoods")) ? 1 : 0);
            rf.addProperty("gotgoods", "1".equals(p.get("gotgoods")) ? 1 : 0);
            rf.addProperty("note", p.getOrDefault("remark", ""));
            rf.add("imgs", urls(p.get("imgs")));
            rf.addProperty("status", "1");
            rf.addProperty("time", Data.now());
            order.addProperty("refundstatus", "1");
            return obj("errno", "0", "msg", "申请已提交,请等待商家处理", "refundid", str(rf, "refundid"));
        });
        on(s, "commitReturnGoods", (r, p) -> {
            JsonObject rf = shop.refund(OldRoutes.user(d, p), p.get("refundid"));
            if (rf == null) {
                return obj("errno", "1", "msg", "退款申请不存在");
            }
            JsonObject ex = shop.list("shop_express", x -> str(x, "exid").equals(p.get("exid"))).stream().findFirst().orElse(null);
            if (ex == null || blank(p.get("expressno"))) {
                return obj("errno", "1", "msg", "请填写快递公司和运单号");
            }
            rf.addProperty("express", str(ex, "exname"));
            rf.addProperty("expressno", p.get("expressno"));
            rf.addProperty("status", "3");
            rf.getAsJsonArray("messages").add(obj("type", "3", "time", Data.now(), "title", "买家已寄回商品",
                    "strings", strings(str(ex, "exname") + " " + p.get("expressno"), p.getOrDefault("desc", "")), "images", urls(p.get("imgs"))));
            return obj("errno", "0", "msg", "退货信息已提交");
        });
        on(s, "commitMallComplain", (r, p) -> {
            JsonObject rf = shop.refund(OldRoutes.user(d, p), p.get("refundid"));
            if (rf == null) {
                return obj("errno", "1", "msg", "退款申请不存在");
            }
            if (blank(p.get("content"))) {
                return obj("errno", "1", "msg", "请填写投诉内容");
            }
            rf.addProperty("complaint", 1);
            rf.getAsJsonArray("messages").add(obj("type", "4", "time", Data.now(), "title", "买家发起投诉",
                    "strings", strings(p.get("content"), "联系人: " + p.getOrDefault("name", "") + " " + p.getOrDefault("contact", "")), "images", urls(p.get("imgs"))));
            return obj("errno", "0", "msg", "投诉已提交");
        });
        on(s, "commitMallMessage", (r, p) -> {
            JsonObject rf = shop.refund(OldRoutes.user(d, p), p.get("refundid"));
            if (rf == null) {
                return obj("errno", "1", "msg", "退款申请不存在");
            }
            if (blank(p.get("content"))) {
                return obj("errno", "1", "msg", "请填写留言内容");
            }
            rf.getAsJsonArray("messages").add(obj("type", "5", "time", Data.now(), "title", "买家留言", "strings", strings(p.get("content")),
                    "images", urls(p.get("imgs"))));
            return obj("errno", "0", "msg", "留言成功");
        });
    }

    /**
     * Worth-buying: the deals (zdm_items, each in a channel of each column type of zdm_columns),
     * the users' kept deals (zdm_favs) and wishes (zdm_wishes); a wish's recommendations are the
     * deals whose title holds its words.
     */
    static void registerWorthBuying(StubServer s, Shop shop) {
        Data d = s.data;
        JsonObject old = d.old;

        on(s, "getZmdListSheet", (r, p) -> {
            String cid = p.get("cid");
            String type = p.get("type");
            List<JsonObject> deals = shop.list("zdm_items", z -> blank(cid) || "0".equals(cid)
                    || z.getAsJsonObject("channels").has(type) && cid.equals(str(z.getAsJsonObject("channels"), type)));
            deals.replaceAll(OldShopRoutes::deal);
            return with(shop.pageOf(deals, p.get("page")), obj("mycolumn", str(old, "zdm_mycolumn"), "columns", old.getAsJsonArray("zdm_columns")));
        });
        on(s, "getZdmDetailInfo", (r, p) -> {
            JsonObject z = first(shop, "zdm_items", "zcid", p.get("zcid"));
            return z == null ? obj("errno", "1", "msg", "该内容已不存在") : with(obj("errno", "0", "msg", ""), deal(z));
        });
        on(s, "getZmdFavSheet", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            List<JsonObject> favs = new ArrayList<>();
            for (JsonObject f : shop.list("zdm_favs", f -> num(f, "user_id") == num(u, "id"))) {
                JsonObject z = first(shop, "zdm_items", "zcid", str(f, "zcid"));
                favs.add(z == null ? obj("zcid", str(f, "zcid"), "state", "2", "message", "该内容已不存在", "title", str(f, "title"), "createtime", str(f, "createtime"))
                        : with(deal(z), obj("state", "1", "createtime", str(f, "createtime"))));
            }
            return shop.pageOf(favs, p.get("page"));
        });
        // op 1 keeps a deal, 2 drops it
        on(s, "getFavOperateMsg", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray favs = old.getAsJsonArray("zdm_favs");
            shop.list("zdm_favs", f -> num(f, "user_id") == num(u, "id") && str(f, "zcid").equals(p.get("zcid"))).forEach(favs::remove);
            JsonObject z = first(shop, "zdm_items", "zcid", p.get("zcid"));
            if ("1".equals(p.get("op")) && z != null) {
                favs.add(obj("user_id", num(u, "id"), "zcid", str(z, "zcid"), "title", str(z, "title"), "createtime", Data.now()));
            }
            return obj("errno", "0", "msg", "1".equals(p.get("op")) ? "收藏成功" : "已取消收藏");
        });
        on(s, "getWantBuyInfo", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray items = new JsonArray();
            for (JsonObject w : shop.list("zdm_wishes", w -> num(w, "user_id") == num(u, "id"))) {
                List<JsonObject> deals = recommended(shop, str(w, "content"));
                items.add(obj("zwid", str(w, "zwid"), "content", str(w, "content"), "zcid", deals.size() == 1 ? str(deals.get(0), "zcid") : "",
                        "isrecommended", deals.isEmpty() ? "2" : "1", "newRecommend", !deals.isEmpty() && !w.has("read") ? "1" : "2", "createtime", str(w, "createtime")));
            }
            return obj("errno", "0", "msg", "", "items", items);
        });
        // op 1 adds a wish of the content, 2 drops the wish zwid
        on(s, "getZdmWishOperateMsg", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray wishes = old.getAsJsonArray("zdm_wishes");
            if ("1".equals(p.get("op")) && !blank(p.get("content"))) {
                wishes.add(obj("zwid", UUID.randomUUID().toString().substring(0, 8), "user_id", num(u, "id"), "content", p.get("content").trim(), "createtime", Data.now()));
                return obj("errno", "0", "msg", "提交成功");
            }
            List<JsonObject> mine = shop.list("zdm_wishes", w -> num(w, "user_id") == num(u, "id") && str(w, "zwid").equals(p.get("zwid")));
            if (!"2".equals(p.get("op")) || mine.isEmpty()) {
                return obj("errno", "255", "msg", "操作失败");
            }
            wishes.remove(mine.get(0));
            return obj("errno", "0", "msg", "删除成功");
        });
        on(s, "getRecommendInfo", (r, p) -> {
            JsonObject w = first(shop, "zdm_wishes", "zwid", p.get("zwid"));
            JsonArray items = new JsonArray();
            if (w != null) {
                recommended(shop, str(w, "content")).forEach(z -> items.add(deal(z)));
            }
            return obj("errno", "0", "msg", "", "items", items);
        });
        // the red dot: "1" while a wish of the user has recommendations not yet read
        on(s, "getZdmReadShowMsg", (r, p) -> obj("errno", "0", "newRecommend", unread(shop, OldRoutes.user(d, p)) ? "1" : "0", "msg", ""));
        // the wish (sent as time) is read: its new recommendations are no longer marked; the red dot
        // stays ("1") while another wish has some, else goes ("2")
        on(s, "getZdmRedReadMsg", (r, p) -> {
            JsonObject w = first(shop, "zdm_wishes", "zwid", p.get("time"));
            if (w != null) {
                w.addProperty("read", true);
            }
            return obj("errno", "0", "msg", "", "newRecommend", unread(shop, OldRoutes.user(d, p)) ? "1" : "2");
        });
    }

    /** Whether a wish of the user has recommendations not yet read. */
    private static boolean unread(Shop shop, JsonObject u) {
        return u != null && shop.list("zdm_wishes", w -> num(w, "user_id") == num(u, "id") && !w.has("read")).stream()
                .anyMatch(w -> !recommended(shop, str(w, "content")).isEmpty());
    }

    /** The deals whose title holds one of the wish's words. */
    private static List<JsonObject> recommended(Shop shop, String wish) {
        return shop.list("zdm_items", z -> java.util.Arrays.stream(wish.split("\\s+")).anyMatch(w -> !w.isEmpty() && str(z, "title").contains(w)));
    }

    private static JsonObject first(Shop shop, String list, String key, String value) {
        List<JsonObject> all = shop.list(list, o -> str(o, key).equals(value));
        return all.isEmpty() ? null : all.get(0);
    }

    /** A deal as the lists and the detail give it. */
    private static JsonObject deal(JsonObject z) {
        return Data.pick(z, "zcid", "url", "shareurl", "title", "subtitle", "source", "pubdate", "icon");
    }

    private static JsonArray strings(String... lines) {
        JsonArray a = new JsonArray();
        for (String l : lines) {
            if (!blank(l)) {
                a.add(l);
            }
        }
        return a;
    }

    /** The pictures' addresses, a JSON array as the app sends it. */
    private static JsonArray urls(String imgs) {
        return blank(imgs) ? new JsonArray() : new JsonParser().parse(imgs).getAsJsonArray();
    }

    /** The shop's data and what the routes build from it. */
    static final class Shop {
        final Data d;
        final JsonObject old;

        Shop(Data d, JsonObject old) {
            this.d = d;
            this.old = old;
        }

        List<JsonObject> list(String name, java.util.function.Predicate<JsonObject> test) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : old.getAsJsonArray(name)) {
                if (test.test(e.getAsJsonObject())) {
                    out.add(e.getAsJsonObject());
                }
            }
            return out;
        }

        long nextId(String name, String key) {
            long max = 0;
            for (JsonElement e : old.getAsJsonArray(name)) {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
            }
            return max + 1;
        }

        String nextOrderId() {
            // yyMMdd and a number of the day: the older order screens take an order's id as an int
            String day = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
            long n = list("shop_orders", o -> str(o, "orid").startsWith(day)).size() + 1;
            return day + String.format("%03d", n);
        }

        JsonObject store(String stid) {
            return list("shop_stores", st -> str(st, "stid").equals(stid)).stream().findFirst().orElse(null);
        }

        JsonObject goods(String id) {
            return list("shop_goods", g -> str(g, "id").equals(id)).stream().findFirst().orElse(null);
        }

        List<JsonObject> goodsWhere(java.util.function.Predicate<JsonObject> test) {
            return list("shop_goods", test);
        }

        /** A mall goods' spec, or a franchiser's goods' choice (ziid) in the same fields. */
        JsonObject spec(String pid) {
            for (JsonObject g : list("shop_goods", g -> true)) {
                for (JsonElement e : g.getAsJsonArray("specs")) {
                    if (str(e.getAsJsonObject(), "pid").equals(pid)) {
                        return e.getAsJsonObject();
                    }
                }
            }
            JsonObject c = choice(pid);
            return c == null ? null : obj("pid", pid, "name", str(c, "property"), "price", str(c.getAsJsonObject("dprice"), "price"),
                    "inventory", parseInt(str(c, "inventory"), 0));
        }

        JsonObject goodsOfSpec(String pid) {
            for (JsonObject g : list("shop_goods", g -> true)) {
                for (JsonElement e : g.getAsJsonArray("specs")) {
                    if (str(e.getAsJsonObject(), "pid").equals(pid)) {
                        return g;
                    }
                }
            }
            for (JsonObject g : list("brand_sells", g -> true)) {
                for (JsonElement e : g.getAsJsonArray("choices")) {
                    if (str(e.getAsJsonObject(), "ziid").equals(pid)) {
                        return obj("id", str(g, "zitid"), "name", str(g, "name"), "img", str(g, "imgurl"), "stid", str(g, "zmid"));
                    }
                }
            }
            return null;
        }

        /** A franchiser's goods' choice by its id (ziid), in OldBrandRoutes' brand_sells. */
        JsonObject choice(String ziid) {
            for (JsonObject g : list("brand_sells", g -> true)) {
                for (JsonElement e : g.getAsJsonArray("choices")) {
                    if (str(e.getAsJsonObject(), "ziid").equals(ziid)) {
                        return e.getAsJsonObject();
                    }
                }
            }
            return null;
        }

        /** The choices and counts an inventory check is asked for: the cart's (sign) or one goods' (inventory). */
        Map<String, Integer> brandLines(Map<String, String> p) {
            Map<String, Integer> lines = new LinkedHashMap<>();
            if ("100".equals(p.get("type"))) {
                for (JsonElement byType : new JsonParser().parse(p.getOrDefault("sign", "[]")).getAsJsonArray()) {
                    for (JsonElement store : byType.getAsJsonObject().getAsJsonArray("ordervalue")) {
                        for (JsonElement it : store.getAsJsonObject().getAsJsonArray("items")) {
                            lines.merge(str(it.getAsJsonObject(), "iid"), parseInt(str(it.getAsJsonObject(), "count"), 1), Integer::sum);
                        }
                    }
                }
            } else {
                JsonObject inv = new JsonParser().parse(p.getOrDefault("inventory", "{}")).getAsJsonObject();
                if (!blank(str(inv, "mID"))) {
                    lines.put(str(inv, "mID"), parseInt(str(inv, "mPurchaseCount"), 1));
                }
            }
            return lines;
        }

        int inventory(JsonObject g) {
            int n = 0;
            for (JsonElement e : g.getAsJsonArray("specs")) {
                n += num(e.getAsJsonObject(), "inventory");
            }
            return n;
        }

        JsonObject topCategory(String id) {
            for (JsonObject c : list("shop_categories", c -> true)) {
                if (str(c, "id").equals(id) || isSub(c, id)) {
                    return c;
                }
            }
            return null;
        }

        boolean isSub(JsonObject top, String id) {
            for (JsonElement sub : top.getAsJsonArray("subs")) {
                if (str(sub.getAsJsonObject(), "id").equals(id)) {
                    return true;
                }
            }
            return false;
        }

        JsonObject price(String price) {
            return obj("price", price == null ? "" : price, "currency", "￥");
        }

        /** A goods as a list shows it: BasicItem's fields. */
        JsonObject item(JsonObject g) {
            return obj("id", str(g, "id"), "productid", str(g.getAsJsonArray("specs").get(0).getAsJsonObject(), "pid"), "name", str(g, "name"),
                    "img", str(g, "img"), "discount", "", "oprice", price(str(g, "oprice")), "dprice", price(str(g, "price")),
                    "sellcount", str(g, "sales"), "inventory", inventory(g));
        }

        JsonObject page(List<JsonObject> goods, String page) {
            List<JsonObject> items = new ArrayList<>();
            goods.forEach(g -> items.add(item(g)));
            return pageOf(items, page);
        }

        JsonObject pageOf(List<JsonObject> all, String page) {
            int size = num(d.root.getAsJsonObject("settings"), "page_size");
            int n = Math.max(1, parseInt(page, 1));
            JsonArray items = new JsonArray();
            Data.page(all, n, size).forEach(items::add);
            return obj("errno", "0", "msg", "", "page", n, "pages", Math.max(1, (all.size() + size - 1) / size), "items", items);
        }

        boolean isFavourite(JsonObject u, String type, String id) {
            return u != null && !list("shop_favs", f -> num(f, "user_id") == num(u, "id") && type.equals(str(f, "type")) && id.equals(str(f, "id"))).isEmpty();
        }

        List<JsonObject> cart(JsonObject u) {
            return u == null ? new ArrayList<>() : list("shop_cart", l -> num(l, "user_id") == num(u, "id"));
        }

        int cartCount(JsonObject u) {
            int n = 0;
            for (JsonObject l : cart(u)) {
                n += num(l, "count");
            }
            return n;
        }

        List<JsonObject> addresses(JsonObject u) {
            return list("shop_addresses", a -> num(a, "user_id") == num(u, "id"));
        }

        JsonObject contact(JsonObject a) {
            return obj("id", str(a, "id"), "name", str(a, "name"), "addr", str(a, "address"), "phone", str(a, "phone"));
        }

        /** A goods line of an order or sheet, MallGoodsInSheet's fields. */
        JsonObject sheetGoods(String pid, int count) {
            JsonObject g = goodsOfSpec(pid);
            JsonObject sp = spec(pid);
            double price = Double.parseDouble(str(sp, "price"));
            return obj("id", str(g, "id"), "productid", pid, "name", str(g, "name"), "img", str(g, "img"), "property", str(sp, "name"),
                    "price", str(sp, "price"), "cost_price", str(sp, "price"), "count", count, "total", money(price * count),
                    "inventory", String.valueOf(num(sp, "inventory")), "status", "0", "statusname", "", "commentstatus", "0");
        }

        JsonObject sheetStore(String stid, JsonArray goods, boolean withChoices) {
            JsonObject st = store(stid);
            double amount = 0;
            int count = 0;
            for (JsonElement e : goods) {
                amount += Double.parseDouble(str(e.getAsJsonObject(), "total"));
                count += num(e.getAsJsonObject(), "count");
            }
            JsonObject o = obj("stid", stid, "name", str(st, "name"), "logo", str(st, "logo"), "count", count, "amount", money(amount),
                    "tip", str(st, "delivery"), "invoice", "0", "goods", goods);
            if (withChoices) {
                JsonArray coupons = new JsonArray();
                final double total = amount;
                list("shop_coupons", c -> stid.equals(str(c, "stid")) && total >= num(c, "min")).forEach(c -> coupons.add(obj("id", str(c, "id"), "title", str(c, "title"))));
                o.add("coupons", coupons);
                o.add("delivers", old.getAsJsonArray("shop_delivers"));
            }
            return o;
        }

        /** The goods an order sheet is asked for: data as an array, or the "items" of an object. */
        JsonArray items(String data) {
            if (blank(data)) {
                return new JsonArray();
            }
            JsonElement e = new JsonParser().parse(data);
            if (e.isJsonObject()) {
                return e.getAsJsonObject().has("items") ? e.getAsJsonObject().getAsJsonArray("items") : new JsonArray();
            }
            return e.getAsJsonArray();
        }

        JsonObject order(JsonObject u, String orid) {
            return u == null ? null : list("shop_orders", o -> num(o, "user_id") == num(u, "id") && str(o, "orid").equals(orid)).stream().findFirst().orElse(null);
        }

        double amount(JsonObject order) {
            double total = 0;
            for (JsonElement e : order.getAsJsonArray("goods")) {
                total += Double.parseDouble(str(spec(str(e.getAsJsonObject(), "pid")), "price")) * num(e.getAsJsonObject(), "count");
            }
            return total + Double.parseDouble(str(order, "freight"));
        }

        String statusName(JsonObject o) {
            if ("3".equals(str(o, "status"))) {
                return "已取消";
            }
            if ("2".equals(str(o, "status"))) {
                return "交易成功";
            }
            if ("1".equals(str(o, "shipstatus"))) {
                return "已发货";
            }
            if ("1".equals(str(o, "paystatus"))) {
                return "等待发货";
            }
            return "1".equals(str(o, "paytype")) ? "等待发货(货到付款)" : "等待付款";
        }

        /** The status of the user's order list, less 10: 1 to pay, 2 to ship, 3 shipped, 8 its return asked for, 4 done, 6 cancelled. */
        int listStatus(JsonObject o) {
            String name = statusName(o);
            return name.equals("等待付款") ? 1 : name.equals("交易成功") ? 4 : name.equals("已取消") ? 6 : "1".equals(str(o, "refundstatus")) ? 8
                    : name.equals("已发货") ? 3 : 2;
        }

        JsonObject payName(String payType) {
            for (JsonObject m : list("shop_pay_methods", m -> str(m, "paytype").equals(payType))) {
                return m;
            }
            if (payType.equals(str(old.getAsJsonObject("shop_offline_pay"), "paytype"))) {
                return old.getAsJsonObject("shop_offline_pay");
            }
            return obj("paytype", payType, "payname", "");
        }

        JsonArray orderGoods(JsonObject order) {
            JsonArray goods = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("goods")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject line = sheetGoods(str(l, "pid"), num(l, "count"));
                line.addProperty("status", str(l, "status"));
                line.addProperty("commentstatus", str(l, "commentstatus"));
                if (l.has("cmid")) {
                    // the goods' comment on this line, which an added comment follows
                    JsonObject g = goodsOfSpec(str(l, "pid"));
                    for (JsonElement c : g.getAsJsonArray("comments")) {
                        if (str(l, "cmid").equals(str(c.getAsJsonObject(), "cmid"))) {
                            line.addProperty("cmid", str(l, "cmid"));
                            line.addProperty("comment", str(c.getAsJsonObject(), "content"));
                        }
                    }
                }
                goods.add(line);
            }
            return goods;
        }

        JsonObject address(JsonObject order) {
            if (order.has("address")) {
                return order.getAsJsonObject("address");
            }
            JsonObject a = list("shop_addresses", x -> str(x, "id").equals(str(order, "adid"))).stream().findFirst().orElse(null);
            return a == null ? obj("id", "", "name", "", "addr", "", "phone", "") : contact(a);
        }

        /** An order as its detail shows it. */
        JsonObject detail(JsonObject order) {
            JsonObject st = store(str(order, "stid"));
            String amount = money(amount(order));
            return obj("errno", "0", "msg", "", "orid", str(order, "orid"), "amount", amount, "totalamount", amount, "pmtorder", "0", "discount", "0",
                    "ordertime", str(order, "ordertime"), "status", str(order, "status"), "statusname", statusName(order), "paystatus", str(order, "paystatus"),
                    "shipstatus", str(order, "shipstatus"), "commentstatus", str(order, "commentstatus"), "refundstatus", str(order, "refundstatus"),
                    "refundname", "", "express", str(order, "express"), "expressno", str(order, "expressno"), "deliverytime", "",
                    "stid", str(order, "stid"), "stname", str(st, "name"), "goods", orderGoods(order), "address", address(order),
                    "paymethod", payName(str(order, "paytype")), "invoice", "0", "freight", str(order, "freight"), "tel", str(st, "tel"),
                    "remark", str(order, "remark"));
        }

        /** An order as its payment starts from it: OrderSubmitResult's fields. */
        JsonObject payment(JsonObject order) {
            return obj("errno", "0", "msg", "", "orid", str(order, "orid"), "amount", money(amount(order)), "offline", "1", "offlinemsg", "支持货到付款",
                    "address", address(order), "goods", orderGoods(order), "paymethods", old.getAsJsonArray("shop_pay_methods"));
        }

        /** A step on one of the user's mall orders, when its state allows it. */
        Object orderStep(Map<String, String> p, java.util.function.Predicate<JsonObject> allowed, java.util.function.Consumer<JsonObject> step, String done) {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject order = order(u, p.get("orderid"));
            if (order == null) {
                return obj("errno", "1", "msg", "订单不存在!");
            }
            if (!allowed.test(order)) {
                return obj("errno", "1", "msg", "订单状态已改变,操作失败");
            }
            step.accept(order);
            return obj("errno", "0", "msg", done);
        }

        JsonObject refund(JsonObject u, String refundid) {
            return u == null ? null : list("shop_refunds", x -> num(x, "user_id") == num(u, "id") && str(x, "refundid").equals(refundid)).stream().findFirst().orElse(null);
        }

        /** 1 waiting for the store, 2 agreed (goods to send back), 3 goods sent back, 4 refunded, 5 withdrawn. */
        String refundState(JsonObject rf) {
            String[] names = {"", "等待商家处理", "商家已同意,请寄回商品", "等待商家收货", "退款成功", "退款申请已取消"};
            int st = parseInt(str(rf, "status"), 1);
            return (st >= 1 && st <= 5 ? names[st] : "") + (num(rf, "complaint") == 1 ? "(投诉处理中)" : "");
        }

        /** 1 change, 2 withdraw, 3 send the goods back, 4 message, 5 complain, 6 withdraw the complaint, 7 the order. */
        int[] refundButtons(JsonObject rf) {
            int st = parseInt(str(rf, "status"), 1);
            List<Integer> b = new ArrayList<>();
            if (st == 1) {
                b.add(1);
                b.add(2);
            }
            if (st == 2) {
                b.add(3);
            }
            if (st <= 3) {
                b.add(4);
                b.add(num(rf, "complaint") == 1 ? 6 : 5);
            }
            b.add(7);
            return b.stream().mapToInt(Integer::intValue).toArray();
        }

        JsonObject recharge(JsonObject rc) {
            boolean done = num(rc, "status") == 1;
            return obj("orderid", str(rc, "orderid"), "phone", str(rc, "phone"), "amount", str(rc, "amount"), "status", done ? 1 : 0,
                    "code", done ? "0000" : "", "message", done ? "充值成功" : "等待支付", "order_time", str(rc, "order_time"),
                    "payment_time", str(rc, "payment_time"));
        }

        /** The payment data that UPOMP (UnionPay's older plug-in) is started with. */
        static String upomp(String id, String time, String amount) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\"><merchantOrderId>" + id
                    + "</merchantOrderId><merchantOrderTime>" + time + "</merchantOrderTime><merchantOrderAmt>" + amount + "</merchantOrderAmt></upomp>";
        }

        static String money(double v) {
            return String.format("%.2f", v);
        }
    }

    /** An uploaded picture, saved where oss/ serves it. */
    static String saveUpload(String base64) throws java.io.IOException {
        Path dir = HomeRoutes.uploads().resolve("old");
        Files.createDirectories(dir);
        String name = UUID.randomUUID() + ".jpg";
        Files.write(dir.resolve(name), Base64.getDecoder().decode(base64));
        return "{base}oss/old/" + name;
    }
}
