/*
 * An immutable value that describes a call to post for a download task: the task, a method name,
 * one serializable argument and an optional suspend callback for failure. equals compares all four
 * fields and hashCode combines them.
 */
package app.downloader;

import java.io.Serializable;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BackgroundPost {
    public final DownloadTask task;
    public final String method;
    public final Serializable arg;
    public final SuspendLambda onFail;

    public BackgroundPost(DownloadTask task, String method, Serializable arg, Function1 onFail) {
        Intrinsics.checkNotNullParameter(task, "task");
        this.task = task;
        this.method = method;
        this.arg = arg;
        // The callback is stored cast to SuspendLambda, so a Function1 that is not a SuspendLambda
        // throws ClassCastException here; null passes.
        this.onFail = (SuspendLambda) onFail;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackgroundPost)) {
            return false;
        }
        BackgroundPost post = (BackgroundPost) obj;
        // method and arg are compared with equals directly, so a null method or arg on this object
        // throws NullPointerException.
        return Intrinsics.areEqual(this.task, post.task)
                && this.method.equals(post.method)
                && this.arg.equals(post.arg)
                && Intrinsics.areEqual(this.onFail, post.onFail);
    }

    @Override
    public final int hashCode() {
        // The task is hashed through its taskId while equals compares whole tasks, so equal
        // objects hash alike as long as equal tasks share a taskId.
        int result = ((this.task.taskId.hashCode() * 31 + this.method.hashCode()) * 31 + this.arg.hashCode()) * 31;
        SuspendLambda suspendLambda = this.onFail;
        return result + (suspendLambda == null ? 0 : suspendLambda.hashCode());
    }

    @Override
    public final String toString() {
        return "BackgroundPost(task=" + this.task + ", method=" + this.method
                + ", arg=" + this.arg + ", onFail=" + this.onFail + ")";
    }
}
