/*
 * Tests CommonAdapter.setPageItems. It takes a reply for page 1 and switches the screen between
 * its loading layout and the list. setUp builds an activity on the shared list layout, attaches a
 * one-line adapter to its RecyclerView and shows the loading layout with empty text. reply passes
 * a code, a message and a list, plus a retry listener that counts taps.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {
    private EasyActivity activity;
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<String> adapter;
    /**
     * Counts how often the retry listener given to setPageItems has run.
     */
    private int retries;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EasyActivity.class).create().get();
        activity.setContentView(R.layout.common_list_recyclerview_no_titlebar_activity);
        loadingLayout = activity.findViewById(R.id.loading_layout);
        refreshLayout = activity.findViewById(R.id.refresh_layout);
        recyclerView = activity.findViewById(R.id.swipe_target);
        adapter = new CommonAdapter<String>(activity, R.layout.help_list_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.help_list_item_name, item);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The loading layout starts visible, like a screen waiting for its first page, so each
        // test can watch it change.
        loadingLayout.showLoadingText("");
    }

    private void reply(int code, String message, List<String> list) {
        adapter.setPageItems(activity, loadingLayout, refreshLayout, recyclerView, code, message, list, 1, v -> retries++);
    }

    /** The text the loading layout shows (its content is a progress bar and a text). */
    private String shownText() {
        return ((TextView) ((ViewGroup) loadingLayout.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void emptyListShowsTheEmptyStateAndAFilledOneTheContent() {
        // Code 0 with an empty list keeps the loading layout visible and showing the list_empty
        // text. The next reply, with two items, hides it and fills the adapter.
        reply(0, "", new ArrayList<>());
        assertEquals(View.VISIBLE, loadingLayout.getVisibility());
        assertEquals(activity.getString(R.string.list_empty), shownText());

        reply(0, "", List.of("a", "b"));
        assertEquals(View.GONE, loadingLayout.getVisibility());
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void aFailureCoversAnEmptyListWithItsMessageAndTappingRetries() {
        // A non-zero code with no list puts the given message in the loading layout and attaches
        // the retry listener to it. One click therefore raises retries to 1.
        reply(-1, "Server unreachable", null);
        assertEquals(View.VISIBLE, loadingLayout.getVisibility());
        assertEquals("Server unreachable", shownText());
        loadingLayout.performClick();
        assertEquals(1, retries);
    }
}
