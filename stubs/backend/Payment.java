// Part of the backend stand-in (see BackendServer): buying a course: orders waiting for payment, their course detail,
// building and paying an order by WeChat/QQ QR code, its payment state, cancelling it, and the QQ groups per section.
// It is billing: no call of the app ever settles an order; only a test's own POST to /test/payment/paid marks one paid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

final class Payment implements BackendServer.Module {
    private static final List<String> APIS = Arrays.asList("rest/schedule/coursePayDetail", "rest/pay/buildOrder",
            "rest/pay/payOrder", "rest/pay/orderStatus", "rest/schedule/cancelOrder");
    /** The test's own call standing for the payment provider's notice that an order was paid; the app never calls it. */
    static final String TEST_PAID = "/test/payment/paid";
    private static final long PAY_TIME = 30 * 60 * 1000L;
    private final BackendServer server;
    /** orders (orderId, uid, sketchIds, courseType, status, salePrice, payedPrice, created, payWay), qquns by section */
    private final JsonObject data;
    /** teachers and sketches (the courses) */
    private final JsonObject courses;
    private int nextOrder = 1;

    Payment(BackendServer server) {
        this.server = server;
        try {
            data = BackendServer.loadData("payment.json");
            courses = BackendServer.loadData("homefeed.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            order.addProperty("created", now - order.get("minutesAgo").getAsLong() * 60 * 1000L);
        }
    }

    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        if (api.equals("rest/baseData/getQqun")) {
            JsonObject groups = new JsonObject();
            String section = text(req, "sectionId");
            groups.add("groupList", data.getAsJsonObject("qquns").has(section)
                    ? data.getAsJsonObject("qquns").getAsJsonArray(section) : new JsonArray());
            return BackendServer.ok(groups);
        }
        if (api.equals(TEST_PAID)) {
            JsonObject order = order(text(req, "orderId"), null);
            if (order == null || order.get("status").getAsInt() != 2) {
                return BackendServer.envelope(BackendServer.BAD_REQUEST, "订单不是待支付状态", null);
            }
            order.addProperty("status", 1);
            if (order.has("fromOrders")) {
                server.orders.paid(order.get("orderId").getAsString());
            }
            System.out.println("[backend] order " + order.get("orderId").getAsString() + " paid");
            return BackendServer.ok(orderId(order));
        }
        if (!APIS.contains(api)) {
            return null;
        }
        JsonObject user = server.userByToken(token);
        if (user == null) {
            return BackendServer.tokenInvalid();
        }
        if (api.equals("rest/pay/buildOrder")) {
            return buildOrder(user, req);
        }
        JsonObject order = order(text(req, "orderId"), user);
        if (order == null) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "订单不存在", null);
        }
        expire(order);
        switch (api) {
            case "rest/schedule/coursePayDetail":
                return BackendServer.ok(detail(order));
            case "rest/pay/orderStatus":
                JsonObject state = new JsonObject();
                state.addProperty("payFlag", order.get("status").getAsInt() == 1 ? 1 : 0);
                return BackendServer.ok(state);
            case "rest/schedule/cancelOrder":
                if (order.get("status").getAsInt() != 2) {
                    return BackendServer.envelope(BackendServer.BAD_REQUEST, "订单不是待支付状态", null);
                }
                order.addProperty("status", 3);
                JsonObject cancelled = orderId(order);
                cancelled.addProperty("success", 1);
                return BackendServer.ok(cancelled);
            default:
                return payOrder(order, req);
        }
    }

    /** A new order waiting for payment of one course, by its id and type. */
    private JsonObject buildOrder(JsonObject user, JsonObject req) {
        if (sketch(text(req, "sketchId")) == null) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "课程不存在", null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "o" + (800000 + nextOrder++));
        order.add("uid", user.get("uid"));
        JsonArray sketchIds = new JsonArray();
        sketchIds.add(new JsonPrimitive(text(req, "sketchId")));
        order.add("sketchIds", sketchIds);
        order.addProperty("courseType", req.has("sketchType") ? req.get("sketchType").getAsInt() : 1);
        order.addProperty("status", 2);
        order.addProperty("salePrice", "0");
        order.addProperty("payedPrice", "0");
        order.addProperty("created", System.currentTimeMillis());
        data.getAsJsonArray("orders").add(order);
        return BackendServer.ok(orderId(order));
    }

    /**
     * Pays a waiting order: the amount is left to WeChat (2) or QQ (4), answered as a QR code image to scan; the order
     * stays waiting until the payment provider tells it was paid. Balance (1) and gold (3) alone are not taken here.
     */
    private JsonObject payOrder(JsonObject order, JsonObject req) {
        if (order.get("status").getAsInt() != 2) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, order.get("status").getAsInt() == 1 ? "订单已支付" : "订单已取消", null);
        }
        List<String> ways = Arrays.asList(text(req, "payWay").split(","));
        String way = ways.contains("2") ? "2" : ways.contains("4") ? "4" : null;
        if (way == null) {
            return BackendServer.envelope(BackendServer.BAD_REQUEST, "请选择微信或QQ支付", null);
        }
        order.addProperty("payWay", text(req, "payWay"));
        order.addProperty("payPhone", text(req, "payPhone"));
        JsonObject answer = orderId(order);
        answer.addProperty("payType", way);
        answer.addProperty("comleteWay", way);
        String url = ("2".equals(way) ? "weixin://wxpay/bizpayurl?pr=" : "https://qpay.qq.com/qr/") + order.get("orderId").getAsString()
                + "&fee=" + price(order);
        answer.addProperty("qrcode", Base64.getEncoder().encodeToString(qrImage(url)));
        return BackendServer.ok(answer);
    }

    /** The order's courses and prices, its state and the seconds left to pay it. */
    private JsonObject detail(JsonObject order) {
        JsonObject out = orderId(order);
        out.add("type", order.get("status"));
        out.add("courseType", order.get("courseType"));
        long left = order.get("created").getAsLong() + PAY_TIME - System.currentTimeMillis();
        out.addProperty("paySurplusTime", Math.max(0, left / 1000));
        out.addProperty("payPrice", price(order).toPlainString());
        out.add("salePrice", order.get("salePrice"));
        out.add("payedPrice", order.get("payedPrice"));
        JsonArray list = new JsonArray();
        for (JsonElement id : order.getAsJsonArray("sketchIds")) {
            JsonObject sketch = sketch(id.getAsString());
            JsonObject course = new JsonObject();
            course.add("title", sketch.get("title"));
            course.add("price", sketch.get("price"));
            StringBuilder teachers = new StringBuilder();
            for (JsonElement teaId : sketch.getAsJsonArray("teaIds")) {
                for (JsonElement t : courses.getAsJsonArray("teachers")) {
                    if (t.getAsJsonObject().get("teaId").equals(teaId)) {
                        teachers.append(teachers.length() > 0 ? "、" : "").append(t.getAsJsonObject().get("teaName").getAsString());
                    }
                }
            }
            course.addProperty("teacherName", teachers.toString());
            list.add(course);
        }
        out.add("courses", list);
        return out;
    }

    /** A waiting order past its time to pay is cancelled. */
    private static void expire(JsonObject order) {
        if (order.get("status").getAsInt() == 2 && order.get("created").getAsLong() + PAY_TIME < System.currentTimeMillis()) {
            order.addProperty("status", 3);
        }
    }

    /** The courses' total price (yuan). */
    private BigDecimal price(JsonObject order) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement id : order.getAsJsonArray("sketchIds")) {
            total = total.add(new BigDecimal(sketch(id.getAsString()).get("price").getAsString()));
        }
        return total;
    }

    /** An order of this store, else a pending course order of the order list (Orders), taken in to be paid here. */
    private JsonObject order(String orderId, JsonObject user) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("orderId").getAsString().equals(orderId) && (user == null || order.get("uid").equals(user.get("uid")))) {
                return order;
            }
        }
        JsonObject listed = server.orders.pendingCourseOrder(orderId, user == null ? null : user.get("uid").getAsString());
        if (listed == null) {
            return null;
        }
        JsonObject order = new JsonObject();
        order.add("orderId", listed.get("orderId"));
        order.add("uid", listed.get("uid"));
        JsonArray sketchIds = new JsonArray();
        sketchIds.add(listed.get("sketchId"));
        order.add("sketchIds", sketchIds);
        order.add("courseType", sketch(listed.get("sketchId").getAsString()).get("type"));
        order.addProperty("status", 2);
        order.add("salePrice", listed.get("salePrice"));
        order.add("payedPrice", listed.get("payedPrice"));
        order.add("created", listed.get("orderTime"));
        order.addProperty("fromOrders", true);
        data.getAsJsonArray("orders").add(order);
        return order;
    }

    private JsonObject sketch(String sketchId) {
        for (JsonElement e : courses.getAsJsonArray("sketches")) {
            if (e.getAsJsonObject().get("sketchId").getAsString().equals(sketchId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject orderId(JsonObject order) {
        JsonObject out = new JsonObject();
        out.add("orderId", order.get("orderId"));
        return out;
    }

    private static String text(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    /**
     * A PNG in the look of a QR code for the pay URL: 25 x 25 black and white modules, the three finder squares in the
     * corners and the other modules taken from the URL's SHA-256 (it shows the code; no phone can scan it).
     */
    static byte[] qrImage(String url) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8));
            int n = 25;
            int scale = 8;
            int quiet = 4;
            int size = (n + 2 * quiet) * scale;
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(x, y, 0xFFFFFF);
                }
            }
            for (int row = 0; row < n; row++) {
                for (int col = 0; col < n; col++) {
                    boolean top = row < 8;
                    boolean left = col < 8;
                    boolean right = col >= n - 8;
                    boolean bottom = row >= n - 8;
                    boolean dark;
                    if ((top && (left || right)) || (bottom && left)) {
                        // a finder square: 7 x 7 ring around a 3 x 3 centre, with a white border
                        int r = top ? row : row - (n - 7);
                        int c = left ? col : col - (n - 7);
                        boolean inside = r >= 0 && r < 7 && c >= 0 && c < 7;
                        dark = inside && (r == 0 || r == 6 || c == 0 || c == 6 || (r >= 2 && r <= 4 && c >= 2 && c <= 4));
                    } else {
                        int bit = (row * n + col) * 7 % (hash.length * 8);
                        dark = ((hash[bit / 8] >> (bit % 8)) & 1) == 1;
                    }
                    if (dark) {
                        for (int y = 0; y < scale; y++) {
                            for (int x = 0; x < scale; x++) {
                                image.setRGB((quiet + col) * scale + x, (quiet + row) * scale + y, 0);
                            }
                        }
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
