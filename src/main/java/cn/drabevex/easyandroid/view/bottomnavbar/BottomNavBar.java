/*
 * Lays out a horizontal RadioGroup with one weighted RadioButton per BottomNav configuration. A
 * click turns the button's stored 1-based position into a 0-based index, updates the selection,
 * notifies the select and click listeners, and, once fragments are set, swaps the visible fragment
 * in a container. The needed order is to add the navs first, then call setFragments, which creates
 * one fragment per nav already added and by default selects position 0. BottomNav is a builder
 * whose defaults come from resources; addBottomNav reads its values when it builds the button.
 */
package cn.drabevex.easyandroid.view.bottomnavbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.res.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomNavBar extends RadioGroup implements View.OnClickListener {
    protected List<BottomNav> mList;
    /**
     * -1 means nothing has been selected yet; otherwise this is a 0-based index into mList.
     */
    protected int mSelectPosition;

    /**
     * fragmentManager and layoutId are set only by setFragments, and showFragment does nothing
     * until both are present.
     */
    protected FragmentManager fragmentManager;
    protected int layoutId;
    protected List<Fragment> mFragments;

    protected OnBottomNavClickListener mClickListener;
    protected OnBottomNavSelectListener mSelectListener;

    public BottomNavBar(Context context) {
        super(context);
        init();
    }

    public BottomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The default background is applied only when none is already set, for example from an XML
     * attribute.
     */
    public void init() {
        mList = new ArrayList<BottomNav>();
        mFragments = new ArrayList<Fragment>();
        mSelectPosition = -1;
        setOrientation(LinearLayout.HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.bottomnavbar_background);
        }
        removeAllViews();
    }

    public BottomNav newBottomNav() {
        return new BottomNav(getContext());
    }

    /**
     * A null nav is ignored.
     */
    public void addBottomNav(BottomNav bottomNav) {
        if (bottomNav != null) {
            mList.add(bottomNav);

            RadioButton rb = new RadioButton(getContext());
            // Zero width plus weight shares the row in proportion to the weights; for example,
            // weights 1, 1 and 2 give a quarter, a quarter and a half.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = bottomNav.weight();
            rb.setLayoutParams(lp);
            // The id and the position tag are both the 1-based count after the add, so the third
            // nav gets 3. onClick subtracts 1 to get the index.
            rb.setId(mList.size());
            // The position is keyed by its own id resource so it does not clash with the plain tag
            // set on the next line.
            rb.setTag(R.id.bottomnavbar_position, mList.size());
            rb.setTag(bottomNav.tag() == null ? "" : bottomNav.tag());
            // A transparent button drawable hides the radio circle, while the checked state still
            // drives the text colour.
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setClickable(true);
            rb.setFocusable(true);
            rb.setOnClickListener(this);
            rb.setGravity(Gravity.CENTER);

            if (!TextUtils.isEmpty(bottomNav.text())) {
                if (bottomNav.typeface() != null) {
                    rb.setTypeface(bottomNav.typeface());
                }
                rb.setText(bottomNav.text());
            }
            if (bottomNav.size() > 0) {
                rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomNav.size());
            }
            // When both colours are non-zero, a state list uses selectColor when checked and color
            // otherwise. When only one is non-zero, it is used as a fixed colour. 0 is treated as
            // unset.
            if (bottomNav.color() != 0 && bottomNav.selectColor() != 0) {
                int[] colors = new int[]{bottomNav.selectColor(), bottomNav.color()};
                rb.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, colors));
            } else if (bottomNav.selectColor() != 0) {
                rb.setTextColor(bottomNav.selectColor());
            } else if (bottomNav.color() != 0) {
                rb.setTextColor(bottomNav.color());
            }
            // Icon with text uses an 18dp icon and 6dp of top padding. An icon alone uses a 24dp
            // icon, 12dp of top padding and text size 0.
            if (bottomNav.icon() != null && !TextUtils.isEmpty(bottomNav.text())) {
                int px2 = DimenUtils.dp2px(getContext(), 2);
                rb.setPadding(px2, px2 * 3, 0, px2);
                int px18 = DimenUtils.dp2px(getContext(), 18);
                bottomNav.icon().setBounds(0, 0, px18, px18);
                rb.setCompoundDrawablesRelative(null, bottomNav.icon(), null, null);
                rb.setCompoundDrawablePadding(0);
            } else if (bottomNav.icon() != null) {
                int px2 = DimenUtils.dp2px(getContext(), 2);
                rb.setPadding(px2, px2 * 6, 0, px2);
                int px24 = DimenUtils.dp2px(getContext(), 24);
                bottomNav.icon().setBounds(0, 0, px24, px24);
                rb.setCompoundDrawablesRelative(null, bottomNav.icon(), null, null);
                rb.setCompoundDrawablePadding(0);
                rb.setTextSize(0);
            }
            if (bottomNav.background() != null) {
                rb.setBackground(bottomNav.background());
            }
            addView(rb);
        }
    }

    public BottomNav getBottomNavItem(int i) {
        return mList.get(i);
    }

    /**
     * Valid only after a selection, because mSelectPosition starts at -1.
     */
    public BottomNav getBottomNavSelectItem() {
        return mList.get(mSelectPosition);
    }

    public int getBottomNavSelectPosition() {
        return mSelectPosition;
    }

    @Override
    public void onClick(View v) {
        // Views without the position tag are ignored. A new index fires onBottomNavSelect and a
        // repeated index fires onBottomNavReselect. Both paths then show the fragment, and the
        // click listener is called last in either case.
        if (v.getTag(R.id.bottomnavbar_position) != null) {
            int index = Integer.parseInt(v.getTag(R.id.bottomnavbar_position).toString()) - 1;
            if (index != mSelectPosition) {
                mSelectPosition = index;
                if (mSelectListener != null) {
                    mSelectListener.onBottomNavSelect(v, index, mList.get(index));
                }
                // mFragments is created in init; showFragment itself returns early until
                // setFragments has run.
                if(mFragments!=null){
                    showFragment(index);
                }
            } else {
                if (mSelectListener != null) {
                    mSelectListener.onBottomNavReselect(v, index, mList.get(index));
                }
                if(mFragments!=null){
                    showFragment(index);
                }
            }
            if (mClickListener != null) {
                mClickListener.onBottomNavClick(v, index, mList.get(index));
            }
        }
    }

    public void setOnBottomNavClickListener(OnBottomNavClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setOnBottomNavSelectListener(OnBottomNavSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * Takes a 0-based child index, and out-of-range values are ignored. setChecked updates the
     * radio state for a programmatic choice, and onClick then runs the same path as a tap.
     */
    public void selected(int position) {
        if (position < getChildCount() && position > -1) {
            ((RadioButton) getChildAt(position)).setChecked(true);
            onClick(getChildAt(position));
        }
    }

    public void setFragments(EasyActivity act, int layoutId, BottomNavFragmentCreateAdapter adapterCreator) {
        setFragments(act.getSupportFragmentManager(), layoutId, true,adapterCreator);
    }

    public void setFragments(FragmentManager fragmentManager, int layoutId, BottomNavFragmentCreateAdapter adapterCreator) {
        setFragments(fragmentManager, layoutId, true, adapterCreator);
    }

    public void setFragments(EasyActivity act, int layoutId, boolean selected, BottomNavFragmentCreateAdapter adapterCreator) {
        setFragments(act.getSupportFragmentManager(), layoutId, selected, adapterCreator);
    }

    /**
     * Calls the creator once for each nav currently in mList and appends the results to
     * mFragments, so navs added later get no fragment and a second call appends another set. When
     * selected is true, position 0 is shown immediately.
     */
    public void setFragments(FragmentManager fragmentManager, int layoutId, boolean selected, BottomNavFragmentCreateAdapter adapterCreator) {
        this.fragmentManager=fragmentManager;
        this.layoutId=layoutId;
        for(int i=0;mList.size()>0&&i<mList.size();i++){
            mFragments.add(adapterCreator.createFragment(i));
        }
        if(selected){
            selected(0);
        }
    }

    /**
     * Hides every added fragment, then shows the target, or adds it to the layoutId container the
     * first time. Each fragment is therefore added once and kept alive. index must lie within
     * mFragments.
     */
    public void showFragment(int index){
        if(mFragments!=null&&fragmentManager!=null&&layoutId!=0){
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            for(int i=0;mFragments.size()>0&&i<mFragments.size();i++){
                if(mFragments.get(i)!=null&&mFragments.get(i).isAdded()){
                    transaction.hide(mFragments.get(i));
                }
            }
            if(mFragments.get(index)!=null){
                if(mFragments.get(index).isAdded()){
                    transaction.show(mFragments.get(index));
                }else{
                    transaction.add(layoutId, mFragments.get(index));
                }
            }
            // commitNow runs synchronously, so isAdded is already true on the next click. The
            // state-loss variant avoids the IllegalStateException a plain commit throws after the
            // state has been saved. The transaction is kept off the back stack.
            transaction.disallowAddToBackStack().commitNowAllowingStateLoss();
        }
    }

    public static class BottomNav {
        protected Context context;
        protected CharSequence text;
        protected float weight;
        protected float size;
        protected Typeface typeface;
        protected Drawable background;
        protected int color;
        protected int selectColor;
        protected Drawable icon;
        protected Object tag;

        /**
         * Defaults are weight 1, the micro text size, the item and action colours, a flat item
         * background and the default typeface. text, icon and tag start as null.
         */
        public BottomNav(Context context) {
            this.context = context;
            this.weight = 1f;
            this.size = context.getResources().getDimension(R.dimen.easy_text_size_micro);
            this.color = ContextCompat.getColor(context, R.color.easy_item_text);
            this.selectColor = ContextCompat.getColor(context, R.color.easy_action_color);
            this.background = ContextCompat.getDrawable(context, R.drawable.easy_item_flat_background);
            this.typeface = Typeface.DEFAULT;
        }

        public float weight() {
            return weight;
        }

        public BottomNav weight(float weight) {
            this.weight = weight;
            return this;
        }

        public int color() {
            return color;
        }

        public BottomNav color(int color) {
            this.color = color;
            return this;
        }

        /**
         * The resource setters for colour, select colour, size and text ignore ids of 0 or below
         * and keep the current value. icon(int) and background(int) have no such check.
         */
        public BottomNav colorRes(int colorRes) {
            if (colorRes > 0) {
                this.color = ContextCompat.getColor(context, colorRes);
            }
            return this;
        }

        public int selectColor() {
            return selectColor;
        }

        public BottomNav selectColor(int selectColor) {
            this.selectColor = selectColor;
            return this;
        }

        public BottomNav selectColorRes(int selectColorRes) {
            if (selectColorRes > 0) {
                this.selectColor = ContextCompat.getColor(context, selectColorRes);
            }
            return this;
        }

        public float size() {
            return size;
        }

        public BottomNav size(float size) {
            this.size = size;
            return this;
        }

        public BottomNav sizeRes(int sizeRes) {
            if (sizeRes > 0) {
                this.size = context.getResources().getDimension(sizeRes);
            }
            return this;
        }

        public CharSequence text() {
            return text;
        }

        public BottomNav text(CharSequence text) {
            this.text = text;
            return this;
        }

        public BottomNav textRes(int textRes) {
            if (textRes > 0) {
                this.text = context.getText(textRes);
            }
            return this;
        }

        public Drawable icon() {
            return icon;
        }

        public BottomNav icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public BottomNav icon(int iconRes) {
            this.icon = ContextCompat.getDrawable(context, iconRes);
            return this;
        }

        public Drawable background() {
            return background;
        }

        public BottomNav background(Drawable background) {
            this.background = background;
            return this;
        }

        public BottomNav background(int backgroundRes) {
            this.background = ContextCompat.getDrawable(context, backgroundRes);
            return this;
        }

        public Typeface typeface() {
            return typeface;
        }

        public BottomNav typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Object tag() {
            return tag;
        }

        public BottomNav tag(Object tag) {
            this.tag = tag;
            return this;
        }
    }

    public interface OnBottomNavClickListener {
        void onBottomNavClick(View v, int position, BottomNav item);
    }

    public interface OnBottomNavSelectListener {
        void onBottomNavSelect(View v, int position, BottomNav item);

        void onBottomNavReselect(View v, int position, BottomNav item);
    }

    /**
     * setFragments calls this once per position. A null result is allowed, and showFragment skips
     * it.
     */
    public interface BottomNavFragmentCreateAdapter{
        Fragment createFragment(int position);
    }

}
