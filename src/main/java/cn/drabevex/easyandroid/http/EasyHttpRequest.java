/*
 * Runs one HTTP request over HttpURLConnection and decodes the JSON object reply. executeToJson
 * resolves the URL through EasyHttp.url and answers from a static timed cache when cacheTime is
 * set. Otherwise it adds timestamp, nonce and sign to a copy of the params, sends them in the
 * query or the body, and parses the reply. The executeTo... methods turn that object into event
 * beans, and the observeTo... methods wrap those in Observables. Setters must come before the
 * call, and all requests share CACHE and CACHE_EXPIRY under the CACHE lock.
 */
package cn.drabevex.easyandroid.http;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.encryption.MD5Utils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * One request to the server and its reply envelope {code, message, data}. The observeTo... forms
 * run on the io scheduler and deliver on the main thread; a network failure reaches onError.
 */
public abstract class EasyHttpRequest<R extends EasyHttpRequest<R>> {
    /** Header carrying the id of this installation; the server keeps the signed-in user per device. */
    public static final String DEVICE_HEADER = "Easy-Device";

    /**
     * Keyed by method, full URL and sorted params. The expiry is epoch milliseconds past which the
     * entry is ignored; an entry is overwritten on the next fetch of the same key.
     */
    private static final Map<String, JsonObject> CACHE = new HashMap<>();
    private static final Map<String, Long> CACHE_EXPIRY = new HashMap<>();

    protected final Context context;
    protected String url;
    /**
     * Insertion order is kept, so the encoded query lists params as they were added. Putting an
     * existing name again changes its value but not its place.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected long cacheTime;
    protected boolean sign;
    protected boolean timestamp;
    protected boolean nonce;
    // The app's own encryption used a key held in the native library, which is not here; requests
    // are sent plain.
    protected boolean encrypt;
    protected File file;

    protected EasyHttpRequest(Context context) {
        // Keeps the application context when there is one, so a request running in the background
        // does not hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract String method();

    /**
     * Lets the shared setters return the subclass type. EasyHttp.post(ctx).url(u) is still an
     * EasyHttpPost, so .file(path) can follow.
     */
    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R url(String url) {
        this.url = url;
        return self();
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    /** Seconds a reply is reused for the same url and params; 0 (the default) asks every time. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return self();
    }

    /** Adds "sign": MD5 of the params sorted by name, joined as k=v&k=v. */
    public R sign(boolean sign) {
        this.sign = sign;
        return self();
    }

    /** Adds "timestamp" in seconds. */
    public R timestamp(boolean timestamp) {
        this.timestamp = timestamp;
        return self();
    }

    /** Adds a random "nonce". */
    public R nonce(boolean nonce) {
        this.nonce = nonce;
        return self();
    }

    public R encrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return self();
    }

    public JsonObject executeToJson() throws IOException {
        String fullUrl = EasyHttp.url(context, url);
        // TreeMap sorts the params, so {b=2, a=1} and {a=1, b=2} give the same key. Only caller
        // params count, because timestamp, nonce and sign are added later and would otherwise make
        // every key different.
        String cacheKey = method() + " " + fullUrl + " " + new TreeMap<>(params);
        if (cacheTime > 0) {
            synchronized (CACHE) {
                Long expiry = CACHE_EXPIRY.get(cacheKey);
                if (expiry != null && expiry > System.currentTimeMillis()) {
                    // Hands out a deep copy so a caller that changes the reply cannot alter the
                    // cached one.
                    return CACHE.get(cacheKey).deepCopy();
                }
            }
        }
        // Works on a copy, so generated fields never land in params and a second execute makes a
        // fresh timestamp, nonce and sign.
        Map<String, String> sent = new LinkedHashMap<>(params);
        if (timestamp) {
            sent.put("timestamp", "" + System.currentTimeMillis() / 1000);
        }
        if (nonce) {
            // A random UUID with its four dashes removed, giving 32 hex characters.
            sent.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        }
        if (sign) {
            StringBuilder text = new StringBuilder();
            // Signs every field added so far, timestamp and nonce included. Fields are sorted by
            // name, values are raw and unencoded, and null counts as empty: {b=2, a=1} hashes
            // "a=1&b=2".
            for (Map.Entry<String, String> entry : new TreeMap<>(sent).entrySet()) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
            sent.put("sign", MD5Utils.md5(text.toString()));
        }
        String query = encode(sent);
        // GET and file uploads carry the params in the URL, joined with & when it already has a ?.
        // A plain POST sends them as the form body instead.
        boolean inQuery = "GET".equals(method()) || file != null;
        HttpURLConnection connection = (HttpURLConnection) new URL(inQuery && !query.isEmpty()
                ? fullUrl + (fullUrl.contains("?") ? "&" : "?") + query : fullUrl).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(method());
            // EasyHttp.url(context, "/") is the server root with a slash, so the device id goes
            // only to URLs on that server.
            if (fullUrl.startsWith(EasyHttp.url(context, "/"))) {
                connection.setRequestProperty(DEVICE_HEADER, deviceId(context));
            }
            if ("POST".equals(method())) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", file != null ? "application/octet-stream" : "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    if (file != null) {
                        try (InputStream in = new FileInputStream(file)) {
                            copy(in, out);
                        }
                    } else {
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200-299, such as 304 or 404, becomes an IOException carrying the
            // status and the URL.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " " + fullUrl);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            // The body is decoded as UTF-8 whatever charset the server names. Only a JSON object
            // is accepted, so a bare array or string fails.
            JsonElement reply = JsonParser.parseString(body.toString("UTF-8"));
            if (!reply.isJsonObject()) {
                throw new IOException("Not a JSON object: " + fullUrl);
            }
            // Only replies that got this far are cached; errors and non-object bodies never are.
            if (cacheTime > 0) {
                synchronized (CACHE) {
                    CACHE.put(cacheKey, reply.getAsJsonObject().deepCopy());
                    CACHE_EXPIRY.put(cacheKey, System.currentTimeMillis() + cacheTime * 1000);
                }
            }
            return reply.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            // Malformed JSON is rethrown as IOException, so callers and onError see one exception
            // type for network and parse failures.
            throw new IOException("Bad reply from " + fullUrl, e);
        } finally {
            connection.disconnect();
        }
    }

