/*
 * Stand-in for the app's backend (not available): a small HTTP server on 127.0.0.1 built on the JDK's
 * com.sun.net.httpserver and Gson. It serves every path the app calls (HttpUrl, H5Url, NEW_HOST, the Retrofit
 * MainApi), starts from the data in seed.json beside it, keeps in memory what the app writes (accounts, SMS codes,
 * tokens, balances, favourites, warnings, approvals, uploads) and computes each reply from the request and that
 * state. The text "{base}" in any reply stands for this server's address as the client reached it.
 * Run: java stub.StubServer [port]   (default 8090)
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    static final String DAY = "yyyy-MM-dd";

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON reply: an HTML page, a file or an error status. */
    static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static class User {
        String phone, password, nickname = "", headphoto = "", inviteCode, authStatus = "0";
        boolean rewardPending;
        final Set<String> activeDays = new LinkedHashSet<>();
        final Set<String> signDays = new LinkedHashSet<>();
        final Set<String> sharedNews = new LinkedHashSet<>();
        final Map<Integer, Double> balances = new HashMap<>();
        final List<Record> records = new ArrayList<>();
    }

    /** One change of a user's balance. */
    static class Record {
        long id, time;
        int coinId;
        String coinName, type;
        double change;
    }

    final JsonObject seed;
    final long startTime = System.currentTimeMillis();
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> approvals = new ConcurrentHashMap<>();
    final Map<String, Integer> served = new ConcurrentHashMap<>(); // path -> calls received
    final Map<String, String> pendingAuth = new HashMap<>(); // uuid -> client id shown to the user
    final Map<String, Raw> uploads = new HashMap<>();
    final Map<String, Set<String>> favourites = new HashMap<>(); // deviceUuid -> symbols
    final Map<String, List<JsonObject>> warnings = new HashMap<>(); // deviceUuid -> warnings
    final Random random = new Random();
    long nextId = 1;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();

    private StubServer(int port) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        AccountApi.register(this);
        MarketApi.register(this);
        NewsApi.register(this);
        MeApi.register(this);
        WalletApi.register(this);
        PagesApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to this phone and not yet used, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** How many calls of this path (e.g. "/capital/shareserial/shareNews") the server has received. */
    public int served(String path) {
        return served.getOrDefault(path, 0);
    }

    /** "approved:<scope>" or "refused:<scope>" for an authorization uuid the app answered, or null. */
    public String approval(String uuid) {
        return approvals.get(uuid);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port() + "/");
    }

    void route(String path, Route r) {
        routes.put(path, r);
    }

    void prefix(String path, Route r) {
        prefixRoutes.put(path, r);
    }

    private void serve(HttpExchange ex) {
        Object out;
        Req r = null;
        try {
            r = new Req(this, ex);
            served.merge(r.path, 1, Integer::sum);
            Route route = routes.get(r.path);
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                if (route == null && r.path.startsWith(e.getKey())) route = e.getValue();
            }
            out = route == null ? notFound("no such path: " + r.path) : route.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            out = fail(500, "服务器错误: " + e);
        }
        try {
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            byte[] body = raw.bytes;
            if (raw.type.startsWith("text/") || raw.type.startsWith("application/json")) {
                String base = r == null ? "" : r.base;
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    // ---- replies ----

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    /** A success reply without "data": the app hands the whole body to the caller. */
    static JsonObject body(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The app's "login expired" answer (MyAsyncHttpClient code -10). */
    static JsonObject needLogin() {
        return fail(-10, "登录状态已失效，请重新登录");
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Raw notFound(String msg) {
        return new Raw(404, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- state helpers ----

    static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static String today() {
        return format(DAY, System.currentTimeMillis());
    }

    static String money(double v, int decimals) {
        return String.format("%." + decimals + "f", v);
    }

    long hoursAgo(JsonObject item) {
        return startTime - (long) (item.get("hoursAgo").getAsDouble() * 3600_000L);
    }

    JsonObject find(String array, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    JsonObject coin(String symbol) {
        return symbol == null ? null : find("coins", "symbol", symbol);
    }

    int reward(String name) {
        return seed.getAsJsonObject("rewards").get(name).getAsInt();
    }

    /** Changes a balance and records the change. */
    void credit(User u, int coinId, String type, double change) {
        JsonObject w = find("wallet", "coinId", String.valueOf(coinId));
        u.balances.merge(coinId, change, Double::sum);
        Record rec = new Record();
        rec.id = nextId++;
        rec.time = System.currentTimeMillis();
        rec.coinId = coinId;
        rec.coinName = w.get("coinName").getAsString();
        rec.type = type;
        rec.change = change;
        u.records.add(0, rec);
    }

    /** Pages a list: page from 1; an absent page or size gives the whole list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1 || size < 1) return all;
        int from = Math.min((page - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    static int pages(int total, int size) {
        return size < 1 ? 1 : (total + size - 1) / size;
    }

    /** The JSON of {"tmp":..,"deviceId":..} inside an AESUtil enc value, or null when it does not decrypt. */
    static JsonObject decryptEnc(String enc) {
        if (enc == null || enc.isEmpty()) return null;
        try {
            byte[] key = Arrays.copyOf("ChangeMe1234".getBytes(StandardCharsets.UTF_8), 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            String plain = new String(c.doFinal(Base64.getMimeDecoder().decode(enc)), StandardCharsets.UTF_8);
            JsonObject o = new JsonParser().parse(plain).getAsJsonObject();
            return o.has("deviceId") && o.has("tmp") ? o : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** One request: path, query, body (JSON, form or multipart) and the user its token names. */
    static class Req {
        final StubServer s;
        final HttpExchange ex;
        final String method, path, base;
        final Map<String, String> query;
        final byte[] body;
        final Map<String, String> form = new HashMap<>();
        final Map<String, Raw> files = new HashMap<>();
        JsonObject json;

        Req(StubServer s, HttpExchange ex) throws Exception {
            this.s = s;
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + s.port() : host) + "/";
            query = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                in.transferTo(bo);
                body = bo.toByteArray();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, form, files);
            } else if (type.contains("json") || text.startsWith("{") && !type.contains("urlencoded")) {
                json = new JsonParser().parse(text).getAsJsonObject();
            } else if (!text.isEmpty()) {
                form.putAll(parseForm(text));
            }
        }

        /** A parameter from the query, the JSON body or the form, or null. */
        String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) return json.get(name).getAsString();
            return form.get(name);
        }

        String param(String name, String def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String token() {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        /** The user of the request's token, or null. */
        User user() {
            String t = token();
            String phone = t == null ? null : s.tokens.get(t);
            return phone == null ? null : s.users.get(phone);
        }

        static Map<String, String> parseForm(String raw) {
            Map<String, String> m = new LinkedHashMap<>();
            if (raw == null) return m;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }
    }
}
