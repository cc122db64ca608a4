/*
 * Checks the server for a newer build of this app and offers it. autoUpdate sends the package
 * name, installed version code and channel, compares the returned verCode with the installed one,
 * and either shows an update dialog or stays quiet. Both callbacks return early once the activity
 * is destroyed, so no toast or dialog is attached to a dead screen.
 */
package cn.drabevex.android.autoupdate;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class AutoUpdateHttpClient {

    /**
     * Asks the server for a newer version of this app. A newer one is offered in a dialog whose
     * button opens its download page (also kept as "apk_url"). Only a manual check reports "no
     * update" and errors.
     */
    public static void autoUpdate(final EasyActivity activity, final boolean manual) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(activity);
        params.put("packageName", activity.getPackageName());
        params.put("verCode", "" + PackageManagerUtils.getVersionCode(activity));
        params.put("channel", "" + ChannelUtils.getChannel(activity));
        // Unlike the other requests shown here, this one sets its cache time to zero.
        EasyHttp.post(activity).url("/api/autoupdate/autoUpdate").params(params).cacheTime(0)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject result) throws Throwable {
                        // The reply can arrive after the user has left the screen, and a dialog
                        // cannot be shown on a destroyed activity.
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        final JsonObject version = GsonUtils.getJsonObject(result, "data");
                        // Any of three cases ends the check: a code other than 0 (a missing code
                        // reads as -1), no data object, or a server verCode not above the
                        // installed one. With installed code 12, a reply of 12 stops here and a
                        // reply of 13 goes on to the dialog; a missing verCode reads as 0 and
                        // always stops.
                        if (GsonUtils.get(result, "code", -1) != 0 || version == null
                                || GsonUtils.get(version, "verCode", 0L) <= PackageManagerUtils.getVersionCode(activity)) {
                            // Only a manual check shows the server's message as a toast; the
                            // automatic check stays silent.
                            if (manual) {
                                ToastUtils.show(activity, GsonUtils.get(result, "message", ""));
                            }
                            return;
                        }
                        final String apkUrl = GsonUtils.get(version, "apkUrl", "");
                        // Only a non-empty URL replaces the stored one, so an earlier "apk_url"
                        // survives a reply without one.
                        if (!TextUtils.isEmpty(apkUrl)) {
                            PreferencesUtils.set(activity, "apk_url", apkUrl);
                        }
                        // The server message and version name are joined by a space. For example,
                        // "New version" and "2.1" give "New version 2.1", which also titles the
                        // page the button opens.
                        final String title = GsonUtils.get(result, "message", "") + " " + GsonUtils.get(version, "verName", "");
                        EasyAlertDialogFragment.newInstance()
                                .title(title)
                                .content(GsonUtils.get(version, "content", ""))
                                .positiveButton(R.string.dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                                        // Opens apkUrl through the "url" action type, with the
                                        // dialog title.
                                        EasyTypeAction.startAction(activity, title, "url", apkUrl);
                                    }
                                })
                                .negativeButton(R.string.dialog_later, null)
                                .show(activity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // An error toast appears only for a manual check on a screen that is still
                        // alive.
                        if (manual && !ActivityUtils.isDestroyed(activity)) {
                            ToastUtils.show(activity, throwable.getMessage());
                        }
                    }
                });
    }
}
