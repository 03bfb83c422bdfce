// Part of the backend stand-in (see BackendServer): the student's courses: one-to-one courses with progress, teachers, assistants, reminders.
package backend;

import com.google.gson.JsonObject;

final class MyCourses implements BackendServer.Module {
    private final BackendServer server;

    MyCourses(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String api, JsonObject data, String token, String base) {
        return null;
    }
}
