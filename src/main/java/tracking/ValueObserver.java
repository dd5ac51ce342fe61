/*
 * Receives a value, or the error of its lookup.
 */
package tracking;

public interface ValueObserver {
    void onValue(Object value);

    void onError(Throwable error);
}
