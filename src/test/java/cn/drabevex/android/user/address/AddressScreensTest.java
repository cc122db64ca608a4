/*
 * Runs the address screens end to end against an AppServer, with user 10001 signed in during
 * setUp. Robolectric builds each activity separately, so a test takes the intent an activity
 * started for a result, builds the next screen from it, and hands the outcome back with
 * receiveResult. That is how the list, the add, update and edit forms, and the area picker are
 * linked here. Server state is checked through server.rows("addresses").
 */
package cn.drabevex.android.user.address;

import static cn.drabevex.android.CommunityTestSupport.await;
import static cn.drabevex.android.CommunityTestSupport.click;
import static cn.drabevex.android.CommunityTestSupport.dialog;
import static cn.drabevex.android.CommunityTestSupport.press;
import static cn.drabevex.android.CommunityTestSupport.row;
import static cn.drabevex.android.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.CommunityTestSupport;
import cn.drabevex.android.R;
import cn.drabevex.android.choosearea.ChooseAreaActivity;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.server.AppServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityTestSupport.startServer(RuntimeEnvironment.getApplication());
        CommunityTestSupport.signIn(RuntimeEnvironment.getApplication(), "10001", "demo12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets text on any TextView by id; it is used both for EditText fields and for the area field
     * that shows a picked area.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aPhysicalAddressWithAPickedAreaIsListedUpdatedAndDeleted() throws Exception {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        click(list.findViewById(R.id.address_list_add_layout));
        // The add button opens a dialog of address types. Item 0 is the physical-address form,
        // whose start intent is kept for returning the result later.
        dialog(list).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult addStart = shadowOf(list).getNextStartedActivityForResult();
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, addStart.intent).setup().get();
        type(add, R.id.address_edit_receiver, "张三");
        type(add, R.id.address_edit_phone, "13900000000");
        click(add.findViewById(R.id.address_edit_choose_area));
        ShadowActivity.IntentForResult areaStart = shadowOf(add).getNextStartedActivityForResult();
        ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, areaStart.intent).setup().get();
        ListView areaList = area.findViewById(R.id.choose_area_list);
        // Three taps on the area list pick a province, a city and then a district. The picker is
        // expected to finish with RESULT_OK after the last tap.
        for (int position : new int[]{2, 1, 1}) {
            areaList.performItemClick(null, position, position);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        // The picker's result intent is handed to the form manually, since separately built
        // activities do not deliver results to each other.
        shadowOf(add).receiveResult(areaStart.intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertEquals("广东省 深圳市 南山区", text(add.getWindow().getDecorView(), R.id.address_edit_choose_area));
        type(add, R.id.address_edit_address_detail, "科技园路 1 号");
        click(add.findViewById(R.id.address_edit_confirm));
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The list reloads when its add request returns RESULT_OK, even though no data is passed.
        // The new row joins the area parts with no spaces and puts one space before the street.
        shadowOf(list).receiveResult(addStart.intent, Activity.RESULT_OK, null);
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("张三 13900000000", text(row(rows, 0), R.id.address_list_item_title));
        assertEquals("广东省深圳市南山区 科技园路 1 号", text(row(rows, 0), R.id.address_list_item_address_detail));

        click(row(rows, 0).findViewById(R.id.address_list_item_address_update));
        ShadowActivity.IntentForResult updateStart = shadowOf(list).getNextStartedActivityForResult();
        AddressUpdateActivity update = Robolectric.buildActivity(AddressUpdateActivity.class, updateStart.intent).setup().get();
        EditText detail = update.findViewById(R.id.address_edit_address_detail);
        // The update form loads the address asynchronously, so the detail field is edited only
        // after the stored text has appeared.
        await(() -> detail.getText().toString().equals("科技园路 1 号"));
        detail.setText("科技园路 2 号");
        click(update.findViewById(R.id.address_edit_confirm));
        await(update::isFinishing);
        // The update screen's own result code is passed back rather than a fixed one, so the list
        // refreshes only if the update reported success.
        shadowOf(list).receiveResult(updateStart.intent, shadowOf(update).getResultCode(), null);
        await(() -> text(row(rows, 0), R.id.address_list_item_address_detail).endsWith("科技园路 2 号"));

        click(row(rows, 0).findViewById(R.id.address_list_item_address_delete));
        // Deleting asks for confirmation; pressing the dialog's positive button removes the row
        // and the server record.
        press(list, DialogInterface.BUTTON_POSITIVE);
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(server.rows("addresses").isEmpty());
    }

    @Test
    public void anAreaWithoutADistrictIsAddedUpdatedAndEdited() throws Exception {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class).putExtra("addressType", 1)).setup().get();
        type(add, R.id.address_edit_receiver, "张三");
        type(add, R.id.address_edit_phone, "13900000000");
        click(add.findViewById(R.id.address_edit_choose_area));
        ShadowActivity.IntentForResult areaStart = shadowOf(add).getNextStartedActivityForResult();
        // The area result carries only province and city. The saved address is expected to store
        // an empty district rather than a missing one.
        shadowOf(add).receiveResult(areaStart.intent, Activity.RESULT_OK, new Intent().putExtra("province", "北京市").putExtra("city", "北京市"));
        type(add, R.id.address_edit_address_detail, "长安街 1 号");
        click(add.findViewById(R.id.address_edit_confirm));
        await(add::isFinishing);
        assertEquals("", server.rows("addresses").get(0).get("district").getAsString());

        AddressUpdateActivity update = Robolectric.buildActivity(AddressUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressUpdateActivity.class)
                .putExtra("addressId", server.rows("addresses").get(0).get("addressId").getAsString())).setup().get();
        EditText detail = update.findViewById(R.id.address_edit_address_detail);
        await(() -> detail.getText().toString().equals("长安街 1 号"));
        detail.setText("长安街 2 号");
        click(update.findViewById(R.id.address_edit_confirm));
        await(update::isFinishing);

        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class)
                .putExtra("address", server.rows("addresses").get(0).toString())).setup().get();
        type(edit, R.id.address_edit_address_detail, "长安街 3 号");
        click(edit.findViewById(R.id.address_edit_confirm));
        await(edit::isFinishing);
        assertEquals("长安街 3 号", server.rows("addresses").get(0).get("address").getAsString());
    }

    @Test
    public void withNoUserSignedInTheListClosesWithoutACrash() {
        UserBaseUtils.clearCurUser(RuntimeEnvironment.getApplication());
        // With no current user, the list finishes during setup instead of loading.
        assertTrue(Robolectric.buildActivity(AddressListActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aPhoneNumberTheValidatorRejectsIsRefusedBeforeAnyRequest() throws Exception {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class).putExtra("addressType", 1)).setup().get();
        type(add, R.id.address_edit_receiver, "张三");
        type(add, R.id.address_edit_phone, "12345678901");
        type(add, R.id.address_edit_choose_area, "广东省 深圳市 南山区");
        type(add, R.id.address_edit_address_detail, "科技园路 1 号");
        click(add.findViewById(R.id.address_edit_confirm));
        // This phone number fails the form's pattern check. The error appears on the phone field,
        // the form stays open and no address reaches the server.
        assertEquals(add.getString(R.string.address_edit_tips_input_phone_match), ((EditText) add.findViewById(R.id.address_edit_phone)).getError().toString());
        assertFalse(add.isFinishing());
        assertTrue(server.rows("addresses").isEmpty());
    }

    @Test
    public void theSecondTypeFromTheDialogOpensTheTitledForm() throws Exception {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        click(list.findViewById(R.id.address_list_add_layout));
        // Dialog item 1 opens the form for the second address type, which shows a title field and
        // hides the receiver field.
        dialog(list).getListView().performItemClick(null, 1, 1);
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.address_edit_title_layout).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.address_edit_receiver_layout).getVisibility());
    }

    @Test
    public void inPickModeATapReturnsTheAddress() throws Exception {
        AtomicReference<EasyBaseEvent> added = new AtomicReference<>();
        // Type 2 is added straight through the client with a title and detail only; the other
        // fields are empty strings.
        AddressHttpClient.addressAdd(RuntimeEnvironment.getApplication(), 2, "游戏账号", "", "", "", "", "", "player-1").observeToEasyBase().subscribe(added::set);
        await(() -> added.get() != null);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("choose", 1)).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        await(() -> rows.getAdapter().getItemCount() == 1);
        click(row(rows, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("player-1", GsonUtils.fromJson(shadowOf(list).getResultIntent().getStringExtra("address"), Address.class).getAddress());
    }

    @Test
    public void theOlderEditScreenDeletesTheAddressItWasGiven() throws Exception {
        AtomicReference<EasyBaseEvent> added = new AtomicReference<>();
        AddressHttpClient.addressAdd(RuntimeEnvironment.getApplication(), 2, "游戏账号", "", "", "", "", "", "player-1").observeToEasyBase().subscribe(added::set);
        await(() -> added.get() != null);
        JsonObject address = server.rows("addresses").get(0);
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class).putExtra("address", address.toString())).setup().get();
        ViewGroup actions = edit.findViewById(R.id.titlebar_second_layout);
        // The edit screen puts its delete action as the first child of the title bar's second
        // layout. The test confirms this through the button's text before tapping it.
        TextView delete = (TextView) actions.getChildAt(0);
        assertEquals(edit.getString(R.string.button_delete), delete.getText().toString());
        click(delete);
        await(edit::isFinishing);
        assertTrue(server.rows("addresses").isEmpty());
    }
}
