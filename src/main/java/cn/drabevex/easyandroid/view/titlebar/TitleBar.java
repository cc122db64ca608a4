/*
 * Toolbar-based title bar that inflates one titlebar layout holding a title, three action slots, a
 * search box and a divider line, and exposes setters for each. Actions are described by the Action
 * interface: inflateAction turns one into an ImageView when it has a positive drawable id or a
 * TextView otherwise, and addToLayout replaces the slot's content with it and sizes the slot to
 * fit the bar height. Every created action view, and the search field in button mode, carries its
 * Action as the view tag and routes clicks through this class's onClick, which filters fast clicks
 * and calls performAction. setSearchAction switches which parts are shown.
 */
package cn.drabevex.easyandroid.view.titlebar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.image.RippleDrawableUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * 适用于EasyActivity 的 标题栏显示
 * 1.自定义Action类
 */
public class TitleBar extends Toolbar implements View.OnClickListener {
    protected LayoutInflater inflater;
    /**
     * Views found in the inflated layout by initTitleBar; in the layout editor nothing is inflated
     * and they stay null.
     */
    protected TextView titleView, dividerLineView;
    /**
     * One slot each for the first, second and third action; each holds at most one view because
     * addToLayout clears it before adding.
     */
    protected LinearLayout firstLayout, secondLayout, thirdLayout;
    protected RelativeLayout searchLayout;

