package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import static stubserver.Data.blank;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;
import static stubserver.OldRoutes.ok;
import static stubserver.OldRoutes.on;
import static stubserver.OldRoutes.parseInt;
import static stubserver.OldRoutes.user;

/**
 * Stub server: the old generation's user centre and awards (old/&lt;method&gt; of RemoteServer, see
 * OldRoutes): registering, passwords and the user's profile, on data.json's users and codes; the
 * points, awards and exchanges of old_user.json.
 */
final class OldUserRoutes {

    private OldUserRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;

        // type: 0 register, 1 a forgotten password, 2 a new phone for the signed-in user (oldphone);
        // action: 1 send a code, 2 check it, 3 set the password (with the code)
        on(s, "commitUserRegister", (r, p) -> {
            int type = parseInt(p.get("type"), 0), action = parseInt(p.get("action"), 0);
            String phone = p.get("user");
            JsonObject u = d.find("users", "phone", phone);
            if (blank(phone)) {
                return obj("errno", "3", "msg", "请输入手机号");
            }
            if (type == 1 && u == null) {
                return obj("errno", "1", "msg", "该手机号尚未注册，是否现在注册？");
            }
            if (type != 1 && u != null) {
                return obj("errno", "2", "msg", "该手机号已注册，请直接登录");
            }
            if (action == 1) {
                return code(d, phone) == null ? obj("errno", "3", "msg", "验证码发送失败") : ok();
            }
            if (!p.getOrDefault("authcode", "").equals(code(d, phone))) {
                return obj("errno", "3", "msg", "验证码错误");
            }
            if (type == 2) {
                JsonObject me = d.find("users", "phone", p.get("oldphone"));
                if (me == null) {
                    return obj("errno", "100", "msg", "请先登录");
                }
                me.addProperty("phone", phone);
                return obj("errno", "0", "msg", "手机号已修改为" + phone);
            }
            if (action == 2) {
                return ok();
            }
            if (blank(p.get("password")) || p.get("password").length() < 6) {
                return obj("errno", "3", "msg", "密码长度不能少于6位");
            }
            if (type == 1) {
                u.addProperty("password", p.get("password"));
                return obj("errno", "0", "msg", "密码已重设，请用新密码登录");
            }
            long id = d.nextId("users", "id");
            JsonObject reward = d.root.getAsJsonObject("point_actions").getAsJsonObject("3");
            d.arr("users").add(obj("id", id, "phone", phone, "password", p.get("password"), "nick_name", "用户" + phone.substring(phone.length() - 4),
                    "sex", 0, "birthday", "", "headimgurl", "", "point_balance", num(reward, "point"), "state", 1, "created_at", Data.now()));
            d.arr("point_records").add(obj("user_id", id, "created_at", Data.now(), "point", num(reward, "point"), "source", str(reward, "source")));
            return obj("errno", "0", "msg", "注册成功，送您" + num(reward, "point") + "积分");
        });
        on(s, "getUserAuthCode", (r, p) -> code(d, p.get("user")) == null ? obj("errno", "3", "msg", "验证码发送失败") : ok());

        // detail: the profile as UserDetailInfo's fields (Password the current one), head the new
        // avatar's picture; newpwd a new password
        on(s, "commitUserInfoChange", (r, p) -> {
            JsonObject u = user(d, p);
            if (u == null) {
                return obj("errno", "100", "msg", "请先登录");
            }
            JsonObject detail = new JsonParser().parse(p.getOrDefault("detail", "{}")).getAsJsonObject();
            if (!str(u, "password").equals(str(detail, "Password"))) {
                return obj("errno", "1", "msg", "密码错误");
            }
            if (!blank(str(detail, "NickName"))) {
                u.addProperty("nick_name", str(detail, "NickName"));
            }
            if (!blank(str(detail, "Gender"))) {
                u.addProperty("sex", parseInt(str(detail, "Gender"), 0));
            }
            if (!blank(str(detail, "Birthday"))) {
                u.addProperty("birthday", str(detail, "Birthday"));
            }
            if (!blank(p.get("newpwd"))) {
                u.addProperty("password", p.get("newpwd"));
            }
            if (!blank(p.get("head"))) {
                String key = "old/head/" + num(u, "id") + "-" + System.nanoTime() + ".png";
                Path file = HomeRoutes.uploads().resolve(key);
                Files.createDirectories(file.getParent());
                Files.write(file, Base64.getDecoder().decode(p.get("head")));
                u.addProperty("headimgurl", "{base}oss/" + key);
            }
            u.addProperty("updated_at", Data.now());
            return obj("errno", "0", "msg", "保存成功");
        });
    }

    /** The phone's code (data.json's codes), made when it has none. */
    private static String code(Data d, String phone) {
        if (blank(phone)) {
            return null;
        }
        JsonObject codes = d.root.getAsJsonObject("codes");
        if (!codes.has(phone)) {
            codes.addProperty(phone, String.format("%06d", StubServer.RANDOM.nextInt(1000000)));
        }
        return str(codes, phone);
    }
}
