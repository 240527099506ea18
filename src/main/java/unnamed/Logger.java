package unnamed;

import android.util.Log;

/**
 * The SDK's log. Debug lines are written only while the SDK runs in debug mode
 * ({@code SdkParams.setSdkDebug}); info lines also when their caller forces them.
 */
public final class Logger {
    private static volatile boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, false);
    }

    public static void info(String tag, String msg, boolean force) {
        if (debug || force) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
