package cn.drabevex.android.user;

import android.content.Context;
import android.text.TextUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import cn.drabevex.android.R;
import cn.drabevex.android.util.EventCodeUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;

import com.google.gson.JsonObject;

/**
 * The signed-in user kept on the device (preference "cur_user", the user's JSON), the VIP rules,
 * the login types switched on by config and the history of typed login ids.
 */
public class UserBaseUtils {
    /**
     * An empty value means no user is signed in.
     */
    private static final String KEY_CUR_USER = "cur_user";
    private static final String KEY_INPUT_ID = "user_login_input_id";
    /**
     * Length of the login id history.
     */
    private static final int INPUT_ID_MAX = 5;
    public static final int VIP_TYPE_FOREVER = 21;

    /**
     * Every stored or returned user is parsed into this class.
     */
    public static Class<? extends UserBase> getUserClass(Context context) {
        return UserBase.class;
    }

    public static void setCurUser(Context context, UserBase user) {
        // A null user is stored as "", the same as clearCurUser.
        PreferencesUtils.set(context, KEY_CUR_USER, user == null ? "" : GsonUtils.toJson(user));
    }

    public static void clearCurUser(Context context) {
        PreferencesUtils.set(context, KEY_CUR_USER, "");
    }

    /**
     * The signed-in user; when there is none, the login screen is opened and null returned.
     */
    public static UserBase getCurUser(Context context) {
        return getCurUser(context, true);
    }

