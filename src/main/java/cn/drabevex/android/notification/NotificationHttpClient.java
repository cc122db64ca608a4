/*
 * Fetches the unread notification count for this device and stores it in preferences, where other
 * screens can read it without a request. The call is fire and forget: nothing is returned to the
 * caller.
 */
package cn.drabevex.android.notification;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class NotificationHttpClient {

    /**
     * Asks for this device's unread notifications and keeps the count in the preference
     * "notification_unread_qty".
     */
    public static void notificationUnReadQty(final EasyActivity activity) {
        // Sends only the shared arguments from parseArgs; the server works out the device from
        // them.
        EasyHttp.post(activity).url("/api/notification/notificationUnReadQty").params(ArgsParseUtils.parseArgs(activity))
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject result) throws Throwable {
                        // Only a reply with code 0 updates the stored count; any other code leaves
                        // the last value in place.
                        if (GsonUtils.get(result, "code", -1) == 0) {
                            // A missing data object or qty field stores 0.
                            PreferencesUtils.set(activity, "notification_unread_qty", GsonUtils.get(GsonUtils.getJsonObject(result, "data"), "qty", 0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failed request is only logged, and the stored count stays as it was.
                        LogUtils.e(throwable, "notificationUnReadQty");
                    }
                });
    }
}
