/*
 * Resumption state for the static StatusStore.restore. invokeSuspend saves the delivered value,
 * sets the resumed bit and calls restore again with the owning store, a null argument and itself,
 * so the saved fields drive the rest.
 */
package app.downloader;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoaderContinuation extends ContinuationImpl {
    public final StatusStore owner;
    public StatusStore store;
    public Object result;
    public int stateFlags;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return StatusStore.restore(this.owner, null, this);
    }

    public LoaderContinuation(StatusStore owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }
}
