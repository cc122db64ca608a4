/*
 * Builds the settings screen: onCreate inflates the layout, shows or hides each row from remote
 * config keys, push checks and stored preferences, and wires switches and dialogs that write
 * preferences, set restart_app to 1 and finish the activity. onResume re-syncs the push switch
 * with the system notification state and shows the account row only when UserBaseUtils returns a
 * current user. Plain row taps go to onClick, which drops fast repeats and dispatches by view id
 * to account settings, update check, cache clearing, sharing, store rating, feedback and about.
 * The switch fields are set in onCreate, and onResume reads pushSwitch, so onCreate must run
 * first.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import cn.drabevex.adplus.AdPlusHttpClient;
import cn.drabevex.android.R;
import cn.drabevex.android.autoupdate.AutoUpdateHttpClient;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.push.PushHttpClient;
import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlUtils;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyColorPickDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.huawei.HuaweiPushUtils;
import cn.drabevex.easyandroid.util.image.ImageUtils;
import cn.drabevex.easyandroid.util.oppo.OppoPushUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.share.ShareUtils;
import cn.drabevex.easyandroid.util.system.MarketUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself so the seven plain rows registered in onCreate share one
 * dispatcher, while rows that open dialogs get their own anonymous listeners.
 */
public class EasySettingActivity extends EasyActivity implements View.OnClickListener {

    /**
     * Each switch field stays null if the layout lacks that view, and every use checks for null
     * before touching it.
     */
    protected SwitchCompat fullScreenSwitch;
    /**
     * Its checked state mirrors the system notification setting rather than a stored preference,
     * and onResume rewrites it each time the screen comes back.
     */
    protected SwitchCompat pushSwitch;
    /**
     * Backed by the personal_recommend_switch preference, which counts as on when unset because
     * the read defaults to 1.
     */
    protected SwitchCompat personalRecommendSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view lookups that follow search this layout through the inherited view root, so they
        // only work after this call.
        setContentView(R.layout.setting_activity);

