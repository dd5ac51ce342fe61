/*
 * Hands a postview bitmap (kind 0) or a captured image (kind 2) to the holder's callback.
 */
package imaging;

import android.graphics.Bitmap;
import camera.ImageHandle;

public final class CallbackTask implements Runnable {
    public final CallbackHolder callbacks;
    public final Object value;
    public final int kind;

    public CallbackTask(CallbackHolder callbacks, Object value, int kind) {
        this.callbacks = callbacks;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.callbacks.callback.onPostviewBitmap((Bitmap) this.value);
        } else {
            this.callbacks.callback.onCaptured((ImageHandle) this.value);
        }
    }
}
