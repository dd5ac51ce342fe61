/*
 * A value read at one moment.
 */
package tracking;

public final class Snapshot {
    public final Object value;

    public Snapshot(Object value) {
        this.value = value;
    }
}
