/*
 * Serves H5 pages and PNG images. Each /h5/ path builds a Page from seed tasks, VIP levels,
 * activities, notices and rewards: escaped paragraphs, jsbridge links numbered from 1, and divs
 * shown or hidden by the location hash. Every page ends with the answer box that bridgeCallback
 * fills. The gift page takes its order number from the server's shared id counter, so each visit
 * gets a new one. /img/ draws a PNG of at most 1080 by 1920 whose colour comes from the name's
 * hash; names starting with poster- also carry a QR code of their invite link. png() writes
 * unfiltered RGBA rows, deflates them, and frames them as IHDR, IDAT and IEND chunks, each with
 * its length and CRC32.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The H5 pages under /h5/ and the images under /img/. A page calls the app's bridge handlers through links of the
 * form jsbridge://call/<handlerName>?data=<URL-encoded data>&callbackId=<id>; an answer handed back to the page
 * goes to its function window.bridgeCallback(callbackId, data), which shows it.
 */
class PagesApi {

    static void register(StubServer s) {
        s.prefix("/h5/", r -> {
            String p = r.path;
            Page page = new Page(r.base);
            if (p.equals("/h5/") || p.equals("/h5/index.html")) {
                // one page for #/authen, #/charge, #/withdraw and #/purchase
                page.section("authen", "实名认证", "提交身份信息后即可提币。").call("getToken", "{}", "获取登录信息").call("login", "{}", "登录");
                page.section("charge", "充值", "向下方地址转入即可到账。").call("getToken", "{}", "获取币种与登录信息").call("RechargeSuccess", "{}", "充值完成");
                page.section("withdraw", "提现", "提币需完成实名认证。").call("getToken", "{}", "获取币种与登录信息").call("RechargeSuccess", "{}", "提现完成");
                page.section("purchase", "购买", "购买功能即将开放。").call("getToken", "{}", "获取登录信息");
                page.b.append("<script>function show(){var h=(location.hash||'#/authen').substring(2);var d=document.getElementsByTagName('div');"
                        + "for(var i=0;i<d.length;i++)d[i].style.display=d[i].id==h?'block':'none';}window.onhashchange=show;show();</script>");
                return page.done("钱包");
            }
            if (p.startsWith("/h5/H5/ads/")) {
                page.call("getToken", "{}", "获取登录信息").call("goHome", "{}", "返回首页").call("goToLogin", "{}", "去登录");
                for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
                    JsonObject t = e.getAsJsonObject();
                    page.text(t.get("title").getAsString() + "：" + t.get("desc").getAsString())
                            .call("goToDetail", json("url", "{base}h5/active.html?Id=" + t.get("activeId").getAsString()), "查看详情");
                }
                page.call("ADPopShareWindow", share(), "分享给好友")
                        .call("gotoThirdAD", json("title", "合作活动", "url", "{base}h5/active.html?Id=3"), "合作活动");
                return page.done("任务中心");
            }
            if (p.startsWith("/h5/H5/gift/")) {
                String order = "G" + s.startTime + "-" + s.nextId++;
                page.text("拆开礼包，分享给好友即可领取 TOOL。").call("getToken", "{}", "获取登录信息")
                        .call("ADPopShareWindow", json("orderNo", order, "deviceId", ""), "分享礼包 " + order);
                return page.done("分享礼包");
            }
            if (p.startsWith("/h5/H5/vip/")) {
                for (JsonElement e : s.seed.getAsJsonArray("vipLevels")) {
                    JsonObject l = e.getAsJsonObject();
                    page.text(l.get("vip").getAsString() + " " + l.get("name").getAsString() + "：持有 " + l.get("minHold").getAsString()
                            + " KBT，" + l.get("benefits").getAsString());
                }
                page.call("getToken", "{}", "查看我的等级").call("gotoPage", json("title", "分享任务", "url", ""), "去做分享任务")
                        .call("gotoPage", json("title", "任务中心", "url", "{base}h5/H5/ads/#/taskList"), "任务中心");
                return page.done("VIP 特权");
            }
            if (p.startsWith("/h5/H5/invite/")) {
                page.text("好友通过你的邀请码注册，你可获得 " + s.reward("invite") + " KBT，好友获得 " + s.reward("register") + " KBT。")
                        .call("getToken", "{}", "获取我的邀请码")
                        .call("selectTheImage", json("shareImageUrl", Base64.getEncoder().encodeToString(png("invite-poster", 120, 200))), "分享邀请海报")
                        .call("interceptBack", "{\"isIntercept\":true}", "拦截返回").call("interceptBack", "{\"isIntercept\":false}", "取消拦截");
                return page.done("邀请好友");
            }
            if (p.equals("/h5/active.html")) {
                JsonObject a = s.find("actives", "id", r.param("Id", ""));
                if (a == null) return StubServer.notFound("活动不存在");
                page.text(a.get("content").getAsString()).call("getToken", "{}", "获取登录信息").call("advideo", "{}", "看视频领奖励")
                        .call("ADPopShareWindow", share(), "分享活动").call("gotoPage", json("title", "分享任务", "url", ""), "去分享")
                        .call("goAuth", "{}", "实名认证").call("login", "{}", "登录")
                        .call("selectTheImage", json("shareImageUrl", Base64.getEncoder().encodeToString(png("active-" + a.get("id"), 120, 200))), "分享图片");
                return page.done(a.get("title").getAsString());
            }
            if (p.equals("/h5/message/message_page.html")) {
                JsonObject n = s.seed.getAsJsonObject("notice");
                page.text("【公告】" + n.get("title").getAsString() + "：" + n.get("content").getAsString());
                for (JsonElement e : s.seed.getAsJsonArray("messages")) {
                    page.text(e.getAsJsonObject().get("title").getAsString() + "：" + e.getAsJsonObject().get("content").getAsString());
                }
                return page.done("消息中心");
            }
            return StubServer.notFound("no such page: " + p);
        });
        s.prefix("/img/", r -> {
            String name = r.path.substring(5).replaceAll("\\.png$", "");
            int w = Math.max(1, Math.min(1080, r.intParam("w", 96))), h = Math.max(1, Math.min(1920, r.intParam("h", w)));
            // an invite poster ("poster-<invite code>") carries the QR code of that code's invite link
            BitMatrix qr = !name.startsWith("poster-") ? null : new QRCodeWriter().encode(
                    r.base + "h5/H5/invite/#/download?inviteCode=" + name.substring(7), BarcodeFormat.QR_CODE, w * 2 / 3, w * 2 / 3);
            return new StubServer.Raw(200, "image/png", png(name, w, h, qr));
        });
    }

    static String share() {
        return json("shareMessage", "{base}h5/H5/invite/#/download", "title", "一起来领 KBT", "image", "{base}img/share.png");
    }

    static String json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return StubServer.GSON.toJson(o);
    }

    /** Page body builder: text, bridge links and sections. */
    static class Page {
        final StringBuilder b = new StringBuilder();
        final String base;
        int ids;
        boolean inSection;

        Page(String base) {
            this.base = base;
        }

        Page text(String t) {
            b.append("<p>").append(StubServer.esc(t)).append("</p>");
            return this;
        }

        Page call(String handler, String data, String label) {
            String enc = URLEncoder.encode(data.replace("{base}", base), StandardCharsets.UTF_8).replace("+", "%20");
            b.append("<p><a href=\"jsbridge://call/").append(handler).append("?data=").append(enc)
                    .append("&amp;callbackId=").append(++ids).append("\">").append(StubServer.esc(label)).append("</a></p>");
            return this;
        }

        Page section(String id, String title, String t) {
            if (inSection) b.append("</div>");
            inSection = true;
            b.append("<div id=\"").append(id).append("\"><h3>").append(StubServer.esc(title)).append("</h3>");
            return text(t);
        }

        StubServer.Raw done(String title) {
            if (inSection) b.append("</div>");
            b.append("<pre id=\"answer\"></pre><script>window.bridgeCallback=function(id,data){document.getElementById('answer').textContent=id+': '+data;}</script>");
            return StubServer.html(title, b.toString());
        }
    }

    /** A w x h PNG in a colour taken from the name: a round badge when square, a gradient otherwise. */
    static byte[] png(String name, int w, int h) {
        return png(name, w, h, null);
    }

    /** As above, with a QR code (black on white) in the lower half when qr is not null. */
    static byte[] png(String name, int w, int h, BitMatrix qr) {
        int hash = name.hashCode();
        int cr = 60 + (hash >>> 16 & 0x7f), cg = 60 + (hash >>> 8 & 0x7f), cb = 60 + (hash & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int qx = qr == null ? -1 : x - (w - qr.getWidth()) / 2, qy = qr == null ? -1 : y - (h - qr.getHeight()) * 3 / 4;
                if (qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight()) {
                    int v = qr.get(qx, qy) ? 0 : 255;
                    raw.write(new byte[]{(byte) v, (byte) v, (byte) v, (byte) 255}, 0, 4);
                    continue;
                }
                double dx = x - w / 2.0 + 0.5, dy = y - h / 2.0 + 0.5;
                boolean in = w != h || dx * dx + dy * dy <= w * w / 4.0;
                double light = w == h ? 0.25 * (1 - dy / h) : 0.5 * x / w;
                raw.write((int) (cr + (255 - cr) * light));
                raw.write((int) (cg + (255 - cg) * light));
                raw.write((int) (cb + (255 - cb) * light));
                raw.write(in ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 6, 0, 0, 0}); // 8-bit RGBA
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
