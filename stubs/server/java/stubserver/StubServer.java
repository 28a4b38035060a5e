// Stands in for the app's backend (the takeaway REST API under ApiConst.BASE_URL): HTTPS, JSON envelope, in-memory state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final String API_PATH = "/restful/web/index.php/takeaway/";
    private static final String STATIC_PATH = "^/(images|pages)/[\\w-]+\\.\\w+$";
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();

    /** Answers a request with the envelope's data (null allowed), or throws ApiError. */
    public interface Handler {
        Object handle(Request request);
    }

    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        public final String method;
        /** Relative to API_PATH, e.g. "ad/launch". */
        public final String path;
        public final Map<String, String> query;
        /** application/x-www-form-urlencoded body parameters, or the text parts of a multipart body. */
        public final Map<String, String> form;
        /** The file parts of a multipart/form-data body, by part name. */
        public final Map<String, Part> files = new LinkedHashMap<>();
        public final byte[] body;
        /** Appended to this request's log line (e.g. a generated SMS code). */
        public String log = "";

        Request(String method, String path, Map<String, String> query, Map<String, String> form, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.body = body;
        }

        /** The form value, else the query value, else null. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }
    }

    /** A file part of a multipart body. */
    public static class Part {
        public final String filename;
        public final String type;
        public final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    private final State state = State.load();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpsServer server;

    private StubServer(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("stubserver/server.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(executor);
        server.createContext("/", this::serve);

        route("GET", "ad/launch", r -> Adverts.launch(state, System.currentTimeMillis() / 1000));
        context(Taifung.PATH, new Taifung(state));
        Users.register(this, state);
        Store.register(this, state);
        Home.register(this, state);
        Payments.register(this, state);
        Addresses.register(this, state);
        Orders.register(this, state);
    }

    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            return stub;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server on port " + port, e);
        }
    }

    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stand-in server: " + stub.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://localhost:" + port() + API_PATH;
    }

    public State state() {
        return state;
    }

    /** Adds or replaces the endpoint for method and path (relative to API_PATH). */
    public void route(String method, String relativePath, Handler handler) {
        routes.put(method + " " + relativePath, handler);
    }

    /** Serves every request under absolutePath (e.g. "/dfpay/") with handler, outside API_PATH and its envelope. */
    public void context(String absolutePath, HttpHandler handler) {
        server.createContext(absolutePath, handler);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if ("GET".equals(method) && path.matches(STATIC_PATH)) {
            byte[] file = state.uploads.get(path);
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("stubserver" + path)) {
                if (in != null && file == null) {
                    file = readAll(in);
                }
            }
            if (file != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type != null ? type : "application/octet-stream", file, "200");
                return;
            }
        }
        Handler handler = path.startsWith(API_PATH) ? routes.get(method + " " + path.substring(API_PATH.length())) : null;
        int status = 200;
        String note = "";
        JsonObject envelope;
        if (handler == null) {
            status = 404;
            envelope = envelope("1001", "unknown", null);
        } else {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? params(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            Request request = new Request(method, path.substring(API_PATH.length()),
                    params(ex.getRequestURI().getRawQuery()), form, body);
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(type, body, request);
            }
            try {
                Object data;
                synchronized (state) {
                    data = handler.handle(request);
                }
                envelope = envelope("1000", "success", data);
            } catch (ApiError e) {
                envelope = envelope(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                envelope = envelope("1001", String.valueOf(e), null);
            }
            note = request.log;
        }
        String json = gson.toJson(envelope).replace("{base}", "https://localhost:" + port() + "/");
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8),
                envelope.get("code").getAsString() + note);
    }

    private JsonObject envelope(String code, String message, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", gson.toJsonTree(data));
        return envelope;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes, String code) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> params(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** Splits a multipart/form-data body: text parts into request.form, file parts into request.files. */
    private static void multipart(String type, byte[] body, Request request) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : text.split(Pattern.quote(boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = chunk.substring(0, split);
            byte[] data = chunk.substring(split + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = header(headers, "[; ]name=\"([^\"]*)\"");
            String filename = header(headers, "filename=\"([^\"]*)\"");
            if (name == null) {
                continue;
            }
            if (filename == null) {
                request.form.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                request.files.put(name, new Part(filename, header(headers, "(?i)content-type:\\s*([^\r\n]+)"), data));
            }
        }
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
