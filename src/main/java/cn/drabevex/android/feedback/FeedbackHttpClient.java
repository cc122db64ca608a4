/*
 * Sends feedback API requests, each one starting from the base parameter map that
 * ArgsParseUtils.parseArgs builds for the context. add first uploads the images with
 * OssHttpClient, then turns the returned URL list into a form post that runs inside the map step
 * on the io scheduler, and delivers the result on the main thread. The read and delete methods
 * instead return an EasyHttpPost builder that the caller must observe or execute before anything
 * is sent.
 */
package cn.drabevex.android.feedback;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.android.oss.OssHttpClient;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class FeedbackHttpClient {

    /**
     * Null or empty text arguments are sent as "". Upload and post failures reach the same
     * consumer, so callers handle one callback only. The returned Disposable cancels the whole
     * chain.
     */
    public static Disposable add(Context context, String parentId, String storeId, String contactInfo, String content, List<String> images, String tag, String custom, Consumer<EasyBaseEvent> consumer) {
        return OssHttpClient.uploadFileList(context, "pics", images).map(new Function<List<String>, EasyBaseEvent>() {
            @Override
            public EasyBaseEvent apply(List<String> imageUrls) throws Throwable {
                // Feedback fields are put after the base arguments, so a key already in the base
                // map is overwritten here.
                ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
                params.put("parentId", TextUtils.isEmpty(parentId) ? "" : parentId);
                // Concatenating with "" turns the version code into text; a null device token
                // would be sent as the text "null", by Java string conversion.
                params.put("verCode", "" + PackageManagerUtils.getVersionCode(context));
                params.put("deviceToken", "" + PushAgentUtils.getDeviceToken(context));
                params.put("storeId", TextUtils.isEmpty(storeId) ? "" : storeId);
                params.put("contactInfo", TextUtils.isEmpty(contactInfo) ? "" : contactInfo);
                params.put("content", TextUtils.isEmpty(content) ? "" : content);
                // The uploaded URLs go out as one JSON array string, for example ["u1","u2"], or
                // [] when no image was given.
                params.put("images", GsonUtils.toJson(imageUrls));
                params.put("tag", TextUtils.isEmpty(tag) ? "" : tag);
                params.put("custom", TextUtils.isEmpty(custom) ? "" : custom);
                // executeToEasyBase returns the event directly, so the post completes on the io
                // thread that ran the upload.
                return EasyHttp.post(context).url("/api/feedback/add").params(params).executeToEasyBase();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Any error becomes an event with code -1 and the throwable's message,
                        // instead of a second error path.
                        consumer.accept(new EasyBaseEvent(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Only the request is built here; nothing is sent until the caller observes it.
     */
    public static EasyHttpPost delete(Context context, int id) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("id", "" + id);
        return EasyHttp.post(context).url("/api/feedback/delete").params(params);
    }

    public static EasyHttpPost detail(Context context, int id) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("id", "" + id);
        return EasyHttp.post(context).url("/api/feedback/detail").params(params);
    }

    public static EasyHttpPost userList(Context context, int count, int page) {//用户查看反馈列表
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("deviceToken", "" + PushAgentUtils.getDeviceToken(context));
        params.put("count", "" + count);
        // Pages below 1 are clamped, so page 0 or -3 is sent as "1".
        params.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(context).url("/api/feedback/userList").params(params);
    }

    public static EasyHttpPost storeList(Context context, String storeId, int count, int page) {//介入方应用程序查看用户反馈列表
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        // Unlike in add, a null storeId is not mapped to "" and is sent as "null".
        params.put("storeId", "" + storeId);
        params.put("count", "" + count);
        params.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(context).url("/api/feedback/storeList").params(params);
    }

}
