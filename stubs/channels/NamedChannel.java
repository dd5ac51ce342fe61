/*
 * Stand-in for the Flutter engine's method channel (not served by any registry): a call on one
 * channel reaches the handler set on the channel of the same name on the same messenger, and its
 * answer comes back to the caller's ResultHandler.
 */
package channels;

import java.util.Map;
import results.ResultHandler;

public final class NamedChannel {
    public interface Handler {
        void onMethodCall(String method, Object arguments, ResultHandler result);
    }

    public final Map<String, Handler> messenger;
    public final String name;

    public NamedChannel(Map<String, Handler> messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public final void setMethodCallHandler(Handler handler) {
        if (handler == null) {
            this.messenger.remove(this.name);
        } else {
            this.messenger.put(this.name, handler);
        }
    }

    public final void invokeMethod(String method, Object arguments, ResultHandler result) {
        Handler handler = this.messenger.get(this.name);
        if (handler == null) {
            result.error("unavailable", "No handler on channel " + this.name, null);
            return;
        }
        try {
            handler.onMethodCall(method, arguments, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
