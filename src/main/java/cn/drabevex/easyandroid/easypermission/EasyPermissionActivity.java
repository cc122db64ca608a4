/*
 * Receives a request code and permissions as intent extras, runs the actual request, then ends by
 * calling one of EasyPermission's static hooks and finishing itself. When REQUEST_INSTALL_PACKAGES
 * is the only permission, it goes through the unknown-sources settings screen instead of the
 * runtime dialog. Results arrive through onRequestPermissionsResult, or through onActivityResult
 * for screens opened for result, both keyed by the request code read in onCreate.
 */
package cn.drabevex.easyandroid.easypermission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

public class EasyPermissionActivity extends EasyActivity {
    public static final String EX_REQUEST_CODE = "EX_REQUEST_CODE";
    public static final String EX_PERMISSIONS = "EX_PERMISSIONS";

    /**
     * Request code from the intent, or 0 when the extra is absent; onActivityResult ignores
     * results under any other code.
     */
    protected int requestCode;
    protected String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestCode = BundleUtils.getExtra(getIntent(), EX_REQUEST_CODE, 0);
        permissions = BundleUtils.getExtra(getIntent(), EX_PERMISSIONS, new String[0]);

        // An empty or missing list cannot be requested, so the screen closes without reporting
        // anything to the callback.
        if (permissions == null || permissions.length < 1) {
            ToastUtils.show(activity, "permissions is null");
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
    }

    @Override
    public void onInitData() {
        // The install permission is checked through settings rather than requestPermissions; if
        // any other permission is listed beside it, this branch is skipped.
        if (permissions.length == 1 && TextUtils.equals(permissions[0], Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            // Below API 26 there is no per-app switch to check, so it is reported granted at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppUtils.canRequestPackageInstalls(activity)) {
                EasyPermission.onPermissionGranted(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            } else {
                startActivityForResult(new Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getPackageName())), requestCode);
            }
            return;
        }

        // Permissions that are already granted skip the system dialog and are reported at once.
        if (!EasyPermission.hasPermissions(activity, permissions)) {
            EasyPermission.requestPermissions(activity, requestCode, permissions);
        } else {
            EasyPermission.onPermissionGranted(activity, requestCode, permissions);
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request returns empty arrays and counts as cancelled. Otherwise this fails
        // for the returned permissions are reported denied outright, skipping the rationale and
        // never-ask routes.
        if (permissions.length == 0 || !PackageManagerUtils.hasConfigPermissions(activity, permissions)) {
            EasyPermission.onPermissionDenied(activity, requestCode, permissions);
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }

        // Counts as granted only when every returned permission passes both checks in
        // checkSelfPermission.
        if (EasyPermission.hasPermissions(activity, permissions)) {
            EasyPermission.onPermissionGranted(activity, requestCode, permissions);
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        } else {
            // The rationale case applies if any denied permission would still show one; otherwise
            // the denial goes to the never-ask route. Every branch finishes the screen.
            if (EasyPermission.shouldShowRationale(activity, permissions)) {
                EasyPermission.showRationale(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            } else {
                EasyPermission.showNeverAsk(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under other codes are ignored and leave the screen open.
        if (requestCode == this.requestCode) {
            // Back from the unknown-sources screen, the switch is checked again and resultCode is
            // not consulted.
            if (permissions.length == 1 && TextUtils.equals(permissions[0], Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppUtils.canRequestPackageInstalls(activity)) {
                    EasyPermission.onPermissionGranted(activity, requestCode, permissions);
                    finish(R.anim.easy_hold, R.anim.easy_fade_out);
                } else {
                    EasyPermission.onPermissionDenied(activity, requestCode, permissions);
                    finish(R.anim.easy_hold, R.anim.easy_fade_out);
                }
                return;
            }

            // Other returns under the same code, such as from a settings screen, are checked again
            // through hasPermissions.
            if (!EasyPermission.hasPermissions(activity, permissions)) {
                EasyPermission.onPermissionDenied(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            } else {
                EasyPermission.onPermissionGranted(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            }
        }
    }
}
