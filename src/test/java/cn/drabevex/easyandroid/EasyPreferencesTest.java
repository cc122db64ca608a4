/*
 * Checks EasyPreferences.isStoreVerify. It is true only while the saved store version code equals
 * the installed version code and the saved channel list allows this build, and it is false for a
 * VIP user. In the cases below, an empty list gives true, "huawei,official" gives true,
 * "huawei,xiaomi" gives false, and a mismatched version code gives false.
 */
package cn.drabevex.easyandroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

@RunWith(RobolectricTestRunner.class)
public class EasyPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both keys are saved as strings, and each call overwrites the previous case.
     */
    private void store(String vercode, String channel) {
        PreferencesUtils.set(context, "store_vercode", vercode);
        PreferencesUtils.set(context, "store_channel", channel);
    }

    @Test
    public void storeVerifyFollowsTheStoreVersionAndChannel() {
        String versionCode = "" + PackageManagerUtils.getVersionCode(context);

        store(versionCode, "");
        assertTrue(EasyPreferences.isStoreVerify(context));

        store(versionCode, "huawei,official");
        assertTrue(EasyPreferences.isStoreVerify(context));

        store(versionCode, "huawei,xiaomi");
        assertFalse(EasyPreferences.isStoreVerify(context));

        // Appending "1" turns, for example, 12 into 121, so the saved code no longer matches the
        // installed one.
        store(versionCode + "1", "");
        assertFalse(EasyPreferences.isStoreVerify(context));
    }

    @Test
    public void aVipUserIsNeverInStoreVerify() {
        store("" + PackageManagerUtils.getVersionCode(context), "");
        // Saves a user parsed from JSON as the current user. With that user, the result must be
        // false even though the saved version and channel would otherwise pass.
        UserBaseUtils.setCurUser(context, GsonUtils.fromJson("{\"userId\":\"1\",\"vipType\":21}", UserBase.class));

        assertFalse(EasyPreferences.isStoreVerify(context));
    }
}
