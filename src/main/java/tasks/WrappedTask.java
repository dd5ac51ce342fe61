/*
 * A task that its caller hands in to be run.
 */
package tasks;

public interface WrappedTask {
    void run();
}
