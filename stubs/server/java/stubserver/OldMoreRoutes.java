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
 * Stub server: the old generation's more part (com.cydalia.more, download): the recommended
 * software, the cooperation page, feedback, and the files that the download jobs fetch, served at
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
}
