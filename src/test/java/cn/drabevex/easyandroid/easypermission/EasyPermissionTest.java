/*
 * Checks the request flow of EasyPermission. The builder starts EasyPermissionActivity from the
 * calling activity, and that activity reports the outcome to the callback with the request code,
 * then finishes. The helper records each callback as a string and builds the permission activity
 * from the captured intent. Tests grant or deny through Robolectric's application shadow, and for
 * denials they deliver the system's answer by hand.
 */
package cn.drabevex.easyandroid.easypermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.easyandroid.EasyActivity;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionTest {

    /**
     * Holds one entry per callback, in call order, so "[granted 7]" also proves there was exactly
     * one callback.
     */
    private final List<String> reports = new ArrayList<>();

    private ActivityController<EasyPermissionActivity> request(String permission) {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        // Request code 7 must come back unchanged in whichever callback runs.
        EasyPermission.with(activity).permissions(permission).requestCode(7).start(new EasyPermission.PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, @NonNull String[] permissions) {
                reports.add("granted " + requestCode);
            }

            @Override
            public void onPermissionDenied(int requestCode, @NonNull String[] permissions) {
                reports.add("denied " + requestCode);
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Nothing is requested until this activity is built from the captured intent; setup takes
        // it through resume.
        return Robolectric.buildActivity(EasyPermissionActivity.class, intent).setup();
    }

    @Test
    public void grantedPermissionIsReported() {
        // The permission is already granted, so the activity must report success and finish during
        // setup without asking the system.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        EasyPermissionActivity permissionActivity = request(Manifest.permission.INTERNET).get();

        assertEquals("[granted 7]", reports.toString());
        assertTrue(permissionActivity.isFinishing());
    }

    @Test
    public void deniedPermissionIsReported() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        EasyPermissionActivity permissionActivity = request(Manifest.permission.INTERNET).get();

        // A denied permission needs the system's answer, which Robolectric never delivers. The
        // result method is called directly with request code 7 and one denied result.
        permissionActivity.onRequestPermissionsResult(7, new String[]{Manifest.permission.INTERNET}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("[denied 7]", reports.toString());
        assertTrue(permissionActivity.isFinishing());
    }

    @Test
    public void anInterruptedRequestIsReportedDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        EasyPermissionActivity permissionActivity = request(Manifest.permission.INTERNET).get();

        // Empty arrays are what an interrupted request returns. With nothing granted, this must
        // still report denied and not granted.
        permissionActivity.onRequestPermissionsResult(7, new String[0], new int[0]);

        assertEquals("[denied 7]", reports.toString());
    }
}
