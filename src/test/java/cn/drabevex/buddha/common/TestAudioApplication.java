package cn.drabevex.buddha.common;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The manifest's application as Robolectric runs it (Robolectric takes a Test-prefixed subclass of
 * the manifest's application when there is one): Robolectric's media player knows no media of its
 * own, so every audio source here opens as a playable stream.
 */
public class TestAudioApplication extends AudioApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate() so that any player made during application startup already
        // finds media info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        super.onCreate();
    }
}
