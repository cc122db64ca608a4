/*
 * Shows a VIP purchase screen: a header with the current user, a three-column grid of in-app
 * products loaded through Play Billing, a privilege list built from the selected product, and
 * entries for other ways to get VIP or contact support. onViewCreated binds views, builds both
 * adapters and fills the header from the cached user. onInitData registers one GBillingListener on
 * the shared GBillingManager singleton, then queries product details for the configured ids. That
 * listener acknowledges or consumes finished purchases, asks the server for the reward and calls
 * onRefresh, which logs in again by token and re-checks purchases. selectPosition is shared by the
 * grid adapter, which reads it to highlight a card and fill the privilege list, and by buyNow,
 * which buys that item.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.adplus.AdPlusHttpClient;
import cn.drabevex.adplus.AdPlusUtils;
import cn.drabevex.android.R;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.pay.PayActivity;
import cn.drabevex.android.pay.gbilling.GBillingHttpClient;
import cn.drabevex.android.pay.gbilling.GBillingListener;
import cn.drabevex.android.pay.gbilling.GBillingManager;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.util.share.ShareUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.ClipboardUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserVipInfoGoogleFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    protected RefreshLayout mRefreshLayout;
    protected CommonAdapter<ProductDetails> mAdapter1;
    protected CommonAdapter<JsonObject> mAdapter2;
    protected TitleBar mTitleBar;

    protected RecyclerView mRecyclerView1;
    protected RecyclerView mRecyclerView2;

    protected ImageView userMineAvatarImageView;
    protected LinearLayout userMineUserInfoLayout;
    protected TextView userMineNickNameTextView;
    protected TextView userMineUserTypeTextView;
    protected TextView userMineUserIdTextView;
    protected TextView userMineExpireAtTextView;
    protected TextView vipGoodsTypeName;

    /**
     * Index into mAdapter1's items. onProductDetailsSuccess sets it to the last product, and a
     * card tap replaces it. The grid's convert reads it to mark a card selected, and buyNow reads
     * it to pick the product to buy.
     */
    protected int selectPosition = 0;
    /**
     * Compared with "0", which hides the ad and feedback exchange entries. Any other value, null
     * included, leaves them visible.
     */
    protected String canExchangeVip;
    protected String from;
    /**
     * Passed on to the order list screen as its "payGoodsType" extra.
     */
    protected String goodsType;
    /**
     * Passed to the reward ad load, and used to look up the reward unit id when deciding whether
     * the ad entry stays visible.
     */
    protected String template;
    /**
     * Hex colour string given to Color.parseColor on every card bind, so a value that is not a
     * valid colour throws there.
     */
    protected String normalStrokeColor;
    /**
     * Allows only one product-details retry per fragment instance, because nothing in this class
     * clears it again.
     */
    protected boolean retryFlag;

    // Made with the fragment, so the ad exchange works even when onInitData returned early.
    protected AdPlus adPlus = new AdPlus();

    /**
     * Its selected state is the "agreement accepted" flag that the buy-now click checks.
     */
    protected ImageView mRadioImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.user_vip_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the arguments have no "canExchangeVip", the remote config value
        // "user_vip_exchange_enable" is used instead.
        canExchangeVip = BundleUtils.getExtra(getArguments(), "canExchangeVip", ConfigUtils.getConfig(activity, "user_vip_exchange_enable"));
        from = BundleUtils.getExtra(getArguments(), "from", "");
        goodsType = BundleUtils.getExtra(getArguments(), "goodsType", "");
        template = BundleUtils.getExtra(getArguments(), "template", "");
        normalStrokeColor = BundleUtils.getExtra(getArguments(), "normalStrokeColor", "#E0E0E0");

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        mTitleBar.setTitle(R.string.user_vip_title);

        userMineUserInfoLayout = ViewFindUtils.findView(view, R.id.user_vip_user_info);
        userMineAvatarImageView = ViewFindUtils.findView(view, R.id.user_vip_avatar);
        userMineNickNameTextView = ViewFindUtils.findView(view, R.id.user_vip_nick_name);
        userMineUserTypeTextView = ViewFindUtils.findView(view, R.id.user_vip_user_type);
        userMineUserIdTextView = ViewFindUtils.findView(view, R.id.user_vip_user_id);
        userMineExpireAtTextView = ViewFindUtils.findView(view, R.id.user_vip_expireat);
        vipGoodsTypeName = ViewFindUtils.findView(view, R.id.user_vip_goods_type_name);

        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);

        // Binds one product card. The card at selectPosition also fills mAdapter2 and the buy-now
        // label, so those two update only when that card is bound.
        mAdapter1 = new CommonAdapter<ProductDetails>(activity, R.layout.user_vip_recyclerview1_item) {
            @Override
            public void convert(ViewHolder holder, ProductDetails item, int position) {
                // viewTextColor, viewTextSecondColor, viewBackground and buttonColor are not
                // declared here. They are parsed as colour strings on every bind.
                holder.setTextColor(R.id.user_vip_recyclerview1_item_goods_name, Color.parseColor(viewTextColor));
                holder.setTextColor(R.id.user_vip_recyclerview1_item_original_price, Color.parseColor(viewTextSecondColor));
                String goodsName = item.getTitle();
                // Cuts the title at the first "(". For example, "Gold Year (MyApp)" has "(" at
                // index 10, so substring(0, 10) gives "Gold Year " and keeps the trailing space.
                if(item.getTitle().contains("(")){
                    goodsName = item.getTitle().substring(0, item.getTitle().indexOf("("));
                }
                holder.setTextFt(R.id.user_vip_recyclerview1_item_goods_name, goodsName);
                // Products without a one-time offer show an empty sale price instead of failing.
                holder.setTextFt(R.id.user_vip_recyclerview1_item_sale_price, item.getOneTimePurchaseOfferDetails() == null ? "" : item.getOneTimePurchaseOfferDetails().getFormattedPrice());
                // The original price is blanked, but its paint still gets strike-through and
                // anti-alias flags, so any text put there would be drawn struck out.
                holder.setTextFt(R.id.user_vip_recyclerview1_item_original_price, "");
                ((TextView)holder.getView(R.id.user_vip_recyclerview1_item_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // Marks only the card at selectPosition as selected. The state-aware background
                // below can then draw it differently.
                holder.setSelected(R.id.user_vip_recyclerview1_item_layout, selectPosition == position);
                // The background is rebuilt on each bind from viewBackground, normalStrokeColor
                // and buttonColor. Sizes go through dp2px so they scale with screen density.
                holder.setBackground(R.id.user_vip_recyclerview1_item_layout, DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(viewBackground), Color.parseColor(viewBackground),  Color.parseColor(viewBackground), 0, DimenUtils.dp2px(activity, 2), Color.parseColor(normalStrokeColor), Color.parseColor(buttonColor), Color.parseColor(buttonColor), 0, DimenUtils.dp2px(activity, 5), DimenUtils.dp2px(activity, 5), DimenUtils.dp2px(activity, 5), DimenUtils.dp2px(activity, 5)));

                // Runs only for the selected card when it has a description. Otherwise mAdapter2
                // and the buy label keep whatever they showed before.
                if(selectPosition == position && !TextUtils.isEmpty(item.getDescription())){
                    // The whole description becomes the title of a single privilege row. The other
                    // keys are empty, so mAdapter2's colour override and click toast have nothing
                    // to apply.
                    String tequan = item.getDescription();
                    List<JsonObject> privileges = new ArrayList<>();
                    JsonObject privilege = new JsonObject();
                    privilege.addProperty("title", tequan);
                    privilege.addProperty("desc", "");
                    privilege.addProperty("icon", "");
                    privilege.addProperty("color", "");
                    privileges.add(privilege);
                    mAdapter2.setItems(privileges);
                    vipGoodsTypeName.setText(new Spanny().append(goodsName).append(" ").append(getString(R.string.user_vip_tequan)));
                    // The label becomes the buy-now string with the formatted price in
                    // parentheses, for example "Buy now($4.99)".
                    ViewFindUtils.setText(view, R.id.user_vip_buy_now, getString(R.string.user_vip_buy_now) + "(" + item.getOneTimePurchaseOfferDetails().getFormattedPrice() + ")");
                }

                // position is captured at bind time. notifyDataSetChanged rebinds every card, so
                // the new selection highlights and refills the privilege list and label at once.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPosition = position;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        mRecyclerView1 = ViewFindUtils.findView(view, R.id.user_vip_recyclerview1);
        // Products are laid out three per row. Four products therefore take two rows.
        mRecyclerView1.setLayoutManager(new GridLayoutManager(activity,3));
        // Nested scrolling is turned off so this grid does not take part in the enclosing scroll.
        // The privilege list below does the same.
        mRecyclerView1.setNestedScrollingEnabled(false);
        mRecyclerView1.setAdapter(mAdapter1);

        // Binds privilege rows. Each row is a JsonObject read through the keys "title", "desc",
        // "icon" and "color", each defaulting to an empty string.
        mAdapter2 = new CommonAdapter<JsonObject>(activity, R.layout.user_vip_recyclerview2_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject item, int position) {
                holder.setTextColor(R.id.user_vip_recyclerview2_item_title, Color.parseColor(viewTextColor));
                holder.setTextColor(R.id.user_vip_recyclerview2_item_desc, Color.parseColor(viewTextSecondColor));
                holder.setTextFt(R.id.user_vip_recyclerview2_item_title, GsonUtils.get(item, "title", ""));
                holder.setTextFt(R.id.user_vip_recyclerview2_item_desc, GsonUtils.get(item, "desc", ""));
                String color = GsonUtils.get(item, "color", "");
                // A row colour is applied only when it is non-empty and starts with "#". The rows
                // built from a product description carry "", so they keep viewTextColor.
                if(!TextUtils.isEmpty(color) && color.startsWith("#")){
                    holder.setTextColor(R.id.user_vip_recyclerview2_item_title, Color.parseColor(color));
                }
                // icon_vip_tip is passed as the default image for the icon URL.
                holder.setImageUrl(R.id.user_vip_recyclerview2_item_icon, activity, GsonUtils.get(item, "icon", ""),  R.drawable.icon_vip_tip);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row shows its "desc" as a toast.
                        ToastUtils.show(activity, GsonUtils.get(item, "desc", ""));
                    }
                });
            }
        };
        mRecyclerView2 = ViewFindUtils.findView(view, R.id.user_vip_recyclerview2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView2.setNestedScrollingEnabled(false);
        mRecyclerView2.setAdapter(mAdapter2);

        // Every listed id routes to this fragment's onClick, which tells them apart by view id.
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_user_info, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_code_exchange, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_order_list, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_combo_times_reduce_list, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_tips, this);

        mRadioImageView = ViewFindUtils.findView(view, R.id.user_vip_agreement_radio);
        // The agreement row starts hidden. Because of that, the buy-now click skips the agreement
        // check.
        ViewFindUtils.setVisible(view, R.id.user_vip_agreement_layout, false);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_agreement_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_agreement, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_buy_now_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_buy_now, this);
        // The buy button gets a rounded background with 25dp corners. Two of its colours are
        // buttonColor blended 5% toward black: #FF8000 becomes about #F27900, since 255×0.95 is
        // 242.25 and 128×0.95 is 121.6, both truncated.
        ViewFindUtils.setBackground(view, R.id.user_vip_buy_now, DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(buttonColor), ColorUtils.blendARGB(Color.parseColor(buttonColor),Color.BLACK,0.05f), ColorUtils.blendARGB(Color.parseColor(buttonColor),Color.BLACK,0.05f), Color.parseColor("#939393"), 0, 0, 0, 0, 0, DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25)));

        ViewFindUtils.setOnClickListener(view, R.id.user_vip_adplus_exchange, this);
        // The ad exchange entry is hidden only when canExchangeVip is exactly "0".
        ViewFindUtils.setVisible(view, R.id.user_vip_adplus_exchange, !TextUtils.equals(canExchangeVip, "0"));
        // When isHuaweiDevice is true, the ad entry is also hidden if no "reward_id" unit is
        // configured for this template.
        if(DeviceUtils.isHuaweiDevice(activity) && TextUtils.isEmpty(AdPlusUtils.getUnitId(activity, template, "huawei", "reward_id"))){
            ViewFindUtils.setVisible(view, R.id.user_vip_adplus_exchange, false);
        }
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_feedback_exchange, this);
        // The feedback exchange entry follows the same "0" rule as the ad entry.
        ViewFindUtils.setVisible(view, R.id.user_vip_feedback_exchange, !TextUtils.equals(canExchangeVip, "0"));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_code_exchange, this);
        // The code exchange entry is always shown, whatever canExchangeVip holds.
        ViewFindUtils.setVisible(view, R.id.user_vip_code_exchange, true);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_referrer_input, this);
        // The referrer input and its title are always hidden here. The input's click listener
        // stays registered anyway.
        ViewFindUtils.setVisible(view, R.id.user_vip_referrer_input_title,false);
        ViewFindUtils.setVisible(view, R.id.user_vip_referrer_input,false);

        // The phone entry needs a configured "phone_number" and is hidden on the Google channel
        // even when one is set.
        ViewFindUtils.setVisible(view, R.id.user_vip_info_phone, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "phone_number")) && !ChannelUtils.isChannelGoogle(activity));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_phone, this);
        // Each contact entry is shown only when its config value is non-empty.
        ViewFindUtils.setVisible(view, R.id.user_vip_info_weixin, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "weixin_name")));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_weixin, this);
        ViewFindUtils.setVisible(view, R.id.user_vip_info_weibo, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "weibo_name")));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_weibo, this);
        ViewFindUtils.setVisible(view, R.id.user_vip_info_qq_group, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "qq_group_number")));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_qq_group, this);

        // The cards and rows listed here get the themed background with 5dp in pixels. The next
        // two calls give the listed text views the primary and secondary text colours.
        setViewBackground(true, DimenUtils.dp2px(activity, 5), R.id.user_vip_user_info,
                R.id.user_vip_recyclerview1_layout, R.id.user_vip_recyclerview2_layout,
                R.id.user_vip_adplus_exchange, R.id.user_vip_feedback_exchange, R.id.user_vip_code_exchange,
                R.id.user_vip_order_list, R.id.user_vip_combo_times_reduce_list
        );
        setViewTextColor(R.id.user_vip_nick_name, R.id.user_vip_expireat, R.id.user_vip_goods_type_name,
                R.id.user_vip_adplus_exchange_title, R.id.user_vip_feedback_exchange_title, R.id.user_vip_code_exchange_title,
                R.id.user_vip_order_list, R.id.user_vip_combo_times_reduce_list
        );
        setViewTextSecondColor(R.id.user_vip_adplus_exchange_tips, R.id.user_vip_feedback_exchange_tips, R.id.user_vip_code_exchange_tips);

        // The header is filled from the cached user straight away, before any network call.
        // onRefresh updates it again after the token login.
        refreshUserInfo();
    }

    @Override
    public void onInitData() {
        // Offline, hasInit is cleared so the screen is not marked initialised, and nothing below
        // runs.
        if(!NetworkUtils.isConnected(activity)){
            hasInit = false;
            return;
        }
        // A semicolon-separated list of product ids. For example, "vip_month;vip_year" splits into
        // two ids for the query.
        String payGoogleId = ConfigUtils.getConfig(activity, "pay_gbilling_productids");
        if(!TextUtils.isEmpty(payGoogleId)){
            // The listener is stored on the GBillingManager singleton, so the last fragment to
            // register receives every billing callback. Each UI change inside is posted to the
            // main thread through Observable.just(1) with observeOn(mainThread).
            GBillingManager.getInstance().setGBillingListener(new GBillingListener() {
                @Override
                public void onProductDetailsSuccess(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    mRefreshLayout.setRefreshing(false);
                    if(productDetailsList != null && productDetailsList.size() > 0){
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>(){
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview1_layout, true);
                                ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview2_layout, true);
                                ViewFindUtils.setVisible(view, R.id.user_vip_buy_now_layout, true);

                                // The last product starts selected. With three products, that is
                                // index 2.
                                selectPosition = productDetailsList.size() - 1;
                                // Setting the items triggers convert, which fills the privilege
                                // list and buy label for the product at selectPosition.
                                mAdapter1.setItems(productDetailsList);
                            }
                        });
                        // Once products are known, owned in-app purchases are queried. Results
                        // come back through onQueryPurchasesSuccess.
                        GBillingManager.getInstance().queryPurchasesAsync(BillingClient.ProductType.INAPP);
                    }else{
                        // An empty or null result hides the product grid, privilege list and
                        // buy-now section.
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>(){
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview1_layout, false);
                                ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview2_layout, false);
                                ViewFindUtils.setVisible(view, R.id.user_vip_buy_now_layout, false);
                            }
                        });
                    }
                }

                @Override
                public void onProductDetailsFailed(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    mRefreshLayout.setRefreshing(false);

                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>(){
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview1_layout, false);
                            ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview2_layout, false);
                            ViewFindUtils.setVisible(view, R.id.user_vip_buy_now_layout, false);
                        }
                    });

                    // The first failure re-queries the same ids once. Any later failure only
                    // leaves the sections hidden.
                    if(!retryFlag){
                        retryFlag = true;
                        GBillingManager.getInstance().queryProductDetailsAsync(BillingClient.ProductType.INAPP, payGoogleId.split(";"));
                    }
                }

                @Override
                public void onQueryPurchasesSuccess(BillingResult billingResult, List<Purchase> purchaseList) {
                    mRefreshLayout.setRefreshing(false);
                    // An empty list changes nothing. Each purchase posts its own visibility
                    // change, so the last one in the list decides the pending-order indicator.
                    for (Purchase info : purchaseList) {
                        if (info.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // A first product id containing "acknowledge", such as
                            // "vip_forever_acknowledge", is acknowledged and stays owned. Other
                            // ids are consumed, so they can be bought again.
                            if(info.getProducts().get(0).contains("acknowledge")) {
                                GBillingManager.getInstance().purchaseAcknowledgeAsync(info);
                            }else {
                                GBillingManager.getInstance().purchaseConsumeAsync(info);
                            }
                            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>(){
                                @Override
                                public void accept(Integer integer) throws Throwable {
                                    ViewFindUtils.setVisible(view, R.id.user_vip_order_pending, false);
                                }
                            });
                        } else {
                            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>(){
                                @Override
                                public void accept(Integer integer) throws Throwable {
                                    ViewFindUtils.setVisible(view, R.id.user_vip_order_pending, true);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onQueryPurchaseHistoryRecordsSuccess(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                    // Purchase history is not used. This callback only stops the spinner.
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onPurchasesSuccess(BillingResult billingResult, List<Purchase> purchaseList) {
                    mRefreshLayout.setRefreshing(false);
                    for (Purchase info : purchaseList) {
                        if (info.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if(info.getProducts().get(0).contains("acknowledge")) {
                                GBillingManager.getInstance().purchaseAcknowledgeAsync(info);
                            }else {
                                GBillingManager.getInstance().purchaseConsumeAsync(info);
                            }
                            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>(){
                                @Override
                                public void accept(Integer integer) throws Throwable {
                                    ViewFindUtils.setVisible(view, R.id.user_vip_order_pending, false);
                                }
                            });
                        } else {
                            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>(){
                                @Override
                                public void accept(Integer integer) throws Throwable {
                                    ViewFindUtils.setVisible(view, R.id.user_vip_order_pending, true);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onPurchaseAcknowledgeSuccess(BillingResult billingResult, Purchase purchase) {
                    mRefreshLayout.setRefreshing(false);
                    // A modal loading dialog blocks the screen until the server reward call
                    // answers.
                    LoadingDialogFragment.newInstance().text(R.string.tips_waiting).cancelable(false).show(activity);
                    // The server is sent the first product id and the purchase. On its reply the
                    // dialog closes and onRefresh reloads the user so the new VIP state appears.
                    GBillingHttpClient.gBillingReward(activity, purchase.getProducts().get(0), purchase, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Throwable {
                            LoadingDialogFragment.dismissCurrent(activity);
                            onRefresh();
                        }
                    });
                }

                @Override
                public void onPurchaseConsumeSuccess(BillingResult billingResult, Purchase purchase) {
                    // Consumed purchases go through the same reward, dismiss and refresh steps as
                    // acknowledged ones.
                    mRefreshLayout.setRefreshing(false);
                    LoadingDialogFragment.newInstance().text(R.string.tips_waiting).cancelable(false).show(activity);
                    GBillingHttpClient.gBillingReward(activity, purchase.getProducts().get(0), purchase, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Throwable {
                            LoadingDialogFragment.dismissCurrent(activity);
                            onRefresh();
                        }
                    });
                }

                @Override
                public void onFailed(String msg) {
                    mRefreshLayout.setRefreshing(false);
                    // The billing failure message is shown to the user as-is.
                    ToastUtils.show(activity, msg);
                }
            }).createClient(activity).queryProductDetailsAsync(BillingClient.ProductType.INAPP, payGoogleId.split(";"));
        }else{
            // With no product ids configured, the purchase sections are hidden and no billing
            // client is created.
            ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview1_layout, false);
            ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview2_layout, false);
            ViewFindUtils.setVisible(view, R.id.user_vip_buy_now_layout, false);
        }

        // The ad helper is made again here, after the network check.
        adPlus = new AdPlus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mRefreshLayout is assigned only in onViewCreated, so a resume before that skips the
        // refresh.
        if(mRefreshLayout != null){
            // The spinner is switched on first. The one-second purchase check in onRefresh runs
            // only if the token login has switched it off again by then.
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it is not left running while the screen is paused.
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Fills the header in one of three states: a VIP user, a logged-in non-VIP user, or no user.
     * The no-user state centres the layout and hides the type badge and expiry.
     */
    public void refreshUserInfo(){
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        if(user != null && UserBaseUtils.isVip(user)) {
            ViewFindUtils.setImageUrl(userMineAvatarImageView, -1, activity, user.getAvatar(), R.drawable.avatar_default, true);
            userMineUserInfoLayout.setGravity(Gravity.NO_GRAVITY);
            ViewFindUtils.setText(userMineNickNameTextView, -1, user.getNickName());
            userMineUserTypeTextView.setVisibility(View.VISIBLE);
            userMineUserTypeTextView.setBackgroundResource(UserBaseUtils.getUserTypeDrawableId(activity, user));
            ViewFindUtils.setText(userMineUserTypeTextView, -1, UserBaseUtils.getUserTypeStringId(activity, user));
            // The user id follows a full-width space and a full-width colon.
            ViewFindUtils.setText(userMineUserIdTextView, -1, "　ID：" + user.getUserId());
            // If isVip21 is true, the "forever" string is shown; otherwise the stored expiry value
            // is shown.
            ViewFindUtils.setText(userMineExpireAtTextView, -1, getString(R.string.user_vip_expireat) + "：" + (UserBaseUtils.isVip21(user) ? getString(R.string.user_vip_forever) : user.getVipExpireAt()));
            userMineExpireAtTextView.setVisibility(View.VISIBLE);

        }else if(user != null){
            ViewFindUtils.setImageUrl(userMineAvatarImageView, -1, activity, user.getAvatar(), R.drawable.avatar_default, true);
            userMineUserInfoLayout.setGravity(Gravity.NO_GRAVITY);
            ViewFindUtils.setText(userMineNickNameTextView, -1, user.getNickName());
            userMineUserTypeTextView.setVisibility(View.VISIBLE);
            userMineUserTypeTextView.setBackgroundResource(UserBaseUtils.getUserTypeDrawableId(activity, user));
            ViewFindUtils.setText(userMineUserTypeTextView, -1, UserBaseUtils.getUserTypeStringId(activity, user));
            // Non-VIP users get no id or expiry text, but the expiry view stays visible and empty.
            ViewFindUtils.setText(userMineUserIdTextView, -1, "");
            ViewFindUtils.setText(userMineExpireAtTextView, -1, "");
            userMineExpireAtTextView.setVisibility(View.VISIBLE);
        }else{
            ViewFindUtils.setImageUrl(userMineAvatarImageView, -1, activity, "", R.drawable.avatar_default, true);
            userMineUserInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
            ViewFindUtils.setText(userMineNickNameTextView, -1, R.string.user_type_0);
            userMineUserTypeTextView.setVisibility(View.GONE);
            userMineUserTypeTextView.setBackgroundResource(R.drawable.user_type_10);
            ViewFindUtils.setText(userMineUserTypeTextView, -1, "");
            ViewFindUtils.setText(userMineExpireAtTextView, -1, "");
            userMineExpireAtTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Does nothing once the host activity is destroyed, so no requests start for a dead
        // screen.
        if(ActivityUtils.isDestroyed(activity)){
            return;
        }
        // Logs in again with the stored token. On success it stops the spinner and redraws the
        // header from the refreshed user.
        UserBaseHttpClient.tokenLogin(activity).subscribe(new Consumer<JsonObject>(){
            @Override
            public void accept(@NonNull JsonObject object) throws Throwable {
                mRefreshLayout.setRefreshing(false);
                refreshUserInfo();
            }
        });

        // After one second, owned purchases are queried only if the spinner is already off. When
        // the token login takes longer, this round's purchase check is skipped.
        Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>(){
            @Override
            public void accept(Long aLong) throws Throwable {
                if(mRefreshLayout.isRefreshing()) {
                    return;
                }
                GBillingManager.getInstance().queryPurchasesAsync(BillingClient.ProductType.INAPP);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if(ClickUtils.isFastClick()) {
            return;
        }

        // Each branch tests one id, and the views have different ids, so one click matches at most
        // one branch. The user-only branches return early when nobody is logged in.
        if(v.getId() == R.id.user_vip_user_info){
            if(UserBaseUtils.getCurUser(activity) == null){
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_MINE_USER_INFO");
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserBaseInfoActivity");
        }

        if(v.getId() == R.id.user_vip_adplus_exchange){
            if(UserBaseUtils.getCurUser(activity) == null){
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_ADPLUS_EXCHANGE");

            // Loads and shows a reward ad through the adPlus helper. A reward is reported to the
            // server in onReward.
            adPlus.loadRewardAd(activity, "no_ad", 100, false, template, new AdPlus.AdPlusListener(){

                @Override
                public void onAdFailed(String adPlatform, int errCode, String msg) {
                    ToastUtils.show(activity, msg);
                }

                @Override
                public void onAdLoaded(String adPlatform) {
                    LogUtils.e("onAdLoaded "+adPlatform);
                }

                @Override
                public void onReward(String adPlatform, String rewardType, float amount) {
                    AdPlusHttpClient.reward(activity,adPlatform,rewardType,amount,new Consumer<JsonObject>(){
                        @Override
                        public void accept(@NonNull JsonObject result) throws Throwable {
                            // A toast appears only when the server reply has a "message" field.
                            if(result == null || !result.has("message")){
                                return;
                            }
                            ToastUtils.show(activity,GsonUtils.get(result,"message",""));
                        }
                    });
                }

            });
        }

        if(v.getId() == R.id.user_vip_feedback_exchange){
            if(UserBaseUtils.getCurUser(activity) == null){
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_FEEDBACK_EXCHANGE");
            // The feedback screen is tagged "VIP" and titled with the feedback-exchange string, so
            // it opens as a VIP request.
            activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("custom", "from_user_vip_activity").putExtra("tag","VIP").putExtra("title",getString(R.string.user_vip_feedback_exchange)));
        }

        if(v.getId() == R.id.user_vip_code_exchange){
            if(UserBaseUtils.getCurUser(activity) == null){
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_CODE_EXCHANGE");
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserVipCodeUseActivity", "");
        }

        if(v.getId() == R.id.user_vip_order_list){
            if(UserBaseUtils.getCurUser(activity) == null){
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_ORDER_LIST");
            // goodsType from the arguments lets the order list filter by goods type.
            activity.startActivity(new Intent(activity, UserVipOrderListActivity.class).putExtra("payGoodsType", goodsType));
        }

        if(v.getId() == R.id.user_vip_tips){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_TIPS");
            // The help page is the server base URL plus "/help?id=1005".
            EasyTypeAction.startAction(activity, "", "url", EasyPreferences.getServerUrl(activity) + "/help?id=1005", "");
        }

        if (v.getId() == R.id.user_vip_info_phone){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_INFO_PHONE");
            // Builds a "tel:" URI from the configured phone number, for example "tel:4001234567".
            EasyTypeAction.startAction(activity, "", "action", "tel:" + ConfigUtils.getConfig(activity, "phone_number"));
        }
        if (v.getId() == R.id.user_vip_info_weixin){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_INFO_WEIXIN");
            String weixin = ConfigUtils.getConfig(activity, "weixin_name");
            // The account name is copied first. The app is opened only after the copy succeeds,
            // and a different toast appears depending on whether it opened.
            ClipboardUtils.copyToClipboard(activity, weixin, new ClipboardUtils.ClipboardListener<CharSequence>() {
                @Override
                public void onClipboard(int event, CharSequence item) {
                    // event 1: the text has been put on the clipboard
                    if(event == 1 && !TextUtils.isEmpty(item)) {
                        if(ShareUtils.openWeixin(activity, weixin)){
                            ToastUtils.show(activity, R.string.tips_weixin_copyed);
                        }else{
                            ToastUtils.show(activity, R.string.social_weixin_not_install);
                        }
                    }
                }
            });
        }
        if (v.getId() == R.id.user_vip_info_weibo){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_INFO_WEIBO");
            // If the profile cannot be opened, a "not installed" toast is shown. The QQ group
            // branch below works the same way.
            if(!ShareUtils.openWeiboProfileInfo(activity, null)){
                ToastUtils.show(activity, R.string.social_weibo_not_install);
            }
        }
        if (v.getId() == R.id.user_vip_info_qq_group){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_INFO_QQ_GROUP");
            if(!ShareUtils.openQQGroupCard(activity, null)){
                ToastUtils.show(activity, R.string.social_qq_not_install);
            }
        }

        if(v.getId() == R.id.user_vip_agreement_layout){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_AGREEMENT_RADIO_CLICK");
            // Toggles the acceptance state that the buy-now branch reads.
            mRadioImageView.setSelected(!mRadioImageView.isSelected());
        }
        if(v.getId() == R.id.user_vip_agreement){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_AGREEMENT");
            // Opens the configured VIP agreement URL with "pkgname=" plus this app's package name
            // as the extra argument.
            EasyTypeAction.startAction(activity, getString(R.string.user_vip_agreement), "url", EasyHttp.url(activity, ConfigUtils.getConfig(activity, "url_agreement_vip")).toString(), "pkgname=" + activity.getPackageName());
        }
        if(v.getId() == R.id.user_vip_buy_now){
            if(UserBaseUtils.getCurUser(activity) == null){
                return;
            }

            // Buying goes ahead if the agreement is accepted, or if its row is missing or not
            // visible. Because the row is hidden in onViewCreated, the check normally passes.
            if(mRadioImageView.isSelected() || ViewFindUtils.getView(view, R.id.user_vip_agreement_layout) == null || ViewFindUtils.getVisibility(view, R.id.user_vip_agreement_layout) != View.VISIBLE){
                AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_BUY_NOW");
                buyNow();
            }else{
                // Otherwise a notice explains that the agreement must be accepted. Its button only
                // closes the dialog.
                EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.user_vip_agreement_tips_error).positiveButton(R.string.dialog_know, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                    }
                }).show(activity);
            }
        }
    }

    /**
     * Starts the Play purchase for the product at selectPosition. The result comes back through
     * onPurchasesSuccess on the listener set in onInitData.
     */
    public void buyNow(){
        GBillingManager.getInstance().launchBillingFlow(activity, mAdapter1.getItem(selectPosition));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from PayActivity's REQUEST_PAY reloads the user and purchases.
        if(requestCode == PayActivity.REQUEST_PAY && resultCode == Activity.RESULT_OK){
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the shared billing connection. A later screen must create a client again, as
        // onInitData does with createClient.
        GBillingManager.getInstance().endConnection();
    }
}
