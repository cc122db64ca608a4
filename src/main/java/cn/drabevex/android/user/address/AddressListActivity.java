/*
 * Lists the signed-in user's addresses of one addressType and lets the user add, edit, delete or,
 * in choose mode, pick one. onInitData starts the first load, onRefresh posts
 * AddressHttpClient.addressList, and onEventMainThread hands the outcome to the adapter as page 1.
 * Adding opens AddressAddActivity and editing opens AddressUpdateActivity for a result. Any
 * RESULT_OK coming back triggers a new load, and a successful delete reloads directly. In choose
 * mode, tapping a row returns it as JSON in the "address" extra and closes the screen.
 */
package cn.drabevex.android.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class AddressListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both request codes lead to the same reload in onActivityResult, which does not check which
     * one came back.
     */
    public static final int REQUEST_ADDRESS_ADD = 20021;
    public static final int REQUEST_ADDRESS_UPDATE = 20022;

    protected LoadingLayout mLoadingLayout;
    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected TitleBar mTitleBar;

    protected AddressListAdapter mAdapter;

    /**
     * Only the value 1 turns on choose mode. The default is 0 when the extra is absent.
     */
    protected int choose;
    /**
     * Defaults to 0. Values 1 and 2 fix the type opened by the add button, and any other value
     * makes it ask.
     */
    protected int addressType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no signed-in user the screen closes before its layout is set: a screen finished in
        // onCreate is never resumed or paused, and EasyActivity runs no onInitData for it.
        if(UserBaseUtils.getCurUser(activity) == null) {
            finish();
            return;
        }

        choose = BundleUtils.getExtra(getIntent(), "choose", 0);
        addressType = BundleUtils.getExtra(getIntent(), "addressType", 0);
        setContentView(R.layout.address_list_activity);

        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        if(choose == 1) {
            mTitleBar.setTitle(R.string.address_list_choose_title);
        } else {
            mTitleBar.setTitle(R.string.address_list_title);
        }
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        mAdapter = new AddressListAdapter(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // The add row always goes through showChooseAddressTypeDialog, which skips the dialog when
        // addressType already names a type.
        ViewFindUtils.setOnClickListener(view, R.id.address_list_add_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseAddressTypeDialog();
            }
        });
    }

    @Override
    public void onInitData() {
        // Without a network, the loading layout shows a message whose tap calls onInitData again,
        // repeating the connectivity check before any request.
        if (NetworkUtils.isConnected(activity)) {
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the loading view and the pull-to-refresh spinner whenever the screen is paused,
        // whether or not a load is still running.
        mLoadingLayout.hide();
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Called from onInitData, the pull gesture, onActivityResult and after a delete. The
        // destroyed check turns late calls into no-ops.
        if(ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // If the user has signed out since onCreate, the indicators are cleared and no request is
        // made.
        if(UserBaseUtils.getCurUser(activity) == null) {
            mLoadingLayout.hide();
            mRefreshLayout.setRefreshing(false);
        } else {
            AddressHttpClient.addressList(activity, addressType).observeToEasyList(Address.class).subscribe(new Consumer<EasyListEvent<Address>>() {
                @Override
                public void accept(EasyListEvent<Address> event) throws Throwable {
                    onEventMainThread(event);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // A thrown error becomes a list event with code -1, the exception message and
                    // no list, so it reaches the adapter through the same path as a server reply.
                    onEventMainThread(new EasyListEvent<>(-1, throwable.getMessage(), null, null));
                }
            });
        }
    }

    public void showChooseAddressTypeDialog() {
        // Example: addressType 2 opens the add screen directly with type 2. The default 0 shows a
        // two-item dialog where item 0 maps to type 1 and item 1 to type 2.
        if(addressType >= 1 && addressType <= 2) {
            AppAgentUtils.onEvent(activity, "ADDRESS_LIST", "ADDRESS_LIST_ADD_" + addressType);
            activity.startActivityForResult(new Intent(activity, AddressAddActivity.class).putExtra("addressType", addressType), REQUEST_ADDRESS_ADD);
            return;
        }
        final String[] items = new String[]{
                getString(R.string.tips_address_add_dialog_type_1),
                getString(R.string.tips_address_add_dialog_type_2)
        };
        EasyAlertDialogFragment.newInstance().title(R.string.tips_address_add_dialog_title).items(items, new EasyAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(EasyAlertDialogFragment dialog, int which) {
                if(which == 0) {
                    AppAgentUtils.onEvent(activity, "ADDRESS_LIST", "ADDRESS_LIST_ADD_1");
                    activity.startActivityForResult(new Intent(activity, AddressAddActivity.class).putExtra("addressType", 1), REQUEST_ADDRESS_ADD);
                } else if(which == 1) {
                    AppAgentUtils.onEvent(activity, "ADDRESS_LIST", "ADDRESS_LIST_ADD_2");
                    activity.startActivityForResult(new Intent(activity, AddressAddActivity.class).putExtra("addressType", 2), REQUEST_ADDRESS_ADD);
                }
            }
        }).show(activity);
    }

    public void onEventMainThread(EasyListEvent<Address> event) {
        if(ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // The code, message and list go to setPageItems together with the loading, refresh and
        // list views, always as page 1. Its retry click calls onInitData.
        mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInitData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whether from add or update, turns the spinner on by hand and reloads. A
        // cancelled child screen changes nothing.
        if(resultCode == RESULT_OK) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Inner class, so its click handlers can read choose and call back into the activity.
     */
    class AddressListAdapter extends CommonAdapter<Address> {

        public AddressListAdapter(EasyActivity activity) {
            super(activity, R.layout.address_list_item);
        }

        @Override
        public void convert(ViewHolder viewHolder, final Address item, int position) {
            // A null item leaves the row's views untouched, including any text or handlers from an
            // earlier binding of a reused holder.
            if(item == null) {
                return;
            }
            // Type 1 rows hide the type label and show "name phone" over the text from
            // AddressUtils.getAddressContent. Every other type shows the label, the title and the
            // raw address.
            if(item.getAddressType() == 1) {
                viewHolder.setVisible(R.id.address_list_item_type, false);
                viewHolder.setText(R.id.address_list_item_type, R.string.tips_address_add_dialog_type_1);
                viewHolder.setText(R.id.address_list_item_title, item.getName() + " " + item.getPhone());
                viewHolder.setText(R.id.address_list_item_address_detail, AddressUtils.getAddressContent(item));
            } else {
                viewHolder.setVisible(R.id.address_list_item_type, true);
                viewHolder.setText(R.id.address_list_item_type, R.string.tips_address_add_dialog_type_2);
                viewHolder.setText(R.id.address_list_item_title, item.getTitle());
                viewHolder.setText(R.id.address_list_item_address_detail, item.getAddress());
            }
            viewHolder.setOnClickListener(R.id.address_list_item_address_update, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    AppAgentUtils.onEvent(activity, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_UPDATE");
                    // The edit button opens the update screen for this address id in either mode,
                    // unlike a row tap.
                    activity.startActivityForResult(new Intent(activity, AddressUpdateActivity.class).putExtra("addressId", item.getAddressId()), REQUEST_ADDRESS_UPDATE);
                }
            });
            viewHolder.setOnClickListener(R.id.address_list_item_address_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Deletion asks first. Cancel closes the dialog without sending a request.
                    EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).message(R.string.address_edit_remove_message).positiveButton(R.string.button_delete, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            LoadingDialogFragment.newInstance().text(R.string.tips_deleting).show(activity);
                            AddressHttpClient.addressDelete(activity, item.getAddressId()).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                                @Override
                                public void accept(EasyBaseEvent event) throws Throwable {
                                    LoadingDialogFragment.dismissCurrent(activity);
                                    ToastUtils.show(activity, event.message);
                                    // Every reply is toasted, but only code 0 reloads the list. A
                                    // thrown error only closes the loading dialog, with no
                                    // message.
                                    if(event.code == 0) {
                                        AddressListActivity.this.onRefresh();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    LoadingDialogFragment.dismissCurrent(activity);
                                }
                            });
                        }
                    }).negativeButton(R.string.dialog_cancel, null).show(activity);
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // In choose mode, the whole item is serialised with GsonUtils and returned as
                    // the "address" extra with RESULT_OK. Otherwise a row tap behaves like the
                    // edit button.
                    if(choose == 1) {
                        AppAgentUtils.onEvent(activity, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_CHOOSE");
                        setResult(RESULT_OK, new Intent().putExtra("address", GsonUtils.toJson(item)));
                        finish();
                    } else {
                        AppAgentUtils.onEvent(activity, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_UPDATE");
                        activity.startActivityForResult(new Intent(activity, AddressUpdateActivity.class).putExtra("addressId", item.getAddressId()), REQUEST_ADDRESS_UPDATE);
                    }
                }
            });
        }
    }
}
