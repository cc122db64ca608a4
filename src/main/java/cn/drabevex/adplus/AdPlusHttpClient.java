/*
 * Posts reward and personal-recommendation values to the server. Each method starts from the
 * device parameters built by UserBaseHttpClient, adds its own fields as strings, and sends them
 * with EasyHttp. A JSON reply goes to the caller's consumer, while a failure is only shown as a
 * toast and never reaches that consumer.
 */
package cn.drabevex.adplus;

import androidx.collection.ArrayMap;

import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class AdPlusHttpClient {

    public static void reward(EasyActivity activity, String adBaseType, String rewardType, float rewardAmount, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        // The "" + form turns a null into the text null. A float amount takes Java's decimal form,
        // e.g. 10f gives 10.0 and 1.5f gives 1.5.
        params.put("adBaseType", "" + adBaseType);
        params.put("rewardType", "" + rewardType);
        params.put("rewardAmount", "" + rewardAmount);
        params.put("extra", "" + AdPlusUtils.buildExtra(activity, adBaseType, rewardType, rewardAmount));
        EasyHttp.post(activity).url("/api/adplus/reward").params(params).observeToJson().subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                ToastUtils.show(activity, throwable.getMessage());
            }
        });
    }

    public static void rewardPersonalRecommend(EasyActivity activity, int personalRecommend, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("personalRecommend", "" + personalRecommend);
        EasyHttp.post(activity).url("/api/adplus/rewardPersonalRecommend").params(params).observeToJson().subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                ToastUtils.show(activity, throwable.getMessage());
            }
        });
    }
}
