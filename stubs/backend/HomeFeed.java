// Part of the backend stand-in (see BackendServer): the home course feed: banners, course notices, replays, topics, one-to-many courses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

final class HomeFeed implements BackendServer.Module {
    private static final List<String> APIS = Arrays.asList("rest/schedule/getAdList", "rest/schedule/getCourseNotice",
            "rest/schedule/videoReplay", "rest/schedule/getTopicCourse", "rest/schedule/getOTMStuList", "rest/schedule/getCourseDyncList");
    private final BackendServer server;
    /** teachers, banners (by type), notices, replays (per section), topics (section, grade/subject 0 = all), orders (uid, sketchId), sketches */
    private final JsonObject data;

    HomeFeed(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("homefeed.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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
        JsonArray items = new JsonArray();
        switch (api) {
            case "rest/schedule/getAdList":
                for (JsonElement e : data.getAsJsonArray("banners")) {
                    if (e.getAsJsonObject().get("type").getAsLong() == number(req, "type")) {
                        items.add(BackendServer.absolute(e.getAsJsonObject(), base, "imgUrl", "adUrl"));
                    }
                }
                break;
            case "rest/schedule/getCourseNotice":
                items = data.getAsJsonArray("notices");
                break;
            case "rest/schedule/videoReplay":
                for (JsonElement e : data.getAsJsonArray("replays")) {
                    JsonObject replay = e.getAsJsonObject();
                    if (replay.get("sectionId").getAsString().equals(text(req, "sectionId"))) {
                        items.add(BackendServer.absolute(replay, base, "videoUrl"));
                    }
                }
                break;
            case "rest/schedule/getTopicCourse":
                List<JsonObject> topics = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("topics")) {
                    if (matches(e.getAsJsonObject(), req, true)) {
                        topics.add(e.getAsJsonObject());
                    }
                }
                items = page(topics, req);
                break;
            case "rest/schedule/getOTMStuList":
                List<JsonObject> sketches = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("sketches")) {
                    if (req.has("teacherId") ? e.getAsJsonObject().getAsJsonArray("teaIds").contains(req.get("teacherId"))
                            : matches(e.getAsJsonObject(), req, false)) {
                        sketches.add(sketch(e.getAsJsonObject(), user));
                    }
                }
                sketches.sort(order(number(req, "sortBy")));
                items = page(sketches, req);
                break;
            default:
                for (JsonElement e : req.has("items") ? req.getAsJsonArray("items") : new JsonArray()) {
                    for (JsonElement s : data.getAsJsonArray("sketches")) {
                        if (s.getAsJsonObject().get("sketchId").equals(e.getAsJsonObject().get("sketchId"))) {
                            items.add(sketch(s.getAsJsonObject(), user));
                        }
                    }
                }
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    /** A course as listed for this user, with its section, grade, subject and the lessons still to come; null for an unknown id. */
    JsonObject course(String sketchId, JsonObject user) {
        for (JsonElement e : data.getAsJsonArray("sketches")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("sketchId").getAsString().equals(sketchId)) {
                JsonObject out = sketch(s, user);
                for (String f : new String[]{"sectionId", "gradeId", "subjectId"}) {
                    out.add(f, s.get(f));
                }
                int left = 0;
                for (JsonElement lesson : s.getAsJsonArray("lessons")) {
                    left += lessonTime(lesson.getAsJsonObject()) > System.currentTimeMillis() ? 1 : 0;
                }
                out.addProperty("lessonsLeft", left);
                return out;
            }
        }
        return null;
    }

