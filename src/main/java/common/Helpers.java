/*
 * Shared checks and the plugin's SharedPreferences.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

public final class Helpers {
    /**
     * Reads and writes go to one private preferences file named plugin; the callback test stores
     * its handle there.
     */
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("plugin", Context.MODE_PRIVATE);
    }

    /**
     * The message comes first; a false condition throws IllegalStateException with it, and a true
     * one does nothing.
     */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
