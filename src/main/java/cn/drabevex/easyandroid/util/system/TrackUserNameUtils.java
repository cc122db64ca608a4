package cn.drabevex.easyandroid.util.system;

import android.content.Context;

import cn.drabevex.easyandroid.util.PreferencesUtils;

public class TrackUserNameUtils {
    /**
     * The user name a tracked install carries (preference "track_user_name"), "" when none.
     */
    public static String readTrackUserName(Context context) {
        // Gives "" when the preference was never written.
        return PreferencesUtils.get(context, "track_user_name", "");
    }
}
