/*
 * Base for single-choice setting lists of string values. It holds the selected value and the
 * change listener for subclasses, which render the rows and call onValueChange when the user picks
 * a value.
 */
package cn.drabevex.buddha.common.adapter;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;

import java.util.List;

public abstract class SettingBaseAdapter extends CommonAdapter<String> {
    protected String mCurrentValue;
    protected ValueChangeListener mListener;

    public SettingBaseAdapter(EasyActivity activity, int layoutResId, List<String> datas, String currentValue, ValueChangeListener listener) {
        super(activity, layoutResId, datas);
        this.mCurrentValue = currentValue;
        this.mListener = listener;
    }

    public interface ValueChangeListener {
        void onValueChange(String value);
    }
}