    /**
     * @param openLogin open the login screen when no user is signed in
     */
    public static UserBase getCurUser(Context context, boolean openLogin) {
        String json = PreferencesUtils.get(context, KEY_CUR_USER, "");
        UserBase user = TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, getUserClass(context));
        if (user == null && openLogin) {
            // The login screen is opened by class name. Renaming or moving UserLoginActivity means
            // changing this string too.
            EasyTypeAction.startAction(context, "", "class", "cn.drabevex.android.user.UserLoginActivity");
        }
        return user;
    }

    /**
     * Reads a login reply ({code, message, data: user}): code 0 with a user keeps that user as the
     * signed-in one; "not signed in" and "signed in too long ago" drop the kept user. With checkCode
     * the codes EventCodeUtils handles open their screens (login, phone bind).
     */
    public static UserBaseHttpClient.UserLoginEvent parseUserLogin(EasyActivity activity, JsonObject result, String flag, boolean checkCode) {
        // A reply with no code counts as CODE_ERROR.
        int code = GsonUtils.get(result, "code", EventCodeUtils.CODE_ERROR);
        String message = GsonUtils.get(result, "message", "");
        if (code == EventCodeUtils.CODE_SUCCESS) {
            // Code 0 without a user becomes CODE_ERROR, and the kept user is left unchanged.
            UserBase user = result.has("data") ? GsonUtils.fromJson(result.get("data"), getUserClass(activity)) : null;
            if (user == null) {
                return new UserBaseHttpClient.UserLoginEvent(EventCodeUtils.CODE_ERROR, message, flag, null);
            }
            setCurUser(activity, user);
            return new UserBaseHttpClient.UserLoginEvent(code, message, flag, user);
        }
        // Only these two codes drop the kept user; other errors keep it.
        if (code == EventCodeUtils.CODE_ERROR_PERMISSION_NO_LOGIN || code == EventCodeUtils.CODE_ERROR_PERMISSION_LOGIN_OUT_OF_DATE) {
            clearCurUser(activity);
        }
        // The user is cleared first, so any screen checkCode opens already sees no signed-in user.
        if (checkCode && result != null) {
            EventCodeUtils.checkCode(activity, result);
        }
        return new UserBaseHttpClient.UserLoginEvent(code, message, flag, null);
    }

    public static boolean isVip(Context context) {
        return isVip(getCurUser(context, false));
    }

    /**
     * VIP for ever (type 21), or a VIP type whose expiry time has not passed.
     */
    public static boolean isVip(UserBase user) {
        // A type of 0 or below is never VIP, whatever the expiry says.
        if (user == null || user.getVipType() <= 0) {
            return false;
        }
        if (isVip21(user)) {
            return true;
        }
        // The expiry must match "yyyy-MM-dd HH:mm:ss" exactly. It is compared with the device's
        // local time, with no zone. A null expiry is parsed as "null", fails, and counts as
        // expired, like any other format.
        try {
            return LocalDateTime.parse("" + user.getVipExpireAt(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).isAfter(LocalDateTime.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    public static boolean isVip21(Context context) {
        return isVip21(getCurUser(context, false));
    }

    public static boolean isVip21(UserBase user) {
        return user != null && user.getVipType() == VIP_TYPE_FOREVER;
    }

    /**
     * Drawable "user_type_&lt;vipType&gt;", else user_type_10.
     */
    public static int getUserTypeDrawableId(Context context, UserBase user) {
        // An expired VIP looks up "user_type_0". For example, type 21 looks up "user_type_21". A
        // missing drawable falls back to user_type_10.
        int vipType = isVip(user) ? user.getVipType() : 0;
        return ResourceUtils.getDrawableId(context, "user_type_" + vipType, R.drawable.user_type_10);
    }

    /**
     * String "user_type_&lt;vipType&gt;" for a VIP, else user_type_0.
     */
    public static int getUserTypeStringId(Context context, UserBase user) {
        int vipType = isVip(user) ? user.getVipType() : 0;
        // A missing string gives an id of 0, hence the check; an expired VIP also looks up
        // "user_type_0".
        int id = ResourceUtils.getStringId(context, "user_type_" + vipType);
        return id > 0 ? id : R.string.user_type_0;
    }

    private static boolean isConfigOn(Context context, String key) {
        // Only the exact value "1" turns a login type on; a missing config key means off.
        return TextUtils.equals(ConfigUtils.getConfig(context, key), "1");
    }

    public static boolean isLoginTypeWeixinEnable(Context context) {
        return isConfigOn(context, "login_type_weixin_enable");
    }

    public static boolean isLoginTypeWeixinMiniappEnable(Context context) {
        return isConfigOn(context, "login_type_weixin_miniapp_enable");
    }

    public static boolean isLoginTypeQQEnable(Context context) {
        return isConfigOn(context, "login_type_qq_enable");
    }

    public static boolean isLoginTypeSinaEnable(Context context) {
        return isConfigOn(context, "login_type_sina_enable");
    }

    public static boolean isLoginTypeGoogleEnable(Context context) {
        return isConfigOn(context, "login_type_google_enable");
    }

    /**
     * Whether any third-party login is switched on.
     */
    public static boolean isLoginTypeEnable(Context context) {
        return isLoginTypeWeixinEnable(context) || isLoginTypeWeixinMiniappEnable(context) || isLoginTypeQQEnable(context)
                || isLoginTypeSinaEnable(context) || isLoginTypeGoogleEnable(context);
    }

    /**
     * The login ids typed before, the latest first.
     */
    public static List<String> inputIdList(Context context) {
        // The history is stored as one comma-joined string.
        String ids = PreferencesUtils.get(context, KEY_INPUT_ID, "");
        List<String> list = new ArrayList<>();
        // Empty pieces are dropped, so an empty preference gives an empty list.
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id)) {
                list.add(id);
            }
        }
        return list;
    }

    public static String[] inputIdArray(Context context) {
        return inputIdList(context).toArray(new String[0]);
    }

    /**
     * Puts the id first in the history, which keeps the last five.
     */
    public static void inputIdAdd(Context context, String id) {
        // A comma would split the id into two entries when read back, so such ids are not kept.
        if (TextUtils.isEmpty(id) || id.contains(",")) {
            return;
        }
        List<String> list = inputIdList(context);
        // Removing first moves a repeated id to the front instead of listing it twice. For
        // example, a,b,c,d,e plus c gives c,a,b,d,e; adding f then gives f,c,a,b,d, and e drops
        // off.
        list.remove(id);
        list.add(0, id);
        PreferencesUtils.set(context, KEY_INPUT_ID, TextUtils.join(",", list.subList(0, Math.min(INPUT_ID_MAX, list.size()))));
    }
}
