/*
 * Binds a list of audio entries to rows, highlighting the currently chosen one and gating the rest
 * behind a lock. A row is freely selectable when ads are off, the user is VIP, or the package is
 * "cn.drabevex.buddha"; otherwise only free or previously unlocked entries are. Tapping a locked
 * entry either offers a reward ad (on the "google" channel) or opens the VIP screen. Unlocked
 * names are kept in a preference string shared by the static helpers, and each selection updates
 * mCurrentValue, notifies the listener and redraws every row.
 */
package cn.drabevex.buddha.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserVipInfoActivity;
import cn.drabevex.buddha.common.R;
import cn.drabevex.buddha.common.entity.AudioEntity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

import java.util.List;

public class AudioAdapter extends CommonAdapter<AudioEntity> {
    /**
     * The chosen entry; rows match it with equals, so the entity's equals decides which row is
     * highlighted.
     */
    protected AudioEntity mCurrentValue;
    protected ValueChangeListener mListener;

    public AudioAdapter(EasyActivity activity, List<AudioEntity> datas, AudioEntity currentValue, ValueChangeListener listener) {
        super(activity, R.layout.audio_item, datas);
        this.mCurrentValue = currentValue;
        this.mListener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final AudioEntity data, int position) {
        holder.setText(R.id.item_name, data.getName());
        // Every row is rebound on notifyDataSetChanged, so colour and icon must be set in both
        // branches to avoid stale highlighting on recycled views.
        if (data.equals(mCurrentValue)) {
            holder.setTextColor(R.id.item_name, this.activity.getResources().getColor(R.color.setting_selected_color));
            holder.setImageResource(R.id.item_logo, R.drawable.ic_audio_selected);
        } else {
            holder.setTextColor(R.id.item_name, this.activity.getResources().getColor(cn.drabevex.android.R.color.white));
            holder.setImageResource(R.id.item_logo, R.drawable.ic_audio);
        }

        // Every item is selectable without a lock when ads are off, the user is VIP, or the
        // package is "cn.drabevex.buddha".
        if (!EasyPreferences.isShowAD(activity) || UserBaseUtils.isVip(activity) || "cn.drabevex.buddha".equals(activity.getPackageName())) {
            holder.setVisibility(R.id.image_lock, View.GONE);
            holder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentValue = data;
                    // indexOf returns -1 if the entry is no longer in the list, and the listener
                    // receives that value unchanged.
                    mListener.onValueChange(mCurrentValue, mList.indexOf(mCurrentValue));
                    notifyDataSetChanged();
                }
            });
        } else {
            // The lock icon is hidden for free or unlocked entries, so it reflects isEnabled at
            // bind time.
            holder.setVisibility(R.id.image_lock, isEnabled(data) ? View.GONE : View.VISIBLE);
            holder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled(data)) {
                        mCurrentValue = data;
                        mListener.onValueChange(mCurrentValue, mList.indexOf(mCurrentValue));
                        notifyDataSetChanged();
                    } else {
                        // Only this channel offers a reward ad; any other channel shows a toast
                        // and opens the VIP screen with a stroke colour extra.
                        if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
                            EasyAlertDialogFragment.newInstance().title(R.string.text_ad_tips_audio_title).content(R.string.text_ad_tips_audio_content)
                                    .negativeButton(cn.drabevex.android.R.string.dialog_cancel, new EasyAlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyAlertDialogFragment fragment, int which) {

                                        }
                                    }).positiveButton(cn.drabevex.android.R.string.dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment fragment, int which) {
                                    openRewardAd(data);
                                }
                            }).show(activity);
                        } else {
                            ToastUtils.show(activity, R.string.text_background_vip_tips);
                            activity.startActivity(new Intent(activity, UserVipInfoActivity.class).putExtra("normalStrokeColor", "#222222"));
                        }
                    }
                }
            });
        }
    }

    private boolean isEnabled(AudioEntity data) {
        // An isFree value of exactly 1 means free; any other value falls through to the unlocked
        // list.
        if (data.getIsFree() == 1) {
            return true;
        }
        String unLock = getUnLockAudio(activity);
        // The check is a substring test on the stored string, e.g. stored "Morning;" with name
        // "Morning" gives true.
        return unLock.contains(data.getName());
    }

    private void openRewardAd(final AudioEntity data) {
        // Without a network no ad is requested and the entry stays locked.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show(activity, cn.drabevex.android.R.string.tips_no_network);
            return;
        }
        final AdPlus adPlus = new AdPlus();
        adPlus.loadRewardAd(activity, new AdPlus.AdPlusListener() {
            @Override
            public void onAdFailed(final String adBaseType, int errorCode, String errorMessage) {
                // Both ad callbacks select the entry, notify the listener, store its name as
                // unlocked and redraw, so after either one the lock icon disappears.
                mCurrentValue = data;
                mListener.onValueChange(mCurrentValue, mList.indexOf(mCurrentValue));
                addUnLockAudio(activity, mCurrentValue.getName());
                notifyDataSetChanged();
            }

            @Override
            public void onReward(final String adBaseType, final String rewardType, final float rewardAmount) {
                mCurrentValue = data;
                mListener.onValueChange(mCurrentValue, mList.indexOf(mCurrentValue));
                addUnLockAudio(activity, mCurrentValue.getName());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the unlocked names as one string of entries each ending in ";", or "" when nothing
     * was unlocked.
     */
    public static String getUnLockAudio(Context context) {
        return PreferencesUtils.get(context, "unlock_audio", "");
    }

    public static void addUnLockAudio(Context context, String name) {
        String unLock = getUnLockAudio(context);
        // Adding "Rain" to "Morning;" stores "Morning;Rain;"; a name already contained is not
        // appended again.
        if (!unLock.contains(name)) {
            PreferencesUtils.set(context, "unlock_audio", unLock + name + ";");
        }
    }

    public interface ValueChangeListener {
        void onValueChange(AudioEntity audioEntity, int position);
    }
}
