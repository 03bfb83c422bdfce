// Part of the backend stand-in (see BackendServer): what the teacher's background uploads report about a recorded lesson.
// uploadVideoInfo keeps, per lesson, the merged video's state (status 2: uploaded, with its url, name and cloud id) and
// prints `[backend] VIDEO <courseId> <status> <url>`; syncPlaybackUrl keeps, per lesson, the list of the script's files
// (type, page, size, url of each uploaded file), which Scripts plays back, and prints
// `[backend] PLAYBACK <courseId> <files> <uploaded> <list>`.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class Uploads implements BackendServer.Module {
    private final BackendServer server;
    /** the recorded video of each lesson, by course id */
    final Map<String, JsonObject> videos = new HashMap<>();
    /** the script files of each lesson, by course id */
    final Map<String, JsonArray> playbacks = new HashMap<>();

    Uploads(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (!api.equals("rest/schedule/uploadVideoInfo") && !api.equals("rest/schedule/syncPlaybackUrl")) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        if (user.get("role").getAsInt() != 1) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "只有老师可以上传录课", null);
        }
        String courseId = req.has("courseId") && !req.get("courseId").isJsonNull() ? req.get("courseId").getAsString() : "";
        if (courseId.isEmpty()) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
        }
        return api.equals("rest/schedule/uploadVideoInfo") ? videoInfo(courseId, req) : playback(courseId, req);
    }

    private JsonObject videoInfo(String courseId, JsonObject req) {
        int status = req.has("status") ? req.get("status").getAsInt() : 0;
        String url = req.has("videoUrl") ? req.get("videoUrl").getAsString() : "";
        if (status == 2 && !url.startsWith("http")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "录像未上传", null);
        }
        JsonObject video = videos.computeIfAbsent(courseId, id -> new JsonObject());
        video.addProperty("status", status);
        if (status == 2) {
            video.addProperty("videoUrl", url);
            video.add("videoName", req.get("videoName"));
            video.add("videoId", req.get("videoId"));
        }
        System.out.println("[backend] VIDEO " + courseId + " " + status + " " + url);
        JsonObject answer = new JsonObject();
        answer.addProperty("time", System.currentTimeMillis());
        return BackendServer.ok(answer);
    }

    /** Files with content must come with the url they were uploaded to; empty ones come with none. */
    private JsonObject playback(String courseId, JsonObject req) {
        JsonArray files = req.has("courseDataUrl") ? req.getAsJsonArray("courseDataUrl") : new JsonArray();
        JsonArray kept = new JsonArray();
        int uploaded = 0;
        for (JsonElement e : files) {
            JsonObject file = e.getAsJsonObject();
            String url = file.has("url") ? file.get("url").getAsString() : "";
            if (!url.isEmpty() && !url.startsWith("http")) {
                return BackendServer.envelope(BackendServer.BAD_REQUEST, "文件未上传：" + url, null);
            }
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"type", "pageId", "size"}) {
                entry.add(key, file.get(key));
            }
            entry.addProperty("url", url);
            kept.add(entry);
            uploaded += url.isEmpty() ? 0 : 1;
        }
        if (uploaded == 0) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "没有上传的文件", null);
        }
        playbacks.put(courseId, kept);
        System.out.println("[backend] PLAYBACK " + courseId + " " + kept.size() + " " + uploaded + " " + kept);
        JsonObject answer = new JsonObject();
        answer.addProperty("time", System.currentTimeMillis());
        return BackendServer.ok(answer);
    }
}
