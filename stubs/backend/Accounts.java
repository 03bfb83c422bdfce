// Part of the backend stand-in (see BackendServer): accounts: registration, SMS codes, login, tokens, profile.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Accounts implements BackendServer.Module {
    static final String UNKNOWN_PHONE = "0000101";
    static final String WRONG_CODE = "0000102";
    static final String WRONG_PASSWORD = "0000103";
    static final String PHONE_TAKEN = "0000104";
    static final String PHONE_NOT_VERIFIED = "0000105";
    static final String LOGGED_IN_ELSEWHERE = "0000106";
    private static final long TOKEN_LIFETIME = 2 * 3600 * 1000L;
    private static final long CODE_LIFETIME = 5 * 60 * 1000L;

    private final BackendServer server;
    /** users (password = sha256(salt + password); validToken renews the access token), tokens (expires absent: never) */
    private final JsonObject data;
    /** "phone|type" -> {code, expiry} of the SMS codes sent and not yet used */
    private final Map<String, String[]> codes = new HashMap<>();
    /** phones whose bind code (type "0") was checked */
    private final Set<String> verifiedPhones = new HashSet<>();
    /** "uid|validToken" of the validTokens a login on another device replaced */
    private final Set<String> supersededTokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("accounts.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        switch (api) {
            case "rest/userInfo/getVerifyCode":
                return sendCode(text(req, "accountId"), text(req, "type"));
            case "rest/userInfo/isExist":
                return isExist(text(req, "phone"), text(req, "uuid"));
            case "rest/userInfo/login":
            case "rest/userInfo/verifyLogin":
                return login(text(req, "accountId"), text(req, "password"), api.endsWith("verifyLogin"));
            case "rest/userInfo/loginAnonymous":
                return loginAnonymous(text(req, "uid"), text(req, "role"), text(req, "validToken"));
            case "rest/userInfo/studentRegist":
                return register(req);
            case "rest/userInfo/resetPassword":
                return resetPassword(text(req, "phone"), text(req, "verifyCode"), text(req, "password"));
            case "rest/userInfo/logout":
            case "rest/userInfo/userDetail":
            case "rest/userInfo/changeProfile":
            case "rest/userInfo/changePwd":
            case "rest/userInfo/bindPhone":
                JsonObject user = user(token);
                if (user == null) {
                    return BackendServer.tokenInvalid();
                }
                switch (api) {
                    case "rest/userInfo/logout":
                        return logout(token);
                    case "rest/userInfo/userDetail":
                        return BackendServer.ok(profile(user));
                    case "rest/userInfo/changeProfile":
                        return changeProfile(user, req);
                    case "rest/userInfo/changePwd":
                        return changePassword(user, text(req, "oldPassword"), text(req, "password"));
                    default:
                        return bindPhone(user, req);
                }
            default:
                return null;
        }
    }

    /** The user an unexpired token was issued to, or null. */
    JsonObject user(String token) {
        for (JsonElement e : data.getAsJsonArray("tokens")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("access_token").getAsString().equals(token)
                    && (!t.has("expires") || t.get("expires").getAsLong() > System.currentTimeMillis())) {
                return byUid(t.get("uid").getAsString());
            }
        }
        return null;
    }

    /** Type 1 (login, reset) is sent to registered phones only, type 2 (register) to new ones, type 0 (bind) to any; phoneExist tells which. */
    private JsonObject sendCode(String phone, String type) {
        if (!phone.matches("1\\d{10}")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "手机号格式错误", null);
        }
        boolean exists = !byPhone(phone).isEmpty();
        if ("0".equals(type) || exists != "2".equals(type)) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME)});
            // The code is only printed to standard output here; no text message goes to the phone,
            // unlike the real service that sends verification codes by SMS.
            System.out.println("[backend] SMS " + phone + " " + code);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("phoneExist", exists ? 1 : 0);
        return BackendServer.ok(resp);
    }

    /** A code is good once, until it expires. */
    private boolean useCode(String phone, String type, String code) {
        String[] sent = codes.get(phone + "|" + type);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(code)) {
            return false;
        }
        codes.remove(phone + "|" + type);
        return true;
    }

    /** The users of the phone's account (one per role), each with the validToken that loginAnonymous takes. */
    private JsonObject login(String phone, String secret, boolean bySms) {
        List<JsonObject> users = byPhone(phone);
        if (users.isEmpty()) {
            return BackendServer.envelope(UNKNOWN_PHONE, "该手机号未注册", null);
        }
        if (bySms ? !useCode(phone, "1", secret) : !hash(users.get(0).get("salt").getAsString(), secret).equals(users.get(0).get("password").getAsString())) {
            return bySms ? BackendServer.envelope(WRONG_CODE, "验证码错误或已过期", null) : BackendServer.envelope(WRONG_PASSWORD, "账号/密码错误", null);
        }
        JsonArray items = new JsonArray();
        for (JsonObject user : users) {
            JsonObject item = profile(user);
            for (String key : new String[]{"uid", "role", "level", "agoraUId", "validToken"}) {
                item.add(key, user.get(key));
            }
            items.add(item);
        }
        return BackendServer.ok(BackendServer.items(items));
    }

    private JsonObject loginAnonymous(String uid, String role, String validToken) {
        JsonObject user = byUid(uid);
        if (user != null && user.get("role").getAsString().equals(role) && supersededTokens.contains(uid + "|" + validToken)) {
            return BackendServer.envelope(LOGGED_IN_ELSEWHERE, "账号已在其他设备登录", null);
        }
        if (user == null || !user.get("role").getAsString().equals(role) || !user.get("validToken").getAsString().equals(validToken)) {
            return BackendServer.envelope(WRONG_PASSWORD, "账号/密码错误", null);
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "tk-" + Long.toHexString(random.nextLong()));
        token.addProperty("uid", uid);
        token.addProperty("expires", System.currentTimeMillis() + TOKEN_LIFETIME);
        data.getAsJsonArray("tokens").add(token);
        JsonObject resp = new JsonObject();
        resp.add("result", token.get("access_token"));
        return BackendServer.ok(resp);
    }

    private JsonObject register(JsonObject req) {
        String phone = text(req, "phone");
        if (!phone.matches("1\\d{10}") || text(req, "username").isEmpty() || !text(req, "password").matches(".{6,18}")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "注册信息不完整", null);
        }
        if (!byPhone(phone).isEmpty()) {
            return BackendServer.envelope(PHONE_TAKEN, "该手机号已注册", null);
        }
        if (!useCode(phone, "2", text(req, "verifyCode"))) {
            return BackendServer.envelope(WRONG_CODE, "验证码错误或已过期", null);
        }
        JsonArray users = data.getAsJsonArray("users");
        long uid = 0;
        long agoraUId = 0;
        for (JsonElement e : users) {
            uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsLong());
            agoraUId = Math.max(agoraUId, e.getAsJsonObject().get("agoraUId").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(uid + 1));
        user.addProperty("phone", phone);
        user.addProperty("role", 4);
        user.addProperty("name", text(req, "username"));
        user.addProperty("nickname", text(req, "nickName").isEmpty() ? text(req, "username") : text(req, "nickName"));
        user.addProperty("level", 1);
        user.addProperty("agoraUId", agoraUId + 1);
        user.addProperty("headImg", "");
        user.addProperty("schoolCode", text(req, "schoolCode"));
        user.addProperty("schoolName", server.baseData.schoolName(text(req, "schoolCode")));
        user.addProperty("gradeCode", text(req, "gradeCode"));
        user.addProperty("gradeName", server.baseData.gradeName(text(req, "gradeCode")));
        setPassword(user, text(req, "password"));
        users.add(user);
        JsonObject resp = new JsonObject();
        resp.add("result", user.get("uid"));
        return BackendServer.ok(resp);
    }

    /** A new password also renews the validToken and ends every session of the account. */
    private JsonObject resetPassword(String phone, String code, String password) {
        List<JsonObject> users = byPhone(phone);
        if (users.isEmpty()) {
            return BackendServer.envelope(UNKNOWN_PHONE, "该手机号未注册", null);
        }
        if (!password.matches(".{6,18}")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "密码格式错误", null);
        }
        if (!useCode(phone, "1", code)) {
            return BackendServer.envelope(WRONG_CODE, "验证码错误或已过期", null);
        }
        for (JsonObject user : users) {
            setPassword(user, password);
            endSessions(user);
        }
        return BackendServer.ok(new JsonObject());
    }

    private JsonObject logout(String token) {
        for (Iterator<JsonElement> it = data.getAsJsonArray("tokens").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("access_token").getAsString().equals(token)) {
                it.remove();
            }
        }
        return BackendServer.ok(new JsonObject());
    }

    /** The profile; popup 1 asks a student without a grade to bind one; phone is the bound phone ("" for a third-party account without one). */
    private static JsonObject profile(JsonObject user) {
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"name", "nickname", "headImg", "schoolCode", "schoolName", "gradeCode", "gradeName",
                "sex", "qq", "mobile", "provinceCode", "provinceName", "areaCode", "areaName", "bind3rdInfo"}) {
            if (user.has(key)) {
                detail.add(key, user.get(key));
            }
        }
        detail.addProperty("phone", user.has("bind3rdInfo") && !user.has("phoneBound") ? "" : user.get("phone").getAsString());
        detail.addProperty("popup", user.get("role").getAsInt() == 4 && user.get("gradeCode").getAsString().isEmpty() ? 1 : 0);
        return detail;
    }

    /** Type 1 head image, 2 nickname (1 to 20 characters), 3 province and city, 4 sex, 5 contact phone, 6 QQ, 7 school, 8 grade. */
    private JsonObject changeProfile(JsonObject user, JsonObject req) {
        String type = text(req, "type");
        String[][] fields = {{}, {"headImage:headImg"}, {"nickname"}, {"provinceCode", "provinceName", "cityCode:areaCode", "cityName:areaName"},
                {"sex"}, {"phone:mobile"}, {"qq"}, {"schoolCode", "schoolName"}, {"gradeCode", "gradeName"}};
        int t = type.matches("[1-8]") ? Integer.parseInt(type) : 0;
        String first = t == 0 ? "" : text(req, fields[t][0].split(":")[0]);
        if (t == 0 || first.isEmpty() && t != 6) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, t == 2 ? "昵称不能为空" : "参数错误", null);
        }
        if (t == 2 && first.length() > 20 || t == 5 && !first.matches("1\\d{10}") || t == 6 && !first.matches("\\d{0,12}")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, t == 2 ? "昵称最多20个字" : t == 5 ? "手机号格式错误" : "QQ号格式错误", null);
        }
        for (String field : fields[t]) {
            String[] names = field.split(":");
            user.add(names.length > 1 ? names[1] : names[0], req.get(names[0]));
        }
        JsonObject resp = new JsonObject();
        resp.add("result", user.get("uid"));
        return BackendServer.ok(resp);
    }

    /** Whether the phone is registered; with a bind code (type 0) pending for it, uuid is that code: checked first, then the phone counts as verified. */
    private JsonObject isExist(String phone, String uuid) {
        if (codes.containsKey(phone + "|0")) {
            if (!useCode(phone, "0", uuid)) {
                return BackendServer.envelope(WRONG_CODE, "验证码错误或已过期", null);
            }
            verifiedPhones.add(phone);
        }
        JsonObject exist = new JsonObject();
        exist.addProperty("isExist", byPhone(phone).isEmpty() ? 0 : 1);
        return BackendServer.ok(exist);
    }

    /** A new password needs the old one; it renews the validToken and ends every session of the account. */
    private JsonObject changePassword(JsonObject user, String oldPassword, String password) {
        if (!hash(user.get("salt").getAsString(), oldPassword).equals(user.get("password").getAsString())) {
            return BackendServer.envelope(WRONG_PASSWORD, "原密码错误", null);
        }
        if (!password.matches(".{6,18}")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "密码格式错误", null);
        }
        for (JsonObject same : byPhone(user.get("phone").getAsString())) {
            setPassword(same, password);
            endSessions(same);
        }
        return BackendServer.ok(new JsonObject());
    }

    /** Binds a verified phone no account uses to a third-party account without one, with a password; answers a new token. */
    private JsonObject bindPhone(JsonObject user, JsonObject req) {
        String phone = text(req, "phone");
        if (!user.has("bind3rdInfo") || user.has("phoneBound")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "该账号已绑定手机号", null);
        }
        if (!verifiedPhones.contains(phone)) {
            return BackendServer.envelope(PHONE_NOT_VERIFIED, "请先验证手机号", null);
        }
        if (!byPhone(phone).isEmpty()) {
            return BackendServer.envelope(PHONE_TAKEN, "该手机号已绑定其他账号", null);
        }
        if (!text(req, "password").matches(".{6,18}")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "密码格式错误", null);
        }
        verifiedPhones.remove(phone);
        user.addProperty("phone", phone);
        user.addProperty("phoneBound", true);
        setPassword(user, text(req, "password"));
        endSessions(user);
        JsonObject resp = new JsonObject();
        resp.addProperty("success", 1);
        resp.add("access_token", loginAnonymous(user.get("uid").getAsString(), user.get("role").getAsString(),
                user.get("validToken").getAsString()).getAsJsonObject("bizData").get("result"));
        resp.add("validToken", user.get("validToken"));
        return BackendServer.ok(resp);
    }

    /** Another device logged in: its new validToken replaces this one (which loginAnonymous then refuses as such), and the sessions here end. */
    void loggedInElsewhere(JsonObject user) {
        supersededTokens.add(user.get("uid").getAsString() + "|" + user.get("validToken").getAsString());
        user.addProperty("validToken", random.nextLong() >>> 24);
        endSessions(user);
    }

    void endSessions(JsonObject user) {
        for (Iterator<JsonElement> it = data.getAsJsonArray("tokens").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("uid").equals(user.get("uid"))) {
                it.remove();
            }
        }
    }

    private void setPassword(JsonObject user, String password) {
        String salt = Long.toHexString(random.nextLong());
        user.addProperty("salt", salt);
        user.addProperty("password", hash(salt, password));
        user.addProperty("validToken", random.nextLong() >>> 24);
    }

    private List<JsonObject> byPhone(String phone) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    JsonObject byUid(String uid) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    private static String hash(String salt, String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
