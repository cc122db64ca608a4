/*
 * Loads the saved config once into mConfig and seeds each setting control from it. Each control
 * gets a listener that changes one field of that same object and then calls saveConfig. saveConfig
 * writes the whole object as JSON and sets RESULT_OK. The background grid reports built-in choices
 * through its listener and image picks through onActivityResult. Store-search links, the
 * more-settings entry and a closable banner ad sit alongside the settings.
 */
package cn.drabevex.shaoxiang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.buddha.common.adapter.BackgroundAdapter;
import cn.drabevex.buddha.common.adapter.SettingBaseAdapter;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.ui.EasySettingActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.shaoxiang.R;
import cn.drabevex.shaoxiang.databinding.ActivityShaoxiangSettingBinding;
import cn.drabevex.shaoxiang.databinding.FloatTextSettingDialogBinding;
import cn.drabevex.shaoxiang.entitiy.ShaoXiangConfig;
import cn.drabevex.shaoxiang.util.ShaoXiangUtil;

/**
 * Settings of the incense screen: sticks, candles, wish text, touch feedback and background. Each
 * change is saved at once to shaoxiang_setting_data; the incense screen reloads it on resume.
 */
public class ShaoXiangSettingActivity extends EasyActivity {
    private ActivityShaoxiangSettingBinding binding;
    /**
     * The single config object that every listener mutates; because saveConfig writes all of it, a
     * change from one control keeps the values set by the others.
     */
    private ShaoXiangConfig mConfig;
    /**
     * Kept as a field because onResume and onActivityResult both call into it after onCreate.
     */
    private BackgroundAdapter mBackgroundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityShaoxiangSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titlebar.setTitle(R.string.title_setting_activity);
        binding.titlebar.setFirstAction(new TitleBar.BackAction(activity));

        // Defaults come back when nothing is stored or the stored JSON fails to parse.
        mConfig = ShaoXiangUtil.getSettingValue(activity);

        // Only quantities 1 and 3 are matched, so any other stored number leaves both radios
        // unchecked.
        binding.radioOne.setChecked(mConfig.getXiangQty() == 1);
        binding.radioThree.setChecked(mConfig.getXiangQty() == 3);
        // The listener is attached after the radios are seeded, so the initial check does not
        // trigger a save; the switches below follow the same order.
        binding.xiangModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than radio_one counts as three sticks.
                mConfig.setXiangQty(checkedId == R.id.radio_one ? 1 : 3);
                saveConfig();
            }
        });

        // The incense screen switches the candles off on this channel, so the row is not offered.
        if ("xiaomi".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            binding.lazhuLayout.setVisibility(View.GONE);
            binding.lazhuLine.setVisibility(View.GONE);
        }
        binding.showLazhuSwitch.setChecked(mConfig.isShowLazhu());
        binding.showLazhuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mConfig.setShowLazhu(isChecked);
                saveConfig();
            }
        });

        binding.showWishTextSwitch.setChecked(mConfig.isShowWishText());
        binding.showWishTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mConfig.setShowWishText(isChecked);
                saveConfig();
            }
        });
        // Shows the stored wish text; showWishTextDialog updates this view whenever a non-blank
        // text is saved.
        binding.wishContextText.setText(mConfig.getWishText());
        binding.floatTextSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWishTextDialog();
            }
        });

        binding.vibrateSwitch.setChecked(mConfig.isTouchFeedback());
        binding.vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mConfig.setTouchFeedback(isChecked);
                saveConfig();
                // Vibrates only when feedback is switched on, so the user feels the new setting at
                // once; switching it off stays silent.
                if (isChecked) {
                    ShaoXiangUtil.playVibrate(activity);
                }
            }
        });

        // Background thumbnails are laid out three per row.
        binding.backgroundList.setLayoutManager(new GridLayoutManager(activity, 3));
        // The adapter starts with the stored background selected and reports each choice made in
        // the grid through this listener.
        mBackgroundAdapter = new BackgroundAdapter(activity, mConfig.getBackground(), new SettingBaseAdapter.ValueChangeListener() {
            @Override
            public void onValueChange(String value) {
                mConfig.setBackground(value);
                saveConfig();
            }
        });
        binding.backgroundList.setAdapter(mBackgroundAdapter);

        //推荐
        binding.recommendLayout.setVisibility(EasyPreferences.isStoreVerify(activity) ? View.GONE : View.VISIBLE);
        binding.muyuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons reuse openMarketSearch with a recommended app name from resources.
                openMarketSearch(getString(R.string.text_recommend_muyu));
            }
        });
        binding.nianzhuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketSearch(getString(R.string.text_recommend_nianzhu));
            }
        });

        //更多设置
        binding.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, EasySettingActivity.class));
            }
        });

        //广告
        new AdPlus().loadBannerAd(activity, binding.vibratorAdLayout, null);
        binding.adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.vibratorAdLayout.setVisibility(View.GONE);
                binding.adClose.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uri.encode escapes spaces and non-ASCII characters so the whole name survives as the q
     * parameter; when no app handles market: URIs, the exception is swallowed and the tap does
     * nothing.
     */
    private void openMarketSearch(String name) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(name))));
        } catch (Exception e) {
            // No store app on the device.
        }
    }

    /**
     * Edits the wish text in a plain dialog prefilled with the current value; the screen's
     * TextView and the config change only when OK is pressed with real text.
     */
    private void showWishTextDialog() {
        final Dialog dialog = new Dialog(activity);
        final FloatTextSettingDialogBinding dialogBinding = FloatTextSettingDialogBinding.inflate(getLayoutInflater());
        dialogBinding.editValue.setText(mConfig.getWishText());
        dialogBinding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialogBinding.editValue.getText().toString().trim();
                // Input is trimmed first, so "   " becomes "" and keeps the old text without a
                // save; the dialog closes in both cases.
                if (!TextUtils.isEmpty(text)) {
                    mConfig.setWishText(text);
                    binding.wishContextText.setText(text);
                    saveConfig();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();
    }

    /**
     * Stores under the same key that ShaoXiangUtil.getSettingValue reads. RESULT_OK is set on
     * every change, so a caller that started this screen for a result sees OK even if the user
     * then backs out.
     */
    private void saveConfig() {
        PreferencesUtils.set(activity, "shaoxiang_setting_data", GsonUtils.toJson(mConfig));
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so
        // mBackgroundAdapter must already exist by then.
        mBackgroundAdapter.choseImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter interprets the result itself; a null or empty path leaves the config
        // unchanged and unsaved.
        String path = mBackgroundAdapter.getChoseImageName(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(path)) {
            mConfig.setBackground(path);
            saveConfig();
        }
    }
}
