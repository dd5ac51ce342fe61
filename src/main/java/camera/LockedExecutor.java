/*
 * An executor that hands work to its delegate under a lock, so that shutting down and executing do
 * not race.
 */
package camera;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class LockedExecutor implements Executor {
    public final Object lock = new Object();
    public final ExecutorService delegate;

    public LockedExecutor(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable command) {
        synchronized (this.lock) {
            this.delegate.execute(command);
        }
    }
}
