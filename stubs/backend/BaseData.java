// Part of the backend stand-in (see BackendServer): base data: sections, grades, subjects, provinces, cities, schools.
package backend;

import com.google.gson.JsonObject;

final class BaseData implements BackendServer.Module {
    private final BackendServer server;

    BaseData(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String api, JsonObject data, String token, String base) {
        return null;
    }
}
