/*
 * Requests the app's start-up values and writes each one into preferences as a side effect of the
 * returned stream. Nothing is stored until a caller subscribes, and each subscription sends the
 * request again.
 */
package cn.drabevex.android.preload;

import android.text.TextUtils;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public class PreloadHttpClient {

    /**
     * Fetches the preload values and, on success, stores each as a string preference under its key.
     */
    public static Observable<EasyListEvent<Preload>> preloadList(final EasyActivity activity) {
        return EasyHttp.post(activity).url("/api/preload/preloadList")
                .params(ArgsParseUtils.parseArgs(activity))
                .observeToEasyList(Preload.class)
                .doOnNext(new Consumer<EasyListEvent<Preload>>() {
                    @Override
                    public void accept(EasyListEvent<Preload> event) throws Throwable {
                        // Only code 0 with a list stores anything; an error reply leaves the
                        // values stored earlier as they were.
                        if (event.code == 0 && event.list != null) {
                            for (Preload preload : event.list) {
                                // Entries with an empty or null key are skipped, and a null value
                                // is stored as an empty string, e.g. {key:"ad", value:null}
                                // becomes ad = "".
                                if (!TextUtils.isEmpty(preload.getKey())) {
                                    PreferencesUtils.set(activity, preload.getKey(), preload.getValue() == null ? "" : preload.getValue());
                                }
                            }
                        }
                    }
                });
    }
}
