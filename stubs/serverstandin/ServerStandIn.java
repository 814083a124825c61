package serverstandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers behind the app's Retrofit/OkHttp clients, which can't be had: the SaaS
 * share-link service (ShareManager / SaasService), the PaaS device-model platform
 * (PaasNetManager / PaasService) and the log service (ClsNetManager / ClsService). One HTTPS
 * server on 127.0.0.1 and a free port answers all three from what the requests carry and from
 * what earlier requests stored; state is in memory only.
 *
 * <p>Start it before the app builds any client ({@link #start()} returns the port), then point the
 * app at {@link #address()} through the settings it already reads:
 * <ul>
 *   <li>SaaS: init_sdk's {@code url} argument ("127.0.0.1:PORT"; the app makes it
 *       "https://127.0.0.1:PORT"). The native stand-in hands the same host out as the PaaS host.</li>
 *   <li>PaaS: the PaaS host (set_pass_environmentAddress's {@code paasHost}, or the host a PaaS
 *       token comes with).</li>
 *   <li>Log service: CLSLogManager.init(…, baseUrl = {@link #httpsUrl()}) and enabled = true.</li>
 * </ul>
 * The JVM is made to trust the server's certificate ({@link Tls}), and every other host is refused
 * without leaving the machine ({@link Guard}).
 */
public final class ServerStandIn {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static HttpsServer server;
    private static ExecutorService workers;
    private static int port;

    private ServerStandIn() {
    }

    /** Starts the server once (later calls return the same port) and returns its port. */
    public static synchronized int start() {
        if (server != null) {
            return port;
        }
        try {
            Tls tls = Tls.create();
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls.serverContext()));
            workers = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "server-standin");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(workers);
            s.createContext("/", ServerStandIn::handle);
            s.start();
            server = s;
            port = s.getAddress().getPort();
            tls.trustInThisJvm();
            Guard.install();
            log("listening on https://" + address());
            return port;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
    }

    /** Stops the server and the guard. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        workers.shutdownNow();
        Guard.uninstall();
        server = null;
    }

    /** "127.0.0.1:PORT": what init_sdk's url and the PaaS host take. */
    public static String address() {
        return "127.0.0.1:" + port;
    }

    /** "https://127.0.0.1:PORT": what CLSLogManager.init takes as its base URL. */
    public static String httpsUrl() {
        return "https://" + address();
    }

    /** The logs uploaded under a topic (ClsNetManager.uploadLog), oldest first. */
    public static List<Map<String, Object>> logs(String topicId) {
        return ClsLogService.logs(topicId);
    }

    // --- requests

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Request req = new Request(method, path, query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Host"), bearer(ex.getRequestHeaders().getFirst("Authorization")),
                    new String(body, StandardCharsets.UTF_8));
            reply = route(req);
        } catch (RuntimeException e) {
            reply = new Reply(400, error("bad request: " + e.getMessage()));
        }
        log(method + " " + ex.getRequestURI() + " -> " + reply.status);
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Reply route(Request req) {
        String path = req.path;
        if (req.method.equals("POST") && path.equals("/temp/links")) {
            return SaasShare.createLink(req);
        }
        if (req.method.equals("POST") && path.startsWith("/temp/links/")) {
            return SaasShare.join(req, path.substring("/temp/links/".length()));
        }
        // The PaaS address is sometimes joined to the path without a scheme, which puts it in front
        // of the path; the operation is the last part either way.
        int gm = path.indexOf(PaasPlatform.PREFIX);
        if (req.method.equals("POST") && gm >= 0) {
            return PaasPlatform.handle(req, path.substring(gm + PaasPlatform.PREFIX.length()));
        }
        if (req.method.equals("GET") && path.equals("/v1/get_token")) {
            return ClsLogService.getToken(req);
        }
        if (req.method.equals("POST") && path.equals("/v1/upload_log")) {
            return ClsLogService.uploadLog(req);
        }
        return new Reply(404, error("no such endpoint: " + req.method + " " + path));
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String bearer(String authorization) {
        if (authorization == null || !authorization.toLowerCase(Locale.ROOT).startsWith("bearer ")) {
            return "";
        }
        return authorization.substring("bearer ".length()).trim();
    }

    static void log(String line) {
        synchronized (System.out) {
            System.out.println("server stand-in: " + line);
        }
    }

    /** One request as the handlers see it. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        /** Host and port the client addressed, as links back to this server need them. */
        final String host;
        /** The Authorization bearer token, "" when none was sent. */
        final String token;
        final String body;

        Request(String method, String path, Map<String, String> query, String host, String token, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.host = host == null || host.isEmpty() ? address() : host;
            this.token = token;
            this.body = body;
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            if (!e.isJsonObject()) {
                throw new IllegalArgumentException("body is not a JSON object");
            }
            return e.getAsJsonObject();
        }
    }

    /** HTTP status and JSON body of an answer. */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(Object body) {
            return new Reply(200, body);
        }
    }
}
