// Part of the backend stand-in (see BackendServer): the live classroom of a lesson. Opens a lesson's classroom from
// half an hour before its start until half an hour after its end (the lesson's times come from MyCourses) and answers
// its id (one per lesson, kept once made, or the one a teacher saved), the class time (when the teacher started and
// ended the class, 0 before that, with the server time), the class status the teacher or assistant sets and the time
// each member spent in class (both stored, printed as `[backend] CLASS <courseId> ...`), and the pictures put on the
// board (syncPicUrl). A lesson's coursewares are the teacher's pages served as /img/cw_<courseId>_<n>.png (data.json)
// and the pictures put on its board. BackendServer asks refusal() before it hands out a lesson's dynamic keys.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

final class Classroom implements BackendServer.Module {
    static final String NOT_OPEN = "0000301";
    private static final long OPEN_MARGIN = 30 * 60 * 1000L;

    private final BackendServer server;
    /** per courseId: classroomId, status (0 none, 1 on, 2 over) with who set it, start and end time, statistics, pictures */
    private final Map<String, JsonObject> rooms = new HashMap<>();

    Classroom(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (!api.equals("rest/schedule/getClassRoomId") && !api.equals("rest/schedule/saveClassRoomId")
                && !api.equals("rest/schedule/getClasstime") && !api.equals("rest/schedule/updateClassStatus")
                && !api.equals("rest/schedule/updateClassStatistics") && !api.equals("rest/course/sync")
                && !api.equals("rest/course/coursewares")) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        String courseId = text(req, "courseId");
        JsonObject lesson = server.myCourses.timedLesson(user, courseId);
        lesson = lesson != null ? lesson : server.lessons.timedLesson(user, courseId);
        if (lesson == null) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "课程不存在", null);
        }
        if (req.has("uid") && !text(req, "uid").equals(user.get("uid").getAsString())) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
        }
        JsonObject room = room(courseId);
        switch (api) {
            case "rest/course/coursewares":
                JsonArray pages = new JsonArray();
                for (int n = 1; server.hasImage("cw_" + courseId + "_" + n); n++) {
                    pages.add(page(base + "/img/cw_" + courseId + "_" + n + ".png", n));
                }
                JsonArray pictures = new JsonArray();
                for (int i = 0; i < room.getAsJsonArray("pictures").size(); i++) {
                    pictures.add(page(room.getAsJsonArray("pictures").get(i).getAsString(), i + 1));
                }
                JsonObject coursewares = new JsonObject();
                coursewares.add("teacher", pagesOf(pages));
                coursewares.add("assistant", pagesOf(new JsonArray()));
                coursewares.add("pictures", pagesOf(pictures));
                return BackendServer.ok(coursewares);
            case "rest/schedule/getClassRoomId":
            case "rest/schedule/saveClassRoomId":
                String refused = refusal(lesson);
                if (refused != null) {
                    return BackendServer.envelope(NOT_OPEN, refused, null);
                }
                if (api.endsWith("saveClassRoomId")) {
                    if (user.get("role").getAsInt() != 1 || text(req, "classroomId").isEmpty()) {
                        return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
                    }
                    room.addProperty("classroomId", text(req, "classroomId"));
                    return BackendServer.ok(new JsonObject());
                }
                JsonObject id = new JsonObject();
                id.add("classroomId", room.get("classroomId"));
                // 课件方案 1：声网
                id.addProperty("type", 1);
                return BackendServer.ok(id);
            case "rest/schedule/getClasstime":
                // 实际上课、下课的时间(还没有时为0)和服务器当前时间
                JsonObject time = new JsonObject();
                time.add("startTime", room.get("startTime"));
                time.add("endTime", room.get("endTime"));
                time.addProperty("sysTime", System.currentTimeMillis());
                return BackendServer.ok(time);
            case "rest/schedule/updateClassStatus":
                int status = req.has("status") ? req.get("status").getAsInt() : -1;
                if (status < 1 || status > 2) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
                }
                // 只有老师、助教能上课下课
                if (user.get("role").getAsInt() != 1 && user.get("role").getAsInt() != 3) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "没有权限", null);
                }
                String field = status == 1 ? "startTime" : "endTime";
                if (room.get(field).getAsLong() == 0) {
                    room.addProperty(field, System.currentTimeMillis());
                }
                room.addProperty("status", status);
                room.add("statusBy", user.get("uid"));
                System.out.println("[backend] CLASS " + courseId + " status " + status + " by " + user.get("uid").getAsString());
                return BackendServer.ok(new JsonObject());
            case "rest/schedule/updateClassStatistics":
                long start = req.has("startTime") ? req.get("startTime").getAsLong() : 0;
                long end = req.has("endTime") ? req.get("endTime").getAsLong() : 0;
                // endTime 0: the member has just come in (the leave record carries the end and time in class)
                if (start <= 0 || end != 0 && end < start) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
                }
                JsonObject stat = new JsonObject();
                stat.add("uid", user.get("uid"));
                stat.add("role", user.get("role"));
                stat.addProperty("startTime", start);
                stat.addProperty("endTime", end);
                stat.addProperty("classTime", req.has("classTime") ? req.get("classTime").getAsInt() : 0);
                room.getAsJsonArray("statistics").add(stat);
                System.out.println("[backend] CLASS " + courseId + " statistics " + user.get("uid").getAsString() + " "
                        + stat.get("classTime").getAsInt());
                return BackendServer.ok(new JsonObject());
            default:
                // rest/course/sync: a picture put on the board of the lesson
                if (text(req, "picUrl").isEmpty()) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
                }
                room.getAsJsonArray("pictures").add(new JsonPrimitive(text(req, "picUrl")));
                System.out.println("[backend] CLASS " + courseId + " picture " + room.getAsJsonArray("pictures").size() + " " + text(req, "picUrl"));
                // 该课的图片数(含这一张)
                JsonObject count = new JsonObject();
                count.addProperty("picCount", room.getAsJsonArray("pictures").size());
                return BackendServer.ok(count);
        }
    }

    /** Whether the teacher (or assistant) ended the lesson's class. */
    boolean isOver(String courseId) {
        return rooms.containsKey(courseId) && rooms.get(courseId).get("status").getAsInt() == 2;
    }

    /** Why the user may not have the keys of the lesson's channel now, or null when they may. */
    String refusal(JsonObject user, String courseId) {
        JsonObject lesson = server.myCourses.timedLesson(user, courseId);
        lesson = lesson != null ? lesson : server.lessons.timedLesson(user, courseId);
        return lesson == null ? "课程不存在" : refusal(lesson);
    }

    private static String refusal(JsonObject lesson) {
        long now = System.currentTimeMillis();
        if (now < lesson.get("startTime").getAsLong() - OPEN_MARGIN) {
            return "课堂尚未开放，请在上课前30分钟内进入";
        }
        if (now > lesson.get("endTime").getAsLong() + OPEN_MARGIN) {
            return "课堂已关闭";
        }
        return null;
    }

    private static JsonObject page(String url, int order) {
        JsonObject page = new JsonObject();
        page.addProperty("original", url);
        page.addProperty("thumbnail", url);
        page.addProperty("imgOrder", order);
        return page;
    }

    private static JsonObject pagesOf(JsonArray pages) {
        JsonObject of = new JsonObject();
        of.add("coursewares", pages);
        return of;
    }

    private JsonObject room(String courseId) {
        JsonObject room = rooms.get(courseId);
        if (room == null) {
            room = new JsonObject();
            room.addProperty("classroomId", "room_" + courseId);
            room.addProperty("status", 0);
            room.addProperty("startTime", 0L);
            room.addProperty("endTime", 0L);
            room.add("statistics", new JsonArray());
            room.add("pictures", new JsonArray());
            rooms.put(courseId, room);
        }
        return room;
    }

    private static String text(JsonObject req, String name) {
        return req.has(name) && !req.get(name).isJsonNull() ? req.get(name).getAsString() : "";
    }
}
