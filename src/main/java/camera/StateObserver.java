/*
 * Receives the camera's state snapshots.
 */
package camera;

public interface StateObserver {
    void onUpdate(StateSnapshot snapshot);
}
