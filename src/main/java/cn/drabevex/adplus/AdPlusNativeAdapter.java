/*
 * Mixes a page of typed rows with one native ad slot in a RecyclerView adapter whose list holds
 * plain Objects. Two item delegates split the list by type: any View is drawn in the ad layout,
 * and anything else is cast to T and handed to the subclass's convert. setAdPageItems inserts an
 * AdPlusNativeBean placeholder before the row at index offset, passes the page to the base paging
 * logic, then loads one native ad. A rendered View replaces the last placeholder in the list,
 * while failure, click or close remove the item at the slot's computed position if it is a
 * placeholder or a View.
 */
package cn.drabevex.adplus;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.base.ItemViewDelegate;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.MultiItemHeaderFooterAdapter;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the row type; the list is typed Object so placeholders and ad views can sit among the rows.
 */
public abstract class AdPlusNativeAdapter<T> extends MultiItemHeaderFooterAdapter<Object> {
    /**
     * Zero-based index in each page's data before which the placeholder goes; constructors without
     * it use 5. If it is not below the page size, no placeholder is inserted and no ad is loaded.
     */
    protected int offset;
    /**
     * Template name passed to loadNativeAd; empty unless the last constructor is used.
     */
    protected String template;

    public AdPlusNativeAdapter(EasyActivity activity, int layoutId) {
        this(activity, layoutId, new ArrayList<>());
    }

    public AdPlusNativeAdapter(EasyActivity activity, int layoutId, List<Object> datas) {
        this(activity, 5, layoutId, datas);
    }

    public AdPlusNativeAdapter(EasyActivity activity, int offset, int layoutId, List<Object> datas) {
        this(activity, offset, R.layout.ad_plus_native_adapter_item, layoutId, datas);
    }

    public AdPlusNativeAdapter(EasyActivity activity, int offset, int adLayoutId, int layoutId, List<Object> datas) {
        this(activity, "", offset, adLayoutId, layoutId, datas);
    }

    /**
     * Every shorter constructor ends here, filling in an empty list, offset 5, the library's ad
     * item layout and an empty template.
     */
    public AdPlusNativeAdapter(EasyActivity activity, String template, int offset, int adLayoutId, int layoutId, List<Object> datas) {
        super(activity, datas);
        this.offset = offset;
        this.template = template;
        // Row delegate: claims every item that is not a View.
        addItemViewDelegate(new ItemViewDelegate<Object>() {

            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return !(item instanceof View);
            }

            @Override
            public void convert(ViewHolder holder, Object object, int position) {
                AdPlusNativeAdapter.this.convert(holder, (T) object, position);
            }
        });
        // Ad delegate: the root of adLayoutId is cast to ViewGroup and used as the container, so
        // that layout needs a ViewGroup root.
        addItemViewDelegate(new ItemViewDelegate<Object>() {

            @Override
            public int getItemViewLayoutId() {
                return adLayoutId;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof View;
            }

            @Override
            public void convert(ViewHolder holder, Object object, int position) {
                ViewGroup adContainer = (ViewGroup) holder.itemView;
                View adView = (View) object;
                // Holders are recycled, so the container is cleared first; otherwise an older ad
                // could stay beside the new one.
                AdPlusUtils.removeAllViews(adContainer);
                AdPlusUtils.addChildView(adContainer, adView);
                // Outside the Google channel a delete control is added, and closing it removes
                // this ad view from the list.
                if(!ChannelUtils.isChannelGoogle(activity)) {
                    AdPlusUtils.addAdDelViewStart(adContainer, new AdPlus.AdPlusListener() {
                        @Override
                        public void onAdClosed(String adBaseType) {
                            Object object = adView;
                            if (object instanceof AdPlusNativeBean) {
                                removeItem(object);
                            } else if (object instanceof View) {
                                removeItem(object);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * At most one placeholder is inserted per call, since only one index can equal offset.
     * Example: offset 5 and ten rows give an eleven-item list with the placeholder at index 5 and
     * the sixth row at index 6.
     */
    public void setAdPageItems(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView, int page, String tips, List<T> data, int pageSize, View.OnClickListener clickListener) {
        List<Object> list = new ArrayList<>();
        int adPosition = 0;
        // A null data list yields an empty page.
        for (int i = 0; data != null && i < data.size(); i++) {
            if (offset == i) {
                adPosition = i;
                list.add(new AdPlusNativeBean(activity));
            }
            list.add(data.get(i));
        }
        super.setPageItems(activity, loadingLayout, refreshLayout, recyclerView, page, tips, list, pageSize, clickListener);
        // With offset 5 and exactly five rows no placeholder exists, the list has 5 items, and no
        // ad is loaded.
        if (list.size() > offset && list.size() != 0) {
            // The page's items end the full list, so the page index is moved past the earlier rows.
            int finalAdPosition = getList().size() - list.size() + adPosition;
            // For example, if the full list holds 31 items after an eleven-item page whose
            // placeholder is at 5, the slot is 31 - 11 + 5 = 25.
            new AdPlus().retry(false).loadNativeAd(activity, null, -1, -1, -1, template, new AdPlus.AdPlusListener() {
                @Override
                public void onAdFailed(String adType, int code, String error) {
                    // Looks up whatever sits at the position fixed when loading began and removes
                    // it only if it is a placeholder or a View, so ordinary rows are left in
                    // place.
                    Object object = getItem(finalAdPosition);
                    if (object instanceof AdPlusNativeBean) {
                        removeItem(object);
                    } else if (object instanceof View) {
                        removeItem(object);
                    }
                }

                @Override
                public void onAdClicked(String adType) {
                    // A click clears the slot with the same check as a failure.
                    Object object = getItem(finalAdPosition);
                    if (object instanceof AdPlusNativeBean) {
                        removeItem(object);
                    } else if (object instanceof View) {
                        removeItem(object);
                    }
                }

                @Override
                public void onAdClosed(String adType) {
                    Object object = getItem(finalAdPosition);
                    if(object instanceof AdPlusNativeBean) {
                        removeItem(object);
                    }else if(object instanceof View) {
                        removeItem(object);
                    }
                }

                @Override
                public void onRenderSuccess(String adType, View view) {
                    // Searches from the end, so the last placeholder in the list is the one
                    // replaced; returning after the first match leaves any earlier placeholders as
                    // they are.
                    for(int i = getList().size() -1; i >= 0; i --) {
                        if(getList().get(i) instanceof AdPlusNativeBean) {
                            setItem(i, view);
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds one row; items arrive through an unchecked cast, so every non-View item in the list is
     * expected to be a T.
     */
    public abstract void convert(ViewHolder holder, T item, int position);
}
