package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the app's servers (the ~30 hosts of api.ApiClient and the raw URLs of tasks):
 * one in-process HTTP server on 127.0.0.1 with a free port. The app reaches it through the
 * setting api.ApiBase.PROPERTY = url(), which sends https://host/path to url()/host/path.
 * Routes are keyed by "host/path"; replies are computed from the request and the state
 * (catalogue read from stubs/backend/data, users and their data kept in memory).
 * uids that the app sends encrypted are decrypted with the key and cipher handed in.
 */
public class BackendServer {

    /** One endpoint: computes the reply (serialised to JSON unless it is a String) from the request. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final State state;
    private final String key;
    private final BiFunction<String, String, String> decrypt;
    private HttpServer server;
    /** Purchase, price and family-sharing endpoints with their own records. */
    public final PurchaseHandlers purchases;
    /** Saved articles, search logs; the Connect clips service with its own records. */
    final CollectionHandlers collection;
    public final ConnectClipHandlers connect;
    /** The telemetry topic with the events it received. */
    public final AnalyticsHandlers analytics;
    /** The routes asked so far ("host/path"), in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();

    /** Catalogue from dataDir; uids travel in plain text. */
    public BackendServer(File dataDir) {
        this(dataDir, null, null);
    }

    /** decrypt(text, key) undoes the app's uid encryption (CryptoHelper with the same key). */
    public BackendServer(File dataDir, String key, BiFunction<String, String, String> decrypt) {
        this.state = new State(dataDir);
        this.key = key;
        this.decrypt = decrypt;
        StartHandlers.register(this, dataDir);
        AuthHandlers.register(this);
        UserMetaHandlers.register(this);
        LoginHandlers.register(this);
        ReaderHandlers.register(this);
        purchases = PurchaseHandlers.register(this, new File(dataDir, "prices.json"));
        AccountHandlers.register(this);
        MainScreenHandlers.register(this);
        CatalogueHandlers.register(this, dataDir);
        ClipHandlers.register(this);
        NewsHandlers.register(this, dataDir);
        collection = CollectionHandlers.register(this, dataDir);
        connect = ConnectClipHandlers.register(this, dataDir);
        ArticleHandlers.register(this, new File(dataDir, "stories.json"));
        analytics = AnalyticsHandlers.register(this);
    }

    public BackendServer() {
        this(new File("stubs/backend/data"));
    }

    public void route(String hostAndPath, Handler handler) {
        routes.put(hostAndPath, handler);
    }

    Handler handler(String hostAndPath) {
        return routes.get(hostAndPath);
    }

    public State state() {
        return state;
    }

    public synchronized BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** e.g. http://127.0.0.1:40123 (no trailing slash): the value for the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The uid as the app knows it: decrypted when a key is set and the text decrypts, else as sent. */
    public String uid(String sent) {
        if (sent == null || key == null || decrypt == null) {
            return sent;
        }
        try {
            String plain = decrypt.apply(sent, key);
            // The app stores its user id encrypted (GuestLoginTask, LoginAuthActivity) and encrypts
            // that again to send it: peeled until the text no longer decrypts.
            return plain == null || plain.isEmpty() ? sent : uid(plain);
        } catch (RuntimeException e) {
            return sent;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        served.add(request.route);
        Handler handler = routes.get(request.route);
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            // "host/prefix*" routes take whatever path follows the prefix
            if (handler == null && e.getKey().endsWith("*") && request.route.startsWith(e.getKey().substring(0, e.getKey().length() - 1))) {
                handler = e.getValue();
            }
        }
        int code = 200;
        String body;
        byte[] file = null;
        try {
            if (handler == null) {
                code = 404;
                body = "{\"status\":\"Failure\",\"message\":\"no endpoint " + request.route + "\"}";
            } else {
                Object reply = handler.handle(request);
                file = reply instanceof byte[] ? (byte[]) reply : null;
                body = reply instanceof String ? (String) reply : GSON.toJson(reply);
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"status\":\"Failure\",\"message\":\"" + e + "\"}";
        }
        byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null ? "application/pdf" : "application/json; charset=utf-8");
        if ("HEAD".equals(request.method)) {
            // a HEAD answer says the length of the body a GET would get (the download service reads it)
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request as the handlers see it: route, query, form or JSON body fields, headers. */
    public static class Request {
        public final String method;
        public final String route;
        public final Map<String, String> params = new HashMap<>();
        public final String body;
        /** The body as sent (multipart uploads). */
        public final byte[] raw;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            this.route = path.startsWith("/") ? path.substring(1) : path;
            parseForm(exchange.getRequestURI().getRawQuery());
            // a gzip body (the analytics batches) is read as the JSON it holds
            this.raw = read("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            this.body = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.isEmpty()) {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else if (type != null && type.contains("form-urlencoded")) {
                parseForm(body);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String remoteAddress() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
