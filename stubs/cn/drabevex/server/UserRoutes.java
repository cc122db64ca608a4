// Stand-in for the app's server (not available): account, sign-in, third-party binding, referrer
// and address routes under /api/user/, and the seeded Weibo accounts' profiles.
package cn.drabevex.server;

import static cn.drabevex.server.AppServer.fail;
import static cn.drabevex.server.AppServer.ok;
import static cn.drabevex.server.ServerData.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class UserRoutes {

    static void register(Map<String, AppServer.Route> routes) {
        routes.put("/api/user/userLogin", c -> {
            JsonObject user = c.data.find("users", "userId", c.p("act"));
            if (user == null && !c.p("act").isEmpty()) {
                user = c.data.find("users", "phone", c.p("act"));
            }
            if (user == null || !c.data.checkPassword(user, c.p("pwd"))) {
                return fail(40000, "账号或密码错误");
            }
            return login(c, user);
        });
        routes.put("/api/user/tokenLogin", c -> {
            JsonObject user = c.user();
            return user == null ? c.data.noLogin(c.device) : ok("登录成功", c.data.userView(user));
        });
        routes.put("/api/user/userLogout", c -> {
            if (c.user() == null) {
                return c.data.noLogin(c.device);
            }
            c.data.signOut(c.device);
            return ok("已退出登录", null);
        });
        routes.put("/api/user/userDestroy", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            String userId = str(user, "userId");
            c.data.signOut(c.device);
            c.data.revokeTokens(userId, null);
            c.data.table("users").remove(user);
            c.data.table("addresses").removeIf(row -> str(row, "userId").equals(userId));
            c.data.table("auths").removeIf(row -> str(row, "userId").equals(userId));
            return ok("账号已注销", null);
        });
        routes.put("/api/user/userlpwdUpdate", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            if (user.has("pwdHash") && !c.data.checkPassword(user, c.p("oldPwd"))) {
                return fail(40000, "原密码错误");
            }
            if (c.p("newPwd").length() < 8) {
                return fail(40000, "密码至少 8 位");
            }
            c.data.setPassword(user, c.p("newPwd"));
            c.data.revokeTokens(str(user, "userId"), c.data.sessions.get(c.device));
            return ok("密码已修改", c.data.userView(user));
        });
        routes.put("/api/user/userUpdate", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            for (String key : new String[]{"nickName", "gender", "province", "city"}) {
                if (c.params.containsKey(key)) {
                    user.addProperty(key, c.p(key));
                }
            }
            return ok("已保存", c.data.userView(user));
        });
        routes.put("/api/user/uploadAvatarV2", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            if (!c.p("avatar").startsWith(c.baseUrl + "/files/")) {
                return fail(40000, "头像地址无效");
            }
            user.addProperty("avatar", c.p("avatar"));
            return ok("头像已更新", c.data.userView(user));
        });
        routes.put("/api/user/userGet", c -> {
            JsonObject user = c.data.find("users", "userId", c.p("uid"));
            if (user == null) {
                return fail(44000, "用户不存在");
            }
            JsonObject view = new JsonObject();
            for (String key : new String[]{"userId", "nickName", "avatar", "gender", "province", "city"}) {
                view.addProperty(key, str(user, key));
            }
            return ok("", view);
        });
        // The sign-in services are not here: their SDK stand-ins hand over an open id, which
        // finds or makes the user bound to it.
        routes.put("/api/user/socialLogin", c -> {
            if (c.p("type").isEmpty() || c.p("openid").isEmpty()) {
                return fail(41000, "缺少授权信息");
            }
            JsonObject user = boundUser(c, c.p("type"), c.p("openid"), c.p("unionid"), c.p("accessToken"), c.p("refreshToken"));
            return login(c, user);
        });
        // The WeChat code is taken as the grant; its open id is derived from it. A device that is
        // signed in keeps its user (the linked-accounts screen binds the id afterwards).
        routes.put("/api/user/weixinLogin", c -> {
            if (c.p("code").isEmpty()) {
                return fail(41000, "缺少授权码");
            }
            // WeChat gives a user the same open id on every sign-in to an app. Here each new code
            // hashes to a new id, so a device that is not signed in gets a new user each time it
            // signs in.
            String openId = "wx" + ServerData.sha256("weixin:" + c.p("code")).substring(0, 24);
            JsonObject user = c.user();
            JsonObject reply = user != null ? ok("登录成功", c.data.userView(user))
                    : login(c, boundUser(c, "WEIXIN", openId, openId, c.p("code"), ""));
            JsonObject data = reply.getAsJsonObject("data");
            data.addProperty("openId", openId);
            data.addProperty("unionId", openId);
            data.addProperty("accessToken", c.p("code"));
            data.addProperty("refreshToken", "");
            return reply;
        });
        // The network ID service is not here either: the grant it hands over is taken as given.
        routes.put("/api/user/cyberIdentityLogin", c -> {
            if (c.p("accessToken").isEmpty()) {
                return fail(41000, "缺少授权信息");
            }
            String openId = "ci" + ServerData.sha256("cyberidentity:" + c.p("accessToken")).substring(0, 24);
            return login(c, boundUser(c, "CYBERIDENTITY", openId, openId, c.p("accessToken"), ""));
        });
        // The mini-program that confirms a scan is not here, so a scan is never confirmed.
        routes.put("/api/user/wxAppLoginQrcodeGet", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("code", c.data.randomHex(8));
            return ok("", data);
        });
        routes.put("/api/user/wxAppLoginCheck", c -> fail(10000, "等待小程序确认登录"));

        routes.put("/api/user/smsCodeSend", c -> {
            String phone = c.p("phone");
            String type = c.p("type");
            if (!phone.matches("1\\d{10}")) {
                return fail(40000, "手机号无效");
            }
            JsonObject owner = c.data.find("users", "phone", phone);
            if ((type.equals("signup") || type.equals("bind")) && owner != null) {
                return fail(40000, "该手机号已注册");
            }
            if (type.equals("reset") && owner == null) {
                return fail(44000, "该手机号未注册");
            }
            if (type.equals("bind") && c.user() == null) {
                return c.data.noLogin(c.device);
            }
            if (!type.equals("signup") && !type.equals("reset") && !type.equals("bind")) {
                return fail(40000, "类型无效");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("type", type);
            sms.addProperty("code", String.format("%06d", c.data.randomInt(1000000)));
            sms.addProperty("used", false);
            sms.addProperty("createAt", ServerData.now());
            c.data.table("sms").add(sms);
            System.out.println("[sms] " + phone + " " + type + " code: " + str(sms, "code"));
            return ok("验证码已发送", null);
        });
        routes.put("/api/user/userPhoneSignUp", c -> {
            if (c.p("pwd").length() < 8) {
                return fail(40000, "密码至少 8 位");
            }
            if (c.data.find("users", "phone", c.p("phone")) != null) {
                return fail(40000, "该手机号已注册");
            }
            if (!useSmsCode(c, "signup")) {
                return fail(40000, "验证码错误");
            }
            JsonObject user = newUser(c, c.p("nickName").isEmpty() ? "用户" + c.p("phone").substring(7) : c.p("nickName"));
            user.addProperty("phone", c.p("phone"));
            c.data.setPassword(user, c.p("pwd"));
            return login(c, user);
        });
        routes.put("/api/user/userLoginPwdReset", c -> {
            JsonObject user = c.data.find("users", "phone", c.p("phone"));
            if (c.p("newPwd").length() < 8) {
                return fail(40000, "密码至少 8 位");
            }
            if (user == null || !useSmsCode(c, "reset")) {
                return fail(40000, "验证码错误");
            }
            c.data.setPassword(user, c.p("newPwd"));
            c.data.revokeTokens(str(user, "userId"), null);
            return ok("密码已重置，请重新登录", null);
        });
        routes.put("/api/user/userPhoneBind", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            if (c.data.find("users", "phone", c.p("phone")) != null) {
                return fail(40000, "该手机号已注册");
            }
            if (!useSmsCode(c, "bind")) {
                return fail(40000, "验证码错误");
            }
            user.addProperty("phone", c.p("phone"));
            return ok("绑定成功", c.data.userView(user));
        });

        routes.put("/api/user/authAdd", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            if (c.p("openType").isEmpty() || c.p("openId").isEmpty()) {
                return fail(41000, "缺少授权信息");
            }
            for (JsonObject row : c.data.where("auths", "openId", c.p("openId"))) {
                if (str(row, "openType").equals(c.p("openType")) && !str(row, "userId").equals(str(user, "userId"))) {
                    return fail(40000, "该账号已绑定其他用户");
                }
            }
            c.data.table("auths").removeIf(row -> str(row, "userId").equals(str(user, "userId")) && str(row, "openType").equals(c.p("openType")));
            JsonObject auth = new JsonObject();
            auth.addProperty("userId", str(user, "userId"));
            for (String key : new String[]{"openType", "openId", "unionId", "accessToken", "refreshToken"}) {
                auth.addProperty(key, c.p(key));
            }
            auth.addProperty("createAt", ServerData.now());
            c.data.table("auths").add(auth);
            return ok("绑定成功", null);
        });
        routes.put("/api/user/authDelete", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            boolean removed = c.data.table("auths").removeIf(row -> str(row, "userId").equals(str(user, "userId")) && str(row, "openType").equals(c.p("openType")));
            return removed ? ok("已解除绑定", null) : fail(44000, "未绑定");
        });
        routes.put("/api/user/authInfo", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            for (JsonObject row : c.data.where("auths", "userId", str(user, "userId"))) {
                if (str(row, "openType").equals(c.p("openType"))) {
                    return ok("", row);
                }
            }
            return fail(44000, "未绑定");
        });
        routes.put("/api/user/authList", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonArray list = new JsonArray();
            c.data.where("auths", "userId", str(user, "userId")).forEach(list::add);
            return ok("", list);
        });

        registerReferrer(routes);
        registerAddress(routes);
    }

    static JsonObject login(AppServer.Call c, JsonObject user) {
        JsonObject view = c.data.userView(user);
        view.addProperty("token", c.data.signIn(c.device, user));
        return ok("登录成功", view);
    }

    /** Weibo's /2/users/show.json answer for a seeded Weibo account and its token; null for any other. */
    static JsonObject weiboProfile(ServerData data, String accessToken, String uid) {
        // Here only the seeded accounts answer, and only to their own token, and any other request
        // gives null. The Weibo API answers with any user's public profile for a valid token, and
        // reports errors as JSON.
        JsonObject account = data.find("weibo", "idstr", uid);
        if (account == null || !str(account, "access_token").equals(accessToken)) {
            return null;
        }
        JsonObject profile = account.deepCopy();
        profile.remove("access_token");
        return profile;
    }

    /** The user bound to this third-party id; a new one is made and bound the first time. */
    private static JsonObject boundUser(AppServer.Call c, String openType, String openId, String unionId, String accessToken, String refreshToken) {
        for (JsonObject auth : c.data.where("auths", "openId", openId)) {
            JsonObject user = c.data.find("users", "userId", str(auth, "userId"));
            if (str(auth, "openType").equals(openType) && user != null) {
                return user;
            }
        }
        JsonObject user = newUser(c, c.p("nickName").isEmpty() ? openType.toLowerCase() + "用户" : c.p("nickName"));
        for (String key : new String[]{"avatar", "gender", "province", "city"}) {
            user.addProperty(key, c.p(key));
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("userId", str(user, "userId"));
        auth.addProperty("openType", openType);
        auth.addProperty("openId", openId);
        auth.addProperty("unionId", unionId);
        auth.addProperty("accessToken", accessToken);
        auth.addProperty("refreshToken", refreshToken);
        auth.addProperty("createAt", ServerData.now());
        c.data.table("auths").add(auth);
        return user;
    }

    private static JsonObject newUser(AppServer.Call c, String nickName) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", c.data.newId());
        user.addProperty("nickName", nickName);
        user.addProperty("redMoney", "0.00");
        user.addProperty("redBean", 0);
        user.addProperty("vipType", 0);
        user.addProperty("createAt", ServerData.now());
        c.data.table("users").add(user);
        return user;
    }

    /** Uses up the newest code sent to the phone for this purpose if it matches and is under 10 minutes old. */
    private static boolean useSmsCode(AppServer.Call c, String type) {
        java.util.List<JsonObject> sent = c.data.where("sms", "phone", c.p("phone"));
        for (int i = sent.size() - 1; i >= 0; i--) {
            JsonObject sms = sent.get(i);
            if (str(sms, "type").equals(type)) {
                boolean fresh = java.time.LocalDateTime.parse(str(sms, "createAt"), ServerData.TIME).plusMinutes(10).isAfter(java.time.LocalDateTime.now());
                if (sms.get("used").getAsBoolean() || !fresh || !str(sms, "code").equals(c.p("smsCode"))) {
                    return false;
                }
                sms.addProperty("used", true);
                return true;
            }
        }
        return false;
    }

    private static void registerReferrer(Map<String, AppServer.Route> routes) {
        routes.put("/api/user/userReferrerInfo", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonObject referrer = c.data.find("referrers", "userId", str(user, "userId"));
            return referrer == null ? fail(44000, "尚未加入推广") : ok("", referrer);
        });
        routes.put("/api/user/userReferrerBenefit", c -> {
            JsonObject referrer = c.data.find("referrers", "referrerCode", c.p("referrerCode"));
            JsonObject user = c.user();
            if (referrer == null || c.data.find("goods", "goodsId", c.p("goodsId")) == null) {
                return fail(44000, "推广码无效");
            }
            if (user != null && str(referrer, "userId").equals(str(user, "userId"))) {
                return fail(40000, "不能使用自己的推广码");
            }
            JsonObject benefit = new JsonObject();
            benefit.addProperty("referrerCode", str(referrer, "referrerCode"));
            benefit.add("referrerDiscountRate", referrer.get("referrerDiscountRate"));
            benefit.addProperty("referrerDiscountDesc", str(referrer, "referrerDiscountDesc"));
            return ok("", benefit);
        });
        routes.put("/api/user/userReferrerJoin", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            if (c.data.find("referrers", "userId", str(user, "userId")) != null) {
                return fail(40000, "已加入推广");
            }
            String code = c.p("referrerCode").isEmpty() ? "R" + str(user, "userId") : c.p("referrerCode");
            if (c.data.find("referrers", "referrerCode", code) != null) {
                return fail(40000, "推广码已被使用");
            }
            JsonObject referrer = new JsonObject();
            referrer.addProperty("userId", str(user, "userId"));
            referrer.addProperty("referrerCode", code);
            referrer.addProperty("referrerDiscountRate", 10);
            referrer.addProperty("referrerDiscountDesc", "推广优惠");
            referrer.addProperty("applyReason", c.p("applyReason"));
            referrer.addProperty("createAt", ServerData.now());
            c.data.table("referrers").add(referrer);
            return ok("已加入推广", referrer);
        });
        routes.put("/api/user/userReferrerOrderList", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonObject referrer = c.data.find("referrers", "userId", str(user, "userId"));
            if (referrer == null) {
                return fail(44000, "尚未加入推广");
            }
            java.util.List<JsonObject> paid = new java.util.ArrayList<>();
            for (JsonObject order : c.data.where("orders", "referrerCode", str(referrer, "referrerCode"))) {
                if (str(order, "state").equals("PAID")) {
                    paid.add(order);
                }
            }
            return ok("", ServerData.page(paid, c.intParam("count", 20), c.intParam("page", 1)));
        });
        routes.put("/api/user/userReferrerBankList", c -> {
            JsonArray list = new JsonArray();
            c.data.table("banks").forEach(list::add);
            return ok("", list);
        });
        routes.put("/api/user/userReferrerUpdate", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonObject referrer = c.data.find("referrers", "userId", str(user, "userId"));
            if (referrer == null) {
                return fail(44000, "尚未加入推广");
            }
            if (c.data.find("banks", "bankCode", c.p("bankCode")) == null) {
                return fail(40000, "银行无效");
            }
            for (String key : new String[]{"accountName", "accountNo", "bankName", "bankCode", "bankBranch"}) {
                referrer.addProperty(key, c.p(key));
            }
            return ok("已保存", referrer);
        });
    }

    private static final String[] ADDRESS_FIELDS = {"title", "name", "phone", "province", "city", "district", "address"};

    private static void registerAddress(Map<String, AppServer.Route> routes) {
        routes.put("/api/user/addressAdd", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            int type = c.intParam("addressType", 1);
            if (type != 1 && type != 2) {
                return fail(40000, "地址类型无效");
            }
            JsonObject address = new JsonObject();
            address.addProperty("addressId", c.data.newId());
            address.addProperty("userId", str(user, "userId"));
            address.addProperty("addressType", type);
            for (String key : ADDRESS_FIELDS) {
                address.addProperty(key, c.p(key));
            }
            address.addProperty("createAt", ServerData.now());
            c.data.table("addresses").add(address);
            return ok("添加成功", address);
        });
        routes.put("/api/user/addressUpdate", c -> {
            JsonObject user = c.user();
            JsonObject address = ownAddress(c, user);
            if (user == null || address == null) {
                return user == null ? c.data.noLogin(c.device) : fail(44000, "地址不存在");
            }
            for (String key : ADDRESS_FIELDS) {
                address.addProperty(key, c.p(key));
            }
            return ok("修改成功", address);
        });
        routes.put("/api/user/addressDelete", c -> {
            JsonObject user = c.user();
            JsonObject address = ownAddress(c, user);
            if (user == null || address == null) {
                return user == null ? c.data.noLogin(c.device) : fail(44000, "地址不存在");
            }
            c.data.table("addresses").remove(address);
            return ok("删除成功", null);
        });
        routes.put("/api/user/addressDetail", c -> {
            JsonObject user = c.user();
            JsonObject address = ownAddress(c, user);
            if (user == null || address == null) {
                return user == null ? c.data.noLogin(c.device) : fail(44000, "地址不存在");
            }
            return ok("", address);
        });
        routes.put("/api/user/addressList", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            int type = c.intParam("addressType", 0);
            JsonArray list = new JsonArray();
            for (JsonObject address : c.data.where("addresses", "userId", str(user, "userId"))) {
                if (type == 0 || address.get("addressType").getAsInt() == type) {
                    list.add(address);
                }
            }
            return ok("", list);
        });
    }

    private static JsonObject ownAddress(AppServer.Call c, JsonObject user) {
        JsonObject address = c.data.find("addresses", "addressId", c.p("addressId"));
        return user != null && address != null && str(address, "userId").equals(str(user, "userId")) ? address : null;
    }
}
