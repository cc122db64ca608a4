/*
 * Shows one reward ad and returns its outcome as the activity result, then finishes with a hold
 * animation. onCreate reads reward type, amount and template from the intent and may finish at
 * once on Huawei devices; onInitData loads the ad when the network is up. The close and reward
 * callbacks share the onClose and onReward flags: a reward followed by a close finishes with
 * RESULT_OK, while a close that comes before any reward finishes with RESULT_CANCELED at once.
 */
package cn.drabevex.adplus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

public class AdPlusRewardActivity extends EasyActivity {
    public static final int REQUEST_SHOW_REWARD_AD = 20092;
    protected AdPlus adPlus;
    protected String rewardType;
    protected float rewardAmount;
    protected String template;
    /**
     * Set by the close callback so a later reward callback knows the ad is already closed.
     */
    protected boolean onClose;
    /**
     * Set by the reward callback; the close callback checks it to choose between success and
     * failure.
     */
    protected boolean onReward;
    /**
     * Ad source stored by onReward; null until then, and an empty value leads to the failure
     * result.
     */
    protected String adBaseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults apply when extras are absent: type no_ad, amount 100, empty template.
        rewardType = BundleUtils.getExtra(intent, "rewardType", "no_ad");
        rewardAmount = BundleUtils.getExtra(getIntent(), "rewardAmount", 100);
        template = BundleUtils.getExtra(getIntent(), "template", "");
        if(DeviceUtils.isHuaweiDevice(activity) && TextUtils.isEmpty(AdPlusUtils.getUnitId(activity, template, "huawei", "reward_ad"))) {//华为没有激励视频
            // The caller gets RESULT_CANCELED with a message extra instead of an ad.
            setResult(RESULT_CANCELED, new Intent().putExtra("message", "huawei no reward"));
            finish(R.anim.easy_hold, R.anim.easy_hold);
        }
    }

    @Override
    public void onInitData() {
        if(NetworkUtils.isConnected(activity)) {
            adPlus = new AdPlus();
            adPlus.loadRewardAd(activity, rewardType, rewardAmount, false, template, new AdPlus.AdPlusListener() {
                @Override
                public void onAdFailed(String adType, int code, String error) {
                    // Each failed source is excluded; the activity finishes here only once
                    // randAdBaseType finds no reward source outside the exclusion list, and it
                    // then reports RESULT_OK with an empty adBaseType.
                    adPlus.excludeAdBaseType(adType);
                    if(TextUtils.isEmpty(AdPlusUtils.randAdBaseType(activity, "reward_ad", adPlus.excludeAdBaseTypeList()))) {
                        setResult(RESULT_OK, new Intent().putExtra("adBaseType", "").putExtra("rewardType", rewardType).putExtra("rewardAmount", rewardAmount));
                        AdPlusRewardActivity.this.finish(R.anim.easy_hold, R.anim.easy_hold);
                    }
                }

                @Override
                public void onAdClosed(String adType) {
                    onClose = true;
                    if(onReward) {
                        if (!TextUtils.isEmpty(adBaseType)) {
                            // Puts in the type passed to this close callback, while the check
                            // above reads the type stored by onReward.
                            setResult(RESULT_OK, new Intent().putExtra("adBaseType", adType).putExtra("rewardType", rewardType).putExtra("rewardAmount", rewardAmount));
                        } else {
                            setResult(RESULT_CANCELED, new Intent().putExtra("message", "reward fail"));
                        }
                        AdPlusRewardActivity.this.finish(R.anim.easy_hold, R.anim.easy_hold);
                    } else {
                        setResult(RESULT_CANCELED, new Intent().putExtra("message", "reward fail"));
                        AdPlusRewardActivity.this.finish(R.anim.easy_hold, R.anim.easy_hold);
                    }
                }

                @Override
                public void onReward(String adType, String rewardType, float rewardAmount) {
                    // Stores the reward values so a later close can report them; they replace the
                    // values read from the intent.
                    AdPlusRewardActivity.this.onReward = true;
                    adBaseType = adType;
                    AdPlusRewardActivity.this.rewardType = rewardType;
                    AdPlusRewardActivity.this.rewardAmount = rewardAmount;
                    if(onClose) {
                        if (!TextUtils.isEmpty(adBaseType)) {
                            setResult(RESULT_OK, new Intent().putExtra("adBaseType", adType).putExtra("rewardType", rewardType).putExtra("rewardAmount", rewardAmount));

                        } else {
                            setResult(RESULT_CANCELED, new Intent().putExtra("message", "reward fail"));
                        }
                        AdPlusRewardActivity.this.finish(R.anim.easy_hold, R.anim.easy_hold);
                    }
                }
            });
        }else{
            // Without a connection nothing is loaded: the user sees a toast and the caller gets
            // the same text as the message extra.
            ToastUtils.show(activity, R.string.tips_no_network);
            setResult(RESULT_CANCELED, new Intent().putExtra("message", getString(R.string.tips_no_network)));
            finish(R.anim.easy_hold, R.anim.easy_hold);
        }
    }
}
