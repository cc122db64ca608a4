/*
 * Drives HUAWEI ID sign-in. isHuaweiIdAuthSupport lets callers check for the HMS account classes
 * and a Huawei-made device before using the SDK. openHuaweiLogin builds a service that asks for
 * the base profile scope plus an access token, and starts its sign-in intent.
 * onActivityResultForHuaweiLogin parses the returned Intent into the account and passes its fields
 * to the listener. An unsuccessful task shows its exception message as a toast and ends the flow.
 */
package cn.drabevex.easyandroid.util.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为的第三方登录SDK
 */
public class HuaweiUtils {

    public interface HuaweiLoginListener {
        public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String key, String type, String nickname, String avatar, String gender, String province, String city);
    }

    public static boolean isHuaweiIdAuthSupport(Context context) {
        // Both conditions must hold, so a Huawei device without the SDK classes, or the SDK on
        // another brand, gives false.
        return ClassUtils.hasClass("com.huawei.hms.support.hwid.HuaweiIdAuthManager") && DeviceUtils.isHuaweiDevice();
    }

    /**
     * 华为登录service
     *
     * @param activity 需要登录的activity
     * @return 华为登录service
     */
    public static HuaweiIdAuthService getHuaweiIdAuthService(Activity activity) {
        HuaweiIdAuthParamsHelper paramsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        List<Scope> scopeList;
        scopeList = new ArrayList<>();
        // 获得用户基本资料
        scopeList.add(new Scope("https://www.huawei.com/auth/account/base.profile"));
        paramsHelper.setScopeList(scopeList);
        // setAccessToken asks for an access token in the result, which
        // onActivityResultForHuaweiLogin later forwards as accessToken.
        return HuaweiIdAuthManager.getService(activity, paramsHelper.setAccessToken().createParams());
    }

    /**
     * Opens the HUAWEI ID sign-in; the result comes back to the activity's onActivityResult under
     * requestCode.
     */
    public static void openHuaweiLogin(EasyActivity activity, int requestCode) {
        activity.startActivityForResult(getHuaweiIdAuthService(activity).getSignInIntent(), requestCode);
    }

    public static void onActivityResultForHuaweiLogin(EasyActivity activity, int requestCode, int resultCode, Intent data, HuaweiLoginListener listener) {
        Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        if (!task.isSuccessful()) {
            ToastUtils.show(activity, task.getException().getMessage());
            return;
        }
        AuthHuaweiId huaweiId = task.getResult();
        if (listener != null) {
            // Gender is turned into its decimal text, e.g. 1 becomes "1". Type is "HUAWEI", and
            // refresh token, key, province and city are empty.
            listener.onComplete(huaweiId.getAccessToken(), "", huaweiId.getOpenId(), huaweiId.getUnionId(), "", "HUAWEI", huaweiId.getDisplayName(), huaweiId.getAvatarUriString(), "" + huaweiId.getGender(), "", "");
        }
    }
}
