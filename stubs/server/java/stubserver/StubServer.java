package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's own backend, which can't be had: a small HTTP server answering the calls
 * of the app's new-generation API (com.cydalia.net.api) from the data set in stubs/server/data.json.
 * It checks the request signature the way app/api/interceptor/SignInterceptor makes it, keeps the
 * login session in a cookie, and answers in the envelope of com.cydalia.network.model.BaseResponse.
 * Settings (system properties): stub.data, stub.keys, stub.secret, stub.uploads.
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** Answers one request; returns the envelope's data, or a {@link Raw} answer. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** An answer sent as it is, outside the envelope. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** A route that wrote its answer itself. */
        static final Raw SENT = new Raw(0, null, null);

        static Raw html(int status, String html) {
            return new Raw(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error envelope {code, message, error}. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Data data;
    final HttpServer http;
    final String secret;
    final PublicKey publicKey;
    final PrivateKey privateKey;
    /** "METHOD path" -> route; a path ending in '*' matches any rest. */
    final Map<String, Route> routes = new LinkedHashMap<>();
    /** Routes answered without a signature check (pages and files the app loads outside its API client). */
    final Set<String> open = new HashSet<>();
    /** session token -> {user id, expiry millis} */
    final Map<String, long[]> sessions = new HashMap<>();

    private StubServer(int port) throws Exception {
        data = new Data(System.getProperty("stub.data", "stubs/server/data.json"));
        secret = System.getProperty("stub.secret", "<HMAC_SECRET>");
        Matcher m = Pattern.compile("\"([A-Za-z0-9+/=]+)\"").matcher(
                new String(Files.readAllBytes(Paths.get(System.getProperty("stub.keys", "stubs/native/wccencrypt_keys.h"))), StandardCharsets.UTF_8));
        KeyFactory kf = KeyFactory.getInstance("RSA");
        m.find();
        publicKey = kf.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(m.group(1))));
        m.find();
        privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(m.group(1))));
        HomeRoutes.register(this);
        UserRoutes.register(this);
        ShopRoutes.register(this);
        OldRoutes.register(this);
        OldSearchRoutes.register(this);
        OldBrandRoutes.register(this);
        OldMartRoutes.register(this);
        OldCompareRoutes.register(this);
        OldUserRoutes.register(this);
        OldMoreRoutes.register(this);
        OldShopRoutes.register(this);
        OldestRoutes.register(this);
        OldVendorRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // each request on a thread of its own, so that a file sent slowly holds up no other
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println(s.baseUrl());
    }

    void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    void openOn(String method, String path, Route route) {
        on(method, path, route);
        open.add(method + " " + path);
    }

    /** Held while a request is answered: the routes read and change the data one at a time. */
    final java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();

    private void serve(HttpExchange ex) throws IOException {
        lock.lock();
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().substring(1);
            String key = method + " " + path;
            Route route = routes.get(key);
            String rest = "";
            if (route == null) {
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    String k = e.getKey();
                    if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
                        rest = key.substring(k.length() - 1);
                        route = e.getValue();
                        key = k;
                        break;
                    }
                }
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (route == null) {
                send(ex, Raw.html(404, "<html><body>404 Not Found</body></html>"));
                return;
            }
            if (!open.contains(key) && !"false".equals(ex.getRequestHeaders().getFirst("needSign"))) {
                String refused = checkSign(ex, method, body);
                if (refused != null) {
                    send(ex, new Raw(401, "application/json", GSON.toJson(Map.of("message", refused)).getBytes(StandardCharsets.UTF_8)));
                    return;
                }
            }
            Req r = new Req(this, ex, method, path, rest, body);
            Object answer;
            try {
                answer = route.handle(r);
            } catch (Fail f) {
                send(ex, envelope(f.code, f.getMessage(), null, r.base()));
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, envelope(400, "请求参数错误", null, r.base()));
                return;
            }
            send(ex, answer instanceof Raw ? (Raw) answer : envelope(200, "ok", answer, r.base()));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
            ex.close();
        }
    }

    /** The envelope of BaseResponse; "{base}" in the data set's texts becomes this server's base URL. */
    private static Raw envelope(int code, String message, Object data, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("error", code == 200 ? JsonNull.INSTANCE : GSON.toJsonTree(message));
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return new Raw(200, "application/json; charset=utf-8", GSON.toJson(o).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        if (raw == Raw.SENT) {
            return;
        }
        if (raw.type != null) {
            ex.getResponseHeaders().set("Content-Type", raw.type);
        }
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) {
            ex.getResponseBody().write(raw.body);
        }
    }

    /** Kong hmac-auth as SignInterceptor signs: returns why the request is refused, or null. */
    private String checkSign(HttpExchange ex, String method, byte[] body) throws Exception {
        // Only the Date header is read here, so a request dated by x-date alone is refused; Kong's
        // hmac-auth accepts either a Date or an X-Date header.
        String date = ex.getRequestHeaders().getFirst("Date");
        long skew;
        try {
            skew = Math.abs(Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(date)).getEpochSecond() - Instant.now().getEpochSecond());
        } catch (Exception e) {
            skew = Long.MAX_VALUE;
        }
        if (skew > data.root.getAsJsonObject("settings").get("clock_skew_seconds").getAsLong()) {
            return "HMAC signature cannot be verified, a valid date or x-date header is required for HMAC Authentication";
        }
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        Map<String, String> auth = new HashMap<>();
        while (m.find()) {
            auth.put(m.group(1), m.group(2));
        }
        // Only hmac-sha1 passes this check; Kong's hmac-auth also accepts hmac-sha256, hmac-sha384
        // and hmac-sha512.
        if (!"hmac-sha1".equals(auth.get("algorithm")) || auth.get("headers") == null || auth.get("signature") == null) {
            return "Unauthorized";
        }
        StringBuilder signed = new StringBuilder();
        for (String h : auth.get("headers").split(" ")) {
            if (signed.length() > 0) {
                signed.append('\n');
            }
            String q = ex.getRequestURI().getRawQuery();
            signed.append(h.equals("request-line")
                    ? method + " " + ex.getRequestURI().getRawPath() + (q != null ? "?" + q : "") + " HTTP/2.0"
                    : h + ": " + ex.getRequestHeaders().getFirst(h));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8)));
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), auth.get("signature").getBytes(StandardCharsets.UTF_8))) {
            return "HMAC signature does not match";
        }
        // The body is checked against an MD5 digest here, whereas Kong's hmac-auth body validation
        // expects a SHA-256 or SHA-512 digest.
        if (body.length > 0 && !("MD5=" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)))
                .equals(ex.getRequestHeaders().getFirst("Digest"))) {
            return "HMAC signature does not match";
        }
        return null;
    }

    /** Base64 of the RSA-OAEP encryption with the public key, as the app's private key opens it. */
    String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            c.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a field the app encrypted with the public key; null when it does not open. */
    String decrypt(String enc) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            c.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(c.doFinal(Base64.getDecoder().decode(enc)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String token() {
        byte[] b = new byte[18];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().encodeToString(b);
    }

    String newSession(int userId) {
        String token = token();
        long seconds = data.root.getAsJsonObject("settings").get("session_seconds").getAsLong();
        sessions.put(token, new long[]{userId, System.currentTimeMillis() + seconds * 1000});
        return token;
    }

    /** One request: its parts, its JSON body and its session user. */
    static final class Req {
        final StubServer s;
        final HttpExchange ex;
        final String method, path, rest;
        final byte[] body;
        final Map<String, String> q = new HashMap<>();

        Req(StubServer s, HttpExchange ex, String method, String path, String rest, byte[] body) {
            this.s = s;
            this.ex = ex;
            this.method = method;
            this.path = path;
            this.rest = rest;
            this.body = body;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                    }
                }
            }
        }

        JsonElement json() throws Fail {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (!e.isJsonNull()) {
                    return e;
                }
            } catch (RuntimeException e) {
                // answered below
            }
            throw new Fail(400, "请求参数错误");
        }

        JsonObject obj() throws Fail {
            JsonElement e = json();
            if (!e.isJsonObject()) {
                throw new Fail(400, "请求参数错误");
            }
            return e.getAsJsonObject();
        }

        int qInt(String name, int def) throws Fail {
            String v = q.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + name + " 错误");
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The decrypted value of an RSA-encrypted field. */
        String dec(JsonObject o, String field) throws Fail {
            String plain = s.decrypt(Data.str(o, field));
            if (plain == null) {
                throw new Fail(400, "参数 " + field + " 无法解密");
            }
            return plain;
        }

        /** The session user, or null when there is none. */
        JsonObject userOrNull() {
            String cookies = header("Cookie");
            if (cookies == null) {
                return null;
            }
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                long[] sess = kv.length == 2 && kv[0].equals("session") ? s.sessions.get(kv[1]) : null;
                if (sess != null) {
                    if (sess[1] < System.currentTimeMillis()) {
                        s.sessions.remove(kv[1]);
                        return null;
                    }
                    return s.data.find("users", "id", sess[0]);
                }
            }
            return null;
        }

        /** The session user; a missing or expired session is answered with code 401. */
        JsonObject user() throws Fail {
            JsonObject u = userOrNull();
            if (u == null) {
                throw new Fail(401, "登录已失效，请重新登录");
            }
            return u;
        }

        void setCookie(String token, long maxAge) {
            ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/; Max-Age=" + maxAge + "; HttpOnly");
        }

        String base() {
            return s.baseUrl();
        }
    }
}
