/*
 * An observable value; d() gives the current snapshot, or null before one is set.
 */
package androidx.lifecycle;

public final class z_2 {
    public volatile Object value;

    public final Object d() {
        return this.value;
    }
}
