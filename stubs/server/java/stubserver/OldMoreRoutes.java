package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * goes through an XMPP server), the events ("lyg") and one's part in them, and the files that the download jobs fetch, served at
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
        // an empty text is refused; the rest joins the feedbacks that getUserFeedbacks lists, with the user (or device) who sent it
        on(s, "commitFeedbacks", (r, p) -> {
            if (Data.blank(p.get("text"))) {
                return obj("errno", "1", "msg", "反馈内容不能为空");
            }
            JsonObject u = OldRoutes.user(d, p);
            old.getAsJsonArray("ucenter_feedbacks").add(obj("q_id", String.valueOf(new OldShopRoutes.Shop(d, old).nextId("ucenter_feedbacks", "q_id")), "parent_id", "0", "user_id", u == null ? 0 : num(u, "id"), "udid", u == null ? p.get("udid") : "",
                    "type", 1, "content", p.get("text"), "email", p.get("email"), "img", "[]", "ctime", Data.now()));
            return ok();
        });

        // ---- chat: the tabs, the service desk's and the experts' chat accounts (on the chat host, this
        // server's host), the welcome, the visits of an expert and the comments on a consultation

        on(s, "getTabControlInfo", (r, p) -> with(ok(), old.getAsJsonObject("chat_tabs")));
        on(s, "getChatEmployeeAccount", (r, p) -> obj("errno", "0", "msg", "",
                "account", old.getAsJsonArray("chat_staff").get(0).getAsString() + "@" + chatHost(r), "password", "0"));
        // the device's chat account (d + its udid) created on the chat server
        on(s, "registerChatUser", (r, p) -> registerChatUser(r, "d" + p.get("udid")) ? ok() : obj("errno", "1", "msg", "聊天帐号注册失败"));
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

        // the unread count: the messages that the chat server keeps for the device's account while it is
        // away (Prosody's offline store, under its data_path: -Dchat.data, /var/lib/prosody without it),
        // those of the service desk and those of each expert; the app asks again after nexttime seconds
        on(s, "checkOnlineSupportMessage", (r, p) -> {
            Map<String, Integer> from = offline(chatHost(r), "d" + p.get("udid"));
            int desk = 0;
            for (JsonElement a : old.getAsJsonArray("chat_staff")) {
                desk += from.getOrDefault(a.getAsString() + "@" + chatHost(r), 0);
            }
            int asked = 0;
            JsonArray experts = new JsonArray();
            for (JsonElement g : old.getAsJsonObject("chat_experts").getAsJsonArray("groups")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("items")) {
                    String name = str(e.getAsJsonObject(), "chatname") + "@" + chatHost(r);
                    asked += from.getOrDefault(name, 0);
                    experts.add(obj("chatname", name, "num", from.getOrDefault(name, 0)));
                }
            }
            return obj("errno", "0", "sumredshow", desk, "redshow", desk, "expunreadnum", asked, "explistnum", experts, "nexttime", "60");
        });

        // ---- events ("lyg"): current, coming and past events, one's part in them, rules and welfare

        on(s, "getLygListNow", (r, p) -> events(d, p, "now"));
        on(s, "getLygListSoon", (r, p) -> events(d, p, "soon"));
        on(s, "getLygOldListInfo", (r, p) -> with(events(d, p, "past"), obj("page", 1, "pages", 1)));
        on(s, "getLygDetailInfo", (r, p) -> {
            JsonObject e = find(old.getAsJsonArray("lyg_events"), "id", p.get("actid"));
            return e == null ? obj("errno", "255", "msg", "活动不存在") : with(with(ok(), e.deepCopy()), item(d, p, e));
        });
        on(s, "getLygRulesInfo", (r, p) -> {
            JsonObject e = find(old.getAsJsonArray("lyg_events"), "id", p.get("actid"));
            if (e == null) {
                return obj("errno", "1", "msg", "活动不存在");
            }
            JsonArray list = new JsonArray();
            list.add(obj("title", "活动规则", "content", str(e, "rule")));
            list.add(obj("title", "参与方式", "content", str(e, "content")));
            return obj("errno", "0", "title", str(e, "title"), "content", str(e, "desc"), "list", list, "note", str(e, "tip"));
        });
        // taking part: the user gets a code for the event, which then shows the user in
        on(s, "getLygOrderResult", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            JsonObject e = find(old.getAsJsonArray("lyg_events"), "id", p.get("actid"));
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            if (e == null || !"now".equals(str(e, "phase"))) {
                return obj("errno", "1", "msg", "活动未开始或已结束");
            }
            String code = "LYG" + str(e, "id") + "-" + num(u, "id");
            if (joined(old, num(u, "id"), str(e, "id")) == null) {
                old.getAsJsonArray("lyg_joined").add(obj("user_id", num(u, "id"), "id", str(e, "id"), "code", code, "mark", "0", "mobile", p.get("mobile")));
            }
            return obj("errno", "0", "title", "参与成功", "substr", "您的参与码：" + code, "sharecontent", "我参与了" + str(e, "title"), "shareurl", "", "shareimg", "");
        });
        on(s, "getLygUserInfo", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement j : old.getAsJsonArray("lyg_joined")) {
                if (num(j.getAsJsonObject(), "user_id") == num(u, "id")) {
                    JsonObject e = find(old.getAsJsonArray("lyg_events"), "id", str(j.getAsJsonObject(), "id"));
                    list.add(with(with(e.deepCopy(), j.getAsJsonObject().deepCopy()), obj("partin", "1")));
                }
            }
            JsonObject l = lucky(old, num(u, "id"));
            return obj("errno", "0", "name", str(u, "nick_name"), "icon", str(u, "headimgurl"), "count", String.valueOf(l.getAsJsonArray("codes").size()),
                    "invitationcode", str(l, "used"), "privatecode", "INV" + num(u, "id"), "page", 1, "pages", 1, "list", list);
        });
        // one's event: its code and whether it won
        on(s, "getLygMyDetailInfo", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            JsonObject e = find(old.getAsJsonArray("lyg_events"), "id", p.get("actid"));
            JsonObject j = u == null || e == null ? null : joined(old, num(u, "id"), str(e, "id"));
            return j == null ? obj("errno", "1", "msg", "活动不存在") : with(with(with(ok(), e.deepCopy()), j.deepCopy()), obj("partin", "1", "time", Data.now()));
        });
        // lucky chances: one for each other user's invitation code entered (one code a user)
        on(s, "getLygLuckyInfo", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject l = lucky(old, num(u, "id"));
            return obj("errno", "0", "count", l.getAsJsonArray("codes").size(), "invitationcode", str(l, "used"), "activitycodes", l.get("codes"));
        });
        on(s, "getInvitationCodeMsg", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            String code = p.getOrDefault("actid", "");
            JsonObject inviter = code.startsWith("INV") ? d.find("users", "id", code.substring(3)) : null;
            JsonObject l = lucky(old, num(u, "id"));
            if (!str(l, "used").isEmpty()) {
                return obj("errno", "1", "msg", "您已经输入过邀请码");
            }
            if (inviter == null || num(inviter, "id") == num(u, "id")) {
                return obj("errno", "2", "msg", "邀请码无效");
            }
            l.addProperty("used", code);
            l.getAsJsonArray("codes").add(obj("time", Data.now(), "content", "填写邀请码" + code, "count", "1"));
            return obj("errno", "0", "msg", "获得1次幸运机会", "count", String.valueOf(l.getAsJsonArray("codes").size()));
        });
        // a prize drawn and given up
        on(s, "ignoreLuckyEvent", (r, p) -> {
            JsonObject u = OldRoutes.user(d, p);
            d.arr("luckydraw_wins").remove(u == null ? null : win(d, num(u, "id"), p.get("key")));
            return ok();
        });
        on(s, "getLygWelfareInfo", (r, p) -> obj("errno", "0", "list", old.get("lyg_welfares")));
        // a company's lucky event, shown over the scan result of its goods (HoroscopeView): its picture and page;
        // type 1 the awards' scratch card (its texts, the prizes drawn lately, the rules), type 2 a draw on it
        on(s, "getHoroscope", (r, p) -> {
            if ("1".equals(p.get("type"))) {
                return card(d);
            }
            if ("2".equals(p.get("type"))) {
                return draw(d, p);
            }
            JsonObject e = find(old.getAsJsonArray("horoscope_events"), "company", p.getOrDefault("company", ""));
            return e == null ? obj("errno", "1", "msg", "暂无活动") : with(ok(), e.deepCopy());
        });
        // the page on a phone's app permissions that the camera's warning opens (PopMessageView)
        s.openOn("GET", "old/share/phones", r -> Raw.html(200, "<p>" + str(old, "share_phones") + "</p>"));
        // the page that LYGHowToGetActivity's web view loads
        s.openOn("GET", "old/lyg/howtoget", r -> Raw.html(200, "<p>" + str(old, "lyg_howtoget") + "</p>"));
        // the host that the network test (NetTestActivity) posts to
        s.openOn("POST", "old", r -> Raw.html(200, "<p>ok</p>"));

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
            r.s.lock.unlock();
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

    /** The scratch card: its texts, the prizes drawn lately (the users' awards from draws), its rules. */
    private static JsonObject card(Data d) {
        JsonObject g = d.old.getAsJsonObject("luckydraw");
        JsonArray message = new JsonArray();
        for (JsonElement e : d.old.getAsJsonArray("ucenter_awards")) {
            if (num(e.getAsJsonObject(), "from") == 2) {
                message.add("恭喜" + str(e.getAsJsonObject(), "uname") + "抽中" + str(e.getAsJsonObject(), "name"));
            }
        }
        return obj("errno", "0", "msg", "", "title", str(g, "title"), "tip", str(g, "tip"), "item", obj("content", str(g, "content")),
                "message", message, "rule", g.get("rule"));
    }

    /**
     * A draw: free while the user has free draws, else it costs points; every so many draws of a
     * user wins the next prize, kept under a key until it is claimed or given up.
     */
    private static JsonObject draw(Data d, java.util.Map<String, String> p) {
        JsonObject u = OldRoutes.user(d, p), g = d.old.getAsJsonObject("luckydraw");
        if (u == null) {
            return obj("errno", "100", "msg", "请先登录");
        }
        JsonObject mine = null;
        for (JsonElement e : d.arr("luckydraw_users")) {
            mine = num(e.getAsJsonObject(), "user_id") == num(u, "id") ? e.getAsJsonObject() : mine;
        }
        if (mine == null) {
            mine = obj("user_id", num(u, "id"), "draws", 0);
            d.arr("luckydraw_users").add(mine);
        }
        int draws = num(mine, "draws") + 1, free = Math.max(0, num(g, "free") - draws + 1);
        if (free == 0 && num(u, "point_balance") < num(g, "cost")) {
            return obj("errno", "233", "msg", "积分不足，每次抽奖需要" + num(g, "cost") + "积分");
        }
        if (free == 0) {
            UserRoutes.addPoints(d, u, -num(g, "cost"), "幸运抽奖");
        }
        mine.addProperty("draws", draws);
        JsonObject answer = obj("errno", "0", "msg", "", "integration", String.valueOf(num(u, "point_balance")), "times", String.valueOf(Math.max(0, free - 1)));
        if (draws % num(g, "every") != 0) {
            return with(answer, obj("event", obj("win", obj("is_win", "0", "message", "很遗憾，没有刮中，再接再厉"))));
        }
        JsonArray prizes = g.getAsJsonArray("prizes");
        JsonObject prize = prizes.get((draws / num(g, "every") - 1) % prizes.size()).getAsJsonObject();
        String key = "LD" + num(u, "id") + "-" + draws;
        d.arr("luckydraw_wins").add(obj("key", key, "user_id", num(u, "id"), "name", str(prize, "name")));
        return with(answer, obj("event", obj("win", obj("is_win", "1", "message", "恭喜您刮中" + str(prize, "name"), "key", key)),
                "item", obj("name", str(prize, "name"), "imgurl", str(prize, "img")), "information", prize.get("fields")));
    }

    /** A prize drawn (commitExchangeAction type 2): the user's awards keep it with the winner's details. */
    static JsonObject claim(Data d, JsonObject u, java.util.Map<String, String> p) {
        JsonObject w = win(d, num(u, "id"), p.get("id"));
        if (w == null) {
            return obj("errno", "1", "msg", "奖品不存在或已领取");
        }
        d.arr("luckydraw_wins").remove(w);
        d.old.getAsJsonArray("ucenter_awards").add(obj("user_id", num(u, "id"), "supply_id", "", "name", str(w, "name"), "point", 0, "from", 2,
                "date", Data.now(), "owner", p.get("owner"), "uname", str(u, "nick_name")));
        return obj("errno", "0", "msg", "您已领取" + str(w, "name") + "，我们将尽快为您寄出");
    }

    private static JsonObject win(Data d, int userId, String key) {
        for (JsonElement e : d.arr("luckydraw_wins")) {
            if (num(e.getAsJsonObject(), "user_id") == userId && str(e.getAsJsonObject(), "key").equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The events of a phase, each with whether the user takes part. */
    private static JsonObject events(Data d, java.util.Map<String, String> p, String phase) {
        JsonArray items = new JsonArray();
        for (JsonElement e : d.old.getAsJsonArray("lyg_events")) {
            if (str(e.getAsJsonObject(), "phase").equals(phase)) {
                items.add(with(e.getAsJsonObject().deepCopy(), item(d, p, e.getAsJsonObject())));
            }
        }
        return obj("errno", "0", "time", Data.now(), "bingo", "0", "items", items);
    }

    /** The user's part in an event: partin and its code. */
    private static JsonObject item(Data d, java.util.Map<String, String> p, JsonObject e) {
        JsonObject u = OldRoutes.user(d, p);
        JsonObject j = u == null ? null : joined(d.old, num(u, "id"), str(e, "id"));
        return obj("partin", j == null ? "0" : "1", "code", j == null ? "" : str(j, "code"), "time", Data.now());
    }

    /** The user's lucky chances: the invitation code used and a chance for each. */
    private static JsonObject lucky(JsonObject old, int userId) {
        JsonArray all = old.getAsJsonArray("lyg_lucky");
        for (JsonElement l : all) {
            if (num(l.getAsJsonObject(), "user_id") == userId) {
                return l.getAsJsonObject();
            }
        }
        JsonObject l = obj("user_id", userId, "used", "", "codes", new JsonArray());
        all.add(l);
        return l;
    }

    private static JsonObject joined(JsonObject old, int userId, String eventId) {
        for (JsonElement j : old.getAsJsonArray("lyg_joined")) {
            if (num(j.getAsJsonObject(), "user_id") == userId && str(j.getAsJsonObject(), "id").equals(eventId)) {
                return j.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Comments of type 15 for a chat account: the other accounts' consultations, each with its count of messages. */
    static JsonObject consultations(Data d, String account) {
        JsonArray list = new JsonArray();
        for (JsonElement e : d.old.getAsJsonArray("chat_consultations")) {
            if (!str(e.getAsJsonObject(), "account").equals(account)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("msgcount", 1 + c.getAsJsonArray("othercontent").size());
                list.add(c);
            }
        }
        return obj("errno", "0", "page", 1, "pages", 1, "num", list.size(), "comments", list);
    }

    /** The senders (bare addresses) of the messages with a text that Prosody keeps offline for user@host, and how many of each. */
    private static Map<String, Integer> offline(String host, String user) throws java.io.IOException {
        Map<String, Integer> n = new HashMap<>();
        Path list = Paths.get(System.getProperty("chat.data", "/var/lib/prosody"), prosodyName(host), "offline", prosodyName(user) + ".list");
        if (Files.exists(list)) {
            for (String item : new String(Files.readAllBytes(list), java.nio.charset.StandardCharsets.UTF_8).split("item\\(")) {
                Matcher m = SENDER.matcher(item);
                if (item.contains("\"body\"") && m.find()) {
                    n.merge(m.group(1), 1, Integer::sum);
                }
            }
        }
        return n;
    }

    private static final Pattern SENDER = Pattern.compile("\\bfrom\"?\\]?\\s*=\\s*\"([^\"/]+)");

    /** A name as Prosody's store writes it in a path: each character but letters and digits as %xx. */
    private static String prosodyName(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            b.append(c < 128 && Character.isLetterOrDigit(c) ? String.valueOf(c) : String.format("%%%02x", (int) c));
        }
        return b.toString();
    }

    /**
     * Creates the chat account, its password the MD5 of its name as the app makes it, on the chat
     * server (port -Dchat.port, 5222 without it) by XMPP in-band registration; true once the account
     * is there, false when the chat server cannot be reached or refuses it.
     */
    static boolean registerChatUser(StubServer.Req r, String user) {
        try (java.net.Socket chat = new java.net.Socket()) {
            chat.connect(new java.net.InetSocketAddress(chatHost(r), Integer.getInteger("chat.port", 5222)), 2000);
            chat.setSoTimeout(5000);
            java.io.Writer out = new java.io.OutputStreamWriter(chat.getOutputStream(), java.nio.charset.StandardCharsets.UTF_8);
            StringBuilder password = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(user.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                password.append(String.format("%02x", x));
            }
            out.write("<?xml version='1.0'?><stream:stream to='" + chatHost(r) + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>"
                    + "<iq type='set' id='reg'><query xmlns='jabber:iq:register'><username>" + user + "</username><password>" + password
                    + "</password></query></iq>");
            out.flush();
            // the answer: an empty result, or an error (a conflict: the account is there already)
            java.io.Reader in = new java.io.InputStreamReader(chat.getInputStream(), java.nio.charset.StandardCharsets.UTF_8);
            StringBuilder b = new StringBuilder();
            int at = -1, end = -1;
            while (end < 0 || b.charAt(end - 1) != '/' && b.indexOf("</iq>", end) < 0) {
                int c = in.read();
                if (c < 0) {
                    return false;
                }
                b.append((char) c);
                at = b.indexOf("id='reg'");
                end = at < 0 ? -1 : b.indexOf(">", at);
            }
            out.write("</stream:stream>");
            out.flush();
            String iq = b.substring(b.lastIndexOf("<iq", at));
            return iq.substring(0, iq.indexOf('>')).contains("type='result'") || iq.contains("<conflict");
        } catch (Exception e) {
            return false;
        }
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