    public EasyBaseEvent executeToEasyBase() throws IOException {
        JsonObject reply = executeToJson();
        // -1 and "" are the fallbacks given to GsonUtils.get for a missing code or message, so a
        // reply without a code never reads as code 0.
        return new EasyBaseEvent(GsonUtils.get(reply, "code", -1), GsonUtils.get(reply, "message", ""));
    }

    public <T> EasyObjectEvent<T> executeToEasyObject(Class<T> clazz) throws IOException {
        JsonObject reply = executeToJson();
        T data = reply.has("data") && !reply.get("data").isJsonNull() ? GsonUtils.fromJson(reply.get("data"), clazz) : null;
        return new EasyObjectEvent<>(GsonUtils.get(reply, "code", -1), GsonUtils.get(reply, "message", ""), data);
    }

    public <T> EasyListEvent<T> executeToEasyList(Class<T> clazz) throws IOException {
        JsonObject reply = executeToJson();
        int code = GsonUtils.get(reply, "code", -1);
        // A data array is decoded. Without one, code 0 gives an empty list and any other code
        // gives null: {code:0} yields [] and {code:3} yields null.
        List<T> list = GsonUtils.hasJsonArray(reply, "data") ? GsonUtils.fromJsonArray(GsonUtils.getJsonArray(reply, "data"), clazz)
                : (code == 0 ? new ArrayList<T>() : null);
        return new EasyListEvent<>(code, GsonUtils.get(reply, "message", ""), list, null);
    }

    public Observable<JsonObject> observeToJson() {
        // fromCallable defers the request until subscription, so each subscriber runs it anew with
        // a fresh timestamp and nonce.
        return deliver(Observable.fromCallable(this::executeToJson));
    }

    public Observable<EasyBaseEvent> observeToEasyBase() {
        return deliver(Observable.fromCallable(this::executeToEasyBase));
    }

    public <T> Observable<EasyObjectEvent<T>> observeToEasyObject(Class<T> clazz) {
        return deliver(Observable.fromCallable(() -> executeToEasyObject(clazz)));
    }

    public <T> Observable<EasyListEvent<T>> observeToEasyList(Class<T> clazz) {
        return deliver(Observable.fromCallable(() -> executeToEasyList(clazz)));
    }

    private static <T> Observable<T> deliver(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The id of this installation, made once. */
    public static String deviceId(Context context) {
        // Class lock, so two threads asking at once cannot each create and store a different id.
        synchronized (EasyHttpRequest.class) {
            String id = PreferencesUtils.get(context, "easy_http_device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferencesUtils.set(context, "easy_http_device_id", id);
            }
            return id;
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.append(out.length() > 0 ? "&" : "")
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return out.toString();
    }

    /**
     * Copies until read returns -1. It closes neither stream; the callers do that with
     * try-with-resources.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
