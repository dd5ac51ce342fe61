/*
 * A result that is completed once; its caller reads it with get().
 */
package async;

import java.util.concurrent.CompletableFuture;

public final class CompletableTask extends CompletableFuture<Object> {
}
