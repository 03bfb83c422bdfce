// Part of the backend stand-in (see BackendServer): the student's courses: one-to-one courses with progress, teachers, assistants, reminders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MyCourses implements BackendServer.Module {
    static final String ALREADY_REMINDED = "0000201";
    private static final long LESSON_LENGTH = 60 * 60 * 1000L;

    private final BackendServer server;
    /** people (teachers, assistants, students by uid), sketches (with their lessons), reminds and appointments (recorded requests) */
    private final JsonObject data;

    MyCourses(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("mycourses.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data.add("reminds", new JsonArray());
        data.add("appointments", new JsonArray());
        // the QR image of every assistant an appointment's answer may name
        for (JsonElement e : data.getAsJsonArray("sketches")) {
            server.addImage("qr_" + e.getAsJsonObject().get("assistantId").getAsString(), 240, 240, "#37474F");
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (!api.startsWith("rest/course/") && !api.equals("rest/userInfo/studyInfo")) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        switch (api) {
            case "rest/course/all":
                return sketchPage(user, req);
            case "rest/course/stay":
                return stayCourses(user);
            case "rest/userInfo/studyInfo":
                return studyInfo(user);
            case "rest/course/appointment":
                return appointment(user, req, base);
            case "rest/course/postEvaluate":
            case "rest/course/getEvaluateByStudent":
            case "rest/course/getEvaluateByTeacher":
                JsonObject lesson = lesson(user, text(req, "courseId"));
                if (lesson == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "课程不存在", null);
                }
                return api.endsWith("postEvaluate") ? evaluate(user, lesson, req)
                        : api.endsWith("ByStudent") ? BackendServer.ok(evaluation(lesson, "byStudent"))
                        : BackendServer.ok(bothEvaluations(lesson));
            case "rest/course/detail":
            case "rest/course/detailList":
            case "rest/course/remind":
                JsonObject sketch = sketch(user, text(req, "sketchId"));
                if (sketch == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "课程不存在", null);
                }
                return api.endsWith("detail") ? BackendServer.ok(summary(sketch, true))
                        : api.endsWith("detailList") ? BackendServer.ok(BackendServer.items(lessons(sketch)))
                        : remind(user, sketch);
            default:
                return null;
        }
    }

    /** The user's sketches, newest first, one page of them (pageNo from 1). */
    private JsonObject sketchPage(JsonObject user, JsonObject req) {
        List<JsonObject> sketches = sketches(user);
        sketches.sort(Comparator.comparing((JsonObject s) -> s.get("createTime").getAsString()).reversed());
        int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
        int from = Math.max(0, (req.has("pageNo") ? req.get("pageNo").getAsInt() : 1) - 1) * pageSize;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(from + pageSize, sketches.size()); i++) {
            items.add(summary(sketches.get(i), false));
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    /** The lessons to come across the user's sketches, soonest first. */
    private JsonObject stayCourses(JsonObject user) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject sketch : sketches(user)) {
            for (JsonElement e : lessons(sketch)) {
                if (e.getAsJsonObject().get("status").getAsInt() == 1) {
                    lessons.add(e.getAsJsonObject());
                }
            }
        }
        lessons.sort(Comparator.comparingLong((JsonObject l) -> l.get("startTime").getAsLong()));
        JsonArray items = new JsonArray();
        for (JsonObject lesson : lessons) {
            items.add(lesson);
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    /** Lessons held and hours bought across the user's courses, and the assistant's phone of the newest course. */
    private JsonObject studyInfo(JsonObject user) {
        List<JsonObject> sketches = sketches(user);
        sketches.sort(Comparator.comparing((JsonObject s) -> s.get("createTime").getAsString()).reversed());
        JsonObject info = new JsonObject();
        int count = 0;
        int past = 0;
        for (JsonObject sketch : sketches) {
            JsonObject summary = summary(sketch, false);
            count += summary.get("courseCount").getAsInt();
            past += summary.get("pastCourseCount").getAsInt();
        }
        info.addProperty("courseCount", count);
        info.addProperty("pastCourseCount", past);
        if (!sketches.isEmpty()) {
            info.add("assistantPhone", data.getAsJsonObject("people").getAsJsonObject(sketches.get(0).get("assistantId").getAsString()).get("phone"));
        }
        return BackendServer.ok(info);
    }

    /**
     * Keeps a free one-to-one lesson request; the assistant of the user's newest course (else the first one) will call back,
     * and the answer carries that assistant's QR image for adding them.
     */
    private JsonObject appointment(JsonObject user, JsonObject req, String base) {
        String name = text(req, "studentName").trim();
        String grade = server.baseData.gradeName(text(req, "gradeId"));
        String subject = server.baseData.subjectName(text(req, "subjectId"));
        if (name.isEmpty() || !text(req, "phone").matches("1\\d{10}") || grade.isEmpty() || subject.isEmpty()) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "预约信息不完整", null);
        }
        List<JsonObject> sketches = sketches(user);
        sketches.sort(Comparator.comparing((JsonObject s) -> s.get("createTime").getAsString()).reversed());
        String assistantId = sketches.isEmpty() ? "40001" : sketches.get(0).get("assistantId").getAsString();
        JsonObject assistant = data.getAsJsonObject("people").getAsJsonObject(assistantId);
        JsonObject appointment = new JsonObject();
        appointment.add("uid", user.get("uid"));
        for (String f : new String[]{"studentName", "phone", "gradeId", "subjectId"}) {
            appointment.addProperty(f, text(req, f));
        }
        data.getAsJsonArray("appointments").add(appointment);
        JsonObject resp = new JsonObject();
        resp.addProperty("notice", "已为" + name + "预约" + grade + subject + "免费一对一课");
        resp.addProperty("tips", assistant.get("name").getAsString() + "将在24小时内致电" + text(req, "phone") + "确认上课时间");
        resp.addProperty("assistantWX", base + "/img/qr_" + assistantId + ".png");
        return BackendServer.ok(resp);
    }

    /** A lesson of the user's courses as listed (its start, end and state by the clock), or null. */
    JsonObject timedLesson(JsonObject user, String courseId) {
        for (JsonObject sketch : sketches(user)) {
            for (JsonElement e : lessons(sketch)) {
                if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A held lesson of the user's courses, as stored (with its evaluations). */
    private JsonObject lesson(JsonObject user, String courseId) {
        for (JsonObject sketch : sketches(user)) {
            for (JsonElement e : sketch.getAsJsonArray("lessons")) {
                if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * A student rates the lesson (exp 1 to 3 and a comment of at most 200 characters) once; a teacher rates the student on
     * three scales of 1 to 5. The student's rating marks the lesson evaluated.
     */
    JsonObject evaluate(JsonObject user, JsonObject lesson, JsonObject req) {
        boolean student = user.get("role").getAsInt() == 4;
        String comment = text(req, "evaluate").trim();
        if (comment.isEmpty() || comment.length() > 200) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "评价内容为1-200字", null);
        }
        JsonObject given = new JsonObject();
        given.addProperty("evaluate", comment);
        given.addProperty("ts", System.currentTimeMillis());
        if (student) {
            if (lesson.get("evaluateStatus").getAsInt() != 0) {
                return BackendServer.envelope(BackendServer.BAD_REQUEST, "这节课已评价过", null);
            }
            int exp = req.has("exp") ? req.get("exp").getAsInt() : 0;
            if (exp < 1 || exp > 3) {
                return BackendServer.envelope(BackendServer.BAD_REQUEST, "请选择评价", null);
            }
            given.addProperty("exp", exp);
            lesson.add("byStudent", given);
            lesson.addProperty("evaluateStatus", 1);
        } else {
            for (String scale : new String[]{"classroomExp", "knowledgeExp", "comboExp"}) {
                int value = req.has(scale) ? req.get(scale).getAsInt() : 0;
                if (value < 1 || value > 5) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "请打分", null);
                }
                given.addProperty(scale, value);
            }
            lesson.add("byTeacher", given);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("alert", "评价成功");
        return BackendServer.ok(resp);
    }

    /** One side's evaluation with its time ({} when not given); a seed one gives the day it was given. */
    static JsonObject evaluation(JsonObject lesson, String side) {
        JsonObject given = new JsonObject();
        if (lesson.has(side)) {
            for (Map.Entry<String, JsonElement> field : lesson.getAsJsonObject(side).entrySet()) {
                given.add(field.getKey(), field.getValue());
            }
            if (given.has("day")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, given.remove("day").getAsInt());
                given.addProperty("ts", c.getTimeInMillis());
            }
        }
        return given;
    }

    static JsonObject bothEvaluations(JsonObject lesson) {
        JsonObject both = new JsonObject();
        if (lesson.has("byStudent")) {
            both.add("byStudent", evaluation(lesson, "byStudent"));
        }
        if (lesson.has("byTeacher")) {
            both.add("byTeacher", evaluation(lesson, "byTeacher"));
        }
        return both;
    }

    /** Asks the assistant to set the next lesson; the request is kept, so asking again for the same lesson is refused. */
    private JsonObject remind(JsonObject user, JsonObject sketch) {
        int lessonNo = sketch.getAsJsonArray("lessons").size() + 1;
        for (JsonElement e : data.getAsJsonArray("reminds")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("sketchId").equals(sketch.get("sketchId")) && r.get("lessonNo").getAsInt() == lessonNo) {
                return BackendServer.envelope(ALREADY_REMINDED, "已提醒助教安排第" + lessonNo + "课，请耐心等待", null);
            }
        }
        JsonObject r = new JsonObject();
        r.add("sketchId", sketch.get("sketchId"));
        r.addProperty("lessonNo", lessonNo);
        r.add("uid", user.get("uid"));
        r.addProperty("time", System.currentTimeMillis());
        data.getAsJsonArray("reminds").add(r);
        return BackendServer.ok(new JsonObject());
    }

    /** Sketches the user takes (student), teaches (teacher) or looks after (assistant). */
    private List<JsonObject> sketches(JsonObject user) {
        int role = user.get("role").getAsInt();
        String key = role == 1 ? "teaId" : role == 3 ? "assistantId" : "stuId";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("sketches")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(user.get("uid").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject sketch(JsonObject user, String sketchId) {
        for (JsonObject sketch : sketches(user)) {
            if (sketch.get("sketchId").getAsString().equals(sketchId)) {
                return sketch;
            }
        }
        return null;
    }

    /** A sketch as listed, or with the assistant (and phone) for its detail; lessons held count as past. */
    private JsonObject summary(JsonObject sketch, boolean detail) {
        JsonObject s = new JsonObject();
        for (String f : new String[]{"sketchId", "title", "subTitle", "sketchType", "status", "appointmentStatus", "courseCount"}) {
            if (sketch.has(f)) {
                s.add(f, sketch.get(f));
            }
        }
        int past = 0;
        for (JsonElement e : lessons(sketch)) {
            past += e.getAsJsonObject().get("status").getAsInt() == 2 ? 1 : 0;
        }
        s.addProperty("pastCourseCount", past);
        person(s, "tea", sketch.get("teaId").getAsString());
        person(s, "stu", sketch.get("stuId").getAsString());
        if (detail) {
            JsonObject assistant = person(s, "assistant", sketch.get("assistantId").getAsString());
            s.add("assistantPhone", assistant.get("phone"));
        }
        return s;
    }

    /** The sketch's lessons with their teacher and student, their start and end time and their state by the clock. */
    private JsonArray lessons(JsonObject sketch) {
        JsonArray lessons = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : sketch.getAsJsonArray("lessons")) {
            JsonObject seed = e.getAsJsonObject();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, seed.get("day").getAsInt());
            if (seed.has("hour")) {
                c.set(Calendar.HOUR_OF_DAY, seed.get("hour").getAsInt());
                c.set(Calendar.MINUTE, 0);
            } else {
                c.add(Calendar.MINUTE, seed.get("minute").getAsInt());
            }
            long start = c.getTimeInMillis();
            JsonObject lesson = new JsonObject();
            for (String f : new String[]{"courseId", "title", "evaluateStatus"}) {
                lesson.add(f, seed.get(f));
            }
            for (String who : new String[]{"tea", "stu"}) {
                JsonObject person = data.getAsJsonObject("people").getAsJsonObject(sketch.get(who + "Id").getAsString());
                lesson.add(who + "Id", sketch.get(who + "Id"));
                lesson.add(who + "Name", person.get("name"));
                lesson.add(who + "HeadImg", person.get("headImg"));
            }
            lesson.add("subjectName", sketch.get("subjectName"));
            lesson.addProperty("startTime", start);
            lesson.addProperty("endTime", start + LESSON_LENGTH);
            // held once its hour is over, or once its teacher ended the class (see Classroom)
            lesson.addProperty("status", now < start + LESSON_LENGTH && !server.classroom.isOver(seed.get("courseId").getAsString()) ? 1 : 2);
            // the classroom opens half an hour before the start (see Classroom)
            lesson.addProperty("classroomStatus", start - 30 * 60 * 1000L <= now && now < start + LESSON_LENGTH ? 1 : 0);
            lesson.addProperty("coursewareStatus", server.lessons.hasCoursewares(seed.get("courseId").getAsString()) ? 1 : 0);
            lessons.add(lesson);
        }
        return lessons;
    }

    private JsonObject person(JsonObject into, String prefix, String uid) {
        JsonObject p = data.getAsJsonObject("people").getAsJsonObject(uid);
        into.add(prefix + "Name", p.get("name"));
        into.add(prefix + "HeadImg", p.get("headImg"));
        return p;
    }

    private static String text(JsonObject req, String name) {
        return req.has(name) && !req.get(name).isJsonNull() ? req.get(name).getAsString() : "";
    }
}
