/*
 * Stand-in for the app's REST API (not the real service): the in-memory state of stubs/backend's
 * server. It holds accounts, tokens, the root resource, items by path and collections (ordered item
 * paths); everything it answers comes from what the seed file and the app's own requests put here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    /** Hrefs are written as the app expects them: absolute, on the API host the code names. */
    static final String API = "https://api.service.example";
    static final String USER_REL = "http://fenveria.com/rels#user";
    static final String USERS = "/users";

    static final class Account {
        final String email;
        String password;
        final String user;

        Account(String email, String password, String user) {
            this.email = email;
            this.password = password;
            this.user = user;
        }
    }

    static final class Token {
        final Account account; // null for a client-credentials token
        final String refresh;
        final long expiresAt;

        Token(Account account, String refresh, long expiresAt) {
            this.account = account;
            this.refresh = refresh;
            this.expiresAt = expiresAt;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> tokens = new LinkedHashMap<>();
    final Map<String, Account> refreshTokens = new LinkedHashMap<>();
    final Map<String, Account> codes = new LinkedHashMap<>();
    final Map<String, JsonObject> items = new LinkedHashMap<>();
    final Map<String, List<String>> collections = new LinkedHashMap<>();
    /** Uploaded files (an item's PUT of a non-JSON body), by path: content type and bytes. */
    final Map<String, Object[]> files = new LinkedHashMap<>();
    JsonObject root = new JsonObject();
    JsonObject userLinks = new JsonObject();
    /** Links every item of a collection gets, by collection path; "{item}" stands for the item's path. */
    JsonObject itemLinks = new JsonObject();
    int pageSize = 20;
    int maxPageSize = 250;
    long tokenSeconds = 3600;
    private long nextId = 1000;

    static Store load(String seedPath) throws IOException {
        Store store = new Store();
        store.root.add("links", new JsonArray());
        if (seedPath == null) {
            return store;
        }
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        if (settings.has("pageSize")) store.pageSize = settings.get("pageSize").getAsInt();
        if (settings.has("maxPageSize")) store.maxPageSize = settings.get("maxPageSize").getAsInt();
        if (settings.has("tokenSeconds")) store.tokenSeconds = settings.get("tokenSeconds").getAsLong();
        // The seed is written for the day its settings name "today"; its dates move with the day it starts on.
        long days = settings.has("today")
                ? ChronoUnit.DAYS.between(LocalDate.parse(settings.get("today").getAsString()), LocalDate.now(ZoneOffset.UTC)) : 0;
        if (seed.has("root")) {
            store.root = seed.getAsJsonObject("root").deepCopy();
            store.root.add("links", links(store.root.get("links")));
        }
        if (seed.has("userLinks")) store.userLinks = seed.getAsJsonObject("userLinks");
        if (seed.has("itemLinks")) store.itemLinks = seed.getAsJsonObject("itemLinks");
        if (seed.has("accounts")) {
            for (JsonElement e : seed.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                store.accounts.put(a.get("email").getAsString().toLowerCase(),
                        new Account(a.get("email").getAsString(), a.get("password").getAsString(),
                                normalize(a.get("user").getAsString())));
            }
        }
        if (seed.has("items")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("items").entrySet()) {
                store.put(e.getKey(), shifted(e.getValue().deepCopy(), days).getAsJsonObject());
            }
        }
        if (seed.has("collections")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("collections").entrySet()) {
                String path = normalize(e.getKey());
                store.collections.computeIfAbsent(path, k -> new ArrayList<>());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    store.add(path, shifted(item.deepCopy(), days).getAsJsonObject());
                }
            }
        }
        return store;
    }

    /** The element with each date (YYYY-MM-DD) and UTC time in it, but a code's validity, moved by the given days. */
    private static JsonElement shifted(JsonElement element, long days) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                // a code's validity does not move: its membership ends on the day the seed gives
                if (!e.getKey().equals("validFrom") && !e.getKey().equals("invalidFrom")) e.setValue(shifted(e.getValue(), days));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, shifted(array.get(i), days));
        } else if (days != 0 && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String s = element.getAsString();
            if (s.matches("\\d{4}-\\d{2}-\\d{2}")) return new JsonPrimitive(LocalDate.parse(s).plusDays(days).toString());
            if (s.matches("\\d{4}-\\d{2}-\\d{2}T[0-9:.]+Z")) return new JsonPrimitive(Instant.parse(s).plus(days, ChronoUnit.DAYS).toString());
        }
        return element;
    }

    /** A path without scheme, host, query and trailing slash; the root is "/". */
    static String normalize(String href) {
        String path = href;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        path = path.replaceAll("/{2,}", "/");
        if (!path.startsWith("/")) path = "/" + path;
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    static String href(String path) {
        if (path.contains("://")) return path;
        return API + (path.startsWith("/") || path.startsWith("{user}") ? path : "/" + path);
    }

    static JsonObject link(String rel, String href) {
        JsonObject link = new JsonObject();
        link.addProperty("rel", rel);
        link.addProperty("href", href(href));
        return link;
    }

    /** Links in the app's shape (an array of rel/href objects) from an array or a rel-to-href map. */
    static JsonArray links(JsonElement given) {
        JsonArray out = new JsonArray();
        if (given == null || given.isJsonNull()) {
            return out;
        }
        if (given.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : given.getAsJsonObject().entrySet()) {
                out.add(link(e.getKey(), e.getValue().getAsString()));
            }
            return out;
        }
        for (JsonElement e : given.getAsJsonArray()) {
            JsonObject link = e.getAsJsonObject().deepCopy();
            if (link.has("href") && !link.get("href").isJsonNull()) {
                link.addProperty("href", href(link.get("href").getAsString()));
            }
            out.add(link);
        }
        return out;
    }

    static String findHref(JsonArray links, String rel) {
        for (JsonElement e : links) {
            JsonObject link = e.getAsJsonObject();
            if (link.has("rel") && rel.equals(link.get("rel").getAsString()) && link.has("href")) {
                return link.get("href").getAsString();
            }
        }
        return null;
    }

    /** Stores the item at the path with its links in the app's shape and a self link. */
    void put(String path, JsonObject item) {
        path = normalize(path);
        JsonArray links = links(item.get("links"));
        JsonArray kept = new JsonArray();
        kept.add(link("self", path));
        for (JsonElement e : links) {
            if (!"self".equals(e.getAsJsonObject().has("rel") ? e.getAsJsonObject().get("rel").getAsString() : null)) {
                kept.add(e);
            }
        }
        String parent = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
        Account owner = accountOwning(parent);
        String key = owner != null && parent.startsWith(owner.user + "/") ? "{user}" + parent.substring(owner.user.length()) : parent;
        JsonObject template = USERS.equals(parent) ? userLinks
                : itemLinks.has(key) ? itemLinks.getAsJsonObject(key) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : template.entrySet()) {
            if (findHref(kept, e.getKey()) == null) {
                String href = e.getValue().getAsString();
                kept.add(link(e.getKey(), USERS.equals(parent) ? href.replace("{user}", path) : href.replace("{item}", path)));
            }
        }
        item.add("links", kept);
        items.put(path, item);
    }

    /** Adds the item to the collection under its id (one is given when it has none); returns its path. */
    String add(String collection, JsonObject item) {
        if (!item.has("id") || item.get("id").isJsonNull()) {
            item.addProperty("id", nextId++);
        }
        String path = collection + "/" + item.get("id").getAsString();
        put(path, item);
        List<String> members = collections.computeIfAbsent(collection, k -> new ArrayList<>());
        if (!members.contains(path)) {
            members.add(path);
        }
        return path;
    }

    void delete(String path) {
        items.remove(path);
        files.remove(path + "/content");
        for (List<String> members : collections.values()) {
            members.remove(path);
        }
    }

    /**
     * True when a link that the store holds points at the path (so it is a collection, maybe empty);
     * "{user}" in an href stands for the signed-in account's user.
     */
    boolean isLinked(String path, Account account) {
        if (linksTo(root.getAsJsonArray("links"), path, account)) return true;
        for (JsonObject item : items.values()) {
            if (item.get("links").isJsonArray() && linksTo(item.getAsJsonArray("links"), path, account)) return true;
        }
        return false;
    }

    private static boolean linksTo(JsonArray links, String path, Account account) {
        for (JsonElement e : links) {
            JsonObject link = e.getAsJsonObject();
            if (link.has("href") && !link.get("href").isJsonNull()) {
                String href = link.get("href").getAsString();
                if (href.contains("{user}")) {
                    if (account == null) continue;
                    href = href.replace("{user}", account.user);
                }
                if (path.equals(normalize(href))) return true;
            }
        }
        return false;
    }

    /**
     * A copy as it is sent: "{user}" in link hrefs becomes the account's user path; such links are
     * left out for a caller that is no signed-in user.
     */
    static JsonElement render(JsonElement element, Account account) {
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) out.add(render(e, account));
            return out;
        }
        if (!element.isJsonObject()) return element;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            if (!"links".equals(e.getKey()) || !e.getValue().isJsonArray()) {
                out.add(e.getKey(), render(e.getValue(), account));
                continue;
            }
            JsonArray links = new JsonArray();
            for (JsonElement l : e.getValue().getAsJsonArray()) {
                JsonObject link = l.getAsJsonObject().deepCopy();
                JsonElement href = link.get("href");
                if (href != null && href.isJsonPrimitive() && href.getAsString().contains("{user}")) {
                    if (account == null) continue;
                    link.addProperty("href", href.getAsString().replace("{user}", account.user));
                }
                links.add(link);
            }
            out.add("links", links);
        }
        return out;
    }

    Account accountOwning(String path) {
        for (Account account : accounts.values()) {
            if (path.equals(account.user) || path.startsWith(account.user + "/")) return account;
        }
        return null;
    }

    JsonObject issue(Account account, boolean withRefresh) {
        String access = UUID.randomUUID().toString();
        String refresh = withRefresh ? UUID.randomUUID().toString() : null;
        tokens.put(access, new Token(account, refresh, System.currentTimeMillis() + tokenSeconds * 1000));
        if (refresh != null) refreshTokens.put(refresh, account);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        if (refresh != null) out.addProperty("refresh_token", refresh);
        out.addProperty("expires_in", tokenSeconds);
        out.addProperty("token_type", "bearer");
        return out;
    }

    /** A new access token for a refresh token the store holds; the refresh token stays valid. */
    JsonObject renew(String refresh) {
        Account account = refreshTokens.get(refresh);
        if (account == null) return null;
        String access = UUID.randomUUID().toString();
        tokens.put(access, new Token(account, refresh, System.currentTimeMillis() + tokenSeconds * 1000));
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("refresh_token", refresh);
        out.addProperty("expires_in", tokenSeconds);
        out.addProperty("token_type", "bearer");
        return out;
    }

    /** Revokes an access or a refresh token; a refresh token takes the access tokens issued with it along. */
    void revoke(String token) {
        tokens.remove(token);
        if (refreshTokens.remove(token) != null) {
            tokens.values().removeIf(t -> token.equals(t.refresh));
        }
    }

    Token valid(String access) {
        Token token = access == null ? null : tokens.get(access);
        return token != null && token.expiresAt > System.currentTimeMillis() ? token : null;
    }
}
