/*
 * Holds the root of viewflipper_yanwu_40 as a ViewFlipper and nothing else. Both inflate overloads
 * end in bind, which null-checks and casts the root.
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

public final class ViewflipperYanwu40Binding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  private ViewflipperYanwu40Binding(@NonNull ViewFlipper rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewflipperYanwu40Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewflipperYanwu40Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation, and the root joins it only
    // through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.viewflipper_yanwu_40, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewflipperYanwu40Binding bind(@NonNull View rootView) {
    // Null fails here with the argument name, and a root of any type other than ViewFlipper fails
    // the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewflipperYanwu40Binding((ViewFlipper) rootView);
  }
}
