/*
 * Completes or fails a future that a waiting caller reads.
 */
package futures;

import java.util.concurrent.CompletableFuture;

public final class ResultCompleter extends CompletableFuture<Object> {
    public final void fail(Throwable error) {
        completeExceptionally(error);
    }
}
