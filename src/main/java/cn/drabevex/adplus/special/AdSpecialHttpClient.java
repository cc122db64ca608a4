/*
 * Builds the server requests for house ads. adSpecial returns an unsent request for the caller to
 * observe. The open and click reports go through report(), which sends at once and ignores the
 * reply.
 */
package cn.drabevex.adplus.special;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.LogUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * House ads from the server, and the reports of their opens and clicks.
 */
public class AdSpecialHttpClient {

    /**
     * One house ad of the kind ("splash_ad", "banner_ad", "native_ad", "interstitial_ad").
     */
    public static EasyHttpPost adSpecial(EasyActivity activity, String type) {
        // parseArgs supplies the request arguments shared by every call, and the house-ad fields
        // are added to that map.
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(activity);
        // The empty-string concatenation turns a null type into the text "null" instead of
        // failing.
        params.put("type", "" + type);
        // Nothing is sent here; the caller chooses how to observe and parse the reply.
        return EasyHttp.post(activity).url("/api/adplus/adSpecial").params(params);
    }

    public static void adSpecialOnOpened(EasyActivity activity, String specialId) {
        report(activity, "/api/adplus/adSpecialOnOpened", specialId);
    }

    public static void adSpecialOnClicked(EasyActivity activity, String specialId) {
        report(activity, "/api/adplus/adSpecialOnClicked", specialId);
    }

    /**
     * Fire and forget: a successful reply is not read, and a failure is only logged under the URL
     * of the report.
     */
    private static void report(EasyActivity activity, String url, String specialId) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(activity);
        params.put("specialId", "" + specialId);
        EasyHttp.post(activity).url(url).params(params).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                LogUtils.e(throwable, url);
            }
        });
    }
}
