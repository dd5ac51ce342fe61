/*
 * Stand-in for the Flutter engine's loader (not served by any registry): where the app's Dart
 * bundle lies.
 */
package loader;

public final class AppLoader {
    public final AppInfo appInfo = new AppInfo();

    public static final class AppInfo {
        public String bundlePath = "flutter_assets";
    }
}
