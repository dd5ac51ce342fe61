/*
 * The capture callback of a request and the executor that it is called on.
 */
package imaging;

import java.util.concurrent.Executor;
import output.FileCaptureCallback;

public final class CallbackHolder {
    public final Executor executor;
    public final FileCaptureCallback callback;

    public CallbackHolder(Executor executor, FileCaptureCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
