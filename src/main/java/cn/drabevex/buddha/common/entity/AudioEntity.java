package cn.drabevex.buddha.common.entity;

import android.text.TextUtils;

/**
 * A background-music track, from /api/audio/audioList or stored as JSON in config_audio_entity.
 * Two entities are equal when they have the same url; none chosen has an empty url.
 */
public class AudioEntity {
    private String name = "";
    private String url = "";
    private String logo;
    private String type;
    /**
     * 1 for a track everyone may choose.
     */
    private int isFree;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsFree() {
        return isFree;
    }

    @Override
    public boolean equals(Object o) {
        // Only the url counts; name, logo, type and isFree are ignored, so list lookups match a
        // track by url.
        return o instanceof AudioEntity && TextUtils.equals(url, ((AudioEntity) o).url);
    }

    @Override
    public int hashCode() {
        // A null url hashes to 0, matching TextUtils.equals treating two nulls as equal.
        return url == null ? 0 : url.hashCode();
    }
}
