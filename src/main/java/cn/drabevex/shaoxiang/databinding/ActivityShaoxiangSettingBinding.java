/*
 * Collects the settings screen's views into one holder: buttons, images, a radio group with two
 * radio buttons, three switches, a RecyclerView, a TitleBar and an ad FrameLayout, all under a
 * RelativeLayout root. inflate builds the view tree from the setting layout and hands its root to
 * bind, which resolves twenty children by id in a fixed order. An instance is constructed only
 * after every lookup has succeeded, so callers can use any field without null checks. A missing
 * child stops the lookups and raises a NullPointerException naming the first absent id.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.shaoxiang.R;

public final class ActivityShaoxiangSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adClose;

  @NonNull
  public final LinearLayout floatTextSettingButton;

  @NonNull
  public final TextView moreButton;

  @NonNull
  public final TextView muyuButton;

  @NonNull
  public final TextView nianzhuButton;

  @NonNull
  public final ImageView muyuImage;

  @NonNull
  public final ImageView nianzhuImage;

  @NonNull
  public final LinearLayout lazhuLayout;

  /**
   * Typed only as View, so the element at this id may be any kind of view.
   */
  @NonNull
  public final View lazhuLine;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioThree;

  @NonNull
  public final RadioGroup xiangModeGroup;

  @NonNull
  public final RelativeLayout recommendLayout;

  /**
   * Only the RecyclerView itself is bound here. This class sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView backgroundList;

  @NonNull
  public final Switch showLazhuSwitch;

  @NonNull
  public final Switch showWishTextSwitch;

  @NonNull
  public final Switch vibrateSwitch;

  /**
   * TitleBar comes from the cn.drabevex.easyandroid view package rather than the platform widgets.
   */
  @NonNull
  public final TitleBar titlebar;

  @NonNull
  public final FrameLayout vibratorAdLayout;

  @NonNull
  public final TextView wishContextText;

  /**
   * Private, so the only way to get an instance is through bind, after all twenty views have been
   * found.
   */
  private ActivityShaoxiangSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView adClose, @NonNull LinearLayout floatTextSettingButton,
      @NonNull TextView moreButton, @NonNull TextView muyuButton, @NonNull TextView nianzhuButton,
      @NonNull ImageView muyuImage, @NonNull ImageView nianzhuImage,
      @NonNull LinearLayout lazhuLayout, @NonNull View lazhuLine, @NonNull RadioButton radioOne,
      @NonNull RadioButton radioThree, @NonNull RadioGroup xiangModeGroup,
      @NonNull RelativeLayout recommendLayout, @NonNull RecyclerView backgroundList,
      @NonNull Switch showLazhuSwitch, @NonNull Switch showWishTextSwitch,
      @NonNull Switch vibrateSwitch, @NonNull TitleBar titlebar,
      @NonNull FrameLayout vibratorAdLayout, @NonNull TextView wishContextText) {
    this.rootView = rootView;
    this.adClose = adClose;
    this.floatTextSettingButton = floatTextSettingButton;
    this.moreButton = moreButton;
    this.muyuButton = muyuButton;
    this.nianzhuButton = nianzhuButton;
    this.muyuImage = muyuImage;
    this.nianzhuImage = nianzhuImage;
    this.lazhuLayout = lazhuLayout;
    this.lazhuLine = lazhuLine;
    this.radioOne = radioOne;
    this.radioThree = radioThree;
    this.xiangModeGroup = xiangModeGroup;
    this.recommendLayout = recommendLayout;
    this.backgroundList = backgroundList;
    this.showLazhuSwitch = showLazhuSwitch;
    this.showWishTextSwitch = showWishTextSwitch;
    this.vibrateSwitch = vibrateSwitch;
    this.titlebar = titlebar;
    this.vibratorAdLayout = vibratorAdLayout;
    this.wishContextText = wishContextText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShaoxiangSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes have no container to build layout
    // parameters from. Use the three-argument overload when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShaoxiangSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false, so it returns the layout's own root rather than
    // parent. The attach, when asked for, is done by addView below.
    View root = inflater.inflate(R.layout.activity_shaoxiang_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShaoxiangSettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the listed order, and id is reassigned before each one, so a break out of
    // this block leaves it on the view that was not found.
    missingId: {
      id = R.id.btn_ad_close;
      ImageView adClose = rootView.findViewById(id);
      if (adClose == null) {
        break missingId;
      }

      id = R.id.btn_float_text_setting;
      LinearLayout floatTextSettingButton = rootView.findViewById(id);
      if (floatTextSettingButton == null) {
        break missingId;
      }

      id = R.id.btn_more;
      TextView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.btn_muyu;
      TextView muyuButton = rootView.findViewById(id);
      if (muyuButton == null) {
        break missingId;
      }

      id = R.id.btn_nianzhu;
      TextView nianzhuButton = rootView.findViewById(id);
      if (nianzhuButton == null) {
        break missingId;
      }

      id = R.id.image_muyu;
      ImageView muyuImage = rootView.findViewById(id);
      if (muyuImage == null) {
        break missingId;
      }

      id = R.id.image_nianzhu;
      ImageView nianzhuImage = rootView.findViewById(id);
      if (nianzhuImage == null) {
        break missingId;
      }

      id = R.id.lazhu_layout;
      LinearLayout lazhuLayout = rootView.findViewById(id);
      if (lazhuLayout == null) {
        break missingId;
      }

      id = R.id.lazhu_line;
      View lazhuLine = rootView.findViewById(id);
      if (lazhuLine == null) {
        break missingId;
      }

      id = R.id.radio_one;
      RadioButton radioOne = rootView.findViewById(id);
      if (radioOne == null) {
        break missingId;
      }

      id = R.id.radio_three;
      RadioButton radioThree = rootView.findViewById(id);
      if (radioThree == null) {
        break missingId;
      }

      // The radio group is looked up after its two buttons. findViewById searches the whole
      // subtree from rootView, so lookup order does not depend on nesting.
      id = R.id.radio_xiang_mode;
      RadioGroup xiangModeGroup = rootView.findViewById(id);
      if (xiangModeGroup == null) {
        break missingId;
      }

      id = R.id.recommend;
      RelativeLayout recommendLayout = rootView.findViewById(id);
      if (recommendLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView_background;
      RecyclerView backgroundList = rootView.findViewById(id);
      if (backgroundList == null) {
        break missingId;
      }

      id = R.id.switch_show_lazhu;
      Switch showLazhuSwitch = rootView.findViewById(id);
      if (showLazhuSwitch == null) {
        break missingId;
      }

      id = R.id.switch_show_wish_text;
      Switch showWishTextSwitch = rootView.findViewById(id);
      if (showWishTextSwitch == null) {
        break missingId;
      }

      id = R.id.switch_vibrate;
      Switch vibrateSwitch = rootView.findViewById(id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      id = R.id.titlebar;
      TitleBar titlebar = rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.tool_vibrator_ad_layout;
      FrameLayout vibratorAdLayout = rootView.findViewById(id);
      if (vibratorAdLayout == null) {
        break missingId;
      }

      id = R.id.wish_context_text;
      TextView wishContextText = rootView.findViewById(id);
      if (wishContextText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type (the
      // TextViews, ImageViews and Switches), so a swap would still compile but bind the wrong
      // views.
      return new ActivityShaoxiangSettingBinding((RelativeLayout) rootView, adClose,
          floatTextSettingButton, moreButton, muyuButton, nianzhuButton, muyuImage, nianzhuImage,
          lazhuLayout, lazhuLine, radioOne, radioThree, xiangModeGroup, recommendLayout,
          backgroundList, showLazhuSwitch, showWishTextSwitch, vibrateSwitch, titlebar,
          vibratorAdLayout, wishContextText);
    }
    // Example: if every view up to switch_vibrate is present but titlebar is not, id holds the
    // titlebar id here and the message ends with that resource's name. Later ids such as
    // wish_context_text are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
