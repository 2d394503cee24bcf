/*
 * Stand-in for the app's backend, which can't be had here. It answers every path the app calls,
 * whatever host the app names (it sees only the path, and routes by its last segment), keeps its
 * state in memory (Store), seeded at start from the data files in stubs/data, and does the real
 * work of each call: see the *Routes classes beside it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One route: answers a request with a JSONObject, JSONArray, String or byte[] (sent as it is). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by a handler to answer at once with this reply (e.g. a refused token). */
    public static class Reply extends RuntimeException {
        final Object body;

        public Reply(Object body) {
            super(String.valueOf(body));
            this.body = body;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer() throws Exception {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        CardRoutes.register(this);
        ReportRoutes.register(this);
        IntlRoutes.register(this);
        RechargeRoutes.register(this);
        WalletRoutes.register(this);
        DistributorRoutes.register(this);
    }

    /** Starts a server with fresh seeded state on a free port of 127.0.0.1. */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Scheme, host and port of this server, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Registers the handler of every path whose last segment is name; a name that ends in "/" takes
     * every path under that first folder (e.g. "files/").
     */
    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object body;
        int code = 200;
        try {
            Request request = new Request(this, exchange);
            Handler handler = routes.get(request.name);
            if (handler == null) {
                // a folder route, e.g. /files/<name> for the files this server hands out
                String[] parts = request.path.split("/");
                handler = parts.length > 2 ? routes.get(parts[1] + "/") : null;
            }
            if (handler == null) {
                code = 404;
                body = new JSONObject().put("status", "false").put("message", "No such path: " + request.path);
            } else {
                body = handler.handle(request);
            }
        } catch (Reply reply) {
            body = reply.body;
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "{\"status\":\"false\",\"message\":\"" + e + "\"}";
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (body instanceof byte[]) {
            bytes = (byte[]) body;
            type = "application/octet-stream";
        } else {
            bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** One request: the path, and its parameters from the query string, a form body or a JSON body. */
    public static class Request {
        public final StubServer server;
        public final String path;
        public final String name;
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        /** The body when it is a JSON object, else null. */
        public JSONObject json;
        public final String body;

        Request(StubServer server, HttpExchange exchange) throws IOException, JSONException {
            this.server = server;
            path = exchange.getRequestURI().getPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            method = exchange.getRequestMethod();
            parseForm(exchange.getRequestURI().getRawQuery());
            body = read(exchange.getRequestBody());
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                try {
                    json = new JSONObject(trimmed);
                    for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = json.get(key);
                        params.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
                    }
                } catch (Exception e) {
                    json = null;
                }
            } else if (!trimmed.isEmpty()) {
                parseForm(trimmed);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                return text;
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        /** The parameter, or "" when it is absent or null. */
        public String param(String key) {
            String value = params.get(key);
            return value == null || value.equals("null") ? "" : value;
        }

        /** The first of these parameters that is present. */
        public String param(String... keys) {
            for (String key : keys) {
                if (!param(key).isEmpty()) {
                    return param(key);
                }
            }
            return "";
        }

        /**
         * The logged-in user this request acts for: the token it brings (access_token or token) must
         * be one that log-in handed out. Otherwise answers {"status":"false","message":...} at once.
         */
        public JSONObject user() throws JSONException {
            JSONObject user = server.store.userForToken(param("access_token", "token", "accessToken"));
            if (user == null) {
                throw new Reply(Store.fail("Invalid or expired token. Please log in again."));
            }
            return user;
        }
    }

    /** JSON array helper for replies. */
    public static JSONArray array(Iterable<JSONObject> items) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        return array;
    }
}
