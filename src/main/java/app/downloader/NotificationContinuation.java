/*
 * Saved state for TaskDispatcher.showNotification. Each resumption stores the delivered value in
 * resultValue, flags the continuation as resumed and calls showNotification again with null
 * arguments and this object, which carries the notification and the other locals kept between
 * suspension points.
 */
package app.downloader;

import android.app.Notification;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NotificationContinuation extends ContinuationImpl {
    public final TaskDispatcher owner;
    public int stateFlags;
    public Object resultValue;
    public TaskConfig config;
    public Notification notification;
    public p0.k_2 notificationSlot;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // The sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.showNotification(null, null, null, this);
    }

    public NotificationContinuation(TaskDispatcher owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }
}
