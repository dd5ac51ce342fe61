/*
 * A camera error code.
 */
package w;

public final class i_2 {
    public final int code;

    public i_2(int code) {
        this.code = code;
    }
}
