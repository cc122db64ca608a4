/*
 * A settings panel for background audio that lets the user turn it on or off, set its volume and
 * open a track picker. Each change is saved through ConfigValueUtils and followed by a resetPlay
 * call on the application instance. The constructor inflates the layout, loads the stored values
 * into the controls, and only then attaches listeners. The label naming the selected track is
 * rebuilt whenever the view becomes visible, so it shows the new choice after returning from the
 * picker.
 */
package cn.drabevex.buddha.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.buddha.common.AudioApplication;
import cn.drabevex.buddha.common.R;
import cn.drabevex.buddha.common.ui.AudioListActivity;
import cn.drabevex.buddha.common.util.ConfigValueUtils;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

public class AudioView extends FrameLayout {
    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without a parent and added as this frame's only child, so every
        // later lookup by id searches inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_audio, null));
        // This has to run after inflation because initView looks up child views by id.
        initView();

        // When the channel metadata matches this literal, ignoring case, the panel is hidden. It
        // is still fully inflated and wired.
        if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(getContext(), "UMENG_CHANNEL"))) {
            setVisibility(GONE);
        }
    }

    private void initView() {
        // The saved state is applied before the listener is attached further down, so restoring it
        // neither writes the value back nor calls resetPlay.
        ViewFindUtils.setChecked(this, R.id.switch_audio, ConfigValueUtils.isAudioPlay(getContext()));
        SeekBar audioVolume = ViewFindUtils.findView(this, R.id.audio_volume);
        // The stored volume is read as a fraction and scaled to the bar's progress, for example
        // 0.35 becomes 35. It is set before the change listener exists for the same reason as the
        // switch.
        audioVolume.setProgress((int) (ConfigValueUtils.getAudioVolume(getContext()) * 100));

        ViewFindUtils.setOnClickListener(this, R.id.btn_choose_audio, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is not updated here. It refreshes through the visibility callbacks
                // below once this view is shown again.
                getContext().startActivity(new Intent(getContext(),AudioListActivity.class));
            }
        });

        Switch audioSwitch = ViewFindUtils.findView(this, R.id.switch_audio);
        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is persisted first, so resetPlay reads the updated setting.
                ConfigValueUtils.setAudioPlay(getContext(), isChecked);
                AudioApplication.getInstance().resetPlay();
            }
        });
        audioVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.e(progress + "");
                ConfigValueUtils.setAudioVolume(getContext(), progress);
                AudioApplication.getInstance().resetPlay();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Fires when this view or an ancestor changes visibility. Both hooks rebuild the label as
        // the prefix string followed by the stored audio entity's name.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            ViewFindUtils.setText(this, R.id.audio_name, getResources().getString(R.string.text_setting_audio_select_name) + ConfigValueUtils.getAudioEntity(getContext()).getName());
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            ViewFindUtils.setText(this, R.id.audio_name, getResources().getString(R.string.text_setting_audio_select_name) + ConfigValueUtils.getAudioEntity(getContext()).getName());
        }
    }
}
