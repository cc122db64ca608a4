// Stand-in for the app's server (not available): its in-memory state, seeded from seed.json.
package cn.drabevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class ServerData {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();      // token -> userId
    final Map<String, String> sessions = new HashMap<>();    // device -> token
    final Map<String, StoredFile> files = new HashMap<>();   // "/files/..." -> file
    final Map<String, String> shortUrls = new HashMap<>();   // code -> long URL
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;

    static ServerData fromSeed(InputStream in) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        ServerData data = new ServerData();
        for (String name : seed.keySet()) {
            for (JsonElement row : seed.getAsJsonArray(name)) {
                data.table(name).add(row.getAsJsonObject());
            }
        }
        for (JsonObject user : data.table("users")) {
            data.setPassword(user, user.remove("password").getAsString());
        }
        return data;
    }

    /** Makes the seeded media files and points the seeded "{base}/..." URLs at this server. */
    void seedFiles(String baseUrl) {
        // Seeded media are made here rather than read from storage: a row with a tone becomes a
        // generated sine-wave WAV and any other row a single-colour PNG of the given size, so the
        // served images and audio carry no real content.
        for (JsonObject media : table("media")) {
            String path = media.get("path").getAsString();
            if (media.has("tone")) {
                files.put(path, new StoredFile("audio/wav", tone(media.get("tone").getAsInt(), media.get("seconds").getAsInt())));
            } else {
                files.put(path, new StoredFile("image/png", png(media.get("color").getAsString(), media.get("width").getAsInt(), media.get("height").getAsInt())));
            }
        }
        for (List<JsonObject> rows : tables.values()) {
            for (JsonObject row : rows) {
                replaceBase(row, baseUrl);
            }
        }
    }

    private static void replaceBase(JsonElement element, String baseUrl) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("{base}")) {
                    entry.setValue(new JsonPrimitive(baseUrl + value.getAsString().substring(6)));
                } else {
                    replaceBase(value, baseUrl);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement value = array.get(i);
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("{base}")) {
                    array.set(i, new JsonPrimitive(baseUrl + value.getAsString().substring(6)));
                } else {
                    replaceBase(value, baseUrl);
                }
            }
        }
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    JsonObject find(String table, String key, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rows of one 1-based page, newest first when the table is in creation order. */
    static JsonArray page(List<JsonObject> rows, int count, int page) {
        JsonArray out = new JsonArray();
        int size = count > 0 ? count : 20;
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = rows.size() - 1 - from; i >= 0 && i > rows.size() - 1 - from - size; i--) {
            out.add(rows.get(i));
        }
        return out;
    }

    String newId() {
        return "" + (++nextId);
    }

    String randomHex(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        return AppServer.hex(raw);
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String str(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    static BigDecimal money(String value) {
        return new BigDecimal(value.isEmpty() ? "0" : value).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- accounts and sessions

    void setPassword(JsonObject user, String password) {
        String salt = randomHex(8);
        user.addProperty("salt", salt);
        user.addProperty("pwdHash", sha256(salt + password));
    }

    boolean checkPassword(JsonObject user, String password) {
        return user.has("pwdHash") && sha256(str(user, "salt") + password).equals(str(user, "pwdHash"));
    }

    /** Signs the user in on this device with a new token and returns the token. */
    String signIn(String device, JsonObject user) {
        String token = randomHex(16);
        tokens.put(token, str(user, "userId"));
        String old = sessions.put(device, token);
        if (old != null) {
            tokens.remove(old);
        }
        return token;
    }

    void signOut(String device) {
        String token = sessions.remove(device);
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** Revokes every token of the user except keep. */
    void revokeTokens(String userId, String keep) {
        tokens.entrySet().removeIf(entry -> entry.getValue().equals(userId) && !entry.getKey().equals(keep));
    }

    JsonObject sessionUser(String device) {
        String token = sessions.get(device);
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    /** The reply for a call that needs a signed-in user when there is none. */
    JsonObject noLogin(String device) {
        return sessions.containsKey(device) ? AppServer.fail(11002, "登录已过期，请重新登录") : AppServer.fail(11001, "请先登录");
    }

    /** The user as the app sees it: no password fields; VIP that ran out reads as none. */
    JsonObject userView(JsonObject user) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"userId", "nickName", "avatar", "phone", "gender", "province", "city"}) {
            view.addProperty(key, str(user, key));
        }
        view.addProperty("lpwd", user.has("pwdHash") ? "1" : "0");
        int vipType = user.has("vipType") ? user.get("vipType").getAsInt() : 0;
        String expireAt = str(user, "vipExpireAt");
        if (vipType > 0 && vipType != 21 && (expireAt.isEmpty() || LocalDateTime.parse(expireAt, TIME).isBefore(LocalDateTime.now()))) {
            vipType = 0;
        }
        view.addProperty("vipType", vipType);
        view.addProperty("vipExpireAt", vipType == 0 ? "" : expireAt);
        view.addProperty("redMoney", money(str(user, "redMoney")).toPlainString());
        view.addProperty("redBean", user.has("redBean") ? user.get("redBean").getAsInt() : 0);
        return view;
    }

    /** Adds a paid VIP goods item to the user: days > 0 extends the term, 0 makes it lifelong (type 21). */
    void grantVip(JsonObject user, JsonObject goods) {
        int days = goods.get("vipDays").getAsInt();
        int current = userView(user).get("vipType").getAsInt();
        if (days <= 0) {
            user.addProperty("vipType", 21);
            user.addProperty("vipExpireAt", "");
        } else if (current != 21) {
            LocalDateTime from = current > 0 ? LocalDateTime.parse(str(user, "vipExpireAt"), TIME) : LocalDateTime.now();
            user.addProperty("vipType", Math.max(current, goods.get("vipType").getAsInt()));
            user.addProperty("vipExpireAt", from.plusDays(days).format(TIME));
        }
    }

    // ---- files

    /** Stores an uploaded file and returns its URL on this server. */
    String storeFile(String baseUrl, String dir, String name, byte[] bytes) {
        String safeDir = dir.replaceAll("[^A-Za-z0-9_-]", "");
        String safeName = name.replaceAll("[^A-Za-z0-9._-]", "");
        String path = "/files/" + (safeDir.isEmpty() ? "misc" : safeDir) + "/" + newId() + "-" + safeName;
        String lower = safeName.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif" : lower.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        files.put(path, new StoredFile(type, bytes));
        return baseUrl + path;
    }

    private static byte[] png(String color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.substring(1), 16);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A sine tone as 8 kHz, 8-bit mono WAV. */
    private static byte[] tone(int hertz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        return wav.array();
    }

    static String sha256(String text) {
        try {
            return AppServer.hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
