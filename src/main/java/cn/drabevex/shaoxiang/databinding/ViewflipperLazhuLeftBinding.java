/*
 * Holds the root of viewflipper_lazhu_left as a ViewFlipper and exposes no child views. Both
 * inflate overloads inflate the layout, attach it only when asked, then call bind, which
 * null-checks and casts the root.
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

public final class ViewflipperLazhuLeftBinding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  private ViewflipperLazhuLeftBinding(@NonNull ViewFlipper rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewflipperLazhuLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewflipperLazhuLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root matching layout params while
    // leaving it detached until addView.
    View root = inflater.inflate(R.layout.viewflipper_lazhu_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewflipperLazhuLeftBinding bind(@NonNull View rootView) {
    // An explicit check names the argument in the exception, and a non-ViewFlipper root fails the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewflipperLazhuLeftBinding((ViewFlipper) rootView);
  }
}
