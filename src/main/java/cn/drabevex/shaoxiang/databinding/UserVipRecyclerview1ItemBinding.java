/*
 * Holds typed references to the four views of the user_vip_recyclerview1_item layout: a goods
 * name, an item layout and two price texts, all under a RelativeLayout root. The inflate overloads
 * load the layout and pass its root to bind. bind checks the ids in a fixed order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.shaoxiang.R;

public final class UserVipRecyclerview1ItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView goodsName;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView originalPrice;

  @NonNull
  public final TextView salePrice;

  private UserVipRecyclerview1ItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView goodsName, @NonNull LinearLayout itemLayout,
      @NonNull TextView originalPrice, @NonNull TextView salePrice) {
    this.rootView = rootView;
    this.goodsName = goodsName;
    this.itemLayout = itemLayout;
    this.originalPrice = originalPrice;
    this.salePrice = salePrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserVipRecyclerview1ItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent LayoutParams and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserVipRecyclerview1ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the item's own root; a parent, if given, only
    // supplies its LayoutParams.
    View root = inflater.inflate(R.layout.user_vip_recyclerview1_item, parent, false);
    // Adding to the parent by hand keeps bind working on the item root; this branch needs a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserVipRecyclerview1ItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // A null lookup breaks to the throw with id naming that view. For example, if original price
    // is missing, sale price is never searched and the message names original price.
    missingId: {
      id = R.id.user_vip_recyclerview1_item_goods_name;
      TextView goodsName = rootView.findViewById(id);
      if (goodsName == null) {
        break missingId;
      }

      id = R.id.user_vip_recyclerview1_item_layout;
      LinearLayout itemLayout = rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.user_vip_recyclerview1_item_original_price;
      TextView originalPrice = rootView.findViewById(id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.user_vip_recyclerview1_item_sale_price;
      TextView salePrice = rootView.findViewById(id);
      if (salePrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the item root is not a RelativeLayout.
      return new UserVipRecyclerview1ItemBinding((RelativeLayout) rootView, goodsName, itemLayout,
          originalPrice, salePrice);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
