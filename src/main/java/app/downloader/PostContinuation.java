/*
 * Stores the locals of TaskDispatcher.postUpdate between suspension points. On resumption
 * invokeSuspend puts the delivered value into input, sets the resumed bit and re-enters postUpdate
 * with null arguments and this continuation, which holds the tag, task, post reference
 * and other saved fields.
 */
package app.downloader;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.serialization.json.Json;
import kotlin.jvm.internal.Ref;

public final class PostContinuation extends ContinuationImpl {
    public final TaskDispatcher owner;
    public int stateFlags;
    public Mutex postLock;
    public Object prefs;
    public String tag;
    public Object input;
    public Json json;
    public Object task;
    public TaskState state;
    public boolean posted;
    public Ref.ObjectRef postRef;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.postUpdate(null, null, null, this);
    }

    public PostContinuation(TaskDispatcher owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }
}
