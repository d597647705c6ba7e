package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Raw;

import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.ok;
import static stubserver.OldRoutes.on;
import static stubserver.OldRoutes.with;

/**
 * Stub server: the old generation's more part (com.cydalia.more, download, chat): the recommended
 * software, the cooperation page, feedback, the chat's tabs, accounts and experts (the chat itself
 * goes through an XMPP server), and the files that the download jobs fetch, served at
 * old/files/&lt;name&gt; at a file host's rate, with byte ranges as the download jobs resume them.
 * Data: old_more.json.
 */
final class OldMoreRoutes {

    private OldMoreRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        JsonObject old = d.old;

        on(s, "getSoftWareInfo", (r, p) -> with(ok(), old.getAsJsonObject("more_software")));
        on(s, "getWccCooperationInfo", (r, p) -> with(ok(), old.getAsJsonObject("more_cooperation")));
        on(s, "getFeedBackInfo", (r, p) -> obj("errno", "0", "tip", str(old, "more_feedback_tip")));
        // an empty text is refused; the rest is kept with its sender
        on(s, "commitFeedbacks", (r, p) -> {
            if (Data.blank(p.get("text"))) {
                return obj("errno", "1", "msg", "反馈内容不能为空");
            }
            d.arr("more_feedbacks").add(obj("udid", p.get("udid"), "uid", p.get("uid"), "email", p.get("email"), "text", p.get("text"), "time", Data.now()));
            return ok();
        });

        // ---- chat: the tabs, the service desk's and the experts' chat accounts (on the chat host, this
        // server's host), the welcome, the visits of an expert and the comments on a consultation

        on(s, "getTabControlInfo", (r, p) -> with(ok(), old.getAsJsonObject("chat_tabs")));
        on(s, "getChatEmployeeAccount", (r, p) -> obj("errno", "0", "msg", "",
                "account", old.getAsJsonArray("chat_staff").get(0).getAsString() + "@" + chatHost(r), "password", "0"));
        on(s, "registerChatUser", (r, p) -> ok());
        on(s, "getChatSystemDefaultMessage", (r, p) -> with(ok(), old.getAsJsonObject("chat_welcome")));
        on(s, "getExpertSheet", (r, p) -> {
            JsonObject sheet = with(ok(), old.getAsJsonObject("chat_experts").deepCopy());
            for (JsonElement g : sheet.getAsJsonArray("groups")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject x = e.getAsJsonObject();
                    x.addProperty("chatname", str(x, "chatname") + "@" + chatHost(r));
                }
            }
            return sheet;
        });
        on(s, "notifyRefreshVisitorNum", (r, p) -> {
            JsonObject x = expert(old, p.get("expertid"));
            if (x == null) {
                return obj("errno", "1", "msg", "专家不存在");
            }
            x.addProperty("asknum", String.valueOf(OldRoutes.parseInt(str(x, "asknum"), 0) + 1));
            return ok();
        });
        on(s, "commitChatComments", (r, p) -> {
            if (expert(old, p.get("expertid")) == null) {
                return obj("errno", "1", "msg", "专家不存在");
            }
            d.arr("chat_comments").add(obj("expertid", p.get("expertid"), "account", p.get("account"), "select", p.get("select"),
                    "content", p.get("content"), "udid", p.get("udid"), "time", Data.now()));
            return obj("errno", "0", "msg", "感谢您的评价");
        });

        // a file's bytes: its name repeated up to its size; "Range: bytes=N-" is answered from N
        s.openOn("GET", "old/files/*", r -> {
            JsonObject f = null;
            for (JsonElement e : old.getAsJsonArray("more_files")) {
                if (str(e.getAsJsonObject(), "name").equals(r.rest)) {
                    f = e.getAsJsonObject();
                }
            }
            if (f == null) {
                return Raw.html(404, "<html><body>404 Not Found</body></html>");
            }
            byte[] all = new byte[num(f, "size")];
            byte[] name = r.rest.getBytes();
            for (int i = 0; i < all.length; i++) {
                all[i] = name[i % name.length];
            }
            String range = r.header("Range");
            int from = range != null && range.startsWith("bytes=") ? OldRoutes.parseInt(range.substring(6, range.indexOf('-')), 0) : 0;
            r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (from >= all.length) {
                return new Raw(416, null, new byte[0]);
            }
            r.ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            if (range != null) {
                r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
            }
            // sent at the file host's rate, a tenth of a second's worth at a time
            int rate = num(old, "more_file_rate"), step = Math.max(1, rate / 10);
            try {
                r.ex.sendResponseHeaders(range != null ? 206 : 200, all.length - from);
                for (int i = from; i < all.length; i += step) {
                    r.ex.getResponseBody().write(all, i, Math.min(step, all.length - i));
                    r.ex.getResponseBody().flush();
                    Thread.sleep(100);
                }
            } catch (java.io.IOException e) {
                // the client stopped reading: a paused or cancelled download
            }
            return Raw.SENT;
        });
    }

    /** The host of the chat server: this server's own. */
    private static String chatHost(StubServer.Req r) {
        return java.net.URI.create(r.base()).getHost();
    }

    private static JsonObject expert(JsonObject old, String id) {
        for (JsonElement g : old.getAsJsonObject("chat_experts").getAsJsonArray("groups")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("items")) {
                if (str(e.getAsJsonObject(), "ieid").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
