package cn.drabevex.buddha.common.util;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.buddha.common.R;
import cn.drabevex.buddha.common.entity.AudioEntity;

import java.util.Arrays;
import java.util.List;

public class AudioUtils {

    /**
     * Looks up a track URL by name in two parallel string arrays; empty or null names give an
     * entity with no name or URL, and a name missing from the array gives one with no URL.
     */
    public static AudioEntity getAudioEntity(Context context, String audioName) {
        AudioEntity audioEntity = new AudioEntity();
        if (TextUtils.isEmpty(audioName)) {
            return audioEntity;
        }
        List<String> names = Arrays.asList(context.getResources().getStringArray(R.array.adudio_name_buddha));
        List<String> urls = Arrays.asList(context.getResources().getStringArray(R.array.adudio_url_buddha));
        audioEntity.setName(audioName);
        int index = names.indexOf(audioName);
        if (index >= 0) {
            audioEntity.setUrl(urls.get(index));
        }
        return audioEntity;
    }

    public static String getAudioUrl(Context context, String audioName) {
        return getAudioEntity(context, audioName).getUrl();
    }
}
