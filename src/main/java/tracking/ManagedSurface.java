/*
 * A surface whose termination is reported; the global counts tell how many surfaces exist and are
 * in use.
 */
package tracking;

import camera.Logger;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public final class ManagedSurface {
    public static final AtomicInteger TOTAL_COUNT = new AtomicInteger();
    public static final AtomicInteger USED_COUNT = new AtomicInteger();

    public final CompletableFuture<Object> terminationFuture = new CompletableFuture<>();
    public final Object lock = new Object();
    public Boolean closed = false;
    public int useCount;

    public ManagedSurface() {
        TOTAL_COUNT.incrementAndGet();
    }

    public final void logCounts(int total, String message, int used) {
        Logger.debug("DeferrableSurface", message + "[total_surfaces=" + total + ", used_surfaces=" + used + "](" + this + "}");
    }
}
