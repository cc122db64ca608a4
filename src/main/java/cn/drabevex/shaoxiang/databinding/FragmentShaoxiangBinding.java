/*
 * Gives typed access to the fragment_shaoxiang layout: the setting and vip buttons, the shaoxiang
 * image and main image layout, the lazhuHuoyanLeft and lazhuHuoyanRight images, three smoke
 * images, a tips layout, a wish text, a title bar layout and an ad container. inflate turns the
 * layout into views and calls bind, which looks up thirteen child ids in a fixed order and returns
 * a holder only when all are present. The container field is not looked up at all; it is the
 * RelativeLayout root, so it always equals getRoot(). Any missing id ends the lookups with a
 * NullPointerException naming it.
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

public final class FragmentShaoxiangBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView settingButton;

  @NonNull
  public final ImageView vipButton;

  @NonNull
  public final ImageView shaoxiangImage;

  @NonNull
  public final LinearLayout tipsLayout;

  @NonNull
  public final ImageView lazhuHuoyanLeft;

  @NonNull
  public final ImageView lazhuHuoyanRight;

  @NonNull
  public final RelativeLayout mainImageLayout;

  /**
   * Same object as rootView, because bind assigns it from the root rather than by id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView makeWishText;

  @NonNull
  public final LinearLayout titleBarLayout;

  /**
   * Uses the same tool_vibrator_ad_layout id as the settings binding, but each binding resolves it
   * only within its own root.
   */
  @NonNull
  public final FrameLayout vibratorAdLayout;

  @NonNull
  public final ImageView smokeImage1;

  @NonNull
  public final ImageView smokeImage2;

  @NonNull
  public final ImageView smokeImage3;

  private FragmentShaoxiangBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView settingButton, @NonNull ImageView vipButton,
      @NonNull ImageView shaoxiangImage, @NonNull LinearLayout tipsLayout,
      @NonNull ImageView lazhuHuoyanLeft, @NonNull ImageView lazhuHuoyanRight,
      @NonNull RelativeLayout mainImageLayout, @NonNull RelativeLayout container,
      @NonNull TextView makeWishText, @NonNull LinearLayout titleBarLayout,
      @NonNull FrameLayout vibratorAdLayout, @NonNull ImageView smokeImage1,
      @NonNull ImageView smokeImage2, @NonNull ImageView smokeImage3) {
    this.rootView = rootView;
    this.settingButton = settingButton;
    this.vipButton = vipButton;
    this.shaoxiangImage = shaoxiangImage;
    this.tipsLayout = tipsLayout;
    this.lazhuHuoyanLeft = lazhuHuoyanLeft;
    this.lazhuHuoyanRight = lazhuHuoyanRight;
    this.mainImageLayout = mainImageLayout;
    this.container = container;
    this.makeWishText = makeWishText;
    this.titleBarLayout = titleBarLayout;
    this.vibratorAdLayout = vibratorAdLayout;
    this.smokeImage1 = smokeImage1;
    this.smokeImage2 = smokeImage2;
    this.smokeImage3 = smokeImage3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShaoxiangBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout_ attributes get no container to build layout
    // parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShaoxiangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the return value is this layout's root, which bind
    // needs. addView below attaches only on request.
    View root = inflater.inflate(R.layout.fragment_shaoxiang, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShaoxiangBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so breaking out leaves id on the view that was missing, and
    // the remaining lookups are skipped.
    missingId: {
      id = R.id.btn_setting;
      ImageView settingButton = rootView.findViewById(id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.btn_vip;
      ImageView vipButton = rootView.findViewById(id);
      if (vipButton == null) {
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
      ImageView lazhuHuoyanLeft = rootView.findViewById(id);
      if (lazhuHuoyanLeft == null) {
        break missingId;
      }

      id = R.id.lazhu_huoyan_right;
      ImageView lazhuHuoyanRight = rootView.findViewById(id);
      if (lazhuHuoyanRight == null) {
        break missingId;
      }

      id = R.id.main_image;
      RelativeLayout mainImageLayout = rootView.findViewById(id);
      if (mainImageLayout == null) {
        break missingId;
      }

      // The root itself is reused as container, so no id is checked at this step. A root that is
      // not a RelativeLayout throws ClassCastException here, before the later lookups.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.text_make_wish;
      TextView makeWishText = rootView.findViewById(id);
      if (makeWishText == null) {
        break missingId;
      }

      id = R.id.titlebar_layout;
      LinearLayout titleBarLayout = rootView.findViewById(id);
      if (titleBarLayout == null) {
        break missingId;
      }

      id = R.id.tool_vibrator_ad_layout;
      FrameLayout vibratorAdLayout = rootView.findViewById(id);
      if (vibratorAdLayout == null) {
        break missingId;
      }

      // The three smoke images have separate ids, and all three must exist for bind to succeed.
      id = R.id.yanwu_1;
      ImageView smokeImage1 = rootView.findViewById(id);
      if (smokeImage1 == null) {
        break missingId;
      }

      id = R.id.yanwu_2;
      ImageView smokeImage2 = rootView.findViewById(id);
      if (smokeImage2 == null) {
        break missingId;
      }

      id = R.id.yanwu_3;
      ImageView smokeImage3 = rootView.findViewById(id);
      if (smokeImage3 == null) {
        break missingId;
      }

      // Argument order must match the constructor. Most parameters are ImageViews, so a swapped
      // pair would still compile but bind the wrong images.
      return new FragmentShaoxiangBinding((RelativeLayout) rootView, settingButton, vipButton,
          shaoxiangImage, tipsLayout, lazhuHuoyanLeft, lazhuHuoyanRight, mainImageLayout, container,
          makeWishText, titleBarLayout, vibratorAdLayout, smokeImage1, smokeImage2, smokeImage3);
    }
    // Example: if yanwu_1 and yanwu_2 resolve but yanwu_3 does not, id still holds the yanwu_3 id,
    // and getResourceName turns it into that entry's name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
