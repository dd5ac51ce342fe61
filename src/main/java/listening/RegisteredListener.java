/*
 * A listener that its caller registers in a ListenerSet.
 */
package listening;

public interface RegisteredListener {
}
