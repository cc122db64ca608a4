package cn.drabevex.easyandroid.util.huawei;

import android.app.Activity;

import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为的第三方登录SDK
 */
public class HuaweiIdAuthUtils {
    public static boolean isHuaweiIdAuthSupport() {
        return ClassUtils.hasClass("com.huawei.hms.support.hwid.HuaweiIdAuthManager") && DeviceUtils.isHuaweiDevice();
    }

    /**
     * 华为登录service
     *
     * @param activity 需要登录的activity
     * @return 华为登录service
     */
    public static HuaweiIdAuthService getHuaweiIdAuthService(Activity activity) {
        // Requests only the basic profile scope on top of the default params, plus an access
        // token.
        HuaweiIdAuthParamsHelper mHuaweiIdAuthParamsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        List<Scope> mScopeList;
        mScopeList = new ArrayList<>();
        // 获得用户基本资料
        mScopeList.add(new Scope("https://www.huawei.com/auth/account/base.profile"));
        mHuaweiIdAuthParamsHelper.setScopeList(mScopeList);
        return HuaweiIdAuthManager.getService(activity, mHuaweiIdAuthParamsHelper.setAccessToken().createParams());
    }
}
