/*
 * The camera pipeline: its current session, closed once under the lock.
 */
package pipeline;

import java.util.concurrent.atomic.AtomicReference;
import tasks.Stoppable;

public final class PipelineHandle {
    public final Object lock = new Object();
    public boolean closed;
    public final Session session = new Session();

    public static final class Session {
        public final AtomicReference<Stoppable> current = new AtomicReference<>();
    }
}
