package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Me tab and others: banners, icon tasks, gain tools, VIP check, register reward, version and download,
 * invite code, notice, external authorization. */
class MeApi {

    static void register(StubServer s) {
        s.route("/banner/position/getUrlList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("banners")) {
                if (e.getAsJsonObject().get("pushId").getAsString().equals(r.param("pushId"))) list.add(e);
            }
            JsonObject data = new JsonObject();
            data.add("pushTaskVoList", list);
            return StubServer.ok(data);
        });
        s.route("/bottom/jumpconfig/getJumpAddress", r -> StubServer.ok(s.seed.get("iconTasks")));
        s.route("/capital/usertask/getusertask", r -> StubServer.ok(s.seed.get("gainTools")));
        s.route("/user-service/vip/checkvip", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            JsonObject vip = vipMes(s, u);
            int now = vip.get("level").getAsInt(), sent = r.intParam("level", now);
            JsonObject data = new JsonObject();
            data.addProperty("change", now != sent);
            data.addProperty("upOrDown", now > sent ? "up" : now < sent ? "down" : "");
            data.addProperty("holding", vip.get("hold").getAsLong());
            data.add("vipMes", vip);
            return StubServer.ok(data);
        });
        s.route("/user-service/user/receive", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            if (StubServer.decryptEnc(r.param("enc")) == null) return StubServer.fail(500, "非法请求");
            u.activeDays.add(StubServer.today());
            int reward = s.reward("register");
            JsonObject data = new JsonObject();
            data.addProperty("isReceived", u.rewardPending); // true once: the reward was paid and not yet shown
            data.addProperty("loginDay", u.activeDays.size());
            data.addProperty("title", "新人注册奖励");
            data.addProperty("content", reward + " KBT 已存入您的钱包");
            data.addProperty("explain", "新用户注册即送 " + reward + " KBT，可在“我的资产”中查看；连续签到还可领取更多奖励。");
            u.rewardPending = false;
            return StubServer.ok(data);
        });
        s.route("/bottom/versions/info", r -> {
            JsonObject v = s.seed.getAsJsonObject("version");
            boolean newer = compareVersions(v.get("versionNum").getAsString(), r.param("versionNum", "0")) > 0;
            JsonObject data = new JsonObject();
            data.add("versionNum", v.get("versionNum"));
            data.addProperty("status", newer ? "1" : "0");
            data.addProperty("content", newer ? v.get("content").getAsString() : "已是最新版本");
            data.addProperty("url", "{base}download/app.apk");
            return StubServer.ok(data);
        });
        s.route("/download/app.apk", r -> {
            byte[] line = ("stand-in package of version " + s.seed.getAsJsonObject("version").get("versionNum").getAsString() + "\n")
                    .getBytes(StandardCharsets.UTF_8);
            // The file is the text line repeated to fill 8192 bytes, not an installable package. A
            // 40-byte line, for example, would appear 204 whole times (8160 bytes) followed by its
            // first 32 bytes.
            byte[] apk = new byte[8192];
            for (int i = 0; i < apk.length; i++) apk[i] = line[i % line.length];
            return new StubServer.Raw(200, "application/vnd.android.package-archive", apk);
        });
        s.route("/user-service/user/config/getInvoiceCode", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            JsonObject data = new JsonObject();
            data.addProperty("invoiceCode", u.inviteCode);
            data.addProperty("url", "{base}img/poster-" + u.inviteCode + ".png?w=540&h=960");
            data.addProperty("inviteUrl", "{base}h5/H5/invite/#/download?inviteCode=" + u.inviteCode);
            return StubServer.ok(data);
        });
        s.route("/capital/appform/isApply", r -> StubServer.ok(s.seed.get("notice")));
        s.route("/open/oauth/authorize", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            if (r.method.equals("GET")) {
                JsonObject client = s.find("oauthClients", "clientId", r.param("client_id", ""));
                if (client == null) return StubServer.fail(500, "未知的应用");
                if (!client.getAsJsonArray("scopes").toString().contains("\"" + r.param("scope", "") + "\"")) return StubServer.fail(500, "不支持的授权范围");
                if (r.param("uuid", "").isEmpty()) return StubServer.fail(400, "缺少 uuid");
                s.pendingAuth.put(r.param("uuid"), client.get("clientId").getAsString());
                JsonObject data = new JsonObject();
                data.add("clientName", client.get("clientName"));
                data.add("clientImg", client.get("clientImg"));
                data.addProperty("scope", r.param("scope"));
                return StubServer.ok(data);
            }
            String uuid = r.param("uuid", "");
            if (s.pendingAuth.remove(uuid) == null) return StubServer.fail(500, "授权请求不存在或已处理");
            String scope = "";
            // An OAuth 2 authorization endpoint redirects with a code or an error; this one only
            // stores the decision in s.approvals under the uuid and answers with text.
            for (Map.Entry<String, String> e : r.form.entrySet()) {
                if (e.getKey().startsWith("scope.") && "true".equals(e.getValue())) scope = e.getKey().substring(6);
            }
            boolean approved = "true".equals(r.param("user_oauth_approval"));
            s.approvals.put(uuid, (approved ? "approved:" : "refused:") + scope);
            return StubServer.body(approved ? "已授权" : "已拒绝");
        });
    }

    /** The user's VIP level from the KBT held, as the app's VipMes reads it. */
    static JsonObject vipMes(StubServer s, StubServer.User u) {
        long hold = (long) (double) u.balances.getOrDefault(3, 0.0);
        JsonObject level = null, next = null;
        for (JsonElement e : s.seed.getAsJsonArray("vipLevels")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("minHold").getAsLong() <= hold) level = l;
            else if (next == null) next = l;
        }
        JsonObject v = new JsonObject();
        v.add("level", level.get("level"));
        v.add("vip", level.get("vip"));
        v.add("name", level.get("name"));
        v.addProperty("vipLogo", "{base}img/vip" + level.get("level").getAsInt() + ".png");
        v.add("vipIEs", level.get("benefits"));
        v.addProperty("hold", hold);
        v.addProperty("achieved", next == null ? "已达最高等级" : "距" + next.get("vip").getAsString() + "还差");
        v.addProperty("differ", String.valueOf(next == null ? 0 : next.get("minHold").getAsLong() - hold));
        return v;
    }

    /** Compares dotted versions numerically ("2.0.7" > "2.0.6"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
