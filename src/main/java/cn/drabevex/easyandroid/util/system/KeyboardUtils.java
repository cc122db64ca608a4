/*
 * Shows or hides the soft keyboard for a view, and can make touches outside text fields close it.
 * Both show and hide need the view to be attached to a window, because they do nothing without a
 * window token. hideKeyboardOnTouch walks the view tree from the activity's content root. It gives
 * each view that is not an EditText a touch listener that calls hideKeyboard.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.drabevex.easyandroid.EasyActivity;

public class KeyboardUtils {
    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Requests input for this view, then also issues a global toggle with the forced
                // flag.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 触屏自动隐藏键盘
     */
    public static void hideKeyboardOnTouch(EasyActivity activity) {
        if (activity != null) {
            View view = activity.findViewById(android.R.id.content);
            hideKeyboardOnTouch(view);
        }
    }

    /**
     * 触屏自动隐藏键盘
     */
    public static void hideKeyboardOnTouch(final View view) {
        if (view != null) {
            // EditText views are skipped so that tapping a field does not close the keyboard it
            // opens.
            if (!(view instanceof EditText)) {
                // Replaces any touch listener already set on the view. Views added after this walk
                // get no listener.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        hideKeyboard(v);
                        // Returning false leaves the touch unconsumed, so clicks and scrolling
                        // still reach the view.
                        return false;
                    }
                });
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // Recurses into every child, so nested layouts are covered down to their leaves.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View innerView = viewGroup.getChildAt(i);
                    hideKeyboardOnTouch(innerView);
                }
            }
        }
    }
}
