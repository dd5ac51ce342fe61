/*
 * Writes the camera's log lines to android.util.Log.
 */
package camera;

import android.util.Log;

/**
 * Static wrappers over android.util.Log; each passes the caller's tag and message through
 * unchanged.
 */
public final class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * Log.e receives the throwable and appends its stack trace to the line.
     */
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
