/*
 * Registers four news handlers on the server. The article list keeps seed news whose title,
 * description or symbols contain the keyword, ignoring case, then sorts and pages it through
 * paged(). /news/<id> renders one article as an HTML page, and the flash list pages seed flashes
 * newest first through flash(). A share credits the seed's share reward to the user only the first
 * time that user shares a given item id. All times are derived from each item's hoursAgo, counted
 * back from server start.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** News: paged articles (filtered by keyword) and their pages, paged flashes, one flash, the share reward. */
class NewsApi {

    static void register(StubServer s) {
        s.route("/v1.0.0/api/news/newlist", r -> {
            String keyword = r.param("keyword", "").toLowerCase();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                String text = (n.get("title").getAsString() + " " + n.get("desc").getAsString() + " " + n.get("symbols")).toLowerCase();
                if (text.contains(keyword)) all.add(n);
            }
            Comparator<JsonObject> newest = Comparator.comparingLong(n -> -s.hoursAgo(n));
            // sort "2": newest first; otherwise the topped article leads
            all.sort("2".equals(r.param("sort")) ? newest
                    : Comparator.<JsonObject>comparingInt(n -> -n.get("isTopped").getAsInt()).thenComparing(newest));
            JsonArray list = new JsonArray();
            int page = r.intParam("currPage", 1), size = r.intParam("pageSize", 10);
            for (JsonObject n : StubServer.page(all, page, size)) {
                JsonObject item = new JsonObject();
                for (String k : new String[]{"id", "title", "source", "desc", "cover", "isTopped"}) item.add(k, n.get(k));
                item.addProperty("createTime", StubServer.format(StubServer.TIME, s.hoursAgo(n)));
                item.addProperty("newUrl", "{base}news/" + n.get("id").getAsString() + ".html");
                list.add(item);
            }
            return StubServer.ok(paged(list, all.size(), page, size));
        });
        s.prefix("/news/", r -> {
            JsonObject n = s.find("news", "id", r.path.replaceAll("\\D", ""));
            if (n == null) return StubServer.notFound("文章不存在");
            StringBuilder b = new StringBuilder("<p><small>" + StubServer.esc(n.get("source").getAsString()) + " · "
                    + StubServer.format("yyyy-MM-dd HH:mm", s.hoursAgo(n)) + "</small></p><img src=\"" + n.get("cover").getAsString() + "\" width=\"100%\">");
            for (JsonElement p : n.getAsJsonArray("body")) b.append("<p>").append(StubServer.esc(p.getAsString())).append("</p>");
            return StubServer.html(n.get("title").getAsString(), b.toString());
        });
        s.route("/v1.0.0/api/fastnews/query_all_list", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("flashes")) all.add(e.getAsJsonObject());
            all.sort(Comparator.comparingLong(f -> -s.hoursAgo(f)));
            JsonArray list = new JsonArray();
            int page = r.intParam("currPage", 1), size = r.intParam("pageSize", 10);
            for (JsonObject f : StubServer.page(all, page, size)) list.add(flash(s, f));
            return StubServer.ok(paged(list, all.size(), page, size));
        });
        s.route("/capital/shareserial/shareNews", r -> {
            String id = r.param("newsId", "");
            if (s.find("flashes", "id", id) == null && s.find("news", "id", id) == null) return StubServer.fail(500, "资讯不存在");
            StubServer.User u = r.user();
            int num = 0;
            if (u != null && u.sharedNews.add(id)) { // the first share of each item is rewarded
                num = s.reward("share");
                s.credit(u, 3, "SHARED_MINING", num);
            }
            JsonObject data = new JsonObject();
            data.addProperty("toolNum", num);
            return StubServer.ok(data);
        });
    }

    static JsonObject paged(JsonArray list, int total, int page, int size) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", total);
        o.addProperty("currPage", page);
        o.addProperty("pageSize", size);
        o.addProperty("pages", StubServer.pages(total, size));
        return o;
    }

    /** A flash as NewsFlashItemBean reads it, with the coin's market part when it is about a coin. */
    static JsonObject flash(StubServer s, JsonObject f) {
        JsonObject o = new JsonObject();
        o.add("id", f.get("id"));
        o.add("title", f.get("title"));
        o.add("content", f.get("content"));
        o.addProperty("pubTime", StubServer.format(StubServer.TIME, s.hoursAgo(f)));
        o.addProperty("isType", f.get("important").getAsBoolean());
        JsonObject c = f.has("symbol") ? s.coin(f.get("symbol").getAsString()) : null;
        if (c != null) {
            JsonObject m = new JsonObject();
            m.addProperty("coinName", c.get("symbol").getAsString());
            m.addProperty("todayRatio", c.get("change24h").getAsString());
            o.add("market", m);
        }
        return o;
    }
}
