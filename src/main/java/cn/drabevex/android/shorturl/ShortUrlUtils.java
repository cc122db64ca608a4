/*
 * Wraps one shortening request so that reply errors and stream errors both end in the same
 * consumer and never surface as an unhandled error.
 */
package cn.drabevex.android.shorturl;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.http.EasyHttp;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

public class ShortUrlUtils {

    /**
     * Shortens longUrl through the server. The consumer always gets data holding at least the long
     * URL: a failure comes as code -1 (or the server's code) with data = the long URL only.
     */
    public static Disposable shorten(EasyActivity activity, final String longUrl, final Consumer<EasyObjectEvent<ShortUrl>> consumer) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A null longUrl is sent as the text "null" because of the "" + prefix.
        params.put("longUrl", "" + longUrl);
        return EasyHttp.post(activity).url("/api/shorturl/shorten").params(params)
                .observeToEasyObject(ShortUrl.class)
                .map(new Function<EasyObjectEvent<ShortUrl>, EasyObjectEvent<ShortUrl>>() {
                    @Override
                    public EasyObjectEvent<ShortUrl> apply(EasyObjectEvent<ShortUrl> event) throws Throwable {
                        // A code 0 reply without data also counts as a failure, e.g. {code:0,
                        // data:null} becomes code -1, so callers can test the code alone; a
                        // nonzero code is passed on as the server sent it.
                        if (event.code != 0 || event.data == null) {
                            return new EasyObjectEvent<>(event.code == 0 ? -1 : event.code, event.message, new ShortUrl(longUrl));
                        }
                        return event;
                    }
                })
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Network and parse errors become code -1 carrying the exception's
                        // message, which may be null.
                        consumer.accept(new EasyObjectEvent<>(-1, throwable.getMessage(), new ShortUrl(longUrl)));
                    }
                });
    }
}
