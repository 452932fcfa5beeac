/*
 * Prices, changes, market values and supplies come from the seed's coin entries rather than a live
 * market feed; only the timestamps follow the clock.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** Market: coin list with sorting and search, favourites and price warnings per device, coin detail, K-line. */
class MarketApi {

    static final Map<String, Long> PERIODS = Map.of("1min", 60L, "5min", 300L, "30min", 1800L,
            "4hour", 14400L, "1day", 86400L, "1week", 604800L);

    static void register(StubServer s) {
        s.route("/v1.0.0/api/coin_market/query_all_sort_new", r -> {
            List<JsonObject> coins = coins(s);
            String key = r.param("keyEnum");
            String name = r.param("keyName");
            if (name != null) {
                coins.removeIf(c -> !(c.get("symbol").getAsString() + " " + c.get("name").getAsString().replace(" ", ""))
                        .toLowerCase().contains(name.toLowerCase()));
            } else if (key != null) {
                String field = key.equals("PRESENT_PRICE") ? "price" : key.equals("PRICE_LIMIT") ? "change24h" : null;
                if (field == null) return StubServer.fail(400, "不支持的排序: " + key);
                Comparator<JsonObject> by = Comparator.comparingDouble(c -> c.get(field).getAsDouble());
                coins.sort("ASC".equals(r.param("orderEnum")) ? by : by.reversed());
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : coins) list.add(market(c));
            JsonObject data = new JsonObject();
            data.add("coinMarkets", list);
            return StubServer.ok(data);
        });
        s.route("/v1.0.0/api/favorites/query_all_byuserid", r -> {
            JsonArray list = new JsonArray();
            for (String symbol : s.favourites.getOrDefault(r.param("deviceUuid", ""), new LinkedHashSet<>())) {
                JsonObject c = s.coin(symbol);
                JsonArray history = new JsonArray();
                for (double[] p : points(c, "5min", 48)) {
                    JsonObject h = new JsonObject();
                    h.addProperty("symbol", symbol);
                    h.addProperty("presentPrice", p[1]);
                    h.addProperty("time", StubServer.format(StubServer.TIME, (long) p[0] * 1000));
                    history.add(h);
                }
                JsonObject info = detail(c);
                info.addProperty("percent_change_24h", c.get("change24h").getAsDouble());
                info.addProperty("percent_limit_24h", c.get("change24h").getAsDouble());
                info.addProperty("priceLimit", c.get("change24h").getAsString());
                JsonObject item = new JsonObject();
                item.add("history", history);
                item.add("info", info);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("favoritess", list);
            return StubServer.ok(data);
        });
        s.route("/v1.0.0/api/favorites/query_by_key", r -> {
            JsonObject data = new JsonObject();
            boolean has = s.favourites.getOrDefault(r.param("deviceUuid", ""), new LinkedHashSet<>()).contains(r.param("key", "").toUpperCase());
            data.addProperty("status", has ? 0 : -1);
            return StubServer.ok(data);
        });
        s.route("/v1.0.0/api/favorites/insert", r -> {
            JsonObject c = s.coin(r.param("symbol"));
            if (c == null) return StubServer.fail(500, "币种不存在");
            if (r.param("deviceUuid", "").isEmpty()) return StubServer.fail(400, "缺少设备号");
            s.favourites.computeIfAbsent(r.param("deviceUuid"), k -> new LinkedHashSet<>()).add(c.get("symbol").getAsString());
            return StubServer.body("收藏成功");
        });
        s.route("/v1.0.0/api/favorites/delete", r -> {
            if (!s.favourites.getOrDefault(r.param("deviceUuid", ""), new LinkedHashSet<>()).remove(r.param("symbol", "").toUpperCase())) {
                return StubServer.fail(500, "未收藏该币种");
            }
            return StubServer.body("取消收藏成功");
        });
        s.route("/v1.0.0/api/vcoinConfig/query_coin", r -> {
            JsonObject c = s.coin(r.param("param"));
            if (c == null) return StubServer.fail(500, "币种不存在");
            JsonObject data = new JsonObject();
            data.add("vcoinConfig", detail(c));
            return StubServer.ok(data);
        });
        s.route("/v1.0.0/api/hbc/kline", r -> {
            JsonObject c = s.coin(r.param("symbol"));
            if (c == null) return StubServer.fail(500, "币种不存在");
            String period = r.param("period", "1day");
            if (!PERIODS.containsKey(period)) return StubServer.fail(400, "不支持的周期: " + period);
            List<double[]> points = points(c, period, Math.max(1, Math.min(2000, r.intParam("size", 150))));
            JsonArray data = new JsonArray();
            for (int i = points.size() - 1; i >= 0; i--) { // newest first
                JsonObject p = new JsonObject();
                // Each entry carries only id and low, with no open, close, high or volume, and its
                // values come from the seed anchors rather than recorded trades.
                p.addProperty("id", (long) points.get(i)[0]);
                p.addProperty("low", points.get(i)[1]);
                data.add(p);
            }
            JsonObject kline = new JsonObject();
            kline.add("data", data);
            JsonObject o = new JsonObject();
            o.add("kline", kline);
            return StubServer.ok(o);
        });
        s.route("/v1.0.0/api/message/list", r -> {
            String device = r.param("deviceUuid", "");
            JsonArray list = new JsonArray();
            for (JsonObject w : s.warnings.getOrDefault(device, new ArrayList<>())) {
                if (!w.get("symbol").getAsString().equalsIgnoreCase(r.param("symbol", w.get("symbol").getAsString()))) continue;
                JsonObject c = s.coin(w.get("symbol").getAsString());
                boolean up = w.get("triggering").getAsInt() == 1;
                double price = w.get("price").getAsDouble(), now = c.get("price").getAsDouble();
                JsonObject item = w.deepCopy();
                item.addProperty("logo", c.get("logo").getAsString());
                item.addProperty("message", w.get("symbol").getAsString() + (up ? " 涨到 $" : " 跌到 $") + w.get("price").getAsString() + " 时提醒");
                item.addProperty("status", (up ? now >= price : now <= price) ? 1 : 0); // 1: already reached
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("messageList", list);
            return StubServer.ok(data);
        });
        s.route("/v1.0.0/api/message/newInsert", r -> {
            String device = r.param("deviceUuid", "");
            JsonObject c = s.coin(r.param("symbol"));
            int triggering = r.intParam("triggering", 0);
            double price = Double.parseDouble(r.param("price", "0"));
            if (device.isEmpty()) return StubServer.fail(400, "缺少设备号");
            if (c == null) return StubServer.fail(500, "币种不存在");
            if (price <= 0 || (triggering != 1 && triggering != 2)) return StubServer.fail(500, "预警价格无效");
            JsonObject w = new JsonObject();
            w.addProperty("id", (int) s.nextId++);
            w.addProperty("symbol", c.get("symbol").getAsString());
            w.addProperty("price", r.param("price"));
            w.addProperty("triggering", triggering);
            w.addProperty("time", StubServer.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
            s.warnings.computeIfAbsent(device, k -> new ArrayList<>()).add(0, w);
            JsonObject data = new JsonObject();
            data.addProperty("id", w.get("id").getAsInt());
            return StubServer.ok(data);
        });
        s.route("/v1.0.0/api/message/delete", r -> {
            List<JsonObject> list = s.warnings.getOrDefault(r.param("deviceUuid", ""), new ArrayList<>());
            if (!list.removeIf(w -> w.get("id").getAsString().equals(r.param("id")))) return StubServer.fail(500, "预警不存在");
            return StubServer.body("删除成功");
        });
    }

    static List<JsonObject> coins(StubServer s) {
        List<JsonObject> coins = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("coins")) coins.add(e.getAsJsonObject());
        coins.sort(Comparator.comparingInt(c -> c.get("rank").getAsInt()));
        return coins;
    }

    /** A coin as the app's CoinMarket reads it (market value in units of 100 million dollars). */
    static JsonObject market(JsonObject c) {
        double price = c.get("price").getAsDouble(), change = c.get("change24h").getAsDouble();
        JsonObject m = new JsonObject();
        m.addProperty("id", c.get("id").getAsInt());
        m.addProperty("symbol", c.get("symbol").getAsString());
        m.addProperty("presentPrice", price);
        m.addProperty("presentPriceCny", c.get("priceCny").getAsDouble());
        m.addProperty("priceLimit", change);
        m.addProperty("priceChange", round(price - price / (1 + change / 100)));
        m.addProperty("marketValue", round(c.get("marketCap").getAsDouble() / 1e8));
        m.addProperty("volume24h", c.get("volume24h").getAsString());
        m.addProperty("time", StubServer.format(StubServer.TIME, System.currentTimeMillis()));
        m.addProperty("source", "stub");
        m.addProperty("logo", c.get("logo").getAsString());
        return m;
    }

    /** A coin as the app's CoinDetailDo reads it. */
    static JsonObject detail(JsonObject c) {
        JsonObject d = new JsonObject();
        d.addProperty("id", c.get("id").getAsInt());
        d.addProperty("symbol", c.get("symbol").getAsString());
        d.addProperty("f_name", c.get("name").getAsString());
        d.addProperty("vcoin_key", c.get("symbol").getAsString());
        d.addProperty("vcoin_name", c.get("name").getAsString());
        d.addProperty("cmc_rank", c.get("rank").getAsString());
        d.addProperty("price", c.get("price").getAsDouble());
        d.addProperty("price_cny", c.get("priceCny").getAsDouble());
        d.addProperty("percent_change_24h", c.get("change24h").getAsString());
        d.addProperty("percent_limit_24h", c.get("change24h").getAsString());
        d.addProperty("market_cap", c.get("marketCap").getAsDouble());
        d.addProperty("volume_24h", c.get("volume24h").getAsDouble());
        d.addProperty("circulating_supply", c.get("supply").getAsString());
        d.addProperty("total_supply", c.get("totalSupply").getAsString());
        d.addProperty("max_supply", c.get("maxSupply").getAsString());
        d.addProperty("high", c.get("high").getAsDouble());
        d.addProperty("low", c.get("low").getAsDouble());
        d.addProperty("base_color", c.get("color").getAsString());
        d.addProperty("logo", c.get("logo").getAsString());
        d.addProperty("isOpen", true);
        d.addProperty("last_updated", StubServer.format(StubServer.TIME, System.currentTimeMillis()));
        return d;
    }

    /**
     * size points {seconds, low}, oldest first, ending at the current period: the coin's seed anchors for the period
     * interpolated over the points, with a small ripple between anchors.
     */
    static List<double[]> points(JsonObject c, String period, int size) {
        JsonArray a = c.getAsJsonObject("kline").getAsJsonArray(period);
        long step = PERIODS.get(period);
        long end = System.currentTimeMillis() / 1000 / step * step;
        int n = a.size();
        List<double[]> out = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            double t = size == 1 ? n - 1 : (double) j * (n - 1) / (size - 1);
            int i = Math.min((int) t, n - 2);
            double lo = a.get(i).getAsDouble(), hi = a.get(i + 1).getAsDouble();
            double v = lo + (hi - lo) * (t - i);
            // The newest point gets no ripple, so it always equals the last seed anchor. For
            // example, with 3 anchors and size 5, j = 4 gives t = 4·2/4 = 2, i = min(2, 1) = 1 and
            // v = lo + (hi − lo)·1 = hi.
            if (j < size - 1) v += v * 0.003 * Math.sin(j * 1.3);
            out.add(new double[]{end - (long) (size - 1 - j) * step, round4(v)});
        }
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double round4(double v) {
        return Math.round(v * 10000) / 10000.0;
    }
}
