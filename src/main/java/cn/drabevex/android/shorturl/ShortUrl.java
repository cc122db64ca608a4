/*
 * Holds a long URL and its shortened form; the one-argument constructor sets only the long URL and
 * leaves shortUrl null.
 */
package cn.drabevex.android.shorturl;

public class ShortUrl {
    private String longUrl;
    private String shortUrl;

    public ShortUrl() {
    }

    public ShortUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
