/*
 * Holds typed references to the three child views of the setting item background layout (two
 * ImageViews and a TextView) under a RelativeLayout root. Both inflate methods end in bind, which
 * can also take a root inflated elsewhere. bind resolves every child by id and builds the holder
 * only when all of them exist, so an instance never carries a null view.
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

public final class ActivitySettingItemBackgroundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageLock;

  @NonNull
  public final ImageView itemBackground;

  @NonNull
  public final TextView itemDesc;

  private ActivitySettingItemBackgroundBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageLock, @NonNull ImageView itemBackground,
      @NonNull TextView itemDesc) {
    this.rootView = rootView;
    this.imageLock = imageLock;
    this.itemBackground = itemBackground;
    this.itemDesc = itemDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingItemBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingItemBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters and the
    // returned view is the layout's own root. Attaching is done on the next line when it is
    // requested.
    View root = inflater.inflate(R.layout.activity_setting_item_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingItemBackgroundBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the id just tried, so
    // checking stops at the first missing view.
    missingId: {
      id = R.id.image_lock;
      ImageView imageLock = rootView.findViewById(id);
      if (imageLock == null) {
        break missingId;
      }

      id = R.id.item_background;
      ImageView itemBackground = rootView.findViewById(id);
      if (itemBackground == null) {
        break missingId;
      }

      id = R.id.item_desc;
      TextView itemDesc = rootView.findViewById(id);
      if (itemDesc == null) {
        break missingId;
      }

      return new ActivitySettingItemBackgroundBinding((RelativeLayout) rootView, imageLock,
          itemBackground, itemDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
