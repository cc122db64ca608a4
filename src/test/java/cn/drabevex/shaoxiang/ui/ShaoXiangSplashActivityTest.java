/*
 * Each test starts an in-process AppServer on a free port and points the app's server_url
 * preference at it; teardown stops the main activity, if one was reached, and then the server.
 * walkToMainScreen follows the manifest's launch intent. It repeatedly sleeps in real time and
 * idles the main looper, first until the policy dialog fragment appears and then, after the chosen
 * button is pressed, until the splash records its next intent. The main activity is built from
 * that intent and its controller is kept in a field for teardown. The release test instead clears
 * the debuggable flag and expects the splash to finish without opening anything.
 */
package cn.drabevex.shaoxiang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.server.AppServer;
import cn.drabevex.shaoxiang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the program: the manifest's launcher, the policy question, the main screen. The
 * first test is the README's start command and writes target/screenshot-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShaoXiangSplashActivityTest {
    private Application app;
    private AppServer server;
    /**
     * Set only by walkToMainScreen. It stays null in the release-build test, which is why teardown
     * checks it.
     */
    private ActivityController<ShaoXiangMainActivity> main;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; start() returns the base URL that includes
        // it.
        server = new AppServer(0);
        PreferencesUtils.set(app, "server_url", server.start());
    }

    @After
    public void stopServer() {
        if (main != null) {
            // The main activity is taken through pause, stop and destroy before the server stops,
            // and only when a test reached it.
            main.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void agreeingToThePolicyReachesTheMainScreen() throws Exception {
        // BUTTON_POSITIVE is the agree button; the assertion below expects ALLOW to be stored.
        ShaoXiangMainActivity main = walkToMainScreen(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PolicyAgreementUtils.ALLOW, PolicyAgreementUtils.getPolicyAgreementAllow(app));

        // four seconds of smoke
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View root = main.getWindow().getDecorView();
        assertEquals(app.getString(R.string.text_default_wish_text), ((TextView) root.findViewById(R.id.text_make_wish)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lazhu_huoyan_left).getVisibility());
        // the main screen's push topic subscription sends the token that push registration gave
        String token = PushAgentUtils.getDeviceToken(app);
        // The predicate is false while the token is empty, so an empty token can never match a
        // device row whose deviceToken is also empty.
        Predicate<JsonObject> holdsToken = device -> !token.isEmpty() && token.equals(GsonUtils.get(device, "deviceToken", ""));
        // The device row appears asynchronously, so the loop polls up to 100 times at 50 ms, about
        // 5 seconds. The assertion below then fails if the row never appeared.
        for (int i = 0; i < 100 && server.rows("devices").stream().noneMatch(holdsToken); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.rows("devices").stream().anyMatch(holdsToken));

        // The bitmap is as large as the decor view. With the w360dp-h640dp-xhdpi qualifiers,
        // xhdpi's 2 px per dp makes the display 720 × 1280 px.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        // FileOutputStream throws FileNotFoundException if target does not exist under the working
        // directory, so the run needs that folder.
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot-main.png"))) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void decliningThePolicyStillOpensTheMainScreen() throws Exception {
        walkToMainScreen(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(PolicyAgreementUtils.DISALLOW, PolicyAgreementUtils.getPolicyAgreementAllow(app));
    }

    @Test
    public void aReleaseBuildSplashFinishesAtOnceAndOpensNothing() throws Exception {
        // This edits the package info Robolectric keeps for the app. Clearing FLAG_DEBUGGABLE
        // makes the app see itself as a release build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Activity splash = Robolectric.buildActivity(ShaoXiangSplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        // Ten seconds of simulated time lets any splash timer come due; the check below still
        // expects no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private ShaoXiangMainActivity walkToMainScreen(int button) throws Exception {
        // The launcher is taken from the manifest, not named here, so the test follows whichever
        // activity the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast throws ClassCastException if the launcher is not a FragmentActivity. The policy
        // dialog is looked up in its support fragment manager.
        FragmentActivity splash = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // the question follows the preload request's answer
        EasyAlertDialogFragment policy = null;
        // The loop tries up to 200 times at 50 ms, about 10 seconds. The real sleep lets other
        // threads make progress, and the idle runs whatever they posted to the main thread.
        for (int i = 0; i < 200 && policy == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Every fragment is scanned, and the last EasyAlertDialogFragment found is the one
            // used.
            for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof EasyAlertDialogFragment) {
                    policy = (EasyAlertDialogFragment) fragment;
                }
            }
        }
        assertNotNull("the policy question", policy);
        ((AlertDialog) policy.getDialog()).getButton(button).performClick();

        // the splash leaves after its seconds on its own timer thread
        Intent next = null;
        // The loop tries up to 200 times at 100 ms, about 20 seconds. getNextStartedActivity
        // returns null until an intent has been recorded.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens the next screen", next);
        assertEquals(ShaoXiangMainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept in the field so teardown can destroy the main activity.
        main = Robolectric.buildActivity(ShaoXiangMainActivity.class, next).setup();
        return main.get();
    }
}
