/*
 * Stand-in for the SDK's REST API, kept in memory, for tests and the local start.
 * Built only on the JDK's com.sun.net.httpserver; every answer is computed from the stored state.
 * Run by hand: java apistub.ApiServer [port] [articles.json]
 */
package apistub;

import app.json.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ApiServer {

    private static final class Conversation {
        boolean ended;
        final List<Hashtable> messages = new ArrayList<>();
    }

    // All state is guarded by this object's monitor.
    private final List<Map> articles = new ArrayList<>();
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final List<String> opened = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private String css = "";
    private int counter;

    private HttpServer server;
    private ExecutorService executor;

    public ApiServer() {
    }

    // ---- lifecycle ----

    public ApiServer start() {
        return start(0);
    }

    public synchronized ApiServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // ---- state, for tests and the host program ----

    /** Adds a parsed JSON array of article objects, or a single article object. */
    public synchronized void addArticles(Object parsed) {
        if (parsed instanceof List) {
            for (Object o : (List) parsed) {
                addArticles(o);
            }
        } else if (parsed instanceof Map) {
            articles.add((Map) parsed);
        } else {
            throw new IllegalArgumentException("not an article object or array");
        }
    }

    public void loadArticles(File json) throws IOException {
        addArticles(JsonParser.parse(Files.readString(json.toPath(), StandardCharsets.UTF_8)));
    }

    public synchronized void setCss(String css) {
        this.css = css == null ? "" : css;
    }

    public synchronized void endConversation(String conversationId) {
        conversation(conversationId).ended = true;
    }


    /** The parsed bodies posted to that conversation, in order (empty if none). */
    public synchronized List<Hashtable> getMessages(String conversationId) {
        Conversation c = conversations.get(conversationId);
        return c == null ? new ArrayList<>() : new ArrayList<>(c.messages);
    }

    /** The chat_key of each conversation opened through the API, in order. */
    public synchronized List<String> getConversationsOpened() {
        return new ArrayList<>(opened);
    }

    /** Stores bytes under a url key, downloadable through .../download?url=KEY. */
    public synchronized void putFile(String url, byte[] data) {
        files.put(url, data.clone());
    }

    /** The bytes stored under a url key (e.g. "files/c1/a.txt"), or null. */
    public synchronized byte[] getUploaded(String url) {
        byte[] b = files.get(url);
        return b == null ? null : b.clone();
    }

    public byte[] getUploaded(String conversationId, String fileName) {
        return getUploaded("files/" + conversationId + "/" + fileName);
    }

    public synchronized void putAvatar(String id, byte[] png) {
        avatars.put(id, png.clone());
    }

    private Conversation conversation(String id) {
        return conversations.computeIfAbsent(id, k -> new Conversation());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Exception e) {
            send(ex, 500, error(500, "Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        boolean get = method.equals("GET"), post = method.equals("POST");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String[] a;
        if (get && match("/visitor/v2/*/articles", path) != null) {
            listArticles(ex, q);
        } else if (get && (a = match("/visitor/v2/*/articles/*", path)) != null) {
            Map found = null;
            synchronized (this) {
                for (Map article : articles) {
                    found = found == null && a[1].equals(String.valueOf(article.get("id"))) ? article : found;
                }
            }
            send(ex, found == null ? 404 : 200, found == null ? error(404, "Article not found") : data(found));
        } else if (post && match("/visitor/v2/*/conversations", path) != null) {
            openConversation(ex);
        } else if (post && (a = match("/visitor/v2/*/conversations/*/messages", path)) != null) {
            postMessage(ex, a[1]);
        } else if (post && (a = match("/visitor/v2/*/conversations/*/upload", path)) != null) {
            upload(ex, a[1], q.get("file_name"));
        } else if (get && match("/visitor/v2/*/conversations/*/download", path) != null) {
            sendOr404(ex, "application/octet-stream", q.get("url") == null ? null : getUploaded(q.get("url")), "File not found");
        } else if (get && ((a = match("/visitor/v2/*/bots/*/photo", path)) != null
                || (a = match("/visitor/v2/*/operators/*/photo", path)) != null)) {
            byte[] png;
            synchronized (this) {
                png = avatars.get(a[1]);
            }
            sendOr404(ex, "image/png", png, "Photo not found");
        } else if (post && match("/stub/articles", path) != null) {
            Object body = parseBody(ex);
            if (body instanceof List || body instanceof Map) {
                addArticles(body);
                noContent(ex);
            } else {
                send(ex, 400, error(1007, "Invalid body"));
            }
        } else if (post && match("/stub/article.css", path) != null) {
            setCss(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            noContent(ex);
        } else if (get && match("/stub/article.css", path) != null) {
            String current;
            synchronized (this) {
                current = css;
            }
            sendBytes(ex, 200, "text/css; charset=utf-8", current.getBytes(StandardCharsets.UTF_8));
        } else if (post && (a = match("/stub/conversations/*/end", path)) != null) {
            endConversation(a[0]);
            noContent(ex);
        } else if (get && (a = match("/stub/conversations/*/messages", path)) != null) {
            send(ex, 200, getMessages(a[0]));
        } else {
            send(ex, 404, error(404, "Not found"));
        }
    }

    /** Matches a raw path against a pattern where "*" stands for one segment; the decoded segments, or null. */
    private static String[] match(String pattern, String rawPath) {
        String[] want = pattern.split("/"), got = rawPath.replaceAll("/+$", "").split("/");
        if (want.length != got.length) {
            return null;
        }
        List<String> vars = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            String seg = decode(got[i].replace("+", "%2B")); // '+' is literal in a path
            if (want[i].equals("*") && !seg.isEmpty()) {
                vars.add(seg);
            } else if (!want[i].equals(seg)) {
                return null;
            }
        }
        return vars.toArray(new String[0]);
    }

    private void listArticles(HttpExchange ex, Map<String, String> q) throws IOException {
        String category = q.get("category_id");
        if (category != null && !category.matches("[A-Za-z0-9_-]+")) {
            send(ex, 400, paramError("category_id"));
            return;
        }
        List<Map> matching;
        synchronized (this) {
            matching = articles.stream()
                    .filter(a -> category == null || category.equals(String.valueOf(a.get("category_id"))))
                    .collect(Collectors.toList());
        }
        if (category != null && matching.isEmpty()) {
            send(ex, 400, error(17001, "Invalid Category Id"));
            return;
        }
        int limit;
        try {
            limit = Integer.parseInt(q.getOrDefault("limit", "0").trim());
        } catch (NumberFormatException e) {
            limit = 0; // an unreadable limit means no limit
        }
        Map<String, Object> res = new LinkedHashMap<>(Map.of("object", "list"));
        res.put("data", limit > 0 && matching.size() > limit ? matching.subList(0, limit) : matching);
        send(ex, 200, res);
    }

    private void openConversation(HttpExchange ex) throws IOException {
        Object body = parseBody(ex);
        if (!(body instanceof Map)) {
            send(ex, 400, error(1007, "Invalid body"));
            return;
        }
        Object chatKey = ((Map) body).get("chat_key");
        if (chatKey == null || String.valueOf(chatKey).isEmpty()) {
            send(ex, 400, paramError("chat_key"));
            return;
        }
        String id;
        synchronized (this) {
            do {
                id = "c" + (++counter);
            } while (conversations.containsKey(id));
            conversation(id);
            opened.add(String.valueOf(chatKey));
        }
        Map<String, Object> conv = new LinkedHashMap<>(Map.of("id", id));
        conv.put("chat_key", String.valueOf(chatKey));
        send(ex, 200, data(conv));
    }

    private void postMessage(HttpExchange ex, String id) throws IOException {
        Object body = parseBody(ex);
        if (!(body instanceof Hashtable)) {
            send(ex, 400, error(1007, "Invalid body"));
            return;
        }
        Hashtable message = (Hashtable) body;
        if (storeUnlessEnded(id, () -> conversation(id).messages.add(message))) {
            send(ex, 400, error(1310, "Conversation already ended"));
        } else {
            noContent(ex);
        }
    }

    private void upload(HttpExchange ex, String id, String fileName) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        if (fileName == null || fileName.isEmpty()) {
            send(ex, 400, paramError("file_name"));
            return;
        }
        String key = "files/" + id + "/" + fileName;
        if (storeUnlessEnded(id, () -> files.put(key, bytes))) {
            send(ex, 400, error(1310, "Conversation already ended"));
            return;
        }
        Map<String, Object> file = new LinkedHashMap<>(Map.of("url", key));
        file.put("size", bytes.length);
        send(ex, 200, data(file));
    }

    /** Runs store if the conversation is open (creating it if unseen); tells whether it had ended. */
    private synchronized boolean storeUnlessEnded(String id, Runnable store) {
        boolean ended = conversation(id).ended;
        if (!ended) {
            store.run();
        }
        return ended;
    }

    // ---- helpers ----

    private static Object parseBody(HttpExchange ex) throws IOException {
        try {
            return JsonParser.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> data(Object value) {
        return new LinkedHashMap<>(Map.of("data", value));
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<>(Map.of("code", code));
        e.put("message", message);
        return new LinkedHashMap<>(Map.of("error", e));
    }

    private static Map<String, Object> paramError(String param) {
        Map<String, Object> m = error(1007, "Invalid param");
        ((Map) m.get("error")).put("param", param);
        return m;
    }

    private static void sendOr404(HttpExchange ex, String type, byte[] body, String message) throws IOException {
        if (body == null) {
            send(ex, 404, error(404, message));
        } else {
            sendBytes(ex, 200, type, body);
        }
    }

    private static void noContent(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(204, -1);
    }

    private static void send(HttpExchange ex, int status, Object json) throws IOException {
        sendBytes(ex, status, "application/json", JsonParser.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length); // 0 would mean chunked
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            api.loadArticles(new File(args[1]));
        }
        Runtime.getRuntime().addShutdownHook(new Thread(api::stop));
        System.out.println(api.getBaseUrl());
        Thread.currentThread().join();
    }
}
