package cn.drabevex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.server.AppServer;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The server's replacement, a signed-in user and small steps the screen tests share. */
public class CommunityTestSupport {

    /** Starts the server's replacement on a free port, points server_url at it and agrees to the policy. */
    public static AppServer startServer(Context context) throws Exception {
        // Port 0 takes a free port, and start returns the URL to reach it.
        AppServer server = new AppServer(0);
        PreferencesUtils.set(context, "server_url", server.start());
        PolicyAgreementUtils.setPolicyAgreementAllow(context, PolicyAgreementUtils.ALLOW);
        return server;
    }

    /** Adds a row to a table of the server's state, for data that no route the app calls creates. */
    @SuppressWarnings("unchecked")
    public static void addRow(AppServer server, String table, JsonObject row) throws Exception {
        // "data" and "table" are private to AppServer and reached by reflection. Renaming either
        // fails here at run time with NoSuchFieldException or NoSuchMethodException.
        Field dataField = AppServer.class.getDeclaredField("data");
        dataField.setAccessible(true);
        Object data = dataField.get(server);
        Method tableMethod = data.getClass().getDeclaredMethod("table", String.class);
        tableMethod.setAccessible(true);
        // Adds the row while holding data's monitor.
        synchronized (data) {
            ((List<JsonObject>) tableMethod.invoke(data, table)).add(row);
        }
    }

    /** Signs in on the server and keeps the user on the device. */
    public static void signIn(Context context, String account, String password) throws Exception {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("act", account);
        params.put("pwd", password);
        // The call is synchronous. A reply without a "data" object makes the next line throw.
        JsonObject reply = EasyHttp.post(context).url("/api/user/userLogin").params(params).executeToJson();
        UserBaseUtils.setCurUser(context, GsonUtils.fromJson(reply.getAsJsonObject("data").toString(), UserBase.class));
    }

    /** Runs the main looper until the condition holds (replies come back on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms (about 5 s).
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A click outside the fast-click window of ClickUtils (whose last time outlives a test's clock). */
    public static void click(View view) throws Exception {
        // lastClickTime is static and would otherwise still hold a click from an earlier test.
        // Resetting it to 0 keeps the click from being swallowed as a fast click.
        Field lastClickTime = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
        // performClick returns false when no click listener ran, so a view that ignores clicks
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row of the list at this adapter position, laid out. */
    public static View row(RecyclerView recyclerView, int position) {
        // The list is measured at 1080 × 4000 so it lays out its rows. A row that is not laid out
        // has no view holder and causes a NullPointerException.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog the activity shows last, but the loading one. */
    public static AlertDialog dialog(FragmentActivity activity) {
        // Returns null when no such dialog is showing. When several are showing, the one latest in
        // the fragment list wins.
        AlertDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && !(fragment instanceof LoadingDialogFragment)
                    && ((DialogFragment) fragment).getDialog() instanceof AlertDialog && ((DialogFragment) fragment).getDialog().isShowing()) {
                dialog = (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return dialog;
    }

    /** Presses a button of the dialog the activity shows last. */
    public static void press(FragmentActivity activity, int whichButton) {
        // Throws NullPointerException when no alert dialog is showing.
        dialog(activity).getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and returns the first EditText found, or null if there is none.
     */
    public static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
