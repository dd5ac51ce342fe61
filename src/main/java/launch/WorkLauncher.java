/*
 * Starts and stops work through its scheduler.
 */
package launch;

import scheduling.WorkScheduler;

public final class WorkLauncher {
    public final WorkScheduler scheduler;

    public WorkLauncher(WorkScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
