/*
 * Lets the user add or edit an address of one of two kinds: type 1 has receiver, phone, area and
 * detail fields, and any other type has only a title and detail text. A JSON "address" extra
 * switches the screen to edit mode, which fills in the fields and adds a delete action; without
 * it, the "addressType" extra (default 1) picks the kind. The area is chosen in another activity
 * and comes back as "province city district" text, which confirm splits into three parts. Add,
 * update and delete each pass their result or error to onEventMainThread, which closes the loading
 * dialog and finishes with RESULT_OK on success.
 */
package cn.drabevex.android.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.util.EventCodeUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.ValidatorUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class AddressEditActivity extends EasyActivity implements View.OnClickListener{

    private TitleBar mTitleBar;
    private EditText mTitleEdit;
    private EditText mReceiverEdit;
    private EditText mPhoneEdit;
    private TextView mChooseAreaText;
    private TextView mAddressTitle;
    private EditText mAddressEdit;
    /**
     * Null in add mode; when set, the screen is in edit mode and update and delete use its id.
     */
    private Address mAddress;
    /**
     * Value 1 selects the physical-address form; any other value selects the virtual-account form.
     */
    private int addressType;
    private View mReceiverLayout;
    private View mPhoneLayout;
    private View mChooseAreaLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra defaults to an empty string, so when it is missing mAddress stays null and the
        // screen opens in add mode.
        String addressJson = BundleUtils.getExtra(getIntent(), "address", "");
        if(!TextUtils.isEmpty(addressJson)){
            mAddress = GsonUtils.fromJson(addressJson, Address.class);
        }

        // The layout must be set before the view lookups below.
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

        ViewFindUtils.setOnClickListener(view, R.id.address_edit_choose_area, this);
        ViewFindUtils.setOnClickListener(view, R.id.address_edit_confirm, this);

        if(mAddress != null){
            addressType = mAddress.getAddressType();
            mTitleBar.setTitle(R.string.address_edit_update_title);
            mReceiverEdit.setText(""+mAddress.getName());
            mPhoneEdit.setText(""+mAddress.getPhone());
            // The parts are joined with single spaces, the same format onActivityResult writes, so
            // onConfirmClick can split them back into province, city and district.
            mChooseAreaText.setText(mAddress.getProvince() + " " + mAddress.getCity() + " " + mAddress.getDistrict());
            mAddressEdit.setText(""+mAddress.getAddress());

            // If the stored title is empty, a default title for the address kind is shown instead.
            if(addressType == 1) {
                mTitleEdit.setText(TextUtils.isEmpty(mAddress.getTitle()) ? "实物地址" : "" + mAddress.getTitle());
            }else {
                mTitleEdit.setText(TextUtils.isEmpty(mAddress.getTitle()) ? "虚拟账号" : "" + mAddress.getTitle());
            }

            // The delete action is added only in edit mode, because it needs the existing address
            // id.
            mTitleBar.setRightAction(new TitleBar.AbstractAction(getString(R.string.button_delete)) {
                @Override
                public void performAction(View view) {
                    // The loading dialog stays open until onEventMainThread closes it.
                    LoadingDialogFragment.newInstance().text(R.string.tips_deleting).show(activity);

                    AddressHttpClient.addressDelete(activity, mAddress.getAddressId())
                    .observeToEasyBase()
                    .subscribe(new Consumer<EasyBaseEvent>() {
                        @Override
                        public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                            onEventMainThread(easyBaseEvent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // A failed request is wrapped in an EasyBaseEvent with CODE_ERROR, so
                            // success and failure reach the same handler; any code other than 0 is
                            // handled as failure there.
                            onEventMainThread(new EasyBaseEvent(EventCodeUtils.CODE_ERROR, throwable.getMessage()));
                        }
                    });
                }
            });
        }else {
            // In add mode the kind comes only from the intent; if it is missing, the physical form
            // (1) is used.
            addressType = BundleUtils.getExtra(getIntent(), "addressType", 1);
            mTitleBar.setTitle(R.string.address_edit_add_title);

            if (addressType == 1) {
                mTitleEdit.setText("实物地址");
            } else {
                mTitleEdit.setText("虚拟账号");
            }
        }

        // This runs after both branches, so the field layout always matches addressType: type 1
        // shows receiver, phone and area, and other types hide them.
        if(addressType == 1){
            // 实物地址
            mAddressTitle.setText(R.string.address_edit_address_detail);
            mAddressEdit.setHint(R.string.address_edit_address_detail_hint);
            mReceiverLayout.setVisibility(View.VISIBLE);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mChooseAreaLayout.setVisibility(View.VISIBLE);
        }else {
            // 虚拟账号
            mAddressTitle.setText(R.string.address_edit_address_detail_virual);
            mAddressEdit.setHint(R.string.address_edit_address_detail_virual_hint);
            mReceiverLayout.setVisibility(View.GONE);
            mPhoneLayout.setVisibility(View.GONE);
            mChooseAreaLayout.setVisibility(View.GONE);
        }

        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
    }

    @Override
    public void onClick(View view) {
        // Taps that come too soon after the previous one are dropped, so a request is not sent
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if(view.getId() == R.id.address_edit_confirm){
            onConfirmClick(view);
        }else if(view.getId() == R.id.address_edit_choose_area){
            onChooseAreaClick(view);
        }
    }

    public void onChooseAreaClick(View view){
        AppAgentUtils.onEvent(activity, "ADDRESS_EDIT", "ADDRESS_EDIT_CHOOSE_AREA");
        // Request code 20022 must match the check in onActivityResult, or the chosen area is never
        // written into the area text.
        EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.choosearea.ChooseAreaActivity", "", 20022);
    }

    public void onConfirmClick(View view){
        AppAgentUtils.onEvent(activity, "ADDRESS_EDIT", "ADDRESS_EDIT_CONFIRM");

        String title = mTitleEdit.getText().toString();
        String receiver = mReceiverEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        String chooseArea = mChooseAreaText.getText().toString();
        String addressDetail = mAddressEdit.getText().toString();

        // Type 1 checks fields in this order: receiver, phone, area, detail, then phone format.
        // The first failure marks the field with an error, focuses it, and returns without sending
        // anything.
        if(addressType == 1){
            if(TextUtils.isEmpty(receiver)){
                mReceiverEdit.setError(getString(R.string.address_edit_tips_input_recevier));
                mReceiverEdit.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(phone)){
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone));
                mPhoneEdit.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(chooseArea)){
                mChooseAreaText.setError(getString(R.string.address_edit_tips_input_choose_area));
                mChooseAreaText.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(addressDetail)){
                mAddressEdit.setError(getString(R.string.address_edit_address_detail_hint));
                mAddressEdit.requestFocus();
                return;
            }else {
                // The phone format is checked only after every field is non-empty, so an empty
                // phone gets the "input phone" message rather than the format message.
                if(!ValidatorUtils.isMobile(phone)){
                    mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone_match));
                    mPhoneEdit.requestFocus();
                    return;
                }
                // The three indexes rely on the area text holding at least two spaces, as written
                // by onActivityResult or in edit mode; an empty trailing city or district is kept.
                // Text without two spaces would throw ArrayIndexOutOfBoundsException here, and a
                // name with an inner space would shift the parts.
                final String[] provinceCityDistrict = chooseArea.split(" ", -1);
                // The dialog is shown before the request starts and is closed in
                // onEventMainThread.
                LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                // Update is used only when the existing address has a non-empty id; an edit-mode
                // address without an id is sent as a new address.
                if(mAddress != null && !TextUtils.isEmpty(mAddress.getAddressId())) {
                    AddressHttpClient.addressUpdate(activity, mAddress.getAddressId(), title, receiver, phone, provinceCityDistrict[0], provinceCityDistrict[1], provinceCityDistrict[2], addressDetail)
                            .observeToEasyBase()
                            .subscribe(new Consumer<EasyBaseEvent>() {
                                @Override
                                public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                    onEventMainThread(easyBaseEvent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    onEventMainThread(new EasyBaseEvent(EventCodeUtils.CODE_ERROR, throwable.getMessage()));
                                }
                            });
                }else {
                    AddressHttpClient.addressAdd(activity, addressType, title, receiver, phone, provinceCityDistrict[0], provinceCityDistrict[1], provinceCityDistrict[2], addressDetail)
                            .observeToEasyBase()
                            .subscribe(new Consumer<EasyBaseEvent>() {
                                @Override
                                public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                    onEventMainThread(easyBaseEvent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    onEventMainThread(new EasyBaseEvent(EventCodeUtils.CODE_ERROR, throwable.getMessage()));
                                }
                            });
                }
            }
        }else {
            // The virtual form needs only the detail text; if it is empty, a toast is shown
            // instead of a field error.
            if(TextUtils.isEmpty(addressDetail)){
                ToastUtils.show(activity, R.string.address_edit_address_detail_virual_hint);
                return;
            }else {
                LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);

                if(mAddress != null && !TextUtils.isEmpty(mAddress.getAddressId())) {
                    // Receiver, phone and area parts are sent as empty strings for the virtual
                    // kind.
                    AddressHttpClient.addressUpdate(activity, mAddress.getAddressId(), title, "", "", "", "", "", addressDetail)
                            .observeToEasyBase()
                            .subscribe(new Consumer<EasyBaseEvent>() {
                                @Override
                                public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                    onEventMainThread(easyBaseEvent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    onEventMainThread(new EasyBaseEvent(EventCodeUtils.CODE_ERROR, throwable.getMessage()));
                                }
                            });
                }else {
                    // The virtual kind is sent as a new address with the intent's addressType and
                    // empty physical fields.
                    AddressHttpClient.addressAdd(activity, addressType, title, "", "", "", "", "", addressDetail)
                            .observeToEasyBase()
                            .subscribe(new Consumer<EasyBaseEvent>() {
                                @Override
                                public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                    onEventMainThread(easyBaseEvent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    onEventMainThread(new EasyBaseEvent(EventCodeUtils.CODE_ERROR, throwable.getMessage()));
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the 20022 area request are handled here.
        if(requestCode == 20022){
            // A cancelled pick leaves the area text unchanged, so any earlier choice is kept.
            if(resultCode == RESULT_OK){
                // The three extras are joined with single spaces, matching the format the confirm
                // split expects, for example "P C D" splits into P, C and D.
                mChooseAreaText.setText(data.getStringExtra("province") + " " + data.getStringExtra("city") + " " + data.getStringExtra("district"));
            }
        }
    }

    public void onEventMainThread(EasyBaseEvent event){
        // A response can arrive after the activity has been destroyed; returning early here avoids
        // touching the dialog or finishing the activity.
        if(ActivityUtils.isDestroyed(activity)){
            return;
        }

        LoadingDialogFragment.dismissCurrent(activity);

        // Code 0 means success: the server message is shown, RESULT_OK is set for the caller, and
        // the screen closes. On any other code the message is only logged, so the user stays on
        // the form with the dialog closed.
        if(event.code == 0){
            ToastUtils.show(activity, ""+event.message);
            setResult(RESULT_OK);
            finish();
        }else {
            LogUtils.e(""+event.message);
        }
    }
}
