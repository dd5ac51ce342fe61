/*
 * Why an image capture failed.
 */
package camera;

public final class CaptureFailure extends Exception {
    public CaptureFailure(String message) {
        super(message);
    }
}
