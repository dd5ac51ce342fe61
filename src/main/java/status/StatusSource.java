/*
 * Holds a status that listeners are told of.
 */
package status;

public final class StatusSource {
    public volatile Object status;
}
