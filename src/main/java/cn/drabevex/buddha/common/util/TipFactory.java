/*
 * Singleton pool of TipTextView instances that reuses free views instead of creating a new one for
 * each tip.
 */
package cn.drabevex.buddha.common.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.drabevex.buddha.common.view.TipTextView;

import java.util.ArrayList;
import java.util.List;

public class TipFactory {

    private static TipFactory mInstance;

    private List<TipTextView> mCacheTipList = new ArrayList<>();

    public static TipFactory getInstance() {
        if (mInstance == null) {
            mInstance = new TipFactory();
        }
        return mInstance;
    }


    /**
     * Returns the first cached view whose isUsed() is false, or else creates one with wrap-content
     * LinearLayout params and adds it to the cache; the new view keeps the Context passed on that
     * call.
     */
    public TipTextView getTipTextView(Context context, String tip, int textColor) {
        TipTextView availableTip = null;
        if (mCacheTipList != null && mCacheTipList.size() > 0) {
            for (TipTextView tipTextView : mCacheTipList) {
                if (!tipTextView.isUsed()) {
                    availableTip = tipTextView;
                    break;
                }
            }
        }
        if (availableTip == null) {
            availableTip = new TipTextView(context);
            availableTip.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCacheTipList.add(availableTip);
        }
        availableTip.setTextColor(textColor);
        availableTip.setText(tip);
        return availableTip;
    }

    /**
     * Counts every view ever created, used or not, since nothing removes entries from the cache.
     */
    public int getCacheSize() {
        return mCacheTipList.size();
    }
}
