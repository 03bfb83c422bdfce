// Part of the backend stand-in (see BackendServer): teachers' home pages and the teachers each user follows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

final class Teachers implements BackendServer.Module {
    private final BackendServer server;
    /** teachers (with their fans before the seed follows), follows (uid -> teacher ids) */
    private final JsonObject data;

    Teachers(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("teachers.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (!api.equals("rest/userInfo/teafollow") && !api.equals("rest/schedule/teacherInfo") && !api.equals("rest/schedule/teacherFollow")) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        JsonArray follows = followsOf(user.get("uid").getAsString());
        if (api.equals("rest/userInfo/teafollow")) {
            return followed(follows, req);
        }
        JsonObject teacher = teacher(text(req, "teacherId"));
        if (teacher == null) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "老师不存在", null);
        }
        if (api.equals("rest/schedule/teacherFollow")) {
            JsonPrimitive id = new JsonPrimitive(text(req, "teacherId"));
            boolean follow = req.has("follow") && req.get("follow").getAsInt() == 1;
            if (follow && !follows.contains(id)) {
                follows.add(id);
            } else if (!follow) {
                follows.remove(id);
            }
            return BackendServer.ok(new JsonObject());
        }
        JsonObject info = copy(teacher, "teaName", "teaHeadImg", "description", "students", "onceLessonCount", "multiLessonCount");
        info.addProperty("fans", fans(teacher));
        info.addProperty("isFollowing", follows.contains(new JsonPrimitive(text(req, "teacherId"))) ? 1 : 0);
        return BackendServer.ok(info);
    }

    /** The followed teachers, most recently followed first, one page (pageNo from 1). */
    private JsonObject followed(JsonArray follows, JsonObject req) {
        int pageSize = req.has("pageSize") && req.get("pageSize").getAsInt() > 0 ? req.get("pageSize").getAsInt() : 10;
        int from = Math.max(0, (req.has("pageNo") ? req.get("pageNo").getAsInt() : 1) - 1) * pageSize;
        JsonArray items = new JsonArray();
        for (int i = follows.size() - 1 - from; i >= 0 && items.size() < pageSize; i--) {
            JsonObject teacher = teacher(follows.get(i).getAsString());
            JsonObject item = copy(teacher, "teaId", "teaName", "teaHeadImg", "subjectName", "sectionName", "students", "teaRate");
            item.addProperty("fans", fans(teacher));
            items.add(item);
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    /** The seed fans plus the users following now. */
    private int fans(JsonObject teacher) {
        int fans = teacher.get("fans").getAsInt();
        for (Map.Entry<String, JsonElement> follows : data.getAsJsonObject("follows").entrySet()) {
            fans += follows.getValue().getAsJsonArray().contains(teacher.get("teaId")) ? 1 : 0;
        }
        return fans;
    }

    private JsonArray followsOf(String uid) {
        if (!data.getAsJsonObject("follows").has(uid)) {
            data.getAsJsonObject("follows").add(uid, new JsonArray());
        }
        return data.getAsJsonObject("follows").getAsJsonArray(uid);
    }

    private JsonObject teacher(String teaId) {
        for (JsonElement e : data.getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("teaId").getAsString().equals(teaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    private static String text(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }
}
