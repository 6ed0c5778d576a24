/*
 * Shared path fragments and durations, with durations in milliseconds.
 */
package android.com.plugin.contra.core.util;

public class AppConstants {

    public static final String CACHE_DIR = "/Android/data/com.zalberio.contra/cache/";
    public static final String APP_ICON_ROOT_PATH = "/app-icon/";

    public static final int SECOND = 1000;
    public static final int MINUTE = SECOND * 60;
    public static final int HOUR = MINUTE * 60;
    public static final int DAY = HOUR * 24;
    public static final int WEEK = DAY * 7;
    /**
     * Written as 30L so the product is long, because 2592000000 ms exceeds the int maximum of
     * 2147483647.
     */
    public static final long MONTH = DAY * 30L;
}