    public TitleBar(Context context) {
        super(context);
        initTitleBar(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitleBar(context);
    }

    public void initTitleBar(Context context) {
        if (isInEditMode()) return;
        inflater = LayoutInflater.from(context);
        // Inflated without attaching, so the result is added as a plain child of the toolbar by
        // addView below.
        View view = inflater.inflate(R.layout.titlebar, this, false);
        titleView = ViewFindUtils.findView(view, R.id.titlebar_title);
        firstLayout = ViewFindUtils.findView(view, R.id.titlebar_first_layout);
        secondLayout = ViewFindUtils.findView(view, R.id.titlebar_second_layout);
        thirdLayout = ViewFindUtils.findView(view, R.id.titlebar_third_layout);
        searchLayout = ViewFindUtils.findView(view, R.id.titlebar_search_layout);
        dividerLineView = ViewFindUtils.findView(view, R.id.titlebar_divider_line);
        addView(view);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hideDividerLine() {
        dividerLineView.setVisibility(GONE);
    }

    public void showDividerLine() {
        dividerLineView.setVisibility(VISIBLE);
    }

    /**
     * dpHeight is converted to pixels; color is a color resource id resolved through
     * ContextCompat, not a raw color value.
     */
    public void showDividerLine(int dpHeight, int color) {
        dividerLineView.setVisibility(VISIBLE);
        dividerLineView.setHeight(DimenUtils.dp2px(getContext(), dpHeight));
        dividerLineView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Besides the bar's own background, every view currently in the three slots gets a ripple
     * tinted with the new color and radius 20; views added to a slot later keep the plain item
     * background set in inflateAction.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (firstLayout != null && firstLayout.getChildCount() > 0) {
            for (int i = 0; i < firstLayout.getChildCount(); i++) {
                RippleDrawableUtils.createRadiusRipple(getContext(), firstLayout.getChildAt(i), color, 20);
            }
        }
        if (secondLayout != null && secondLayout.getChildCount() > 0) {
            for (int i = 0; i < secondLayout.getChildCount(); i++) {
                RippleDrawableUtils.createRadiusRipple(getContext(), secondLayout.getChildAt(i), color, 20);
            }
        }
        if (thirdLayout != null && thirdLayout.getChildCount() > 0) {

            for (int i = 0; i < thirdLayout.getChildCount(); i++) {
                RippleDrawableUtils.createRadiusRipple(getContext(), thirdLayout.getChildAt(i), color, 20);
            }
        }
    }

    @Override
    public void setTitle(int strId) {
        // Setting a title always makes the bar visible, even after hide().
        setVisibility(VISIBLE);
        if (titleView != null) {
            ViewFindUtils.setText(titleView, View.NO_ID, strId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        setVisibility(VISIBLE);
        if (titleView != null) {
            ViewFindUtils.setText(titleView, View.NO_ID, title);
        }
    }

    /**
     * Same as setTitle but goes through ViewFindUtils.setTextFt, and also forces the bar visible.
     */
    public void setTitleFt(int strId) {
        setVisibility(VISIBLE);
        if (titleView != null) {
            ViewFindUtils.setTextFt(titleView, View.NO_ID, strId);
        }
    }

    public void setTitleFt(CharSequence title) {
        setVisibility(VISIBLE);
        if (titleView != null) {
            ViewFindUtils.setTextFt(titleView, View.NO_ID, title);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleColor(int color) {
        // 0 (fully transparent) leaves the colour unchanged.
        if (color != 0 && titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleGravity(int gravity) {
        if (titleView != null)
            titleView.setGravity(gravity);
    }

    /**
     * Left maps to the first slot and right to the second; the shorter overloads use the
     * titlebar_item_padding dimension and no margin.
     */
    public View setLeftAction(Action action) {
        return setFirstAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, action);
    }

    public View setLeftAction(int padding,int margin, Action action) {
        return setFirstAction(padding, margin, action);
    }

    public View setRightAction(Action action) {
        return setSecondAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, action);
    }

    public View setRightAction(int padding, int margin, Action action) {
        return setSecondAction(padding, margin, action);
    }

    public View setFirstAction(Action action) {
        return setFirstAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, action);
    }

    /**
     * Image actions get a square slot of titlebar_item_height on each side; text actions wrap
     * their width at that same height. A null action yields a null view, which only empties the
     * slot.
     */
    public View setFirstAction(int padding, int margin, Action action) {
        View view = inflateAction(padding, action);
        if (view instanceof ImageView) {
            return addToLayout(firstLayout, view, margin, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height), getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        }
        return addToLayout(firstLayout, view, margin, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
    }

    public View setSecondAction(Action action) {
        return setSecondAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, action);
    }

    public View setSecondAction(int padding, int margin, Action action) {
        View view = inflateAction(padding, action);
        if (view instanceof ImageView) {
            return addToLayout(secondLayout, view, margin, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height), getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        }
        return addToLayout(secondLayout, view, margin, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
    }

    public View setThirdAction(Action action) {
        return setThirdAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, action);
    }

    public View setThirdAction(int padding, int margin, Action action) {
        View view = inflateAction(padding, action);
        if (view instanceof ImageView) {
            return addToLayout(thirdLayout, view, margin, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height), getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        }
        return addToLayout(thirdLayout, view, margin, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
    }

    /**
     * Mode "1" shows only the search box, "2" keeps the first and second slots beside it, an empty
     * or null mode restores the normal title layout, and any other value leaves visibility as it
     * was. The input field is configured in every mode.
     */
    public EditText setSearchAction(String searchMode, SimpleAction searchAction) {
        if (TextUtils.isEmpty(searchMode)) {
            titleView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(searchMode, "1")) {//1 整个都是search Layout
            titleView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(searchMode, "2")) {//2 search Layout 与第一、第二个图标
            titleView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
        }
        EditText editText = ViewFindUtils.findView(searchLayout, R.id.titlebar_search_input);
        // With an action the field becomes a centered, non-editable button: no key listener and
        // not focusable, so a tap goes to onClick and the tagged action instead of opening the
        // keyboard.
        if(searchAction!=null) {
            editText.setTag(searchAction);
            editText.setOnClickListener(this);
            editText.setKeyListener(null);
            editText.setGravity(Gravity.CENTER);
            editText.setFocusable(false);
        }else{
            // Without an action the field is a normal editable input; the delete icon clears it
            // and the watcher below shows the icon only while text is present.
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            editText.setFocusable(true);
            ImageView deleteView = ViewFindUtils.findView(searchLayout, R.id.titlebar_search_delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewFindUtils.setText(searchLayout, R.id.titlebar_search_input, "");
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text hides the delete icon; the icon's visibility is only updated
                    // here, after a text change.
                    if(s.length()<=0) {
                        deleteView.setVisibility(View.GONE);
                    }else{
                        deleteView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return editText;
    }

    /**
     * Returns null for a null action. A drawable id above zero selects the image form;
     * AbstractAction stores -1 when built from text, so those take the text form.
     */
    private View inflateAction(int padding, Action action) {
        if (action != null) {
            View view;
            if (action.getDrawable() > 0) {
                view = new ImageView(getContext());
                ((ImageView) view).setImageResource(action.getDrawable());
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Image padding is vertical only, so FIT_CENTER scales the icon within the
                // remaining height.
                view.setPadding(0, padding, 0, padding);
                view.setBackgroundResource(R.drawable.titlebar_item_radius_background);
                view.setTag(action);
                view.setOnClickListener(this);
            } else {
                // Shows an empty string when getText is null or empty, sets the typeface only when
                // one is returned, and converts 15sp to pixels before setting it with the pixel
                // unit so the size is not scaled twice.
                view = new TextView(getContext());
                if (action.getTypeface() != null)
                    ((TextView) view).setTypeface(action.getTypeface());
                ((TextView) view).setText(TextUtils.isEmpty(action.getText()) ? "" : action.getText());
                ((TextView) view).setGravity(Gravity.CENTER);
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.sp2px(getContext(), 15.0F));
                ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.titlebar_title_text));
                // Text actions get 1.2 times the padding on left and right, truncated to int:
                // padding 10 gives 12 px.
                view.setPadding((int) (padding * 1.2), 0, (int) (padding * 1.2), 0);
                view.setBackgroundResource(R.drawable.titlebar_item_radius_background);
                view.setTag(action);
                view.setOnClickListener(this);
            }
            return view;
        }
        return null;
    }

    private View addToLayout(LinearLayout layout, View view, int margin, int width, int height) {
        // Clearing first makes a new action replace the old one; a null view leaves the slot empty
        // without touching its size or visibility.
        layout.removeAllViews();
        if (view != null) {
            // The cast to RelativeLayout.LayoutParams holds only while the slot's parent in the
            // titlebar layout is a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.width = width;
            params.height = height;
            params.topMargin = margin;
            params.bottomMargin = margin;
            params.setMarginStart(margin);
            params.setMarginEnd(margin);

            int titleHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            // Shrinks the slot when it plus its top and bottom margins would exceed the bar
            // height. Example: bar 56 px, item 48 px, margin 8 px gives 64 > 56, so an image slot
            // becomes 40 x 40 and a text slot keeps its width with height 40.
            if (height + margin * 2 > titleHeight) {
                if (view instanceof ImageView) {
                    params.height = params.width = titleHeight - 2 * margin;
                } else {
                    params.width = width;
                    params.height = titleHeight - 2 * margin;
                }
            }

            layout.setLayoutParams(params);
            // The action view fills the slot, so the slot params set above decide its size.
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Makes the slot visible again even if a search mode hid it.
            layout.setVisibility(VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastClick flags are dropped; otherwise the Action stored as the
        // tag handles the click with the clicked view.
        if (!ClickUtils.isFastClick()) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Action) {
                ((Action) tag).performAction(v);
            }
        }
    }

    /**
     * Contract for an action view: getDrawable above zero picks an image, otherwise getText is
     * shown; performAction runs on click.
     */
    public interface Action {
        int getDrawable();

        CharSequence getText();

        void performAction(View view);

        /**
         * Returns the platform's default typeface, so implementations that keep this default
         * always pass the non-null check in inflateAction.
         */
        default Typeface getTypeface() {
            return Typeface.DEFAULT;
        }

    }

    /**
     * Back button action that hands the click to the activity's onBackClick; with a null activity
     * the click does nothing.
     */
    public static class BackAction extends AbstractAction {
        protected EasyActivity activity;

        public BackAction(EasyActivity activity) {
            super(R.drawable.ic_action_back);
            this.activity = activity;
        }

        public BackAction(EasyActivity activity, int drawable) {
            super(drawable);
            this.activity = activity;
        }

        @Override
        public void performAction(View view) {
            if (activity != null) {
                activity.onBackClick();
            }
        }
    }

    public static class IntentAction extends AbstractAction {
        protected Context context;
        protected Intent intent;

        public IntentAction(Context context, Intent intent, int drawableId) {
            super(drawableId);
            this.context = context;
            this.intent = intent;
        }

        public IntentAction(Context context, Intent intent, CharSequence text) {
            super(text);
            this.context = context;
            this.intent = intent;
        }

        /**
         * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; addFlags
         * changes the stored intent itself, so the flag stays for later clicks. A missing target
         * activity is logged and swallowed; other exceptions propagate.
         */
        @Override
        public void performAction(View view) {
            try {
                if (context instanceof Activity)
                    context.startActivity(intent);
                else
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                LogUtils.e(e, e.getMessage());
            }
        }
    }

    /**
     * Base for callbacks without an icon or text: drawable -1 and null text produce an empty text
     * view, and setSearchAction uses it as the tap handler of the search field.
     */
    public static abstract class SimpleAction extends AbstractAction {
        public SimpleAction() {
            super(-1);
        }
    }

    /**
     * Holds either a drawable id or a text; the text constructor stores -1 as the drawable so
     * inflateAction chooses the text form. performAction is left to subclasses.
     */
    public static abstract class AbstractAction implements Action {
        protected int drawable;
        protected CharSequence text;

        /**
         * A drawable id of 0 or below is also shown as text, and its null text becomes an empty
         * string.
         */
        public AbstractAction(int drawableId) {
            this.drawable = drawableId;
            this.text = null;
        }

        public AbstractAction(CharSequence text) {
            this.text = text;
            this.drawable = -1;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public CharSequence getText() {
            return text;
        }
    }
}
