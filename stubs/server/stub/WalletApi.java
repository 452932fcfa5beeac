/*
 * Registers handlers on a StubServer for the wallet and sign-in endpoints, and builds each JSON
 * reply from the server's seed data and the calling user's balances, sign-in days and records.
 * Every route except coininfo and itemdeploy answers with needLogin when the request has no user.
 * A sign-in adds today to the user's sign days, credits coin 3 with that weekday's award from the
 * seed "rewards.sign" array, and writes a SIGN_IN record. Those sign days then drive the isSign
 * flag, the weekly table and the streak count. The balance and candy-list routes share candy(),
 * which keeps only the records whose type appears in the seed's candy_running_water names. The
 * balance route uses the records from today to build tgTotalValue.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Sign-in and wallet: balances, daily sign-in, balance-change records, tools total, real-name state,
 * recharge config, candy names and the candy (earnings) list. */
class WalletApi {

    static final String[] DAYS = {"firstDay", "secondDay", "thirdDay", "fourthDay", "fifthDay", "sixthDay", "seventhDay"};

    static void register(StubServer s) {
        s.route("/capital/capitalaccount/balance", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            List<JsonObject> all = new ArrayList<>();
            double total = 0;
            for (JsonElement e : s.seed.getAsJsonArray("wallet")) {
                JsonObject w = e.getAsJsonObject();
                int id = w.get("coinId").getAsInt();
                double amount = u.balances.getOrDefault(id, 0.0);
                double price = w.has("symbol") ? s.coin(w.get("symbol").getAsString()).get("priceCny").getAsDouble() : w.get("cnyPrice").getAsDouble();
                total += amount * price;
                JsonObject item = new JsonObject();
                item.addProperty("coinId", id);
                item.add("coinName", w.get("coinName"));
                item.add("img", w.get("img"));
                item.addProperty("amount", StubServer.money(amount, 8));
                item.addProperty("freeAmount", StubServer.money(amount, 8));
                item.addProperty("lock", StubServer.money(0, 8));
                item.addProperty("freezedAmount", StubServer.money(0, 8));
                item.addProperty("value", StubServer.money(amount * price, 2));
                all.add(item);
            }
            double todayGain = 0;
            for (StubServer.Record rec : candy(s, u)) {
                if (StubServer.format(StubServer.DAY, rec.time).equals(StubServer.today())) todayGain += rec.change;
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalValue", StubServer.money(total, 2));
            data.addProperty("tgTotalValue", plain(todayGain));
            data.addProperty("valueUnit", "CNY");
            JsonArray list = new JsonArray();
            for (JsonObject o : StubServer.page(all, r.intParam("page", 0), r.intParam("pageSize", 0))) list.add(o);
            data.add("list", list);
            return StubServer.ok(data);
        });
        s.route("/user-service/signin/isSign", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            JsonObject data = new JsonObject();
            data.addProperty("isSign", u.signDays.contains(StubServer.today()) ? 0 : 1); // 0: signed today
            return StubServer.ok(data);
        });
        s.route("/user-service/signin/getSignDate", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            JsonObject data = new JsonObject();
            LocalDate d = LocalDate.now();
            if (!u.signDays.contains(d.toString())) d = d.minusDays(1);
            int streak = 0;
            for (; u.signDays.contains(d.toString()); d = d.minusDays(1)) streak++;
            data.addProperty("signDaysTime", streak);
            for (int i = 0; i < 7; i++) {
                String day = monday.plusDays(i).toString();
                JsonObject o = new JsonObject();
                o.addProperty("integralAward", signAward(s, i));
                o.addProperty("status", u.signDays.contains(day) ? 0 : 1); // 0: signed
                o.addProperty("signDate", day);
                data.add(DAYS[i], o);
            }
            return StubServer.ok(data);
        });
        // SignActivity reads code and data.msg from what MyAsyncHttpClient hands it (the outer "data"), so the
        // service result sits inside the envelope.
        s.route("/user-service/signin/getSignIn", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            JsonObject result = new JsonObject();
            if (!u.signDays.add(StubServer.today())) {
                result.addProperty("code", -1);
                result.addProperty("msg", "今日已签到");
            } else {
                int award = signAward(s, LocalDate.now().getDayOfWeek().getValue() - 1);
                s.credit(u, 3, "SIGN_IN", award);
                u.activeDays.add(StubServer.today());
                JsonObject inner = new JsonObject();
                inner.addProperty("msg", "成功");
                inner.addProperty("integralAward", award);
                result.addProperty("code", 200);
                result.addProperty("msg", "success");
                result.add("data", inner);
            }
            JsonObject o = StubServer.ok(result);
            o.addProperty("code", 200);
            return o;
        });
        s.route("/capital/capitalserial/list", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            String type = r.param("type", ""), coinId = r.param("coinId", "");
            List<StubServer.Record> all = new ArrayList<>();
            for (StubServer.Record rec : u.records) {
                if ((type.isEmpty() || type.equals(rec.type)) && (coinId.isEmpty() || coinId.equals(String.valueOf(rec.coinId)))) all.add(rec);
            }
            int page = r.intParam("page", 1), size = r.intParam("pageSize", 10);
            JsonArray list = new JsonArray();
            for (StubServer.Record rec : StubServer.page(all, page, size)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", rec.id);
                o.addProperty("createTime", StubServer.format(StubServer.TIME, rec.time));
                o.addProperty("type", rec.type);
                o.addProperty("account", u.phone);
                o.addProperty("coinId", rec.coinId);
                o.addProperty("coinName", rec.coinName);
                o.addProperty("change", rec.change);
                o.addProperty("changeStr", plain(rec.change));
                o.addProperty("status", "N");
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("pageNum", page);
            data.addProperty("pageSize", size);
            data.addProperty("total", all.size());
            data.addProperty("pages", StubServer.pages(all.size(), size));
            return StubServer.ok(data);
        });
        s.route("/capital/capitalserial/getTotalTool", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            JsonObject data = new JsonObject();
            data.addProperty("balance", plain(u.balances.getOrDefault(3, 0.0)));
            return StubServer.ok(data);
        });
        s.route("/user-service/IdCard/getByUserId", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            JsonObject data = new JsonObject();
            data.addProperty("advancedAuthStatus", u.authStatus); // "3": verified
            data.addProperty("phone", u.phone);
            return StubServer.ok(data);
        });
        s.route("/bottom/coin/coininfo", r -> {
            JsonObject w = s.find("wallet", "coinId", r.param("coinId", ""));
            if (w == null) return StubServer.fail(500, "币种不存在");
            JsonObject data = new JsonObject();
            for (String k : new String[]{"coinId", "coinName", "canRecharge", "canDraw", "minRecharge", "minDraw", "fee", "drawLimit"}) {
                if (w.has(k)) data.add(k, w.get(k));
            }
            data.add("usName", w.get("coinName"));
            data.add("cnName", w.get("coinName"));
            data.addProperty("canTrade", false);
            data.addProperty("url", "{base}h5/#/charge");
            return StubServer.ok(data);
        });
        s.route("/bottom/itemdeploy/list", r -> {
            JsonElement names = s.seed.getAsJsonObject("candyNames").get(r.param("item", ""));
            return StubServer.ok(names == null ? new JsonArray() : names);
        });
        s.route("/capital/candyserial/list", r -> {
            StubServer.User u = r.user();
            if (u == null) return StubServer.needLogin();
            List<StubServer.Record> all = candy(s, u);
            int page = r.intParam("page", 1), size = r.intParam("pageSize", 10), pages = StubServer.pages(all.size(), size);
            JsonArray list = new JsonArray();
            for (StubServer.Record rec : StubServer.page(all, page, size)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", rec.id);
                o.addProperty("createTime", StubServer.format(StubServer.TIME, rec.time));
                o.addProperty("onTime", StubServer.format(StubServer.TIME, rec.time));
                o.addProperty("coinId", rec.coinId);
                o.addProperty("coinName", rec.coinName);
                o.addProperty("business", rec.type);
                o.addProperty("changeAmount", (int) Math.round(rec.change));
                o.addProperty("serial", String.valueOf(rec.id));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("pageNum", page);
            data.addProperty("pageSize", size);
            data.addProperty("size", list.size());
            data.addProperty("total", all.size());
            data.addProperty("pages", pages);
            data.addProperty("isFirstPage", page == 1);
            data.addProperty("isLastPage", page >= pages);
            data.addProperty("hasPreviousPage", page > 1);
            data.addProperty("hasNextPage", page < pages);
            return StubServer.ok(data);
        });
    }

    static int signAward(StubServer s, int dayIndex) {
        return s.seed.getAsJsonObject("rewards").getAsJsonArray("sign").get(dayIndex).getAsInt();
    }

    /** The user's earnings: records whose type is one of the candy names. */
    static List<StubServer.Record> candy(StubServer s, StubServer.User u) {
        String names = s.seed.getAsJsonObject("candyNames").getAsJsonArray("candy_running_water").toString();
        List<StubServer.Record> out = new ArrayList<>();
        for (StubServer.Record rec : u.records) if (names.contains("\"" + rec.type + "\"")) out.add(rec);
        return out;
    }

    static String plain(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
