/*
 * Runs the main screen's startup and back-press behaviour. onCreate inflates the layout and reads
 * the preload flag from the launching intent. The inherited onInitData hook then runs a long fixed
 * sequence: a signing check that can end the activity early, push and channel setup, home web
 * content, cache cleanup, launcher shortcuts, a floating button, popups, splash forwarding,
 * preloading and a consent form. The dialogShown field is shared across the popup steps, which are
 * checked in a fixed order, so each onInitData call shows at most one of the home ad dialog, the
 * interstitial, the notification prompt and the rating invite. onBackClick either shows a rating
 * invite driven by a persisted counter or falls back to an exit confirmation or a double-press
 * exit.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import cn.drabevex.adplus.AdPlusInterstitialActivity;
import cn.drabevex.adplus.special.AdSpecialHttpClient;
import cn.drabevex.adplus.ump.GoogleUmpUtils;
import cn.drabevex.android.R;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.notification.NotificationHttpClient;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadHttpClient;
import cn.drabevex.android.push.PushHttpClient;
import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.util.CertificateUtils;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.EasyWebFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.huawei.HuaweiPushUtils;
import cn.drabevex.easyandroid.util.oppo.OppoPushUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.MarketUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyjni.EasyJinUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class EasyMainActivity extends AdPlusInterstitialActivity {

    /**
     * When true, a back press opens an OK/cancel exit dialog; when false, exiting is handed to
     * ClickUtils.doubleClickExit with the "click again" tip.
     */
    protected boolean showExitDialog = true;
    /**
     * Set to true by whichever startup popup is shown first; later popup steps check it and skip.
     * Nothing in this class resets it, so on the same instance a repeated onInitData call shows no
     * more of these popups.
     */
    protected boolean dialogShown = false;
    /**
     * Taken from the "needPreload" intent extra, defaulting to false when the extra is absent;
     * when true, onInitData runs the token-login-then-preload chain near its end.
     */
    protected boolean needPreload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        needPreload = BundleUtils.getExtra(getIntent(), "needPreload", false);
    }

    /**
     * Reads almost all of its settings from PreferencesUtils, so its behaviour follows stored
     * values such as home_dialog_* and shortcut_*, not fields of this class.
     */
    @Override
    public void onInitData() {
        //检查签名是否发生变化，如果变化的话就退出app
        String canSignature = CertificateUtils.getCertificateSHA1(activity);
        // The stored config value is encrypted; it is compared after EasyJinUtils.aesDecrypt with
        // the SHA-1 of the certificate the app is running with.
        String configSignature = ConfigUtils.getConfig(activity, "app_signature");
        // Debug builds skip the comparison. In other builds a mismatch finishes the activity and
        // returns at once, so none of the setup below runs. TextUtils.equals also counts two nulls
        // as equal.
        if(!AppUtils.isAppInDebug(activity) && !TextUtils.equals(canSignature, EasyJinUtils.aesDecrypt(configSignature))) {
            finish();
            return;
        }

        //记录版本号
        PreferencesUtils.set(activity, "last_ver_code", "" + PackageManagerUtils.getVersionCode(activity));
        // Builds a throwaway WebView only to read its default user agent string. String
        // concatenation turns a null value into the text "null". A WebView has to be created on
        // the main thread, so this step must stay out of the background work below.
        PreferencesUtils.set(activity, "user_agent", "" + new WebView(activity).getSettings().getUserAgentString());

        //注册umengpush及华为oppo等第三方设备推送
        PushAgentUtils.registerPushAgent(getApplicationContext(), null);
        // All push registrations use the application context, so they do not reference this
        // activity instance.
        HuaweiPushUtils.registerPushAgent(getApplicationContext());
        OppoPushUtils.registerPushAgent(getApplicationContext());
        //创建消息通知
        PushNotificationUtils.createNotificationChannel(getApplicationContext(), getPackageName(),
                getString(R.string.notification_channel_default));
        // Two channels are created: one whose id is the package name, and an update channel whose
        // id adds the ".update" suffix to the package name.
        PushNotificationUtils.createNotificationChannel(getApplicationContext(), getPackageName() + ".update",
                getString(R.string.notification_channel_update));
        // Subscribes the topic tag "brand", with a null third argument.
        PushHttpClient.subscribeTopicTags(activity, "brand", null);

        //显示魔术
        if(!TextUtils.isEmpty(PreferencesUtils.get(activity, "home_magic_url", ""))
                && ResourceUtils.getId(activity, "home_magic_layout") > 0) {
            // The stored URL and the layout id are fetched again here after the outer check. The
            // fragment is placed only when the container exists, is a ViewGroup and is not already
            // visible, and the URL is an http or https URL.
            String home_magic_url = PreferencesUtils.get(activity, "home_magic_url", "");
            int home_magic_layout = ResourceUtils.getId(activity, "home_magic_layout");
            View magic = ViewFindUtils.findView(activity, home_magic_layout);
            if(magic != null && URLUtil.isNetworkUrl(home_magic_url) && magic.getVisibility() != View.VISIBLE && magic instanceof ViewGroup) {
                // commitNowAllowingStateLoss runs the replace synchronously and does not throw if
                // the activity state was already saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(home_magic_layout, new EasyWebFragment().put("url", home_magic_url)).commitNowAllowingStateLoss();
            }
        }

        // This block runs whether or not the stored-URL block above placed a fragment.
        File cachefile = new File(CacheUtils.getCacheFileDir(activity));
        // Counts the cache directory as empty when it does not exist, when listFiles returns null
        // (for example when the path is not a directory), or when it lists zero entries. Only then
        // does the home container get a web fragment with the fixed URL below, under the same
        // container checks as above.
        if(!cachefile.exists() || cachefile.listFiles() == null || cachefile.listFiles().length <= 0) {
            if(ResourceUtils.getId(activity, "home_magic_layout") > 0) {
                int home_magic_layout = ResourceUtils.getId(activity, "home_magic_layout");
                View magic = ViewFindUtils.findView(activity, home_magic_layout);
                if(magic != null && URLUtil.isNetworkUrl("https://home.example") && magic.getVisibility() != View.VISIBLE && magic instanceof ViewGroup) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(home_magic_layout, new EasyWebFragment().put("url", "https://home.example")).commitNowAllowingStateLoss();
                }
            }
        }

        //沉浸ui导航栏
        if(ViewFindUtils.findView(view, R.id.main_bottomnavbar) != null) {
            // The navigation bar is tinted only on layouts that contain the bottom navigation bar.
            activity.setNavigationBar(ContextCompat.getColor(activity, R.color.bottomnavbar_background), null, null);
        }

        //通知未读数
        if (TextUtils.equals(PreferencesUtils.get(activity, "show_notification_info", "0"), "1")) {
            //检查当前未读数
            NotificationHttpClient.notificationUnReadQty(activity);
        }

        //清理一下过期的缓存文件
        Observable.just(1).map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer value) throws Throwable {
                        // Both cache clears and the MediaStore delete run on an io thread. The
                        // data directory gets the age argument 60*60*24 = 86400, and the tmp
                        // directory gets -1.
                        CacheUtils.clearCache(activity, CacheUtils.getCacheDataDir(activity), 60 * 60 * 24);
                        CacheUtils.clearCache(activity, CacheUtils.getCacheTmpDir(activity), -1);
                        // Removes external images whose description column equals this app's
                        // package name. Both subscriber callbacks are empty, so any failure here
                        // is silently dropped.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "description= '"+getPackageName()+"'", null);
                        return  1;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Throwable {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                });

        //创建桌面快捷方式
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && TextUtils.equals(PreferencesUtils.get(activity, "shortcut_enable", "0"), "1")) {
            // ShortcutManager only exists from API 25 (N_MR1), which is why that check comes
            // first; the step is also skipped unless the "shortcut_enable" preference equals "1".
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutList = new ArrayList<>();
            // Reads at most three slots, shortcut_1 to shortcut_3; an empty slot is skipped.
            for(int i = 1; i <= 3; i++) {
                String args = PreferencesUtils.get(activity, "shortcut_"+i , "");
                if(!TextUtils.isEmpty(args)) {
                    ArrayMap<String, String> argsmap = ArgsParseUtils.parseArgs(args);
                    // A slot is used only if its parsed args contain id, shortlabel, longlabel,
                    // classname and an iconid that resolves to an existing drawable. pkgname is
                    // optional and defaults to this package.
                    if(argsmap != null && argsmap.size() > 0 && argsmap.containsKey("id") && argsmap.containsKey("shortlabel")
                            && argsmap.containsKey("longlabel") && argsmap.containsKey("iconid") && ResourceUtils.getDrawableId(activity, argsmap.get("iconid")) > 0
                            && argsmap.containsKey("classname")) {
                        // The launched intent carries the whole unparsed args string as the "args"
                        // extra, so the target activity parses it again.
                        shortcutList.add(new ShortcutInfo.Builder(activity, argsmap.get("id"))
                                .setShortLabel(argsmap.get("shortlabel"))
                                .setLongLabel(argsmap.get("longlabel"))
                                .setIcon(Icon.createWithResource(activity, ResourceUtils.getDrawableId(activity, argsmap.get("iconid"))))
                                .setIntent(new Intent(Intent.ACTION_VIEW)
                                                .setClassName(argsmap.containsKey("pkgname") ? argsmap.get("pkgname") : getPackageName(), argsmap.get("classname"))
                                                .putExtra("args", args)
                                )
                                .build());
                    }
                }
            }
            // setDynamicShortcuts replaces the full dynamic set, so when every slot is empty or
            // invalid the empty list removes shortcuts published earlier.
            shortcutManager.setDynamicShortcuts(shortcutList);
        }

        //首页悬浮按钮
        if(!TextUtils.isEmpty(PreferencesUtils.get(activity, "home_button_type", ""))
                && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_button_action", ""))
                && ResourceUtils.getId(activity, "home_button_image") > 0) {
            // The button is shown only when type and action preferences are set and the image view
            // id exists; an empty image URL leaves the transparent placeholder drawable.
            String home_button_img = PreferencesUtils.get(activity, "home_button_img", "");
            int buttonLayoutId = ResourceUtils.getId(activity, "home_button_image");
            ViewFindUtils.setImageUrl(view, buttonLayoutId, activity, home_button_img, R.drawable.image_default_transparent);
            ViewFindUtils.setVisibility(view, R.id.home_button_layout, View.VISIBLE);
            ViewFindUtils.setOnClickListener(view, R.id.home_button_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the button layout only on this view instance; nothing is saved, so it
                    // appears again on the next launch.
                    ViewFindUtils.setVisibility(view, R.id.home_button_layout, View.GONE);
                }
            });
            ViewFindUtils.setOnClickListener(view, R.id.home_button_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every home_button_* value is read again at click time, so preference changes
                    // made after setup take effect without rebuilding the button.
                    String home_button_title = PreferencesUtils.get(activity, "home_button_title", "");
                    String home_button_type = PreferencesUtils.get(activity, "home_button_type", "");
                    String home_button_action = PreferencesUtils.get(activity, "home_button_action", "");
                    String home_button_args = PreferencesUtils.get(activity, "home_button_args", "");
                    String home_button_appid = PreferencesUtils.get(activity, "home_button_appid", "");
                    String home_button_ghid = PreferencesUtils.get(activity, "home_button_ghid", "");
                    EasyTypeAction.startAction(activity, home_button_title, home_button_type, home_button_action, home_button_args, home_button_appid, home_button_ghid);
                }
            });
        }


        //首页悬浮窗广告, 先检查是否显示广告，正常的话就交给悬浮窗广告显示并且进来就显示
        if(!dialogShown && !UserBaseUtils.isVip(activity)
                && EasyPreferences.isShowAD(activity)
                && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_dialog_type", ""))
                && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_dialog_action", ""))
                && !ChannelUtils.isChannelGoogle(activity)) {
            // Reached only for non-VIP users with ads enabled, a non-empty type and action, and a
            // channel other than Google.
            String home_dialog_special_id = PreferencesUtils.get(activity, "home_dialog_special_id", "");
            String home_dialog_title = PreferencesUtils.get(activity, "home_dialog_title", "");
            String home_dialog_content = PreferencesUtils.get(activity, "home_dialog_content", "");
            String home_dialog_img = PreferencesUtils.get(activity, "home_dialog_img", "");
            String home_dialog_big_img = PreferencesUtils.get(activity, "home_dialog_big_img", "");
            String home_dialog_type = PreferencesUtils.get(activity, "home_dialog_type", "");
            String home_dialog_action = PreferencesUtils.get(activity, "home_dialog_action", "");
            String home_dialog_args = PreferencesUtils.get(activity, "home_dialog_args", "");
            String home_dialog_appid = PreferencesUtils.get(activity, "home_dialog_appid", "");
            String home_dialog_ghid = PreferencesUtils.get(activity, "home_dialog_ghid", "");
            //检查广告显示的时间间隔
            long lastTime = PreferencesUtils.get(activity, "ad_plus_ad_interval_last_time", 0L);
            // The interval defaults to 3*60*1000 = 180000 ms. Example: last shown at 1,000,000 and
            // now 1,150,000 gives a difference of 150,000, which is not above 180,000, so nothing
            // shows; at 1,200,000 the difference is 200,000 and it shows. A missing last time
            // reads as 0, so the first check passes.
            int interval = PreferencesUtils.get(activity, "ad_plus_ad_interval_millis", 3 * 60 * 1000);
            long currentTime = System.currentTimeMillis();
            if(currentTime - lastTime > interval) {
                // The flag and the timestamp are both written before either dialog is built, so a
                // dialog that fails to appear still uses up the interval.
                dialogShown = true;
                PreferencesUtils.set(activity, "ad_plus_ad_interval_last_time", System.currentTimeMillis());

                //展示广告
                if(!TextUtils.isEmpty(home_dialog_big_img)) {
                    // A non-empty big image picks the full-image dialog, which reports the open
                    // here and the click in the positive listener. The text dialog in the else
                    // branch makes neither report.
                    AdSpecialHttpClient.adSpecialOnOpened(activity, home_dialog_special_id);
                    EasyTypeImageDialogFragment.newInstance().title(home_dialog_title).img(home_dialog_big_img).ad(true)
                            .cancelable(false).positiveListener(new EasyTypeImageDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyTypeImageDialogFragment dialogFragment, int which) {
                                    AdSpecialHttpClient.adSpecialOnClicked(activity, home_dialog_special_id);
                                    if(!TextUtils.isEmpty(home_dialog_type) && !TextUtils.isEmpty(home_dialog_action)) {
                                        EasyTypeAction.startAction(activity, home_dialog_title, home_dialog_type, home_dialog_action, home_dialog_args, home_dialog_appid, home_dialog_ghid);
                                    }
                                }
                            }).cancelListener(new EasyTypeImageDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyTypeImageDialogFragment dialogFragment, int which) {

                                }
                            }).show(activity);
                } else {
                    // The text dialog receives type, action and related values itself; both of its
                    // button listeners are null, and it cannot be cancelled.
                    EasyTypeDialogFragment.newInstance().title(home_dialog_title).content(home_dialog_content).img(home_dialog_img)
                            .type(home_dialog_type).action(home_dialog_action).args(home_dialog_args)
                            .appid(home_dialog_appid).ghid(home_dialog_ghid)
                            .positiveButton(R.string.dialog_look, null)
                            .negativeButton(android.R.string.cancel, null).cancelable(false).show(activity);
                }
            }
        }

        //显示插屏广告, 如果在线广告不显示就显示前端默认广告，两个同时只展示一个
        if(!dialogShown) {
            // The inherited call's return value becomes dialogShown, so when it returns true the
            // notification prompt and the rating invite below are skipped.
            dialogShown = super.showInterstitialAd();
        }

        //非审核版本，如果没有开启通知权限的话就显示通知授权对话框
        if(!dialogShown
                && !EasyPreferences.isStoreVerify(activity)
                && !TextUtils.isEmpty(PackageManagerUtils.getMetaDataValue(activity, "UMENG_MESSAGE_SECRET"))
                && PreferencesUtils.get(activity, "notification_enable_ignore", 0) == 0
                && PreferencesUtils.get(activity, "app_open_times", 0) % 4 == 3
                && !PushNotificationUtils.areNotificationsEnabled(activity, null)) {
            dialogShown = true;
            // The count is read once here and used by both the button label and its click handler,
            // so the label and the action always agree.
            int app_open_times = PreferencesUtils.get(activity, "app_open_times", 0);
            EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.tips_notification_enable_message)
                    .positiveButton(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                            // Opens the system notification settings with request code 1234.
                            EasyPermission.startAppNotificationSettings(activity, 1234);
                        }
                    })
                    .negativeButton(app_open_times >= 10 ? R.string.tips_notification_enable_ignore : android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                            // From ten opens up, the negative button is labelled "ignore" and
                            // saves notification_enable_ignore = 1, which stops this prompt for
                            // good; below ten it is a plain cancel that saves nothing.
                            if(app_open_times >= 10) {
                                PreferencesUtils.set(activity, "notification_enable_ignore", 1);
                            }
                        }
                    }).show(activity);
        }

        //初次安装设置一下安装时间，并显示好评邀请对话框
        String installTimeStr = PreferencesUtils.get(activity, "app_install_time", "");
        // installTimeStr was read before this write, so on the first run it is still empty and the
        // invite below cannot show in that same call.
        if(TextUtils.isEmpty(installTimeStr)) {
            PreferencesUtils.set(activity, "app_install_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        if(!dialogShown && !TextUtils.isEmpty(installTimeStr)) {
            // The pattern must match the one used when storing it above, or parse throws.
            LocalDateTime installDate = LocalDateTime.parse(installTimeStr, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            LocalDateTime nowDate = LocalDateTime.now();
            // Shows only when more than three days have passed since the stored install time, and
            // only if the shown marker is still empty.
            if(nowDate.isAfter(installDate.plusDays(3))
                    && TextUtils.isEmpty(PreferencesUtils.get(activity, "app_install_haoping_dialog_shown", ""))) {
                // The marker is saved before the dialog is shown, so the invite appears at most
                // once per install, whatever button is pressed.
                PreferencesUtils.set(activity, "app_install_haoping_dialog_shown", "1");
                //显示好评邀请对话框
                EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.comment_invite_content)
                        .positiveButton(R.string.comment_invite_ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                //去好评
                                MarketUtils.openAppDetail(activity);
                            }
                        })
                        .neutralButton(R.string.comment_invite_feedback, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                //去意见反馈
                                activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("custom", "from_main_activity"));
                            }
                        })
                        .negativeButton(R.string.dialog_later, null).show(activity);
            }
        }

        //启动页打开三方页面,如果有的话
        if(BundleUtils.hasExtra(getIntent(), "splash_type") && BundleUtils.hasExtra(getIntent(), "splash_action")) {
            // Runs only when both splash_type and splash_action extras are present, and it does
            // not check dialogShown, so it can open on top of a popup shown above. The other
            // splash extras default to empty strings.
            String title = BundleUtils.getExtra(getIntent(), "splash_title", "");
            String type = BundleUtils.getExtra(getIntent(), "splash_type", "");
            String action = BundleUtils.getExtra(getIntent(), "splash_action", "");
            String args = BundleUtils.getExtra(getIntent(), "splash_args", "");
            String appid = BundleUtils.getExtra(getIntent(), "splash_appid", "");
            String ghid = BundleUtils.getExtra(getIntent(), "splash_ghid", "");
            EasyTypeAction.startAction(activity, title, type, action, args, appid, ghid);
        }

        //预加载
        if(needPreload) {
            // tokenLogin is subscribed on an io thread, and each login result is mapped to the
            // preload request with flatMap. Both the preload result and any error are ignored, so
            // only the side effects of the two requests matter.
            UserBaseHttpClient.tokenLogin(activity).observeOn(Schedulers.io()).flatMap(new Function<JsonObject, ObservableSource<EasyListEvent<Preload>>>() {
                        @Override
                        public ObservableSource<EasyListEvent<Preload>> apply(JsonObject jsonObject) throws Throwable {
                            return PreloadHttpClient.preloadList(activity);
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<EasyListEvent<Preload>>() {
                        @Override
                        public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {

                        }
                    });
        }

        //谷歌渠道按需显示用户同意表单
        if(ChannelUtils.isChannelGoogle(activity)) {
            // Runs for the Google channel only, with a null listener, and it is not gated by
            // dialogShown.
            GoogleUmpUtils.loadAndShowConsentFormIfRequired(activity, null);
        }
    }

    @Override
    public void onBackClick() {
        // The invite runs at most once per app version: it is possible only while the saved
        // version code is below the current one, and it is blocked in store-verify builds.
        long back_comment_invite_ver_code = Integer.parseInt(PreferencesUtils.get(activity, "back_comment_invite_ver_code", "0"));
        long versionCode = PackageManagerUtils.getVersionCode(activity);
        if (back_comment_invite_ver_code < versionCode && !EasyPreferences.isStoreVerify(activity)) {
            // The counter rises on every qualifying back press and is never reset, so it keeps
            // counting across versions.
            PreferencesUtils.set(activity, "back_comment_invite_show_times", PreferencesUtils.get(activity, "back_comment_invite_show_times", 0) + 1);
            int back_comment_invite_mod_num = PreferencesUtils.get(activity, "back_comment_invite_mod_num", 5);
            int back_comment_invite_show_times = PreferencesUtils.get(activity, "back_comment_invite_show_times", 0);
            // With the default mod of 5, the invite shows when count % 6 == 5. Example: press 5
            // gives 5 % 6 = 5, so it shows; after an update the next hits are 11, 17 and so on.
            if((back_comment_invite_show_times % (back_comment_invite_mod_num+1)) == back_comment_invite_mod_num) {
                // Saving the current version code here closes the outer condition, so no further
                // invite appears until the version code rises.
                PreferencesUtils.set(activity, "back_comment_invite_ver_code", versionCode);
                EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.comment_invite_content)
                        .positiveButton(R.string.comment_invite_ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                //去好评
                                MarketUtils.openAppDetail(activity);
                            }
                        })
                        .neutralButton(R.string.comment_invite_feedback, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                //去意见反馈
                                activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("custom", "from_main_activity"));
                            }
                        })
                        .negativeButton(R.string.dialog_exit, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                finish();
                            }
                        }).show(activity);
                // Returning here skips the exit dialog; in this case leaving the app goes through
                // the invite's exit button, which calls finish.
                return;
            }
        }
        // Reached when the invite is not due. showExitDialog picks an OK/cancel confirmation or
        // the double-press exit tip.
        if(showExitDialog) {
            EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.tips_sure_to_exit)
                    .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                            finish();
                        }
                    })
                    .negativeButton(android.R.string.cancel, null).show(activity);
        } else {
            ClickUtils.doubleClickExit(activity, getString(R.string.tips_click_again_to_exit));
        }
    }
}
