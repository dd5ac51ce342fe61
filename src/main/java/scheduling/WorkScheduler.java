/*
 * Holds the running work of each token and stops it on request.
 */
package scheduling;

import android.util.Log;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import work.WorkToken;

public final class WorkScheduler {
    public final Map<WorkToken, Future<?>> running = new ConcurrentHashMap<>();

    // interrupts the token's work; the reason is only logged
    public final void stopWork(WorkToken token, int reason) {
        Future<?> work = this.running.remove(token);
        if (work != null) {
            Log.d("WorkScheduler", "Stopping work, reason " + reason);
            work.cancel(true);
        }
    }
}
