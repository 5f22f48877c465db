/*
 * Serves every request from this one handler: the Host header picks the OSS path, a path under
 * /download/ picks a file, and otherwise the last path segment picks an answer built from the data
 * folder.
 */
package stub;

import com.google.gson.JsonArray;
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
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers the app names, on one loopback port. The app keeps its own URLs; the
 * JVM's http.proxyHost / http.proxyPort send its plain-HTTP requests here, and each is served by
 * its path from the files in stubs/data:
 * the app API at BuildConfig.BASE_URL (homePage/getUpgradeInfo, homePage/flightGuide), the
 * files it points at (any path under /download/, with Range), the map cloud (buildlist,
 * builddetail, searchpoi, navigation, mapfile) and the upload backend: session tokens at
 * /public/getOssToken (refused without oss.json), the OSS bucket PUT (checked against the tokens
 * it gave, kept in memory) and GET, and /public/getPicUrl for a stored object.
 * Run by hand: see README.md.
 */
public class StubServer {

    private final HttpServer server;
    private volatile File data;
    /** Each request as "name body", for a test to read what the app sent. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public StubServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves from another data folder from now on. */
    public void useData(File data) {
        this.data = data;
    }

    public File data() {
        return data;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts a stand-in on a free port and points the JVM's HTTP proxy at it. */
    public static StubServer startForThisJvm() throws IOException {
        StubServer s = new StubServer(0, new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(Integer.parseInt(args.length > 0 ? args[0] : "8080"), new File("stubs/data"));
        System.out.println("stand-in on 127.0.0.1:" + s.port() + ", serving " + s.data.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String name = path.substring(path.lastIndexOf('/') + 1);
            requests.add(name + " " + new String(body, StandardCharsets.UTF_8));
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.split(":")[0].endsWith(OSS_DOMAIN)) {
                oss(ex, host.split(":")[0], path, body);
                return;
            }
            if (path.contains("/download/")) {
                download(ex, new File(data, "download/" + name));
                return;
            }
            Object answer = route(name, new String(body, StandardCharsets.UTF_8));
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) answer);
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String name, String body) throws IOException {
        switch (name) {
            case "buildlist":
                return buildList(json(body));
            case "builddetail":
                return buildDetail(json(body));
            case "searchpoi":
                return searchPoi(json(body));
            case "navigation":
                return navigation(json(body));
            case "getUpgradeInfo":
                return "1".equals(form(body).get("platform")) ? apiAnswer(true, "", load("upgrade.json"))
                        : apiAnswer(false, "unknown platform", null);
            case "getOssToken":
                return ossToken();
            case "getPicUrl":
                Map<String, String> pic = form(body);
                String object = pic.get("bucket") + "/" + pic.get("key");
                return objects.containsKey(object) ? bizData("url", "http://" + object.replaceFirst("/", "." + OSS_DOMAIN + "/")) : null;
            case "flightGuide":
                return flightGuide(form(body).get("flightNo"));
            case "mapfile":
                JsonObject q = json(body);
                File f = mapFile(str(q, "buildid"), str(q, "floor"));
                return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            default:
                return null;
        }
    }

    // ---- upload backend ----

    private static final String OSS_DOMAIN = "oss.meltara.example";
    private final Map<String, String> tokens = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> secrets = new java.util.concurrent.ConcurrentHashMap<>();
    /** Stored objects by "bucket/key". */
    public final Map<String, byte[]> objects = new java.util.concurrent.ConcurrentHashMap<>();

