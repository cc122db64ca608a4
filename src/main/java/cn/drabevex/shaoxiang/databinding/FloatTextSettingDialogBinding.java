/*
 * Binds the float text setting dialog layout, whose root is a LinearLayout, to typed fields for
 * its OK button, edit field, card, tips text and title text. bind checks five child ids in turn
 * and throws a NullPointerException naming the first missing one. The dialogLayout field needs no
 * lookup because it is the root itself.
 */
package cn.drabevex.shaoxiang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import cn.drabevex.shaoxiang.R;

public final class FloatTextSettingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final LinearLayout dialogLayout;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final CardView accessibilityCard;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  private FloatTextSettingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView okButton, @NonNull LinearLayout dialogLayout,
      @NonNull EditText editValue, @NonNull CardView accessibilityCard, @NonNull TextView tips,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.dialogLayout = dialogLayout;
    this.editValue = editValue;
    this.accessibilityCard = accessibilityCard;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatTextSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatTextSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout parameters. Attaching is left to addView
    // below.
    View root = inflater.inflate(R.layout.float_text_setting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatTextSettingDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_ok;
      TextView okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      // No id check here: the root is reused as dialogLayout, so dialogLayout and getRoot() return
      // the same object. A root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout dialogLayout = (LinearLayout) rootView;

      id = R.id.edit_value;
      EditText editValue = rootView.findViewById(id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.layout_accessibility;
      // The element at this id must be a CardView or a subclass of it, otherwise the assignment
      // throws ClassCastException.
      CardView accessibilityCard = rootView.findViewById(id);
      if (accessibilityCard == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new FloatTextSettingDialogBinding((LinearLayout) rootView, okButton, dialogLayout,
          editValue, accessibilityCard, tips, title);
    }
    // Reached only through a break, so id names the last lookup attempted. For example, it is
    // edit_value when btn_ok exists but edit_value does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
