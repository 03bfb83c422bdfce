// Part of the backend stand-in (see BackendServer): recorded one-to-one lessons (scripts.json). getPlayInfo answers a
// lesson's script files (courseware pages, board index and bodies, chat index and body, voice) to its student and
// teacher, downloadVideo its subject and cover; GET /script/<courseId>/<file> serves each file, made on the fly from the
// lesson's data in the format the app's script readers read (whole or one byte range, at a network's pace), and
// prints `[backend] SCRIPT <courseId>/<file> <from>-<length>`. A lesson recorded in class is answered the same way from
// the files its teacher's upload synced (syncPlaybackUrl, kept by Uploads), which are served where they were uploaded.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Scripts implements BackendServer.Module {
    /** the app's reply-file types: courseware page, board body, board index, chat body, chat index, voice */
    private static final int COURSEWARE = 1;
    private static final int DOODLE_BODY = 3;
    private static final int DOODLE_INDEX = 4;
    private static final int IM_BODY = 5;
    private static final int IM_INDEX = 6;
    private static final int VOICE = 7;

    private final BackendServer server;
    private final JsonObject data;

    Scripts(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("scripts.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : data.getAsJsonArray("lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            JsonArray pages = lesson.getAsJsonArray("pages");
            for (int i = 0; i < pages.size(); i++) {
                server.addImage(pageImage(lesson, i), 480, 360, pages.get(i).getAsString());
            }
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (!api.equals("rest/schedule/getPlayInfo") && !api.equals("rest/schedule/downloadVideo")) {
            return null;
        }
        String id = req.has("courseId") ? req.get("courseId").getAsString() : "";
        JsonObject lesson = lesson(id);
        JsonArray synced = server.uploads.playbacks.get(id);
        if (lesson == null && synced == null) {
            // not a recorded lesson: the course videos answer
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        if (lesson == null) {
            return synced(api, user, id, synced);
        }
        if (!user.get("uid").getAsString().equals(lesson.get("studentUid").getAsString())
                && !user.get("uid").getAsString().equals(lesson.get("teacherUid").getAsString())) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "无权观看该课程的回放", null);
        }
        if (api.equals("rest/schedule/downloadVideo")) {
            JsonObject out = new JsonObject();
            out.add("subjectId", lesson.get("subjectId"));
            out.add("subjectName", lesson.get("subjectName"));
            out.addProperty("coverUrl", base + "/img/" + pageImage(lesson, 0) + ".png");
            return BackendServer.ok(out);
        }
        String courseId = lesson.get("courseId").getAsString();
        JsonArray list = new JsonArray();
        JsonArray pages = lesson.getAsJsonArray("pages");
        for (int i = 0; i < pages.size(); i++) {
            list.add(entry(courseId, COURSEWARE, i, base + "/img/" + pageImage(lesson, i) + ".png", 0));
        }
        for (Map.Entry<String, byte[]> file : files(lesson).entrySet()) {
            String name = file.getKey();
            int type = name.startsWith("doodle_body_") ? DOODLE_BODY : name.equals("doodle_index") ? DOODLE_INDEX
                    : name.equals("im_body") ? IM_BODY : name.equals("im_index") ? IM_INDEX : VOICE;
            int page = type == DOODLE_BODY ? Integer.parseInt(name.substring(12)) : 0;
            list.add(entry(courseId, type, page, base + "/script/" + courseId + "/" + name, file.getValue().length));
        }
        JsonObject out = new JsonObject();
        out.add("courseDataUrl", list);
        return BackendServer.ok(out);
    }

    /**
     * A lesson recorded in class, as its teacher's upload synced its files (Uploads): to the lesson's student and teacher
     * (MyCourses), its subject and first page, and the files where they were uploaded.
     */
    private JsonObject synced(String api, JsonObject user, String courseId, JsonArray files) {
        JsonObject lesson = server.myCourses.timedLesson(user, courseId);
        if (lesson == null) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "无权观看该课程的回放", null);
        }
        JsonArray list = new JsonArray();
        String cover = "";
        for (JsonElement e : files) {
            JsonObject file = e.getAsJsonObject();
            list.add(entry(courseId, file.get("type").getAsInt(), file.get("pageId").getAsInt(), file.get("url").getAsString(),
                    file.get("size").getAsLong()));
            cover = cover.isEmpty() && file.get("type").getAsInt() == COURSEWARE ? file.get("url").getAsString() : cover;
        }
        JsonObject out = new JsonObject();
        if (api.equals("rest/schedule/downloadVideo")) {
            out.add("subjectName", lesson.get("subjectName"));
            out.addProperty("coverUrl", cover);
        } else {
            out.add("courseDataUrl", list);
        }
        return BackendServer.ok(out);
    }

    private static JsonObject entry(String courseId, int type, int pageId, String url, long size) {
        JsonObject entry = new JsonObject();
        entry.addProperty("courseId", courseId);
        entry.addProperty("type", type);
        entry.addProperty("pageId", pageId);
        entry.addProperty("url", url);
        entry.addProperty("size", size);
        return entry;
    }

    private JsonObject lesson(String courseId) {
        for (JsonElement e : data.getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String pageImage(JsonObject lesson, int page) {
        return "rec_" + lesson.get("courseId").getAsString() + "_" + page;
    }

    /** The lesson's script files by name: board bodies per page and their index, chat body and index, voice. */
    static Map<String, byte[]> files(JsonObject lesson) {
        Map<String, ByteArrayOutputStream> bodies = new LinkedHashMap<>();
        ByteArrayOutputStream doodleIndex = new ByteArrayOutputStream();
        for (JsonElement e : lesson.getAsJsonArray("board")) {
            JsonObject item = e.getAsJsonObject();
            long at = item.get("at").getAsLong();
            List<JsonObject> records = new ArrayList<>();
            int page;
            if (item.has("select")) {
                // a page shown: the recorder writes a clean command, then the select
                page = item.get("select").getAsInt();
                records.add(command(1, "data_name_clean", page));
                records.add(command(1, "data_name_select", page));
            } else {
                page = item.get("page").getAsInt();
                JsonObject stroke = new JsonObject();
                stroke.addProperty("actionType", 0);
                stroke.addProperty("pageId", page);
                stroke.addProperty("type", item.get("width").getAsInt());
                stroke.addProperty("width", item.get("width").getAsFloat());
                JsonArray points = new JsonArray();
                for (JsonElement p : item.getAsJsonArray("points")) {
                    JsonObject point = new JsonObject();
                    point.add("x", p.getAsJsonArray().get(0));
                    point.add("y", p.getAsJsonArray().get(1));
                    points.add(point);
                }
                stroke.add("points", points);
                JsonObject action = new JsonObject();
                action.addProperty("ActionTypeKey", "data_name_action");
                action.add("data", stroke);
                JsonObject record = new JsonObject();
                record.addProperty("type", 0);
                record.add("data", action);
                records.add(record);
            }
            ByteArrayOutputStream body = bodies.computeIfAbsent("doodle_body_" + page, k -> new ByteArrayOutputStream());
            for (JsonObject record : records) {
                byte[] bytes = record.toString().getBytes(StandardCharsets.UTF_8);
                doodleIndex.writeBytes(index(at, body.size(), bytes.length, page));
                body.writeBytes(bytes);
            }
        }
        ByteArrayOutputStream imBody = new ByteArrayOutputStream();
        ByteArrayOutputStream imIndex = new ByteArrayOutputStream();
        long startedAt = lesson.get("startedAt").getAsLong();
        for (JsonElement e : lesson.getAsJsonArray("chat")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject message = new JsonObject();
            message.add("userid", item.get("userid"));
            message.addProperty("msgtype", "1");
            message.add("content", item.get("content"));
            message.addProperty("dt", String.valueOf(startedAt + item.get("at").getAsLong()));
            byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
            imIndex.writeBytes(index(item.get("at").getAsLong(), imBody.size(), bytes.length, -1));
            imBody.writeBytes(bytes);
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Map.Entry<String, ByteArrayOutputStream> body : bodies.entrySet()) {
            files.put(body.getKey(), body.getValue().toByteArray());
        }
        files.put("doodle_index", doodleIndex.toByteArray());
        files.put("im_body", imBody.toByteArray());
        files.put("im_index", imIndex.toByteArray());
        JsonObject voice = new JsonObject();
        voice.addProperty("name", "voice_" + lesson.get("courseId").getAsString());
        voice.add("bytes", lesson.get("voiceBytes"));
        voice.add("seconds", lesson.get("voiceSeconds"));
        voice.addProperty("width", 0);
        voice.addProperty("height", 0);
        files.put("voice.mp4", Videos.file(voice));
        return files;
    }

    private static JsonObject command(int type, String name, int page) {
        JsonObject payload = new JsonObject();
        payload.addProperty("pageIdKey", page);
        JsonObject command = new JsonObject();
        command.addProperty("ActionTypeKey", name);
        command.add("data", payload);
        JsonObject record = new JsonObject();
        record.addProperty("type", type);
        record.add("data", command);
        return record;
    }

    /** One index entry: time, offset, size (little-endian longs), and for the board the page (little-endian int). */
    private static byte[] index(long at, long offset, long size, int page) {
        ByteBuffer b = ByteBuffer.allocate(page < 0 ? 24 : 28).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(at).putLong(offset).putLong(size);
        if (page >= 0) {
            b.putInt(page);
        }
        return b.array();
    }

    /** GET /script/<courseId>/<file>, whole or one byte range ("bytes=a-"), paced at bytesPerSecond. */
    void serve(HttpExchange ex, String path) throws IOException {
        int slash = path.indexOf('/');
        JsonObject lesson = slash < 0 ? null : lesson(path.substring(0, slash));
        byte[] file = lesson == null ? null : files(lesson).get(path.substring(slash + 1));
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        int from = 0;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
            if (from >= file.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        System.out.println("[backend] SCRIPT " + path + " " + from + "-" + file.length);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, file.length - from);
        int chunk = Math.max(1, data.get("bytesPerSecond").getAsInt() / 20);
        OutputStream out = ex.getResponseBody();
        try {
            for (int at = from; at < file.length; at += chunk) {
                out.write(file, at, Math.min(chunk, file.length - at));
                out.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading (a paused download)
        }
    }
}
