/*
 * Hands a saved file's path to a result handler.
 */
package files;

import results.ResultHandler;

public final class FileDelivery {
    public static void deliver(String path, ResultHandler handler) {
        handler.success(path);
    }
}