    /** Puts the course among the user's bought courses, or (bought false) takes it out. */
    void setBought(String uid, String sketchId, boolean bought) {
        JsonArray orders = data.getAsJsonArray("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (order.get("uid").getAsString().equals(uid) && order.get("sketchId").getAsString().equals(sketchId)) {
                if (bought) {
                    return;
                }
                orders.remove(i);
            }
        }
        if (bought) {
            JsonObject order = new JsonObject();
            order.addProperty("uid", uid);
            order.addProperty("sketchId", sketchId);
            orders.add(order);
        }
    }

    /** Same section; grade and subject 0 in the request mean all, and (topics) 0 in the entry means for all. */
    private static boolean matches(JsonObject entry, JsonObject req, boolean openEntry) {
        if (entry.get("sectionId").getAsLong() != number(req, "sectionId")) {
            return false;
        }
        for (String key : new String[]{"gradeId", "subjectId"}) {
            long want = number(req, key);
            long has = entry.get(key).getAsLong();
            if (want != 0 && has != want && !(openEntry && has == 0)) {
                return false;
            }
        }
        return true;
    }

    /** A course as listed: first lesson's start, last lesson's end, lesson count, status by now, sale state by seats, bought by this user. */
    private JsonObject sketch(JsonObject s, JsonObject user) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"sketchId", "type", "title", "price", "payCount"}) {
            out.add(f, s.get(f));
        }
        JsonArray lessons = s.getAsJsonArray("lessons");
        long first = lessonTime(lessons.get(0).getAsJsonObject());
        long last = lessonTime(lessons.get(lessons.size() - 1).getAsJsonObject()) + 3600 * 1000L;
        long now = System.currentTimeMillis();
        out.addProperty("startTime", first);
        out.addProperty("endTime", last);
        out.addProperty("lessonCount", lessons.size());
        out.addProperty("status", now < first ? 1 : now < last ? 2 : 3);
        out.addProperty("saleStatus", s.get("payCount").getAsInt() >= s.get("maxCount").getAsInt() ? 2 : 1);
        int bought = 0;
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("uid").equals(user.get("uid")) && order.get("sketchId").equals(s.get("sketchId"))) {
                bought = 1;
            }
        }
        out.addProperty("orderStatus", bought);
        JsonArray teachers = new JsonArray();
        for (JsonElement id : s.getAsJsonArray("teaIds")) {
            for (JsonElement t : data.getAsJsonArray("teachers")) {
                if (t.getAsJsonObject().get("teaId").equals(id)) {
                    teachers.add(t);
                }
            }
        }
        out.add("teachers", teachers);
        return out;
    }

    /** A lesson's start: days from today at an hour, or (without an hour) minutes from now. */
    static long lessonTime(JsonObject lesson) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, lesson.get("day").getAsInt());
        if (lesson.has("hour")) {
            c.set(Calendar.HOUR_OF_DAY, lesson.get("hour").getAsInt());
            c.set(Calendar.MINUTE, 0);
        } else {
            c.add(Calendar.MINUTE, lesson.get("minute").getAsInt());
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 0: open courses first, then by start; 1: cheapest first; 2: most bought first. */
    private static Comparator<JsonObject> order(long sortBy) {
        if (sortBy == 1) {
            return Comparator.comparingDouble(s -> s.get("price").getAsDouble());
        }
        if (sortBy == 2) {
            return Comparator.comparingInt((JsonObject s) -> s.get("payCount").getAsInt()).reversed();
        }
        return Comparator.comparingInt((JsonObject s) -> s.get("status").getAsInt() == 3 ? 1 : 0)
                .thenComparingLong(s -> s.get("startTime").getAsLong());
    }

    /** One page (pageNo from 1). */
    private static JsonArray page(List<JsonObject> list, JsonObject req) {
        long size = req.has("pageSize") ? number(req, "pageSize") : 20;
        long from = Math.max(0, number(req, "pageNo") - 1) * size;
        JsonArray items = new JsonArray();
        for (long i = from; i < Math.min(from + size, list.size()); i++) {
            items.add(list.get((int) i));
        }
        return items;
    }

    private static long number(JsonObject req, String name) {
        return req.has(name) && !req.get(name).isJsonNull() ? req.get(name).getAsLong() : 0;
    }

    private static String text(JsonObject req, String name) {
        return req.has(name) && !req.get(name).isJsonNull() ? req.get(name).getAsString() : "";
    }
}
