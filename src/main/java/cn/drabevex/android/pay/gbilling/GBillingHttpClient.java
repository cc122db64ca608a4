/*
 * Posts a Google Play Billing purchase's details, together with the device parameters, to the
 * server's gBillingReward endpoint. The caller's consumer receives the JSON reply. A failure
 * closes the current loading dialog and shows the error message as a toast.
 */
package cn.drabevex.android.pay.gbilling;

import androidx.collection.ArrayMap;

import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class GBillingHttpClient {

    /**
     * Each value is concatenated with "" so it is sent as a string. A null order id or product id
     * is therefore sent as the text "null" rather than left out.
     */
    public static void gBillingReward(final EasyActivity activity, String productId, Purchase purchase, Consumer<JsonObject> consumerOnMainThread) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("packageName", activity.getPackageName() + "");
        params.put("productId", productId + "");
        params.put("payOrder", purchase.getOrderId() + "");
        params.put("purchaseToken", purchase.getPurchaseToken() + "");
        params.put("purchaseTime", purchase.getPurchaseTime() + "");
        params.put("purchaseState", purchase.getPurchaseState() + "");
        params.put("quantity", purchase.getQuantity() + "");
        // The acknowledged flag is sent as 1 or 0, not as true or false.
        params.put("acknowledged", (purchase.isAcknowledged() ? 1 : 0) + "");
        EasyHttp.post(activity)
                .url("/api/pay/gBillingReward")
                .params(params)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumerOnMainThread, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Only the error path closes the loading dialog; nothing here closes it on
                        // success, so consumerOnMainThread must do that itself.
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }
}
