/*
 * Shows a horizontally scrolling banner with a page indicator row, and can turn into a marquee,
 * all on top of SquareRelativeLayout. Data goes in through setItems or addItems once
 * setEasyBannerAdapter has run. The adapter is updated, the indicator is brought in line with the
 * item count, and the images are preloaded through Glide. A scroll listener copies the page that
 * has fully landed into the indicator adapter's current item. The RxJava timer reads that item to
 * pick the next page. The timer stops while the list scrolls, restarts when scrolling goes idle,
 * and is paused and resumed across detach and attach.
 */
package cn.drabevex.easyandroid.view.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.MultiItemLoopAdapter;
import cn.drabevex.easyandroid.view.squareview.SquareRelativeLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class EasyBannerLayout extends SquareRelativeLayout {
    protected RecyclerView easyBannerIndicator;
    protected EasyBannerIndicatorAdapter easyBannerIndicatorAdapter;

    protected RecyclerView easyBannerView;
    /**
     * Null until setEasyBannerAdapter runs, and setItems, addItems and updateEasyBannerIndicator
     * do nothing while it is null.
     */
    protected MultiItemLoopAdapter<?> easyBannerAdapter;
    /**
     * Set true by setEasyBannerAdapter and false by changeToMarqueeView, and read only when the
     * item count changes, so whichever of the two ran last decides whether the indicator can show.
     */
    protected boolean useIndicator;
    /**
     * Holds the last positive interval passed to startLoop, which is reused when scrolling goes
     * idle and on reattach. It is 0 until then, and startLoop(0) only stops the loop.
     */
    protected long loopTimeInterval;
    /**
     * Disposing this subscription ends the loop. The tick handler checks it again, so a tick that
     * was already queued on the main thread before disposal does nothing.
     */
    protected Disposable loopDisposable;
    protected boolean loopWhenAttached;

    public EasyBannerLayout(Context context) {
        super(context);
        initEasyBannerLayout();
    }

    public EasyBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEasyBannerLayout();
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this layout and both RecyclerViews
     * are found inside it. Each gets a horizontal LinearLayoutManager. The indicator gets a fresh
     * adapter, while the banner has no adapter until setEasyBannerAdapter.
     */
    public void initEasyBannerLayout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.easy_banner_layout, this, true);
        easyBannerIndicator = ViewFindUtils.findView(view, R.id.easy_banner_indicator);
        easyBannerIndicator.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        setEasyBannerIndicatorAdapter(new EasyBannerIndicatorAdapter());

        easyBannerView = ViewFindUtils.findView(view, R.id.easy_banner_view);
        easyBannerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }

    public RecyclerView getEasyBannerIndicatorView() {
        return easyBannerIndicator;
    }

    public void setEasyBannerIndicatorAdapter(EasyBannerIndicatorAdapter easyBannerIndicatorAdapter) {
        if (easyBannerIndicator != null) {
            this.easyBannerIndicatorAdapter = easyBannerIndicatorAdapter;
            easyBannerIndicator.setAdapter(easyBannerIndicatorAdapter);
        }
    }

    public EasyBannerIndicatorAdapter getEasyBannerIndicatorAdapter() {
        return easyBannerIndicatorAdapter;
    }

    public RecyclerView getEasyBannerView() {
        return easyBannerView;
    }

    /**
     * This sets useIndicator back to true, so changeToMarqueeView must be called after this setter
     * for marquee mode to hide the indicator.
     */
    public void setEasyBannerAdapter(MultiItemLoopAdapter<?> easyBannerAdapter) {
        if (easyBannerView != null) {
            useIndicator = true;
            this.easyBannerAdapter = easyBannerAdapter;
            easyBannerView.setAdapter(easyBannerAdapter);
        }
    }

    public MultiItemLoopAdapter<?> getEasyBannerAdapter() {
        return easyBannerAdapter;
    }

    /**
     * Replaces the list, then syncs the indicator (which also restarts the loop), then warms the
     * image cache. With no adapter set, the call is ignored.
     */
    public void setItems(List items) {
        if (easyBannerAdapter != null) {
            easyBannerAdapter.setItems(items);
            updateEasyBannerIndicator();
            preload();
        }
    }

    public void addItems(List items) {
        if (easyBannerAdapter != null) {
            easyBannerAdapter.addItems(items);
            updateEasyBannerIndicator();
            preload();
        }
    }

    /**
     * Starts a Glide load for every EasyBanner banner or String URL in the adapter list into an
     * empty target, so the images are cached before their pages scroll in. The loaded drawables
     * themselves are discarded. This needs the adapter to be set.
     */
    public void preload() {
        for (int i = 0; i < easyBannerAdapter.getList().size(); i++) {
            Object item = easyBannerAdapter.getList().get(i);
            if (item instanceof EasyBanner) {
                GlideUtils.with(getContext()).load(((EasyBanner) item).getBanner()).intoTarget(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
            if (item instanceof String) {
                GlideUtils.with(getContext()).load(item.toString()).intoTarget(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        }
    }

    /**
     * Works only when both views and the adapter exist. The rebuild runs only when the list size
     * differs from the indicator count. For example, with 3 items and an indicator count of 3,
     * only the loop restarts; with 4 items, the visibility, count, snap helper and scroll listener
     * are set again.
     */
    public void updateEasyBannerIndicator() {
        if (easyBannerIndicator != null && easyBannerView != null && easyBannerAdapter != null) {
            stopLoop();
            if (easyBannerAdapter.getList().size() != easyBannerIndicatorAdapter.getItemCount()) {
                // Hidden in marquee mode or when there are 0 or 1 items, since one page needs no
                // indicator.
                easyBannerIndicator.setVisibility(!useIndicator || easyBannerAdapter.getList().size() <= 1 ? View.GONE : View.VISIBLE);
                easyBannerIndicatorAdapter.setItemCount(easyBannerAdapter.getList().size());
                // attachToRecyclerView throws IllegalStateException if another OnFlingListener is
                // already set, which would happen on the second count change without this reset.
                easyBannerView.setOnFlingListener(null);
                new PagerSnapHelper().attachToRecyclerView(easyBannerView);//添加捕捉帮助 这样手动滚动就自动滚动到了一个条目
                easyBannerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        // Any drag or programmatic scroll pauses the timer. Each timed scroll ends
                        // in the idle state, which starts the timer again for the next tick.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            startLoop(loopTimeInterval);
                        } else {
                            stopLoop();
                        }
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                            // Using the first completely visible item means the indicator moves
                            // only once a page has fully landed. While the view sits between pages
                            // this is NO_POSITION (-1) and is skipped.
                            final int position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                            //当前显示第几个条目
                            if (position > RecyclerView.NO_POSITION) {
                                if (position != easyBannerIndicatorAdapter.getCurrentItem()) {
                                    easyBannerIndicatorAdapter.setCurrentItem(position);
                                }
                            }
                        }
                    }
                });
            }
            // Runs whether or not the count changed, so every setItems or addItems restarts the
            // timer from zero.
            startLoop(loopTimeInterval);
        }
    }

    public void hideBannerIndicator() {
        if (easyBannerIndicator != null) {
            easyBannerIndicator.setVisibility(View.GONE);
        }
    }

    public void changeToMarqueeView(final String toutiaoTitle, final float rate) {
        changeToMarqueeView(toutiaoTitle, rate, RecyclerView.VERTICAL);
    }

    /**
     * Shows the title view, pads the sides by the 15dp dimension, turns off nested scrolling and
     * swaps in a layout manager with scaled smooth-scroll speed. The replacement is still a
     * LinearLayoutManager, so the onScrolled position lookup keeps working.
     */
    public void changeToMarqueeView(final String toutiaoTitle, final float rate, final int orientation) {
        useIndicator = false;
        if (easyBannerView != null) {
            ViewFindUtils.setVisibility(this, R.id.easy_banner_toutiao_title, View.VISIBLE);
            ViewFindUtils.setTextFt(this, R.id.easy_banner_toutiao_title, toutiaoTitle);

            int padding15 = getResources().getDimensionPixelSize(R.dimen.easy_dp_15);
            setPadding(padding15, 0, padding15, 0);

            easyBannerView.setOnTouchListener(null);
            easyBannerView.setNestedScrollingEnabled(false);
            easyBannerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // calculateSpeedPerPixel returns milliseconds per pixel, so dividing
                            // by rate speeds the scroll up. For example, rate 2 halves the time
                            // per pixel and scrolls twice as fast, while rate 0.5 doubles it.
                            return super.calculateSpeedPerPixel(displayMetrics) / rate;
                        }
                    };

                    linearSmoothScroller.setTargetPosition(position);
                    startSmoothScroll(linearSmoothScroller);
                }
            });
        }
        if (easyBannerIndicator != null) {
            easyBannerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the adapter to be set. With 0 or 1 items the loop is stopped instead of started.
     */
    public void startLoopWhenMultiple(long timeIntervalMillis) {
        if (easyBannerAdapter.getList().size() > 1) {
            startLoop(timeIntervalMillis);
        } else {
            stopLoop();
        }
    }

    public void startLoop(long timeIntervalMillis) {
        // An invisible banner or a non-positive interval stops any running loop rather than
        // starting one, and the stored interval is left unchanged.
        if (getVisibility() != VISIBLE || timeIntervalMillis <= 0) {
            stopLoop();
            return;
        }
        loopTimeInterval = timeIntervalMillis;

        // Disposes the earlier timer so that only one loop ever drives the banner.
        if (loopDisposable != null && !loopDisposable.isDisposed()) {
            loopDisposable.dispose();
        }
        // just emits the interval and map sleeps that long on an io thread. repeat resubscribes
        // after each completion, so one value arrives per interval for as long as the subscription
        // lives, delivered on the main thread. For example, with 3000 the banner is asked every 3
        // s or so to scroll from the indicator's current page, say 2, to page 3.
        loopDisposable = Observable.just(loopTimeInterval).map(new Function<Long, Long>() {
            @Override
            public Long apply(@NonNull Long aLong) throws Throwable {
                Thread.sleep(aLong);
                return aLong;
            }
        }).subscribeOn(Schedulers.io()).repeat().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Throwable {
                if (loopDisposable != null && !loopDisposable.isDisposed()) {
                    if (easyBannerView != null) {
                        // The target comes from the indicator's current item, which onScrolled
                        // keeps in step, and not from the layout manager.
                        easyBannerView.smoothScrollToPosition(easyBannerIndicatorAdapter.getCurrentItem() + 1);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Throwable {
                // An error ends the loop, and it stays stopped until startLoop is called again.
                if (loopDisposable != null && !loopDisposable.isDisposed()) {
                    loopDisposable.dispose();
                }
            }
        });
    }

    public void stopLoop() {
        if (loopDisposable != null && !loopDisposable.isDisposed()) {
            loopDisposable.dispose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A loop that was running when the view was detached starts again with its interval.
        if (loopWhenAttached) {
            loopWhenAttached = false;
            startLoop(loopTimeInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer holds this view and its context, so a detached banner stops its loop.
        loopWhenAttached = loopDisposable != null && !loopDisposable.isDisposed();
        stopLoop();
        super.onDetachedFromWindow();
    }

}
