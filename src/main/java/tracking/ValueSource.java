/*
 * A source whose result holds a value.
 */
package tracking;

public final class ValueSource {
    public final Snapshot result;

    public ValueSource(Snapshot result) {
        this.result = result;
    }
}
