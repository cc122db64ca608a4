/*
 * Runs a checkout screen for one order that the intent identifies: it shows the order, lets the
 * user pick Alipay, WeChat Pay, red money or red bean, and submits the payment. onCreate reads the
 * order extras, builds the views and preselects a method; onInitData refreshes the login and then
 * starts a per-second expiry countdown. The two balance methods finish as soon as their server
 * call returns code 0. The two app payments return through the external app and then confirm with
 * the server in payStateCheck. Every success path sets RESULT_OK and finishes.
 */
package cn.drabevex.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import cn.drabevex.android.R;
import cn.drabevex.android.pay.alipay.AliPayResult;
import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.HtmlUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.weixin.WeixinUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayActivity extends EasyActivity implements View.OnClickListener{
    public static int REQUEST_PAY = 20061;
    protected TitleBar mTitleBar;
    protected String orderPrefix;
    protected String orderId;
    protected String subject;
    protected String body;
    protected String payPrice;
    /**
     * Holds the upper-case method key ALIPAY, WXPAY, REDMONEY or REDBEAN; it stays null until
     * onPayTypeChange runs, and while it is null the pay button does nothing.
     */
    protected String payType;
    /**
     * Seconds left before the order expires; the timer decrements it in place and the display
     * reads it as minutes and seconds.
     */
    protected int expireAt;
    /**
     * Handle of the running countdown; kept so a new countdown or onDestroy can stop the old one.
     */
    protected Disposable expireAtDisposable;
    /**
     * Set only after the server accepts a WeChat order, so that returning to this screen triggers
     * a server-side state check.
     */
    protected boolean wxPaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in user the screen is closed; onClick repeats this check because the user
        // can log out later.
        if(UserBaseUtils.getCurUser(activity)==null){
            finish();
        }
        // orderId, subject and payPrice must all be present; the other extras fall back to
        // defaults below.
        if(!BundleUtils.hasExtra(getIntent(),"orderId")
                || !BundleUtils.hasExtra(getIntent(),"subject")
                || !BundleUtils.hasExtra(getIntent(),"payPrice")){
            finish();
        }

        orderPrefix = BundleUtils.getExtra(getIntent(),"orderPrefix","");
        orderId = BundleUtils.getExtra(getIntent(),"orderId","");
        subject = BundleUtils.getExtra(getIntent(),"subject","");
        body = BundleUtils.getExtra(getIntent(),"body","");
        payPrice = BundleUtils.getExtra(getIntent(),"payPrice","");
        // Defaults to 900 seconds, which the countdown shows as 15 minutes and 0 seconds.
        expireAt = BundleUtils.getExtra(getIntent(),"expireAt", 60 * 15);
        
        setContentView(R.layout.pay_activity);

        // 标题栏
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle(R.string.pay_order_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        ViewFindUtils.setOnClickListener(view, R.id.pay_type_alipay, this);
        ViewFindUtils.setOnClickListener(view, R.id.pay_type_wxpay, this);
        ViewFindUtils.setOnClickListener(view, R.id.pay_type_redmoney, this);
        ViewFindUtils.setOnClickListener(view, R.id.pay_type_redbean, this);
        ViewFindUtils.setOnClickListener(view, R.id.pay_now, this);

        // Two of the colour arguments are buttonColor blended 5% toward black, and all four corner
        // radii are 25dp, so the pay button is drawn as a pill.
        ViewFindUtils.setBackground(view, R.id.pay_now, DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(buttonColor),
                ColorUtils.blendARGB(Color.parseColor(buttonColor), Color.BLACK, 0.05f),
                ColorUtils.blendARGB(Color.parseColor(buttonColor), Color.BLACK, 0.05f),
                Color.parseColor("#939393"), 0,0,0,0,0,
                DimenUtils.dp2px(activity,25), DimenUtils.dp2px(activity,25),
                DimenUtils.dp2px(activity,25), DimenUtils.dp2px(activity,25)));
        ViewFindUtils.setText(view, R.id.pay_subject_title, activity.getString(R.string.pay_subject) + "：");
        // The subject line shows subject and body joined with no separator.
        ViewFindUtils.setText(view, R.id.pay_subject, subject + body);
        ViewFindUtils.setText(view, R.id.pay_out_trade_no_title, activity.getString(R.string.pay_out_trade_no) + "：");
        // The order number on screen is orderPrefix followed by orderId, and the server receives
        // the same two fields separately.
        ViewFindUtils.setText(view, R.id.pay_out_trade_no, orderPrefix + orderId);
        ViewFindUtils.setText(view, R.id.pay_price_title, activity.getString(R.string.pay_price) + "：");
        ViewFindUtils.setText(view, R.id.pay_price, "" + payPrice);

        // With zero or a negative expiry the whole expiry row stays hidden, and updateExpireTime
        // will not start a timer.
        if(expireAt>0){
            ViewFindUtils.setVisible(view, R.id.pay_expire_at_layout, true);
        } else {
            ViewFindUtils.setVisible(view, R.id.pay_expire_at_layout, false);
        }

        // An intent extra, when present, overrides the app config for each method, and only the
        // value "1" enables it. Each enabled method is selected as it is reached, so the last
        // enabled one in the order Alipay, WeChat, red money, red bean ends up preselected. For
        // example, with Alipay and WeChat enabled, WXPAY is selected.
        if(BundleUtils.hasExtra(getIntent(), "pay_type_alipay_enable")){
            ViewFindUtils.setVisible(view, R.id.pay_type_alipay, TextUtils.equals(BundleUtils.getExtra(getIntent(), "pay_type_alipay_enable", ""),"1"));
            if(TextUtils.equals(BundleUtils.getExtra(getIntent(), "pay_type_alipay_enable", ""),"1")) {
                onPayTypeChange("ALIPAY");
            }
        } else {
            ViewFindUtils.setVisible(view, R.id.pay_type_alipay, TextUtils.equals(ConfigUtils.getConfig(activity,"pay_type_alipay_enable"),"1"));
            if(TextUtils.equals(ConfigUtils.getConfig(activity,"pay_type_alipay_enable"),"1")) {
                onPayTypeChange("ALIPAY");
            }
        }

        if(BundleUtils.hasExtra(getIntent(), "pay_type_wxpay_enable")){
            ViewFindUtils.setVisible(view, R.id.pay_type_wxpay, TextUtils.equals(BundleUtils.getExtra(getIntent(), "pay_type_wxpay_enable", ""),"1"));
            if(TextUtils.equals(BundleUtils.getExtra(getIntent(), "pay_type_wxpay_enable", ""),"1")) {
                onPayTypeChange("WXPAY");
            }
        } else {
            ViewFindUtils.setVisible(view, R.id.pay_type_wxpay, TextUtils.equals(ConfigUtils.getConfig(activity,"pay_type_wxpay_enable"),"1"));
            if(TextUtils.equals(ConfigUtils.getConfig(activity,"pay_type_wxpay_enable"),"1")) {
                onPayTypeChange("WXPAY");
            }
        }

        if(BundleUtils.hasExtra(getIntent(), "pay_type_redmoney_enable")){
            ViewFindUtils.setVisible(view, R.id.pay_type_redmoney, TextUtils.equals(BundleUtils.getExtra(getIntent(), "pay_type_redmoney_enable", ""),"1"));
            if(TextUtils.equals(BundleUtils.getExtra(getIntent(), "pay_type_redmoney_enable", ""),"1")) {
                onPayTypeChange("REDMONEY");
            }
        } else {
            ViewFindUtils.setVisible(view, R.id.pay_type_redmoney, TextUtils.equals(ConfigUtils.getConfig(activity,"pay_type_redmoney_enable"),"1"));
            if(TextUtils.equals(ConfigUtils.getConfig(activity,"pay_type_redmoney_enable"),"1")) {
                onPayTypeChange("REDMONEY");
            }
        }

        if(BundleUtils.hasExtra(getIntent(), "pay_type_redbean_enable")){
            ViewFindUtils.setVisible(view, R.id.pay_type_redbean, TextUtils.equals(BundleUtils.getExtra(getIntent(), "pay_type_redbean_enable", ""),"1"));
            if(TextUtils.equals(BundleUtils.getExtra(getIntent(), "pay_type_redbean_enable", ""),"1")) {
                onPayTypeChange("REDBEAN");
            }
        } else {
            ViewFindUtils.setVisible(view, R.id.pay_type_redbean, TextUtils.equals(ConfigUtils.getConfig(activity,"pay_type_redbean_enable"),"1"));
            if(TextUtils.equals(ConfigUtils.getConfig(activity,"pay_type_redbean_enable"),"1")) {
                onPayTypeChange("REDBEAN");
            }
        }

        setViewBackground(true, DimenUtils.dp2px(activity,5), R.id.pay_expire_at_layout, R.id.pay_order_layout, R.id.pay_type_wxpay, R.id.pay_type_alipay, R.id.pay_type_redmoney, R.id.pay_type_redbean, R.id.pay_now_layout);
        setViewTextColor(R.id.pay_expire_at_title, R.id.pay_expire_at, R.id.pay_subject_title, R.id.pay_subject,
                R.id.pay_out_trade_no_title, R.id.pay_out_trade_no, R.id.pay_price_title,
                R.id.pay_type_wxpay_text, R.id.pay_type_alipay_text, R.id.pay_type_redmoney_text, R.id.pay_type_redbean_text);
    }

    public void updateExpireTime(){
        if(expireAt>0) {
            // Converts the action colour to a hex string and drops an opaque "ff" alpha so the
            // HTML font tag gets a six-digit colour, for example "#ff3366cc" becomes "#3366cc".
            String color = cn.drabevex.easyandroid.util.res.ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.easy_action_color)).replace("#ff","#");
            // Splits the seconds into whole minutes and remaining seconds; for example, 125 shows
            // as 2 and 5.
            String minuteText = "<font color='" + color + "'>" + expireAt / 60 + "</font>";
            String secondText = "<font color='" + color + "'>" + expireAt % 60 + "</font>";
            ViewFindUtils.setText(view, R.id.pay_expire_at, HtmlUtils.fromHtml(String.format(getString(R.string.pay_order_expire_at), minuteText, secondText)));
            ViewFindUtils.setVisible(view, R.id.pay_expire_at, true);

            // Any earlier timer is stopped first; two live timers would both decrement expireAt
            // and make the clock run twice as fast.
            if (expireAtDisposable != null && !expireAtDisposable.isDisposed()) {
                expireAtDisposable.dispose();
            }
            // Count down one second per emission on a background thread
            expireAtDisposable = Observable.defer(new Supplier<ObservableSource<Integer>>() {
                @Override
                public ObservableSource<Integer> get() throws Throwable {
                    // The one-second sleep runs on an IO thread. Because repeat() resubscribes to
                    // defer, every cycle sleeps again, decrements expireAt and emits the new
                    // value.
                    Thread.sleep(1000);
                    expireAt--;
                    return Observable.just(expireAt);
                }
            }).subscribeOn(Schedulers.io()).repeat().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // The text is built from the expireAt field rather than from the emitted
                    // value; the two match because the field is only changed just before each
                    // emission.
                    if (integer >= 0) {
                        String color = cn.drabevex.easyandroid.util.res.ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.easy_action_color)).replace("#ff","#");
                        String minuteText = "<font color='" + color + "'>" + expireAt / 60 + "</font>";
                        String secondText = "<font color='" + color + "'>" + expireAt % 60 + "</font>";
                        ViewFindUtils.setText(view, R.id.pay_expire_at, HtmlUtils.fromHtml(String.format(getString(R.string.pay_order_expire_at), minuteText, secondText)));
                    } else {
                        // The timer stops once the value goes below zero, so the last text shown
                        // is 0 minutes 0 seconds and expireAt is left at -1.
                        if (expireAtDisposable != null && !expireAtDisposable.isDisposed()) {
                            expireAtDisposable.dispose();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is cleared before the check so that onNewIntent and the onResume that follows
        // it run only one check per WeChat payment.
        if(wxPaying) {
            wxPaying = false;
            // 检查网络支付结果
            payStateCheck();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also covers a return from the WeChat app that does not deliver a new intent to this
        // activity.
        if(wxPaying) {
            wxPaying = false;
            // 检查网络支付结果
            payStateCheck();
        }
    }

    @Override
    public void onInitData() {
        // The login is refreshed first so the current user's balances are up to date before they
        // are drawn.
        UserBaseHttpClient.tokenLogin(activity).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                // Builds a label such as the method name followed by "(available 12.5)" in smaller
                // text, with the amount in the action colour.
                ViewFindUtils.setText(view, R.id.pay_type_redmoney_text,
                        new Spanny(getString(R.string.pay_type_redmoney)).append("("+getString(R.string.pay_type_redmoney_available),new RelativeSizeSpan(0.8f))
                                .append(""+UserBaseUtils.getCurUser(activity).getRedMoney(),new RelativeSizeSpan(0.8f), new ForegroundColorSpan(ContextCompat.getColor(activity,R.color.easy_action_color)))
                                .append(")",new RelativeSizeSpan(0.8f)));
                ViewFindUtils.setText(view, R.id.pay_type_redbean_text,
                        new Spanny(getString(R.string.pay_type_redbean)).append("("+getString(R.string.pay_type_redbean_available),new RelativeSizeSpan(0.8f))
                                .append(""+UserBaseUtils.getCurUser(activity).getRedBean(),new RelativeSizeSpan(0.8f), new ForegroundColorSpan(ContextCompat.getColor(activity,R.color.easy_action_color)))
                                .append(")",new RelativeSizeSpan(0.8f)));

                // The countdown starts only after the login refresh succeeds; if it fails, the
                // expiry text is never filled in.
                updateExpireTime();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates views after the activity is gone.
        if (expireAtDisposable != null && !expireAtDisposable.isDisposed()) {
            expireAtDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, which keeps a double tap on the pay button from sending
        // two payment requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if(UserBaseUtils.getCurUser(activity)==null){
            return;
        }

        if(v.getId() == R.id.pay_type_alipay){
            onPayTypeChange("ALIPAY");
        }
        if(v.getId() == R.id.pay_type_wxpay){
            onPayTypeChange("WXPAY");
        }
        if(v.getId() == R.id.pay_type_redmoney){
            onPayTypeChange( "REDMONEY");
        }
        if(v.getId() == R.id.pay_type_redbean){
            onPayTypeChange( "REDBEAN");
        }
        if(v.getId() == R.id.pay_now){
            // 发起支付
            if ("ALIPAY".equalsIgnoreCase(payType)) {
                doAliPay(orderPrefix,orderId,subject,body,payPrice);
            }
            if ("WXPAY".equalsIgnoreCase(payType)) {
                doWxPay(orderPrefix,orderId,subject,body,payPrice);
            }
            if ("REDMONEY".equalsIgnoreCase(payType)) {
                doRedMoneyPay(orderPrefix,orderId,subject,body,payPrice);
            }
            if ("REDBEAN".equalsIgnoreCase(payType)) {
                doRedBeanPay(orderPrefix,orderId,subject,body,payPrice);
            }
        }
    }

    public void onPayTypeChange(String type){
        // The check views are looked up by a resource name built from the key, for example WXPAY
        // becomes "pay_type_wxpay_check"; the old method's check is cleared before the new one is
        // set.
        if(!TextUtils.isEmpty(payType)){
            ViewFindUtils.setSelected(activity,
                    ResourceUtils.getId(activity, "pay_type_" + payType.toLowerCase(Locale.US) + "_check", 0), false);
        }
        if(!TextUtils.isEmpty(type)){
            ViewFindUtils.setSelected(activity,
                    ResourceUtils.getId(activity, "pay_type_" + type.toLowerCase(Locale.US) + "_check", 0), true);
        }
        if(type == "ALIPAY" || type == "WXPAY"){
            ViewFindUtils.setText(view, R.id.pay_price, "" + payPrice);
        }
        if(type == "REDMONEY"){
            ViewFindUtils.setText(view, R.id.pay_price, "" + payPrice);
        }
        if(type == "REDBEAN"){
            // Red bean shows the price multiplied by 100, for example "2.5" shows as 250.0; a
            // payPrice that is not numeric throws here.
            ViewFindUtils.setText(view, R.id.pay_price, "" + Double.parseDouble(payPrice)*100);
        }
        // The new type is stored last because the lines above still need the previous value to
        // clear its check.
        payType = type;
    }

    protected void doRedMoneyPay(String orderPrefix, String orderId, String subject, String body, String payPrice) {
        // The loading dialog stays up until the response or error arrives, and both callbacks
        // dismiss it.
        LoadingDialogFragment.newInstance().text(R.string.pay_paying).show(activity);

        Map<String, String> payParams = new ArrayMap<>();
        payParams.put("orderPrefix", ""+orderPrefix);
        payParams.put("orderId", ""+orderId);
        payParams.put("subject", ""+subject);
        payParams.put("body", ""+body);
        payParams.put("payPrice", ""+payPrice);
        EasyHttp.post(activity).url("/api/assets/moneyPay").params(payParams).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, GsonUtils.get(jsonObject,"message",""));
                        // A response without a code reads as -1, which counts as failure; the
                        // server message is shown either way.
                        int code = GsonUtils.get(jsonObject,"code",-1);
                        if(code==0){
                            // A balance payment succeeds on this response alone, with no further
                            // state check.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    protected void doRedBeanPay(String orderPrefix, String orderId, String subject, String body, String payPrice) {
        LoadingDialogFragment.newInstance().text(R.string.pay_paying).show(activity);

        Map<String, String> payParams = new ArrayMap<>();
        payParams.put("orderPrefix", ""+orderPrefix);
        payParams.put("orderId", ""+orderId);
        payParams.put("subject", ""+subject);
        payParams.put("body", ""+body);
        payParams.put("payPrice", ""+payPrice);
        EasyHttp.post(activity).url("/api/assets/beanPay").params(payParams).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, GsonUtils.get(jsonObject,"message",""));
                        int code = GsonUtils.get(jsonObject,"code",-1);
                        if(code==0){
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    protected void doAliPay(String orderPrefix, String orderId, String subject, String body, String payPrice) {
        // Without the Alipay app installed the method returns before any dialog or request.
        if (!AppUtils.hasInstall(activity, "com.eg.android.AlipayGphone")) {
            ToastUtils.show(activity, R.string.social_alipay_not_install);
            return;
        }
        LoadingDialogFragment.newInstance().text(R.string.pay_paying).show(activity);

        Map<String, String> payParams = new ArrayMap<>();
        // orderPrefix, orderId and payPrice are taken from the activity fields, while subject and
        // body come from the parameters.
        payParams.put("orderPrefix", "" + this.orderPrefix);
        payParams.put("orderId", "" + this.orderId);
        payParams.put("subject", "" + subject);
        payParams.put("body", "" + body);
        payParams.put("payPrice", "" + this.payPrice);
        EasyHttp.post(activity).url("/api/pay/aliPayAppUnifiedOrder").params(payParams).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
        .observeToJson()
        .observeOn(Schedulers.io())
        .map(new Function<JsonObject, Map<String, String>>() {
            @Override
            public Map<String, String> apply(JsonObject jsonObject) throws Throwable {
                int code = GsonUtils.get(jsonObject,"code",-1);
                if(code==0){
                    String payData = GsonUtils.get(jsonObject,"data","");
                    // payV2 blocks until the Alipay flow ends, which is why the stream switches to
                    // an IO thread before this map; its result map is handed back to the main
                    // thread.
                    return new PayTask(activity).payV2(payData, true);
                }
                // A non-zero server code yields an empty map, which the subscriber reports as a
                // generic payment failure.
                return new HashMap<>();
            }
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> map) throws Throwable {
                LoadingDialogFragment.dismissCurrent(activity);
                // Alipay's own success result is not trusted on its own; payStateCheck still asks
                // the server before the activity finishes.
                if(map.keySet().size()>0){
                    AliPayResult aliPayResult = new AliPayResult(map);
                    if(aliPayResult.isSucceed()){
                        // 检查网络支付结果
                        payStateCheck();
                    } else {
                        ToastUtils.show(activity, aliPayResult.getMemo());
                    }
                } else {
                    ToastUtils.show(activity, R.string.pay_fail);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                LoadingDialogFragment.dismissCurrent(activity);
                // Request or SDK errors are only logged, with no message shown to the user.
                LogUtils.e(throwable, throwable.getMessage());
            }
        });
    }

    protected void doWxPay(String orderPrefix, String orderId, String subject, String body, String payPrice) {
        // Without the WeChat app installed the method returns before any dialog or request.
        if (!AppUtils.hasInstall(activity, "com.tencent.mm")) {
            ToastUtils.show(activity, R.string.social_weixin_not_install);
            return;
        }
        LoadingDialogFragment.newInstance().text(R.string.pay_paying).show(activity);

        Map<String, String> payParams = new ArrayMap<>();
        payParams.put("orderPrefix", ""+orderPrefix);
        payParams.put("orderId", ""+orderId);
        payParams.put("subject", ""+subject);
        payParams.put("body", ""+body);
        payParams.put("payPrice", ""+payPrice);
        EasyHttp.post(activity).url("/api/pay/wxPayUnifiedOrder").params(payParams).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        // On code 0 the loading dialog is left open while WeChat takes over;
                        // payStateCheck dismisses it later.
                        int code = GsonUtils.get(jsonObject,"code",-1);
                        if(code==0){
                            // The flag is set before WeChat opens so the onResume or onNewIntent
                            // on return can see it.
                            wxPaying = true;
                            JsonObject data = GsonUtils.getJsonObject(jsonObject, "data");
                            WeixinUtils.openWeixinPay(activity, data);
                        } else {
                            // On a server rejection the dialog is closed and the server message is
                            // shown, and wxPaying stays false.
                            LoadingDialogFragment.dismissCurrent(activity);
                            ToastUtils.show(activity, GsonUtils.get(jsonObject,"message",""));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        LogUtils.e(throwable, throwable.getMessage());
                    }
                });
    }

    protected void payStateCheck(){
        // The request carries the chosen payType as well as the order fields, so the server can
        // check the payment channel.
        LoadingDialogFragment.newInstance().text(R.string.pay_checking).show(activity);

        Map<String, String> payParams = new ArrayMap<>();
        payParams.put("orderPrefix", ""+orderPrefix);
        payParams.put("orderId", ""+orderId);
        payParams.put("subject", ""+subject);
        payParams.put("body", ""+body);
        payParams.put("payPrice", ""+payPrice);
        payParams.put("payType", ""+payType);
        EasyHttp.post(activity).url("/api/pay/payStateCheck").params(payParams).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToEasyBase()
                .subscribe(new Consumer<EasyBaseEvent>() {
                    @Override
                    public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, easyBaseEvent.message);
                        // Only code 0 finishes with RESULT_OK; any other code leaves the user on
                        // this screen with the message shown, free to pay again.
                        if(easyBaseEvent.code==0){
                            // 支付成功 返回
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else{
                            LogUtils.e(easyBaseEvent.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        // Network or parse errors close the dialog and are only logged, so the
                        // screen stays open.
                        LogUtils.e(throwable, throwable.getMessage());
                    }
                });
    }
}
