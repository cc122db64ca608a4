/*
 * Checks two UserBaseUtils rules under Robolectric without a server. One is the VIP decision taken
 * from a user's vipType and vipExpireAt. The other is the login-id history kept through an
 * application Context, newest first and limited in length.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import cn.drabevex.easyandroid.util.gson.GsonUtils;

@RunWith(RobolectricTestRunner.class)
public class UserBaseUtilsTest {

    /**
     * Builds the UserBase through GsonUtils from hand-written JSON, writing the expiry as
     * "yyyy-MM-dd HH:mm:ss" text so that it goes through the same parsing as a server reply.
     */
    private static UserBase user(int vipType, LocalDateTime expireAt) {
        return GsonUtils.fromJson("{\"userId\":\"7\",\"vipType\":" + vipType + ",\"vipExpireAt\":\""
                + expireAt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\"}", UserBase.class);
    }

    @Test
    public void vipNeedsAVipTypeAndAnExpiryStillAhead() {
        LocalDateTime now = LocalDateTime.now();
        assertTrue(UserBaseUtils.isVip(user(10, now.plusDays(1))));
        assertFalse(UserBaseUtils.isVip(user(10, now.minusDays(1))));
        assertFalse(UserBaseUtils.isVip(user(0, now.plusDays(1))));
        // vipType 21 is expected to count as VIP even with a past expiry, while vipType 10 needs a
        // future expiry and vipType 0 never counts.
        assertTrue(UserBaseUtils.isVip(user(21, now.minusDays(1))));
        assertFalse(UserBaseUtils.isVip((UserBase) null));
    }

    @Test
    public void loginIdHistoryKeepsTheLastFiveLatestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // Trace: after a to f the five newest are f,e,d,c,b, so a drops out. Adding c again moves
        // it to the front instead of duplicating it, giving c,f,e,d,b.
        for (String id : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            UserBaseUtils.inputIdAdd(context, id);
        }

        assertArrayEquals(new String[]{"c", "f", "e", "d", "b"}, UserBaseUtils.inputIdArray(context));
    }
}
