/*
 * Reads the app's signing certificates from the package manager, hashes the first one with SHA1
 * and formats the digest as colon-separated hex. Any exception along the way is logged and gives
 * null.
 */
package cn.drabevex.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import cn.drabevex.easyandroid.util.LogUtils;

public class CertificateUtils {
    /**
     * SHA1 of the app's signing certificate as upper-case hex pairs joined by ':'
     * ("AB:CD:..."), null when it cannot be read, so that it equals no configured certificate.
     */
    public static String getCertificateSHA1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            // signingInfo may be null; a null or empty signer array also returns null.
            Signature[] signatures = packageInfo.signingInfo == null ? null : packageInfo.signingInfo.getApkContentsSigners();
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // When there are several signers, only the first one is hashed.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // The mask widens each byte to 0..255, so -1 prints as FF.
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtils.e(e, "getCertificateSHA1");
            return null;
        }
    }
}
