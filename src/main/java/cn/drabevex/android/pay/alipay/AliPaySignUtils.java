/*
 * Produces a Base64 RSA signature of a UTF-8 string, using a Base64 PKCS#8 private key and either
 * SHA-1 or SHA-256. It returns null if any step fails.
 */
package cn.drabevex.android.pay.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class AliPaySignUtils {

    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String SIGN_SHA256RSA_ALGORITHMS = "SHA256WithRSA";

    private static final String ALGORITHM = "RSA";

    private static String getAlgorithms(boolean isSHA256) {
        return isSHA256 ? SIGN_SHA256RSA_ALGORITHMS : SIGN_ALGORITHMS;
    }

    /**
     * isSHA256 selects SHA256WithRSA; otherwise SHA1WithRSA is used. Any exception is swallowed
     * and null is returned, for example from bad Base64, a malformed key or an unsupported
     * algorithm. Callers must check for null before using the result.
     */
    public static String sign(String content, String privateKey, boolean isSHA256) {
        try {
            // The key text must be the Base64 of a PKCS#8-encoded RSA private key. PKCS#1 key data
            // is rejected by this spec, and the method then returns null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(AliPayBase64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(getAlgorithms(isSHA256));
            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            byte[] signed = signature.sign();
            return AliPayBase64.encode(signed);
        } catch (Exception e) {
            return null;
        }
    }
}
