// Part of the backend stand-in (see BackendServer): the notices of a lesson's classroom. A moderator (a student of level 3),
// a teacher or an assistant publishes a notice of 1 to 30 characters (sendMeetingNotice, status 1 when taken, printed as
// `[backend] NOTICE <courseId> <content>`); everyone reads the lesson's last notice (getMeetingNotice, empty before any).
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class Meetings implements BackendServer.Module {
    private static final int NOTICE_MAX = 30;

    private final BackendServer server;
    /** the last notice per courseId */
    private final Map<String, String> notices = new HashMap<>();

    Meetings(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (!api.equals("rest/meetting/getMeetingNotice") && !api.equals("rest/meetting/sendMeetingNotice")) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        String courseId = text(req, "courseId");
        if (courseId.isEmpty() || req.has("uid") && !text(req, "uid").equals(user.get("uid").getAsString())) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
        }
        JsonObject answer = new JsonObject();
        if (api.equals("rest/meetting/getMeetingNotice")) {
            answer.addProperty("content", notices.getOrDefault(courseId, ""));
            return BackendServer.ok(answer);
        }
        int role = user.get("role").getAsInt();
        if (role == 4 && !(user.has("level") && user.get("level").getAsInt() == 3)) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "没有权限", null);
        }
        String content = text(req, "content").trim();
        if (content.isEmpty() || content.length() > NOTICE_MAX) {
            // 没有发布
            answer.addProperty("status", 0);
            return BackendServer.ok(answer);
        }
        notices.put(courseId, content);
        System.out.println("[backend] NOTICE " + courseId + " " + content);
        answer.addProperty("status", 1);
        return BackendServer.ok(answer);
    }

    private static String text(JsonObject req, String name) {
        return req.has(name) && !req.get(name).isJsonNull() ? req.get(name).getAsString() : "";
    }
}
