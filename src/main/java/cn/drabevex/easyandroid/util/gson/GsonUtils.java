/*
 * Wraps one shared Gson for serialising and parsing, and turns any parse exception into null.
 * Every typed member read goes through getElement, which treats a null object or key, an absent
 * member and an explicit JSON null all as null. The caller's default then covers that case. For
 * the number and boolean reads, the default also covers any conversion that throws.
 */
package cn.drabevex.easyandroid.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Null-safe reads of JsonObject members: a missing, null or mistyped member gives the default.
 */
public class GsonUtils {
    /**
     * Gson instances are safe to share across threads, so one is built for the class and handed
     * out by getGson.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each element is parsed on its own, so one that fails to parse adds null in its place rather
     * than being dropped; a null array gives an empty list.
     */
    public static <T> ArrayList<T> fromJsonArray(JsonArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                list.add(fromJson(element, clazz));
            }
        }
        return list;
    }

    private static JsonElement getElement(JsonObject object, String key) {
        if (object == null || key == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key);
    }

    public static String get(JsonObject object, String key, String defValue) {
        JsonElement element = getElement(object, key);
        if (element == null) {
            return defValue;
        }
        // A primitive is read as its text, so the number 5 gives "5" and a string gives its
        // content without quotes. An object or array gives its JSON text, e.g. {"a":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static int get(JsonObject object, String key, int defValue) {
        try {
            JsonElement element = getElement(object, key);
            // A string member such as "12" still reads as 12, while "abc" or an object throws and
            // falls back to defValue.
            return element == null ? defValue : element.getAsInt();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long get(JsonObject object, String key, long defValue) {
        try {
            JsonElement element = getElement(object, key);
            return element == null ? defValue : element.getAsLong();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double get(JsonObject object, String key, double defValue) {
        try {
            JsonElement element = getElement(object, key);
            return element == null ? defValue : element.getAsDouble();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean get(JsonObject object, String key, boolean defValue) {
        try {
            JsonElement element = getElement(object, key);
            return element == null ? defValue : element.getAsBoolean();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static JsonObject getJsonObject(JsonObject object, String key) {
        JsonElement element = getElement(object, key);
        // A member of another type gives null rather than throwing, which lets hasJsonArray test
        // presence through getJsonArray.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static JsonArray getJsonArray(JsonObject object, String key) {
        JsonElement element = getElement(object, key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    public static boolean hasJsonArray(JsonObject object, String key) {
        return getJsonArray(object, key) != null;
    }
}
