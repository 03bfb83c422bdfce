// Part of the backend stand-in (see BackendServer): money and course orders: balance and gold, their logs, recharge
// orders, course orders by state, order detail, dropping a paid course (refund to the balance), and the one-to-many
// course detail a pending order is paid from. Nothing the app calls pays: only POST /test/orders/paid, what the pay provider
// does once the user has paid and which tests alone call, marks a recharge or course order paid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

final class Orders implements BackendServer.Module {
    private static final List<String> APIS = Arrays.asList("rest/userInfo/getMyBalance", "rest/userInfo/getPayLogs",
            "rest/userInfo/getGoldLogs", "rest/schedule/courseOrderList", "rest/schedule/courseOrderDetail",
            "rest/schedule/getOTMDetail", "rest/pay/chargeOrder", "rest/pay/cancelOrder");
    /** 99999 yuan, the most one recharge may be */
    private static final long MAX_CHARGE = 9999900L;

    private final BackendServer server;
    /** coinsDesc, refundPolicy, accounts (uid -> balance in fen, coins), payLogs, goldLogs, orders, charges (recharge orders) */
    private final JsonObject data;
    private int nextId = 1;

    Orders(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("orders.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data.add("charges", new JsonArray());
        // seed times are days from today: they become times in ms once
        for (String list : new String[]{"payLogs", "goldLogs", "orders"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject entry = e.getAsJsonObject();
                entry.addProperty(list.equals("orders") ? "orderTime" : "payTime", time(entry, "day", "hour"));
                if (entry.has("price")) {
                    entry.addProperty("price", yuan(fen(entry.get("price").getAsString())));
                }
                if (entry.has("refundDay")) {
                    entry.addProperty("refundTime", time(entry, "refundDay", "refundHour"));
                }
            }
        }
        // a paid order's course is among the student's courses
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("type").getAsInt() == 1) {
                server.homeFeed.setBought(order.get("uid").getAsString(), order.get("sketchId").getAsString(), true);
            }
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (api.equals("/test/orders/paid")) {
            return paid(text(req, "orderId"));
        }
        if (!APIS.contains(api)) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        String uid = user.get("uid").getAsString();
        switch (api) {
            case "rest/userInfo/getMyBalance":
                JsonObject account = account(uid);
                JsonObject balance = new JsonObject();
                balance.addProperty("balance", yuan(account.get("balance").getAsLong()));
                balance.add("coins", account.get("coins"));
                balance.add("desc", data.get("coinsDesc"));
                return BackendServer.ok(balance);
            case "rest/userInfo/getPayLogs":
            case "rest/userInfo/getGoldLogs":
                List<JsonObject> logs = mine(api.endsWith("PayLogs") ? "payLogs" : "goldLogs", uid);
                logs.sort(Comparator.comparingLong((JsonObject l) -> l.get("payTime").getAsLong()).reversed());
                return BackendServer.ok(BackendServer.items(page(logs, req)));
            case "rest/schedule/courseOrderList":
                return orderList(user, req);
            case "rest/schedule/courseOrderDetail":
                JsonObject order = order(uid, text(req, "orderId"));
                if (order == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "订单不存在", null);
                }
                return BackendServer.ok(detail(order, user));
            case "rest/schedule/getOTMDetail":
                JsonObject course = server.homeFeed.course(text(req, "sketchId"), user);
                if (course == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "课程不存在", null);
                }
                return BackendServer.ok(course);
            case "rest/pay/chargeOrder":
                return charge(uid, req);
            default:
                return drop(user, text(req, "sketchId"));
        }
    }

    /** The user's orders of one type (0 all; 1 paid, 2 pending, 3 cancelled), newest first: pullType 1 from the newest, 2 older than dt. */
    private JsonObject orderList(JsonObject user, JsonObject req) {
        String uid = user.get("uid").getAsString();
        long type = number(req, "type");
        long before = number(req, "pullType") == 2 ? number(req, "dt") : Long.MAX_VALUE;
        long size = req.has("size") ? number(req, "size") : 20;
        List<JsonObject> orders = mine("orders", uid);
        orders.sort(Comparator.comparingLong((JsonObject o) -> o.get("orderTime").getAsLong()).reversed());
        int pending = 0;
        JsonArray items = new JsonArray();
        for (JsonObject order : orders) {
            int state = order.get("type").getAsInt();
            pending += state == 2 ? 1 : 0;
            if ((type == 0 || state == type) && order.get("orderTime").getAsLong() < before && items.size() < size) {
                JsonObject course = server.homeFeed.course(order.get("sketchId").getAsString(), user);
                JsonObject item = new JsonObject();
                item.add("orderId", order.get("orderId"));
                item.add("courseId", order.get("sketchId"));
                item.add("courseType", course.get("type"));
                item.addProperty("type", state);
                item.add("orderTime", order.get("orderTime"));
                item.add("title", course.get("title"));
                item.addProperty("payPrice", yuan(actual(order, course)));
                items.add(item);
            }
        }
        JsonObject list = BackendServer.items(items);
        list.addProperty("stayOrderCount", pending);
        return BackendServer.ok(list);
    }

    /** Prices, pay method, refund state and what a drop would refund, the service line and the course. */
    private JsonObject detail(JsonObject order, JsonObject user) {
        JsonObject course = server.homeFeed.course(order.get("sketchId").getAsString(), user);
        int type = order.get("type").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.add("payType", order.get("payType"));
        d.addProperty("payMode", "1");
        d.addProperty("payPrice", yuan(fen(course.get("price").getAsString())));
        for (String f : new String[]{"salePrice", "payedPrice", "payByCoins"}) {
            d.addProperty(f, yuan(fen(order.get(f).getAsString())));
        }
        d.addProperty("actualPrice", yuan(actual(order, course)));
        boolean droppable = type == 1 && course.get("lessonsLeft").getAsInt() > 0;
        d.addProperty("canRefund", droppable ? 1 : 0);
        if (droppable) {
            d.addProperty("refundPrice", yuan(refund(order, course)));
        } else if (order.has("refundPrice")) {
            d.add("refundPrice", order.get("refundPrice"));
        }
        d.addProperty("refundType", order.has("refundType") ? order.get("refundType").getAsInt() : 0);
        d.add("payTime", order.get("orderTime"));
        d.addProperty("refundTime", order.has("refundTime") ? order.get("refundTime").getAsLong() : 0);
        JsonObject service = server.service();
        d.add("servicePhone", service.get("tel"));
        d.addProperty("serviceTime", "客服时间：每天 " + service.get("telServiceTime").getAsString());
        d.add("refundPolicy", data.get("refundPolicy"));
        JsonObject c = new JsonObject();
        c.add("courseId", course.get("sketchId"));
        c.add("courseType", course.get("type"));
        c.add("title", course.get("title"));
        c.addProperty("price", yuan(fen(course.get("price").getAsString())));
        c.addProperty("courseCount", course.get("lessonCount").getAsString());
        c.add("status", course.get("status"));
        c.add("saleStatus", course.get("saleStatus"));
        StringBuilder teacherIds = new StringBuilder();
        for (JsonElement t : course.getAsJsonArray("teachers")) {
            teacherIds.append(teacherIds.length() > 0 ? "," : "").append(t.getAsJsonObject().get("teaId").getAsString());
        }
        c.addProperty("allTeachersId", teacherIds.toString());
        c.add("teachers", course.get("teachers"));
        JsonArray tags = new JsonArray();
        if (type == 3 && order.has("refundType") && order.get("refundType").getAsInt() == 4) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", "已退课");
            tags.add(tag);
        }
        c.add("tags", tags);
        JsonArray courses = new JsonArray();
        courses.add(c);
        d.add("courses", courses);
        return d;
    }

    /** A recharge order of payPrice fen, paid with WeChat (payWay 2) or QQ (4); it stays unpaid until the pay provider notifies. */
    private JsonObject charge(String uid, JsonObject req) {
        long amount;
        try {
            amount = Long.parseLong(text(req, "payPrice").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "充值金额必须大于0元", null);
        }
        if (amount > MAX_CHARGE) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "单次充值不能超过99999元", null);
        }
        String payWay = text(req, "payWay");
        if (!payWay.equals("2") && !payWay.equals("4")) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "请选择支付方式", null);
        }
        JsonObject charge = new JsonObject();
        charge.addProperty("orderId", "c" + (nextId++));
        charge.addProperty("uid", uid);
        charge.addProperty("amount", amount);
        charge.addProperty("payWay", payWay);
        charge.addProperty("payPhone", text(req, "payPhone"));
        charge.addProperty("time", System.currentTimeMillis());
        charge.addProperty("paid", false);
        data.getAsJsonArray("charges").add(charge);
        System.out.println("[backend] 充值订单 " + charge.get("orderId").getAsString() + " " + uid + " " + yuan(amount) + "元 待支付");
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", payWay.equals("2") ? "wx-qfd-local" : "qq-qfd-local");
        pay.addProperty("prepayid", "prepay-" + charge.get("orderId").getAsString());
        pay.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("package", "Sign=WXPay");
        JsonObject answer = new JsonObject();
        answer.add("orderId", charge.get("orderId"));
        answer.addProperty("costWxin", yuan(amount));
        answer.add("wxpay", pay);
        return BackendServer.ok(answer);
    }

    /** Drops the user's paid course: the order is cancelled, what is left of it goes back to the balance, and the course leaves the user's courses. */
    private JsonObject drop(JsonObject user, String sketchId) {
        String uid = user.get("uid").getAsString();
        JsonObject order = null;
        for (JsonObject o : mine("orders", uid)) {
            if (o.get("type").getAsInt() == 1 && o.get("sketchId").getAsString().equals(sketchId)) {
                order = o;
            }
        }
        if (order == null) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "没有找到这门课的已支付订单", null);
        }
        JsonObject course = server.homeFeed.course(sketchId, user);
        if (course.get("lessonsLeft").getAsInt() == 0) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "课程已全部结束，不能退课", null);
        }
        long refund = refund(order, course);
        long now = System.currentTimeMillis();
        order.addProperty("type", 3);
        order.addProperty("refundType", 4);
        order.addProperty("refundTime", now);
        order.addProperty("refundPrice", yuan(refund));
        JsonObject account = account(uid);
        account.addProperty("balance", account.get("balance").getAsLong() + refund);
        JsonObject log = new JsonObject();
        log.addProperty("uid", uid);
        log.addProperty("payId", "p-" + order.get("orderId").getAsString());
        log.addProperty("payType", 2);
        log.addProperty("price", yuan(refund));
        log.addProperty("payTime", now);
        data.getAsJsonArray("payLogs").add(log);
        server.homeFeed.setBought(uid, sketchId, false);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        answer.addProperty("alert", "");
        return BackendServer.ok(answer);
    }

    /** The pay provider's notice that an order was paid: a recharge raises the balance, a pending course order becomes paid. */
    JsonObject paid(String orderId) {
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("charges")) {
            JsonObject charge = e.getAsJsonObject();
            if (charge.get("orderId").getAsString().equals(orderId)) {
                if (charge.get("paid").getAsBoolean()) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "订单已支付", null);
                }
                charge.addProperty("paid", true);
                JsonObject account = account(charge.get("uid").getAsString());
                account.addProperty("balance", account.get("balance").getAsLong() + charge.get("amount").getAsLong());
                JsonObject log = new JsonObject();
                log.add("uid", charge.get("uid"));
                log.addProperty("payId", "p-" + orderId);
                log.addProperty("payType", 1);
                log.addProperty("price", yuan(charge.get("amount").getAsLong()));
                log.addProperty("payTime", now);
                data.getAsJsonArray("payLogs").add(log);
                return BackendServer.ok(new JsonObject());
            }
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("orderId").getAsString().equals(orderId)) {
                if (order.get("type").getAsInt() != 2) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "订单不是待支付状态", null);
                }
                order.addProperty("type", 1);
                order.addProperty("orderTime", now);
                server.homeFeed.setBought(order.get("uid").getAsString(), order.get("sketchId").getAsString(), true);
                return BackendServer.ok(new JsonObject());
            }
        }
        return BackendServer.envelope(BackendServer.NOT_FOUND, "订单不存在", null);
    }

    /** What was (or is to be) paid: the course price less the group discount, what was paid before and the coins. */
    private static long actual(JsonObject order, JsonObject course) {
        return Math.max(0, fen(course.get("price").getAsString()) - fen(order.get("salePrice").getAsString())
                - fen(order.get("payedPrice").getAsString()) - fen(order.get("payByCoins").getAsString()));
    }

    /** The part of the paid price for the lessons still to come. */
    private static long refund(JsonObject order, JsonObject course) {
        return actual(order, course) * course.get("lessonsLeft").getAsInt() / course.get("lessonCount").getAsInt();
    }

    private JsonObject account(String uid) {
        JsonObject accounts = data.getAsJsonObject("accounts");
        if (!accounts.has(uid)) {
            JsonObject account = new JsonObject();
            account.addProperty("balance", 0L);
            account.addProperty("coins", 0L);
            accounts.add(uid, account);
        }
        return accounts.getAsJsonObject(uid);
    }

    private JsonObject order(String uid, String orderId) {
        for (JsonObject order : mine("orders", uid)) {
            if (order.get("orderId").getAsString().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private List<JsonObject> mine(String list, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One page (pageNo from 1). */
    private static JsonArray page(List<JsonObject> list, JsonObject req) {
        long size = req.has("pageSize") ? number(req, "pageSize") : 10;
        long from = Math.max(0, number(req, "pageNo") - 1) * size;
        JsonArray items = new JsonArray();
        for (long i = from; i < Math.min(from + size, list.size()); i++) {
            items.add(list.get((int) i));
        }
        return items;
    }

    /** A course order of the user that waits for payment, or null. */
    JsonObject pendingCourseOrder(String orderId, String uid) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("orderId").getAsString().equals(orderId) && order.get("type").getAsInt() == 2
                    && (uid == null || order.get("uid").getAsString().equals(uid))) {
                return order;
            }
        }
        return null;
    }

    /** day and hour from today, or (minutesAgo) minutes before the server started */
    private static long time(JsonObject entry, String day, String hour) {
        if (entry.has("minutesAgo")) {
            return System.currentTimeMillis() - entry.get("minutesAgo").getAsLong() * 60 * 1000L;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, entry.get(day).getAsInt());
        c.set(Calendar.HOUR_OF_DAY, entry.get(hour).getAsInt());
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long fen(String yuan) {
        return yuan == null || yuan.isEmpty() ? 0 : new BigDecimal(yuan).movePointRight(2).longValue();
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static long number(JsonObject req, String name) {
        return req.has(name) && !req.get(name).isJsonNull() ? req.get(name).getAsLong() : 0;
    }

    private static String text(JsonObject req, String name) {
        return req.has(name) && !req.get(name).isJsonNull() ? req.get(name).getAsString() : "";
    }
}
