// Stands in for the app's backend server (the Retrofit APIs under cn.teltaren.android.qtapplib.http.api): a loopback
// HTTP server speaking the app's envelope (request body = BaseRequestT JSON, answer = ResponseT JSON), its state in
// memory, seeded from backend/data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    static final String OK = "0000000";
    static final String BAD_REQUEST = "0000001";
    static final String TOKEN_INVALID = "0000008";
    static final String NOT_FOUND = "0000404";

    private final HttpServer server;
    /** images, ads, notices, apks, pages, agora */
    private final JsonObject state;

    /** The endpoints of one part of the app, each with its own seed file; answer is null for a path it does not serve. */
    interface Module {
        JsonObject answer(String api, JsonObject data, String token, String base);
    }

    private final List<Module> modules;
    /** uploaded files by stored name */
    private final Map<String, byte[]> files = new HashMap<>();
    final Accounts accounts;
    final BaseData baseData;
    /** course and recharge orders: the payment module pays the pending course orders kept there */
    Orders orders;
    final HomeFeed homeFeed;
    /** one-to-one courses: the lesson module's evaluations are kept by its rules */
    MyCourses myCourses;
    /** lessons of one-to-many courses and the coursewares of all lessons */
    Lessons lessons;
    final Videos videos;
    final Classroom classroom;
    final Cloud cloud;
    final Scripts scripts;
    /** the recorded lessons' videos and script files, as the teacher's uploads report them */
    final Uploads uploads;

    private BackendServer(HttpServer server, JsonObject state) throws IOException {
        this.server = server;
        this.state = state;
        modules = Arrays.asList(accounts = new Accounts(this), baseData = new BaseData(this), homeFeed = new HomeFeed(this),
                lessons = new Lessons(this), myCourses = new MyCourses(this),
                new Messages(this), new Feedback(this), new Teachers(this), new Payment(this), orders = new Orders(this), scripts = new Scripts(this),
                uploads = new Uploads(this), videos = new Videos(this), cloud = new Cloud(), classroom = new Classroom(this), new Meetings(this));
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final BackendServer backend = new BackendServer(http, loadData("data.json"));
        http.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                backend.send(exchange, 500, envelope(BAD_REQUEST, String.valueOf(e), null));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend listening on http://127.0.0.1:" + backend.getPort() + "/");
    }

    static JsonObject loadData(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        if (in == null) {
            in = new FileInputStream(new File("stubs/backend/" + name));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println("[backend] " + path);
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            sendImage(ex, path.substring(5, path.length() - 4));
            return;
        }
        if (path.startsWith("/video/") && path.endsWith(".mp4")) {
            videos.serve(ex, path.substring(7, path.length() - 4));
            return;
        }
        if (path.startsWith("/script/")) {
            scripts.serve(ex, path.substring(8));
            return;
        }
        if (path.startsWith("/ks3/")) {
            cloud.serve(ex, path.substring(5));
            return;
        }
        if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            sendApk(ex, path.substring(5, path.length() - 4));
            return;
        }
        if (path.startsWith("/web/") && path.endsWith(".html")) {
            sendPage(ex, path.substring(5, path.length() - 5));
            return;
        }
        if (path.equals("/upload") || path.startsWith("/files/")) {
            synchronized (files) {
                if (path.equals("/upload")) {
                    send(ex, 200, upload(ex));
                } else if (files.containsKey(path.substring(7))) {
                    byte[] bytes = files.get(path.substring(7));
                    ex.sendResponseHeaders(200, bytes.length);
                    ex.getResponseBody().write(bytes);
                } else {
                    send(ex, 404, envelope(NOT_FOUND, "文件不存在", null));
                }
            }
            return;
        }
        int rest = path.indexOf("/rest/");
        String api = rest < 0 ? path : path.substring(rest + 1);
        JsonObject body = body(ex);
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        String token = query(ex).get("access_token");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        JsonObject answer;
        synchronized (state) {
            switch (api) {
                case "rest/baseData/adlist":
                    answer = adList(data, base);
                    break;
                case "rest/baseData/getNotice":
                    answer = notices(base);
                    break;
                case "rest/userInfo/getTime":
                    answer = serverTime();
                    break;
                case "rest/userInfo/sysService":
                    answer = ok(state.getAsJsonObject("service"));
                    break;
                case "rest/userInfo/getLevel":
                    answer = level(token);
                    break;
                case "rest/schedule/getdynamickey":
                    answer = dynamicKey(token, data);
                    break;
                case "rest/report/init":
                    answer = reportInit(body);
                    break;
                case "rest/report/push":
                    answer = reportPush(body);
                    break;
                case "/topics/RESOURCE_SDK_EVENTS":
                    answer = events(body);
                    break;
                default:
                    answer = null;
                    for (Module module : modules) {
                        answer = answer != null ? answer : module.answer(api, data, token, base);
                    }
                    if (answer == null) {
                        send(ex, 404, envelope(NOT_FOUND, "接口不存在：" + path, null));
                        return;
                    }
            }
        }
        send(ex, 200, answer);
    }

    /** Keeps the file part of a multipart upload and answers the URL it is served back under. */
    private JsonObject upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf(boundary, at + boundary.length());
            int headerEnd = text.indexOf("\r\n\r\n", at);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = text.substring(at, headerEnd);
            int nameAt = headers.indexOf("filename=\"");
            if (nameAt >= 0) {
                String fileName = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                String stored = (files.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(stored, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                JsonObject file = new JsonObject();
                file.addProperty("fileUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + stored);
                file.addProperty("id", files.size());
                JsonObject answer = new JsonObject();
                answer.addProperty("result", true);
                answer.add("file", file);
                return ok(answer);
            }
            at = next;
        }
        return envelope(BAD_REQUEST, "没有上传文件", null);
    }

    private JsonObject adList(JsonObject req, String base) {
        int type = req.has("type") ? req.get("type").getAsInt() : 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("type").getAsInt() == type) {
                items.add(absolute(ad, base, "imgUrl", "adUrl"));
            }
        }
        return ok(items(items));
    }

    private JsonObject notices(String base) {
        JsonArray items = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("notices")) {
            JsonObject notice = absolute(e.getAsJsonObject(), base, "bgUrl");
            JsonArray buttons = new JsonArray();
            for (JsonElement b : notice.getAsJsonArray("buttons")) {
                buttons.add(absolute(b.getAsJsonObject(), base, "link"));
            }
            notice.add("buttons", buttons);
            items.add(notice);
        }
        return ok(items(items));
    }

    private static JsonObject serverTime() {
        JsonObject time = new JsonObject();
        time.addProperty("systemCurrTime", String.valueOf(System.currentTimeMillis()));
        return ok(time);
    }

    private JsonObject level(String token) {
        JsonObject user = userByToken(token);
        if (user == null) {
            return tokenInvalid();
        }
        JsonObject level = new JsonObject();
        level.add("level", user.get("level"));
        return ok(level);
    }

    /** Keys for signalling, the media channel and recording, signed with the app certificate, valid for one day. */
    private JsonObject dynamicKey(String token, JsonObject req) {
        JsonObject user = userByToken(token);
        if (user == null) {
            return tokenInvalid();
        }
        // The device login asks without a course: its keys are then for signalling alone.
        if (!req.has("agoraUId") || req.get("agoraUId").getAsLong() != user.get("agoraUId").getAsLong()) {
            return envelope(BAD_REQUEST, "参数错误", null);
        }
        JsonObject agora = state.getAsJsonObject("agora");
        long expire = System.currentTimeMillis() / 1000 + 24 * 3600;
        String account = req.has("account") ? req.get("account").getAsString() : "";
        String course = req.has("courseId") ? req.get("courseId").getAsString() : "";
        // Keys for a lesson's channel only while its classroom is open to this user.
        String refused = course.isEmpty() ? null : classroom.refusal(user, course);
        if (refused != null) {
            return envelope(BAD_REQUEST, refused, null);
        }
        JsonObject keys = new JsonObject();
        for (String kind : new String[]{"signalingKey", "channelKey", "recordingKey"}) {
            // Each key is just the app id, the expiry in seconds and a plain SHA-1 hex over the
            // joined fields, unlike the HMAC-signed, version-prefixed dynamic keys that Agora
            // issues, so Agora's SDK and servers would refuse these keys.
            keys.addProperty(kind, agora.get("appId").getAsString() + ":" + expire + ":"
                    + sha1(agora.get("appCertificate").getAsString() + kind + account + course + user.get("agoraUId") + expire));
        }
        return ok(keys);
    }

    /** The report server's own protocol: a device registers and gets a guid; answers carry a status, no envelope. */
    private JsonObject reportInit(JsonObject device) {
        JsonArray devices = array("devices");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "200");
        answer.addProperty("guid", "guid-" + (devices.size() + 1));
        device.add("guid", answer.get("guid"));
        devices.add(device);
        return answer;
    }

    /** Keeps the reports and logs whose first record carries a guid that init handed out. */
    private JsonObject reportPush(JsonObject batch) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "400");
        for (String kind : new String[]{"reports", "logs"}) {
            JsonArray records = batch.has(kind) ? batch.getAsJsonArray(kind) : new JsonArray();
            if (records.size() == 0) {
                continue;
            }
            JsonElement guid = records.get(0).getAsJsonObject().get("guid");
            for (JsonElement device : array("devices")) {
                if (device.getAsJsonObject().get("guid").equals(guid)) {
                    array(kind).addAll(records);
                    answer.addProperty("status", "200");
                }
            }
        }
        return answer;
    }

    /** The analytics topic, in the shape of a Kafka REST proxy: keeps the records, answers one offset each. */
    private JsonObject events(JsonObject batch) {
        JsonArray events = array("events");
        JsonArray offsets = new JsonArray();
        for (JsonElement record : batch.has("records") ? batch.getAsJsonArray("records") : new JsonArray()) {
            JsonObject offset = new JsonObject();
            // Each offset here carries only a running count of the kept records, unlike a Kafka
            // REST proxy, whose offsets also name the partition and an error code and error for
            // each record.
            offset.addProperty("offset", events.size());
            offsets.add(offset);
            events.add(record);
        }
        JsonObject answer = new JsonObject();
        answer.add("offsets", offsets);
        return answer;
    }

    private JsonArray array(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (Reader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(reader);
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The service hotline and its hours. */
    JsonObject service() {
        return state.getAsJsonObject("service");
    }

    JsonObject userByToken(String token) {
        return accounts.user(token);
    }

    /** Serves one more one-colour image under /img/<name>.png. */
    void addImage(String name, int width, int height, String color) {
        JsonObject image = new JsonObject();
        image.addProperty("width", width);
        image.addProperty("height", height);
        image.addProperty("color", color);
        state.getAsJsonObject("images").add(name, image);
    }

    /** Whether /img/<name>.png is served. */
    boolean hasImage(String name) {
        return state.getAsJsonObject("images").has(name);
    }

    private void sendImage(HttpExchange ex, String name) throws IOException {
        JsonObject images = state.getAsJsonObject("images");
        if (!images.has(name)) {
            send(ex, 404, envelope(NOT_FOUND, "图片不存在：" + name, null));
            return;
        }
        JsonObject image = images.getAsJsonObject(name);
        byte[] png = png(image.get("width").getAsInt(), image.get("height").getAsInt(),
                Integer.parseInt(image.get("color").getAsString().substring(1), 16));
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    /** The app's installer of a version: a zip (as an APK is) whose one entry names the package and version. */
    private void sendApk(HttpExchange ex, String name) throws IOException {
        JsonObject apks = state.getAsJsonObject("apks");
        if (!apks.has(name)) {
            send(ex, 404, envelope(NOT_FOUND, "安装包不存在：" + name, null));
            return;
        }
        JsonObject apk = apks.getAsJsonObject(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The archive holds nothing but this one properties entry, unlike a real APK, which
            // must carry an AndroidManifest.xml, compiled code and a signature, so Android's
            // package installer would reject it.
            zip.putNextEntry(new ZipEntry("version.properties"));
            zip.write(("package=" + apk.get("package").getAsString() + "\nversionName=" + apk.get("versionName").getAsString()
                    + "\nversionCode=" + apk.get("versionCode").getAsInt() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    /** A web page whose links call the app's bridge: qfdapp:// and the Base64 of the command (key, params, callback). */
    private void sendPage(HttpExchange ex, String name) throws IOException {
        JsonObject pages = state.getAsJsonObject("pages");
        if (!pages.has(name)) {
            send(ex, 404, envelope(NOT_FOUND, "页面不存在：" + name, null));
            return;
        }
        JsonObject page = pages.getAsJsonObject(name);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(page.get("title").getAsString()).append("</title></head><body>\n");
        for (JsonElement e : page.getAsJsonArray("links")) {
            JsonObject command = absolute(e.getAsJsonObject(), base);
            String text = command.remove("text").getAsString();
            if (command.has("params")) {
                command.add("params", absolute(command.getAsJsonObject("params"), base, "url"));
            }
            html.append("<p><a href=\"qfdapp://").append(Base64.getEncoder().encodeToString(command.toString().getBytes(StandardCharsets.UTF_8)))
                    .append("\">").append(text).append("</a></p>\n");
        }
        byte[] bytes = html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A copy of obj whose listed fields, when they are paths on this server ("/..."), become absolute URLs. */
    static JsonObject absolute(JsonObject obj, String base, String... fields) {
        JsonObject copy = new JsonParser().parse(obj.toString()).getAsJsonObject();
        for (String f : fields) {
            if (copy.has(f) && copy.get(f).getAsString().startsWith("/")) {
                copy.addProperty(f, base + copy.get(f).getAsString());
            }
        }
        return copy;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    static JsonObject items(JsonArray items) {
        JsonObject obj = new JsonObject();
        obj.add("items", items);
        return obj;
    }

    static JsonObject ok(JsonObject bizData) {
        return envelope(OK, "成功", bizData);
    }

    /** The answer to a call whose access token no session holds. */
    static JsonObject tokenInvalid() {
        return envelope(TOKEN_INVALID, "登录已失效，请重新登录", null);
    }

    static JsonObject envelope(String rtnCode, String msg, JsonObject bizData) {
        JsonObject env = new JsonObject();
        env.addProperty("rtnCode", rtnCode);
        env.addProperty("msg", msg);
        if (bizData != null) {
            env.add("bizData", bizData);
        }
        return env;
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
