package cn.drabevex.easyandroid.util.taobao;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 淘宝客户端
 */
public class TaobaoUtils {

    /**
     * 用淘宝客户端打开淘宝或天猫的链接
     * @param context 上下文
     * @param url taobao://、tmall://、tbopen:// 链接，或淘宝、天猫域名下的网页链接
     * @return 已交给客户端打开时为true；不是淘宝链接或客户端未安装时为false
     */
    public static boolean openTaobaoClient(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        // A missing scheme or host becomes an empty string, so the comparisons below need no null
        // checks, and lowercasing lets "HTTPS" match.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        Intent intent;
        if (scheme.equals("taobao") || scheme.equals("tmall") || scheme.equals("tbopen")) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else if ((scheme.equals("http") || scheme.equals("https")) && isTaobaoHost(host)) {
            // 网页链接换成 taobao:// 后由淘宝客户端打开，天猫的商品也在淘宝客户端里
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taobao" + url.trim().substring(scheme.length())));
            intent.setPackage("com.taobao.taobao");
        } else {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When the client is missing nothing resolves, so false comes back here rather than
        // through the catch below.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * A subdomain must end with a dot plus the domain, so "item.taobao.com" passes and
     * "mytaobao.com" does not, while tb.cn hosts must match exactly.
     */
    private static boolean isTaobaoHost(String host) {
        return host.equals("taobao.com") || host.endsWith(".taobao.com")
                || host.equals("tmall.com") || host.endsWith(".tmall.com")
                || host.equals("m.tb.cn") || host.equals("tb.cn");
    }
}
