/*
 * Wraps the inflated shaoxiang_widget layout so callers get its root as a RelativeLayout. Both
 * inflate overloads end in bind, which casts the given view once and stores it in both fields.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.shaoxiang.R;

public final class ShaoxiangWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind passes the one cast view for both constructor arguments.
   */
  @NonNull
  public final RelativeLayout widget;

  private ShaoxiangWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout widget) {
    this.rootView = rootView;
    this.widget = widget;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShaoxiangWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShaoxiangWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can size the root's layout params for it, but attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.shaoxiang_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShaoxiangWidgetBinding bind(@NonNull View rootView) {
    // A null root fails here with the argument name, while a root that is not a RelativeLayout
    // fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout widget = (RelativeLayout) rootView;

    return new ShaoxiangWidgetBinding((RelativeLayout) rootView, widget);
  }
}
