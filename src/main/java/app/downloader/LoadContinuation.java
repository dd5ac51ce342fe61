/*
 * Resumption state for StatusStore.restoreAll. invokeSuspend keeps the delivered value, marks the
 * continuation as resumed and calls restoreAll with the owning store and itself, which also keeps
 * a count saved across suspensions.
 */
package app.downloader;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public final StatusStore owner;
    public StatusStore store;
    public Object value;
    public int count;
    public int stateFlags;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return StatusStore.restoreAll(this.owner, this);
    }

    public LoadContinuation(StatusStore owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }
}
