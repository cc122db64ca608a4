/*
 * Loads one saved address by the id passed in the launching intent, shows it in an edit form, and
 * sends the edited fields back as an update. onCreate reads the id and binds the views but keeps
 * the form hidden. onInitData fetches the detail, reveals the form and picks one of two layouts
 * from the address type. Type 1 uses receiver, phone and a province/city/district area picked in a
 * separate screen that reports back through onActivityResult; any other type uses only a title and
 * a detail text. Both submit paths end in onEventMainThread, which closes the screen with
 * RESULT_OK only on code 0.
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
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.ValidatorUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class AddressUpdateActivity extends EasyActivity implements View.OnClickListener {

    /**
     * Read from the "addressId" extra; onCreate finishes before any view is set when it is empty,
     * so every later method can rely on a non-empty id.
     */
    protected String addressId;
    /**
     * Copied from the fetched address; 1 selects the receiver/phone/area form and its checks, any
     * other value the title-only form. It stays 0 until the detail fetch succeeds.
     */
    protected int addressType;
    /**
     * Assigned only on a successful detail fetch and read only while the form fields are being
     * filled.
     */
    protected Address address;

    protected View mReceiverLayout;
    protected View mPhoneLayout;
    protected View mChooseAreaLayout;

    protected TitleBar mTitleBar;
    protected EditText mTitleEdit;
    protected EditText mReceiverEdit;
    protected EditText mPhoneEdit;
    protected TextView mChooseAreaText;
    protected TextView mAddressTitle;
    protected EditText mAddressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressId = BundleUtils.getExtra(getIntent(), "addressId", "");
        if (TextUtils.isEmpty(addressId)) {
            finish();
            return;
        }
        setContentView(R.layout.address_edit_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleEdit =  ViewFindUtils.findView(view, R.id.address_edit_title);
        mReceiverEdit = ViewFindUtils.findView(view, R.id.address_edit_receiver);
        mPhoneEdit = ViewFindUtils.findView(view, R.id.address_edit_phone);
        mChooseAreaText = ViewFindUtils.findView(view, R.id.address_edit_choose_area);
        mAddressTitle = ViewFindUtils.findView(view, R.id.address_edit_address_title);
        mAddressEdit = ViewFindUtils.findView(view, R.id.address_edit_address_detail);

        mReceiverLayout = ViewFindUtils.findView(view, R.id.address_edit_receiver_layout);
        mPhoneLayout = ViewFindUtils.findView(view, R.id.address_edit_phone_layout);
        mChooseAreaLayout = ViewFindUtils.findView(view, R.id.address_edit_choose_area_layout);
        // The form stays hidden until onInitData gets a successful detail response, so the user
        // cannot edit or confirm before the stored values are in place.
        ViewFindUtils.setVisible(view, R.id.address_edit_layout, false);

        ViewFindUtils.setOnClickListener(view, R.id.address_edit_choose_area, this);
        ViewFindUtils.setOnClickListener(view, R.id.address_edit_confirm, this);

        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // The success consumer handles both server outcomes: code 0 fills the form, while any
        // other code shows the message and closes the screen. Both consumers dismiss a current
        // loading dialog first.
        AddressHttpClient.addressDetail(activity, addressId).observeToEasyObject(Address.class).subscribe(new Consumer<EasyObjectEvent<Address>>() {
            @Override
            public void accept(EasyObjectEvent<Address> event) throws Throwable {
                LoadingDialogFragment.dismissCurrent(activity);
                if (event.code != 0) {
                    ToastUtils.show(activity, event.message);
                    finish();
                } else {
                    ViewFindUtils.setVisible(view, R.id.address_edit_layout, true);
                    address = event.data;
                    addressType = address.getAddressType();
                    // Type 1 shows the receiver, phone and area rows and hides the title row;
                    // other types do the reverse and use different label and hint strings for the
                    // detail field.
                    if (addressType == 1) {
                        mAddressTitle.setText(R.string.address_edit_address_detail);
                        mAddressEdit.setHint(R.string.address_edit_address_detail_hint);
                        mReceiverLayout.setVisibility(View.VISIBLE);
                        mPhoneLayout.setVisibility(View.VISIBLE);
                        mChooseAreaLayout.setVisibility(View.VISIBLE);
                        ViewFindUtils.setVisible(view, R.id.address_edit_title_layout, false);
                    } else {
                        mAddressTitle.setText(R.string.address_edit_address_detail_virtual);
                        mAddressEdit.setHint(R.string.address_edit_address_detail_virtual_hint);
                        mReceiverLayout.setVisibility(View.GONE);
                        mPhoneLayout.setVisibility(View.GONE);
                        mChooseAreaLayout.setVisibility(View.GONE);
                        ViewFindUtils.setVisible(view, R.id.address_edit_title_layout, true);
                    }


                    mTitleBar.setTitle(R.string.address_edit_update_title);
                    mReceiverEdit.setText("" + address.getName());
                    mPhoneEdit.setText("" + address.getPhone());
                    // Joins the three parts with single spaces; onConfirmClick splits on that same
                    // separator, so this format and the one in onActivityResult must stay the
                    // same.
                    mChooseAreaText.setText(address.getProvince() + " " + address.getCity() + " " + address.getDistrict());
                    mAddressEdit.setText("" + address.getAddress());
                    if (addressType == 1) {
                        // An empty stored title falls back to a default string for each type, so
                        // the title field is never left empty after loading.
                        mTitleEdit.setText(TextUtils.isEmpty(address.getTitle()) ? activity.getString(R.string.tips_address_add_dialog_type_1) : "" + address.getTitle());
                    } else {
                        mTitleEdit.setText(TextUtils.isEmpty(address.getTitle()) ? activity.getString(R.string.tips_address_add_dialog_type_2) : "" + address.getTitle());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                LoadingDialogFragment.dismissCurrent(activity);
                LogUtils.e(throwable, throwable.getMessage());
                // As on a server error, there is no address to edit, so the screen closes.
                ToastUtils.show(activity, throwable.getMessage());
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils counts as too fast are dropped, which keeps a quick double tap on
        // confirm from sending two updates.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.address_edit_confirm) {
            onConfirmClick(v);
        } else if (v.getId() == R.id.address_edit_choose_area) {
            onChooseAreaClick(v);
        }
    }

    public void onChooseAreaClick(View view) {
        AppAgentUtils.onEvent(activity, "ADDRESS_UPDATE", "ADDRESS_UPDATE_CHOOSE_AREA");
        Intent intent = new Intent(activity, ChooseAreaActivity.class);
        // 20082 is the request code matched in onActivityResult; the two must change together.
        activity.startActivityForResult(intent, 20082);
    }

    public void onConfirmClick(View view) {
        AppAgentUtils.onEvent(activity, "ADDRESS_UPDATE", "ADDRESS_UPDATE_CONFIRM");
        // All five fields are read, but each branch below checks and sends only the ones its type
        // shows.
        String title = mTitleEdit.getText().toString();
        String receiver = mReceiverEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        String chooseArea = mChooseAreaText.getText().toString();
        String addressDetail = mAddressEdit.getText().toString();

        // Checks run in screen order and stop at the first failure, setting an error on that field
        // and focusing it. The mobile format check comes last, so an empty phone gets the "input"
        // message rather than the "match" one.
        if (addressType == 1) {
            if (TextUtils.isEmpty(receiver)) {
                mReceiverEdit.setError(getString(R.string.address_edit_tips_input_receiver));
                mReceiverEdit.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone));
                mPhoneEdit.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(chooseArea)) {
                mChooseAreaText.setError(getString(R.string.address_edit_tips_input_choose_area));
                mChooseAreaText.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(addressDetail)) {
                mAddressEdit.setError(getString(R.string.address_edit_address_detail_hint));
                mAddressEdit.requestFocus();
                return;
            }

            if (!ValidatorUtils.isMobile(phone)) {
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone_match));
                mPhoneEdit.requestFocus();
                return;
            }
            // area text is "province city district"; an empty trailing city or district is kept
            String[] areas = chooseArea.split(" ", -1);
            // This loading dialog is dismissed in onEventMainThread whichever way the request
            // ends.
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            // For example, "P C D" becomes areas [P, C, D], and "P C " becomes [P, C, ""], so
            // index 2 exists. The title is sent as an empty string for type 1.
            AddressHttpClient.addressUpdate(activity, addressId, "", receiver, phone, areas[0], areas[1], areas[2], addressDetail).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                @Override
                public void accept(EasyBaseEvent event) throws Throwable {
                    onEventMainThread(event);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // A transport failure becomes an EasyBaseEvent with CODE_ERROR (-1), so
                    // onEventMainThread treats it like a server failure and leaves the form open.
                    onEventMainThread(new EasyBaseEvent(EventCodeUtils.CODE_ERROR, throwable.getMessage()));
                }
            });
        } else {
            // For these types errors appear as toasts, not field errors. Receiver, phone and the
            // three area parts are sent as empty strings.
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(activity, R.string.address_edit_title_hint);
                return;
            }
            if (TextUtils.isEmpty(addressDetail)) {
                ToastUtils.show(activity, R.string.address_edit_address_detail_virtual_hint);
                return;
            }
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            AddressHttpClient.addressUpdate(activity, addressId, title, "", "", "", "", "", addressDetail).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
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
     * Shared end point for both submit paths. It returns early once the activity is destroyed, so
     * no dialog or toast reaches a finished screen. Code 0 reports RESULT_OK to the caller and
     * closes; any other code shows the message, logs it, and keeps the form open for another try.
     */
    public void onEventMainThread(EasyBaseEvent event) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        LoadingDialogFragment.dismissCurrent(activity);
        ToastUtils.show(activity, event.message);
        if (event.code == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            LogUtils.e(event.message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful area pick changes the text, and a cancelled pick keeps the previous
        // area. Missing extras become empty strings, so the joined text still has two spaces and
        // splits into three parts.
        if (requestCode == 20082 && resultCode == RESULT_OK) {
            mChooseAreaText.setText(BundleUtils.getExtra(data, "province", "") + " " + BundleUtils.getExtra(data, "city", "") + " " + BundleUtils.getExtra(data, "district", ""));
        }
    }
}
