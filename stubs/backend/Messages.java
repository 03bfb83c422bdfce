// Part of the backend stand-in (see BackendServer): the message centre's messages per user, and pushing a message to a
// user's device through Getui's cloud (the GetuiCloud stand-in).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.GetuiCloud;

import java.io.IOException;
import java.io.UncheckedIOException;

final class Messages implements BackendServer.Module {
    private final BackendServer server;
    /** messages: uid -> [{senderName, senderType, ts, message, senderHeadImg}], oldest first */
    private final JsonObject data;

    Messages(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("messages.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        switch (api) {
            case "rest/message/getMessageList":
                JsonObject user = server.userByToken(token);
                if (user == null) {
                    return BackendServer.tokenInvalid();
                }
                return list(user.get("uid").getAsString(), req);
            case "/push/send":
                return push(req);
            default:
                return null;
        }
    }

    /** The user's messages newer than dt (pull type 1), at most size of them, oldest first. */
    private JsonObject list(String uid, JsonObject req) {
        long dt = req.has("dt") ? req.get("dt").getAsLong() : 0;
        int size = req.has("size") && req.get("size").getAsInt() > 0 ? req.get("size").getAsInt() : 10;
        JsonArray items = new JsonArray();
        for (JsonElement e : messagesOf(uid)) {
            if (e.getAsJsonObject().get("ts").getAsLong() > dt && items.size() < size) {
                items.add(e);
            }
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    /**
     * Keeps the message in the user's list and pushes it to the alias the app binds (pro_uid_role) as the payload its
     * push handler reads: {msg, msgType, ext: {objId}}. With kick, the account is first taken over as by a login elsewhere.
     */
    private JsonObject push(JsonObject req) {
        JsonObject user = server.accounts.byUid(text(req, "uid"));
        if (user == null || text(req, "message").isEmpty()) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "参数错误", null);
        }
        if (req.has("kick") && req.get("kick").getAsBoolean()) {
            server.accounts.loggedInElsewhere(user);
        }
        JsonObject message = new JsonObject();
        message.addProperty("senderName", text(req, "senderName").isEmpty() ? "系统通知" : text(req, "senderName"));
        message.addProperty("senderType", req.has("senderType") ? req.get("senderType").getAsInt() : 1);
        message.addProperty("ts", Math.max(System.currentTimeMillis(), lastTs(user.get("uid").getAsString()) + 1));
        message.addProperty("message", text(req, "message"));
        message.addProperty("senderHeadImg", "");
        messagesOf(user.get("uid").getAsString()).add(message);
        JsonObject payload = new JsonObject();
        payload.addProperty("msg", text(req, "message"));
        payload.addProperty("msgType", req.has("msgType") ? req.get("msgType").getAsInt() : 1);
        JsonObject ext = new JsonObject();
        ext.addProperty("objId", text(req, "objId"));
        payload.add("ext", ext);
        JsonObject resp = new JsonObject();
        resp.addProperty("delivered", GetuiCloud.pushToAlias("pro_" + user.get("uid").getAsString() + "_" + user.get("role").getAsString(),
                payload.toString()));
        return BackendServer.ok(resp);
    }

    private JsonArray messagesOf(String uid) {
        if (!data.getAsJsonObject("messages").has(uid)) {
            data.getAsJsonObject("messages").add(uid, new JsonArray());
        }
        return data.getAsJsonObject("messages").getAsJsonArray(uid);
    }

    private long lastTs(String uid) {
        JsonArray list = messagesOf(uid);
        return list.size() == 0 ? 0 : list.get(list.size() - 1).getAsJsonObject().get("ts").getAsLong();
    }

    private static String text(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }
}
