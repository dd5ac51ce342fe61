/*
 * Keeps the saved locals of TaskDispatcher.prepareNotification across suspension. On resumption
 * invokeSuspend records the delivered value, sets the resumed flag and re-enters
 * prepareNotification with null arguments and itself, so the fields saved here are used.
 */
package app.downloader;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ConfigContinuation extends ContinuationImpl {
    public final TaskDispatcher owner;
    public int stateFlags;
    public Mutex notificationLock;
    public TaskConfig config;
    public p0.f_2 notificationBuilder;
    public TaskState state;
    public Object payload;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.payload = obj;
        // The sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.prepareNotification(null, null, null, this);
    }

    public ConfigContinuation(TaskDispatcher owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }
}
