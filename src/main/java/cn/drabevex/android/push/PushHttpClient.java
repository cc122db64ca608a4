/*
 * Sends this device's push tokens and a topic type to the server in a fire-and-forget request. The
 * reply goes to an optional consumer, and any error is only logged.
 */
package cn.drabevex.android.push;

import android.content.Context;
import android.os.Build;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class PushHttpClient {

    /**
     * Subscribes this device, with its push tokens, to the push topic of the given kind; for
     * "brand" the tag is the device brand. consumer may be null.
     */
    public static void subscribeTopicTags(Context context, String type, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        // The "" + prefix turns a null type into the text "null" rather than dropping the
        // parameter; the token lines below behave the same way.
        params.put("type", "" + type);
        // Only type "brand" sends a tag, the lower-cased Build.BRAND; every other type sends an
        // empty tags value.
        params.put("tags", "brand".equals(type) ? Build.BRAND.toLowerCase() : "");
        params.put("deviceToken", "" + PushAgentUtils.getDeviceToken(context));
        params.put("brandToken", "" + PreferencesUtils.get(context, "brand_token", ""));
        // The subscription is not returned to the caller, so the caller cannot cancel the request
        // once it is sent.
        EasyHttp.post(context).url("/api/push/subscribeTopicTags").params(params)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject result) throws Throwable {
                        if (consumer != null) {
                            consumer.accept(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Failures end here: the consumer is not called, so it only ever sees
                        // successful replies.
                        LogUtils.e(throwable, "subscribeTopicTags");
                    }
                });
    }
}
