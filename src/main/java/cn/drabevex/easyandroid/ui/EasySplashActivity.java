/*
 * Runs an app's launch screen: it optionally preloads data, gates startup on a policy agreement,
 * starts analytics and push, asks for configured permissions, and then shows a logo, a splash
 * image or a splash ad until it opens the main activity. Control runs onInitData, then
 * checkPolicy, then checkPermission, then onSplash; each branch of the policy and permission steps
 * ends up calling onSplash with curSeconds reset to 0. onSplash starts two streams side by side: a
 * one-second tick counter that decides when to leave, and a setup stream that fills the views,
 * calls the subclass hooks and sets confirmNow. Subclasses supply getMainActivityIntent,
 * onPreloadFinish and onVersionUpdate. The tick path, an ad close and an image tap each leave the
 * same way: they start the main intent unless isAppBackToFront, dispose the tick stream and finish
 * with a fade.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.R;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadHttpClient;
import cn.drabevex.android.push.PushHttpClient;
import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.util.CertificateUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyApplicationManager;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.huawei.HuaweiPushUtils;
import cn.drabevex.easyandroid.util.oppo.OppoPushUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyjni.EasyJinUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class EasySplashActivity extends EasyActivity implements View.OnClickListener{
    /**
     * Read from the launching intent; when true, each exit path finishes without starting the main
     * activity, so whatever activity lies below is shown again.
     */
    protected boolean isAppBackToFront = false;
    /**
     * Subscription of the one-second tick stream created in onSplash; each exit path and onDestroy
     * dispose it so ticks stop once the screen leaves.
     */
    protected Disposable timingStartDisposable;
    /**
     * Token-login stream, created only when needPreload is true; onDestroy disposes it so no view
     * setup runs on a destroyed screen.
     */
    protected Disposable loginDisposable;
    /**
     * True between onResume and onPause; the tick consumer leaves only while this is true, so a
     * splash sent to the background keeps counting but waits.
     */
    protected boolean resumeNow = false;
    /**
     * Set by the setup stream on both success and error; once true, the tick consumer may leave as
     * soon as showSeconds is reached.
     */
    protected boolean confirmNow = false;
    /**
     * Cleared for the Google channel in onCreate; it decides whether onInitData sends the preload
     * request and whether onSplash runs the token login, and is passed inverted to the main
     * activity as the "needPreload" extra.
     */
    protected boolean needPreload = true;
    /**
     * Written by the tick stream on an io thread and read on the main thread; reset to 0 before
     * each onSplash call so counting starts fresh.
     */
    protected int curSeconds = 0;
    /**
     * Minimum number of ticks before leaving; a loaded ad moves it to curSeconds + 4, so an ad
     * loaded at tick 2 keeps the screen until tick 6.
     */
    protected int showSeconds = 3;
    /**
     * Holds the base type reported by the most recently loaded splash ad.
     */
    protected String showAdBaseType = "";
    /**
     * Tick count after which the screen leaves even without confirmNow; with showSeconds 3 and a
     * setup stream that never finishes on a live network, the screen leaves on tick 10.
     */
    protected int timeoutSeconds = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips the layout, the certificate check and the rest of onCreate, so
        // nothing is set up for a screen that is closing at once.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 被带到前台时直接结束闪屏页
            finish(R.anim.easy_hold, R.anim.easy_hold);
            return;
        }

        // The Google channel skips the preload request and token login; on a device whose stored
        // last_ver_code is still the default "0", ads are switched on by writing show_ad "1".
        // Integer.parseInt throws if the stored value is not a decimal integer.
        if (ChannelUtils.isChannelGoogle(activity)) {
            needPreload = false;
            if (Integer.parseInt(PreferencesUtils.get(activity, "last_ver_code", "0")) == 0) {
                PreferencesUtils.set(activity, "show_ad", "1");
            }
        }

        // Defaults to false when the extra is absent.
        isAppBackToFront = BundleUtils.getExtra(getIntent(), "isAppBackToFront", false);

        String appSHA1 = CertificateUtils.getCertificateSHA1(activity);
        String appSHA1OfConfig = ConfigUtils.getConfig(activity, "app_signature");
        // Debug builds skip the comparison entirely; release builds compare the signing
        // certificate SHA-1 with the configured value after it is decrypted.
        if (!AppUtils.isAppInDebug(activity) && !TextUtils.equals(appSHA1, EasyJinUtils.aesDecrypt(appSHA1OfConfig))) {
            // 对签名证书进行校验，不一致，则退出
            finish();
        }

        // The layout must be in place before onSplash and the set-up methods look up splash_logo,
        // splash_image and splash_ad_layout.
        setContentView(R.layout.splash_activity);
        activity.setStatusBar(Color.TRANSPARENT, null);
        activity.setNavigationBar(Color.WHITE, null, null);
    }
    @Override
    public void onInitData() {
        // Both the success and the error callback go on to checkPolicy, so a failed preload
        // request delays the splash but does not stop it; the preload result itself is not used
        // here.
        if (needPreload) {
            PreloadHttpClient.preloadList(activity).subscribe(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {
                    checkPolicy();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    checkPolicy();
                }
            });
        } else {
            checkPolicy();
        }
    }
    /**
     * The fast path needs an agreement value of 1 and either store verification off or a logged-in
     * current user; anything else shows the agreement dialog.
     */
    public void checkPolicy() {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 && (!EasyPreferences.isStoreVerify(activity) || UserBaseUtils.getCurUser(activity, false) != null)) {
            // 允许就直接注册，并允许请求权限
            if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1) {
                AppAgentUtils.initAppAgent(getApplicationContext(), true);
                // Push registration, notification channels and the brand topic are set up only
                // when the config value register_push_agent is exactly "1"; analytics start either
                // way.
                if (TextUtils.equals(ConfigUtils.getConfig(getApplicationContext(), "register_push_agent"), "1")) {
                    PushAgentUtils.registerPushAgent(getApplicationContext(), null);
                    HuaweiPushUtils.registerPushAgent(getApplicationContext());
                    OppoPushUtils.registerPushAgent(getApplicationContext());

                    // Two channels are created: one keyed by the package name and one keyed by the
                    // package name plus ".update", each with its own localized title.
                    PushNotificationUtils.createNotificationChannel(getApplicationContext(), getPackageName(), getString(R.string.notification_channel_default));
                    PushNotificationUtils.createNotificationChannel(getApplicationContext(), getPackageName() + ".update", getString(R.string.notification_channel_update));

                    PushHttpClient.subscribeTopicTags(getApplicationContext(), "brand", null);
                }
                // The permission step comes after analytics and push are started, so they are
                // already running when the splash begins.
                checkPermission();
            } else {
                curSeconds = 0;
                onSplash();
            }
        } else {
            // 不允许或未选择同意时，显示协议对话框，可选择同意与不同意
            PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment fragment, int clickId) {
                    AppAgentUtils.initAppAgent(getApplicationContext(), true);
                    if (TextUtils.equals(ConfigUtils.getConfig(getApplicationContext(), "register_push_agent"), "1")) {
                        PushAgentUtils.registerPushAgent(getApplicationContext(), null);
                        HuaweiPushUtils.registerPushAgent(getApplicationContext());
                        OppoPushUtils.registerPushAgent(getApplicationContext());

                        PushNotificationUtils.createNotificationChannel(getApplicationContext(), getPackageName(), getString(R.string.notification_channel_default));
                        PushNotificationUtils.createNotificationChannel(getApplicationContext(), getPackageName() + ".update", getString(R.string.notification_channel_update));

                        PushHttpClient.subscribeTopicTags(getApplicationContext(), "brand", null);
                    }
                    checkPermission();
                }
            }, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment fragment, int clickId) {
                    // After a refusal, neither analytics nor push are started before the splash.
                    curSeconds = 0;
                    onSplash();
                }
            });
        }
    }
    public void checkPermission() {
        // Both values come from preferences; the permission string is semicolon-separated, so
        // "a;b" becomes the two-element array ["a", "b"].
        String permissions = PreferencesUtils.get(activity, "app_required_permission", "");
        String message = PreferencesUtils.get(activity, "app_required_permission_content", "");
        // The request is made only when both the permission list and the explanation text are
        // non-empty; missing either skips straight to the splash.
        if (!(TextUtils.isEmpty(permissions) || TextUtils.isEmpty(message))) {
            String[] permissionsArr = permissions.split(";");
            // Every outcome below, whether granted, denied, rationale or never-ask, resets the
            // counter and continues to onSplash, so the permission result never blocks startup.
            EasyPermission.with(activity)
                    .permissions(permissionsArr)
                    .askAlertShowOnce(true)
                    .askAlertContent(message)
                    .start(new EasyPermission.PermissionCallback() {
                               @Override
                               public void onPermissionGranted(int requestCode, String[] permissions) {
                                   // 放行则正常打开
                                   curSeconds = 0;
                                   onSplash();
                               }

                               @Override
                               public void onPermissionDenied(int requestCode, String[] permissions) {
                                   // 不允许则正常打开
                                   curSeconds = 0;
                                   onSplash();
                               }
                           }
                            , new EasyPermission.PermissionListener() {
                                @Override
                                public void onShowRationale(int requestCode, String[] permissions) {
                                    // 不允许则正常打开
                                    curSeconds = 0;
                                    onSplash();
                                }

                                @Override
                                public void onShowNeverAsk(int requestCode, String[] permissions) {
                                    // 不允许则正常打开
                                    curSeconds = 0;
                                    onSplash();
                                }
                            });
        } else {
            // No configured permissions or no message: continue without asking.
            curSeconds = 0;
            onSplash();
        }
    }
    /**
     * Shows the cached logo and image at once, counts this launch, then starts the tick stream and
     * the setup stream, which run at the same time.
     */
    public void onSplash() {
        setSplashLogo();
        setSplashImage();
        // The stored count defaults to 0, so the first launch stores 1.
        PreferencesUtils.set(activity, "app_open_times", PreferencesUtils.get(activity, "app_open_times", 0) + 1);
        //创建一个定时计时任务，如果超时直接一秒轮询一次跳出
        timingStartDisposable = Observable.defer(new Supplier<ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> get() throws Throwable {
                        // 等待1s，计数加一
                        Thread.sleep(1000);
                        curSeconds++;
                        return Observable.just(curSeconds);
                    }
                })
                .subscribeOn(Schedulers.io())
                .repeat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer seconds) throws Throwable {
                        // The skip label shows the seconds left; with showSeconds 3, tick 1 shows
                        // "2" followed by the localized skip text.
                        ViewFindUtils.setText(view, R.id.ad_plus_splash_template_view_special_skip, (showSeconds - curSeconds) + " " + activity.getString(R.string.ad_plus_skip));
                        if (seconds >= showSeconds) {
                            // Leaving needs the screen resumed plus either setup finished, no
                            // network, or the timeout reached; with showSeconds 3 and setup done
                            // at tick 1, the screen leaves on tick 3, and if the app is paused it
                            // waits for the first tick after resuming.
                            if (resumeNow && (confirmNow || !NetworkUtils.isConnected(activity) || seconds >= timeoutSeconds)) {
                                if (!ActivityUtils.isDestroyed(activity)) {
                                    // When the splash was shown on returning to the app, no new
                                    // main activity is started; finishing alone uncovers the
                                    // existing one.
                                    if (!isAppBackToFront) {
                                        EasyApplicationManager.get().getCurrentActivity();
                                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing main activity
                                        // in the task and clears activities above it instead of
                                        // stacking another copy.
                                        startActivity(getMainActivityIntent()
                                                .putExtra("needPreload", !needPreload)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    }
                                    // Disposing before finishing stops further ticks, so this
                                    // block does not run again on the next second.
                                    if (timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
                                        timingStartDisposable.dispose();
                                    }
                                    finish(R.anim.easy_fade_in, R.anim.easy_hold);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // An error in the tick stream leaves at once, skipping the showSeconds,
                        // resume and confirm checks.
                        if (!ActivityUtils.isDestroyed(activity)) {
                            if (!isAppBackToFront) {
                                EasyApplicationManager.get().getCurrentActivity();
                                startActivity(getMainActivityIntent()
                                        .putExtra("needPreload", !needPreload)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                            if (timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
                                timingStartDisposable.dispose();
                            }
                            finish(R.anim.easy_fade_in, R.anim.easy_hold);
                        }
                    }
                });
        if (needPreload) {
            // The token-login response is discarded: flatMap replaces it with an empty event (code
            // 0, empty message, null lists), so this branch and the no-preload branch feed
            // identical events into the same setup steps.
            loginDisposable = UserBaseHttpClient.tokenLogin(activity)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<EasyListEvent<Preload>>>() {
                        @Override
                        public ObservableSource<EasyListEvent<Preload>> apply(JsonObject jsonObject) throws Throwable {
                            return Observable.just(new EasyListEvent<Preload>(0, "", null, null));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<EasyListEvent<Preload>>() {
                        @Override
                        public void accept(EasyListEvent<Preload> listEvent) throws Throwable {
                            onPreloadFinish(listEvent);
                            setSplashLogo();
                            if (UserBaseUtils.isVip(activity) || !EasyPreferences.isShowAD(activity)) {
                                ViewFindUtils.setVisible(view, R.id.splash_ad_layout, false);
                                ViewFindUtils.setVisible(view, R.id.splash_image, true);
                                setSplashImage();
                            } else {
                                ViewFindUtils.setVisible(view, R.id.splash_ad_layout, true);
                                ViewFindUtils.setVisible(view, R.id.splash_image, false);
                                // The logo height is stored before the ad loads, and 0 is stored
                                // when the logo is not visible.
                                if (ViewFindUtils.findView(view, R.id.splash_logo).getVisibility() == View.VISIBLE) {
                                    PreferencesUtils.set(activity, "splash_logo_view_height", ViewFindUtils.findView(view, R.id.splash_logo).getMeasuredHeight());
                                } else {
                                    PreferencesUtils.set(activity, "splash_logo_view_height", 0);
                                }
                                setSplashAd();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<EasyListEvent<Preload>>() {
                        @Override
                        public void accept(EasyListEvent<Preload> listEvent) throws Throwable {
                            // The stored value is parsed as an int and widened to long, so it must
                            // be a decimal in int range.
                            long lastVersionCode = Integer.parseInt(PreferencesUtils.get(activity, "last_ver_code", "0"));
                            long versionCode = PackageManagerUtils.getVersionCode(activity);
                            if (lastVersionCode < versionCode) {
                                onVersionUpdate(lastVersionCode, versionCode);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<EasyListEvent<Preload>>() {
                        @Override
                        public void accept(EasyListEvent<Preload> listEvent) throws Throwable {
                            // Setting confirmNow on success and on error alike means a failed
                            // login still lets the screen close at showSeconds rather than waiting
                            // for timeoutSeconds.
                            confirmNow = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            confirmNow = true;
                        }
                    });
        } else {
            // Without preload, the same setup steps run from an empty event made locally, with no
            // network call.
            Observable.just(new EasyListEvent<Preload>(0, "", null, null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<EasyListEvent<Preload>>() {
                        @Override
                        public void accept(EasyListEvent<Preload> listEvent) throws Throwable {
                            onPreloadFinish(listEvent);
                            setSplashLogo();
                            if (UserBaseUtils.isVip(activity) || !EasyPreferences.isShowAD(activity)) {
                                ViewFindUtils.setVisible(view, R.id.splash_ad_layout, false);
                                ViewFindUtils.setVisible(view, R.id.splash_image, true);
                                setSplashImage();
                            } else {
                                ViewFindUtils.setVisible(view, R.id.splash_ad_layout, true);
                                ViewFindUtils.setVisible(view, R.id.splash_image, false);
                                if (ViewFindUtils.findView(view, R.id.splash_logo).getVisibility() == View.VISIBLE) {
                                    PreferencesUtils.set(activity, "splash_logo_view_height", ViewFindUtils.findView(view, R.id.splash_logo).getMeasuredHeight());
                                } else {
                                    PreferencesUtils.set(activity, "splash_logo_view_height", 0);
                                }
                                setSplashAd();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<EasyListEvent<Preload>>() {
                        @Override
                        public void accept(EasyListEvent<Preload> listEvent) throws Throwable {
                            long lastVersionCode = Integer.parseInt(PreferencesUtils.get(activity, "last_ver_code", "0"));
                            long versionCode = PackageManagerUtils.getVersionCode(activity);
                            if (lastVersionCode < versionCode) {
                                onVersionUpdate(lastVersionCode, versionCode);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<EasyListEvent<Preload>>() {
                        @Override
                        public void accept(EasyListEvent<Preload> listEvent) throws Throwable {
                            confirmNow = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            confirmNow = true;
                        }
                    });
        }
    }
    // 预加载完成
    public abstract void onPreloadFinish(EasyListEvent<Preload> event);
    /**
     * 当前版本有变化时，用于升级数据。
     * @param lastVersionCode 之前的版本號
     * @param versionCode 当前的版本号
     */
    public abstract void onVersionUpdate(long lastVersionCode, long versionCode);
    /**
     * 设置Logo
     */
    public void setSplashLogo() {
        // A channel-specific key "splash_logo_" plus the channel name overrides the plain
        // "splash_logo" key; a network URL is loaded, an empty value falls back to a bundled
        // drawable named splash_logo, and any other case hides the logo and shows
        // splash_logo1_layout.
        ImageView logoView = ViewFindUtils.findView(view, R.id.splash_logo);
        if (logoView != null) {
            String defaultLogoUrl = PreferencesUtils.get(activity, "splash_logo", "");
            String logoUrl = PreferencesUtils.get(activity, "splash_logo_" + ChannelUtils.getChannel(activity), "");
            if (TextUtils.isEmpty(logoUrl)) {
                logoUrl = defaultLogoUrl;
            }
            if (!TextUtils.isEmpty(logoUrl) && URLUtil.isNetworkUrl(logoUrl)) {
                logoView.setVisibility(View.VISIBLE);
                ViewFindUtils.setImageUrl(logoView, View.NO_ID, activity, logoUrl, 0, false, false, true);
            } else if (TextUtils.isEmpty(logoUrl) && ResourceUtils.getDrawableId(activity, "splash_logo") > 0) {
                logoView.setVisibility(View.VISIBLE);
                ViewFindUtils.setImageUrl(logoView, View.NO_ID, activity, "", ResourceUtils.getDrawableId(activity, "splash_logo"), false, false, true);
            } else {
                ViewFindUtils.setVisible(view, R.id.splash_logo1_layout, true);
                logoView.setVisibility(View.GONE);
                logoView.setImageDrawable(null);
            }
        }
    }
    /**
     * 设置闪屏页图片(如果设置了路由的话，就作为跳转使用)
     */
    public void setSplashImage() {
        // Same key lookup as the logo, with "splash_image" keys; only a network image gets this
        // activity as click listener, so taps on a bundled or empty image do nothing.
        ImageView imageView = ViewFindUtils.findView(view, R.id.splash_image);
        if (imageView != null) {
            String defaultImageUrl = PreferencesUtils.get(activity, "splash_image", "");
            String imageUrl = PreferencesUtils.get(activity, "splash_image_" + ChannelUtils.getChannel(activity), "");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = defaultImageUrl;
            }
            if (!TextUtils.isEmpty(imageUrl) && URLUtil.isNetworkUrl(imageUrl)) {
                imageView.setOnClickListener(this);
                ViewFindUtils.setImageUrl(imageView, View.NO_ID, activity, imageUrl, 0, false, true, false);
            } else if (TextUtils.isEmpty(imageUrl) && ResourceUtils.getDrawableId(activity, "splash_image") > 0) {
                imageView.setOnClickListener(null);
                ViewFindUtils.setImageUrl(imageView, View.NO_ID, activity, "", ResourceUtils.getDrawableId(activity, "splash_image"), false, true, false);
            } else {
                imageView.setOnClickListener(null);
                imageView.setImageDrawable(null);
            }
        }
    }
    public void setSplashAd() {
        // ADMOB is excluded from the splash ad sources; the ad is placed into splash_ad_layout,
        // which the setup stream has just made visible.
        new AdPlus().excludeAdBaseType("ADMOB").loadSplashAd(activity, ViewFindUtils.findView(view, R.id.splash_ad_layout), new AdPlus.AdPlusListener() {
            @Override
            public void onAdLoaded(String adBaseType) {
                // Loading an ad pushes the earliest exit four ticks past the current count, e.g.
                // loaded at tick 2 sets showSeconds to 6, and the skip label counts down from 4.
                showSeconds = curSeconds + 4;// 广告加载后再展示四秒
                showAdBaseType = adBaseType;
            }

            @Override
            public void onAdFailed(String baseType, int code, String message) {
                // A failed ad is only logged; the tick stream then closes the screen at the
                // unchanged showSeconds.
                LogUtils.e("onAdFailed " + baseType + " " + code + " " + message);
            }

            @Override
            public void onAdClosed(String adBaseType) {
                // Closing the ad leaves at once by the same steps as the tick exit, without
                // waiting for confirmNow or showSeconds.
                if (!isAppBackToFront) {
                    EasyApplicationManager.get().getCurrentActivity();
                    startActivity(getMainActivityIntent()
                            .putExtra("needPreload", !needPreload)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                if (timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
                    timingStartDisposable.dispose();
                }
                finish(R.anim.easy_fade_in, R.anim.easy_hold);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The tap opens the main activity only for splash_image on a live screen with both
        // splash_type and splash_action stored; otherwise it is ignored and the timer keeps
        // running.
        if (!ClickUtils.isFastClick()) {
            // 快速点击防护
            if (v.getId() == R.id.splash_image && !ActivityUtils.isDestroyed(activity) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "splash_type", "")) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "splash_action", ""))) {
                if(!isAppBackToFront) {
                    EasyApplicationManager.get().getCurrentActivity();
                    // The stored title, type, action and args are passed as extras so the main
                    // activity can act on the tapped splash image.
                    startActivity(getMainActivityIntent()
                            .putExtra("needPreload", !needPreload)
                            .putExtra("splash_title", PreferencesUtils.get(activity, "splash_title", ""))
                            .putExtra("splash_type", PreferencesUtils.get(activity, "splash_type", ""))
                            .putExtra("splash_action", PreferencesUtils.get(activity, "splash_action", ""))
                            .putExtra("splash_args", PreferencesUtils.get(activity, "splash_args", ""))
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                if (timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
                    timingStartDisposable.dispose();
                }
                finish(R.anim.easy_fade_in, R.anim.easy_hold);
            }
        }
    }
    public abstract Intent getMainActivityIntent();

    /**
     * Left empty so the back key cannot close the splash before the timer or an exit path does.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Also empty, so the framework's back handling cannot close the splash either.
     */
    @Override
    public void onBackClick() {
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the next tick already sees the screen as resumed.
        resumeNow = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared so a tick arriving while paused does not start the main activity from the
        // background.
        resumeNow = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick stream and a login still unanswered when the activity is destroyed, so no
        // further ticks or splash setup arrive afterwards.
        if (timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
            timingStartDisposable.dispose();
        }
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
    }
}
