/*
 * Builds form parameters for the VIP endpoints, starting from ArgsParseUtils.parseArgs and adding
 * userPackage from a string resource. Every request is posted with caching off and signing,
 * timestamp, nonce and encryption on. Three methods go through send, which subscribes at once and
 * routes failures to one shared handler. vipUserOrderList instead returns the request unsent, so
 * the caller chooses how to observe it.
 */
package cn.drabevex.android.user;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * VIP goods, orders and VIP cards. Errors close any loading dialog and show a toast; the consumer
 * then gets nothing.
 */
public class UserVipHttpClient {

    public static void vipUserGoodsList(EasyActivity activity, String goodsType, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(activity);
        // Null becomes an empty string, so the parameter is always present.
        params.put("goodsType", goodsType == null ? "" : goodsType);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        send(activity, "/api/user/vipUserGoodsList", params, consumer);
    }

    /**
     * Makes an unpaid order of goodsQty items of the goods; a referrer code, when valid, lowers
     * its price.
     */
    public static void vipUserOrderAdd(EasyActivity activity, String goodsId, String goodsQty, String productId, String basePlanId, String referrerCode, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(activity);
        // These concatenations turn null into the text "null", unlike goodsType and referrerCode,
        // which become empty strings when null.
        params.put("goodsId", "" + goodsId);
        params.put("goodsQty", "" + goodsQty);
        params.put("productId", "" + productId);
        params.put("basePlanId", "" + basePlanId);
        params.put("referrerCode", referrerCode == null ? "" : referrerCode);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        send(activity, "/api/user/vipUserOrderAdd", params, consumer);
    }

    /**
     * The signed-in user's orders, newest first; pages are 1-based.
     */
    public static EasyHttpPost vipUserOrderList(Context context, String payGoodsType, int count, int page) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("payGoodsType", payGoodsType == null ? "" : payGoodsType);
        params.put("count", "" + count);
        // Pages below 1 are sent as 1, so page 0 or -3 both request the first page.
        params.put("page", page < 1 ? "1" : "" + page);
        params.put("userPackage", "" + context.getString(R.string.user_package));
        // Nothing is sent until the caller subscribes, as UserVipOrderListActivity does through
        // observeToEasyList.
        return EasyHttp.post(context).url("/api/user/vipUserOrderList").params(params)
                .cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true);
    }

    /**
     * Redeems a VIP card code for the signed-in user.
     */
    public static void vipCodeUse(EasyActivity activity, String code, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(activity);
        params.put("code", "" + code);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        send(activity, "/api/user/vipCodeUse", params, consumer);
    }

    /**
     * The consumer gets only successful JSON, so a caller that opened a loading dialog must close
     * it itself in the consumer.
     */
    private static void send(final EasyActivity activity, String url, ArrayMap<String, String> params, Consumer<JsonObject> consumer) {
        EasyHttp.post(activity).url(url).params(params)
                .cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Covers callers that showed a loading dialog before the request, as
                        // UserVipCodeUseActivity does.
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }
}
