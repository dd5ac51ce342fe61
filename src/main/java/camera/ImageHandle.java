/*
 * A captured image that holds a buffer until it is closed.
 */
package camera;

public interface ImageHandle {
    void close();
}
