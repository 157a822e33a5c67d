/*
 * Stand-in (stubs/) for the merchant platform backend, a server that can't be had here. A small HTTP
 * server on loopback, on the port of assets/config.properties' host_url (html_url names the same
 * server), that reads GET queries, form posts and multipart uploads and answers each path the app and
 * the SDK call in the envelope they read: {result, errorCode, errorMsg, data}. Its state lives in
 * memory, seeded from stubs/backend-data.json (merchants with their log-in name, passwords, name, ID
 * number, mobile, balance and stores). A log-in opens a session: the reply's authId names it, and a
 * call naming an authId the backend did not issue is answered "S00003" (session expired).
 *
 * Each area's calls are registered by on(path, call) (or raw(...) for replies without the envelope);
 * a path ending in "/" answers every path under it.
 *
 * Start: MerchantBackend.startAll() starts the payment host (PospHost) and this backend, once per
 * process (the simulated reader answers as soon as the app opens a reader link); the log-in reply
 * names the payment host as pospUrl/bakPospUrl.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class MerchantBackend {

    /** One path of the backend: gives the reply's data, or throws a Refusal. */
    public interface Call {
        Object answer(Request request) throws Refusal;
    }

    /** A refused call: its error code and message, and the data the reply still carries, if any. */
    public static final class Refusal extends Exception {
        final String code;
        final Object data;

        public Refusal(String code, String message) {
            this(code, message, null);
        }

        public Refusal(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A request: its path, the fields of its query, form or multipart body, and its uploaded files. */
    public final class Request {
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        Request(String path) {
            this.path = path;
        }

        public String field(String name) throws Refusal {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal("S00001", "缺少参数" + name);
            }
            return value;
        }

        /** The merchant of the session the request's authId names. */
        public JsonObject merchant() throws Refusal {
            String loginName = sessions.get(fields.get("authId"));
            if (loginName == null) {
                throw new Refusal("S00003", "登录超时");
            }
            return MerchantBackend.this.merchant(loginName);
        }
    }

    private static MerchantBackend running;

    private final Gson gson = new Gson();
    private final Map<String, Call> calls = new HashMap<String, Call>();
    private final Map<String, Call> rawCalls = new HashMap<String, Call>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final HttpServer server;
    private final JsonObject data;
    private final PospHost posp;

    private MerchantBackend(int port, PospHost posp) throws IOException {
        this.posp = posp;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/backend-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        posp.banks = data.getAsJsonObject("money").getAsJsonArray("banks");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.createContext("/", this::handle);
        server.start();
        AccountCalls.register(this);
        SdkCalls.register(this);
        ScanRomCalls.register(this);
        WebCalls.register(this);
        StoreCalls.register(this);
        MoneyCalls.register(this);
        AccountJobsCalls.register(this);
    }

    /** Starts the payment host and this backend, once; later calls give the running one. */
    public static synchronized MerchantBackend startAll() throws IOException {
        if (running == null) {
            Properties config = new Properties();
            try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
                config.load(in);
            }
            int port = URI.create(config.getProperty("host_url")).getPort();
            running = new MerchantBackend(port, PospHost.start(0));
        }
        return running;
    }

    /** Registers the call for the path; gives the call it replaces (null if none), which a test can put back. */
    public Call on(String path, Call call) {
        return calls.put(path, call);
    }

    /** A path whose reply is the answer itself (bytes, or JSON without the envelope). */
    public void raw(String path, Call call) {
        rawCalls.put(path, call);
    }

    public JsonObject data() {
        return data;
    }

    public PospHost posp() {
        return posp;
    }

    public String pospUrl() {
        return "127.0.0.1:" + posp.getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized JsonObject merchant(String loginName) throws Refusal {
        for (JsonElement each : data.getAsJsonArray("merchants")) {
            JsonObject merchant = each.getAsJsonObject();
            if (merchant.get("loginName").getAsString().equals(loginName)) {
                return merchant;
            }
        }
        throw new Refusal("S01001", "用户不存在");
    }

    /** Opens a session for the merchant and gives its authId. */
    public synchronized String openSession(JsonObject merchant) {
        String authId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(authId, merchant.get("loginName").getAsString());
        return authId;
    }

    /** Ends a session, as its expiry on the server would. */
    public synchronized void closeSession(String authId) {
        sessions.remove(authId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        try {
            readFields(request, exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                readMultipart(request, body, type.replaceAll(".*boundary=([^;]+).*", "$1"));
            } else if (body.length > 0) {
                readFields(request, new String(body, StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Call raw = find(rawCalls, request.path);
        Call call = raw != null ? raw : find(calls, request.path);
        if (call == null) {
            reply(exchange, 404, "text/plain", ("no path " + request.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject envelope = new JsonObject();
        Object answer = null;
        synchronized (this) {
            try {
                answer = call.answer(request);
                envelope.addProperty("result", true);
                envelope.addProperty("errorCode", "");
                envelope.addProperty("errorMsg", "");
                envelope.add("data", gson.toJsonTree(answer));
            } catch (Refusal refusal) {
                envelope.addProperty("result", false);
                envelope.addProperty("errorCode", refusal.code);
                envelope.addProperty("errorMsg", refusal.getMessage());
                envelope.add("data", gson.toJsonTree(refusal.data));
            }
        }
        if (raw != null && answer instanceof byte[]) {
            String type = URLConnection.guessContentTypeFromName(request.path);
            reply(exchange, 200, type != null ? type + ";charset=UTF-8" : "application/octet-stream", (byte[]) answer);
        } else {
            JsonElement out = raw != null && envelope.get("result").getAsBoolean() ? envelope.get("data") : envelope;
            reply(exchange, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Call find(Map<String, Call> map, String path) {
        Call call = map.get(path);
        for (int slash = path.lastIndexOf('/'); call == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
            call = map.get(path.substring(0, slash + 1));
        }
        return call;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readFields(Request request, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            request.fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readMultipart(Request request, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
