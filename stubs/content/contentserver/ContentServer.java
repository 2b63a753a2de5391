/*
 * Stand-in for the maker's content services (config, feeds, article, search, puzzles, translations,
 * editions, portal). It serves them on this machine from the data files in stubs/content/data, with
 * the original host as the first path segment (com.sollario.downloads' "content.server" setting sends
 * https://HOST/PATH to <server>/HOST/PATH). Searches filter what the data holds; posts are answered
 * from what they carry; anything the data lacks gets 404. The subscription vendor's API is SdkVendor.
 * It also answers the Remote Config fetch of the app's Firebase project (remoteconfig/PROJECT.json).
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer implements AutoCloseable {
    private static final Pattern CONFIG = Pattern.compile("/config\\.newsapp\\.example/prod/application/shortcode/([^/]+)/platform/\\d+");
    private static final Pattern ARTICLE = Pattern.compile("/articles-api\\.newsapp\\.example/prod/feed/([^/]+)/article");
    private static final Pattern PAGE_SEARCH = Pattern.compile("/articles-api\\.newsapp\\.example/prod/feed/articles/search(/dates)?");
    private static final Pattern PUZZLES = Pattern.compile("/puzzles-api\\.(?:newsapp\\.)?example/prod/application/([^/]+)/puzzles/([^/]+)/([^/]+)");
    private static final Pattern PUZZLER = Pattern.compile("/static\\.newsapp\\.example/puzzler/([^/]+)\\.json");
    private static final Pattern TRANSLATIONS = Pattern.compile("/localisations\\.newsapp\\.example/([^/]+)/app/([^/]+)\\.json");
    private static final Pattern REMOTE_CONFIG = Pattern.compile("/firebaseremoteconfig\\.googleapis\\.com/v1/projects/([^/]+)/namespaces/firebase:fetch");

    private final File data;
    private final HttpServer server;
    private final SdkVendor vendor;

    public ContentServer(File data, int port) throws IOException {
        this.data = data;
        vendor = new SdkVendor(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static ContentServer shared;

    /**
     * The server that tests and the start share, on a free port, with the "content.server" setting
     * pointed at it. Started once per JVM, before Robolectric creates the Application.
     */
    public static synchronized ContentServer shared() throws IOException {
        if (shared == null) {
            shared = new ContentServer(new File("stubs/content/data"), 0);
            System.setProperty("content.server", shared.url());
        }
        return shared;
    }

    /** The base URL for the "content.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The subscription vendor's API that this server answers. */
    public SdkVendor vendor() {
        return vendor;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            Matcher v = SdkVendor.PATH.matcher(path);
            if (v.matches()) {
                SdkVendor.Answer a = vendor.route(exchange.getRequestMethod(), v.group(1), exchange.getRequestURI().getRawQuery(),
                        body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
                if (a == null) send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, a.status, "application/json; charset=utf-8", a.body.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = route(exchange.getRequestMethod(), path, body);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof File) {
                File file = (File) answer;
                send(exchange, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String method, String path, String body) throws IOException {
        Matcher m;
        if ((m = CONFIG.matcher(path)).matches()) return existing("configs/" + m.group(1).toLowerCase(Locale.ROOT) + ".json");
        if ((m = TRANSLATIONS.matcher(path)).matches()) return existing("localisations/" + m.group(2) + ".json");
        if ((m = PUZZLES.matcher(path)).matches()) return puzzles(m.group(1), m.group(2), m.group(3));
        if ((m = PUZZLER.matcher(path)).matches()) return puzzler(m.group(1));
        if ("POST".equals(method)) {
            JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            if ((m = ARTICLE.matcher(path)).matches()) return article(m.group(1), string(request, "headline"));
            if ((m = PAGE_SEARCH.matcher(path)).matches()) return pageSearch(request);
            if (path.equals("/search-api.newsapp.example/prod/search")) return search(request);
            if (path.equals("/portal.newsapp.example/api/RecieptPostback/checkstatus.aspx")) return register(request);
            if (path.equals("/portal.newsapp.example/api/Subscriptions/checkexternal.aspx")) return checkExternal(request);
            if (path.equals("/api.partner-receiver.example/v1/partner/receiver.php")) return partner(request);
            if ((m = REMOTE_CONFIG.matcher(path)).matches()) return existing("remoteconfig/" + m.group(1) + ".json");
            return null;
        }
        if (path.startsWith("/feeds.newsapp.example/")) return existing("feeds/" + path.substring("/feeds.newsapp.example/".length()));
        if (path.equals("/edition.example/get_image.aspx")) return existing("static/page.png");
        return existing("static" + path);
    }

    /** The feed's article whose headline is the one asked for, in the search service's shape. */
    private JsonObject article(String feed, String headline) throws IOException {
        JsonArray hits = new JsonArray();
        JsonElement articles = read("feeds/" + feed + ".json");
        if (articles != null) {
            for (JsonElement a : articles.getAsJsonObject().getAsJsonArray("Articles")) {
                if (headline.equals(string(a.getAsJsonObject(), "Headline"))) {
                    JsonObject hit = new JsonObject();
                    hit.add("_source", a);
                    hits.add(hit);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("hits", hits);
        return result;
    }

    /** Articles of every feed of the publication whose app guid is asked for, by term and date range. */
    private JsonArray search(JsonObject request) throws IOException {
        String term = string(request, "search").toLowerCase(Locale.ROOT);
        String from = day(string(request, "fromDate")), to = day(string(request, "toDate"));
        JsonArray found = new JsonArray();
        for (String feed : feedsOf(string(request, "applicationGUID"))) {
            JsonElement articles = read("feeds/" + feed + ".json");
            if (articles == null) continue;
            for (JsonElement e : articles.getAsJsonObject().getAsJsonArray("Articles")) {
                JsonObject a = e.getAsJsonObject();
                String text = (string(a, "Headline") + " " + string(a, "TextDescription")).toLowerCase(Locale.ROOT);
                String date = day(string(a, "PublishDateTime"));
                if (text.contains(term) && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                    found.add(a);
                }
            }
        }
        return found;
    }

    /** Edition pages whose text holds the term, within the dates when they are given. */
    private JsonObject pageSearch(JsonObject request) throws IOException {
        String term = string(request, "searchTerm").toLowerCase(Locale.ROOT);
        String from = day(string(request, "fromDate")), to = day(string(request, "toDate"));
        JsonArray editions = new JsonArray();
        JsonElement pages = read("editions/pages.json");
        if (pages != null) {
            for (JsonElement e : pages.getAsJsonArray()) {
                JsonObject page = e.getAsJsonObject();
                String date = day(string(page, "date"));
                if (string(page, "#text").toLowerCase(Locale.ROOT).contains(term)
                        && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                    editions.add(page);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("requestedResultCount", editions.size());
        result.addProperty("actualResultCount", editions.size());
        result.add("feeds", new JsonArray());
        result.add("editions", editions);
        return result;
    }

    /** The publication's puzzle days from..to (yyyy-MM-dd); the data gives each day relative to the last one asked for (0 that day, -1 the day before). */
    private JsonArray puzzles(String guid, String from, String to) throws IOException {
        JsonArray days = new JsonArray();
        JsonElement all = read("puzzles/" + guid + ".json");
        if (all == null) return null;
        for (JsonElement e : all.getAsJsonArray()) {
            String date = LocalDate.parse(day(to)).plusDays(e.getAsJsonObject().get("day").getAsLong()).toString();
            e.getAsJsonObject().addProperty("date", date);
            if (date.compareTo(day(from)) >= 0 && date.compareTo(day(to)) <= 0) days.add(e);
        }
        return days;
    }

    /**
     * The publication's puzzler archive: puzzles by kind, each item named by its day (yyyy-MM-dd, as the app reads it)
     * and its id ending in that day; the data gives each day relative to the day asked on (0 that day, -1 the day before).
     */
    private JsonArray puzzler(String name) throws IOException {
        JsonElement all = read("puzzler/" + name + ".json");
        if (all == null) return null;
        for (JsonElement kind : all.getAsJsonArray()) {
            for (JsonElement e : kind.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                LocalDate date = LocalDate.now().plusDays(item.get("day").getAsLong());
                item.addProperty("name", date.toString());
                item.addProperty("puzzleid", string(item, "puzzleid") + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE));
            }
        }
        return all.getAsJsonArray();
    }

    /** The data-capture registration: accepted when it carries an email address. */
    private JsonObject register(JsonObject request) {
        JsonObject result = new JsonObject();
        String email = string(request, "email");
        boolean ok = email.contains("@");
        result.addProperty("statusCode", ok ? 0 : 400);
        result.addProperty("errorMessage", ok ? "" : "email missing");
        result.addProperty("userErrorMessage", ok ? "" : "Please enter a valid email address.");
        return result;
    }

    /**
     * The portal's own login: an account's username and password. Access lists the publications and
     * entitlements held (the accounts here hold none) and sets the portal's session cookie; anything else, a print
     * subscriber's code too, is refused.
     */
    private JsonObject checkExternal(JsonObject request) throws IOException {
        String user = string(request, "username"), password = string(request, "password");
        JsonObject accounts = read("portal/accounts.json").getAsJsonObject(), found = null;
        for (JsonElement e : accounts.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (string(a, "username").equalsIgnoreCase(user) && string(a, "password").equals(password)) found = a;
        }
        JsonObject result = new JsonObject();
        result.addProperty("access", found != null);
        if (found == null) {
            result.addProperty("statusCode", 401);
            result.addProperty("errorMessage", "unknown account or code");
            result.addProperty("userErrorMessage", "The username, password or code is not recognised.");
            result.addProperty("redirectURL", "");
            return result;
        }
        result.addProperty("statusCode", 0);
        result.addProperty("userID", string(found, "userID"));
        result.addProperty("email", user);
        result.add("publications", found.get("publications"));
        result.add("entitlements", found.get("entitlements"));
        result.addProperty("token", java.util.UUID.randomUUID().toString());
        result.addProperty("ttl", 60);
        // The portal's session cookie, a new one each login, on the publication's domain.
        JsonObject cookie = new JsonObject();
        cookie.addProperty("name", "portal_session");
        cookie.addProperty("value", java.util.UUID.randomUUID().toString());
        cookie.addProperty("domain", domainOf(string(request, "appID")));
        cookie.addProperty("path", "/");
        JsonArray cookies = new JsonArray();
        cookies.add(cookie);
        result.add("cookies", cookies);
        return result;
    }

    /** The site domain of the publication whose app (its config's login appid) logs in; empty if none. */
    private String domainOf(String appId) throws IOException {
        for (JsonObject config : configs()) {
            JsonObject subscriptions = config.getAsJsonObject("subscriptions");
            if (!appId.isEmpty() && appId.equals(string(subscriptions == null ? null : subscriptions.getAsJsonObject("login"), "appid"))) {
                return string(config.getAsJsonObject("app").getAsJsonObject("viafouraConfig"), "siteDomain");
            }
        }
        return "";
    }

    /** The partner postback: echoes the receipt it was given. */
    private String partner(JsonObject request) {
        return new Gson().toJson(request);
    }

    private Iterable<String> feedsOf(String appGuid) throws IOException {
        java.util.List<String> feeds = new java.util.ArrayList<>();
        for (JsonObject config : configs()) {
            if (!appGuid.equals(string(config.getAsJsonObject("app"), "guid"))) continue;
            for (JsonElement s : config.getAsJsonArray("sections")) {
                for (JsonElement d : s.getAsJsonObject().getAsJsonArray("data")) {
                    String feed = string(d.getAsJsonObject(), "feedguid");
                    if (!feed.isEmpty() && !feeds.contains(feed)) feeds.add(feed);
                }
            }
        }
        return feeds;
    }

    /** The publications' configs (data/configs). */
    private java.util.List<JsonObject> configs() throws IOException {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        File[] files = new File(data, "configs").listFiles();
        for (File f : files == null ? new File[0] : files) found.add(JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject());
        return found;
    }

    private File existing(String relative) {
        File f = new File(data, relative);
        try {
            if (!f.getCanonicalPath().startsWith(data.getCanonicalPath())) return null;
        } catch (IOException e) {
            return null;
        }
        return f.isFile() ? f : null;
    }

    private JsonElement read(String relative) throws IOException {
        File f = existing(relative);
        return f == null ? null : JsonParser.parseString(Files.readString(f.toPath()));
    }

    private static String string(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        return o.get(key).getAsString();
    }

    /** The yyyy-MM-dd part of an ISO date, "" when there is none. */
    private static String day(String date) {
        return date.length() >= 10 ? date.substring(0, 10) : "";
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".xml") || name.endsWith(".rss")) return "application/rss+xml; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves until stopped, or for the given seconds: java contentserver.ContentServer DATA PORT [SECONDS]. */
    public static void main(String[] args) throws Exception {
        ContentServer server = new ContentServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("content server on " + server.url());
        Thread.sleep(args.length > 2 ? Long.parseLong(args[2]) * 1000 : Long.MAX_VALUE);
        server.close();
    }
}
