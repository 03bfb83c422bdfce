// Part of the backend stand-in (see BackendServer): lessons of one-to-many courses (their steps, the lesson in progress,
// the classroom, evaluations) and the coursewares of all lessons.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Lessons implements BackendServer.Module {
    private static final List<String> APIS = Arrays.asList("rest/schedule/lessoning", "rest/schedule/getMyCourseStatus",
            "rest/schedule/getClassRoomId", "rest/schedule/getCoursewares", "rest/course/coursewares", "rest/course/postEvaluate",
            "rest/course/getEvaluateByStudent", "rest/course/getEvaluateByTeacher", "rest/schedule/addComment",
            "rest/schedule/getCommentList");
    private static final long LESSON_LENGTH = 60 * 60 * 1000L;
    /** the classroom opens this long before the lesson starts */
    private static final long OPEN_BEFORE = 15 * 60 * 1000L;

    private final BackendServer server;
    /** coursewares (pages per lesson and side) and replays (video per held lesson) */
    private final JsonObject data;
    /** the one-to-many courses of homefeed.json, read for their lessons and teachers */
    private final JsonObject courses;
    /** a student's evaluation state of a one-to-many lesson, by lesson id and uid */
    private final Map<String, JsonObject> marks = new HashMap<>();
    /** the comments on a one-to-many lesson (the classroom's rating: 1 good, 2 normal, 3 bad), by lesson id, oldest first */
    private final Map<String, JsonArray> comments = new HashMap<>();

    Lessons(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("lessons.json");
            courses = BackendServer.loadData("homefeed.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> lesson : data.getAsJsonObject("coursewares").entrySet()) {
            for (Map.Entry<String, JsonElement> side : lesson.getValue().getAsJsonObject().entrySet()) {
                JsonArray pages = side.getValue().getAsJsonArray();
                for (int i = 0; i < pages.size(); i++) {
                    JsonObject page = pages.get(i).getAsJsonObject();
                    server.addImage(imageName(lesson.getKey(), side.getKey(), i), page.get("width").getAsInt(),
                            page.get("height").getAsInt(), page.get("color").getAsString());
                }
            }
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (!APIS.contains(api)) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        String courseId = text(req, "courseId");
        JsonObject lesson = lesson(courseId);
        long now = System.currentTimeMillis();
        switch (api) {
            case "rest/schedule/lessoning":
                JsonObject on = new JsonObject();
                for (JsonElement e : courses.getAsJsonArray("sketches")) {
                    String sketchId = e.getAsJsonObject().get("sketchId").getAsString();
                    JsonObject current = lesson(sketchId);
                    if (bought(user, current) && isOpen(current, now) && !on.has("course")) {
                        on.add("course", dto(current, user));
                    }
                }
                return BackendServer.ok(on);
            case "rest/schedule/getCoursewares":
                JsonArray pages = pages(lesson == null ? courseId : lesson.get("id").getAsString(), "teacher", base);
                int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
                int from = Math.max(0, (req.has("pageNo") ? req.get("pageNo").getAsInt() : 1) - 1) * size;
                JsonArray items = new JsonArray();
                for (int i = from; i < Math.min(from + size, pages.size()); i++) {
                    items.add(pages.get(i));
                }
                return BackendServer.ok(BackendServer.items(items));
            case "rest/course/coursewares":
                String id = lesson == null ? courseId : lesson.get("id").getAsString();
                if (!hasPages(id, "teacher") && !hasPages(id, "assistant")) {
                    // a lesson with no pages here: the classroom module answers with the teacher's pages it serves
                    break;
                }
                JsonObject both = new JsonObject();
                for (String side : new String[]{"teacher", "assistant"}) {
                    JsonObject one = new JsonObject();
                    one.add("coursewares", pages(id, side, base));
                    both.add(side, one);
                }
                return BackendServer.ok(both);
            default:
                break;
        }
        if (lesson == null) {
            // not a one-to-many lesson: the one-to-one modules answer
            return null;
        }
        if (!bought(user, lesson)) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "购买课程后才能上课", null);
        }
        JsonObject mark = mark(lesson, user);
        switch (api) {
            case "rest/schedule/getMyCourseStatus":
                JsonObject status = new JsonObject();
                status.add("items", steps(lesson, mark, now, base));
                status.add("course", dto(lesson, user));
                return BackendServer.ok(status);
            case "rest/schedule/getClassRoomId":
                JsonObject room = new JsonObject();
                room.addProperty("classroomId", "otm-" + lesson.get("id").getAsString());
                room.addProperty("type", 1);
                room.addProperty("status", isOpen(lesson, now) ? 2 : now < start(lesson) ? 1 : 3);
                return BackendServer.ok(room);
            case "rest/course/postEvaluate":
                if (now < start(lesson) + LESSON_LENGTH) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "课程结束后才能评价", null);
                }
                return server.myCourses.evaluate(user, mark, req);
            case "rest/schedule/addComment":
                return addComment(lesson, user, mark, req, now);
            case "rest/schedule/getCommentList":
                return BackendServer.ok(BackendServer.items(commentsOf(lesson, user, req)));
            case "rest/course/getEvaluateByStudent":
                return BackendServer.ok(MyCourses.evaluation(mark, "byStudent"));
            default:
                return BackendServer.ok(MyCourses.bothEvaluations(mark));
        }
    }

    /**
     * A one-to-many lesson by its id: the course's sketchId when it has one lesson, else sketchId-n; a course's sketchId
     * also names its lesson not yet over (else its last). Null for any other id.
     */
    private JsonObject lesson(String courseId) {
        long now = System.currentTimeMillis();
        for (JsonElement e : courses.getAsJsonArray("sketches")) {
            JsonObject sketch = e.getAsJsonObject();
            String sketchId = sketch.get("sketchId").getAsString();
            JsonArray lessons = sketch.getAsJsonArray("lessons");
            for (int i = 0; i < lessons.size(); i++) {
                String id = lessons.size() == 1 ? sketchId : sketchId + "-" + (i + 1);
                long start = HomeFeed.lessonTime(lessons.get(i).getAsJsonObject());
                boolean current = courseId.equals(sketchId) && (start + LESSON_LENGTH > now || i == lessons.size() - 1);
                if (id.equals(courseId) || current) {
                    JsonObject lesson = new JsonObject();
                    lesson.add("sketch", sketch);
                    lesson.addProperty("id", id);
                    lesson.addProperty("no", i + 1);
                    lesson.addProperty("start", start);
                    return lesson;
                }
            }
        }
        return null;
    }

    /** A one-to-many lesson the user takes or teaches, with its start and end, for the classroom; null for any other id. */
    JsonObject timedLesson(JsonObject user, String courseId) {
        JsonObject lesson = lesson(courseId);
        if (lesson == null || !bought(user, lesson)) {
            return null;
        }
        JsonObject timed = new JsonObject();
        timed.addProperty("courseId", courseId);
        timed.addProperty("startTime", start(lesson));
        timed.addProperty("endTime", start(lesson) + LESSON_LENGTH);
        return timed;
    }

    /**
     * A lesson's replay for the course videos (its video, subject and cover: the teacher's first page, else none), null
     * for a lesson without one.
     */
    JsonObject replay(String courseId) {
        JsonObject lesson = lesson(courseId);
        JsonObject replays = data.getAsJsonObject("replays");
        if (lesson == null || !replays.has(lesson.get("id").getAsString())) {
            return null;
        }
        String id = lesson.get("id").getAsString();
        String subjectId = lesson.getAsJsonObject("sketch").get("subjectId").getAsString();
        JsonObject course = new JsonObject();
        course.addProperty("courseId", id);
        course.addProperty("subjectId", subjectId);
        course.addProperty("subjectName", server.baseData.subjectName(subjectId));
        course.addProperty("coverUrl", hasPages(id, "teacher") ? "/img/" + imageName(id, "teacher", 0) + ".png" : "");
        course.add("video", replays.get(id));
        return course;
    }

    /** A student rates the lesson once it has begun, once; rating it marks the lesson evaluated (step 401). */
    private JsonObject addComment(JsonObject lesson, JsonObject user, JsonObject mark, JsonObject req, long now) {
        int exp = req.has("exp") ? req.get("exp").getAsInt() : 0;
        String appraise = text(req, "appraise").trim();
        if (user.get("role").getAsInt() != 4 || exp < 1 || exp > 3 || exp != 1 && appraise.isEmpty() || appraise.length() > 200) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
        }
        if (now < start(lesson)) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "课程开始后才能评价", null);
        }
        JsonArray all = comments.computeIfAbsent(lesson.get("id").getAsString(), k -> new JsonArray());
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("uid").equals(user.get("uid"))) {
                return BackendServer.envelope(BackendServer.BAD_REQUEST, "已评价过这节课", null);
            }
        }
        JsonObject comment = new JsonObject();
        comment.add("uid", user.get("uid"));
        comment.add("name", user.get("name"));
        comment.addProperty("rating", exp);
        comment.addProperty("content", appraise);
        comment.addProperty("dt", now);
        all.add(comment);
        mark.addProperty("evaluateStatus", 1);
        System.out.println("[backend] COMMENT " + lesson.get("id").getAsString() + " " + user.get("uid").getAsString() + " " + exp + " " + appraise);
        return BackendServer.ok(new JsonObject());
    }

    /** A student's own comment on the lesson; the teacher sees them all; newest first, at most size. */
    private JsonArray commentsOf(JsonObject lesson, JsonObject user, JsonObject req) {
        JsonArray all = comments.getOrDefault(lesson.get("id").getAsString(), new JsonArray());
        int size = req.has("size") && req.get("size").getAsInt() > 0 ? req.get("size").getAsInt() : 10;
        JsonArray items = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && items.size() < size; i--) {
            JsonObject comment = all.get(i).getAsJsonObject();
            if (user.get("role").getAsInt() != 4 || comment.get("uid").equals(user.get("uid"))) {
                items.add(comment);
            }
        }
        return items;
    }

    private static long start(JsonObject lesson) {
        return lesson.get("start").getAsLong();
    }

    private static boolean isOpen(JsonObject lesson, long now) {
        return start(lesson) - OPEN_BEFORE <= now && now < start(lesson) + LESSON_LENGTH;
    }

    /** A student takes the lessons of the courses they bought; teachers and assistants see every lesson. */
    private boolean bought(JsonObject user, JsonObject lesson) {
        if (user.get("role").getAsInt() != 4) {
            return true;
        }
        JsonObject course = server.homeFeed.course(lesson.getAsJsonObject("sketch").get("sketchId").getAsString(), user);
        return course != null && course.get("orderStatus").getAsInt() == 1;
    }

    private JsonObject mark(JsonObject lesson, JsonObject user) {
        String key = lesson.get("id").getAsString() + "/" + user.get("uid").getAsString();
        JsonObject mark = marks.get(key);
        if (mark == null) {
            mark = new JsonObject();
            mark.addProperty("evaluateStatus", 0);
            marks.put(key, mark);
        }
        return mark;
    }

    /** The lesson as the app's OTMScheduleDto: course fields by the clock, its first teacher. */
    private JsonObject dto(JsonObject lesson, JsonObject user) {
        JsonObject sketch = lesson.getAsJsonObject("sketch");
        long start = start(lesson);
        long now = System.currentTimeMillis();
        String id = lesson.get("id").getAsString();
        JsonObject dto = new JsonObject();
        dto.addProperty("courseId", id);
        dto.add("sketchId", sketch.get("sketchId"));
        dto.addProperty("title", sketch.getAsJsonArray("lessons").size() == 1 ? sketch.get("title").getAsString()
                : sketch.get("title").getAsString() + " 第" + lesson.get("no").getAsInt() + "课");
        dto.addProperty("startTime", start);
        dto.addProperty("endTime", start + LESSON_LENGTH);
        dto.addProperty("status", now < start + LESSON_LENGTH ? 1 : 2);
        dto.addProperty("classroomStatus", isOpen(lesson, now) ? 1 : 0);
        dto.addProperty("coursewareStatus", hasPages(id, "teacher") ? 1 : 0);
        dto.add("evaluateStatus", mark(lesson, user).get("evaluateStatus"));
        JsonElement teaId = sketch.getAsJsonArray("teaIds").get(0);
        for (JsonElement t : courses.getAsJsonArray("teachers")) {
            if (t.getAsJsonObject().get("teaId").equals(teaId)) {
                dto.add("teaId", teaId);
                dto.add("teaName", t.getAsJsonObject().get("teaName"));
            }
        }
        return dto;
    }

    /**
     * The four steps of a lesson by the clock: prepare (101 once the teacher's pages are up), enter class (201 from
     * OPEN_BEFORE the start to its end, 202 after), replay (302 once held with a video, 301 held without one yet),
     * evaluate (401 once the student has evaluated it).
     */
    private JsonArray steps(JsonObject lesson, JsonObject mark, long now, String base) {
        String id = lesson.get("id").getAsString();
        long start = start(lesson);
        boolean held = now >= start + LESSON_LENGTH;
        JsonArray steps = new JsonArray();
        boolean pages = hasPages(id, "teacher");
        steps.add(step(10, "课前准备", pages ? 101 : 100, pages ? "老师已上传课件，点击预习" : "老师还没有上传课件", null));
        if (isOpen(lesson, now)) {
            JsonObject ext = new JsonObject();
            ext.addProperty("classroomId", "otm-" + id);
            steps.add(step(20, "进入教室", 201, "正在上课，点击进入教室", ext));
        } else if (held) {
            steps.add(step(20, "进入教室", 202, "课程已结束", null));
        } else {
            steps.add(step(20, "进入教室", 200,
                    new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(start)) + " 开课，开课前15分钟可进入", null));
        }
        JsonObject replays = data.getAsJsonObject("replays");
        if (held && replays.has(id)) {
            JsonObject ext = new JsonObject();
            ext.addProperty("videoUrl", base + "/video/" + replays.get(id).getAsString() + ".mp4");
            steps.add(step(30, "观看回放", 302, "点击观看本节课回放", ext));
        } else {
            steps.add(step(30, "观看回放", held ? 301 : 300, held ? "回放视频生成中" : "课程结束后可观看回放", null));
        }
        boolean evaluated = mark.get("evaluateStatus").getAsInt() != 0;
        steps.add(step(40, "课后评价", evaluated ? 401 : 400,
                evaluated ? "已评价，预约下一节课" : held ? "评价老师的这节课" : "课程结束后可评价", null));
        return steps;
    }

    private static JsonObject step(int num, String title, int status, String desc, JsonObject ext) {
        JsonObject step = new JsonObject();
        step.addProperty("stepNum", num);
        step.addProperty("stepTitle", title);
        step.addProperty("stepStatus", status);
        step.addProperty("stepDesc", desc);
        if (ext != null) {
            step.add("stepExt", ext);
        }
        return step;
    }

    /** Whether the teacher's pages of the lesson are up. */
    boolean hasCoursewares(String lessonId) {
        return hasPages(lessonId, "teacher");
    }

    private boolean hasPages(String lessonId, String side) {
        JsonObject all = data.getAsJsonObject("coursewares");
        return all.has(lessonId) && all.getAsJsonObject(lessonId).has(side);
    }

    /** A lesson's pages of one side as images (original and thumbnail), none when it has no coursewares. */
    private JsonArray pages(String lessonId, String side, String base) {
        JsonArray images = new JsonArray();
        if (hasPages(lessonId, side)) {
            int count = data.getAsJsonObject("coursewares").getAsJsonObject(lessonId).getAsJsonArray(side).size();
            for (int i = 0; i < count; i++) {
                JsonObject image = new JsonObject();
                image.addProperty("original", base + "/img/" + imageName(lessonId, side, i) + ".png");
                image.addProperty("thumbnail", base + "/img/" + imageName(lessonId, side, i) + ".png");
                images.add(image);
            }
        }
        return images;
    }

    private static String imageName(String lessonId, String side, int index) {
        return "cw_" + lessonId + "_" + side.charAt(0) + (index + 1);
    }

    private static String text(JsonObject req, String name) {
        return req.has(name) && !req.get(name).isJsonNull() ? req.get(name).getAsString() : "";
    }
}
