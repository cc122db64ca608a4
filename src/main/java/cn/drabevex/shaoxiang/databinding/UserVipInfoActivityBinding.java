/*
 * Holds a typed reference to each view of the user_vip_info_activity layout, so callers can use
 * them without looking them up again. Both inflate overloads load the layout and pass its root to
 * bind. bind looks up each required id under that root in a fixed order and builds the object only
 * when every lookup succeeds. The first id it cannot find ends the search and is named in a
 * NullPointerException. All fields are final, so an instance keeps pointing at the same views for
 * as long as it lives.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.shaoxiang.R;

public final class UserVipInfoActivityBinding implements ViewBinding {
  /**
   * Root of the bound view tree, reachable from outside only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below holds the view that bind found under the root by the matching R.id, so
   * none of them is null once the object exists.
   */
  @NonNull
  public final RefreshLayout refreshLayout;

  @NonNull
  public final TitleBar titlebar;

  @NonNull
  public final LinearLayout userVipAdplusExchange;

  @NonNull
  public final ImageView userVipAvatar;

  @NonNull
  public final TextView userVipBuyNow;

  @NonNull
  public final LinearLayout userVipBuyNowLayout;

  @NonNull
  public final LinearLayout userVipCodeExchange;

  @NonNull
  public final TextView userVipComboTimesReduceList;

  @NonNull
  public final TextView userVipExpireat;

  @NonNull
  public final LinearLayout userVipFeedbackExchange;

  @NonNull
  public final TextView userVipGoodsTypeName;

  @NonNull
  public final LinearLayout userVipHaopingExchange;

  @NonNull
  public final TextView userVipInfoPhone;

  @NonNull
  public final TextView userVipInfoQqGroup;

  @NonNull
  public final TextView userVipInfoWeibo;

  @NonNull
  public final TextView userVipInfoWeixin;

  @NonNull
  public final TextView userVipNickName;

  @NonNull
  public final LinearLayout userVipNickNameLayout;

  @NonNull
  public final TextView userVipOrderList;

  @NonNull
  public final TextView userVipOrderPending;

  @NonNull
  public final RecyclerView userVipRecyclerview1;

  @NonNull
  public final LinearLayout userVipRecyclerview1Layout;

  @NonNull
  public final RecyclerView userVipRecyclerview2;

  @NonNull
  public final LinearLayout userVipRecyclerview2Layout;

  @NonNull
  public final TextView userVipTips;

  @NonNull
  public final LinearLayout userVipUserInfo;

  @NonNull
  public final TextView userVipUserType;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor stores them without further checks.
   */
  private UserVipInfoActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RefreshLayout refreshLayout, @NonNull TitleBar titlebar,
      @NonNull LinearLayout userVipAdplusExchange, @NonNull ImageView userVipAvatar,
      @NonNull TextView userVipBuyNow, @NonNull LinearLayout userVipBuyNowLayout,
      @NonNull LinearLayout userVipCodeExchange, @NonNull TextView userVipComboTimesReduceList,
      @NonNull TextView userVipExpireat, @NonNull LinearLayout userVipFeedbackExchange,
      @NonNull TextView userVipGoodsTypeName, @NonNull LinearLayout userVipHaopingExchange,
      @NonNull TextView userVipInfoPhone, @NonNull TextView userVipInfoQqGroup,
      @NonNull TextView userVipInfoWeibo, @NonNull TextView userVipInfoWeixin,
      @NonNull TextView userVipNickName, @NonNull LinearLayout userVipNickNameLayout,
      @NonNull TextView userVipOrderList, @NonNull TextView userVipOrderPending,
      @NonNull RecyclerView userVipRecyclerview1, @NonNull LinearLayout userVipRecyclerview1Layout,
      @NonNull RecyclerView userVipRecyclerview2, @NonNull LinearLayout userVipRecyclerview2Layout,
      @NonNull TextView userVipTips, @NonNull LinearLayout userVipUserInfo,
      @NonNull TextView userVipUserType) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.titlebar = titlebar;
    this.userVipAdplusExchange = userVipAdplusExchange;
    this.userVipAvatar = userVipAvatar;
    this.userVipBuyNow = userVipBuyNow;
    this.userVipBuyNowLayout = userVipBuyNowLayout;
    this.userVipCodeExchange = userVipCodeExchange;
    this.userVipComboTimesReduceList = userVipComboTimesReduceList;
    this.userVipExpireat = userVipExpireat;
    this.userVipFeedbackExchange = userVipFeedbackExchange;
    this.userVipGoodsTypeName = userVipGoodsTypeName;
    this.userVipHaopingExchange = userVipHaopingExchange;
    this.userVipInfoPhone = userVipInfoPhone;
    this.userVipInfoQqGroup = userVipInfoQqGroup;
    this.userVipInfoWeibo = userVipInfoWeibo;
    this.userVipInfoWeixin = userVipInfoWeixin;
    this.userVipNickName = userVipNickName;
    this.userVipNickNameLayout = userVipNickNameLayout;
    this.userVipOrderList = userVipOrderList;
    this.userVipOrderPending = userVipOrderPending;
    this.userVipRecyclerview1 = userVipRecyclerview1;
    this.userVipRecyclerview1Layout = userVipRecyclerview1Layout;
    this.userVipRecyclerview2 = userVipRecyclerview2;
    this.userVipRecyclerview2Layout = userVipRecyclerview2Layout;
    this.userVipTips = userVipTips;
    this.userVipUserInfo = userVipUserInfo;
    this.userVipUserType = userVipUserType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root that bind cast to RelativeLayout, which is the view to place on
    // screen.
    return rootView;
  }

  @NonNull
  public static UserVipInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no LayoutParams from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserVipInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; a non-null parent only supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.user_vip_info_activity, parent, false);
    // Attaching by hand keeps the value passed to bind as the layout root; attachToParent true
    // needs a non-null parent to add the root to.
    if (attachToParent) {
      parent.addView(root);
    }
    // All child lookups and null checks are done in bind.
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a RelativeLayout containing all required ids, whether it
   * was inflated here or obtained elsewhere.
   */
  @NonNull
  public static UserVipInfoActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Each step sets id and then breaks out of this block if the lookup returns null. A break
    // skips the constructor and falls through to the throw, with id still naming the view that was
    // missing. For example, if refresh_layout and titlebar are found but user_vip_adplus_exchange
    // is not, the throw reports user_vip_adplus_exchange and no later id is searched.
    missingId: {
      id = R.id.refresh_layout;
      // findViewById searches the root and all of its descendants and returns null when no view
      // has this id.
      RefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.titlebar;
      TitleBar titlebar = rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.user_vip_adplus_exchange;
      LinearLayout userVipAdplusExchange = rootView.findViewById(id);
      if (userVipAdplusExchange == null) {
        break missingId;
      }

      id = R.id.user_vip_avatar;
      ImageView userVipAvatar = rootView.findViewById(id);
      if (userVipAvatar == null) {
        break missingId;
      }

      id = R.id.user_vip_buy_now;
      TextView userVipBuyNow = rootView.findViewById(id);
      if (userVipBuyNow == null) {
        break missingId;
      }

      id = R.id.user_vip_buy_now_layout;
      LinearLayout userVipBuyNowLayout = rootView.findViewById(id);
      if (userVipBuyNowLayout == null) {
        break missingId;
      }

      id = R.id.user_vip_code_exchange;
      LinearLayout userVipCodeExchange = rootView.findViewById(id);
      if (userVipCodeExchange == null) {
        break missingId;
      }

      id = R.id.user_vip_combo_times_reduce_list;
      TextView userVipComboTimesReduceList = rootView.findViewById(id);
      if (userVipComboTimesReduceList == null) {
        break missingId;
      }

      id = R.id.user_vip_expireat;
      TextView userVipExpireat = rootView.findViewById(id);
      if (userVipExpireat == null) {
        break missingId;
      }

      id = R.id.user_vip_feedback_exchange;
      LinearLayout userVipFeedbackExchange = rootView.findViewById(id);
      if (userVipFeedbackExchange == null) {
        break missingId;
      }

      id = R.id.user_vip_goods_type_name;
      TextView userVipGoodsTypeName = rootView.findViewById(id);
      if (userVipGoodsTypeName == null) {
        break missingId;
      }

      id = R.id.user_vip_haoping_exchange;
      LinearLayout userVipHaopingExchange = rootView.findViewById(id);
      if (userVipHaopingExchange == null) {
        break missingId;
      }

      id = R.id.user_vip_info_phone;
      TextView userVipInfoPhone = rootView.findViewById(id);
      if (userVipInfoPhone == null) {
        break missingId;
      }

      id = R.id.user_vip_info_qq_group;
      TextView userVipInfoQqGroup = rootView.findViewById(id);
      if (userVipInfoQqGroup == null) {
        break missingId;
      }

      id = R.id.user_vip_info_weibo;
      TextView userVipInfoWeibo = rootView.findViewById(id);
      if (userVipInfoWeibo == null) {
        break missingId;
      }

      id = R.id.user_vip_info_weixin;
      TextView userVipInfoWeixin = rootView.findViewById(id);
      if (userVipInfoWeixin == null) {
        break missingId;
      }

      id = R.id.user_vip_nick_name;
      TextView userVipNickName = rootView.findViewById(id);
      if (userVipNickName == null) {
        break missingId;
      }

      id = R.id.user_vip_nick_name_layout;
      LinearLayout userVipNickNameLayout = rootView.findViewById(id);
      if (userVipNickNameLayout == null) {
        break missingId;
      }

      id = R.id.user_vip_order_list;
      TextView userVipOrderList = rootView.findViewById(id);
      if (userVipOrderList == null) {
        break missingId;
      }

      id = R.id.user_vip_order_pending;
      TextView userVipOrderPending = rootView.findViewById(id);
      if (userVipOrderPending == null) {
        break missingId;
      }

      // Each list view and its matching layout have separate ids, so either one can be the missing
      // view that gets reported.
      id = R.id.user_vip_recyclerview1;
      RecyclerView userVipRecyclerview1 = rootView.findViewById(id);
      if (userVipRecyclerview1 == null) {
        break missingId;
      }

      id = R.id.user_vip_recyclerview1_layout;
      LinearLayout userVipRecyclerview1Layout = rootView.findViewById(id);
      if (userVipRecyclerview1Layout == null) {
        break missingId;
      }

      id = R.id.user_vip_recyclerview2;
      RecyclerView userVipRecyclerview2 = rootView.findViewById(id);
      if (userVipRecyclerview2 == null) {
        break missingId;
      }

      id = R.id.user_vip_recyclerview2_layout;
      LinearLayout userVipRecyclerview2Layout = rootView.findViewById(id);
      if (userVipRecyclerview2Layout == null) {
        break missingId;
      }

      id = R.id.user_vip_tips;
      TextView userVipTips = rootView.findViewById(id);
      if (userVipTips == null) {
        break missingId;
      }

      id = R.id.user_vip_user_info;
      LinearLayout userVipUserInfo = rootView.findViewById(id);
      if (userVipUserInfo == null) {
        break missingId;
      }

      // This is the last required lookup; a failure here is reported only after every earlier id
      // was found.
      id = R.id.user_vip_user_type;
      TextView userVipUserType = rootView.findViewById(id);
      if (userVipUserType == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. Even then the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new UserVipInfoActivityBinding((RelativeLayout) rootView, refreshLayout, titlebar,
          userVipAdplusExchange, userVipAvatar, userVipBuyNow, userVipBuyNowLayout,
          userVipCodeExchange, userVipComboTimesReduceList, userVipExpireat, userVipFeedbackExchange,
          userVipGoodsTypeName, userVipHaopingExchange, userVipInfoPhone, userVipInfoQqGroup,
          userVipInfoWeibo, userVipInfoWeixin, userVipNickName, userVipNickNameLayout,
          userVipOrderList, userVipOrderPending, userVipRecyclerview1, userVipRecyclerview1Layout,
          userVipRecyclerview2, userVipRecyclerview2Layout, userVipTips, userVipUserInfo,
          userVipUserType);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message names the
    // missing view instead of showing a raw number.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
