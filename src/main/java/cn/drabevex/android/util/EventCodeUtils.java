/*
 * Defines the numeric result codes shared by server responses and local events, and checkCode,
 * which inspects a JSON result and opens a follow-up screen for the codes that need one. A caller
 * goes on with the result only when checkCode returns true; false means another screen has been
 * started instead. Success is 0, client-side failures are negative, and server errors fall into
 * groups such as 10000 system, 11000 permission, 12000 database and 40000 to 44000 parameter and
 * content errors.
 */
package cn.drabevex.android.util;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserLoginActivity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import com.google.gson.JsonObject;

public class EventCodeUtils {

    /**
     * Used for local failures such as transport errors, and also the fallback code in checkCode
     * when the response has no "code" field.
     */
    public static final int CODE_ERROR = -1;
    public static final int CODE_EXCEPTION = -2;

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_ERROR_SYSTEM = 10000;
    public static final int CODE_ERROR_SYSTEM_VERSION_TOO_LOW = 10001;
    public static final int CODE_ERROR_SYSTEM_VERSION_TOO_HIGH = 10002;

    public static final int CODE_ERROR_PERMISSION = 11000;
    public static final int CODE_ERROR_PERMISSION_NO_LOGIN = 11001;
    public static final int CODE_ERROR_PERMISSION_LOGIN_OUT_OF_DATE = 11002;
    public static final int CODE_ERROR_PERMISSION_NO_BIND_PHONE = 11003;
    public static final int CODE_ERROR_PERMISSION_NO_PERMISSION = 11004;

    public static final int CODE_ERROR_DATABASE = 12000;

    public static final int CODE_ERROR_PARAM = 40000;
    public static final int CODE_EMPTY_PARAM = 41000;
    public static final int CODE_NO_PARAM = 42000;
    public static final int CODE_OVER_LIMIT = 43000;
    public static final int CODE_CONTENT_NOT_EXIST = 44000;

    /**
     * Returns false only when it has started another screen: an update download for 10001, login
     * for 11001 or 11002, or phone binding for 11003 when the data parses into a user. Any other
     * code, errors included, returns true, and each of these branches is skipped once the activity
     * is destroyed.
     */
    public static boolean checkCode(EasyActivity activity, JsonObject result) {
        String msg = GsonUtils.get(result, "message", "");
        int code = GsonUtils.get(result, "code", CODE_ERROR);
        if (CODE_ERROR_SYSTEM_VERSION_TOO_LOW == code && !ActivityUtils.isDestroyed(activity)) {
            ToastUtils.show(activity, msg);
            // The response's "data" field supplies the download target, and 20051 is the request
            // code for that screen.
            EasyTypeAction.startAction(activity, "", "download", GsonUtils.get(result, "data", ""), "","", "", 20051);
            return false;
        } else if ((CODE_ERROR_PERMISSION_NO_LOGIN == code || CODE_ERROR_PERMISSION_LOGIN_OUT_OF_DATE == code) && !ActivityUtils.isDestroyed(activity)) {
            // The server message goes to the login screen as a "tips=" parameter, so the user sees
            // why login is needed.
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserLoginActivity", "tips="+msg, "", "", UserLoginActivity.REQUEST_LOGIN);
            return false;
        } else if (CODE_ERROR_PERMISSION_NO_BIND_PHONE == code && !ActivityUtils.isDestroyed(activity)) {
            // Parses "data" with the app's user class and stores it as the current user before
            // phone binding opens. If parsing gives null, control falls through and returns true.
            UserBase user = GsonUtils.fromJson(result.get("data"), UserBaseUtils.getUserClass(activity));
            if (user != null) {
                UserBaseUtils.setCurUser(activity, user);
                EasyTypeAction.startAction(activity,
                        "", "class",
                        "cn.drabevex.android.user.UserPhoneBindActivity", "", "", "", UserLoginActivity.REQUEST_PHONE_BIND);
                return false;
            }
        }
        return true;
    }


}