    private JsonObject ossToken() throws IOException {
        if (!new File(data, "oss.json").isFile()) {
            return null;
        }
        String ak = "STS." + java.util.UUID.randomUUID().toString().replace("-", "");
        String token = java.util.UUID.randomUUID().toString();
        String sk = java.util.UUID.randomUUID().toString();
        tokens.put(ak, token);
        secrets.put(ak, sk);
        JsonObject d = bizData("ak", ak);
        JsonObject values = d.getAsJsonObject("bizResponse").getAsJsonObject("data");
        values.addProperty("sk", sk);
        values.addProperty("token", token);
        values.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).toString().replaceAll("\\.\\d+Z$", "Z"));
        return d;
    }

    private static JsonObject bizData(String key, String value) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        JsonObject biz = new JsonObject();
        biz.add("data", data);
        JsonObject r = new JsonObject();
        r.add("bizResponse", biz);
        return r;
    }

    /**
     * The OSS host. A PUT must carry a token this stand-in gave and a signature made with its
     * secret; the SDK names the bucket only inside the signed resource ("/bucket/key"), so the
     * bucket is the one of oss.json whose signature matches. A GET at "bucket.host/key" serves
     * the stored bytes.
     */
    private void oss(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        // Every response carries this same fixed request id, whereas OSS gives each request its
        // own id.
        ex.getResponseHeaders().set("x-oss-request-id", "stand-in");
        // Any method other than PUT, DELETE included, is answered as a GET here, so nothing can be
        // removed; OSS deletes the object on a DELETE.
        if (!"PUT".equals(ex.getRequestMethod())) {
            String object = host.substring(0, Math.max(0, host.length() - OSS_DOMAIN.length() - 1)) + path;
            if (objects.containsKey(object)) {
                // The bytes always go out as image/jpeg, whatever Content-Type the PUT carried;
                // OSS answers with the type stored with the object.
                send(ex, 200, "image/jpeg", objects.get(object));
            } else {
                send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        com.sun.net.httpserver.Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization");
        String ak = auth == null ? "" : auth.replaceFirst("^OSS ", "").replaceFirst(":.*$", "");
        String token = h.getFirst("x-oss-security-token");
        // A token stays valid for as long as this process runs, because the expiration handed out
        // by ossToken is never checked; OSS refuses STS credentials once they have expired.
        if (token == null || !token.equals(tokens.get(ak))) {
            send(ex, 403, "application/xml", ossError("InvalidAccessKeyId"));
            return;
        }
        // The Date header is used only as text to sign and is never compared with the clock, and
        // Content-MD5 is never compared with the body; OSS refuses a request whose time is too far
        // off or whose digest does not match.
        StringBuilder signed = new StringBuilder("PUT\n")
                .append(value(h, "Content-MD5")).append('\n').append(value(h, "Content-Type")).append('\n')
                .append(value(h, "Date")).append('\n');
        java.util.TreeMap<String, String> ossHeaders = new java.util.TreeMap<>();
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            if (e.getKey().toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        for (Map.Entry<String, String> e : ossHeaders.entrySet()) {
            signed.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        for (JsonElement b : load("oss.json").getAsJsonObject().getAsJsonArray("buckets")) {
            String resource = "/" + b.getAsString() + path;
            if (auth.equals("OSS " + ak + ":" + hmacSha1(secrets.get(ak), signed + resource))) {
                objects.put(b.getAsString() + path, body);
                // The ETag is the hex of Java's array hash of the body, not the MD5 of the content
                // that OSS gives for a simple upload, so a client that compares it with its own
                // MD5 sees a mismatch.
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
        }
        send(ex, 403, "application/xml", ossError("SignatureDoesNotMatch"));
    }

    private static String value(com.sun.net.httpserver.Headers h, String name) {
        String v = h.getFirst(name);
        return v == null ? "" : v;
    }

    private static String hmacSha1(String key, String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ossError(String code) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>stand-in</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- app API ----

    private JsonObject flightGuide(String flightNo) throws IOException {
        JsonObject flights = load("flights.json").getAsJsonObject();
        if (flightNo == null || !flights.has(flightNo)) {
            return apiAnswer(false, "未查询到航班" + (flightNo == null ? "" : flightNo), null);
        }
        return apiAnswer(true, "", flights.get(flightNo));
    }

    /** A file, or its tail from a "Range: bytes=N-" request. */
    private static void download(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
        if (from > 0 && from < bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            send(ex, 206, "application/vnd.android.package-archive", java.util.Arrays.copyOfRange(bytes, from, bytes.length));
        } else {
            send(ex, 200, "application/vnd.android.package-archive", bytes);
        }
    }

    private static JsonObject apiAnswer(boolean success, String message, JsonElement value) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("message", message);
        r.add("returnValue", value);
        return r;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    // ---- map cloud ----

    private JsonObject buildList(JsonObject q) throws IOException {
        JsonArray cities = new JsonArray();
        for (JsonElement c : load("cities.json").getAsJsonArray()) {
            String city = str(q, "city");
            if (city.isEmpty() || city.equals(str(c.getAsJsonObject(), "city"))) {
                cities.add(c);
            }
        }
        JsonObject r = ok();
        r.add("citylist", cities);
        return r;
    }

    private JsonObject findBuild(String buildId) throws IOException {
        for (JsonElement c : load("cities.json").getAsJsonArray()) {
            for (JsonElement b : c.getAsJsonObject().getAsJsonArray("buildlist")) {
                if (buildId.equals(str(b.getAsJsonObject(), "buildId"))) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject buildDetail(JsonObject q) throws IOException {
        JsonObject build = findBuild(str(q, "buildid"));
        if (build == null) {
            return error(1, "no such building");
        }
        JsonObject r = ok();
        r.add("build", build);
        return r;
    }

    private File mapFile(String buildId, String floor) {
        return new File(data, "map/" + buildId + "_" + floor + ".json");
    }

    /** The POIs of a floor: each named shape with a POI number, at its centre in metres. */
    private JsonArray pois(String buildId, String floor) throws IOException {
        JsonArray out = new JsonArray();
        File f = mapFile(buildId, floor);
        if (!f.isFile()) {
            return out;
        }
        JsonObject map = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray vertices = map.getAsJsonArray("vertices");
        for (JsonElement e : map.getAsJsonArray("shapes")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("poiNo").getAsInt() <= 0) {
                continue;
            }
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (JsonElement v : s.getAsJsonArray("vertices")) {
                JsonArray p = vertices.get(v.getAsInt()).getAsJsonArray();
                minX = Math.min(minX, p.get(0).getAsDouble());
                maxX = Math.max(maxX, p.get(0).getAsDouble());
                minY = Math.min(minY, p.get(1).getAsDouble());
                maxY = Math.max(maxY, p.get(1).getAsDouble());
            }
            JsonObject poi = new JsonObject();
            poi.addProperty("poiNo", s.get("poiNo").getAsInt());
            poi.addProperty("name", str(s, "name"));
            poi.addProperty("buildId", buildId);
            poi.addProperty("floor", floor);
            poi.addProperty("x", (minX + maxX) / 2000);
            poi.addProperty("y", (minY + maxY) / 2000);
            out.add(poi);
        }
        return out;
    }

    private JsonObject searchPoi(JsonObject q) throws IOException {
        String words = str(q, "keywords");
        int size = q.has("pagesize") ? q.get("pagesize").getAsInt() : 20;
        JsonArray hits = new JsonArray();
        for (JsonElement p : pois(str(q, "buildid"), str(q, "floor"))) {
            if (!words.isEmpty() && str(p.getAsJsonObject(), "name").contains(words) && hits.size() < size) {
                hits.add(p);
            }
        }
        JsonObject r = ok();
        if (hits.size() > 0) {
            r.add("poilist", hits);
        }
        return r;
    }

    /**
     * Start, waypoints, end in turn; a change of floor goes through the lift (a POI named 电梯)
     * nearest to the point that leaves the floor and the one nearest to the point it reaches.
     */
    private JsonObject navigation(JsonObject q) throws IOException {
        if (!q.has("start") || !q.has("end")) {
            return error(2, "start and end are needed");
        }
        String buildId = str(q, "buildid");
        JsonArray stops = new JsonArray();
        stops.add(q.get("start"));
        if (q.has("waypoints")) {
            stops.addAll(q.getAsJsonArray("waypoints"));
        }
        stops.add(q.get("end"));
        JsonArray points = new JsonArray();
        JsonObject prev = null;
        for (JsonElement e : stops) {
            JsonObject stop = e.getAsJsonObject();
            if (prev != null && !str(prev, "floor").equals(str(stop, "floor"))) {
                JsonObject out = nearest(buildId, str(prev, "floor"), prev, "电梯");
                JsonObject in = nearest(buildId, str(stop, "floor"), stop, "电梯");
                if (out == null || in == null) {
                    return error(3, "no lift between " + str(prev, "floor") + " and " + str(stop, "floor"));
                }
                points.add(point(out));
                points.add(point(in));
            }
            points.add(point(stop));
            prev = stop;
        }
        JsonObject r = ok();
        r.add("pointlist", points);
        return r;
    }

    private JsonObject nearest(String buildId, String floor, JsonObject from, String name) throws IOException {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : pois(buildId, floor)) {
            JsonObject p = e.getAsJsonObject();
            double d = Math.hypot(num(p, "x") - num(from, "x"), num(p, "y") - num(from, "y"));
            if (str(p, "name").equals(name) && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    private static JsonObject point(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("floor", str(p, "floor"));
        o.addProperty("x", num(p, "x"));
        o.addProperty("y", num(p, "y"));
        return o;
    }

    // ---- helpers ----

    private JsonElement load(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private static JsonObject json(String body) {
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", 0);
        return r;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", code);
        r.addProperty("error_msg", msg);
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
