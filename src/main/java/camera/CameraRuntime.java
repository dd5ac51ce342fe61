/*
 * The camera's presence tracking with the handler thread and executor it runs on.
 */
package camera;

import android.os.HandlerThread;
import java.util.concurrent.Executor;
import presence.PresenceTracker;

public final class CameraRuntime {
    public final PresenceTracker presence;
    public final HandlerThread handlerThread;
    public final Executor executor;

    public CameraRuntime(PresenceTracker presence, HandlerThread handlerThread, Executor executor) {
        this.presence = presence;
        this.handlerThread = handlerThread;
        this.executor = executor;
    }
}
