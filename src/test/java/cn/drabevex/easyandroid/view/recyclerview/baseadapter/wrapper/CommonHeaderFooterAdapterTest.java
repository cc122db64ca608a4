/*
 * Walks CommonHeaderFooterAdapter through paged loading against a fake server of 45 rows. The load
 * listener asks for the page after getPage(), records it, and feeds page(next) back through
 * setPageItems. scrollToBottom lays the list out at its last row and flings it so the listener
 * fires. The test checks three things: pages 2 and 3 append rows; after the short last page,
 * loading is off and the footer shows the finished text; and a further scroll requests nothing.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonHeaderFooterAdapterTest {
    private static final int TOTAL = 45;

    private EasyActivity activity;
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonHeaderFooterAdapter<String> adapter;
    private final List<Integer> requestedPages = new ArrayList<>();

    /** One page of the 45 rows a server would answer. */
    private List<String> page(int page) {
        List<String> rows = new ArrayList<>();
        // With a page size of 20, as the asserts expect, page 1 gives rows 0 to 19 and page 2
        // gives rows 20 to 39. Page 3 gives only rows 40 to 44, because the bound is capped at
        // TOTAL.
        for (int i = (page - 1) * adapter.getPageSize(); i < Math.min(TOTAL, page * adapter.getPageSize()); i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    private void scrollToBottom() {
        int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        // Scrolling to the last position and then measuring and laying out at a fixed 480x800 puts
        // the last row on screen before the fling.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        recyclerView.measure(width, height);
        recyclerView.layout(0, 0, 480, 800);
        // a fling starts (the scroll listener loads the next page when it is at the bottom) and stops
        recyclerView.smoothScrollBy(0, 1);
        recyclerView.stopScroll();
    }

    @Test
    public void pagesOnLoadMoreAndStopsAtTheLastPage() {
        activity = Robolectric.buildActivity(EasyActivity.class).create().get();
        activity.setContentView(R.layout.common_list_recyclerview_no_titlebar_activity);
        loadingLayout = activity.findViewById(R.id.loading_layout);
        refreshLayout = activity.findViewById(R.id.refresh_layout);
        recyclerView = activity.findViewById(R.id.swipe_target);
        adapter = new CommonHeaderFooterAdapter<String>(activity, R.layout.help_list_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.help_list_item_name, item);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnLoadListener(recyclerView, () -> {
            int next = adapter.getPage() + 1;
            requestedPages.add(next);
            adapter.setPageItems(activity, loadingLayout, refreshLayout, recyclerView, 0, "", page(next), next, null);
        });
        // The footer exists before any data arrives, so the item count is always the rows plus
        // one.
        assertEquals(1, adapter.getFootersCount());

        loadingLayout.showLoadingText("");
        adapter.setPageItems(activity, loadingLayout, refreshLayout, recyclerView, 0, "", page(1), 1, null);
        assertEquals(View.GONE, loadingLayout.getVisibility());
        assertEquals(20, adapter.getList().size());

        scrollToBottom();
        // The first scroll loads a full page 2, which makes 40 rows and leaves loading enabled.
        assertEquals(2, adapter.getPage());
        assertEquals(40, adapter.getList().size());
        assertTrue(refreshLayout.isLoadEnabled());

        scrollToBottom();
        assertEquals(3, adapter.getPage());
        assertEquals("row 44", adapter.getItem(44));
        // Page 3 brings only 5 rows. Loading must then be disabled and the footer text must switch
        // to list_loading_finish.
        assertFalse(refreshLayout.isLoadEnabled());
        TextView footerText = recyclerView.findViewById(R.id.common_list_footer_text);
        assertEquals(activity.getString(R.string.list_loading_finish), footerText.getText().toString());

        // With loading disabled this scroll must not reach the listener. The requested pages stay
        // 2 and 3, and the count stays 45 rows plus the footer.
        scrollToBottom();
        assertEquals(List.of(2, 3), requestedPages);
        assertEquals(TOTAL + 1, adapter.getItemCount());
    }
}
