/*
 * Tracks one capture request: whether it was aborted, whether the image was captured
 * (captureState.future) and whether its final result was delivered (completion).
 */
package imaging;

import common.Helpers;
import java.util.concurrent.CompletableFuture;

public final class RequestTracker {
    public boolean aborted;
    public final CallbackHolder callbacks;
    public final CaptureState captureState = new CaptureState();
    public final CompletableFuture<Object> completion = new CompletableFuture<>();

    public RequestTracker(CallbackHolder callbacks) {
        this.callbacks = callbacks;
    }

    public final void markComplete() {
        Helpers.checkState("The callback can only complete once.", !this.completion.isDone());
        this.completion.complete(null);
    }

    public static final class CaptureState {
        public final CompletableFuture<Object> future = new CompletableFuture<>();
    }
}
