/*
 * Stand-in for the Flutter engine (not served by any registry): a background engine with its Dart
 * runner.
 */
package engine;

import android.content.Context;
import dart.DartRunner;

public final class EngineHost {
    public final Context context;
    public final DartRunner runner = new DartRunner();

    public EngineHost(Context context, String[] arguments, boolean automaticallyRegisterPlugins) {
        this.context = context;
    }
}
