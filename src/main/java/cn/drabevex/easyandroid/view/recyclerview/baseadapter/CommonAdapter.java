package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one row layout. Paged lists hand every reply to setPageItems, which keeps the page
 * number and switches the loading, empty and error states.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected EasyActivity activity;
    protected int mLayoutId;
    protected List<T> mList = new ArrayList<>();
    /**
     * Pages start at 1. The field holds the last page that loaded successfully.
     */
    protected int page = 1;
    /**
     * A reply with fewer than 20 items ends paging.
     */
    protected int pageSize = 20;

    public CommonAdapter(EasyActivity activity, int layoutId) {
        this(activity, layoutId, null);
    }

    public CommonAdapter(EasyActivity activity, int layoutId, List<T> datas) {
        this.activity = activity;
        this.mLayoutId = layoutId;
        if (datas != null) {
            mList.addAll(datas);
        }
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses mLayoutId; viewType is ignored.
        return ViewHolder.createViewHolder(activity, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    public void setItems(List<T> items) {
        mList.clear();
        if (items != null) {
            mList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps at most maxCount of the items.
     */
    public void setItems(List<T> items, int maxCount) {
        // With 30 items and maxCount 10, the first 10 are kept. setItems copies them into mList.
        setItems(items != null && items.size() > maxCount ? items.subList(0, maxCount) : items);
    }

    public void addItems(List<T> items) {
        // Null or empty input appends nothing and sends no notification.
        if (items != null && items.size() > 0) {
            int start = mList.size();
            mList.addAll(items);
            // A range insert keeps the scroll position and animates only the new rows.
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
     * Code 0 puts page 1 in place of the list and appends later pages; a page shorter than
     * getPageSize() is the last, so loading more stops. Any other code is a failure: its message
     * covers an empty list (tapping it runs retryListener) or is a toast over a filled one.
     */
    public void setPageItems(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView, int code, String message, List<T> list, int page, View.OnClickListener retryListener) {
        // Both indicators stop first, whatever the outcome.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        if (code == 0) {
            // On failure the page stays, so the next request asks for the same page again.
            this.page = page;
            if (page <= 1) {
                setItems(list);
            } else {
                addItems(list);
            }
        }
        // empty is read after the items change, so a failed page 2 over a filled list only shows a
        // toast.
        showPageState(activity, loadingLayout, refreshLayout, code, message, list, pageSize, mList.isEmpty(), retryListener);
    }

    /**
     * After a page's items are in place: whether more pages follow, and what covers the list.
     */
    public static void showPageState(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, int code, String message, List<?> list, int pageSize, boolean empty, View.OnClickListener retryListener) {
        if (code == 0) {
            // Exactly pageSize items count as more: 20 of 20 keeps loading on, and 19 stops it. A
            // null list counts as the last page.
            boolean hasMore = list != null && list.size() >= pageSize;
            refreshLayout.setLoadFinished(!hasMore);
            refreshLayout.setLoadEnabled(hasMore);
            // A successful but empty result shows the list_empty text, and tapping it retries.
            if (empty) {
                loadingLayout.showText(activity.getString(R.string.list_empty), retryListener);
            } else {
                loadingLayout.hide();
            }
        } else if (empty) {
            loadingLayout.showText(message, retryListener);
        } else {
            loadingLayout.hide();
            ToastUtils.show(activity, message);
        }
    }
}
