/*
 * Shows headers, items and footers in one adapter by putting each position's role into its view
 * type: a delegate index for items, 100000 plus an index for headers, and 200000 plus an index for
 * footers. onCreateViewHolder turns the type back into a header view, a footer view or a
 * delegate's layout. onBindViewHolder binds only items, and it finds the item position by
 * subtracting the header count. Every list change is reported with positions shifted by the header
 * count.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.base.ItemViewDelegate;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Header views, then the items (each drawn by the first delegate that takes it), then footer
 * views such as the load-more footer that RefreshLayout adds. Item positions given to the
 * delegates, getItem, setItem and removeItem count from the first item, not the first header.
 */
public class MultiItemHeaderFooterAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Item types are delegate indexes counted from 0, so the three ranges stay apart only while
     * there are fewer than 100000 delegates and fewer than 100000 headers.
     */
    private static final int ITEM_TYPE_HEADER = 100000;
    private static final int ITEM_TYPE_FOOTER = 200000;

    protected EasyActivity activity;
    protected List<T> mList = new ArrayList<>();
    protected List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    protected List<View> headerViews = new ArrayList<>();
    protected List<View> footerViews = new ArrayList<>();
    protected int page = 1;
    protected int pageSize = 20;

    public MultiItemHeaderFooterAdapter(EasyActivity activity, List<T> datas) {
        this.activity = activity;
        if (datas != null) {
            mList.addAll(datas);
        }
    }

    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // A new header shifts every later position, so the whole list is refreshed rather than one
        // insert.
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public int getFootersCount() {
        return footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeadersCount()) {
            // Each header gets its own type, so RecyclerView never reuses one header's holder for
            // a different header.
            return ITEM_TYPE_HEADER + position;
        }
        int itemPosition = position - getHeadersCount();
        if (itemPosition >= mList.size()) {
            // Example: with 2 headers, 5 items and 1 footer, position 7 gives itemPosition 5,
            // which is type 200000 + 0, the first footer.
            return ITEM_TYPE_FOOTER + itemPosition - mList.size();
        }
        for (int i = 0; i < delegates.size(); i++) {
            // The first delegate that accepts the item wins, so the order of addItemViewDelegate
            // calls settles overlaps.
            if (delegates.get(i).isForViewType(mList.get(itemPosition), itemPosition)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no ItemViewDelegate for the item at " + itemPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are checked first because they also lie above the header base.
        if (viewType >= ITEM_TYPE_FOOTER) {
            // The holder is built on the stored view itself rather than on an inflated layout.
            return ViewHolder.createViewHolder(activity, footerViews.get(viewType - ITEM_TYPE_FOOTER));
        }
        if (viewType >= ITEM_TYPE_HEADER) {
            return ViewHolder.createViewHolder(activity, headerViews.get(viewType - ITEM_TYPE_HEADER));
        }
        return ViewHolder.createViewHolder(activity, parent, delegates.get(viewType).getItemViewLayoutId());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Header and footer views are shown as they were added, so only item types reach a
        // delegate.
        if (viewType < ITEM_TYPE_HEADER) {
            int itemPosition = position - getHeadersCount();
            delegates.get(viewType).convert(holder, mList.get(itemPosition), itemPosition);
        }
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mList.size() + getFootersCount();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    public void setItem(int position, T item) {
        mList.set(position, item);
        // Callers count from the first item, and adding the header count turns that into the
        // adapter position.
        notifyItemChanged(getHeadersCount() + position);
    }

    public void removeItem(T item) {
        // indexOf compares with equals and finds only the first match, and an item not in the list
        // changes nothing.
        int position = mList.indexOf(item);
        if (position >= 0) {
            mList.remove(position);
            notifyItemRemoved(getHeadersCount() + position);
        }
    }

    public void setItems(List<T> items) {
        mList.clear();
        if (items != null) {
            mList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null && items.size() > 0) {
            // The new rows go after the headers and the existing items, ahead of the footers.
            int start = getHeadersCount() + mList.size();
            mList.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The same rules as CommonAdapter.setPageItems, through CommonAdapter.showPageState; the footer
     * shows whether more pages follow.
     */
    public void setPageItems(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView, int code, String message, List<T> list, int page, View.OnClickListener retryListener) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        // A failure leaves the page number and the list untouched, and showPageState then picks
        // the error cover or a toast depending on whether the list is empty.
        if (code == 0) {
            this.page = page;
            if (page <= 1) {
                setItems(list);
            } else {
                addItems(list);
            }
        }
        CommonAdapter.showPageState(activity, loadingLayout, refreshLayout, code, message, list, pageSize, mList.isEmpty(), retryListener);
    }
}
