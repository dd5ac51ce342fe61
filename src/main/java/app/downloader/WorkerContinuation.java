/*
 * Holds the saved locals of the suspending DownloadPipeline.runWorker between suspension points.
 * When the coroutine resumes, invokeSuspend stores the delivered value, marks the continuation as
 * resumed and calls runWorker again with null arguments and itself, so the work continues from
 * these fields.
 */
package app.downloader;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkerContinuation extends ContinuationImpl {
    public final DownloadPipeline owner;
    /**
     * The value or failure result delivered on resumption, which runWorker reads back when it
     * re-enters.
     */
    public Object argument;
    public int continuationFlags;
    public Object taskRef;
    public Object callbackRef;
    public String errorMessage;
    public int attemptIndex;
    public int retryCount;
    public Object bodyRef;
    public Object headers;
    public Object tempRef;
    public Object resultRef;
    public Object settingsRef;
    public Object extraRef;
    public Object responseRef;
    public boolean finished;
    public Object downloadRef;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.argument = obj;
        // The sign bit tells the suspend function that it is being resumed
        this.continuationFlags |= Integer.MIN_VALUE;
        return this.owner.runWorker(null, null, null, null, null, null, null, null, null, null, this);
    }

    public WorkerContinuation(DownloadPipeline owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }
}
