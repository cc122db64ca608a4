/*
 * Extends the swipe-to-refresh container with load-more paging for a RecyclerView.
 * setOnLoadListener hooks the list's scroll events: onScrolled works out whether the end of the
 * list is near and stores it in isBottom, and the next scroll-state change turns that into
 * setLoading(true), which shows the footer and calls the OnLoadListener. The caller ends the cycle
 * with setLoading(false) and may call setLoadFinished to stop paging once no more data exists. The
 * footer row is only created when the adapter is a MultiItemHeaderFooterAdapter, so the footer
 * methods do nothing with other adapters. An optional AppBarLayout gates pull-to-refresh on its
 * offset.
 */
package cn.drabevex.easyandroid.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.MultiItemHeaderFooterAdapter;

import com.google.android.material.appbar.AppBarLayout;

public class RefreshLayout extends SwipeRefreshLayout {
    /**
     * Footer row inflated from common_list_footer and added to the adapter; stays null unless
     * setOnLoadListener saw a MultiItemHeaderFooterAdapter.
     */
    protected View footerView;
    protected OnLoadListener loadListener;
    /**
     * Paging stays off until setLoadEnabled(true) or setLoadFinished(false); the scroll listener
     * never starts a load while this is false.
     */
    protected boolean loadEnabled = false;
    /**
     * When true, the trigger point moves two positions earlier, so loading starts before the real
     * end is visible.
     */
    protected boolean preloadEnable = true;
    /**
     * Blocks a second load while one is running; set by setLoadingMore and cleared only when the
     * caller passes false.
     */
    protected boolean isLoading = false;
    /**
     * Written on every scroll by onScrolled and reset to false by the next scroll-state change
     * that starts a load.
     */
    protected boolean isBottom = false;

    public RefreshLayout(Context context) {
        this(context,null);
        initRefreshLayout();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefreshLayout();
    }

    public void initRefreshLayout(){
        if(isInEditMode()) return;
        this.setColorSchemeResources(R.color.easy_action_color);
        // The spinner's start and resting offsets come from two dimension resources; false means
        // the spinner does not scale while appearing.
        this.setProgressViewOffset(false, getResources().getDimensionPixelSize(R.dimen.easy_dp_40),getResources().getDimensionPixelSize(R.dimen.easy_dp_60));
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    /**
     * Only acts when a footer exists; otherwise loadEnabled is left untouched. True disables
     * paging and turns the footer into a static end-of-list message without the progress bar;
     * false re-enables paging and restores the loading look.
     */
    public void setLoadFinished(boolean loadFinish) {
        if(footerView!=null){
            if(loadFinish){
                loadEnabled =  false;
                footerView.setVisibility(VISIBLE);
                ViewFindUtils.setVisibility(footerView, R.id.common_list_footer_progressbar, GONE);
                ViewFindUtils.setTextColorRes(footerView,R.id.common_list_footer_text,R.color.easy_item_second_text);
                ViewFindUtils.setText(footerView, R.id.common_list_footer_text, getContext().getString(R.string.list_loading_finish));
            }else {
                loadEnabled =  true;
                ViewFindUtils.setVisibility(footerView, R.id.common_list_footer_progressbar, VISIBLE);
                ViewFindUtils.setTextColorRes(footerView,R.id.common_list_footer_text,R.color.easy_action_color);
                ViewFindUtils.setText(footerView, R.id.common_list_footer_text, getContext().getString(R.string.list_loading));
            }
        }
    }

    public boolean preloadEnable(){
        return preloadEnable;
    }

    public void setPreloadEnable(boolean enable){
        preloadEnable = enable;
    }

    public boolean isLoading(){
        return isLoading;
    }

    public void setLoading(boolean loading) {
        setLoadingMore(loading);
    }

    /**
     * Starting a load calls onLoad synchronously on the caller's thread, which is the scroll
     * callback when triggered by scrolling. Stopping uses INVISIBLE rather than GONE, so the
     * footer keeps its height in the list.
     */
    public void setLoadingMore(boolean loading) {
        this.isLoading = loading;
        if(loading) {
            if(footerView!=null) {
                footerView.setVisibility(VISIBLE);
            }
            if(loadListener!=null){
                loadListener.onLoad();
            }
        }else{
            if(footerView!=null) {
                footerView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Pull-to-refresh is controlled through the view's enabled flag, the same flag the app bar
     * listener toggles.
     */
    public boolean isRefreshEnabled() {
        return this.isEnabled();
    }

    public void setRefreshEnabled(boolean enabled) {
        this.setEnabled(enabled);
    }

    public void setOnLoadListener(RecyclerView recyclerView, OnLoadListener loadListener) {
        setOnLoadListener(recyclerView, null, loadListener);
    }

    /**
     * Call after the adapter is set, since the adapter is needed both to attach the footer and to
     * count items on every scroll.
     */
    public void setOnLoadListener(RecyclerView recyclerView, View appBarLayout, OnLoadListener loadListener) {
        this.loadListener = loadListener;
        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                throw new IllegalArgumentException("recyclerview adapter must not be null");
            }
            // The footer is added here; with any other adapter footerView stays null and all
            // footer display is skipped.
            if(recyclerView.getAdapter() instanceof MultiItemHeaderFooterAdapter){
                footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_footer, this, false);
                ((MultiItemHeaderFooterAdapter) recyclerView.getAdapter()).addFooterView(footerView);
            }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    //滚动到底部的时候该变量才被设置为true
                    if (isBottom && !isLoading && isLoadEnabled()) {
                        // Cleared first, so a single arrival at the bottom triggers only one load
                        // even if more state changes follow.
                        isBottom = false;
                        setLoading(true);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    // GridLayoutManager is a subclass of LinearLayoutManager, so grids also take
                    // this position-based path; other managers fall back to a scroll check.
                    if (layoutManager instanceof LinearLayoutManager) {

                        int footersCount = 0;
                        if (recyclerView.getAdapter() instanceof MultiItemHeaderFooterAdapter) {
                            footersCount = ((MultiItemHeaderFooterAdapter) recyclerView.getAdapter()).getFootersCount();
                        }

                        int spanCount = 1;
                        if (layoutManager instanceof GridLayoutManager) {
                            spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                        }

                        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                        // Bottom once the last visible position reaches itemCount minus footers,
                        // span count and the preload margin. Example: 20 items, 1 footer, span 1,
                        // preload on gives 20-1-1-2 = 16, so position 16 or later counts; a
                        // 3-column grid gives 14.
                        isBottom = !(lastVisibleItemPosition < recyclerView.getAdapter().getItemCount() - footersCount - spanCount - (preloadEnable()?2:0));
                    } else {
                        // Without position data, the end is reached when the list can no longer
                        // scroll downward.
                        isBottom = !ViewCompat.canScrollVertically(recyclerView, 1);
                    }
                }
            });
        }
        if(appBarLayout!=null){
            if(appBarLayout instanceof AppBarLayout){
                ((AppBarLayout) appBarLayout).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // An offset of 0 means the app bar is fully expanded; any negative offset
                        // disables the swipe, so a downward drag only refreshes once the bar is
                        // fully open.
                        if(verticalOffset>=0) {
                            setRefreshEnabled(true);
                        }else{
                            setRefreshEnabled(false);
                        }
                    }
                });
            }else{
                // Thrown after the RecyclerView listener is already attached and loadListener is
                // already stored.
                throw new IllegalArgumentException("view is not a appBarLayout");
            }
        }
    }
}
