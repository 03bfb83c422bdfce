// Part of the backend stand-in (see BackendServer): the home course feed: subjects, banners, course notices, replays, topics, one-to-many courses.
package backend;

import com.google.gson.JsonObject;

final class HomeFeed implements BackendServer.Module {
    private final BackendServer server;

    HomeFeed(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String api, JsonObject data, String token, String base) {
        return null;
    }
}
