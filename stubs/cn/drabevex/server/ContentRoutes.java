// Stand-in for the app's server (not available): feedback, help documents, audio, community,
// house ads, preload values, push topics, notifications, uploads, short URLs and update checks.
package cn.drabevex.server;

import static cn.drabevex.server.AppServer.fail;
import static cn.drabevex.server.AppServer.ok;
import static cn.drabevex.server.ServerData.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

class ContentRoutes {

    static void register(Map<String, AppServer.Route> routes) {
        registerFeedback(routes);
        registerCircle(routes);
        routes.put("/api/helpDocument/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject doc : c.data.table("helpDocuments")) {
                if (c.p("type").isEmpty() || str(doc, "type").equals(c.p("type"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(doc, "id"));
                    item.addProperty("title", str(doc, "title"));
                    list.add(item);
                }
            }
            return ok("", list);
        });
        routes.put("/api/audio/audioList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject audio : c.data.table("audios")) {
                if (c.p("type").isEmpty() || str(audio, "type").equals(c.p("type"))) {
                    list.add(audio);
                }
            }
            return ok("", list);
        });
        routes.put("/api/adplus/adSpecial", c -> {
            // Active house ads of the asked kind take turns, the least shown first.
            JsonObject pick = null;
            for (JsonObject special : c.data.where("specials", "adType", c.p("type"))) {
                if (pick == null || special.get("openQty").getAsInt() < pick.get("openQty").getAsInt()) {
                    pick = special;
                }
            }
            return pick == null ? fail(44000, "暂无广告") : ok("", pick);
        });
        routes.put("/api/adplus/adSpecialOnOpened", c -> count(c, "openQty"));
        routes.put("/api/adplus/adSpecialOnClicked", c -> count(c, "clickQty"));
        routes.put("/api/preload/preloadList", c -> {
            JsonArray list = new JsonArray();
            c.data.table("preload").forEach(list::add);
            return ok("", list);
        });
        routes.put("/api/push/subscribeTopicTags", c -> {
            JsonObject device = PayRoutes.device(c);
            device.addProperty("deviceToken", c.p("deviceToken"));
            device.addProperty("brandToken", c.p("brandToken"));
            JsonObject topics = device.has("topics") ? device.getAsJsonObject("topics") : new JsonObject();
            topics.addProperty(c.p("type"), c.p("tags"));
            device.add("topics", topics);
            return ok("", topics);
        });
        routes.put("/api/notification/notificationUnReadQty", c -> {
            int qty = 0;
            for (JsonObject notice : c.data.where("notifications", "device", c.device)) {
                qty += notice.get("read").getAsBoolean() ? 0 : 1;
            }
            JsonObject data = new JsonObject();
            data.addProperty("qty", qty);
            return ok("", data);
        });
        routes.put("/api/oss/upload", c -> {
            if (c.body == null || c.body.length == 0) {
                return fail(41000, "文件为空");
            }
            if (c.body.length > 10 * 1024 * 1024) {
                return fail(43000, "文件过大");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", c.data.storeFile(c.baseUrl, c.p("dir"), c.p("name"), c.body));
            return ok("上传成功", data);
        });
        routes.put("/api/shorturl/shorten", c -> {
            String longUrl = c.p("longUrl");
            if (!longUrl.startsWith("http://") && !longUrl.startsWith("https://")) {
                return fail(40000, "网址无效");
            }
            String code = null;
            for (Map.Entry<String, String> entry : c.data.shortUrls.entrySet()) {
                if (entry.getValue().equals(longUrl)) {
                    code = entry.getKey();
                }
            }
            if (code == null) {
                code = Long.toString(Long.parseLong(c.data.newId()), 36);
                c.data.shortUrls.put(code, longUrl);
            }
            JsonObject data = new JsonObject();
            data.addProperty("longUrl", longUrl);
            data.addProperty("shortUrl", c.baseUrl + "/s/" + code);
            return ok("", data);
        });
        routes.put("/api/autoupdate/autoUpdate", c -> {
            JsonObject version = c.data.find("versions", "packageName", c.p("packageName"));
            if (version == null || version.get("verCode").getAsLong() <= c.intParam("verCode", 0)) {
                return ok("已是最新版本", null);
            }
            return ok("发现新版本", version);
        });
    }

    private static JsonObject count(AppServer.Call c, String field) {
        JsonObject special = c.data.find("specials", "specialId", c.p("specialId"));
        if (special == null) {
            return fail(44000, "广告不存在");
        }
        special.addProperty(field, special.get(field).getAsInt() + 1);
        return ok("", null);
    }

    /** The help document as a web page, or null if there is none with this id. */
    static String helpPage(ServerData data, String id) {
        JsonObject doc = data.find("helpDocuments", "id", id);
        if (doc == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(str(doc, "title")) + "</title></head><body><h3>" + escape(str(doc, "title")) + "</h3><p>"
                + escape(str(doc, "content")).replace("\n", "<br>") + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void registerFeedback(Map<String, AppServer.Route> routes) {
        routes.put("/api/feedback/add", c -> {
            if (c.p("content").isEmpty()) {
                return fail(41000, "请填写内容");
            }
            JsonObject parent = null;
            if (!c.p("parentId").isEmpty()) {
                parent = c.data.find("feedback", "id", c.p("parentId"));
                if (parent == null || !parent.has("replyList")) {
                    return fail(44000, "反馈不存在");
                }
            }
            JsonObject user = c.user();
            JsonObject item = new JsonObject();
            item.addProperty("id", Integer.parseInt(c.data.newId()));
            item.addProperty("device", c.device);
            item.addProperty("userId", user == null ? "" : str(user, "userId"));
            item.addProperty("nickName", user == null ? "" : str(user, "nickName"));
            item.addProperty("avatar", user == null ? "" : str(user, "avatar"));
            for (String key : new String[]{"deviceToken", "verCode", "storeId", "contactInfo", "content", "tag", "custom"}) {
                item.addProperty(key, c.p(key));
            }
            JsonArray images = new JsonArray();
            if (c.p("images").startsWith("[")) {
                for (com.google.gson.JsonElement url : JsonParser.parseString(c.p("images")).getAsJsonArray()) {
                    if (url.getAsString().startsWith(c.baseUrl + "/files/")) {
                        images.add(url);
                    }
                }
            }
            item.add("images", images);
            item.addProperty("createAt", ServerData.now());
            if (parent == null) {
                item.add("replyList", new JsonArray());
                c.data.table("feedback").add(item);
            } else {
                item.addProperty("parentId", str(parent, "id"));
                parent.getAsJsonArray("replyList").add(item);
                if (!str(parent, "device").equals(c.device)) {
                    JsonObject notice = new JsonObject();
                    notice.addProperty("id", c.data.newId());
                    notice.addProperty("device", str(parent, "device"));
                    notice.addProperty("feedbackId", str(parent, "id"));
                    notice.addProperty("read", false);
                    notice.addProperty("createAt", ServerData.now());
                    c.data.table("notifications").add(notice);
                }
            }
            return ok("提交成功，感谢反馈", null);
        });
        routes.put("/api/feedback/delete", c -> {
            JsonObject item = c.data.find("feedback", "id", c.p("id"));
            if (item == null || !str(item, "device").equals(c.device)) {
                return fail(44000, "反馈不存在");
            }
            c.data.table("feedback").remove(item);
            return ok("已删除", null);
        });
        routes.put("/api/feedback/detail", c -> {
            JsonObject item = c.data.find("feedback", "id", c.p("id"));
            return item == null || !str(item, "device").equals(c.device) ? fail(44000, "反馈不存在") : ok("", item);
        });
        routes.put("/api/feedback/userList", c -> {
            // Seeing the list reads the notices of replies to this device's feedback.
            for (JsonObject notice : c.data.where("notifications", "device", c.device)) {
                notice.addProperty("read", true);
            }
            return ok("", ServerData.page(c.data.where("feedback", "device", c.device), c.intParam("count", 20), c.intParam("page", 1)));
        });
        routes.put("/api/feedback/storeList", c -> {
            if (c.p("storeId").isEmpty()) {
                return fail(41000, "缺少 storeId");
            }
            return ok("", ServerData.page(c.data.where("feedback", "storeId", c.p("storeId")), c.intParam("count", 20), c.intParam("page", 1)));
        });
    }

    private static void registerCircle(Map<String, AppServer.Route> routes) {
        routes.put("/api/circle/postList", c -> {
            List<JsonObject> posts = c.p("circleId").isEmpty() ? c.data.table("posts") : c.data.where("posts", "circleId", c.p("circleId"));
            return ok("", ServerData.page(posts, c.intParam("count", 20), c.intParam("page", 1)));
        });
        routes.put("/api/circle/postDetail", c -> {
            JsonObject post = c.data.find("posts", "postId", c.p("postId"));
            return post == null ? fail(44000, "帖子不存在") : ok("", post);
        });
        routes.put("/api/circle/postCommentList", c ->
                ok("", ServerData.page(c.data.where("comments", "postId", c.p("postId")), c.intParam("count", 20), c.intParam("page", 1))));
        routes.put("/api/circle/userPostList", c -> {
            JsonObject user = c.user();
            return user == null ? c.data.noLogin(c.device)
                    : ok("", ServerData.page(c.data.where("posts", "createUserId", str(user, "userId")), c.intParam("count", 20), c.intParam("page", 1)));
        });
        routes.put("/api/circle/userPostCommentList", c -> {
            JsonObject user = c.user();
            return user == null ? c.data.noLogin(c.device)
                    : ok("", ServerData.page(c.data.where("comments", "createUserId", str(user, "userId")), c.intParam("count", 20), c.intParam("page", 1)));
        });
        routes.put("/api/circle/postCommentAdd", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonObject post = c.data.find("posts", "postId", c.p("postId"));
            JsonArray content = content(c, "commentContent");
            if (post == null || content.isEmpty()) {
                return post == null ? fail(44000, "帖子不存在") : fail(41000, "请填写内容");
            }
            JsonObject comment = author(c, user);
            comment.addProperty("commentId", c.data.newId());
            comment.addProperty("postId", str(post, "postId"));
            comment.addProperty("postTitle", str(post, "postTitle"));
            comment.add("commentContent", content);
            c.data.table("comments").add(comment);
            post.addProperty("replyQty", post.get("replyQty").getAsInt() + 1);
            return ok("评论成功", comment);
        });
        routes.put("/api/circle/postUpvote", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return c.data.noLogin(c.device);
            }
            JsonObject post = c.data.find("posts", "postId", c.p("postId"));
            if (post == null) {
                return fail(44000, "帖子不存在");
            }
            JsonArray upvoters = post.has("upvoters") ? post.getAsJsonArray("upvoters") : new JsonArray();
            if (upvoters.contains(user.get("userId"))) {
                return fail(40000, "已经点过赞了");
            }
            upvoters.add(user.get("userId"));
            post.add("upvoters", upvoters);
            post.addProperty("upvoteQty", upvoters.size());
            return ok("点赞成功", null);
        });
    }

    private static JsonObject author(AppServer.Call c, JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("createUserId", str(user, "userId"));
        row.addProperty("createUserName", str(user, "nickName"));
        row.addProperty("createUserAvatar", str(user, "avatar"));
        row.addProperty("createAt", ServerData.now());
        return row;
    }

    /** Content blocks sent as a JSON array of {dataType: text|image, dataContent}; images must be uploads. */
    private static JsonArray content(AppServer.Call c, String key) {
        JsonArray out = new JsonArray();
        if (!c.p(key).startsWith("[")) {
            return out;
        }
        for (com.google.gson.JsonElement element : JsonParser.parseString(c.p(key)).getAsJsonArray()) {
            JsonObject block = element.getAsJsonObject();
            String type = str(block, "dataType");
            String value = str(block, "dataContent");
            if ((type.equals("text") && !value.trim().isEmpty()) || (type.equals("image") && value.startsWith(c.baseUrl + "/files/"))) {
                JsonObject copy = new JsonObject();
                copy.addProperty("dataType", type);
                copy.addProperty("dataContent", value);
                out.add(copy);
            }
        }
        return out;
    }
}
