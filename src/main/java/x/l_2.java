/*
 * A camera open in progress; a() abandons it.
 */
package x;

import java.util.concurrent.CompletableFuture;

public final class l_2 {
    public final CompletableFuture<Object> open = new CompletableFuture<>();

    public final void a() {
        this.open.cancel(false);
    }
}
