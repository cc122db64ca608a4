/*
 * Builds and renders the list of background choices, lets the user select one or import an image,
 * and reports selections through the listener it inherits from SettingBaseAdapter.
 * getBackgroundData assembles the items at construction and again after an import. convert binds
 * each row and attaches a click handler that selects the item, routes to the VIP screen, or opens
 * the image picker. The picker's result has to be passed back through getChoseImageName, which
 * copies the file into the cache image folder, records it and rebuilds the items.
 */
package cn.drabevex.buddha.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserVipInfoActivity;
import cn.drabevex.buddha.common.R;
import cn.drabevex.buddha.common.util.BackgroundUtils;
import cn.drabevex.buddha.common.util.ConfigValueUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.imageselector.ImageSelector;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter for background choices: built-in resource names, then saved local image paths, then
 * a trailing add tile. Items are locked unless free, unlocked, or ads are off, the user is VIP, or
 * the package is cn.drabevex.buddha.
 */
public class BackgroundAdapter extends SettingBaseAdapter {
    /**
     * Value of the trailing add tile. It is also looked up as a drawable name, so the tile shows
     * that resource or the default image.
     */
    public static final String TAG_BACKGROUND_ADD = "background_add";
    /**
     * True from the moment the image picker is opened until getChoseImageName handles a result,
     * whatever that result turns out to be.
     */
    private boolean isChoseImage = false;
    /**
     * Set by a reward callback and consumed by choseImage, which clears it and opens the picker
     * once.
     */
    private boolean isChoseImageReward = false;

    public BackgroundAdapter(EasyActivity activity, List<String> datas, String currentValue, ValueChangeListener listener) {
        super(activity, R.layout.view_background_item, datas, currentValue, listener);
    }

    /**
     * getBackgroundData is static because it runs inside the this(...) call, before the instance
     * exists.
     */
    public BackgroundAdapter(EasyActivity activity, String currentValue, ValueChangeListener listener) {
        this(activity, getBackgroundData(activity.getApplicationContext()), currentValue, listener);
    }

