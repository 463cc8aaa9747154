/*
 * Stand-in for the app's REST API and its sign-in service (not the real service, which can't be had
 * here): a small HTTP server on this machine (JDK httpserver + Gson) that serves the root resource,
 * items and paged collections from an in-memory store (Store), the OAuth2 token and revoke
 * endpoints, a browser sign-in page for the authorize link, and registration. It starts from a seed
 * file (stubs/backend/seed.json) or an empty store, and keeps what the app posts, puts, patches and
 * deletes. It computes nothing the real service computes (scores, points, ranks): those are whatever
 * it holds; it derives only what the service stamps on what it stores (a move's speed and samples, a weight's BMI,
 * a posted item's modification time, a user's goal taken from the catalog message it names, a user's leaders counts)
 * and a challenge's participants' ranks from the values they hold;
 * the feed (/posts) leaves out the posts of the users the caller blocked.
 * Run: stubs/backend/run.sh PORT [seed.json]; the app reaches it through the system property
 * mitefen.api (ApiHostInterceptor).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final String TOKEN = "/oauth2/token";
    static final String REVOKE = "/oauth2/revoke";
    static final String AUTHORIZE = "/oauth2/authorize";
    static final String CONNECT = "/connect";
    static final String SMSCODE = "/smscode";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    /** Standalone runs print one line per request (method, path and query, status). */
    private volatile boolean log;

    /**
     * Collections that also list the members of others (the service's views across users and items): the
     * relations list every user's leader and follower relations, the comments those on every item, the media
     * every user's and item's media.
     */
    private static final Map<String, String> VIEWS = Map.of(
            "/relations", "/users/[^/]+/(leaders|followers)", "/comments", "/.+/comments", "/media", "/.+/media",
            "/programsessions", "/programs/[^/]+/sessions");

    private BackendServer(HttpServer http, ExecutorService executor, Store store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
    }

    /** Starts the server on loopback (port 0: any free one) with the seed file's data, or empty. */
    public static BackendServer start(int port, String seedPathOrNull) throws IOException {
        Store store = Store.load(seedPathOrNull);
        JsonArray rootLinks = store.root.getAsJsonArray("links");
        addMissing(rootLinks, "oauth2-token", TOKEN);
        addMissing(rootLinks, "oauth2-revoke", REVOKE);
        addMissing(rootLinks, "http://fenveria.com/rels#authorize", AUTHORIZE);
        addMissing(rootLinks, "http://fenveria.com/rels#users", Store.USERS);
        addMissing(rootLinks, "http://fenveria.com/rels#smscode", SMSCODE);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(http, executor, store);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    private static void addMissing(JsonArray links, String rel, String path) {
        if (Store.findHref(links, rel) == null) links.add(Store.link(rel, path));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The most items one page holds, whatever limit a request asks for (the seed's maxPageSize). */
    public void maxPageSize(int items) {
        synchronized (store) {
            store.maxPageSize = items;
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer PORT [seed.json]");
            System.exit(2);
        }
        BackendServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        server.log = true;
        System.out.println("backend stand-in listening on " + server.url()
                + " (run the app with -D" + "mitefen.api=" + server.url() + ")");
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, String body) {
            this(status, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString());
    }

    private static Reply error(int status, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        Reply reply = json(status, body);
        if (status == 401) reply.headers.put("WWW-Authenticate", "Bearer error=\"" + error + "\"");
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (store) {
                reply = route(exchange, body);
            }
        } catch (RuntimeException e) {
            reply = error(500, "server_error", String.valueOf(e));
        }
        if (log) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> form(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException ignored) {
                out.put(key, value);
            }
        }
        return out;
    }

    private Reply route(HttpExchange exchange, byte[] raw) {
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String method = exchange.getRequestMethod();
        String path = Store.normalize(exchange.getRequestURI().getRawPath());
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;

        if (path.equals(TOKEN)) return "POST".equals(method) ? token(form(body)) : error(405, "invalid_request", "POST only");
        if (path.equals(REVOKE)) {
            if (!"POST".equals(method)) return error(405, "invalid_request", "POST only");
            String token = form(body).get("token");
            if (token == null) return error(400, "invalid_request", "token missing");
            store.revoke(token);
            return new Reply(200, null, (byte[]) null);
        }
        if (path.equals(AUTHORIZE)) return authorize(method, "POST".equals(method) ? form(body) : query);
        if (path.equals(CONNECT)) return connectPage(method, "POST".equals(method) ? form(body) : query);
        if (path.matches("/(v?\\d+)?")) {
            if (!"GET".equals(method)) return error(405, "invalid_request", "the root is read only");
            return json(200, root(store.valid(bearer)));
        }
        if (path.equals(Store.USERS) && "POST".equals(method)) return register(body);

        // Bearer tokens: a sent one must be valid; a user's own resources need that user's token.
        Store.Token token = store.valid(bearer);
        if (bearer != null && token == null) return error(401, "invalid_token", "unknown or expired token");
        Store.Account owner = store.accountOwning(path);
        if (owner != null || path.equals(Store.USERS)) {
            if (token == null || token.account == null) return error(401, "invalid_token", "a user's token is needed");
            if (owner != null && owner != token.account) return error(403, "forbidden", "not this user's resource");
        }

        Store.Account account = token == null ? null : token.account;
        if (path.equals(SMSCODE)) return confirmSmsCode(account, query.get("code"));
        String itemOf = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
        if ("POST".equals(method) && path.endsWith("/initiate") && store.items.containsKey(itemOf)) {
            return initiate(itemOf, object(body));
        }
        if ("POST".equals(method) && path.endsWith("/connect") && store.items.containsKey(itemOf)) return complete(itemOf, account);
        if ("POST".equals(method) && path.endsWith("/pull") && store.items.containsKey(itemOf)) return pull(itemOf);
        Object[] file = store.files.get(path);
        if (file != null && "GET".equals(method)) return new Reply(200, (String) file[0], (byte[]) file[1]);
        JsonObject item = store.items.get(path);
        boolean collection = item == null && (store.collections.containsKey(path) || store.isLinked(path, account));
        boolean binary = raw.length > 0 && !contentType.contains("json") && !contentType.contains("text")
                && !contentType.contains("form");
        boolean readable = binary || object(body) != null;
        if (item == null && !collection && readable && ("PUT".equals(method) || "PATCH".equals(method))) {
            // PUT or PATCH to COLLECTION/ID creates the item under that id.
            String parent = path.substring(0, path.lastIndexOf('/'));
            if (!parent.isEmpty() && !store.items.containsKey(parent)
                    && (store.collections.containsKey(parent) || store.isLinked(parent, account))) {
                JsonObject created = new JsonObject();
                created.addProperty("id", path.substring(path.lastIndexOf('/') + 1));
                item = store.items.get(store.add(parent, created));
            }
        }
        if (item == null && !collection) return error(404, "not_found", path);
        // A POST to an item sets the fields it sends, as PATCH does (a user's blocked list).
        if ("POST".equals(method) && !collection && !path.matches(".*/healthscores/[^/]+")) method = "PATCH";
        if ("GET".equals(method) && path.contains("participants")) rankParticipants();
        switch (method) {
            case "GET":
                // COLLECTION?id=X answers the member itself (a user's profile by id).
                if (collection && query.containsKey("id")) {
                    JsonObject member = store.items.get(path + "/" + query.get("id"));
                    return member == null ? error(404, "not_found", path + "/" + query.get("id")) : json(200, Store.render(withLeaders(member), account));
                }
                // The catalog's brandings are those of the caller's tenant: its profile's, else the service's.
                if (collection && path.equals("/catalog/brandings")) query.put("tenant", tenantOf(account));
                return json(200, Store.render(collection ? page(path, query, account) : withLeaders(withSamples(withMedia(item))), account));
            case "POST": {
                // A health score's delta request (deltaDays) answers with the day as it is held.
                if (!collection && path.matches(".*/healthscores/[^/]+")) return json(200, Store.render(item, account));
                if (!collection) return error(405, "invalid_request", "POST goes to a collection");
                JsonElement many = binary ? null : parse(body);
                if (many != null && many.isJsonArray()) {
                    // A list of items: each is added; the answer is the list of their ids.
                    JsonArray ids = new JsonArray();
                    for (JsonElement e : many.getAsJsonArray()) {
                        if (!e.isJsonObject()) return error(400, "invalid_request", "list of no JSON objects");
                    }
                    for (JsonElement e : many.getAsJsonArray()) {
                        ids.add(store.items.get(store.add(path, e.getAsJsonObject().deepCopy())).get("id").getAsString());
                    }
                    return json(201, ids);
                }
                JsonObject posted = binary ? new JsonObject()
                        : contentType.contains("form") ? formObject(body) : object(body);
                if (posted == null) return error(400, "invalid_request", "body is no JSON object");
                if (path.endsWith("/subscriptions") && posted.has("authorization")) {
                    Reply refused = redeemCode(posted, account);
                    if (refused != null) return refused;
                }
                if (posted.has("id") && store.items.containsKey(path + "/" + posted.get("id").getAsString())) {
                    return error(409, "conflict", "id in use");
                }
                // A new item is valid (the app reads "valid" off the answer to mark its copy sent).
                if (!posted.has("valid")) posted.addProperty("valid", true);
                // and stamped with its modification time (the lifestyle form reads it off the answer).
                if (!posted.has("modificationTime")) posted.addProperty("modificationTime", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
                // A challenge, a medium or a comment a user creates has that user as its subject (its creator).
                if ((path.equals("/challenges") || path.endsWith("/media") || path.endsWith("/comments")) && account != null && !posted.has("subject")) {
                    JsonObject subject = ref(account.user.substring(account.user.lastIndexOf('/') + 1), "user");
                    JsonArray links = new JsonArray();
                    links.add(Store.link("self", Store.href(account.user)));
                    subject.add("links", links);
                    posted.add("subject", subject);
                }
                // A participant is one of the challenge it is posted to.
                if (path.matches("/challenges/[^/]+/participants") && (!posted.has("object") || posted.getAsJsonObject("object").size() == 0)) {
                    posted.add("object", ref(path.split("/")[2], "challenge"));
                }
                // A relation posted to a user's leaders: that user follows the one it names, pending the answer.
                if (path.matches("/users/[^/]+/leaders") && posted.get("subject") instanceof JsonObject && !posted.has("leader")) {
                    posted.add("leader", posted.get("subject").deepCopy());
                    posted.add("follower", ref(path.split("/")[2], "user"));
                    if (!posted.has("status")) posted.addProperty("status", "pending");
                }
                // A user's message naming a catalog message by its key is the user's open copy of it (the catalog's own availability aside).
                if (path.matches("/users/[^/]+/messages") && posted.has("message")) {
                    for (String member : store.collections.getOrDefault("/catalog/messages", List.of())) {
                        JsonObject message = store.items.get(member);
                        if (!posted.get("message").equals(message.get("key"))) continue;
                        for (Map.Entry<String, JsonElement> e : message.entrySet()) {
                            if (!posted.has(e.getKey()) && !List.of("id", "links", "availability").contains(e.getKey())) posted.add(e.getKey(), e.getValue().deepCopy());
                        }
                        posted.addProperty("completed", false);
                    }
                }
                // A comment or a medium (but one of a user's media) is on the item it is posted to.
                JsonObject on = store.items.get(path.substring(0, path.lastIndexOf('/')));
                boolean onItem = path.endsWith("/comments") || path.endsWith("/media") && !path.startsWith(Store.USERS + "/");
                if (onItem && on != null && !posted.has("object")) {
                    posted.add("object", ref(on.get("id").getAsString(), null));
                }
                if (path.matches(MOVES)) moveSpeed(posted);
                if (path.matches(MOVES)) moveOwned(path.split("/")[2], posted);
                String itemPath = store.add(path, posted);
                if (path.matches("/users/[^/]+/weights")) addBmi(path.substring(0, path.lastIndexOf('/')), posted);
                if (binary) keepFile(itemPath, contentType, raw);
                Reply reply = json(201, Store.render(store.items.get(itemPath), account));
                reply.headers.put("Location", Store.href(itemPath));
                return reply;
            }
            case "PUT":
            case "PATCH": {
                if (!readable) return error(400, "invalid_request", "body is no JSON object");
                if (collection) {
                    // A linked resource nothing has written yet: the first PUT or PATCH creates it.
                    if (store.collections.containsKey(path)) return error(405, "invalid_request", method + " goes to an item");
                    item = new JsonObject();
                    store.put(path, item);
                    item = store.items.get(path);
                }
                if (binary && "PUT".equals(method)) {
                    keepFile(path, contentType, raw);
                    return json(200, Store.render(store.items.get(path), account));
                }
                JsonObject sent = object(body);
                // A new password sent with the account's old one changes the account's; the user keeps neither.
                if (owner != null && path.equals(owner.user) && sent.has("password")) {
                    JsonElement old = sent.remove("oldPassword");
                    if (old == null || !owner.password.equals(old.getAsString())) return error(403, "forbidden", "old password wrong");
                    owner.password = sent.remove("password").getAsString();
                }
                JsonObject next = "PUT".equals(method) ? sent : item.deepCopy();
                if ("PATCH".equals(method)) {
                    // A message's inputs merge by their key: each keeps its type and text and takes what is sent.
                    if (itemOf.endsWith("/messages") && sent.get("inputs") instanceof JsonArray && next.get("inputs") instanceof JsonArray) {
                        sent.add("inputs", mergedByKey(next.getAsJsonArray("inputs"), sent.getAsJsonArray("inputs")));
                    }
                    merge(next, sent);
                }
                if (item.has("id")) next.add("id", item.get("id"));
                if (!sent.has("links")) next.add("links", item.get("links"));
                if (itemOf.matches(MOVES)) moveSpeed(next);
                store.put(path, next);
                if (account != null && path.equals(account.user) && sent.has("phoneNumber")) sendSmsCode(account, next);
                return json(200, Store.render(store.items.get(path), account));
            }
            case "DELETE":
                if (collection) return error(405, "invalid_request", "DELETE goes to an item");
                store.delete(path);
                return json(200, Store.render(item, account));
            default:
                return error(405, "invalid_request", method);
        }
    }

    /**
     * A phone number written to a user's profile gets a text message with a new six-digit code, as the
     * service sends one to confirm the number: it is kept under the user's "sms" (the phone's inbox here)
     * and, standalone, printed.
     */
    private void sendSmsCode(Store.Account account, JsonObject user) {
        JsonObject sms = new JsonObject();
        sms.addProperty("to", (user.has("countryCallingCode") ? user.get("countryCallingCode").getAsString() : "")
                + user.get("phoneNumber").getAsString());
        sms.addProperty("code", String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000)));
        store.add(account.user + "/sms", sms);
        if (log) System.out.println("sms to " + sms.get("to").getAsString() + ": code " + sms.get("code").getAsString());
    }

    /** The smscode link: the code of the user's latest text message confirms the number (200), another is refused (403). */
    private Reply confirmSmsCode(Store.Account account, String code) {
        if (account == null) return error(401, "invalid_token", "a user's token is needed");
        List<String> sent = store.collections.getOrDefault(account.user + "/sms", new ArrayList<>());
        JsonObject latest = sent.isEmpty() ? null : store.items.get(sent.get(sent.size() - 1));
        if (latest == null || !latest.get("code").getAsString().equals(code)) return error(403, "forbidden", "wrong code");
        store.items.get(account.user).addProperty("phoneNumberConfirmed", true);
        return new Reply(200, null, (byte[]) null);
    }

    /**
     * A user's moves: the service computes a move's mean speed (m/s) from its distance (m) and duration (s),
     * and lists the points the move earned (this stand-in awards none).
     */
    private static final String MOVES = "/users/[^/]+/moves";

    private static void moveSpeed(JsonObject move) {
        if (!move.has("pointsEarned")) move.addProperty("pointsEarned", 0.0);
        JsonElement distance = move.get("distance");
        JsonElement duration = move.get("duration");
        if (distance == null || !distance.isJsonPrimitive() || duration == null || !duration.isJsonPrimitive()) return;
        double seconds = duration.getAsDouble();
        move.addProperty("speed", seconds > 0 ? distance.getAsDouble() / seconds : 0.0);
    }

    /**
     * A move the service stores is its user's (its subject) and holds its sharing, samples, splits, companions and
     * media: none that the app does not send.
     */
    private static void moveOwned(String user, JsonObject move) {
        if (!move.has("subject")) {
            JsonObject subject = ref(user, "user");
            JsonArray links = new JsonArray();
            links.add(Store.link("self", Store.href("/users/" + user)));
            subject.add("links", links);
            move.add("subject", subject);
        }
        if (!move.has("sharing")) {
            JsonObject sharing = new JsonObject();
            sharing.add("subjects", new JsonArray());
            move.add("sharing", sharing);
        }
        for (String list : new String[] {"samples", "splits", "companions", "media"}) {
            if (!move.has(list)) move.add(list, new JsonArray());
        }
    }

    /** The path of an item's self link. */
    private static String selfPath(JsonObject item) {
        return Store.normalize(String.valueOf(Store.findHref(item.getAsJsonArray("links"), "self")));
    }

    /** A user as the service represents it: with its leaders counted by kind (its accepted relations, as they stand). */
    private JsonObject withLeaders(JsonObject item) {
        String self = selfPath(item);
        if (!self.matches(Store.USERS + "/[^/]+")) return item;
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (String member : store.collections.getOrDefault(self + "/leaders", List.of())) {
            JsonObject relation = store.items.get(member);
            if (!new com.google.gson.JsonPrimitive("accepted").equals(relation.get("status")) || !(relation.get("leader") instanceof JsonObject)) continue;
            counts.merge(relation.getAsJsonObject("leader").get("kind").getAsString(), 1, Integer::sum);
        }
        JsonArray leaders = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject count = new JsonObject();
            count.addProperty("kind", e.getKey());
            count.addProperty("count", e.getValue());
            leaders.add(count);
        }
        JsonObject out = item.deepCopy();
        out.add("leaders", leaders);
        return out;
    }

    /** A challenge as the service represents it: with its media (the media posted to it) embedded. */
    private JsonObject withMedia(JsonObject item) {
        String self = selfPath(item);
        if (!self.matches("/challenges/[^/]+")) return item;
        JsonArray media = new JsonArray();
        for (String member : store.collections.getOrDefault(self + "/media", List.of())) media.add(store.items.get(member));
        JsonObject out = item.deepCopy();
        out.add("media", media);
        return out;
    }

    /**
     * A move as the service represents it: one sent without samples holds its user's (its subject's) location samples
     * of its time span (from its time to its end time, or on while it runs) as its points.
     */
    private JsonObject withSamples(JsonObject item) {
        String self = selfPath(item);
        if (!self.matches(MOVES + "/[^/]+") || item.get("samples") instanceof JsonArray && item.getAsJsonArray("samples").size() > 0) return item;
        String user = item.get("subject") instanceof JsonObject && item.getAsJsonObject("subject").has("id")
                ? item.getAsJsonObject("subject").get("id").getAsString() : self.split("/")[2];
        JsonArray samples = new JsonArray();
        for (String member : store.collections.getOrDefault("/users/" + user + "/samples", List.of())) {
            JsonObject sample = store.items.get(member);
            if (!new com.google.gson.JsonPrimitive("location").equals(sample.get("type"))
                    || compare(sample.get("time"), item.get("time")) < 0
                    || item.has("endTime") && compare(sample.get("time"), item.get("endTime")) > 0) continue;
            JsonObject point = new JsonObject();
            point.add("time", sample.get("time"));
            point.add("lat", sample.get("latitude"));
            point.add("lng", sample.get("longitude"));
            samples.add(point);
        }
        JsonObject out = item.deepCopy();
        out.add("samples", samples);
        return out;
    }

    /**
     * The service ranks a challenge's participants by their values (the first, the challenge's measure):
     * highest first, equal values share a rank, participants without a value come last; the participants
     * are listed in that order.
     */
    private void rankParticipants() {
        for (Map.Entry<String, List<String>> c : store.collections.entrySet()) {
            if (!c.getKey().matches("/challenges/[^/]+/participants")) continue;
            java.util.function.Function<String, Double> value = member -> {
                JsonElement values = store.items.get(member).get("values");
                return values instanceof JsonArray && values.getAsJsonArray().size() > 0 && values.getAsJsonArray().get(0).isJsonPrimitive()
                        ? values.getAsJsonArray().get(0).getAsDouble() : null;
            };
            c.getValue().sort(java.util.Comparator.comparing(value, java.util.Comparator.nullsLast(java.util.Comparator.reverseOrder())));
            for (int i = 0; i < c.getValue().size(); i++) {
                JsonObject participant = store.items.get(c.getValue().get(i));
                boolean tied = i > 0 && java.util.Objects.equals(value.apply(c.getValue().get(i)), value.apply(c.getValue().get(i - 1)));
                participant.addProperty("rank", tied ? store.items.get(c.getValue().get(i - 1)).get("rank").getAsInt() : i + 1);
            }
        }
    }

    /** The held objects with each sent one merged into the held one of its key (one of a new key is added). */
    private static JsonArray mergedByKey(JsonArray held, JsonArray sent) {
        for (JsonElement e : sent) {
            JsonElement same = null;
            for (JsonElement h : held) {
                if (h.isJsonObject() && e.isJsonObject() && java.util.Objects.equals(h.getAsJsonObject().get("key"), e.getAsJsonObject().get("key"))) same = h;
            }
            if (same != null) merge(same.getAsJsonObject(), e.getAsJsonObject());
            else held.add(e);
        }
        return held;
    }

    /** A merge patch: null removes a field, an object merges into the object it meets, anything else replaces. */
    private static void merge(JsonObject target, JsonObject patch) {
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
            if (e.getValue().isJsonNull()) target.remove(e.getKey());
            else if (e.getValue().isJsonObject() && target.get(e.getKey()) instanceof JsonObject) {
                merge(target.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            } else target.add(e.getKey(), e.getValue());
        }
    }

    /**
     * A subscription sent with an access code (the code Base64 in "authorization") takes the plan
     * and validity of the catalog's code item; an unknown code is refused. A code item naming a
     * tenant puts the user in that tenant (the profile's tenant name).
     */
    private Reply redeemCode(JsonObject posted, Store.Account account) {
        String code;
        try {
            code = new String(java.util.Base64.getDecoder().decode(posted.get("authorization").getAsString()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error(400, "invalid_request", "authorization is no Base64");
        }
        for (String member : store.collections.getOrDefault("/catalog/codes", new ArrayList<>())) {
            JsonObject item = store.items.get(member);
            if (item != null && item.has("code") && code.equals(item.get("code").getAsString())) {
                for (String field : new String[] {"planString", "validFrom", "invalidFrom"}) {
                    if (item.has(field)) posted.add(field, item.get(field));
                }
                JsonObject user = account == null ? null : store.items.get(account.user);
                if (user != null && item.has("tenant")) {
                    JsonObject tenant = new JsonObject();
                    tenant.add("name", item.get("tenant"));
                    user.add("tenant", tenant);
                }
                return null;
            }
        }
        return error(400, "invalid_code", "unknown code");
    }

    /** Keeps an uploaded file under ITEM/content and lists it in the item's formats (an image's as type "image"). */
    private void keepFile(String itemPath, String contentType, byte[] raw) {
        store.files.put(itemPath + "/content", new Object[] {contentType, raw});
        JsonObject format = new JsonObject();
        format.addProperty("href", Store.href(itemPath + "/content"));
        format.addProperty("type", contentType.startsWith("image/") ? "image" : contentType);
        JsonArray formats = new JsonArray();
        formats.add(format);
        store.items.get(itemPath).add("formats", formats);
    }

    /** The service's BMI for a weight: its mass over the square of the height (m) of the user's newest body. */
    private void addBmi(String user, JsonObject weight) {
        JsonObject body = null;
        for (String member : store.collections.getOrDefault(user + "/bodies", List.of())) {
            JsonObject b = store.items.get(member);
            if (b.has("height") && (body == null || compare(b.get("time"), body.get("time")) >= 0)) body = b;
        }
        if (body == null || !weight.has("mass")) return;
        double height = body.get("height").getAsDouble();
        JsonObject bmi = new JsonObject();
        bmi.add("time", weight.get("time"));
        bmi.addProperty("bmi", Math.round(weight.get("mass").getAsDouble() / (height * height) * 10) / 10.0);
        bmi.addProperty("valid", true);
        store.add(user + "/bmis", bmi);
    }

    private static JsonObject ref(String id, String kind) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", id);
        if (kind != null) ref.addProperty("kind", kind);
        return ref;
    }

    private static JsonElement parse(String body) {
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(String body) {
        JsonElement parsed = parse(body);
        return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
    }

    private static JsonObject formObject(String body) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : form(body).entrySet()) out.addProperty(e.getKey(), e.getValue());
        return out;
    }

    private JsonElement root(Store.Token token) {
        Store.Account account = token == null ? null : token.account;
        JsonObject root = store.root.deepCopy();
        if (account != null) {
            root.getAsJsonArray("links").add(Store.link(Store.USER_REL, account.user));
        }
        return Store.render(root, account);
    }

    /** The tenant name of the user's profile, else the root's custom tenant ("" for none). */
    private String tenantOf(Store.Account account) {
        JsonObject user = account == null ? null : store.items.get(account.user);
        if (user != null && user.get("tenant") instanceof JsonObject && user.getAsJsonObject("tenant").has("name")) {
            return user.getAsJsonObject("tenant").get("name").getAsString();
        }
        JsonElement custom = store.root.get("custom");
        return custom instanceof JsonObject && custom.getAsJsonObject().has("tenant")
                ? custom.getAsJsonObject().get("tenant").getAsString() : "";
    }

    /** One page of a collection: {"data": [...], "links": [self, next?]}; page counts from 1. */
    private JsonObject page(String path, Map<String, String> query, Store.Account account) {
        List<JsonObject> matching = new ArrayList<>();
        List<String> members = new ArrayList<>(store.collections.getOrDefault(path, new ArrayList<>()));
        for (Map.Entry<String, List<String>> c : store.collections.entrySet()) {
            if (VIEWS.containsKey(path) && c.getKey().matches(VIEWS.get(path))) members.addAll(c.getValue());
            // A user's challenge participations: the participants of every challenge who are that user.
            if (path.matches("/users/[^/]+/challengeparticipants") && c.getKey().matches("/challenges/[^/]+/participants")) {
                for (String member : c.getValue()) {
                    JsonElement subject = store.items.containsKey(member) ? store.items.get(member).get("subject") : null;
                    if (subject instanceof JsonObject && subject.getAsJsonObject().has("id")
                            && path.split("/")[2].equals(subject.getAsJsonObject().get("id").getAsString())) members.add(member);
                }
            }
        }
        for (String member : members) {
            JsonObject item = store.items.get(member);
            if (item != null && matches(item, query)) matching.add(item);
        }
        // The feed leaves out the posts of the users the caller blocked (the user's blocked list).
        JsonObject user = account == null ? null : store.items.get(account.user);
        if (path.equals("/posts") && user != null && user.get("blocked") instanceof JsonArray) {
            List<JsonElement> blocked = new ArrayList<>();
            for (JsonElement b : user.getAsJsonArray("blocked")) if (b.isJsonObject()) blocked.add(b.getAsJsonObject().get("id"));
            matching.removeIf(item -> item.get("subject") instanceof JsonObject && blocked.contains(item.getAsJsonObject("subject").get("id")));
        }
        // A discussion lists its newest comments first (the app turns the page round, the newest at the bottom).
        if (path.endsWith("/comments")) matching.sort((a, b) -> compare(timeField(b, "time"), timeField(a, "time")));
        // With an upper time bound the newest come first (as a time series is read backwards);
        // latest=true keeps only the newest of each user (the item's subject; items without one are the caller's own).
        for (Map.Entry<String, String> q : query.entrySet()) {
            String field = "latest".equals(q.getKey()) || "to".equals(q.getKey()) ? "time"
                    : boundField(q.getKey(), "Before", "before");
            if (field != null) {
                matching.sort((a, b) -> compare(timeField(b, field), timeField(a, field)));
                break;
            }
        }
        if ("true".equals(query.get("latest")) && matching.size() > 1) {
            java.util.Set<String> users = new java.util.HashSet<>();
            matching.removeIf(item -> !users.add(item.get("subject") instanceof JsonObject && item.getAsJsonObject("subject").has("id")
                    ? item.getAsJsonObject("subject").get("id").getAsString() : ""));
        }
        int page = intParam(query, "page", 1);
        int size = Math.min(intParam(query, "limit", intParam(query, "pageSize", store.pageSize)), store.maxPageSize);
        JsonArray data = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(from + size, matching.size()); i++) data.add(withSamples(withMedia(matching.get(i))));
        JsonObject out = new JsonObject();
        out.add("data", data);
        // counts=*: the number of matching items too (the coach's completed goals).
        if (query.containsKey("counts")) out.addProperty("count", matching.size());
        JsonArray links = new JsonArray();
        links.add(Store.link("self", withPage(path, query, page)));
        if (from + size < matching.size()) links.add(Store.link("next", withPage(path, query, page + 1)));
        out.add("links", links);
        return out;
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        try {
            int value = Integer.parseInt(query.get(name));
            return value > 0 ? value : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Query conventions: FIELD=a,b (or the plural, e.g. ids, types, categories, statuses) keeps items
     * whose field is one of them (or, for a list field, holds one; XIds / XKinds: the id / kind of object field X); XFrom / XBefore bound field X (or XTime)
     * (from / before: time, modifiedFrom / modifiedBefore: modificationTime). A parameter that names no
     * field of the item doesn't filter it.
     */
    private static boolean matches(JsonObject item, Map<String, String> query) {
        for (Map.Entry<String, String> q : query.entrySet()) {
            String key = q.getKey();
            if (key.equals("page") || key.equals("limit") || key.equals("pageSize") || key.equals("latest") || key.equals("counts")) continue;
            // An empty value (the coach's category=) filters nothing; deleted=true keeps deleted items too.
            if (q.getValue().isEmpty() || key.equals("deleted") && "true".equals(q.getValue())) continue;
            String from = boundField(key, "From", "from");
            String before = boundField(key, "Before", "before");
            String to = key.equals("to") ? "time" : null;
            if (from != null || before != null || to != null) {
                String field = from != null ? from : before != null ? before : to;
                JsonElement value = timeField(item, field);
                if (value == null || !value.isJsonPrimitive()) continue;
                int c = compare(value, new com.google.gson.JsonPrimitive(q.getValue()));
                if (from != null ? c < 0 : before != null ? c >= 0 : c > 0 && !value.getAsString().startsWith(q.getValue())) {
                    return false;
                }
                continue;
            }
            JsonElement value = item.get(key);
            if (value == null) value = item.get(singular(key));
            if (value == null && key.endsWith("Ids") && item.get(key.substring(0, key.length() - 3)) instanceof JsonObject) {
                value = item.getAsJsonObject(key.substring(0, key.length() - 3)).get("id");
            }
            if (value == null && key.endsWith("Kinds") && item.get(key.substring(0, key.length() - 5)) instanceof JsonObject) {
                value = item.getAsJsonObject(key.substring(0, key.length() - 5)).get("kind");
            }
            if (value == null || value.isJsonNull() || value.isJsonObject()) continue;
            List<String> wanted = java.util.Arrays.asList(q.getValue().split(","));
            boolean any = false;
            if (value.isJsonArray()) {
                for (JsonElement e : value.getAsJsonArray()) any |= e.isJsonPrimitive() && wanted.contains(e.getAsString());
            } else {
                any = wanted.contains(value.getAsString());
            }
            if (!any) return false;
        }
        return true;
    }

    /** Field X, else XTime (endFrom bounds endTime, as modifiedFrom bounds modificationTime). */
    private static JsonElement timeField(JsonObject item, String field) {
        return item.has(field) ? item.get(field) : item.get(field + "Time");
    }

    private static String boundField(String key, String suffix, String plain) {
        if (key.equals(plain)) return "time";
        if (key.equals("modified" + suffix)) return "modificationTime";
        return key.endsWith(suffix) && key.length() > suffix.length() ? key.substring(0, key.length() - suffix.length()) : null;
    }

    private static String singular(String key) {
        if (key.endsWith("ies")) return key.substring(0, key.length() - 3) + "y";
        if (key.endsWith("ses")) return key.substring(0, key.length() - 2);
        return key.endsWith("s") ? key.substring(0, key.length() - 1) : key;
    }

    /** Numbers by value, other values as text (ISO times sort as text); a missing value sorts first. */
    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || !a.isJsonPrimitive()) return b == null || !b.isJsonPrimitive() ? 0 : -1;
        if (b == null || !b.isJsonPrimitive()) return 1;
        try {
            return Double.compare(Double.parseDouble(a.getAsString()), Double.parseDouble(b.getAsString()));
        } catch (NumberFormatException e) {
            return a.getAsString().compareTo(b.getAsString());
        }
    }

    private static String withPage(String path, Map<String, String> query, int page) {
        StringBuilder sb = new StringBuilder(path).append("?");
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (!q.getKey().equals("page")) sb.append(encode(q.getKey())).append('=').append(encode(q.getValue())).append('&');
        }
        return sb.append("page=").append(page).toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Store.Account check(String email, String password) {
        Store.Account account = email == null ? null : store.accounts.get(email.toLowerCase());
        return account != null && account.password.equals(password) ? account : null;
    }

    private Reply token(Map<String, String> form) {
        String grant = String.valueOf(form.get("grant_type"));
        switch (grant) {
            case "password": {
                Store.Account account = check(form.get("username"), form.get("password"));
                return account == null ? error(400, "invalid_grant", "Wrong e-mail or password")
                        : json(200, store.issue(account, true));
            }
            case "refresh_token": {
                JsonObject renewed = store.renew(String.valueOf(form.get("refresh_token")));
                return renewed == null ? error(400, "invalid_grant", "unknown refresh token") : json(200, renewed);
            }
            case "client_credentials":
                return json(200, store.issue(null, false));
            case "authorization_code": {
                Store.Account account = store.codes.remove(String.valueOf(form.get("code")));
                return account == null ? error(400, "invalid_grant", "unknown or used code")
                        : json(200, store.issue(account, true));
            }
            default:
                return error(400, "unsupported_grant_type", grant);
        }
    }

    /** The browser sign-in page: a form; a good e-mail and password redirect to redirect_uri with a code. */
    private Reply authorize(String method, Map<String, String> params) {
        String redirect = params.get("redirect_uri");
        if (redirect == null) return error(400, "invalid_request", "redirect_uri missing");
        String message = "";
        if ("POST".equals(method)) {
            Store.Account account = check(params.get("email"), params.get("password"));
            if (account != null) {
                String code = UUID.randomUUID().toString();
                store.codes.put(code, account);
                String target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + encode(code)
                        + (params.get("state") != null ? "&state=" + encode(params.get("state")) : "");
                Reply reply = new Reply(302, null, (byte[]) null);
                reply.headers.put("Location", target);
                return reply;
            }
            message = "<p class=\"error\">Wrong e-mail or password</p>";
        }
        StringBuilder hidden = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!p.getKey().equals("email") && !p.getKey().equals("password")) {
                hidden.append("<input type=\"hidden\" name=\"").append(html(p.getKey())).append("\" value=\"")
                        .append(html(p.getValue())).append("\">");
            }
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>"
                + "<h1>Sign in</h1>" + message
                + "<form method=\"post\" action=\"" + AUTHORIZE + "\">" + hidden
                + "<label>E-mail <input type=\"email\" name=\"email\"></label>"
                + "<label>Password <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page);
    }

    /**
     * A connection's initiate link: the connection waits for the user on the service's connect page
     * (its authorize link), which sends the browser back to the app's redirectUri.
     */
    private Reply initiate(String connection, JsonObject sent) {
        if (sent == null || !sent.has("redirectUri")) return error(400, "invalid_request", "redirectUri missing");
        store.items.get(connection).addProperty("status", "initiated");
        store.items.get(connection).remove("denied");
        JsonArray links = new JsonArray();
        links.add(Store.link("http://fenveria.com/rels#authorize", CONNECT + "?connection=" + encode(connection)
                + "&redirect_uri=" + encode(sent.get("redirectUri").getAsString())));
        JsonObject out = new JsonObject();
        out.add("links", links);
        return json(200, out);
    }

    /**
     * A connection's connect link completes it (the user left the connect page unanswered), unless the
     * user denied it there: then it stays initiated.
     */
    private Reply complete(String path, Store.Account account) {
        JsonObject connection = store.items.get(path);
        if (connection.has("denied")) return error(403, "access_denied", "the user denied the connection");
        markConnected(connection);
        return json(200, Store.render(connection, account));
    }

    private static void markConnected(JsonObject connection) {
        connection.addProperty("status", "connected");
        connection.addProperty("connected", true);
        connection.addProperty("valid", true);
    }

    /**
     * A connection's pull link: the service is asked to fetch the tracker's data now; the request is
     * kept under the connection's pulls (with the time it came).
     */
    private Reply pull(String path) {
        JsonObject connection = store.items.get(path);
        if (!connection.has("status") || !"connected".equals(connection.get("status").getAsString())) {
            return error(409, "conflict", "the connection is not connected");
        }
        JsonObject request = new JsonObject();
        request.addProperty("time", java.time.Instant.now().toString());
        store.add(path + "/pulls", request);
        return new Reply(202, null, (byte[]) null);
    }

    /**
     * The service's connect page: Allow connects the connection, Deny leaves it waiting; both redirect
     * to redirect_uri (Deny with error=access_denied).
     */
    private Reply connectPage(String method, Map<String, String> params) {
        String redirect = params.get("redirect_uri");
        JsonObject connection = params.get("connection") == null ? null : store.items.get(params.get("connection"));
        if (connection == null || redirect == null) return error(400, "invalid_request", "connection or redirect_uri missing");
        if ("POST".equals(method)) {
            boolean allowed = "allow".equals(params.get("decision"));
            if (allowed) {
                markConnected(connection);
            } else {
                connection.addProperty("denied", true);
            }
            Reply reply = new Reply(302, null, (byte[]) null);
            reply.headers.put("Location", allowed ? redirect : redirect + (redirect.contains("?") ? "&" : "?") + "error=access_denied");
            return reply;
        }
        String key = connection.has("service") ? connection.get("service").getAsString() : "";
        JsonObject service = store.items.get("/catalog/services/" + key);
        String name = service != null && service.has("name") ? service.get("name").getAsString() : key;
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Connect</title></head><body>"
                + "<h1>Connect " + html(name) + "</h1><p>Let the app read your data from " + html(name) + "?</p>"
                + "<form method=\"post\" action=\"" + CONNECT + "\">"
                + "<input type=\"hidden\" name=\"connection\" value=\"" + html(params.get("connection")) + "\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + html(redirect) + "\">"
                + "<button type=\"submit\" name=\"decision\" value=\"allow\">Allow</button>"
                + "<button type=\"submit\" name=\"decision\" value=\"deny\">Deny</button></form></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Registration: a new user in the users collection and an account with its password. */
    private Reply register(String body) {
        JsonObject request = object(body);
        if (request == null) return error(400, "invalid_request", "body is no JSON object");
        JsonElement email = request.get("email");
        JsonElement password = request.remove("password");
        if (email == null || !email.isJsonPrimitive() || password == null || !password.isJsonPrimitive()) {
            return error(400, "invalid_request", "email and password are needed");
        }
        if (store.accounts.containsKey(email.getAsString().toLowerCase())) {
            return error(409, "conflict", "e-mail in use");
        }
        request.remove("id");
        String user = store.add(Store.USERS, request);
        store.accounts.put(email.getAsString().toLowerCase(),
                new Store.Account(email.getAsString(), password.getAsString(), user));
        Reply reply = json(201, store.items.get(user));
        reply.headers.put("Location", Store.href(user));
        return reply;
    }
}
