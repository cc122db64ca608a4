// Stand-in for the Java face of the app's native library (libeasyjni), which is not here. It
// decodes and encrypts nothing: both calls answer "", so encrypted config values stay unreadable.
// The configured signing certificate then reads "", which no certificate's SHA1 equals (nor
// CertificateUtils' null for an unreadable one), so the signature check fails wherever it is not
// skipped (debug builds skip it).
package cn.drabevex.easyjni;

public class EasyJinUtils {
    public static String aesDecrypt(String text) {
        return "";
    }

    public static String aesEncrypt(String text) {
        return "";
    }
}
