/*
 * The caller's capture callback: the file a capture is saved to and the handler that receives its
 * results (postview bitmap, image, saved path) or its failure.
 */
package output;

import android.graphics.Bitmap;
import camera.CaptureFailure;
import camera.ImageHandle;
import results.ResultHandler;

public final class FileCaptureCallback {
    public final Object outputFile;
    public final Object resultHandler;

    public FileCaptureCallback(Object outputFile, ResultHandler resultHandler) {
        this.outputFile = outputFile;
        this.resultHandler = resultHandler;
    }

    public final void onPostviewBitmap(Bitmap bitmap) {
        ((ResultHandler) this.resultHandler).success(bitmap);
    }

    public final void onCaptured(ImageHandle image) {
        ((ResultHandler) this.resultHandler).success(image);
    }

    public final void onError(CaptureFailure failure) {
        ((ResultHandler) this.resultHandler).error("captureFailed", failure.getMessage(), failure);
    }
}
