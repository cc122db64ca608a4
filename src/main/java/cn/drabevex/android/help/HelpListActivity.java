/*
 * Shows a help-document list fetched from the server, filtered by a "type" intent extra, and opens
 * each entry as a web page. onCreate reads the intent extras and wires up the title bar, adapter
 * and recycler view. onInitData checks the network and calls onRefresh, which posts the list
 * request. The success path and the error path both end in onEventMainThread, which hands the
 * result to the adapter's paging helper. The retry actions in the no-network, empty and error
 * states all loop back to onInitData.
 */
package cn.drabevex.android.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class HelpListActivity extends EasyActivity {
    protected TitleBar mTitleBar;
    protected LoadingLayout mLoadingLayout;
    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected CommonAdapter<JsonObject> mAdapter;

    /**
     * Sent as the "type" parameter on every list request; it is empty when the intent has no
     * "type" extra.
     */
    protected String type;
    /**
     * Only the exact value "1" turns on numbered titles; onCreate replaces the field with the
     * intent extra, which defaults to "0".
     */
    protected String showNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = BundleUtils.getExtra(getIntent(), "type", "");
        showNumber = BundleUtils.getExtra(getIntent(), "showNumber", "0");

        setContentView(R.layout.common_list_recyclerview_activity);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        // Falls back to the help_list_title string when the intent carries no "title" extra.
        mTitleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", activity.getString(R.string.help_list_title)));
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        mAdapter = new CommonAdapter<JsonObject>(activity, R.layout.help_list_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject item, int position) {
                if (item != null) {
                    // Numbering is 1-based: the row at position 0 reads "1、" plus its title, and
                    // position 4 reads "5、" plus its title. A missing title becomes an empty
                    // string, which leaves just "1、".
                    if (TextUtils.equals(showNumber, "1")) {
                        holder.setText(R.id.help_list_item_name, (position + 1) + "、" + GsonUtils.get(item, "title", ""));
                    } else {
                        holder.setText(R.id.help_list_item_name, GsonUtils.get(item, "title", ""));
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores rapid repeated taps, so one burst of taps opens the page
                            // only once.
                            if (!ClickUtils.isFastClick()) {
                                // Builds the page address from the stored server URL, then
                                // "/help?id=", then the item's id. An item without an id still
                                // opens, with an empty id value.
                                EasyTypeAction.startAction(activity, "", "url", EasyPreferences.getServerUrl(activity) + "/help?id=" + GsonUtils.get(item, "id", ""));
                            }
                        }
                    });
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh is turned off, so the list loads only through onInitData and its retry
        // actions.
        mRefreshLayout.setRefreshEnabled(false);
    }

    @Override
    public void onInitData() {
        // Without a connection no request is sent. The message's click listener calls onInitData
        // again, so each tap rechecks the network.
        if (NetworkUtils.isConnected(activity)) {
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInitData();
                }
            });
        }
    }

    public void onRefresh() {
        if (!ActivityUtils.isDestroyed(activity)) {
            // Starts from the parameters ArgsParseUtils builds for this activity, then adds or
            // overwrites the "type" key.
            ArrayMap<String, String> params = ArgsParseUtils.parseArgs(activity);
            params.put("type", type);

            // Both consumers route into onEventMainThread, so the adapter receives either the
            // server result or a failure event.
            EasyHttp.post(activity)
                    .url("/api/helpDocument/list")
                    .params(params)
                    .observeToEasyList(JsonObject.class)
                    .subscribe(new Consumer<EasyListEvent<JsonObject>>() {
                        @Override
                        public void accept(EasyListEvent<JsonObject> baseEvent) throws Throwable {
                            onEventMainThread(baseEvent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // A failure becomes an event with code -1, the throwable's message and
                            // a null list, so the paging helper shows its error state instead of
                            // items.
                            onEventMainThread(new EasyListEvent<JsonObject>(-1, throwable.getMessage(), null, null));
                        }
                    });
        }
    }

    public void onEventMainThread(EasyListEvent<JsonObject> baseEvent) {
        // Skips the update if the activity was destroyed while the request was in flight, because
        // its views may no longer be usable.
        if (!ActivityUtils.isDestroyed(activity)) {
            // Always passes page 1, so each result replaces the whole list as a single page. The
            // click listener lets the error or empty state retry through onInitData.
            mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, baseEvent.code, baseEvent.message, baseEvent.list, 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInitData();
                }
            });
        }
    }
}
