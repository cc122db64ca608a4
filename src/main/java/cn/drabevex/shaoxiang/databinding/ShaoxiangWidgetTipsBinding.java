/*
 * Binds the shaoxiang_widget_tips layout, exposing its RelativeLayout root and the tipsText
 * TextView. Both inflate overloads route through bind, which fails with the missing ID's resource
 * name if text_tips is absent.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.shaoxiang.R;

public final class ShaoxiangWidgetTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tipsText;

  private ShaoxiangWidgetTipsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.tipsText = tipsText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShaoxiangWidgetTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShaoxiangWidgetTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, and attachment happens only through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.shaoxiang_widget_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShaoxiangWidgetTipsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only path to the exception, and it happens only when no
    // view with R.id.text_tips exists under rootView.
    missingId: {
      id = R.id.text_tips;
      TextView tipsText = rootView.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, and a mismatch throws
      // ClassCastException here, not NullPointerException.
      return new ShaoxiangWidgetTipsBinding((RelativeLayout) rootView, tipsText);
    }
    // The resource name is looked up only on failure, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
