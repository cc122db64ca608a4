/*
 * Checks that the help list shows as many rows as the server's helpDocuments table, with the
 * expected first name. It also checks that tapping a row starts a view intent for that document's
 * page on the server. The server is stopped in a finally block, so a failed check still shuts it
 * down.
 */
package cn.drabevex.android.help;

import static cn.drabevex.android.CommunityTestSupport.await;
import static cn.drabevex.android.CommunityTestSupport.click;
import static cn.drabevex.android.CommunityTestSupport.row;
import static cn.drabevex.android.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.CommunityTestSupport;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpListActivityTest {

    @Test
    public void theListShowsTheServersDocumentsAndARowOpensItsPage() throws Exception {
        AppServer server = CommunityTestSupport.startServer(RuntimeEnvironment.getApplication());
        try {
            HelpListActivity help = Robolectric.buildActivity(HelpListActivity.class).setup().get();
            RecyclerView rows = help.findViewById(R.id.swipe_target);
            // The wait compares against the server's helpDocuments table size, read again on each
            // round.
            await(() -> rows.getAdapter().getItemCount() == server.rows("helpDocuments").size());
            assertEquals("如何上香", text(row(rows, 0), R.id.help_list_item_name));
            // A browser-like activity is registered for the page intent so that it resolves. The
            // intent the click starts must then match it under filterEquals, which compares
            // action, data, type, class and categories.
            Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(EasyPreferences.getServerUrl(help) + "/help?id=1001"));
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.WebActivity";
            shadowOf(help.getPackageManager()).addResolveInfoForIntent(page, browser);
            click(row(rows, 0));
            assertTrue(page.filterEquals(shadowOf(help).getNextStartedActivity()));
        } finally {
            server.stop();
        }
    }
}
