// Part of the backend stand-in (see BackendServer): feedback. Each suggestion is kept with its sender and printed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Feedback implements BackendServer.Module {
    private final BackendServer server;
    /** the suggestions received: uid, content, images (original/thumbnail URLs), contact, time */
    private final JsonArray suggestions = new JsonArray();

    Feedback(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (!"rest/userInfo/suggest".equals(api)) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        String content = req.has("content") ? req.get("content").getAsString().trim() : "";
        if (content.isEmpty() || content.length() > 400) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "反馈内容为1到400个字", null);
        }
        JsonArray images = req.has("images") ? req.getAsJsonArray("images") : new JsonArray();
        if (images.size() > 4) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "图片最多4张", null);
        }
        for (JsonElement image : images) {
            if (!image.getAsJsonObject().has("original")) {
                return BackendServer.envelope(BackendServer.BAD_REQUEST, "图片未上传", null);
            }
        }
        JsonObject suggestion = new JsonObject();
        suggestion.add("uid", user.get("uid"));
        suggestion.addProperty("content", req.get("content").getAsString());
        suggestion.add("images", images);
        suggestion.add("contact", req.get("contact"));
        suggestion.addProperty("time", System.currentTimeMillis());
        suggestions.add(suggestion);
        System.out.println("[backend] SUGGEST " + suggestion);
        JsonObject answer = new JsonObject();
        answer.addProperty("alert", "感谢您的反馈，我们会尽快处理（第" + suggestions.size() + "条）");
        return BackendServer.ok(answer);
    }
}
