/*
 * Stand-in for the Flutter engine's callback lookup (not served by any registry): the callbacks
 * that the Dart side registered, by handle.
 */
package io.flutter.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlutterCallbackInformation {
    public static final Map<Long, FlutterCallbackInformation> registered = new ConcurrentHashMap<>();

    public final String callbackName;
    public final String callbackClassName;
    public final String callbackLibraryPath;

    public FlutterCallbackInformation(String callbackName, String callbackClassName, String callbackLibraryPath) {
        this.callbackName = callbackName;
        this.callbackClassName = callbackClassName;
        this.callbackLibraryPath = callbackLibraryPath;
    }

    // null for a handle that no callback was registered under
    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return registered.get(handle);
    }
}
