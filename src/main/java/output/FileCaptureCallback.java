/*
 * The caller's capture callback: the file a capture is saved to and the handler that receives its
 * results (postview bitmap, image, saved path) or its failure.
 */
package output;

import android.graphics.Bitmap;
import camera.CaptureFailure;
import camera.ImageHandle;
import java.io.File;
import results.ResultHandler;

public final class FileCaptureCallback {
    public final File outputFile;
    public final ResultHandler resultHandler;

    public FileCaptureCallback(File outputFile, ResultHandler resultHandler) {
        this.outputFile = outputFile;
        this.resultHandler = resultHandler;
    }

    public final void onPostviewBitmap(Bitmap bitmap) {
        this.resultHandler.success(bitmap);
    }

    public final void onCaptured(ImageHandle image) {
        this.resultHandler.success(image);
    }

    public final void onError(CaptureFailure failure) {
        this.resultHandler.error("captureFailed", failure.getMessage(), failure);
    }
}
