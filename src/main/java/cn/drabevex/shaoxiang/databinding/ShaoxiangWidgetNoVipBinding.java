/*
 * Binds the shaoxiang_widget_no_vip layout, exposing its RelativeLayout root and the LinearLayout
 * openVipButton. The inflate overloads inflate the layout, attach it only on request, then call
 * bind. bind throws if the button's ID is not found under the root.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.shaoxiang.R;

public final class ShaoxiangWidgetNoVipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout openVipButton;

  private ShaoxiangWidgetNoVipBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout openVipButton) {
    this.rootView = rootView;
    this.openVipButton = openVipButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShaoxiangWidgetNoVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShaoxiangWidgetNoVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, and addView below does the attaching
    // when requested.
    View root = inflater.inflate(R.layout.shaoxiang_widget_no_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShaoxiangWidgetNoVipBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, leaving this block by break means R.id.btn_open_vip was not found, and
    // id still holds it for the message below.
    missingId: {
      id = R.id.btn_open_vip;
      LinearLayout openVipButton = rootView.findViewById(id);
      if (openVipButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after the button
      // lookup has already succeeded.
      return new ShaoxiangWidgetNoVipBinding((RelativeLayout) rootView, openVipButton);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // missing view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
