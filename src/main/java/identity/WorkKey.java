/*
 * Identifies a piece of work.
 */
package identity;

public final class WorkKey {
    public final String id;

    public WorkKey(String id) {
        this.id = id;
    }
}
