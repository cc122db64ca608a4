/*
 * Binds the shaoxiang_widget_content layout. bind looks up eleven descendant views by ID under a
 * RelativeLayout root and passes them to the constructor, which stores each as a final field. The
 * included views huoyanLeft and huoyanRight are each wrapped through
 * ViewflipperLazhuRightBinding.bind. Both inflate overloads inflate the layout, optionally add it
 * to the parent, then call bind. A layout that lacks any required ID therefore fails at bind time
 * rather than later, when a field is used.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.shaoxiang.R;

public final class ShaoxiangWidgetContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnSetting;

  @NonNull
  public final ImageView shaoxiangImage;

  @NonNull
  public final LinearLayout tipsLayout;

  /**
   * Wraps the view found at R.id.lazhu_huoyan_left with the same binding class as huoyanRight, so
   * that view must be a ViewFlipper or bind's cast throws.
   */
  @NonNull
  public final ViewflipperLazhuRightBinding huoyanLeft;

  @NonNull
  public final ViewflipperLazhuRightBinding huoyanRight;

  @NonNull
  public final RelativeLayout mainImage;

  @NonNull
  public final ImageView shaoxiangBackground;

  @NonNull
  public final TextView makeWishText;

  @NonNull
  public final FrameLayout yanwu1;

  @NonNull
  public final FrameLayout yanwu2;

  @NonNull
  public final FrameLayout yanwu3;

  private ShaoxiangWidgetContentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnSetting, @NonNull ImageView shaoxiangImage,
      @NonNull LinearLayout tipsLayout, @NonNull ViewflipperLazhuRightBinding huoyanLeft,
      @NonNull ViewflipperLazhuRightBinding huoyanRight, @NonNull RelativeLayout mainImage,
      @NonNull ImageView shaoxiangBackground, @NonNull TextView makeWishText,
      @NonNull FrameLayout yanwu1, @NonNull FrameLayout yanwu2, @NonNull FrameLayout yanwu3) {
    this.rootView = rootView;
    this.btnSetting = btnSetting;
    this.shaoxiangImage = shaoxiangImage;
    this.tipsLayout = tipsLayout;
    this.huoyanLeft = huoyanLeft;
    this.huoyanRight = huoyanRight;
    this.mainImage = mainImage;
    this.shaoxiangBackground = shaoxiangBackground;
    this.makeWishText = makeWishText;
    this.yanwu1 = yanwu1;
    this.yanwu2 = yanwu2;
    this.yanwu3 = yanwu3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShaoxiangWidgetContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShaoxiangWidgetContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching yields layout params suited to that parent,
    // and the manual addView below attaches only when asked.
    View root = inflater.inflate(R.layout.shaoxiang_widget_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShaoxiangWidgetContentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // Every lookup inside breaks out on null, and the block can only finish by returning, so the
    // code after it runs only when a required view is missing.
    missingId: {
      id = R.id.btn_setting;
      // findViewById searches rootView and all its descendants, so each view may sit at any depth,
      // and the first match by that ID is taken.
      ImageView btnSetting = rootView.findViewById(id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.image_shaoxiang;
      ImageView shaoxiangImage = rootView.findViewById(id);
      if (shaoxiangImage == null) {
        break missingId;
      }

      id = R.id.layout_tips;
      LinearLayout tipsLayout = rootView.findViewById(id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.lazhu_huoyan_left;
      View huoyanLeft = rootView.findViewById(id);
      if (huoyanLeft == null) {
        break missingId;
      }
      // bind runs only after the null check has passed, and it casts the found view to
      // ViewFlipper.
      ViewflipperLazhuRightBinding huoyanLeftBinding = ViewflipperLazhuRightBinding.bind(huoyanLeft);

      id = R.id.lazhu_huoyan_right;
      View huoyanRight = rootView.findViewById(id);
      if (huoyanRight == null) {
        break missingId;
      }
      // The right side follows the same steps: a null check on the ID, then a bind that requires a
      // ViewFlipper.
      ViewflipperLazhuRightBinding huoyanRightBinding = ViewflipperLazhuRightBinding.bind(huoyanRight);

      id = R.id.main_image;
      RelativeLayout mainImage = rootView.findViewById(id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.shaoxiang_background;
      ImageView shaoxiangBackground = rootView.findViewById(id);
      if (shaoxiangBackground == null) {
        break missingId;
      }

      id = R.id.text_make_wish;
      TextView makeWishText = rootView.findViewById(id);
      if (makeWishText == null) {
        break missingId;
      }

      id = R.id.yanwu_1;
      FrameLayout yanwu1 = rootView.findViewById(id);
      if (yanwu1 == null) {
        break missingId;
      }

      id = R.id.yanwu_2;
      FrameLayout yanwu2 = rootView.findViewById(id);
      if (yanwu2 == null) {
        break missingId;
      }

      id = R.id.yanwu_3;
      FrameLayout yanwu3 = rootView.findViewById(id);
      if (yanwu3 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded, but the root itself must still be a
      // RelativeLayout or this cast throws ClassCastException.
      return new ShaoxiangWidgetContentBinding((RelativeLayout) rootView, btnSetting, shaoxiangImage,
          tipsLayout, huoyanLeftBinding, huoyanRightBinding, mainImage,
          shaoxiangBackground, makeWishText, yanwu1, yanwu2, yanwu3);
    }
    // Example: if text_make_wish is absent, id still equals R.id.text_make_wish, getResourceName
    // returns its full package:type/entry name, and the exception message ends with it. Lookups
    // after the missing one never run, so each failure reports exactly one ID even if several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
