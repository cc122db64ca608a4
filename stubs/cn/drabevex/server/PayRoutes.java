// Stand-in for the app's server (not available): VIP goods and orders, balance and bean payments,
// ad rewards. Alipay, WeChat Pay and Google Play are not here, so orders sent to them stay unpaid.
package cn.drabevex.server;

import static cn.drabevex.server.AppServer.fail;
import static cn.drabevex.server.AppServer.ok;
import static cn.drabevex.server.ServerData.money;
import static cn.drabevex.server.ServerData.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PayRoutes {

    static void register(Map<String, AppServer.Route> routes) {
        routes.put("/api/user/vipUserGoodsList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject goods : c.data.table("goods")) {
                if (c.p("goodsType").isEmpty() || str(goods, "goodsType").equals(c.p("goodsType"))) {
                    list.add(goods);
                }
            }
            return ok("", list);
        });
        routes.put("/api/user/vipUserOrderAdd", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonObject goods = c.data.find("goods", "goodsId", c.p("goodsId"));
            if (goods == null) {
                return fail(44000, "商品不存在");
            }
            int qty = Math.max(1, c.intParam("goodsQty", 1));
            BigDecimal price = money(str(goods, "salePrice")).multiply(BigDecimal.valueOf(qty));
            JsonObject referrer = c.data.find("referrers", "referrerCode", c.p("referrerCode"));
            if (referrer != null && !str(referrer, "userId").equals(str(user, "userId"))) {
                BigDecimal rate = referrer.get("referrerDiscountRate").getAsBigDecimal();
                price = price.subtract(price.multiply(rate).divide(BigDecimal.valueOf(100)));
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderPrefix", "VIP");
            order.addProperty("orderId", c.data.newId());
            order.addProperty("userId", str(user, "userId"));
            order.addProperty("goodsId", str(goods, "goodsId"));
            order.addProperty("goodsType", str(goods, "goodsType"));
            order.addProperty("goodsQty", qty);
            order.addProperty("subject", str(goods, "goodsName"));
            order.addProperty("body", str(goods, "goodsName") + " x " + qty);
            order.addProperty("payPrice", money(price.toPlainString()).toPlainString());
            order.addProperty("referrerCode", referrer == null ? "" : str(referrer, "referrerCode"));
            order.addProperty("state", "UNPAID");
            order.addProperty("payType", "");
            order.addProperty("createAt", ServerData.now());
            c.data.table("orders").add(order);
            return ok("订单已创建", order);
        });
        routes.put("/api/user/vipUserOrderList", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject order : c.data.where("orders", "userId", str(user, "userId"))) {
                if (c.p("payGoodsType").isEmpty() || str(order, "goodsType").equals(c.p("payGoodsType"))) {
                    orders.add(order);
                }
            }
            return ok("", ServerData.page(orders, c.intParam("count", 20), c.intParam("page", 1)));
        });

        // Prepaid VIP cards (seeded), each good for one use.
        routes.put("/api/user/vipCodeUse", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonObject card = c.data.find("vipCodes", "code", c.p("code").toUpperCase());
            if (card == null || !str(card, "usedBy").isEmpty()) {
                return fail(40000, card == null ? "兑换码无效" : "兑换码已被使用");
            }
            card.addProperty("usedBy", str(user, "userId"));
            card.addProperty("usedAt", ServerData.now());
            c.data.grantVip(user, c.data.find("goods", "goodsId", str(card, "goodsId")));
            return ok("兑换成功", c.data.userView(user));
        });

        routes.put("/api/assets/moneyPay", c -> pay(c, false));
        routes.put("/api/assets/beanPay", c -> pay(c, true));
        routes.put("/api/pay/aliPayAppUnifiedOrder", c -> {
            JsonObject order = unpaidOrder(c);
            if (order.has("code")) {
                return order;
            }
            order.addProperty("payType", "ALIPAY");
            // The order string carries only out_trade_no, subject and total_amount, with no app id
            // and no signature, unlike a signed Alipay app-payment order string, so the Alipay SDK
            // cannot pay it.
            return ok("", new com.google.gson.JsonPrimitive("out_trade_no=" + str(order, "orderPrefix") + str(order, "orderId")
                    + "&subject=" + str(order, "subject") + "&total_amount=" + str(order, "payPrice")));
        });
        routes.put("/api/pay/wxPayUnifiedOrder", c -> {
            JsonObject order = unpaidOrder(c);
            if (order.has("code")) {
                return order;
            }
            order.addProperty("payType", "WXPAY");
            // The prepay object has the field names of a WeChat Pay app payment, but appid,
            // partnerid and sign are empty and prepayid is only the order prefix plus id rather
            // than an id from WeChat, so no WeChat payment can start from it.
            JsonObject prepay = new JsonObject();
            prepay.addProperty("appid", "");
            prepay.addProperty("partnerid", "");
            prepay.addProperty("prepayid", str(order, "orderPrefix") + str(order, "orderId"));
            prepay.addProperty("package", "Sign=WXPay");
            prepay.addProperty("noncestr", c.data.randomHex(8));
            prepay.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
            prepay.addProperty("sign", "");
            return ok("", prepay);
        });
        routes.put("/api/pay/payStateCheck", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonObject order = ownOrder(c, user);
            if (order == null) {
                return fail(44000, "订单不存在");
            }
            return str(order, "state").equals("PAID") ? ok("支付成功", null) : fail(10000, "订单未支付");
        });
        // Purchases cannot be checked with Google Play here, so nothing is granted for them.
        routes.put("/api/pay/gBillingReward", c -> fail(10000, "无法向 Google Play 校验此购买"));

        routes.put("/api/adplus/reward", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            int beans;
            try {
                beans = (int) Float.parseFloat(c.p("rewardAmount"));
            } catch (NumberFormatException e) {
                beans = 0;
            }
            if (beans <= 0) {
                return fail(40000, "奖励无效");
            }
            user.addProperty("redBean", c.data.userView(user).get("redBean").getAsInt() + beans);
            JsonObject reward = new JsonObject();
            reward.addProperty("userId", str(user, "userId"));
            for (String key : new String[]{"adBaseType", "rewardType", "rewardAmount"}) {
                reward.addProperty(key, c.p(key));
            }
            reward.addProperty("createAt", ServerData.now());
            c.data.table("rewards").add(reward);
            return ok("获得 " + beans + " 红豆", c.data.userView(user));
        });
        routes.put("/api/adplus/rewardPersonalRecommend", c -> {
            device(c).addProperty("personalRecommend", c.intParam("personalRecommend", 1));
            return ok("", null);
        });
    }

    /** The calling device's record, made on first use. */
    static JsonObject device(AppServer.Call c) {
        JsonObject device = c.data.find("devices", "device", c.device);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("device", c.device);
            c.data.table("devices").add(device);
        }
        return device;
    }

    private static JsonObject ownOrder(AppServer.Call c, JsonObject user) {
        for (JsonObject order : c.data.where("orders", "orderId", c.p("orderId"))) {
            if (str(order, "orderPrefix").equals(c.p("orderPrefix")) && str(order, "userId").equals(str(user, "userId"))) {
                return order;
            }
        }
        return null;
    }

    /** The caller's unpaid order, or a failure reply (which has a code). */
    private static JsonObject unpaidOrder(AppServer.Call c) {
        JsonObject user = c.user();
        if (user == null) {
            return c.data.noLogin(c.device);
        }
        JsonObject order = ownOrder(c, user);
        if (order == null) {
            return fail(44000, "订单不存在");
        }
        return str(order, "state").equals("PAID") ? fail(40000, "订单已支付") : order;
    }

    /** Pays the order from the balance (1 yuan) or from beans (100 beans per yuan) at the order's own price. */
    private static JsonObject pay(AppServer.Call c, boolean beans) {
        JsonObject order = unpaidOrder(c);
        if (order.has("code")) {
            return order;
        }
        JsonObject user = c.user();
        BigDecimal price = money(str(order, "payPrice"));
        if (beans) {
            int need = price.multiply(BigDecimal.valueOf(100)).intValueExact();
            int have = c.data.userView(user).get("redBean").getAsInt();
            if (have < need) {
                return fail(43000, "红豆不足");
            }
            user.addProperty("redBean", have - need);
        } else {
            BigDecimal have = money(str(user, "redMoney"));
            if (have.compareTo(price) < 0) {
                return fail(43000, "余额不足");
            }
            user.addProperty("redMoney", have.subtract(price).toPlainString());
        }
        order.addProperty("state", "PAID");
        order.addProperty("payType", beans ? "REDBEAN" : "REDMONEY");
        order.addProperty("paidAt", ServerData.now());
        JsonObject goods = c.data.find("goods", "goodsId", str(order, "goodsId"));
        for (int i = 0; goods != null && i < order.get("goodsQty").getAsInt(); i++) {
            c.data.grantVip(user, goods);
        }
        return ok("支付成功", c.data.userView(user));
    }
}
