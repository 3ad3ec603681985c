/*
 * Shared settings and keys: storage key names, character sets, an on/off switch, the update-check
 * mode and numeric status codes. The fields are public static, and all except the two mode
 * constants are non-final, so any code can change them at run time.
 */
package app.config;

public class AppConstants {

    public static String playCateKey = "PLAY_CATE";

    public static String googleConfigKey = "KEY_GOOGLE_CONFIG";
    public static String googleConfigInitValue = "GOOGLE_CONFIG_INIT_VALUE";

    public static String alphanumericChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
    public static String digits = "1234567890";
    /**
     * The alphanumeric set plus '@' and '.'.
     */
    public static String urlChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890@.";
    public static String clbPlayingUrlKey = "CLB_PLAYING_URL";

    public static boolean enabled = true;

    /** How the live screen runs its update check: at once, or from a background task. */
    public static final int CONFIG_MODE_DIRECT = 0;
    public static final int CONFIG_MODE_TASK = 1;
    public static int configMode = CONFIG_MODE_DIRECT;

    public static int statusIdle;
    public static int statusLoading;
    public static int statusReady = 1;
    public static int statusError = 2;

}
