/*
 * A running coroutine job that can be cancelled.
 */
package async;

import java.util.concurrent.CancellationException;
import kotlinx.coroutines.Job;

public final class Task {
    public final Job job;

    public Task(Job job) {
        this.job = job;
    }

    public final void cancel(CancellationException cause) {
        this.job.cancel(cause);
    }
}
