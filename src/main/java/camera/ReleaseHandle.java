/*
 * A resource that its owner releases.
 */
package camera;

public interface ReleaseHandle {
    void release();
}
