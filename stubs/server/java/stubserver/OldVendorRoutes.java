package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.ok;
import static stubserver.OldRoutes.on;
import static stubserver.OldRoutes.user;
import static stubserver.OldRoutes.with;

/**
 * Stub server: the old generation's vendor coupons (com.cydalia.vendor): a vendor found by its id
 * (vsid) or the code scanned at its counter (wepc), with its store, coupons and recommendations, and
 * a coupon found by the QR code that names it, a user's coupons kept or dropped. Data: old_vendor.json.
 */
final class OldVendorRoutes {

    private OldVendorRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        JsonObject old = d.old;

        on(s, "getVendorInfo", (r, p) -> {
            for (JsonElement e : old.getAsJsonArray("vendor_vendors")) {
                JsonObject v = e.getAsJsonObject();
                if (str(v, "vsid").equals(p.get("vsid")) || str(v, "wepc").equals(p.get("wepc"))) {
                    return with(ok(), v);
                }
            }
            return obj("errno", "2", "msg", "商户不存在");
        });
        // the coupon a scanned QR code names (its id), as the city's coupons: CityCouponAgent's items
        on(s, "getCoupons", (r, p) -> {
            JsonArray items = new JsonArray();
            for (JsonElement v : old.getAsJsonArray("vendor_vendors")) {
                for (JsonElement c : v.getAsJsonObject().getAsJsonObject("coupons").getAsJsonArray("item")) {
                    if (str(c.getAsJsonObject(), "id").equals(p.get("code"))) {
                        items.add(c);
                    }
                }
            }
            return obj("errno", items.size() == 0 ? "1" : "0", "msg", items.size() == 0 ? "优惠券不存在" : "", "items", items);
        });
        // errno "1": kept or dropped already; "100": no user signed in
        on(s, "commitCouponCollect", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray kept = old.getAsJsonArray("vendor_collected");
            JsonObject entry = obj("uid", p.get("uid"), "id", p.get("id"));
            boolean has = kept.contains(entry);
            if (has == "true".equals(p.get("kept"))) {
                return obj("errno", "1", "msg", "");
            }
            if (has) {
                kept.remove(entry);
            } else {
                kept.add(entry);
            }
            return ok();
        });
    }

    /** The vendors' coupons that the user (uid) keeps: the items of the user's coupons (getUserCoupons). */
    static JsonArray kept(JsonObject old, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement v : old.getAsJsonArray("vendor_vendors")) {
            for (JsonElement c : v.getAsJsonObject().getAsJsonObject("coupons").getAsJsonArray("item")) {
                if (old.getAsJsonArray("vendor_collected").contains(obj("uid", uid, "id", str(c.getAsJsonObject(), "id")))) {
                    out.add(c);
                }
            }
        }
        return out;
    }
}
