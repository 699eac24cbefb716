// Stand-in for the app's backend, for local runs and tests: not the real service.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server that answers the routes the app calls (sign-in, sync downloads and
 * uploads, searches, files), from data that starts as stubs/backend/seed.json and changes with
 * what the app uploads. It listens on 127.0.0.1 only.
 *
 * <p>Run alone: {@code BackendServer PORT} (0 picks a free port, which is printed). In-process:
 * {@code BackendServer s = BackendServer.start(0); ... s.port() ... s.stop();}
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Access tokens stay valid this long (seconds). */
    static final int TOKEN_LIFETIME = 30 * 24 * 3600;

    /** The user, org user and organization a token was issued to. */
    record Session(String userId, String orgUserId, String orgId, long expiresAtMillis) {
    }

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private record Route(String method, Pattern pattern, boolean open, Handler handler) {
    }

    /** An HTTP error answer, thrown from anywhere in a handler. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its method, path groups, query, body and the session its token opened. */
    static final class Call {
        final HttpExchange exchange;
        final Matcher match;
        final byte[] body;
        final Map<String, List<String>> query = new HashMap<>();
        Session session;

        Call(HttpExchange exchange, Matcher match, byte[] body) {
            this.exchange = exchange;
            this.match = match;
            this.body = body;
            parseForm(exchange.getRequestURI().getRawQuery(), query);
        }

        String arg(int group) {
            return match.group(group);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> qAll(String name) {
            return query.getOrDefault(name, List.of());
        }

        /** The body as a JSON object; GET and DELETE carry none, which reads as {}. */
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (!e.isJsonObject()) throw new Fail(400, "body must be a JSON object");
                return e.getAsJsonObject();
            } catch (JsonSyntaxException e) {
                throw new Fail(400, "body is not JSON");
            }
        }

        Map<String, List<String>> form() {
            Map<String, List<String>> out = new HashMap<>();
            parseForm(new String(body, StandardCharsets.UTF_8), out);
            return out;
        }

        /** This server as the client reached it, for absolute URLs. */
        String base() {
            String host = header("Host");
            InetSocketAddress local = exchange.getLocalAddress();
            return "http://" + (host != null ? host : local.getHostString() + ":" + local.getPort());
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }

        static Reply json(int code, JsonObject body) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        /** {"status":"success","data":data}; an object data always carries last_check. */
        static Reply ok(JsonElement data, String lastCheck) {
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            if (data.isJsonObject() && !data.getAsJsonObject().has("last_check")) {
                data.getAsJsonObject().addProperty("last_check", lastCheck);
            }
            body.add("data", data);
            return json(200, body);
        }

        static Reply error(int code, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("status", "error");
            body.addProperty("message", message);
            return json(code, body);
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    /** Answers to writes by x-gb-action-id, so a retried request gets the same answer. */
    private final Map<String, Reply> answered = new LinkedHashMap<>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Reply> eldest) {
            return size() > 2000;
        }
    };

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        route("POST", "/api/users/signin", true, this::signIn);
        route("POST", "/api/users/refresh-access-token", true, this::refresh);
        new SyncRoutes(this).register();
        new UploadRoutes(this).register();
        new QueryRoutes(this).register();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with fresh data from the seed file. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port, Store.fromClasspath());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The body of the latest request to the path (such as "/api/v1/task-search"), or null. */
    public String lastBody(String path) {
        return lastBodies.get(path);
    }

    /** The row the server holds for table and id as JSON text, or null. */
    public String find(String table, String id) {
        synchronized (store) {
            return store.find(table, id);
        }
    }

    /** The uploaded bytes the server holds under key (such as "database/" + a user id), or null. */
    public byte[] file(String key) {
        synchronized (store) {
            return store.files.get(key);
        }
    }

    /** Deletes the row as another client would; later downloads list its id as deleted. */
    public boolean remove(String table, String id) {
        synchronized (store) {
            return store.remove(table, id);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    void route(String method, String regex, boolean open, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), open, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            lastBodies.put(exchange.getRequestURI().getPath(), new String(body, StandardCharsets.UTF_8));
            reply = dispatch(exchange, body);
        } catch (Fail f) {
            reply = Reply.error(f.code, f.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(reply.code, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange, byte[] body) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Call call = new Call(exchange, m, body);
            synchronized (store) {
                if (!route.open) call.session = authenticate(call.header("access-token"));
                String action = call.header("x-gb-action-id");
                String key = action == null || method.equals("GET") ? null : action + " " + method + " " + path;
                if (key != null && answered.containsKey(key)) return answered.get(key);
                Reply reply = route.handler.handle(call);
                if (key != null && reply.code / 100 == 2) answered.put(key, reply);
                return reply;
            }
        }
        throw new Fail(pathKnown ? 405 : 404, "no route for " + method + " " + path);
    }

    private Session authenticate(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiresAtMillis < System.currentTimeMillis()) throw new Fail(401, "invalid or missing access-token");
        return s;
    }

    private Reply signIn(Call call) {
        Map<String, List<String>> form = call.form();
        String username = first(form, "username");
        String password = first(form, "password");
        for (JsonElement e : store.extra.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("username").getAsString().equalsIgnoreCase(username == null ? "" : username)
                    && account.get("password").getAsString().equals(password)) {
                return tokens(account.get("user_id").getAsString());
            }
        }
        return Reply.error(401, "Incorrect email or password");
    }

    private Reply refresh(Call call) {
        String old = call.header("refresh-token");
        String access = old == null ? null : refreshTokens.remove(old);
        Session s = access == null ? null : sessions.remove(access);
        if (s == null) return Reply.error(401, "invalid refresh-token");
        return tokens(s.userId);
    }

    /** A new random token pair for the user, answered in the shape the app's sign-in reads. */
    private Reply tokens(String userId) {
        JsonObject user = store.get("users", userId);
        JsonObject orgUser = store.where("organization_users", r -> userId.equals(Store.str(r, "user_id"))).get(0);
        String access = randomToken();
        String refresh = randomToken();
        long expires = System.currentTimeMillis() + TOKEN_LIFETIME * 1000L;
        sessions.put(access, new Session(userId, Store.str(orgUser, "id"), Store.str(orgUser, "organization_id"), expires));
        refreshTokens.put(refresh, access);
        JsonObject data = new JsonObject();
        data.addProperty("access-token", access);
        data.addProperty("refresh-token", refresh);
        data.addProperty("expires_in", TOKEN_LIFETIME);
        data.addProperty("expires_at", Store.iso(expires * 1000));
        data.addProperty("id", userId);
        data.addProperty("display_name", Store.str(user, "first_name") + " " + Store.str(user, "last_name"));
        data.addProperty("resource", "/user/" + userId);
        data.addProperty("Location", "/user/" + userId);
        data.addProperty("organization_user_id", Store.str(orgUser, "id"));
        data.addProperty("send_mixpanel_metrics", false);
        JsonObject ses = new JsonObject();
        ses.add("access_key", null);
        ses.add("secret_key", null);
        data.add("aws_ses", ses);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        Reply reply = Reply.json(200, body);
        reply.headers.put("access-token", access);
        reply.headers.put("refresh-token", refresh);
        return reply;
    }

    static String randomToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static void parseForm(String text, Map<String, List<String>> out) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }
}
