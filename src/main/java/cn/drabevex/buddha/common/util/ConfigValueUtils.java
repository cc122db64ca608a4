/*
 * Reads and writes app settings in preferences through PreferencesUtils: the chosen audio track as
 * JSON, whether audio plays, the volume, and two lists of background names in which each entry
 * ends in ";". The background keys contain the R.string.text_app_type_name value, so they differ
 * with that string.
 */
package cn.drabevex.buddha.common.util;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.buddha.common.R;
import cn.drabevex.buddha.common.entity.AudioEntity;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

public class ConfigValueUtils {

    public static void setAudioEntity(Context context, AudioEntity audioEntity) {
        PreferencesUtils.set(context, "config_audio_entity", GsonUtils.toJson(audioEntity));
    }

    /**
     * Returns a new empty entity instead of null when nothing is stored or the JSON fails to
     * parse, so callers can use the result directly.
     */
    public static AudioEntity getAudioEntity(Context context) {
        String audio = PreferencesUtils.get(context, "config_audio_entity", "");
        if (TextUtils.isEmpty(audio)) {
            return new AudioEntity();
        }
        try {
            return GsonUtils.fromJson(audio, AudioEntity.class);
        } catch (Exception e) {
            LogUtils.e(e, e.getMessage());
            return new AudioEntity();
        }
    }

    public static void setAudioPlay(Context context, boolean isPlay) {
        PreferencesUtils.set(context, "config_is_audio_play", isPlay);
    }

    public static boolean isAudioPlay(Context context) {
        // Defaults to true, so playback counts as on until false is stored.
        return PreferencesUtils.get(context, "config_is_audio_play", true);
    }

    public static void setAudioVolume(Context context, int volume) {
        PreferencesUtils.set(context, "config_audio_volume", volume);
    }

    public static float getAudioVolume(Context context) {
        int volume = PreferencesUtils.get(context, "config_audio_volume", 20);
        // Stored as a percentage, raised to at least 10 and scaled to a float: the default 20
        // gives 0.2, a stored 5 gives 0.1, and values above 100 are not reduced.
        return (volume < 10 ? 10 : volume) / 100.0f;
    }

    public static String getLocalBackground(Context context) {
        return PreferencesUtils.get(context, "config_" + context.getString(R.string.text_app_type_name) + "_background_local", "");
    }

    public static void setLocalBackground(Context context, String localBackground) {
        PreferencesUtils.set(context, "config_" + context.getString(R.string.text_app_type_name) + "_background_local", localBackground);
    }

    public static void addLocalBackground(Context context, String localBackground) {
        String savedBackgrounds = getLocalBackground(context);
        // Prefixing ";" lets every entry, the first included, match as ";name;" with no partial
        // hits: with "a.jpg;b.jpg;", adding "b.jpg" is skipped but "jpg" is appended.
        if (!(";" + savedBackgrounds).contains(";" + localBackground + ";")) {
            savedBackgrounds = savedBackgrounds + localBackground + ";";
            PreferencesUtils.set(context, "config_" + context.getString(R.string.text_app_type_name) + "_background_local", savedBackgrounds);
        }
    }

    public static void removeLocalBackground(Context context, String localBackground) {
        String savedBackgrounds = getLocalBackground(context);
        // The ";" prefix makes the first entry matchable, the replacement keeps one separator, and
        // substring(1) drops the prefix: removing "b" from "a;b;c;" goes ";a;b;c;" to ";a;c;" to
        // "a;c;"; a name not present leaves the list unchanged.
        savedBackgrounds = (";" + savedBackgrounds).replace(";" + localBackground + ";", ";").substring(1);
        PreferencesUtils.set(context, "config_" + context.getString(R.string.text_app_type_name) + "_background_local", savedBackgrounds);
    }

    public static String getUnLockBackground(Context context) {
        return PreferencesUtils.get(context, context.getString(R.string.text_app_type_name) + "_unlock_background", "");
    }

    public static void addUnLockBackground(Context context, String background) {
        String mUnLockBackground = getUnLockBackground(context);
        // A substring check on the ";"-separated list, under a key without the "config_" prefix.
        if (!mUnLockBackground.contains(background)) {
            mUnLockBackground = mUnLockBackground + background + ";";
            PreferencesUtils.set(context, context.getString(R.string.text_app_type_name) + "_unlock_background", mUnLockBackground);
        }
    }

}
