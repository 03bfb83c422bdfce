// Part of the backend stand-in (see BackendServer): base data: sections, grades, subjects, provinces, cities, schools.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class BaseData implements BackendServer.Module {
    private final BackendServer server;
    /** sections (with grades and subjects), provinces (with cities), schools (area code, sections taught) */
    private final JsonObject data;

    BaseData(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("basedata.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        switch (api) {
            case "rest/baseData/getSectionGradeAndSubject":
                return sections(true);
            case "rest/baseData/getSection":
                return sections(false);
            case "rest/baseData/getCommonGradeAndSubject":
                return common();
            case "rest/baseData/getGrade":
                return grouped(number(req, "sectionId"), "grades", "gradeList");
            case "rest/baseData/getSubjectBySection":
                return grouped(number(req, "sectionId"), "subjects", "subjectList");
            case "rest/baseData/getAreaByCode":
                return areas(text(req, "areaCode"), number(req, "isAll") == 1);
            case "rest/baseData/getSchoolByAreaCode":
                return schools(req, text(req, "areaCode"), null);
            case "rest/baseData/getSchoolByName":
                String name = text(req, "schoolName").trim();
                return name.isEmpty() ? BackendServer.envelope(BackendServer.BAD_REQUEST, "请输入学校名称", null) : schools(req, null, name);
            default:
                return null;
        }
    }

    /** Every section: with its grades and subjects (each stamped with the section id), or as a bare {id, name}. */
    private JsonObject sections(boolean mixed) {
        JsonArray items = new JsonArray();
        for (JsonObject section : sectionList(0)) {
            JsonObject item = new JsonObject();
            item.add(mixed ? "sectionId" : "id", section.get("sectionId"));
            item.add(mixed ? "sectionName" : "name", section.get("sectionName"));
            if (mixed) {
                item.add("grades", stamped(section, "grades"));
                item.add("subjects", stamped(section, "subjects"));
            }
            items.add(item);
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    /** The grades of every section, and every subject once. */
    private JsonObject common() {
        JsonArray grades = new JsonArray();
        JsonArray subjects = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject section : sectionList(0)) {
            grades.addAll(stamped(section, "grades"));
            for (JsonElement subject : section.getAsJsonArray("subjects")) {
                if (!seen.contains(subject.getAsJsonObject().get("id").getAsString())) {
                    seen.add(subject.getAsJsonObject().get("id").getAsString());
                    subjects.add(subject);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("grades", grades);
        answer.add("subjects", subjects);
        return BackendServer.ok(answer);
    }

    /** Grades or subjects grouped per section: [{sectionId, listName: [...]}]. */
    private JsonObject grouped(long sectionId, String kind, String listName) {
        JsonArray items = new JsonArray();
        for (JsonObject section : sectionList(sectionId)) {
            JsonObject group = new JsonObject();
            group.add("sectionId", section.get("sectionId"));
            group.add(listName, stamped(section, kind));
            items.add(group);
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    /** areaCode "0": every province; a province code: that province. Cities come along when all levels are asked for. */
    private JsonObject areas(String areaCode, boolean withCities) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("provinces")) {
            JsonObject province = e.getAsJsonObject();
            if ("0".equals(areaCode) || areaCode.equals(province.get("provinceCode").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("provinceCode", province.get("provinceCode"));
                item.add("provinceName", province.get("provinceName"));
                if (withCities) {
                    item.add("areaList", province.get("areaList"));
                }
                items.add(item);
            }
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    /** Schools of a city or province, or whose name holds the search text, teaching the asked grade; by code, one page. */
    private JsonObject schools(JsonObject req, String areaCode, String name) {
        int pageNo = (int) number(req, "pageNo");
        int pageSize = (int) number(req, "pageSize");
        if (pageNo < 1 || pageSize < 1) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
        }
        long sectionId = sectionOfGrade(text(req, "gradeId"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("schools")) {
            JsonObject school = e.getAsJsonObject();
            JsonObject city = city(school.get("areaCode").getAsString());
            JsonObject province = city.getAsJsonObject("province");
            boolean inArea = areaCode == null || areaCode.equals(city.get("areaCode").getAsString())
                    || areaCode.equals(province.get("provinceCode").getAsString());
            boolean named = name == null || school.get("schoolName").getAsString().contains(name);
            if (inArea && named && (sectionId < 0 || school.getAsJsonArray("sections").contains(new JsonPrimitive(sectionId)))) {
                JsonObject item = new JsonObject();
                item.add("schoolCode", school.get("schoolCode"));
                item.add("schoolName", school.get("schoolName"));
                item.add("areaCode", city.get("areaCode"));
                item.add("areaName", city.get("areaName"));
                item.add("provinceCode", province.get("provinceCode"));
                item.add("provinceName", province.get("provinceName"));
                found.add(item);
            }
        }
        found.sort(Comparator.comparing(s -> s.get("schoolCode").getAsString()));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
            items.add(found.get(i));
        }
        JsonObject page = BackendServer.items(items);
        page.addProperty("isLast", pageNo * pageSize >= found.size() ? 1 : 0);
        return BackendServer.ok(page);
    }

    private List<JsonObject> sectionList(long sectionId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("sections")) {
            if (sectionId == 0 || e.getAsJsonObject().get("sectionId").getAsLong() == sectionId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonArray stamped(JsonObject section, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : section.getAsJsonArray(kind)) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                item.add(field.getKey(), field.getValue());
            }
            item.add("sectionId", section.get("sectionId"));
            list.add(item);
        }
        return list;
    }

    /** The name a grade code stands for; "" for none. */
    String gradeName(String gradeCode) {
        for (JsonElement e : data.getAsJsonArray("sections")) {
            for (JsonElement grade : e.getAsJsonObject().getAsJsonArray("grades")) {
                if (grade.getAsJsonObject().get("id").getAsString().equals(gradeCode)) {
                    return grade.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    /** The name a subject id stands for; "" for none. */
    String subjectName(String subjectId) {
        for (JsonElement e : data.getAsJsonArray("sections")) {
            for (JsonElement subject : e.getAsJsonObject().getAsJsonArray("subjects")) {
                if (subject.getAsJsonObject().get("id").getAsString().equals(subjectId)) {
                    return subject.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    /** The name a school code stands for; "" for none. */
    String schoolName(String schoolCode) {
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (e.getAsJsonObject().get("schoolCode").getAsString().equals(schoolCode)) {
                return e.getAsJsonObject().get("schoolName").getAsString();
            }
        }
        return "";
    }

    /** The section a grade belongs to; -1 for no or an unknown grade (no filter). */
    private long sectionOfGrade(String gradeId) {
        for (JsonElement e : data.getAsJsonArray("sections")) {
            for (JsonElement grade : e.getAsJsonObject().getAsJsonArray("grades")) {
                if (grade.getAsJsonObject().get("id").getAsString().equals(gradeId)) {
                    return e.getAsJsonObject().get("sectionId").getAsLong();
                }
            }
        }
        return -1;
    }

    /** The city with the given code, carrying its province under "province". */
    private JsonObject city(String areaCode) {
        for (JsonElement p : data.getAsJsonArray("provinces")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("areaList")) {
                if (c.getAsJsonObject().get("areaCode").getAsString().equals(areaCode)) {
                    JsonObject city = new JsonObject();
                    city.add("areaCode", c.getAsJsonObject().get("areaCode"));
                    city.add("areaName", c.getAsJsonObject().get("areaName"));
                    city.add("province", p);
                    return city;
                }
            }
        }
        throw new IllegalStateException("basedata.json: unknown area " + areaCode);
    }

    private static String text(JsonObject req, String field) {
        return req.has(field) && !req.get(field).isJsonNull() ? req.get(field).getAsString() : "";
    }

    private static long number(JsonObject req, String field) {
        try {
            return req.has(field) && !req.get(field).isJsonNull() ? req.get(field).getAsLong() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
