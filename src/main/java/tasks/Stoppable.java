/*
 * Something running that can be stopped.
 */
package tasks;

public interface Stoppable {
    void stop();
}