        // The title bar is optional; when present it gets the screen title and a back action bound
        // to this activity.
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.setting_activity);
            titleBar.setFirstAction(new TitleBar.BackAction(activity));
        }

        // These seven rows share this activity's onClick; rows needing dialogs are wired
        // separately further down.
        ViewFindUtils.setOnClickListener(view, R.id.setting_account_setting, this);
        ViewFindUtils.setOnClickListener(view, R.id.setting_check_update, this);
        ViewFindUtils.setOnClickListener(view, R.id.setting_clear_cache, this);
        ViewFindUtils.setOnClickListener(view, R.id.setting_feedback, this);
        ViewFindUtils.setOnClickListener(view, R.id.setting_haoping, this);
        ViewFindUtils.setOnClickListener(view, R.id.setting_share, this);
        ViewFindUtils.setOnClickListener(view, R.id.setting_about, this);

        // Hidden regardless of config, while the switch lookup and its listener below still run.
        ViewFindUtils.setVisible(view, R.id.setting_full_screen_transparent_switch, false);
        // The push row needs three things at once: the config key equal to exactly "1", Umeng push
        // support, and a non-empty UMENG_MESSAGE_SECRET meta-data value; a missing config value
        // hides it.
        ViewFindUtils.setVisible(view, R.id.setting_push_switch, TextUtils.equals(ConfigUtils.getConfig(activity, "setting_push_switch_layout_visible"), "1") && PushAgentUtils.isUmengPushSupport() && !TextUtils.isEmpty(PackageManagerUtils.getMetaDataValue(activity, "UMENG_MESSAGE_SECRET")));
        // Same three-part test as the push row, but keyed on its own config entry.
        ViewFindUtils.setVisible(view, R.id.setting_personal_recommend_switch, TextUtils.equals(ConfigUtils.getConfig(activity, "setting_personal_recommend_switch_layout_visible"), "1") && PushAgentUtils.isUmengPushSupport() && !TextUtils.isEmpty(PackageManagerUtils.getMetaDataValue(activity, "UMENG_MESSAGE_SECRET")));
        // Feedback is offered only once a push device token exists, so a device that never got a
        // token sees no feedback row.
        ViewFindUtils.setVisible(view, R.id.setting_feedback, !TextUtils.isEmpty(PushAgentUtils.getDeviceToken(activity)));
        // The rating row stays hidden while EasyPreferences reports store verification, even when
        // its config key is "1".
        ViewFindUtils.setVisible(view, R.id.setting_haoping, !EasyPreferences.isStoreVerify(activity) && TextUtils.equals(ConfigUtils.getConfig(activity, "setting_haoping_layout_visible"), "1"));
        // Each appearance row shows only when its config key equals "1"; any other value, such as
        // "true" or a missing key, hides it.
        ViewFindUtils.setVisible(view, R.id.setting_theme_color_layout, TextUtils.equals(ConfigUtils.getConfig(activity, "setting_theme_color_layout_visible"), "1"));
        ViewFindUtils.setVisible(view, R.id.setting_button_color_layout, TextUtils.equals(ConfigUtils.getConfig(activity, "setting_button_color_layout_visible"), "1"));
        ViewFindUtils.setVisible(view, R.id.setting_view_background_layout, TextUtils.equals(ConfigUtils.getConfig(activity, "setting_view_background_layout_visible"), "1"));
        ViewFindUtils.setVisible(view, R.id.setting_activity_background_layout, TextUtils.equals(ConfigUtils.getConfig(activity, "setting_activity_background_layout_visible"), "1"));

        ViewFindUtils.setVisibility(view, R.id.setting_check_update, View.GONE); // 关闭应用内更新入口

        fullScreenSwitch = ViewFindUtils.findView(view, R.id.setting_full_screen_transparent_switch);
        if (fullScreenSwitch != null) {
            // Restored before the listener is attached, so opening the screen never writes the
            // preference or finishes the activity; a stored 1, or no value at all, means checked.
            fullScreenSwitch.setChecked(PreferencesUtils.get(activity, "full_screen_transparent_enable", 1) == 1);
            fullScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The screen is not updated in place: the new state is stored, restart_app is
                    // flagged and the activity finishes.
                    if (isChecked) {
                        PreferencesUtils.set(activity, "full_screen_transparent_enable", "1");
                    } else {
                        PreferencesUtils.set(activity, "full_screen_transparent_enable", "0");
                    }
                    PreferencesUtils.set(activity, "restart_app", 1);
                    finish();
                }
            });
        }

        pushSwitch = ViewFindUtils.findView(view, R.id.setting_push_switch);
        if (pushSwitch != null) {
            pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Turning on: if the system already allows notifications, the Umeng, Huawei
                    // and Oppo agents are registered, the default and .update channels are created
                    // and the brand topic is subscribed; otherwise the app's notification settings
                    // page is opened instead.
                    if (isChecked) {
                        if (PushNotificationUtils.areNotificationsEnabled(activity, getPackageName())) {
                            PushAgentUtils.registerPushAgent(getApplicationContext(), null);
                            HuaweiPushUtils.registerPushAgent(getApplicationContext());
                            OppoPushUtils.registerPushAgent(getApplicationContext());
                            // Channel ids are the package name and the package name with ".update"
                            // appended, each with its own string resource as the visible name.
                            PushNotificationUtils.createNotificationChannel(getApplicationContext(), getPackageName(), getString(R.string.notification_channel_default));
                            PushNotificationUtils.createNotificationChannel(getApplicationContext(), getPackageName() + ".update", getString(R.string.notification_channel_update));
                            PushHttpClient.subscribeTopicTags(getApplicationContext(), "brand", null);
                        } else {
                            // The switch stays checked although nothing was registered; onResume
                            // later resets it from the real notification state.
                            EasyPermission.startAppNotificationSettings(activity, 1234);
                        }
                    } else {
                        // Turning off only disables the push agent when the system already blocks
                        // notifications; while they are still allowed, the user is sent to the
                        // settings page to turn them off there.
                        if (!PushNotificationUtils.areNotificationsEnabled(activity, getPackageName())) {
                            PushAgentUtils.disable(getApplicationContext(), null);
                        } else {
                            EasyPermission.startAppNotificationSettings(activity, 1234);
                        }
                    }
                }
            });
        }

        personalRecommendSwitch = ViewFindUtils.findView(view, R.id.setting_personal_recommend_switch);
        if (personalRecommendSwitch != null) {
            // Attached before the stored state is restored, unlike the full-screen switch, which
            // affects what the setChecked call below triggers.
            personalRecommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Written at once and written again with the same value when the server
                    // callback runs, so the local choice does not wait on the server reply.
                    PreferencesUtils.set(activity, "personal_recommend_switch", isChecked ? 1 : 0);
                    // The server receives 1 for on and 0 for off, the same encoding as the stored
                    // preference.
                    AdPlusHttpClient.rewardPersonalRecommend(activity, isChecked ? 1 : 0, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Throwable {
                            PreferencesUtils.set(activity, "personal_recommend_switch", isChecked ? 1 : 0);
                        }
                    });
                }
            });
            // Because the listener already exists, if restoring the stored value changes the
            // switch state, the listener fires and repeats the preference write and the server
            // call.
            personalRecommendSwitch.setChecked(PreferencesUtils.get(activity, "personal_recommend_switch", 1) == 1);
        }

        ViewFindUtils.setOnClickListener(view, R.id.setting_theme_color_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming a color stores the picker's color string under theme_color, flags
                // restart_app and finishes; cancel has no listener and changes nothing.
                EasyColorPickDialogFragment.newInstance().positiveButton(R.string.dialog_ok, new EasyColorPickDialogFragment.OnColorSelectListener() {
                    @Override
                    public void onColorSelected(EasyColorPickDialogFragment dialogFragment, String color, int rgb) {
                        PreferencesUtils.set(activity, "theme_color", color);
                        PreferencesUtils.set(activity, "restart_app", 1);
                        finish();
                    }
                }).negativeButton(R.string.dialog_cancel, null).show(activity);
            }
        });
        setThemeColor(R.id.setting_theme_color);
        ViewFindUtils.setOnClickListener(view, R.id.setting_button_color_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the theme color picker, but the result goes under button_color.
                EasyColorPickDialogFragment.newInstance().positiveButton(R.string.dialog_ok, new EasyColorPickDialogFragment.OnColorSelectListener() {
                    @Override
                    public void onColorSelected(EasyColorPickDialogFragment dialogFragment, String color, int rgb) {
                        PreferencesUtils.set(activity, "button_color", color);
                        PreferencesUtils.set(activity, "restart_app", 1);
                        finish();
                    }
                }).negativeButton(R.string.dialog_cancel, null).show(activity);
            }
        });
        setButtonColor(false, 0, R.id.setting_button_color);
        ViewFindUtils.setOnClickListener(view, R.id.setting_view_background_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seven labels map to dialog positions 0 to 6: positions 0 to 5 store a fixed
                // color string, and 6 opens a color picker for a custom value.
                List<CharSequence> items = new ArrayList<>();
                items.add(getString(R.string.setting_eye_protection_color_0));
                items.add(getString(R.string.setting_eye_protection_color_1));
                items.add(getString(R.string.setting_eye_protection_color_2));
                items.add(getString(R.string.setting_eye_protection_color_3));
                items.add(getString(R.string.setting_eye_protection_color_4));
                items.add(getString(R.string.setting_eye_protection_color_5));
                items.add(getString(R.string.setting_eye_protection_color_6));

                EasyAlertDialogFragment.newInstance().title(R.string.setting_view_background).items(items, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment easyAlertDialogFragment, int which) {
                        // The branches are separate ifs, but which is one position, so at most one
                        // runs; for example which = 2 stores "#FAF9DE" under view_background,
                        // flags restart_app and finishes.
                        if (which == 0) {
                            PreferencesUtils.set(activity, "view_background", "#E3EDCD");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 1) {
                            PreferencesUtils.set(activity, "view_background", "#C7EDCC");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 2) {
                            PreferencesUtils.set(activity, "view_background", "#FAF9DE");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 3) {
                            PreferencesUtils.set(activity, "view_background", "#DCE2F1");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 4) {
                            PreferencesUtils.set(activity, "view_background", "#EAEAEF");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 5) {
                            PreferencesUtils.set(activity, "view_background", "#FFFFFF");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 6) {
                            // The custom choice defers the write: nothing is stored and the
                            // activity stays open until the picker confirms, and cancelling keeps
                            // the old value.
                            EasyColorPickDialogFragment.newInstance().positiveButton(R.string.dialog_ok, new EasyColorPickDialogFragment.OnColorSelectListener() {
                                @Override
                                public void onColorSelected(EasyColorPickDialogFragment dialogFragment, String color, int rgb) {
                                    PreferencesUtils.set(activity, "view_background", color);
                                    PreferencesUtils.set(activity, "restart_app", 1);
                                    finish();
                                }
                            }).negativeButton(R.string.dialog_cancel, null).show(activity);
                        }
                    }
                }).show(activity);
            }
        });

        ViewFindUtils.setOnClickListener(view, R.id.setting_activity_background_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CharSequence> items = new ArrayList<>();
                items.add(getString(R.string.setting_eye_protection_color_0));
                items.add(getString(R.string.setting_eye_protection_color_1));
                items.add(getString(R.string.setting_eye_protection_color_2));
                items.add(getString(R.string.setting_eye_protection_color_3));
                items.add(getString(R.string.setting_eye_protection_color_4));
                items.add(getString(R.string.setting_eye_protection_color_5));
                items.add(getString(R.string.setting_eye_protection_color_6));

                // Same item order and flow as the view background list, but results go under
                // activity_background and position 5 stores "#F6F6F6" instead of "#FFFFFF".
                EasyAlertDialogFragment.newInstance().title(R.string.setting_activity_background).items(items, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment easyAlertDialogFragment, int which) {
                        if (which == 0) {
                            PreferencesUtils.set(activity, "activity_background", "#E3EDCD");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 1) {
                            PreferencesUtils.set(activity, "activity_background", "#C7EDCC");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 2) {
                            PreferencesUtils.set(activity, "activity_background", "#FAF9DE");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 3) {
                            PreferencesUtils.set(activity, "activity_background", "#DCE2F1");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 4) {
                            PreferencesUtils.set(activity, "activity_background", "#EAEAEF");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 5) {
                            PreferencesUtils.set(activity, "activity_background", "#F6F6F6");
                            PreferencesUtils.set(activity, "restart_app", 1);
                            finish();
                        }
                        if (which == 6) {
                            // As with the view background, only a confirmed pick stores a value
                            // and finishes.
                            EasyColorPickDialogFragment.newInstance().positiveButton(R.string.dialog_ok, new EasyColorPickDialogFragment.OnColorSelectListener() {
                                @Override
                                public void onColorSelected(EasyColorPickDialogFragment dialogFragment, String color, int rgb) {
                                    PreferencesUtils.set(activity, "activity_background", color);
                                    PreferencesUtils.set(activity, "restart_app", 1);
                                    finish();
                                }
                            }).negativeButton(R.string.dialog_cancel, null).show(activity);
                        }
                    }
                }).show(activity);
            }
        });
        setActivityBackground(R.id.setting_activity_background);

        ViewFindUtils.setOnClickListener(view, R.id.setting_font_scale_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five labels give positions 0 to 4, and each position also selects the matching
                // numeric scale resource in the click handler.
                List<CharSequence> items = new ArrayList<>();
                items.add(getResources().getString(R.string.setting_font_scale_0));
                items.add(getResources().getString(R.string.setting_font_scale_1));
                items.add(getResources().getString(R.string.setting_font_scale_2));
                items.add(getResources().getString(R.string.setting_font_scale_3));
                items.add(getResources().getString(R.string.setting_font_scale_4));
                new EasyAlertDialogFragment().title(R.string.setting_font_scale).items(items, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment easyAlertDialogFragment, int which) {
                        // The chosen label is stored as shown, while the number comes from a
                        // string resource found by name, for example which = 3 reads
                        // setting_font_scale_value_3 and parses it as a float; a resource that is
                        // missing or not a number makes this click throw.
                        ViewFindUtils.setText(view, R.id.setting_font_scale, items.get(which) + "");
                        PreferencesUtils.set(activity, "font_scale_name", items.get(which) + "");
                        PreferencesUtils.set(activity, "font_scale_value", Float.parseFloat(getString(ResourceUtils.getStringId(activity, "setting_font_scale_value_" + which))));
                        PreferencesUtils.set(activity, "restart_app", 1);
                        finish();
                    }
                }).show(activity);
            }
        });
        // Shows the stored label, or an empty string when no scale has ever been picked.
        ViewFindUtils.setText(view, R.id.setting_font_scale, PreferencesUtils.get(activity, "font_scale_name", ""));

        // The inherited background helper gets every row id, with true and 5 dp converted to
        // pixels by DimenUtils passed as given.
        setViewBackground(true, DimenUtils.dp2px(activity, 5.0F), R.id.setting_account_setting, R.id.setting_push_switch, R.id.setting_personal_recommend_switch, R.id.setting_theme_color_layout, R.id.setting_button_color_layout, R.id.setting_view_background_layout, R.id.setting_activity_background_layout, R.id.setting_font_scale_layout, R.id.setting_check_update, R.id.setting_clear_cache, R.id.setting_share, R.id.setting_haoping, R.id.setting_feedback, R.id.setting_about);
        // For the appearance rows the title views get the text color rather than their containers;
        // the other rows are passed directly.
        setViewTextColor(R.id.setting_account_setting, R.id.setting_push_switch, R.id.setting_personal_recommend_switch, R.id.setting_theme_color_title, R.id.setting_button_color_title, R.id.setting_view_background_title, R.id.setting_activity_background_title, R.id.setting_font_scale_title, R.id.setting_check_update, R.id.setting_clear_cache, R.id.setting_share, R.id.setting_haoping, R.id.setting_feedback, R.id.setting_about);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including after the notification settings page
        // opened by the push switch.
        if (pushSwitch != null) {
            // The listener is already attached, so it fires only when this changes the state:
            // switching off and returning with notifications still allowed flips it back on and
            // runs the registration branch, while switching on and returning with them still
            // blocked flips it off and runs PushAgentUtils.disable.
            pushSwitch.setChecked(PushNotificationUtils.areNotificationsEnabled(activity, getPackageName()));
        }

        // Checked on every resume so the row appears or disappears according to whether a current
        // user exists when the screen comes back.
        ViewFindUtils.setVisible(view, R.id.setting_account_setting, UserBaseUtils.getCurUser(activity, false) != null);
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils.isFastClick() reports true, so a quick double tap cannot
        // open two screens or start two shares.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.setting_account_setting) {
            // Each branch logs a SETTING_ITEM_CLICK event with a fixed label before acting on the
            // tap.
            AppAgentUtils.onEvent(activity, "SETTING_ITEM_CLICK", "账号设置");
            // Opens the account screen by its class name through EasyTypeAction rather than by an
            // explicit Intent.
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserAccountSettingActivity");
        } else if (v.getId() == R.id.setting_check_update) {
            AppAgentUtils.onEvent(activity, "SETTING_ITEM_CLICK", "检查更新");
            // The update request is only sent with a connection; without one just the no-network
            // toast is shown.
            if (NetworkUtils.isConnected(activity)) {
                ToastUtils.show(activity, R.string.tips_check_update_begin);
                AutoUpdateHttpClient.autoUpdate(activity, true);
            } else {
                ToastUtils.show(activity, R.string.tips_no_network);
            }
        } else if (v.getId() == R.id.setting_clear_cache) {
            AppAgentUtils.onEvent(activity, "SETTING_ITEM_CLICK", "清除缓存");
            // Deletion runs on the io scheduler and the toast on the main thread; the error
            // consumer shows the same finished toast, so a failure looks like success, and
            // supplying it keeps RxJava from sending the error to its global handler.
            Observable.just(1).map(new Function<Integer, Integer>() {
                @Override
                public Integer apply(Integer integer) throws Throwable {
                    CacheUtils.clearCache(activity, CacheUtils.getCacheDir(activity), -1);
                    return 1;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    ToastUtils.show(activity, R.string.tips_cache_clear_finish);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    ToastUtils.show(activity, R.string.tips_cache_clear_finish);
                }
            });
        } else if (v.getId() == R.id.setting_share) {
            AppAgentUtils.onEvent(activity, "SETTING_ITEM_CLICK", "分享好友");
            // The loading dialog stays up until the shorten callback runs, where it is dismissed
            // before anything else.
            LoadingDialogFragment.newInstance().text(R.string.tips_waiting).show(activity);
            ShortUrlUtils.shorten(activity, SocialUtils.getShareAppUrl(activity), new Consumer<EasyObjectEvent<ShortUrl>>() {
                @Override
                public void accept(EasyObjectEvent<ShortUrl> shortUrlEasyObjectEvent) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(activity);

                    // Starts from the long URL and switches to the short one only when code is 0;
                    // any other code shares the original link.
                    String shareUrl = shortUrlEasyObjectEvent.data.getLongUrl();
                    if (shortUrlEasyObjectEvent.code == 0) {
                        shareUrl = shortUrlEasyObjectEvent.data.getShortUrl();
                    }

                    String shareTitle = SocialUtils.getShareTitle(activity);
                    String shortDescription = SocialUtils.getShareDescription(activity);
                    // A drawable named share_image, when its id is above 0, backs the QR code
                    // image; otherwise the launcher icon is used, each scaled to the screen's
                    // width and height in pixels.
                    if (ResourceUtils.getDrawableId(activity, "share_image") > 0) {
                        // The composed bitmap is saved in the cache tmp dir under the current time
                        // in milliseconds plus ".jpg", and that path is shared with the title and
                        // description joined without a separator and the chosen URL.
                        String sharePicPath = ImageUtils.saveToFile(ShareUtils.getShareQRCodeBitmap(activity, "", shareUrl, ImageUtils.getScaledBitmap(activity, ResourceUtils.getDrawableId(activity, "share_image"), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)), new File(CacheUtils.getCacheTmpDir(activity), System.currentTimeMillis() + ".jpg").getAbsolutePath());
                        ShareUtils.shareTo(activity, shareTitle + shortDescription, shareUrl, sharePicPath, null);
                    } else {
                        String sharePicPath = ImageUtils.saveToFile(ShareUtils.getShareQRCodeBitmap(activity, "", shareUrl, ImageUtils.getScaledBitmap(activity, R.mipmap.icon_launcher, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)), new File(CacheUtils.getCacheTmpDir(activity), System.currentTimeMillis() + ".jpg").getAbsolutePath());
                        ShareUtils.shareTo(activity, shareTitle + shortDescription, shareUrl, sharePicPath, null);
                    }
                }
            });
        } else if (v.getId() == R.id.setting_haoping) {
            AppAgentUtils.onEvent(activity, "SETTING_ITEM_CLICK", "给个好评");
            MarketUtils.openAppDetail(activity);
        } else if (v.getId() == R.id.setting_feedback) {
            AppAgentUtils.onEvent(activity, "SETTING_ITEM_CLICK", "意见反馈");
            // FeedbackActivity is started with the extra custom set to from_setting_activity.
            activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("custom", "from_setting_activity"));
        } else if (v.getId() == R.id.setting_about) {
            AppAgentUtils.onEvent(activity, "SETTING_ITEM_CLICK", "关于我们");
            activity.startActivity(new Intent(activity, EasyAboutActivity.class));
        }
    }
}
