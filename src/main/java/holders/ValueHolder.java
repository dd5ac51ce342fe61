/*
 * Holds a value: the app loader in the shared instance(), the observable of a value source, or a
 * Dart entrypoint (the app's assets, bundle path, callback and flags) that an engine runs.
 */
package holders;

import android.content.res.AssetManager;
import io.flutter.view.FlutterCallbackInformation;
import loader.AppLoader;

public final class ValueHolder {
    private static ValueHolder instance;

    public Object value;
    public final AssetManager assets;
    public final String bundlePath;
    public final FlutterCallbackInformation callback;
    public final int flags;

    public ValueHolder(AssetManager assets, String bundlePath, FlutterCallbackInformation callback, int flags) {
        this.assets = assets;
        this.bundlePath = bundlePath;
        this.callback = callback;
        this.flags = flags;
    }

    public static synchronized ValueHolder instance() {
        if (instance == null) {
            instance = new ValueHolder(null, null, null, 0);
            instance.value = new AppLoader();
        }
        return instance;
    }
}
