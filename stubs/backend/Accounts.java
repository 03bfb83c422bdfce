// Part of the backend stand-in (see BackendServer): accounts: registration, SMS codes, login, tokens, profile.
package backend;

import com.google.gson.JsonObject;

final class Accounts implements BackendServer.Module {
    private final BackendServer server;

    Accounts(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String api, JsonObject data, String token, String base) {
        return null;
    }
}
