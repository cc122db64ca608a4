/*
 * Holds the root of viewflipper_lazhu_right as a ViewFlipper with no child fields.
 * ShaoxiangWidgetContentBinding also calls this bind for both of its included flipper views.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.shaoxiang.R;

public final class ViewflipperLazhuRightBinding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  private ViewflipperLazhuRightBinding(@NonNull ViewFlipper rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewflipperLazhuRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewflipperLazhuRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent lets it size the root, and attaching is left to the conditional
    // addView below.
    View root = inflater.inflate(R.layout.viewflipper_lazhu_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewflipperLazhuRightBinding bind(@NonNull View rootView) {
    // This is the only check bind makes, so any ViewFlipper root is accepted as is, while any
    // other view type fails the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewflipperLazhuRightBinding((ViewFlipper) rootView);
  }
}
