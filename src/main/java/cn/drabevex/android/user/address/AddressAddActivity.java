/*
 * Form screen that collects one new address and posts it with AddressHttpClient.addressAdd.
 * onInitData reads addressType and reshapes the form: type 1 shows the receiver, phone and area
 * rows, and any other value hides them and shows the title row instead. Tapping the area row opens
 * ChooseAreaActivity, whose result is written back into the area text as three space-joined parts.
 * onConfirmClick checks the fields for the current type, shows a loading dialog and subscribes to
 * the request. Both the reply and any error land in onEventMainThread, which closes the dialog,
 * shows the message and ends the screen with RESULT_OK when the code is 0.
 */
package cn.drabevex.android.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.choosearea.ChooseAreaActivity;
import cn.drabevex.android.util.EventCodeUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.ValidatorUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class AddressAddActivity extends EasyActivity implements View.OnClickListener {

    protected TitleBar mTitleBar;
    protected EditText mTitleEdit;
    protected EditText mReceiverEdit;
    protected EditText mPhoneEdit;
    protected TextView mChooseAreaText;
    protected EditText mAddressEdit;
    protected TextView mAddressTitle;
    /**
     * Rows shown only for addressType 1. onInitData sets all three to GONE otherwise, and the
     * other branch of onConfirmClick neither checks nor sends their fields.
     */
    protected View mReceiverLayout;
    protected View mPhoneLayout;
    protected View mChooseAreaLayout;

    /**
     * Set from the intent in onInitData and read by onConfirmClick to pick the validation branch.
     * 1 selects the postal form, and every other value selects the title-plus-text form.
     */
    protected int addressType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_edit_activity);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleEdit = ViewFindUtils.findView(view, R.id.address_edit_title);
        mReceiverEdit = ViewFindUtils.findView(view, R.id.address_edit_receiver);
        mPhoneEdit = ViewFindUtils.findView(view, R.id.address_edit_phone);
        mChooseAreaText = ViewFindUtils.findView(view, R.id.address_edit_choose_area);
        mAddressTitle = ViewFindUtils.findView(view, R.id.address_edit_address_title);
        mAddressEdit = ViewFindUtils.findView(view, R.id.address_edit_address_detail);
        mReceiverLayout = ViewFindUtils.findView(view, R.id.address_edit_receiver_layout);
        mPhoneLayout = ViewFindUtils.findView(view, R.id.address_edit_phone_layout);
        mChooseAreaLayout = ViewFindUtils.findView(view, R.id.address_edit_choose_area_layout);

        ViewFindUtils.setVisible(view, R.id.address_edit_layout, true);

        // Only these two views get click handling, and both go through onClick, which filters
        // rapid repeats before dispatching.
        ViewFindUtils.setOnClickListener(view, R.id.address_edit_choose_area, this);
        ViewFindUtils.setOnClickListener(view, R.id.address_edit_confirm, this);

        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Defaults to 1 when the extra is missing.
        addressType = BundleUtils.getExtra(getIntent(), "addressType", 1);
        // The add title is used in both modes. Only the address label, its hint and the row
        // visibility depend on the type.
        mTitleBar.setTitle(R.string.address_edit_add_title);
        // Example: addressType 2, or 0, or any value but 1, takes the else branch, hiding the
        // receiver, phone and area rows and showing the title row.
        if(addressType == 1) {
            mAddressTitle.setText(R.string.address_edit_address_detail);
            mAddressEdit.setHint(R.string.address_edit_address_detail_hint);
            mReceiverLayout.setVisibility(View.VISIBLE);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mChooseAreaLayout.setVisibility(View.VISIBLE);
            ViewFindUtils.setVisible(view, R.id.address_edit_title_layout, false);
        } else {
            mAddressTitle.setText(R.string.tips_address_add_dialog_type_2);
            mAddressEdit.setHint(R.string.address_edit_address_detail_virtual_hint);
            mReceiverLayout.setVisibility(View.GONE);
            mPhoneLayout.setVisibility(View.GONE);
            mChooseAreaLayout.setVisibility(View.GONE);
            ViewFindUtils.setVisible(view, R.id.address_edit_title_layout, true);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap that ClickUtils.isFastClick reports as a rapid repeat is ignored, so a quick
        // double tap on confirm is not dispatched a second time.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if(view.getId() == R.id.address_edit_confirm) {
            onConfirmClick(view);
        } else if(view.getId() == R.id.address_edit_choose_area) {
            onChooseAreaClick(view);
        }
    }

    public void onChooseAreaClick(View view) {
        AppAgentUtils.onEvent(activity, "ADDRESS_ADD", "ADDRESS_ADD_CHOOSE_AREA");
        // 20082 is the request code onActivityResult matches to fill the area text. A cancelled
        // pick leaves the text as it was.
        activity.startActivityForResult(new Intent(activity, ChooseAreaActivity.class), 20082);
    }

    public void onConfirmClick(View view) {
        AppAgentUtils.onEvent(activity, "ADDRESS_ADD", "ADDRESS_ADD_CONFIRM");
        String title = mTitleEdit.getText().toString();
        String receiver = mReceiverEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        final String chooseAreaText = mChooseAreaText.getText().toString();
        String address = mAddressEdit.getText().toString();
        // Type 1 checks run in a fixed order and stop at the first failure, marking that field and
        // focusing it. The phone format check comes last. With receiver filled, phone "123" and no
        // area picked, the user sees the area error first, and sees the format error only once
        // every field is non-empty.
        if(addressType == 1) {
            if(TextUtils.isEmpty(receiver)) {
                mReceiverEdit.setError(getString(R.string.address_edit_tips_input_receiver));
                mReceiverEdit.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(phone)) {
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone));
                mPhoneEdit.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(chooseAreaText)) {
                // The area field is a TextView filled only by onActivityResult, so this error
                // stays reachable until an area has been picked.
                mChooseAreaText.setError(getString(R.string.address_edit_tips_input_choose_area));
                mChooseAreaText.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(address)) {
                mAddressEdit.setError(getString(R.string.address_edit_address_detail_hint));
                mAddressEdit.requestFocus();
                return;
            }
            if(!ValidatorUtils.isMobile(phone)) {
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone_match));
                mPhoneEdit.requestFocus();
                return;
            }

            // The text is only ever "province city district" as written by onActivityResult, so a
            // non-empty value splits into three parts, keeping an empty trailing city or district;
            // a district or city name containing a space would shift the parts and send the wrong
            // values.
            final String[] chooseAreaArray = chooseAreaText.split(" ", -1);
            // Shown before subscribing. It is dismissed in onEventMainThread, which both consumers
            // below call.
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            // Title is sent empty for type 1. Province, city and district come from the split area
            // text in that order.
            AddressHttpClient.addressAdd(activity, addressType , "", receiver, phone, chooseAreaArray[0], chooseAreaArray[1], chooseAreaArray[2], address).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                @Override
                public void accept(EasyBaseEvent event) throws Throwable {
                    onEventMainThread(event);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // A thrown error becomes an event with EventCodeUtils.CODE_ERROR and the
                    // exception message, so it closes the dialog and is toasted through the same
                    // handler as a server reply.
                    onEventMainThread(new EasyBaseEvent(EventCodeUtils.CODE_ERROR, throwable.getMessage()));
                }
            });
        } else {
            // This type needs only a title and the address text. Failures are shown as a toast
            // rather than a field error, and stop before any request.
            if(TextUtils.isEmpty(title)) {
                ToastUtils.show(activity, R.string.address_edit_title_hint);
                return;
            }
            if(TextUtils.isEmpty(address)) {
                ToastUtils.show(activity, R.string.address_edit_address_detail_virtual_hint);
                return;
            }
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            // Receiver, phone and the three area parts are sent as empty strings for this type.
            AddressHttpClient.addressAdd(activity, addressType, title, "", "", "", "", "", address).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                @Override
                public void accept(EasyBaseEvent event) throws Throwable {
                    onEventMainThread(event);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    onEventMainThread(new EasyBaseEvent(EventCodeUtils.CODE_ERROR, throwable.getMessage()));
                }
            });
        }
    }

    /**
     * Shared handler for the add request's reply and error. The destroyed check keeps a reply that
     * arrives after the screen is gone from touching its dialog or finishing it.
     */
    public void onEventMainThread(EasyBaseEvent event) {
        if(ActivityUtils.isDestroyed(activity)) {
            return;
        }
        LoadingDialogFragment.dismissCurrent(activity);
        ToastUtils.show(activity, event.message);
        // Only code 0 counts as success. RESULT_OK lets the caller react, and AddressListActivity
        // reloads on it. Any other code logs the message and leaves the form open for correction.
        if(event.code == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            LogUtils.e(event.message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing extras become empty strings but both separators stay. For example, province "A"
        // and city "B" with no district give "A B ".
        if(requestCode == 20082 && resultCode == RESULT_OK) {
            mChooseAreaText.setText(BundleUtils.getExtra(data, "province", "") + " " + BundleUtils.getExtra(data, "city", "") + " " + BundleUtils.getExtra(data, "district", ""));
        }
    }

}
