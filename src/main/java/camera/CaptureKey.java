/*
 * A registry key; keys are matched by id.
 */
package camera;

public final class CaptureKey {
    public final String id;

    public CaptureKey(String id) {
        this.id = id;
    }
}
