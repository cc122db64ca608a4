package cn.drabevex.android.preload;

/**
 * One value the server hands the app at start (ads on or off, store-verify version, ...), kept as
 * a preference under its key.
 */
public class Preload {
    /**
     * The preference name the value is stored under.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
