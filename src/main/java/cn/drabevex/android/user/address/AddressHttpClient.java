/*
 * Builds the POST requests for the user's address endpoints. Each method starts from the common
 * argument map returned by ArgsParseUtils.parseArgs, adds its own fields, and returns the
 * EasyHttpPost for a path under /api/user/ without subscribing to it. Callers such as the two
 * activities here turn it into a stream with observeToEasyBase or observeToEasyList and subscribe.
 */
package cn.drabevex.android.user.address;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.ArgsParseUtils;

public class AddressHttpClient {

    /**
     * 添加收货地址
     */
    public static EasyHttpPost addressAdd(Context context, int addressType, String title, String name, String phone, String province, String city, String district, String address) {
        // put replaces any entry that parseArgs already holds under the same key.
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        // Every value is turned into text with + "". addressType 2 becomes "2", and a null string
        // argument becomes the text "null" rather than an empty value.
        params.put("addressType", addressType + "");
        params.put("title", title + "");
        params.put("name", name + "");
        params.put("phone", phone + "");
        params.put("province", province + "");
        params.put("city", city + "");
        params.put("district", district + "");
        params.put("address", address + "");
        // userPackage is read from the string resources on each call. Add, update, delete and list
        // send it, and detail does not.
        params.put("userPackage", context.getString(R.string.user_package) + "");
        return EasyHttp.post(context).url("/api/user/addressAdd").params(params);
    }

    /**
     * 更新收货地址
     */
    public static EasyHttpPost addressUpdate(Context context, String addressId, String title, String name, String phone, String province, String city, String district, String address) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("addressId", addressId + "");
        params.put("title", title + "");
        params.put("name", name + "");
        params.put("phone", phone + "");
        params.put("province", province + "");
        params.put("city", city + "");
        params.put("district", district + "");
        params.put("address", address + "");
        params.put("userPackage", context.getString(R.string.user_package) + "");
        return EasyHttp.post(context).url("/api/user/addressUpdate").params(params);
    }

    /**
     * 删除收货地址
     */
    public static EasyHttpPost addressDelete(Context context, String addressId) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("addressId", addressId + "");
        params.put("userPackage", context.getString(R.string.user_package) + "");
        return EasyHttp.post(context).url("/api/user/addressDelete").params(params);
    }

    /**
     * 读取收货地址
     */
    public static EasyHttpPost addressDetail(Context context, String addressId) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("addressId", addressId + "");
        return EasyHttp.post(context).url("/api/user/addressDetail").params(params);
    }

    /**
     * 收货地址列表
     */
    public static EasyHttpPost addressList(Context context, int addressType) {
        // addressType is passed through as given. The list screen sends 0 when its intent carries
        // no type.
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("addressType", addressType + "");
        params.put("userPackage", context.getString(R.string.user_package) + "");
        return EasyHttp.post(context).url("/api/user/addressList").params(params);
    }

}
