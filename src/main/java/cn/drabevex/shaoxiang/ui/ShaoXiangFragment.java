/*
 * Shows the incense screen: a burner image with optional candle flames, rising smoke and a running
 * mind-power counter, all styled from a settings object. The settings are reloaded on every
 * resume, so edits made in the settings screen or first-run defaults show up on return. A resume
 * also rebuilds the smoke when the incense count changes and starts a timed stream of automatic
 * counter bumps. Taps on the burner add to the same counter. Pausing stops the timer, and
 * destruction cancels both the smoke systems and the timer.
 */
package cn.drabevex.shaoxiang.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.user.UserVipInfoActivity;
import cn.drabevex.buddha.common.util.BackgroundUtils;
import cn.drabevex.buddha.common.view.PolicyAgreementDialog;
import cn.drabevex.buddha.common.view.TipTextView;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.shaoxiang.entitiy.ShaoXiangConfig;
import cn.drabevex.shaoxiang.fog.FogSystem;
import cn.drabevex.shaoxiang.fog.model.ScaleModel;
import cn.drabevex.shaoxiang.util.ShaoXiangUtil;
import cn.drabevex.shaoxiang.widget.ShaoXiangWidget;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ShaoXiangFragment extends EasyFragment {
    public static final String TAG = "ShaoXiangFragment";
    private ShaoXiangConfig mConfig;
    private Disposable mDisposable;

    /**
     * Incense count the smoke was last built for. The value 0 means no smoke has been built yet,
     * so the first resume always starts it.
     */
    private int mLastXiangQty=0;
    //烟雾效果
    private final List<FogSystem> mFogSystems=new ArrayList<>();
    //香炉点击念力
    private ImageView mShaoXiangImage;
    /**
     * Container that each new floating tip label is appended to.
     */
    private LinearLayout mLayoutTips;
    /**
     * Running total of mind-power points for this fragment instance. It is kept only in memory and
     * shown in the count view.
     */
    private int mCount=0;

    /**
     * Presets key/value options held by the base fragment. The flag values are given as the string
     * "1".
     */
    public ShaoXiangFragment() {
        put("themeColor", "");
        put("title", "");
        put("showTitleBar", "1");
        put("showBackAction", "1");
        put("searchLayoutMode", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(cn.drabevex.shaoxiang.R.layout.fragment_shaoxiang, null);
    }

    /**
     * Wires the buttons, candle flame images and ad slot once per view. Anything that depends on
     * settings is applied later in onResume, because mConfig is not loaded at this point.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShaoXiangImage = ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.image_shaoxiang);
        mLayoutTips = ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.layout_tips);
        //设置
        ViewFindUtils.setOnClickListener(view, cn.drabevex.shaoxiang.R.id.btn_setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings open only after the policy dialog reports agreement. The result for
                // request code 20091 goes to the host activity, and the next onResume picks up any
                // new settings.
                PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                    @Override
                    public void onAgreeed() {
                        activity.startActivityForResult(new Intent(activity, ShaoXiangSettingActivity.class), 20091);
                    }
                });
            }
        });
        //会员中心
        ViewFindUtils.setVisible(view, cn.drabevex.shaoxiang.R.id.btn_vip, !EasyPreferences.isStoreVerify(activity));
        // For one specific host package, the VIP button is hidden regardless of the
        // store-verification flag applied just above.
        if ("cn.drabevex.buddha".equals(activity.getPackageName())) {
            ViewFindUtils.setVisibility(view, cn.drabevex.shaoxiang.R.id.btn_vip, View.GONE);
        }
        ViewFindUtils.setOnClickListener(view, cn.drabevex.shaoxiang.R.id.btn_vip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks the flag at click time, so a visible button does nothing while store
                // verification is on.
                if (!EasyPreferences.isStoreVerify(activity)) {
                    startActivity(new Intent(activity, UserVipInfoActivity.class).putExtra("normalStrokeColor", "#222222"));
                }
            }
        });
        ViewFindUtils.setOnClickListener(view, cn.drabevex.shaoxiang.R.id.image_shaoxiang, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mConfig, which only onResume loads. This relies on the fragment having
                // resumed before the first tap.
                if (mConfig.isTouchFeedback()) {
                    ShaoXiangUtil.playVibrate(activity);
                    showNianLi(true);
                }
            }
        });
        // The flame drawables load once here. onResume only toggles their visibility.
        GlideUtils.with(activity).load(cn.drabevex.shaoxiang.R.drawable.lazhu_fire_left).fitCenter().into(ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_left));
        GlideUtils.with(activity).load(cn.drabevex.shaoxiang.R.drawable.lazhu_fire_right).fitCenter().into(ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_right));
        //广告
        if ("vivo".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            // One channel value gets a native ad and every other value gets a banner, in the same
            // slot. Both branches then pass that slot to setNavigationBar with a transparent
            // color.
            new AdPlus().loadNativeAd(activity, ViewFindUtils.findView(activity, cn.drabevex.shaoxiang.R.id.tool_vibrator_ad_layout), null);
            activity.setNavigationBar(Color.TRANSPARENT, ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.tool_vibrator_ad_layout), null);
        } else {
            new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(activity, cn.drabevex.shaoxiang.R.id.tool_vibrator_ad_layout), null);
            activity.setNavigationBar(Color.TRANSPARENT, ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.tool_vibrator_ad_layout), null);
        }
    }

    /**
     * Adds a random 1 to 4 points. nextInt(5) gives 0 to 4 and a 0 is raised to 1, so 1 comes up
     * twice as often as each other value: a draw of 0 or 1 adds 1, a draw of 3 adds 3. Each call
     * appends a new label colored for the current background and refreshes the count text. It
     * updates views, so it must run on the main thread.
     */
    private void showNianLi(boolean fromTouch){
        String text =getResources().getString(cn.drabevex.shaoxiang.R.string.text_mind_power);
        Random random = new Random();
        int randomInt = random.nextInt(5);
        if (randomInt==0){
            randomInt+=1;
        }
        String tipsText=text+"+"+randomInt;
        TipTextView tipTextView = new TipTextView(activity);
        tipTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tipTextView.setText(tipsText);
        tipTextView.setTextColor(BackgroundUtils.getTextColor(activity, mConfig.getBackground()));
        mLayoutTips.addView(tipTextView);
        tipTextView.showTips();
        mCount+=randomInt;
        ViewFindUtils.setText(activity, cn.drabevex.shaoxiang.R.id.count, mCount+"");
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Runs the default setup only on first launch. It stores a default settings object as JSON
        // with the localized wish text, then sets the flag so later launches keep the user's saved
        // settings.
        boolean hasInit = PreferencesUtils.get(activity, "shaoxiang_init", false);
        if (!hasInit) {
            ShaoXiangConfig configDefault = new ShaoXiangConfig();
            configDefault.setWishText(getResources().getString(cn.drabevex.shaoxiang.R.string.text_default_wish_text));
            PreferencesUtils.set(activity, "shaoxiang_setting_data", GsonUtils.toJson(configDefault));
            PreferencesUtils.set(activity, "shaoxiang_init", true);
        }
    }

    //3个香's烟雾
    private FogSystem createParticleSystem() {
        // Builds one independent smoke emitter. Each particle grows in scale from 0 to 1.4 between
        // 1000 and 4000 ms of its life and gets a rotation speed range of 0 to 180. Each call
        // returns a new system, so the three built in showYanwu share no state.
        return new FogSystem(activity, 10000, cn.drabevex.shaoxiang.R.drawable.yanwu, 5000)
                .setAcceleration(0.000025f, 270)
                .addModel(new ScaleModel(0.0F, 1.4F, 1000, 4000))
                .setFadeOut(5000)
                .setRotationSpeedRange(0, 180);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mFogSystems is either empty or holds exactly three systems, because showYanwu always
        // fills it with three. Indices 0 to 2 are therefore valid whenever the list is non-empty.
        // The timer is disposed as well, so no tick reaches showNianLi after destruction.
        if (mFogSystems.size() > 0) {
            mFogSystems.get(0).cancel();
            mFogSystems.get(1).cancel();
            mFogSystems.get(2).cancel();
            mFogSystems.clear();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the automatic points while the screen is hidden. onResume builds a new timer if
        // the setting is still on.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the settings on every resume. The channel override on the next line must run
        // after this load, because it edits the newly loaded object.
        mConfig = ShaoXiangUtil.getSettingValue(activity);
        hideXiaoMiChannel();
        //祈愿文
        if (mConfig.isShowWishText()) {
            ViewFindUtils.setText(view, cn.drabevex.shaoxiang.R.id.text_make_wish, mConfig.getWishText());
            // The count view is shown or hidden together with the wish text.
            ViewFindUtils.setVisibility(activity, cn.drabevex.shaoxiang.R.id.count, View.VISIBLE);
        } else {
            ViewFindUtils.setText(view, cn.drabevex.shaoxiang.R.id.text_make_wish, "");
            ViewFindUtils.setVisibility(activity, cn.drabevex.shaoxiang.R.id.count, View.GONE);
        }

        // Chooses the burner image and flame visibility from the incense count and the candle
        // setting. Only counts 1 and 3 are handled; any other count leaves the image and flames as
        // they were.
        if (mConfig.getXiangQty() == 1 && !mConfig.isShowLazhu()) {
            mShaoXiangImage.setImageResource(cn.drabevex.shaoxiang.R.drawable.xianglu_1_no);
            ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_left).setVisibility(View.GONE);
            ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_right).setVisibility(View.GONE);
        } else if (mConfig.getXiangQty() == 1 && mConfig.isShowLazhu()) {
            mShaoXiangImage.setImageResource(cn.drabevex.shaoxiang.R.drawable.xianglu_1_on);
            ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_left).setVisibility(View.VISIBLE);
            ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_right).setVisibility(View.VISIBLE);
        } else if (mConfig.getXiangQty() == 3 && !mConfig.isShowLazhu()) {
            mShaoXiangImage.setImageResource(cn.drabevex.shaoxiang.R.drawable.xianglu_3_no);
            ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_left).setVisibility(View.GONE);
            ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_right).setVisibility(View.GONE);
        } else if (mConfig.getXiangQty() == 3 && mConfig.isShowLazhu()) {
            mShaoXiangImage.setImageResource(cn.drabevex.shaoxiang.R.drawable.xianglu_3_on);
            ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_left).setVisibility(View.VISIBLE);
            ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.lazhu_huoyan_right).setVisibility(View.VISIBLE);
        }

        BackgroundUtils.setBackground(activity, mConfig.getBackground(), view, cn.drabevex.shaoxiang.R.id.shaoxiang_background, cn.drabevex.shaoxiang.R.id.text_make_wish
                , 0, 0, cn.drabevex.shaoxiang.R.id.btn_setting, 0, cn.drabevex.shaoxiang.R.id.btn_vip, 0);

        //烟雾
        if (mLastXiangQty == 0 || mLastXiangQty != mConfig.getXiangQty()) {
            // Smoke is rebuilt only on the first resume or when the count has changed. Returning
            // with the same count leaves the running particles alone.
            showYanwu(mConfig.getXiangQty());
            mLastXiangQty = mConfig.getXiangQty();
        }
        //自动念力
        if (mConfig.isAutoNianLi()) {
            // Disposes any earlier timer first so that only one stream feeds points.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            // Ticks after 500 ms and then every 1000 ms. The map step blocks the worker thread for
            // a random pause from ShaoXiangUtil.randomInt(1000, 5000) before passing each tick on,
            // so points arrive at uneven gaps. Ticks move to the main thread because showNianLi
            // updates views. An error is logged and ends the stream until the next resume.
            mDisposable = Observable.interval(500, 1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long aLong) throws Throwable {
                            ShaoXiangUtil.sleep(ShaoXiangUtil.randomInt(1000, 5000));
                            return aLong;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            showNianLi(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogUtils.e(throwable, throwable.getMessage());
                        }
                    });
        }
        // Refreshes the home-screen widget on each resume so it matches the settings just loaded.
        ShaoXiangWidget.updateWidgetView(activity);
    }

    private void hideXiaoMiChannel() {
        // For one channel value the candle setting is forced off in the loaded config. This
        // happens before onResume chooses the burner image.
        if ("xiaomi".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            mConfig.setShowLazhu(false);
        }
    }

    private void showYanwu(int qty) {
        // Posting to the burner image defers the rebuild to a later turn of the main thread.
        mShaoXiangImage.post(new Runnable() {
            @Override
            public void run() {
                // Cancels the old systems before creating new ones, so a count change never leaves
                // stray smoke running.
                if (mFogSystems.size() > 0) {
                    mFogSystems.get(0).cancel();
                    mFogSystems.get(1).cancel();
                    mFogSystems.get(2).cancel();
                    mFogSystems.clear();
                }
                // All three systems are created even for a single stick. This keeps the
                // empty-or-three size that the index-based cancel code relies on.
                mFogSystems.add(createParticleSystem());
                mFogSystems.add(createParticleSystem());
                mFogSystems.add(createParticleSystem());
                // With one stick, only the middle system emits, from the yanwu_2 anchor. Any other
                // count uses all three anchors.
                if (qty == 1) {
                    mFogSystems.get(1).emit(ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.yanwu_2), 20);
                } else {
                    mFogSystems.get(0).emit(ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.yanwu_1), 20);
                    mFogSystems.get(1).emit(ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.yanwu_2), 20);
                    mFogSystems.get(2).emit(ViewFindUtils.findView(view, cn.drabevex.shaoxiang.R.id.yanwu_3), 20);
                }
            }
        });

    }
}
