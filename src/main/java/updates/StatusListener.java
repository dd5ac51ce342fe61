/*
 * Told of a status.
 */
package updates;

public interface StatusListener {
    void onStatus(Object status);
}
