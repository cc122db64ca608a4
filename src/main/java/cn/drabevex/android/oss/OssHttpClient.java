package cn.drabevex.android.oss;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Uploads files to the server's file store and gives back their public URLs. The observables do
 * the upload when subscribed, on the caller's scheduler.
 */
public class OssHttpClient {

    /**
     * Nothing is sent until subscription, and each subscription uploads again. A null dir is sent
     * as the text "null".
     */
    public static Observable<String> uploadFile(final Context context, final String dir, final String path) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("dir", "" + dir);
                params.put("name", new File(path).getName());
                JsonObject result = EasyHttp.post(context).url("/api/oss/upload").params(params).file(path).executeToJson();
                String url = GsonUtils.get(GsonUtils.getJsonObject(result, "data"), "url", "");
                // Success needs both code 0 and a non-empty url. Otherwise the server's message,
                // or "上传失败" when it has none, becomes an IOException for onError.
                if (GsonUtils.get(result, "code", -1) != 0 || url.isEmpty()) {
                    throw new IOException(GsonUtils.get(result, "message", "上传失败"));
                }
                return url;
            }
        });
    }

    /**
     * Uploads the files one after another; the URLs come back in the same order. No files give an
     * empty list.
     */
    public static Observable<List<String>> uploadFileList(final Context context, final String dir, List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return Observable.just((List<String>) new ArrayList<String>());
        }
        // concatMap starts each upload only after the one before completes, which keeps the URLs
        // in path order. The first failure ends the whole list with that error, and no partial
        // list is emitted.
        return Observable.fromIterable(paths).concatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String path) throws Throwable {
                return uploadFile(context, dir, path);
            }
        }).toList().toObservable();
    }
}
