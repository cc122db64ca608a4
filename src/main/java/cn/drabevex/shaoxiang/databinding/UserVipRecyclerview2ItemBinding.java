/*
 * Holds typed references to the desc text, icon image and title text of the
 * user_vip_recyclerview2_item layout, whose root is a RelativeLayout. The inflate overloads load
 * the layout and pass its root to bind. bind checks the three ids in order and throws a
 * NullPointerException that names the first missing one.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.shaoxiang.R;

public final class UserVipRecyclerview2ItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private UserVipRecyclerview2ItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView desc, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserVipRecyclerview2ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserVipRecyclerview2ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the item root; a parent, if given, only supplies
    // its LayoutParams.
    View root = inflater.inflate(R.layout.user_vip_recyclerview2_item, parent, false);
    // Attaching by hand needs a non-null parent and still leaves bind working on the item root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserVipRecyclerview2ItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Each missing lookup jumps to the throw with id set to that view. For example, if icon is
    // missing, title is never searched.
    missingId: {
      id = R.id.user_vip_recyclerview2_item_desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.user_vip_recyclerview2_item_icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.user_vip_recyclerview2_item_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three views were found; the cast fails if the root is not a
      // RelativeLayout.
      return new UserVipRecyclerview2ItemBinding((RelativeLayout) rootView, desc, icon, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
