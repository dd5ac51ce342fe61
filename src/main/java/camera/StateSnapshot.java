/*
 * The camera's state at one moment.
 */
package camera;

public final class StateSnapshot {
}
