package cn.drabevex.android.user.address;

import android.text.TextUtils;

public class AddressUtils {

    /**
     * Province, city and district followed by the detail, e.g. "浙江省杭州市西湖区 文三路 1 号";
     * empty parts are left out.
     */
    public static String getAddressContent(Address address) {
        StringBuilder area = new StringBuilder();
        // Null and empty parts are skipped, and the area parts are joined with no separator.
        for (String part : new String[]{address.getProvince(), address.getCity(), address.getDistrict()}) {
            if (!TextUtils.isEmpty(part)) {
                area.append(part);
            }
        }
        if (TextUtils.isEmpty(address.getAddress())) {
            return area.toString();
        }
        // A space is added only when both area and detail exist. With neither, the result is "".
        return area.length() == 0 ? address.getAddress() : area + " " + address.getAddress();
    }
}