    @Override
    public void convert(ViewHolder holder, final String data, final int pos) {
        // Built-in names and the add tag are resolved as drawable resources by name, falling back
        // to background_default. Only items that BackgroundUtils treats as local files are loaded
        // through Glide, which also shows the default image on a load error.
        if (!BackgroundUtils.isLocalFile(activity, data) || TAG_BACKGROUND_ADD.equals(data)) {
            holder.setImageResource(R.id.item_background, ResourceUtils.getDrawableId(activity, data, R.drawable.background_default));
        } else {
            GlideUtils.with(activity).fitCenter()
                    .error(R.drawable.background_default)
                    .load(data)
                    .into(holder.getView(R.id.item_background));
        }

        // Only the first row shows the description label.
        if (pos == 0) {
            holder.setVisibility(R.id.item_desc, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.item_desc, View.GONE);
        }
        // Rows that don't match the selection are reset explicitly, because recycled holders may
        // still carry the highlight.
        if (data.equals(mCurrentValue)) {
            holder.itemView.setBackgroundResource(R.drawable.image_background_selected);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // In this branch no row is locked, and the add tile opens the picker directly instead of
        // the VIP screen.
        if (!EasyPreferences.isShowAD(activity) || UserBaseUtils.isVip(activity)
                || "cn.drabevex.buddha".equals(activity.getPackageName())) {
            holder.setVisibility(R.id.image_lock, View.GONE);
            holder.setOnClickListener(R.id.item_background, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TAG_BACKGROUND_ADD.equals(data)) {
                        addLocalBackground();
                    } else {
                        // Selecting updates mCurrentValue, notifies the listener, then redraws
                        // every row so the previous highlight is cleared.
                        mCurrentValue = data;
                        mListener.onValueChange(mCurrentValue);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Otherwise the lock icon follows isEnabled, and the add tile always leads to the VIP
            // screen rather than the picker.
            if (isEnabled(data)) {
                holder.setVisibility(R.id.image_lock, View.GONE);
            } else {
                holder.setVisibility(R.id.image_lock, View.VISIBLE);
            }
            holder.setOnClickListener(R.id.item_background, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TAG_BACKGROUND_ADD.equals(data)) {
                        onAddBackgroundClick();
                        return;
                    }
                    onBackgroundClick(data);
                }
            });
        }
    }

    /**
     * A free or unlocked item becomes the selection. Any other item shows the VIP tip and opens
     * UserVipInfoActivity with a stroke colour extra, and the selection stays unchanged.
     */
    private void onBackgroundClick(String data) {
        if (isEnabled(data)) {
            mCurrentValue = data;
            mListener.onValueChange(mCurrentValue);
            notifyDataSetChanged();
        } else {
            ToastUtils.show(activity, R.string.text_background_vip_tips);
            activity.startActivity(new Intent(activity, UserVipInfoActivity.class).putExtra("normalStrokeColor", "#222222"));
        }
    }

    /**
     * Under the ad rules the add tile is never handled locally; it always gives the same tip and
     * the VIP screen.
     */
    private void onAddBackgroundClick() {
        ToastUtils.show(activity, R.string.text_background_vip_tips);
        activity.startActivity(new Intent(activity, UserVipInfoActivity.class).putExtra("normalStrokeColor", "#222222"));
    }

    /**
     * When offline it shows a no-network toast and loads no ad. A completed reward only sets
     * isChoseImageReward, and the picker opens when choseImage is called later.
     */
    private void openRewardAdChooseFile() {
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show(activity, cn.drabevex.android.R.string.tips_no_network);
            return;
        }
        new AdPlus().loadRewardAd(activity, new AdPlus.AdPlusListener() {
            @Override
            public void onAdFailed(String adBaseType, int errorCode, String errorMessage) {

            }

            @Override
            public void onReward(String adBaseType, String rewardType, float rewardAmount) {
                isChoseImageReward = true;
            }

            @Override
            public void onRenderSuccess(String adBaseType, View view) {
                AdPlus.AdPlusListener.super.onRenderSuccess(adBaseType, view);
            }
        });
    }

    /**
     * Returns early with a no-network toast when offline. Otherwise the reward callback selects
     * data, reports it, stores it as unlocked through ConfigValueUtils and redraws the list.
     */
    private void openRewardAd(final String data) {
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show(activity, cn.drabevex.android.R.string.tips_no_network);
            return;
        }
        new AdPlus().loadRewardAd(activity, new AdPlus.AdPlusListener() {
            @Override
            public void onAdFailed(String adBaseType, int errorCode, String errorMessage) {
                mCurrentValue = data;
                mListener.onValueChange(mCurrentValue);
                ConfigValueUtils.addUnLockBackground(activity, mCurrentValue);
                notifyDataSetChanged();
            }

            @Override
            public void onReward(String adBaseType, String rewardType, float rewardAmount) {
                mCurrentValue = data;
                mListener.onValueChange(mCurrentValue);
                ConfigValueUtils.addUnLockBackground(activity, mCurrentValue);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The free names in background_name_frees are checked before the stored unlock list, so a free
     * item is enabled without ever being unlocked. Imported images pass because getChoseImageName
     * adds them to the unlock list.
     */
    private boolean isEnabled(String data) {
        List<String> frees = Arrays.asList(activity.getResources().getStringArray(R.array.background_name_frees));
        if (frees.contains(data)) {
            return true;
        }
        return ConfigValueUtils.getUnLockBackground(activity).contains(data);
    }

    /**
     * The order is fixed: background_names, then the saved local paths, then TAG_BACKGROUND_ADD.
     * For example, three names and a setting of "/a.jpg;/b.png" give six items, with the add tag
     * at index 5.
     */
    private static List<String> getBackgroundData(Context context) {
        List<String> datas = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.background_names)));
        String localUrl = ConfigValueUtils.getLocalBackground(context);
        // An empty setting adds no local entries, and because split drops trailing empty strings,
        // a trailing semicolon adds no blank item.
        if (!TextUtils.isEmpty(localUrl)) {
            String[] localUrls = localUrl.split(";");
            for (String url : localUrls) {
                datas.add(url);
            }
        }
        datas.add(TAG_BACKGROUND_ADD);
        return datas;
    }

    /**
     * The pending flag is raised before the picker launches. Its result comes back through the
     * activity and must be handed to getChoseImageName.
     */
    private void addLocalBackground() {
        isChoseImage = true;
        ImageSelector.create().start(activity);
    }

    /**
     * Clears the pending flag on every call. It then acts only on an OK result with
     * ImageSelector's request code and a non-empty first path, and uses only the first selected
     * file. Returns the new absolute path, or an empty string in every other case.
     */
    public String getChoseImageName(int requestCode, int resultCode, Intent data) {
        isChoseImage = false;
        if (requestCode == ImageSelector.REQUEST_CODE && resultCode == activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> files = ImageSelector.getSelectFilePathList(data);
                if (files.size() > 0 && !TextUtils.isEmpty(files.get(0))) {
                    // The copy keeps the source extension: "/x/photo.jpg" gives ".jpg", and a path
                    // with no dot gives no suffix. The base name is the current time in
                    // milliseconds.
                    int index = files.get(0).lastIndexOf(".");
                    String suffix = index >= 0 ? files.get(0).substring(index) : "";

                    File srcFile = new File(files.get(0));
                    File desFile = new File(CacheUtils.getCacheImgDir(activity) + File.separator + System.currentTimeMillis() + suffix);
                    FileUtils.copyFile(srcFile, desFile);

                    // The path is saved both as a local background and as unlocked, so it appears
                    // after the rebuild, passes isEnabled and becomes the selection. The listener
                    // is not called here; the path is only returned.
                    ConfigValueUtils.addLocalBackground(activity, desFile.getAbsolutePath());
                    ConfigValueUtils.addUnLockBackground(activity, desFile.getAbsolutePath());
                    mCurrentValue = desFile.getAbsolutePath();
                    setItems(getBackgroundData(activity));
                    return desFile.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * Does nothing unless a reward has set the flag, and clears it first so the picker opens only
     * once per reward.
     */
    public void choseImage() {
        if (isChoseImageReward) {
            isChoseImageReward = false;
            addLocalBackground();
        }
    }

    public boolean isChoseImage() {
        return isChoseImage;
    }
}
