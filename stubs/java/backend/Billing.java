package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.now;
import static backend.BackendServer.number;
import static backend.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in (see BackendServer), standing in for the app server's billing: coupons, the trial,
 * orders with their QR pay pictures, order status and activation codes. Billing answers unpaid: an order is made
 * with status 10 (unpaid) and nothing here ever changes it; no activation code is valid. The orders stay in the
 * field {@link #orders}. An order that test code has marked paid (20) extends its account's membership by the
 * product's term, once, when its status is next asked for.
 */
class Billing {
    static final int UNPAID = 10;
    static final int PAID = 20;

    final Map<String, Order> orders = new LinkedHashMap<>();
    private final JsonObject data;
    private final Accounts accounts;
    private int nextOrder = 1;

    static class Order {
        String stringId;
        int userNumId;
        int productId;
        int price;
        int status = UNPAID;
        int days;
        boolean credited;
    }

    Billing(JsonObject data, Accounts accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    /** GET: the signed-in user's coupon (ActiveCouponsBean); POST: the user takes the current coupon of /coupon. */
    Object userCoupon(BackendServer.Call call) {
        Accounts.Account user = accounts.user(call);
        if (user == null) {
            return error(1003, "not signed in");
        }
        if (call.method.equals("POST")) {
            JsonObject coupon = data.getAsJsonObject("coupon");
            user.coupon = Accounts.coupon(coupon, coupon.get("expire_time").getAsLong());
        }
        return user.coupon == null ? error(1201, "no coupon") : ok(user.coupon);
    }

    /** The trial (FreeWatchBean): once per account, for the config's tryVipDays. */
    Object tryVip(BackendServer.Call call) {
        Accounts.Account user = accounts.user(call);
        if (user == null) {
            return error(1003, "not signed in");
        }
        if (user.trialDue != 0) {
            return error(1202, "trial already used");
        }
        user.trialDue = now() + Math.max(1, number(data.getAsJsonObject("config"), "tryVipDays")) * 86400L;
        user.newUser = false;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isPurchased", false);
        reply.put("isNewUser", user.newUser);
        reply.put("membershipStatus", user.membershipStatus());
        reply.put("membershipDueTime", user.trialDue);
        reply.put("userNumId", user.userNumId);
        reply.put("country", call.header("countryCode"));
        return ok(reply);
    }

    /** Creates an unpaid order for form productId (couponId: the user's coupon, for its products) (WechatBean). */
    Object submitOrder(BackendServer.Call call) throws Exception {
        Accounts.Account user = accounts.user(call);
        if (user == null) {
            return error(1003, "not signed in");
        }
        JsonObject product = null;
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (String.valueOf(number(p.getAsJsonObject(), "id")).equals(call.param("productId"))) {
                product = p.getAsJsonObject();
            }
        }
        if (product == null) {
            return error(1301, "no such product");
        }
        Order order = new Order();
        order.stringId = "O" + now() + "-" + nextOrder++;
        order.userNumId = user.userNumId;
        order.productId = number(product, "id");
        order.price = number(product, "price");
        order.days = number(product, "membershipStandardDays");
        if (user.coupon != null && String.valueOf(user.coupon.get("coupon_id")).equals(call.param("couponId"))
                && ((List<?>) user.coupon.get("products")).contains(order.productId)) {
            order.price = order.price * (Integer) user.coupon.get("discount_num") / 100;
        }
        orders.put(order.stringId, order);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("stringId", order.stringId);
        reply.put("price", order.price);
        reply.put("usd_price", number(product, "usdPrice"));
        reply.put("timestamp", now());
        reply.put("qrcode", qrCode("pay:wechat:" + order.stringId + ":" + order.price));
        return ok(reply);
    }

    /** The caller's order of ?orderStringId=, or null. */
    private Order order(BackendServer.Call call) {
        Accounts.Account user = accounts.user(call);
        Order order = orders.get(call.param("orderStringId"));
        return user == null || order == null || order.userNumId != user.userNumId ? null : order;
    }

    /** The order's QR pictures (PayPictureBean data), Base64 PNG, one per pay way. */
    Object payPictures(BackendServer.Call call) throws Exception {
        Order order = order(call);
        if (order == null) {
            return error(1302, "no such order");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String way : new String[] {"wechatPay", "aliPay", "paypal"}) {
            reply.put(way, Map.of("qrcode", qrCode("pay:" + way + ":" + order.stringId + ":" + order.price)));
        }
        return ok(reply);
    }

    /** The order's PayPal QR picture (PaypalBean data: Base64 PNG). */
    Object paypal(BackendServer.Call call) throws Exception {
        Order order = order(call);
        return order == null ? error(1302, "no such order")
                : ok(qrCode("pay:paypal:" + order.stringId + ":" + order.price));
    }

    /** OrderStatusBean data: the order's status, which stays 10 (unpaid) unless test code marked it paid. */
    Object orderStatus(BackendServer.Call call) {
        Order order = order(call);
        if (order == null) {
            return error(1302, "no such order");
        }
        if (order.status == PAID && !order.credited) {
            Accounts.Account user = accounts.user(call);
            user.vipDue = Math.max(user.vipDue, now()) + order.days * 86400L;
            order.credited = true;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderStringId", order.stringId);
        reply.put("orderStatus", order.status);
        return ok(reply);
    }

    /** No activation code is ever issued, so every one is refused. */
    Object activationCode(BackendServer.Call call) {
        return accounts.user(call) == null ? error(1003, "not signed in") : error(1401, "invalid activation code");
    }

    static String qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
