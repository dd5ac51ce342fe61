/*
 * Continuation for the static TaskDispatcher.awaitResult. Resuming stores the delivered value,
 * marks the continuation as resumed and re-enters awaitResult with this object, which keeps the
 * owner and step saved across the suspension.
 */
package app.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ResultContinuation extends ContinuationImpl {
    public TaskDispatcher owner;
    public Mutex uStep;
    public Object result;
    public int stateFlags;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return TaskDispatcher.awaitResult(this);
    }

    public ResultContinuation(Continuation<Object> continuation) {
        super(continuation);
    }
}
