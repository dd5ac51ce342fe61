/*
 * Stand-in for the Flutter engine's Dart executor (not served by any registry): records the
 * entrypoint that it runs, and holds the messenger through which channels of the same name reach
 * each other.
 */
package dart;

import channels.NamedChannel;
import holders.ValueHolder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartRunner {
    public final Map<String, NamedChannel.Handler> messenger = new ConcurrentHashMap<>();
    public ValueHolder entrypoint;

    public final void run(ValueHolder entrypoint) {
        if (this.entrypoint != null) {
            throw new IllegalStateException("This engine is already running Dart code");
        }
        this.entrypoint = entrypoint;
    }
}
