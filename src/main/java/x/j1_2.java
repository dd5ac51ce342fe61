/*
 * The outcome of opening a camera: the opened value, or the error that stopped it.
 */
package x;

public final class j1_2 {
    public final Object value;
    public final w.i_2 error;
    public final int kind;

    public j1_2(Object value, w.i_2 error, int kind) {
        this.value = value;
        this.error = error;
        this.kind = kind;
    }
}
