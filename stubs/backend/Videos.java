// Part of the backend stand-in (see BackendServer): course videos. Serves the video files (made on the fly from
// videos.json: an MP4 header with duration and picture size, then filler, answered with Range support and at a
// network's pace), and the calls about them: downloadVideo (the course's subject and cover), getPlayInfo (the course's
// video) and videoReplayCount (each report is counted per video and printed as `[backend] REPLAY <id> <count> <ms>`).
// The courses are those of videos.json and the lessons with a replay (Lessons).
// POST /test/videos/drop ({"data":{"name":…,"after":bytes}}), a test's own call standing for a network that breaks,
// makes the next transfer of that video stop after so many bytes and close the connection.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Videos implements BackendServer.Module {
    private final BackendServer server;
    private final JsonObject data;
    /** replay reports per video id */
    private final Map<String, Integer> replays = new HashMap<>();
    /** video name -> bytes after which its next transfer breaks off */
    private final Map<String, Long> drops = new HashMap<>();

    Videos(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("videos.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (api.equals("/test/videos/drop")) {
            if (!req.has("name") || video(req.get("name").getAsString()) == null || !req.has("after")) {
                return BackendServer.envelope(BackendServer.NOT_FOUND, "视频不存在", null);
            }
            synchronized (drops) {
                drops.put(req.get("name").getAsString(), req.get("after").getAsLong());
            }
            return BackendServer.ok(new JsonObject());
        }
        if (!api.equals("rest/schedule/downloadVideo") && !api.equals("rest/schedule/getPlayInfo")
                && !api.equals("rest/schedule/videoReplayCount")) {
            return null;
        }
        if (server.userByToken(token) == null) {
            return BackendServer.tokenInvalid();
        }
        if (api.equals("rest/schedule/videoReplayCount")) {
            String videoId = req.has("videoId") ? req.get("videoId").getAsString() : "";
            int count = replays.merge(videoId, 1, Integer::sum);
            System.out.println("[backend] REPLAY " + videoId + " " + count + " "
                    + (req.has("playTime") ? req.get("playTime").getAsLong() : 0));
            return BackendServer.ok(new JsonObject());
        }
        JsonObject course = course(req.has("courseId") ? req.get("courseId").getAsString() : "");
        if (course == null) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "课程不存在", null);
        }
        JsonObject video = video(course.get("video").getAsString());
        if (api.equals("rest/schedule/downloadVideo")) {
            JsonObject out = new JsonObject();
            out.add("subjectId", course.get("subjectId"));
            out.add("subjectName", course.get("subjectName"));
            out.addProperty("coverUrl", base + course.get("coverUrl").getAsString());
            return BackendServer.ok(out);
        }
        JsonObject replay = new JsonObject();
        replay.add("courseId", course.get("courseId"));
        replay.addProperty("type", 1);
        replay.addProperty("url", base + "/video/" + video.get("name").getAsString() + ".mp4");
        replay.add("size", video.get("bytes"));
        JsonArray list = new JsonArray();
        list.add(replay);
        JsonObject out = new JsonObject();
        out.add("courseDataUrl", list);
        return BackendServer.ok(out);
    }

    /** A course of videos.json, else a lesson with a replay (Lessons). */
    private JsonObject course(String courseId) {
        for (JsonElement e : data.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                return e.getAsJsonObject();
            }
        }
        return server.lessons.replay(courseId);
    }

    private JsonObject video(String name) {
        for (JsonElement e : data.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET /video/<name>.mp4, whole or one byte range ("bytes=a-b", "bytes=a-"). */
    void serve(HttpExchange ex, String name) throws IOException {
        JsonObject video = video(name);
        if (video == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] file = file(video);
        long from = 0;
        long to = file.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = Long.parseLong(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                to = Math.min(to, Long.parseLong(parts[1].trim()));
            }
            if (from >= file.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        long length = to - from + 1;
        ex.sendResponseHeaders(status, length);
        int pace = data.get("bytesPerSecond").getAsInt();
        int chunk = Math.max(1, pace / 20);
        Long drop;
        synchronized (drops) {
            drop = drops.remove(name);
        }
        OutputStream out = ex.getResponseBody();
        try {
            for (long at = from; at <= to; at += chunk) {
                if (drop != null && at - from >= drop) {
                    System.out.println("[backend] DROP " + name + " after " + (at - from));
                    // fewer bytes than announced: closing the exchange now ends the connection
                    ex.close();
                    return;
                }
                int n = (int) Math.min(chunk, to + 1 - at);
                out.write(file, (int) at, n);
                out.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading (a paused download)
        }
    }

    /** ftyp, moov (mvhd with the duration, one trak whose tkhd holds the picture size), then mdat filler. */
    static byte[] file(JsonObject video) {
        int total = video.get("bytes").getAsInt();
        ByteBuffer b = ByteBuffer.allocate(total);
        b.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(512).put(ascii("isom")).put(ascii("mp41"));
        int mvhd = 108;
        int tkhd = 92;
        int trak = 8 + tkhd;
        b.putInt(8 + mvhd + trak).put(ascii("moov"));
        b.putInt(mvhd).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0).putInt(1000)
                .putInt(video.get("seconds").getAsInt() * 1000);
        b.putInt(0x00010000).putShort((short) 0x0100);
        b.position(b.position() + 10 + 36 + 24);
        b.putInt(2);
        b.putInt(trak).put(ascii("trak"));
        b.putInt(tkhd).put(ascii("tkhd")).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0)
                .putInt(video.get("seconds").getAsInt() * 1000);
        b.position(b.position() + 8 + 8 + 36);
        b.putInt(video.get("width").getAsInt() << 16).putInt(video.get("height").getAsInt() << 16);
        int mdatAt = b.position();
        b.putInt(total - mdatAt).put(ascii("mdat"));
        int seed = video.get("name").getAsString().hashCode();
        for (int i = b.position(); i < total; i++) {
            b.put((byte) (i * 31 + seed));
        }
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
