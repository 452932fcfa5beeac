package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

/** Accounts: SMS code, register, login (code, password, Retrofit), reset password, logout, profile, policy page. */
class AccountApi {

    static void register(StubServer s) {
        s.route("/user-service/user/get_register_code", r -> {
            String phone = r.param("mobile", "").trim();
            if (!validPhone(phone)) return StubServer.fail(400, "请输入正确手机号");
            String code = String.format("%06d", s.random.nextInt(1_000_000));
            s.smsCodes.put(phone, code);
            // The code is printed to the console and never texted, though the reply still says it
            // was sent. nextInt(1_000_000) is zero-padded to six digits, so 4821 becomes 004821.
            System.out.println("SMS code for " + phone + ": " + code);
            JsonObject o = StubServer.body("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
            o.addProperty("code", 200); // SMSBean checks code 200
            return o;
        });
        s.route("/user-service/user/register", r -> {
            String phone = r.param("mobile", "").trim();
            String code = r.param("code", "").trim();
            String password = r.param("password", "");
            String invite = r.param("inviteCode", "").trim();
            if (!validPhone(phone)) return StubServer.fail(500, "请输入正确手机号");
            if (StubServer.decryptEnc(r.param("enc")) == null) return StubServer.fail(500, "非法请求");
            if (!code.equals(s.smsCodes.get(phone))) return StubServer.fail(500, "验证码错误");
            if (s.users.containsKey(phone)) return StubServer.fail(500, "该手机号已注册");
            if (!password.matches("[0-9a-fA-F]{32}")) return StubServer.fail(500, "请设置密码");
            StubServer.User inviter = null;
            for (StubServer.User u : s.users.values()) if (u.inviteCode.equalsIgnoreCase(invite)) inviter = u;
            if (!invite.isEmpty() && inviter == null) return StubServer.fail(500, "邀请码不存在");
            s.smsCodes.remove(phone);
            StubServer.User u = newUser(s, phone);
            u.password = password.toLowerCase();
            if (inviter != null) s.credit(inviter, 3, "BE_INVITATION_AWARD", s.reward("invite"));
            return StubServer.body("注册成功");
        });
        s.route("/user-service/user/login", r -> {
            if (StubServer.decryptEnc(r.param("enc")) == null) return StubServer.fail(500, "非法请求");
            Object result = login(s, r);
            if (result instanceof String) return StubServer.fail(500, (String) result);
            StubServer.User u = (StubServer.User) result;
            JsonObject o = userJson(s, u, newToken(s, u));
            o.addProperty("code", 0);
            o.addProperty("msg", "success");
            return o;
        });
        // Retrofit MainApi.loginUp (BaseResponse form: code as text, message, Data)
        s.route("/user/login", r -> {
            JsonObject o = new JsonObject();
            if (r.token() != null && !r.token().isEmpty() && r.user() == null) {
                o.addProperty("code", "0014");
                o.addProperty("message", "登录已失效，请重新登录");
                return o;
            }
            Object result = login(s, r);
            boolean ok = result instanceof StubServer.User;
            o.addProperty("code", ok ? "200" : "500");
            o.addProperty("message", ok ? "success" : (String) result);
            if (ok) o.add("Data", userJson(s, (StubServer.User) result, newToken(s, (StubServer.User) result)));
            return o;
        });
        s.route("/user-service/user/resetpassword", r -> {
            String phone = r.param("mobile", "").trim();
            String password = r.param("password", "");
            StubServer.User u = s.users.get(phone);
            if (u == null) return StubServer.fail(500, "该手机号未注册");
            if (!r.param("code", "").trim().equals(s.smsCodes.get(phone))) return StubServer.fail(500, "验证码错误");
            if (!password.matches("[0-9a-fA-F]{32}")) return StubServer.fail(500, "请输入新密码");
            s.smsCodes.remove(phone);
            u.password = password.toLowerCase();
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("message", "success");
            return o;
        });
        s.route("/user-service/user/logout", r -> {
            if (r.token() != null) s.tokens.remove(r.token());
            return StubServer.body("success");
        });
        s.route("/user-service/user/file/uploadhead", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            StubServer.Raw file = r.files.get("file");
            if (file == null || file.bytes.length == 0) return StubServer.fail(500, "请选择图片");
            if (!file.type.startsWith("image/") && !file.type.equals("application/octet-stream")) return StubServer.fail(500, "只能上传图片");
            String name = UUID.randomUUID().toString().replace("-", "") + (file.type.contains("png") ? ".png" : ".jpg");
            s.uploads.put(name, file);
            u.headphoto = r.base + "user-service/user/file/head/" + name;
            return StubServer.ok(new JsonPrimitive(u.headphoto));
        });
        s.prefix("/user-service/user/file/head/", r -> {
            StubServer.Raw file = s.uploads.get(r.path.substring("/user-service/user/file/head/".length()));
            return file != null ? file : StubServer.notFound("no such image");
        });
        s.route("/user-service/user/updatenick", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            String nick = r.param("nickname", "").trim();
            if (nick.isEmpty()) return StubServer.fail(500, "昵称不能为空");
            if (nick.length() > 16) return StubServer.fail(500, "昵称不能超过16个字");
            u.nickname = nick;
            if (!r.param("imgUrl", "").isEmpty()) u.headphoto = r.param("imgUrl");
            return StubServer.ok(userJson(s, u, r.token()));
        });
        // device report sent after each login (RecordUtils)
        s.route("/user-service/point/getinfo", r -> {
            if (StubServer.decryptEnc(r.param("enc")) == null) return StubServer.fail(500, "非法请求");
            if (r.user() != null) r.user().activeDays.add(StubServer.today());
            return StubServer.body("success");
        });
        s.route("/user-service/user/config/getSecretPoicy", r -> {
            JsonObject p = s.seed.getAsJsonObject("policy");
            StringBuilder b = new StringBuilder();
            int i = 1;
            for (JsonElement e : p.getAsJsonArray("paragraphs")) b.append("<p>").append(i++).append(". ").append(StubServer.esc(e.getAsString())).append("</p>");
            return StubServer.html(p.get("title").getAsString(), b.toString());
        });
    }

    static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** The user a login request names (code or MD5 password), or the reason it is refused. */
    private static Object login(StubServer s, StubServer.Req r) {
        String phone = r.param("mobile", r.param("phone", "")).trim();
        String code = r.param("code", "").trim();
        String password = r.param("password", "");
        if (!validPhone(phone)) return "请输入正确手机号";
        StubServer.User u = s.users.get(phone);
        if (!code.isEmpty()) {
            if (!code.equals(s.smsCodes.get(phone))) return "验证码错误";
            s.smsCodes.remove(phone);
            if (u == null) u = newUser(s, phone); // a code login registers a new phone
        } else {
            if (u == null) return "该手机号未注册";
            if (u.password == null) return "请选择验证码登陆";
            if (!u.password.equalsIgnoreCase(password)) return "密码错误";
        }
        u.activeDays.add(StubServer.today());
        return u;
    }

    private static StubServer.User newUser(StubServer s, String phone) {
        StubServer.User u = new StubServer.User();
        u.phone = phone;
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(s.random.nextInt(chars.length())));
            u.inviteCode = b.toString();
        } while (inviteTaken(s, u.inviteCode));
        u.rewardPending = true;
        s.users.put(phone, u);
        s.credit(u, 3, "INVITATION_AWARD", s.reward("register"));
        return u;
    }

    private static boolean inviteTaken(StubServer s, String code) {
        for (StubServer.User o : s.users.values()) if (code.equals(o.inviteCode)) return true;
        return false;
    }

    private static String newToken(StubServer s, StubServer.User u) {
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, u.phone);
        return token;
    }

    /** The user as the app's UserInfo reads it. */
    static JsonObject userJson(StubServer s, StubServer.User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("phone", u.phone);
        o.addProperty("nickname", u.nickname);
        o.addProperty("headphoto", u.headphoto);
        o.addProperty("inviteCode", u.inviteCode);
        o.addProperty("inviteUrl", "{base}h5/H5/invite/#/download?inviteCode=" + u.inviteCode);
        o.add("vipMes", MeApi.vipMes(s, u));
        return o;
    }
}
