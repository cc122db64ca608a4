/*
 * Builds permission requests for an EasyActivity or EasyFragment and hands them to
 * EasyPermissionActivity. That activity performs the system request and reports back through the
 * static hooks at the bottom of this class. A request is set up with chained setters. Then start
 * stores its callback and listener in shared static fields before launching, so only the most
 * recently started request receives results. A rationale dialog can be shown before launching, and
 * a settings dialog after a permanent denial. The static helpers check, request and explain
 * permissions, and open the app's settings or notification settings screens.
 */
package cn.drabevex.easyandroid.easypermission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

public class EasyPermission {

    /**
     * Fallback request code, used whenever a request's code is zero or negative; that includes the
     * default of zero when requestCode is never called.
     */
    public static final int REQUEST_CODE_PERMISSION = 10031;

    /**
     * Shared by every request: start overwrites it, and the static onPermissionGranted and
     * onPermissionDenied read it, so a second request started before the first ends takes over the
     * first one's results.
     */
    protected static PermissionCallback callback;
    /**
     * Shared the same way as callback; showRationale and showNeverAsk read it after the user
     * denies a request.
     */
    protected static PermissionListener listener;

    /**
     * Final outcome of a request; denial is also reported when the user cancels a rationale or
     * settings dialog.
     */
    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, @NonNull String[] permissions);

        void onPermissionDenied(int requestCode, @NonNull String[] permissions);
    }

    /**
     * Called after a denial, split between the case where the system would still show a rationale
     * and the case where it would not, which the activity treats as never ask again.
     */
    public interface PermissionListener {
        void onShowRationale(int requestCode, @NonNull String[] permissions);

        void onShowNeverAsk(int requestCode, @NonNull String[] permissions);
    }

    /**
     * Builder for one request; each setter returns this for chaining, and nothing is sent until a
     * start method runs.
     */
    public static class PermissionRequest {

        private int requestCode;
        private String[] permissions;

        /**
         * Holds the EasyActivity or EasyFragment passed in; start checks its type to choose whose
         * startActivity opens the permission screen.
         */
        private Object activityOrFragment;
        /**
         * Host activity used for string lookups, dialogs and the settings screen; for a fragment
         * it is whatever getEasyActivty returned at construction.
         */
        private EasyActivity activity;

        /**
         * When non-empty, start shows a rationale dialog with this text before launching the
         * request.
         */
        private String askAlertContent;
        /**
         * Passed unchanged to the rationale dialog's showOnce.
         */
        private boolean askAlertShowOnce;

        /**
         * When non-empty, the default listener shows this text in a dialog offering the app
         * settings screen after a never-ask denial; when empty, the denial is reported at once.
         */
        private String neverAskAlertContent;

        public PermissionRequest(EasyActivity activity) {
            this.activityOrFragment = activity;
            this.activity = activity;
        }

        public PermissionRequest(EasyFragment fragment) {
            this.activityOrFragment = fragment;
            this.activity = fragment.getEasyActivty();
        }

        /**
         * Resolves the resource at once through the host activity, so that activity must be
         * available when this is called.
         */
        public PermissionRequest askAlertContent(@StringRes int contentId) {
            askAlertContent = activity.getString(contentId);
            return this;
        }

        public PermissionRequest askAlertContent(String content) {
            askAlertContent = content;
            return this;
        }

        public PermissionRequest askAlertShowOnce(boolean once) {
            askAlertShowOnce = once;
            return this;
        }

        public PermissionRequest neverAskAlertContent(@StringRes int contentId) {
            neverAskAlertContent = activity.getString(contentId);
            return this;
        }

        public PermissionRequest neverAskAlertContent(String content) {
            neverAskAlertContent = content;
            return this;
        }

        public PermissionRequest requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Kept as given and later sent as an intent extra.
         */
        public PermissionRequest permissions(@NonNull String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Needs a callback already stored by a public start overload; without one, the request is
         * logged and dropped and nothing is reported. Both branches send the same code and extras;
         * they differ only in whether the launch waits behind the dialog.
         */
        private void start() {
            if (callback == null) {
                LogUtils.e("permission callback is null");
                return;
            }

            if (!TextUtils.isEmpty(askAlertContent)) {
                EasyAlertDialogFragment.newInstance()
                        .title(R.string.easypermission_rationale_dialog_title)
                        .content(askAlertContent)
                        .showOnce(askAlertShowOnce)
                        .cancelable(false)
                        .positiveButton(R.string.easypermission_rationale_dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                // Example: requestCode 0 or -3 gives 10031, and requestCode 7
                                // gives 7.
                                int code = (requestCode > 0) ? requestCode : REQUEST_CODE_PERMISSION;
                                if (activityOrFragment instanceof EasyActivity) {
                                    EasyActivity activity = (EasyActivity) activityOrFragment;
                                    Intent intent = new Intent(activity, EasyPermissionActivity.class);
                                    intent.putExtra(EasyPermissionActivity.EX_REQUEST_CODE, code);
                                    intent.putExtra(EasyPermissionActivity.EX_PERMISSIONS, permissions);
                                    activity.startActivity(intent);
                                } else if (activityOrFragment instanceof EasyFragment) {
                                    EasyFragment easyFragment = (EasyFragment) activityOrFragment;
                                    // The intent is built from the fragment's context but launched
                                    // through the fragment itself.
                                    Intent intent = new Intent(easyFragment.getContext(), EasyPermissionActivity.class);
                                    intent.putExtra(EasyPermissionActivity.EX_REQUEST_CODE, code);
                                    intent.putExtra(EasyPermissionActivity.EX_PERMISSIONS, permissions);
                                    easyFragment.startActivity(intent);
                                }
                            }
                        }).negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                // Cancelling the rationale reports a denial with the same fallback
                                // code, without the system ever being asked.
                                onPermissionDenied(activity, (requestCode > 0) ? requestCode : REQUEST_CODE_PERMISSION, permissions);
                            }
                        }).show(activity);
            } else {
                int code = (requestCode > 0) ? requestCode : REQUEST_CODE_PERMISSION;
                if (activityOrFragment instanceof EasyActivity) {
                    EasyActivity activity = (EasyActivity) activityOrFragment;
                    Intent intent = new Intent(activity, EasyPermissionActivity.class);
                    intent.putExtra(EasyPermissionActivity.EX_REQUEST_CODE, code);
                    intent.putExtra(EasyPermissionActivity.EX_PERMISSIONS, permissions);
                    activity.startActivity(intent);
                } else if (activityOrFragment instanceof EasyFragment) {
                    EasyFragment fragment = (EasyFragment) activityOrFragment;
                    Intent intent = new Intent(fragment.getContext(), EasyPermissionActivity.class);
                    intent.putExtra(EasyPermissionActivity.EX_REQUEST_CODE, code);
                    intent.putExtra(EasyPermissionActivity.EX_PERMISSIONS, permissions);
                    fragment.startActivity(intent);
                }
            }
        }

        /**
         * Supplies a default listener. A rationale-case denial is reported as a plain denial,
         * while a never-ask denial may first offer the settings screen.
         */
        public void start(@NonNull PermissionCallback callback) {
            start(callback, new PermissionListener() {
                @Override
                public void onShowRationale(int requestCode, @NonNull String[] permissions) {
                    onPermissionDenied(activity, requestCode, permissions);
                }

                @Override
                public void onShowNeverAsk(int requestCode, @NonNull String[] permissions) {
                    if (!TextUtils.isEmpty(neverAskAlertContent)) {
                        EasyAlertDialogFragment.newInstance()
                                .title(R.string.easypermission_settings_dialog_title)
                                .content(neverAskAlertContent)
                                .cancelable(false)
                                .positiveButton(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment fragment, int which) {
                                        // Opens app settings for a result on the host activity, so
                                        // no callback method is called on this path; the result
                                        // goes to that activity's onActivityResult under this
                                        // request code.
                                        startAppSettings(activity, requestCode);
                                    }
                                }).negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment fragment, int which) {
                                        onPermissionDenied(activity, requestCode, permissions);
                                    }
                                }).show(activity);
                    } else {
                        onPermissionDenied(activity, requestCode, permissions);
                    }
                }
            });
        }

        /**
         * The statics must be set before start() runs, because start returns early when callback
         * is null.
         */
        public void start(@NonNull PermissionCallback callback, @NonNull PermissionListener listener) {
            EasyPermission.callback = callback;
            EasyPermission.listener = listener;
            start();
        }

    }

    public static PermissionRequest with(@NonNull EasyActivity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(@NonNull EasyFragment fragment) {
        return new PermissionRequest(fragment);
    }

    /**
     * True only when checkSelfPermission returns PERMISSION_GRANTED, meaning every permission
     * passed both checks; a null context or an empty list also counts as granted.
     */
    @SuppressLint("NewApi")
    public static boolean hasPermissions(@Nullable Context context, @NonNull String... perms) {
        return checkSelfPermission(context, perms) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first failing permission. A permission refused at package level returns
     * PERMISSION_DENIED; one granted there but blocked by its app op returns
     * PERMISSION_DENIED_APP_OP. Example: with CAMERA granted and LOCATION refused, CAMERA passes
     * both checks and LOCATION returns PERMISSION_DENIED.
     */
    public static int checkSelfPermission(@Nullable Context context, @NonNull String... perms) {
        if (context == null) {
            return PackageManager.PERMISSION_GRANTED;
        }

        for (String perm : perms) {
            // Use ActivityCompat
            if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("checkSelfPermission -1 " + perm);
                return PackageManager.PERMISSION_DENIED;
            }

            // Use PermissionChecker
            if (PermissionChecker.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("checkSelfPermission -2 " + perm);
                return PermissionChecker.PERMISSION_DENIED_APP_OP;
            }
        }

        return PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(@NonNull EasyActivity activity, int requestCode, @NonNull String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * Returns true as soon as any permission would show a rationale, so a mix of never-ask and
     * rationale permissions is treated as the rationale case.
     */
    public static boolean shouldShowRationale(@NonNull EasyActivity activity, @NonNull String... perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens this app's details page in system settings; the result returns to the given activity
     * under requestCode.
     */
    public static void startAppSettings(@NonNull EasyActivity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tries up to three screens in order, each only if some activity resolves the intent. First
     * comes notification settings with the standard package extra on API 26 and above, then the
     * same action with package and uid extras, and finally the app details page through
     * startAppSettings.
     */
    public static void startAppNotificationSettings(@NonNull EasyActivity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            //这种方案适用于 API26, 即8.0（含8.0）以上可以用
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

            if (ActivityUtils.hasIntentActivity(activity, intent)) {
                activity.startActivityForResult(intent, requestCode);
                return;
            }
        }

        // Reached below API 26, or when the standard form does not resolve.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        if (ActivityUtils.hasIntentActivity(activity, intent)) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        startAppSettings(activity, requestCode);
    }

    /**
     * Context is unused; these four hooks only forward to the shared callback or listener and do
     * nothing when it is null.
     */
    @SuppressWarnings("all")
    public static void onPermissionGranted(@NonNull Context context, int requestCode, @NonNull String[] permissions) {
        if (callback != null) {
            callback.onPermissionGranted(requestCode, permissions);
        }
    }

    public static void onPermissionDenied(@NonNull Context context, int requestCode, @NonNull String[] permissions) {
        if (callback != null) {
            callback.onPermissionDenied(requestCode, permissions);
        }
    }

    public static void showRationale(@NonNull Context context, int requestCode, @NonNull String... perms) {
        if (listener != null) {
            listener.onShowRationale(requestCode, perms);
        }
    }

    public static void showNeverAsk(@NonNull Context context, int requestCode, @NonNull String... perms) {
        if (listener != null) {
            listener.onShowNeverAsk(requestCode, perms);
        }
    }
}
