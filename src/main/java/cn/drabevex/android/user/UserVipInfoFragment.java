/*
 * Shows a membership purchase screen: an account summary, a four-column grid of goods from the
 * server, a two-column grid of benefits for the chosen good, and several ways to get membership
 * (reward ad, feedback, redemption code, referrer code, direct purchase). onViewCreated reads the
 * arguments, binds views and both adapters, and routes every clickable id to onClick; onInitData
 * loads the goods and selects the last one. The fields selectPosition, referrerInfo and
 * referrerDiscountAmount are shared: onSelectPosition recomputes the discount, the first adapter's
 * bind of the selected card fills the benefit grid and the buy label, and buyNow reads the same
 * index to place the order and open the payment screen. onResume calls onRefresh, which repeats
 * token login and then repaints the account summary.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.adplus.AdPlusHttpClient;
import cn.drabevex.adplus.AdPlusUtils;
import cn.drabevex.android.R;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.pay.PayActivity;
import cn.drabevex.android.util.PriceUtils;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyInputDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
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

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public class UserVipInfoFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Sent with the goods list request and passed on to the order list screen as payGoodsType.
     */
    protected String goodsType;
    protected String from;
    /**
     * The value "0" hides the ad and feedback exchange entries; without an argument it takes the
     * user_vip_exchange_enable config value.
     */
    protected String canExchangeVip;
    /**
     * Only the exact value "1" shows the referrer input row and its title.
     */
    protected String useReferrer;
    /**
     * Passed to the reward ad load and to the ad unit lookup that decides whether the ad exchange
     * entry stays visible.
     */
    protected String template;
    // Made with the fragment, so the ad exchange works even when onInitData returned early.
    protected AdPlus adPlus = new AdPlus();
    /**
     * Stroke color given to each goods card's background; it goes through Color.parseColor at
     * every bind, so it must be a parseable color string.
     */
    protected String normalStrokeColor;

    protected LinearLayout userMineUserInfoLayout;
    protected ImageView userMineAvatarImageView;
    protected TextView userMineNickNameTextView;
    protected TextView userMineUserTypeTextView;
    protected TextView userMineUserIdTextView;
    protected TextView userMineExpireAtTextView;
    protected TextView vipGoodsTypeName;

    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView1;
    protected CommonAdapter<JsonObject> mAdapter1;

    protected RecyclerView mRecyclerView2;
    protected CommonAdapter<JsonObject> mAdapter2;

    protected ImageView mRadioImageView;
    /**
     * Index into mAdapter1's items. It is 0 until goods load, then onInitData moves it to the last
     * item; convert, buyNow and the referrer dialog all read it.
     */
    protected int selectPosition;
    protected TitleBar mTitleBar;
    /**
     * Empty or null until a referrer request succeeds; while empty, onSelectPosition keeps the
     * discount at 0. buyNow sends it with the order.
     */
    protected String referrerCode;
    /**
     * Server reply for the accepted referrer code; supplies the code shown, the discount rate (a
     * percent) and the discount description.
     */
    protected JsonObject referrerInfo;
    /**
     * Subtracted from the selected good's sale price wherever the buy label is written, both in
     * onSelectPosition and in the first adapter's bind.
     */
    protected double referrerDiscountAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_vip_info_fragment, container, false);
    }

    /**
     * Reads every argument before binding views, because the visibility rules further down depend
     * on canExchangeVip, useReferrer and template.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        useReferrer = BundleUtils.getExtra(getArguments(), "useReferrer", "");
        canExchangeVip = BundleUtils.getExtra(getArguments(), "canExchangeVip", ConfigUtils.getConfig(activity,"user_vip_exchange_enable"));
        from = BundleUtils.getExtra(getArguments(), "from", "");
        goodsType = BundleUtils.getExtra(getArguments(), "goodsType", "");
        template = BundleUtils.getExtra(getArguments(), "template", "");
        normalStrokeColor = BundleUtils.getExtra(getArguments(), "normalStrokeColor", "#E0E0E0");

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        mTitleBar.setTitle(R.string.user_vip_title);
        //user info
        userMineUserInfoLayout = ViewFindUtils.findView(view, R.id.user_vip_user_info);
        userMineAvatarImageView = ViewFindUtils.findView(view, R.id.user_vip_avatar);
        userMineNickNameTextView = ViewFindUtils.findView(view, R.id.user_vip_nick_name);
        userMineUserTypeTextView = ViewFindUtils.findView(view, R.id.user_vip_user_type);
        userMineUserIdTextView = ViewFindUtils.findView(view, R.id.user_vip_user_id);
        userMineExpireAtTextView = ViewFindUtils.findView(view, R.id.user_vip_expireat);
        vipGoodsTypeName = ViewFindUtils.findView(view, R.id.user_vip_goods_type_name);

        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        // Binds one goods card. Its selected state is decided by comparing position with
        // selectPosition, so changing the selection only shows after the adapter rebinds.
        mAdapter1 = new CommonAdapter<JsonObject>(activity, R.layout.user_vip_recyclerview1_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject goodsBean, int position) {
                // viewTextColor, viewTextSecondColor, viewBackground and buttonColor are not
                // declared in this class; each is parsed with Color.parseColor on every bind.
                holder.setTextColor(R.id.user_vip_recyclerview1_item_goods_name, Color.parseColor(viewTextColor));
                holder.setTextColor(R.id.user_vip_recyclerview1_item_original_price, Color.parseColor(viewTextSecondColor));
                holder.setTextFt(R.id.user_vip_recyclerview1_item_goods_name, GsonUtils.get(goodsBean, "goodsName", ""));
                holder.setTextFt(R.id.user_vip_recyclerview1_item_sale_price, "￥" + PriceUtils.formatPrice(GsonUtils.get(goodsBean, "salePrice", 0D)));
                holder.setSelected(R.id.user_vip_recyclerview1_item_layout, selectPosition == position);
                // Builds the card background from the theme background, normalStrokeColor and
                // buttonColor, plus 2dp and 5dp sizes; the setSelected call above determines which
                // state of the card is shown.
                holder.setBackground(R.id.user_vip_recyclerview1_item_layout, DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(viewBackground), Color.parseColor(viewBackground), Color.parseColor(viewBackground),
                        0, DimenUtils.dp2px(activity, 2), Color.parseColor(normalStrokeColor), Color.parseColor(buttonColor), Color.parseColor(buttonColor),
                        0, DimenUtils.dp2px(activity, 5), DimenUtils.dp2px(activity, 5), DimenUtils.dp2px(activity, 5), DimenUtils.dp2px(activity, 5)));
                // A non-empty goodsRecommend replaces the original price with plain text.
                // Otherwise the original price is shown struck through. The paint flags are set in
                // both branches because item views are recycled, and a reused view would otherwise
                // keep the strike from an earlier card.
                if(!TextUtils.isEmpty(GsonUtils.get(goodsBean, "goodsRecommend", ""))){
                    holder.setTextFt(R.id.user_vip_recyclerview1_item_original_price, GsonUtils.get(goodsBean, "goodsRecommend", ""));
                    ((TextView) holder.getView(R.id.user_vip_recyclerview1_item_original_price)).getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                }else{
                    holder.setTextFt(R.id.user_vip_recyclerview1_item_original_price, "￥" + PriceUtils.formatPrice(GsonUtils.get(goodsBean, "originalPrice", 0D)));
                            ((TextView) holder.getView(R.id.user_vip_recyclerview1_item_original_price)).getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // Only the selected card's bind fills the benefit grid, the section title and the
                // buy label. For example, salePrice 30 with a discount of 3 yields a buy label
                // ending in "(￥27)". A selected good without a content array leaves the previous
                // benefits in place.
                if (selectPosition == position && GsonUtils.hasJsonArray(goodsBean, "content")) {
                    ArrayList<JsonObject> items = GsonUtils.fromJsonArray(GsonUtils.getJsonArray(goodsBean, "content"), JsonObject.class);
                    mAdapter2.setItems(items);
                    vipGoodsTypeName.setText(new Spanny()
                            .append(GsonUtils.get(goodsBean, "goodsName", ""))
                            .append(" ")
                            .append(getString(R.string.user_vip_tequan))
                    );
                    ViewFindUtils.setText(view, R.id.user_vip_buy_now, getString(R.string.user_vip_buy_now)+"(￥"+PriceUtils.formatPrice(GsonUtils.get(goodsBean, "salePrice", 0D)-referrerDiscountAmount)+")");
                }

                // onSelectPosition runs before notifyDataSetChanged, so the discount is already
                // recomputed when the rebind of the newly selected card rewrites the buy label.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectPosition(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };

        mRecyclerView1 = ViewFindUtils.findView(view, R.id.user_vip_recyclerview1);
        // Four goods per row; nested scrolling is turned off so the grid does not run its own
        // nested scrolling inside the page.
        mRecyclerView1.setLayoutManager(new GridLayoutManager(activity, 4));
        mRecyclerView1.setNestedScrollingEnabled(false);
        mRecyclerView1.setAdapter(mAdapter1);

        // Binds one benefit item. The item's color is applied to its description only when it is
        // non-empty and starts with "#"; otherwise the secondary theme color set just above
        // remains. Tapping an item shows its description as a toast.
        mAdapter2 = new CommonAdapter<JsonObject>(activity, R.layout.user_vip_recyclerview2_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject item, int position) {
                holder.setTextColor(R.id.user_vip_recyclerview2_item_title, Color.parseColor(viewTextColor));
                holder.setTextColor(R.id.user_vip_recyclerview2_item_desc, Color.parseColor(viewTextSecondColor));
                holder.setTextFt(R.id.user_vip_recyclerview2_item_title, GsonUtils.get(item, "title", ""));
                holder.setTextFt(R.id.user_vip_recyclerview2_item_desc, GsonUtils.get(item, "desc", ""));
                final String color = GsonUtils.get(item, "color", "");
                if(!TextUtils.isEmpty(color)&&color.startsWith("#")){
                    holder.setTextColor(R.id.user_vip_recyclerview2_item_desc, Color.parseColor(color));
                }
                holder.setImageUrl(R.id.user_vip_recyclerview2_item_icon, activity, GsonUtils.get(item, "icon", ""), R.drawable.icon_vip_tip);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show(activity, GsonUtils.get(item, "desc", ""));
                    }
                });
            }
        };
        mRecyclerView2 = ViewFindUtils.findView(view, R.id.user_vip_recyclerview2);
        mRecyclerView2.setLayoutManager(new GridLayoutManager(activity, 2));
        mRecyclerView2.setNestedScrollingEnabled(false);
        mRecyclerView2.setAdapter(mAdapter2);

        ViewFindUtils.setOnClickListener(view, R.id.user_vip_user_info, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_code_exchange, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_order_list, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_combo_times_reduce_list, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_tips, this);

        mRadioImageView = ViewFindUtils.findView(view, R.id.user_vip_agreement_radio);
        // The agreement row is hidden on the channel that ChannelUtils.isChannelGoogle reports, or
        // when the config value is "0". The buy branch of onClick enforces the agreement only
        // while this row is visible.
        ViewFindUtils.setVisible(view, R.id.user_vip_agreement_layout, !ChannelUtils.isChannelGoogle(activity)&&!TextUtils.equals(ConfigUtils.getConfig(activity,"user_vip_agreement_layout_visible"), "0"));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_agreement_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_agreement, this);

        ViewFindUtils.setOnClickListener(view, R.id.user_vip_buy_now_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_buy_now, this);
        ViewFindUtils.setBackground(view, R.id.user_vip_buy_now, DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(buttonColor), ColorUtils.blendARGB(Color.parseColor(buttonColor), Color.BLACK, 0.05f), ColorUtils.blendARGB(Color.parseColor(buttonColor), Color.BLACK, 0.05f),
                Color.parseColor("#939393"), 0, 0, 0, 0, 0, DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25)));


        ViewFindUtils.setOnClickListener(view, R.id.user_vip_adplus_exchange, this);
        // Shown unless canExchangeVip is "0". The next check hides it again on devices that
        // DeviceUtils flags when AdPlusUtils finds no reward unit id for the template.
        ViewFindUtils.setVisible(view, R.id.user_vip_adplus_exchange, !TextUtils.equals(canExchangeVip, "0"));
        if (DeviceUtils.isHuaweiDevice(activity) && TextUtils.isEmpty(AdPlusUtils.getUnitId(activity, template, "huawei", "reward_id"))) {
            ViewFindUtils.setVisible(view, R.id.user_vip_adplus_exchange, false);
        }

        ViewFindUtils.setOnClickListener(view, R.id.user_vip_feedback_exchange, this);
        ViewFindUtils.setVisible(view, R.id.user_vip_feedback_exchange, !TextUtils.equals(canExchangeVip, "0"));

        ViewFindUtils.setOnClickListener(view, R.id.user_vip_code_exchange, this);
        ViewFindUtils.setVisible(view, R.id.user_vip_code_exchange, true);

        ViewFindUtils.setOnClickListener(view, R.id.user_vip_referrer_input_layout, this);
        ViewFindUtils.setVisible(view, R.id.user_vip_referrer_input_layout, TextUtils.equals(useReferrer, "1"));
        ViewFindUtils.setVisible(view, R.id.user_vip_referrer_input_title, TextUtils.equals(useReferrer, "1"));


        //phone
        ViewFindUtils.setVisible(view, R.id.user_vip_info_phone, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "phone_number")) && !ChannelUtils.isChannelGoogle(activity));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_phone, this);
        //weixin
        ViewFindUtils.setVisible(view, R.id.user_vip_info_weixin, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "weixin_name")));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_weixin, this);
        //weibo
        ViewFindUtils.setVisible(view, R.id.user_vip_info_weibo, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "weibo_name")));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_weibo, this);
        //QQ Group
        ViewFindUtils.setVisible(view, R.id.user_vip_info_qq_group, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "qq_group_number")));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_qq_group, this);

        // Applies the themed background with a 5dp size to the cards and entries, then the primary
        // and secondary text colors to their labels.
        setViewBackground(true, DimenUtils.dp2px(activity, 5), R.id.user_vip_user_info, R.id.user_vip_recyclerview1_layout, R.id.user_vip_recyclerview2_layout, R.id.user_vip_adplus_exchange, R.id.user_vip_feedback_exchange, R.id.user_vip_code_exchange, R.id.user_vip_order_list, R.id.user_vip_combo_times_reduce_list);
        setViewTextColor(R.id.user_vip_nick_name, R.id.user_vip_expireat, R.id.user_vip_goods_type_name, R.id.user_vip_adplus_exchange_title, R.id.user_vip_feedback_exchange_title, R.id.user_vip_code_exchange_title, R.id.user_vip_order_list, R.id.user_vip_combo_times_reduce_list);
        setViewTextSecondColor(R.id.user_vip_adplus_exchange_tips, R.id.user_vip_feedback_exchange_tips, R.id.user_vip_code_exchange_tips);
        // Paints the account summary from the locally held user right away, before onResume's
        // network refresh replaces it.
        refreshUserInfo();
    }

    /**
     * Loads the goods list. With no connection it clears hasInit and sends nothing.
     */
    @Override
    public void onInitData() {
        if (!NetworkUtils.isConnected(activity)) {
            hasInit = false;
            return;
        }
        UserVipHttpClient.vipUserGoodsList(activity, goodsType, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                // A null reply or any code other than 0 leaves the screen unchanged, so earlier
                // goods stay visible.
                if (result == null || GsonUtils.get(result, "code", -1) != 0) {
                    return;
                }
                ArrayList<JsonObject> items = GsonUtils.fromJsonArray(GsonUtils.getJsonArray(result, "data"), JsonObject.class);
                // An empty or missing data array hides the goods grid, the benefit grid and the
                // buy bar together; any goods bring all three back.
                if (items == null || items.size() <= 0) {
                    ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview1_layout, false);
                    ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview2_layout, false);
                    ViewFindUtils.setVisible(view, R.id.user_vip_buy_now_layout, false);
                } else {
                    ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview1_layout, true);
                    ViewFindUtils.setVisible(view, R.id.user_vip_recyclerview2_layout, true);
                    ViewFindUtils.setVisible(view, R.id.user_vip_buy_now_layout, true);
                    mAdapter1.setItems(items);
                    // Selects the last good; with three goods selectPosition becomes 2. This call
                    // updates only the referrer texts, and the benefit grid and buy label are
                    // filled when the adapter binds that card.
                    onSelectPosition(items.size() - 1);
                }
            }
        });
        // adPlus is made again here, after the request is sent rather than after its result.
        adPlus = new AdPlus();
    }

    /**
     * Stores the new index and derives the referrer discount. Without a referrer code the discount
     * is reset to 0 and the labels are left to the adapter bind. With one, discount = salePrice ×
     * referrerDiscountRate / 100; for example, 30 at rate 10 gives 3, shown as "-￥3(desc)", and
     * the buy label ends in "(￥27)".
     */
    public void onSelectPosition(int position) {
        selectPosition = position;
        if(TextUtils.isEmpty(referrerCode)){
            referrerDiscountAmount = 0;
            return;
        }
        referrerDiscountAmount = GsonUtils.get(mAdapter1.getItem(selectPosition), "salePrice", 0D) * GsonUtils.get(referrerInfo, "referrerDiscountRate", 0D) / 100d;
        ViewFindUtils.setText(view, R.id.user_vip_referrer_code, GsonUtils.get(referrerInfo, "referrerCode", ""));
        // This amount goes through PriceUtils.formatPrice like the buy button, so 3.0 shows as "3".
        ViewFindUtils.setText(view, R.id.user_vip_referrer_discount, "-￥"+PriceUtils.formatPrice(referrerDiscountAmount)+"("+GsonUtils.get(referrerInfo, "referrerDiscountDesc", "")+")");

        ViewFindUtils.setText(view, R.id.user_vip_buy_now, getString(R.string.user_vip_buy_now)+"(￥"+ PriceUtils.formatPrice(GsonUtils.get(mAdapter1.getItem(selectPosition), "salePrice", 0D)-referrerDiscountAmount)+")");
    }
    /**
     * Starts the refresh spinner and refreshes the account on every resume, including the return
     * from the payment screen. The null check covers a resume before onViewCreated has bound the
     * layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mRefreshLayout!=null) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Paints one of three account states: a member (ID and expiry shown), a logged-in non-member
     * (ID and expiry blanked), or no user (default avatar, guest label, type badge and expiry
     * hidden).
     */
    public void refreshUserInfo() {
        UserBase userBase = UserBaseUtils.getCurUser(activity, false);
        if (userBase != null && UserBaseUtils.isVip(userBase)) {
            ViewFindUtils.setImageUrl(userMineAvatarImageView, -1, activity, userBase.getAvatar(), R.drawable.avatar_default, true);
            userMineUserInfoLayout.setGravity(Gravity.NO_GRAVITY);
            ViewFindUtils.setText(userMineNickNameTextView, -1, userBase.getNickName());
            userMineUserTypeTextView.setVisibility(View.VISIBLE);
            userMineUserTypeTextView.setBackgroundResource(UserBaseUtils.getUserTypeDrawableId(activity, userBase));
            ViewFindUtils.setText(userMineUserTypeTextView, -1, UserBaseUtils.getUserTypeStringId(activity, userBase));
            // The leading full-width space separates the ID from the type badge on the same line.
            ViewFindUtils.setText(userMineUserIdTextView, -1, "　ID：" + userBase.getUserId());
            // Users for whom isVip21 is true get the "forever" text instead of an expiry date.
            ViewFindUtils.setText(userMineExpireAtTextView, -1, getString(R.string.user_vip_expireat) + "：" + (UserBaseUtils.isVip21(userBase)? getString(R.string.user_vip_forever) : userBase.getVipExpireAt()));
            userMineExpireAtTextView.setVisibility(View.VISIBLE);
        } else if (userBase != null) {
            ViewFindUtils.setImageUrl(userMineAvatarImageView, -1, activity, userBase.getAvatar(), R.drawable.avatar_default, true);
            userMineUserInfoLayout.setGravity(Gravity.NO_GRAVITY);
            ViewFindUtils.setText(userMineNickNameTextView, -1, userBase.getNickName());
            userMineUserTypeTextView.setVisibility(View.VISIBLE);
            userMineUserTypeTextView.setBackgroundResource(UserBaseUtils.getUserTypeDrawableId(activity, userBase));
            ViewFindUtils.setText(userMineUserTypeTextView, -1, UserBaseUtils.getUserTypeStringId(activity, userBase));
            ViewFindUtils.setText(userMineUserIdTextView, -1, "");
            ViewFindUtils.setText(userMineExpireAtTextView, -1, "");
            userMineExpireAtTextView.setVisibility(View.VISIBLE);
        } else {
            ViewFindUtils.setImageUrl(userMineAvatarImageView, -1, activity, "", R.drawable.avatar_default, true);
            // Centers the avatar row vertically because only the guest label remains beside it.
            userMineUserInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
            ViewFindUtils.setText(userMineNickNameTextView, -1, R.string.user_type_0);
            userMineUserTypeTextView.setVisibility(View.GONE);
            userMineUserTypeTextView.setBackgroundResource(R.drawable.user_type_10);
            ViewFindUtils.setText(userMineUserTypeTextView, -1, "");
            ViewFindUtils.setText(userMineExpireAtTextView, -1, "");
            userMineExpireAtTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-runs token login and then repaints the account summary from whatever user is stored
     * afterwards; the reply itself is not inspected. It skips all work once the activity is
     * destroyed.
     */
    @Override
    public void onRefresh() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // 登入信息
        UserBaseHttpClient.tokenLogin(activity).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonResponse) throws Throwable {
                mRefreshLayout.setRefreshing(false);
                refreshUserInfo();
            }
        });
    }

    /**
     * Handles every wired id through separate id checks. Rapid repeated taps are dropped by
     * ClickUtils. Most branches return silently when no user is logged in.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.user_vip_user_info) {
            if (UserBaseUtils.getCurUser(activity) == null) {
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_MINE_USER_INFO");
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserBaseInfoActivity");
        }
        if (v.getId() == R.id.user_vip_adplus_exchange) {
            if (UserBaseUtils.getCurUser(activity) == null) {
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_ADPLUS_EXCHANGE");
            // Loads and shows a reward ad through the fragment's AdPlus instance. When a reward is
            // earned, it is reported to the server, and any message in the reply is shown as a
            // toast; a load failure shows the ad library's message.
            adPlus.loadRewardAd(activity, "no_ad", 100, false, template, new AdPlus.AdPlusListener(){
                @Override
                public void onAdLoaded(String adPlatform) {
                    LogUtils.e("onAdLoaded " + adPlatform);
                }
                @Override
                public void onAdFailed(String adPlatform, int error, String message) {
                    ToastUtils.show(activity, message);
                }
                @Override
                public void onReward(String adPlatform, String rewardType, float rewardAmount) {
                    AdPlusHttpClient.reward(activity, adPlatform, rewardType, rewardAmount, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject result) throws Throwable {
                            if(result!=null&&result.has("message")){
                                ToastUtils.show(activity, GsonUtils.get(result, "message", ""));
                            }
                        }
                    });
                }
            });
        }
        if (v.getId() == R.id.user_vip_feedback_exchange) {
            if (UserBaseUtils.getCurUser(activity) == null) {
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_FEEDBACK_EXCHANGE");
            // Opens the feedback screen with extras that tag the feedback as coming from this
            // screen under the VIP tag.
            activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("custom", "from_user_vip_activity").putExtra("tag", "VIP").putExtra("title", getString(R.string.user_vip_feedback_exchange)));
        }
        if (v.getId() == R.id.user_vip_code_exchange) {
            if (UserBaseUtils.getCurUser(activity) == null) {
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_CODE_EXCHANGE");
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserVipCodeUseActivity", "");
        }
        // Asks for a referrer code and checks it against the currently selected good's goodsId. An
        // empty input or no selected good does nothing. The loading dialog is dismissed on both
        // success and error. A non-zero code shows the server message; success stores the reply,
        // swaps the input for the code and discount rows, and calls onSelectPosition to recompute
        // the discount for the current good.
        if(v.getId() == R.id.user_vip_referrer_input_layout) {
            if (UserBaseUtils.getCurUser(activity) == null) {
                return;
            }
            EasyInputDialogFragment.newInstance().title(R.string.user_vip_referrer_input)
                    .hint(R.string.user_vip_referrer_input_hint)
                    .positiveButton(R.string.dialog_ok, new EasyInputDialogFragment.OnClickListener(){
                        @Override
                        public void onClick(EasyInputDialogFragment dialogFragment, EditText editText) {
                            String code = editText.getText().toString();
                            if(TextUtils.isEmpty(code)){
                                return;
                            }
                            JsonObject goodsBean = mAdapter1.getItem(selectPosition);
                            if(goodsBean==null){
                                return;
                            }
                            String goodsId = GsonUtils.get(goodsBean, "goodsId", "");
                            LoadingDialogFragment.newInstance().show(activity);
                            UserBaseHttpClient.userReferrerBenefit(activity, goodsId, code)
                                    .observeToEasyObject(JsonObject.class).subscribe(new Consumer<EasyObjectEvent<JsonObject>>() {
                                        @Override
                                        public void accept(EasyObjectEvent<JsonObject> jsonObjectEvent) throws Throwable {
                                            LoadingDialogFragment.dismissCurrent(activity);
                                            LogUtils.e(GsonUtils.toJson(jsonObjectEvent));
                                            if(jsonObjectEvent.code != 0) {
                                                ToastUtils.show(activity, jsonObjectEvent.message);
                                                return;
                                            }
                                            referrerInfo = jsonObjectEvent.data;
                                            referrerCode = GsonUtils.get(jsonObjectEvent.data, "referrerCode", "");
                                            ViewFindUtils.setVisible(view, R.id.user_vip_referrer_input, false);
                                            ViewFindUtils.setVisible(view, R.id.user_vip_referrer_code_layout, true);
                                            ViewFindUtils.setVisible(view, R.id.user_vip_referrer_discount_layout, true);
                                            onSelectPosition(selectPosition);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {
                                            LoadingDialogFragment.dismissCurrent(activity);
                                        }
                                    });
                        }
                    })
                    .negativeButton(R.string.dialog_cancel, null).show(activity);
        }
        if (v.getId() == R.id.user_vip_order_list) {
            if (UserBaseUtils.getCurUser(activity) == null) {
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_ORDER_LIST");
            // Opens the order list filtered by this screen's goods type.
            activity.startActivity(new Intent(activity, UserVipOrderListActivity.class).putExtra("payGoodsType", goodsType));
        }
        if (v.getId() == R.id.user_vip_tips) {
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_TIPS");
            // Opens a help page on the configured server URL; no login is required.
            EasyTypeAction.startAction(activity, "", "url", EasyPreferences.getServerUrl(activity)+"/help?id=1005", "");
        }
        if (v.getId() == R.id.user_vip_info_phone) {
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_INFO_PHONE");
            EasyTypeAction.startAction(activity, "", "action", "tel:" + ConfigUtils.getConfig(activity, "phone_number"));
        }
        if (v.getId() == R.id.user_vip_info_weixin) {
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_INFO_WEIXIN");
            final String weixin = ConfigUtils.getConfig(activity, "weixin_name");
            // Copies the configured account name first; the app is opened only when the clipboard
            // listener reports type 1 with non-empty data. A failed open shows the not-installed
            // toast instead.
            ClipboardUtils.copyToClipboard(activity, weixin, new ClipboardUtils.ClipboardListener<CharSequence>() {
                @Override
                public void onClipboard(int type, CharSequence data) {
                    if (type == 1 && !TextUtils.isEmpty(data)) {
                        if (ShareUtils.openWeixin(activity, weixin)) {
                            ToastUtils.show(activity, R.string.tips_weixin_copyed);
                        } else {
                            ToastUtils.show(activity, R.string.social_weixin_not_install);
                        }
                    }
                }
            });
        }
        if (v.getId() == R.id.user_vip_info_weibo) {
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_INFO_WEIBO");
            // Both social entries pass null, leaving ShareUtils to choose the target, and show a
            // not-installed toast when it reports failure.
            if (!ShareUtils.openWeiboProfileInfo(activity, null)) {
                ToastUtils.show(activity, R.string.social_weibo_not_install);
            }
        }
        if (v.getId() == R.id.user_vip_info_qq_group) {
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_INFO_QQ_GROUP");
            if (!ShareUtils.openQQGroupCard(activity, null)) {
                ToastUtils.show(activity, R.string.social_qq_not_install);
            }
        }

        if(v.getId() == R.id.user_vip_agreement_layout){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_AGREEMENT_RADIO_CLICK");
            // The radio image's selected flag is the agreement checkbox; the buy branch reads it.
            mRadioImageView.setSelected(!mRadioImageView.isSelected());
        }
        if(v.getId() == R.id.user_vip_agreement){
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_AGREEMENT");
            // 开通会员服务协议
            EasyTypeAction.startAction(activity, getString(R.string.user_vip_agreement), "url", EasyHttp.url(activity, ConfigUtils.getConfig(activity,"url_agreement_vip")).toString(), "pkgname="+activity.getPackageName());
        }

        if (v.getId() == R.id.user_vip_buy_now) {
            if (UserBaseUtils.getCurUser(activity) == null) {
                return;
            }

            // Blocks the purchase with a notice when the agreement is unchecked, but only while
            // the agreement row exists and is visible; when the row is hidden, the purchase goes
            // ahead without it.
            if (!mRadioImageView.isSelected()
                    && ViewFindUtils.getView(view, R.id.user_vip_agreement_layout) != null
                    && ViewFindUtils.getVisibility(view, R.id.user_vip_agreement_layout)==View.VISIBLE) {
                EasyAlertDialogFragment.newInstance()
                        .title(R.string.dialog_notice)
                        .content(R.string.user_vip_agreement_tips_error)
                        .positiveButton(R.string.dialog_know, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                            }
                        })
                        .show(activity);
                return;
            }
            AppAgentUtils.onEvent(activity, "USER_VIP_INFO_ITEM", "USER_VIP_BUY_NOW");

            buyNow();
        }
    }

    /**
     * Places an order for the selected good and opens the payment screen for it. The good must
     * carry a numeric vipType, since Integer.parseInt throws on an empty or non-numeric value.
     */
    public void buyNow() {
        JsonObject goodsBean = mAdapter1.getItem(selectPosition);
        if (goodsBean == null) {
            return;
        }
        int vipType = Integer.parseInt(GsonUtils.get(goodsBean, "vipType", ""));
        // For goods with vipType of 20 or more, a user for whom isVip21 is true is stopped
        // silently. A user whose own vipType is higher gets a not-needed notice instead; for
        // example, user 22 and good 21 shows the notice, while user 21 and good 21 proceeds.
        if (vipType >= 20 && UserBaseUtils.isVip21(activity)) {
            return;
        }
        if (vipType >= 20 && UserBaseUtils.getCurUser(activity).getVipType() > vipType) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.user_vip_buy_now_not_need)
                    .positiveButton(R.string.dialog_ok, null)
                    .show(activity);
            return;
        }
        final String goodsId = GsonUtils.get(goodsBean, "goodsId", "");
        final String productId = GsonUtils.get(goodsBean, "productId", "");
        final String basePlanId = GsonUtils.get(goodsBean, "basePlanId", "");

        // The loading dialog stays up until the order reply arrives, and the reply handler
        // dismisses it before anything else.
        LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
        // The referrer code is sent as it stands, so it is empty or null when no code was
        // accepted.
        UserVipHttpClient.vipUserOrderAdd(activity, goodsId, "1", productId, basePlanId, referrerCode, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonResponse) throws Throwable {
                LoadingDialogFragment.dismissCurrent(activity);
                // The server message is shown for any reply with a code. Only code 0 reads the
                // order fields from data and starts the payment screen for a result with
                // REQUEST_PAY.
                if (jsonResponse != null && jsonResponse.has("code")) {
                    ToastUtils.show(activity, GsonUtils.get(jsonResponse, "message", ""));
                    if (GsonUtils.get(jsonResponse, "code", -1) == 0) {
                        JsonObject data = GsonUtils.getJsonObject(jsonResponse, "data");
                        String prefix = GsonUtils.get(data, "orderPrefix", "");
                        String orderId = GsonUtils.get(data, "orderId", "");
                        String subject = GsonUtils.get(data, "subject", "");
                        String body = GsonUtils.get(data, "body", "");
                        String price = GsonUtils.get(data, "payPrice", "");
                        activity.startActivityForResult(new Intent(activity, PayActivity.class)
                                .putExtra("orderPrefix", prefix).putExtra("orderId", orderId).putExtra("subject", subject).putExtra("body", body).putExtra("payPrice", price), PayActivity.REQUEST_PAY);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PayActivity.REQUEST_PAY && resultCode == android.app.Activity.RESULT_OK) {
            LogUtils.e("Pay RESULT_OK");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy");
    }
}
