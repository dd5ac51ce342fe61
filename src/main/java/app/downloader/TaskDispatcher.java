/*
 * Posts task status updates to the Dart side over the callback channel, and builds and shows task
 * notifications. Posts are serialised by postLock, so that one answer is pending at a time.
 */
package app.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import callbacks.CallbackRegistry;
import channels.NamedChannel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import kotlinx.serialization.json.Json;
import p0.f_2;
import p0.k_2;
import results.ResultHandler;

/**
 * Its only state is the two mutexes and pending; callers reach it through INSTANCE.
 */
public final class TaskDispatcher {
    public static final TaskDispatcher INSTANCE = new TaskDispatcher();

    /**
     * Held from before a post is sent until its answer arrives, so at most one deferred sits in
     * pending. Kotlin's Mutex is not reentrant, so a coroutine holding it must not call postUpdate
     * again.
     */
    public final Mutex postLock = MutexKt.Mutex(false);
    /**
     * Guards only the notification channel check-and-create in prepareNotification.
     */
    public final Mutex notificationLock = MutexKt.Mutex(false);
    // the answer to the post in flight: true when the Dart side took it
    public CompletableDeferred<Object> pending;

    /**
     * Posts the task's update as a BackgroundPost; when that fails, its onFail stores the update in
     * prefs. Gives true when the update was posted.
     */
    public final Object postUpdate(DownloadTask task, TaskState state, SharedPreferences prefs, Continuation continuation) {
        PostContinuation c;
        // When the MIN_VALUE bit is set, this continuation is being resumed: the bit is cleared
        // and the stored label picks the case. Otherwise a fresh continuation wraps the caller's.
        if (continuation instanceof PostContinuation && (((PostContinuation) continuation).stateFlags & Integer.MIN_VALUE) != 0) {
            c = (PostContinuation) continuation;
            c.stateFlags -= Integer.MIN_VALUE;
        } else {
            c = new PostContinuation(this, (ContinuationImpl) continuation);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object input = c.input;
        switch (c.stateFlags) {
            case 0:
                ResultKt.throwOnFailure(input);
                c.task = task;
                c.state = state;
                c.prefs = prefs;
                c.tag = "statusUpdate";
                c.json = Json.Default;
                // Kept in the continuation so that later cases unlock the same mutex after a
                // suspension.
                c.postLock = this.postLock;
                c.stateFlags = 1;
                // If the lock is free, lock returns at once and control falls through into case 1
                // with no break.
                input = c.postLock.lock(null, c);
                if (input == suspended) {
                    return suspended;
                }
            case 1: {
                ResultKt.throwOnFailure(input);
                try {
                    DownloadTask postTask = (DownloadTask) c.task;
                    StatusUpdate update = new StatusUpdate(postTask, c.state);
                    // The StatusStoreTask becomes the post's onFail and carries the update and
                    // prefs it needs to store.
                    BackgroundPost post = new BackgroundPost(postTask, c.tag, c.json.encodeToString(StatusUpdate.Companion.serializer(), update),
                            new StatusStoreTask(postTask, update, c.prefs, null, 0));
                    // The post is kept in the continuation because case 2 still needs it after a
                    // suspension.
                    c.postRef = new Ref.ObjectRef();
                    c.postRef.element = post;
                    NamedChannel channel = CallbackRegistry.channel;
                    // With no registered channel, the update counts as not posted and falls
                    // through to case 2, which unlocks and runs onFail.
                    if (channel == null) {
                        input = Boolean.FALSE;
                    } else {
                        CompletableDeferred<Object> answer = CompletableDeferredKt.CompletableDeferred(null);
                        // Set while postLock is held, so awaitResult reads this post's deferred
                        // and no other.
                        this.pending = answer;
                        channel.invokeMethod(post.method, post.arg, new ResultHandler() {
                            @Override
                            public void success(Object result) {
                                answer.complete(Boolean.TRUE);
                            }

                            @Override
                            public void error(String code, String message, Object details) {
                                answer.complete(Boolean.FALSE);
                            }
                        });
                        // The label is set before awaiting, so a resumption lands in case 2, which
                        // releases the lock.
                        c.stateFlags = 2;
                        input = awaitResult(c);
                        if (input == suspended) {
                            return suspended;
                        }
                    }
                } catch (RuntimeException e) {
                    // Releases the lock on any runtime failure while it is held; otherwise every
                    // later postUpdate would wait on it indefinitely.
                    c.postLock.unlock(null);
                    throw e;
                }
            }
            case 2: {
                // Unlocking comes before throwOnFailure, so a failed await still frees the lock.
                c.postLock.unlock(null);
                ResultKt.throwOnFailure(input);
                // Any answer other than TRUE counts as not posted.
                c.posted = Boolean.TRUE.equals(input);
                BackgroundPost post = (BackgroundPost) c.postRef.element;
                // onFail receives the continuation as its argument, and its return value is
                // ignored.
                if (!c.posted && post.onFail != null) {
                    ((Function1) post.onFail).invoke(c);
                }
                return c.posted;
            }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    // suspends until the pending post's answer comes back, and gives it
    public static final Object awaitResult(Continuation continuation) {
        ResultContinuation c;
        if (continuation instanceof ResultContinuation && (((ResultContinuation) continuation).stateFlags & Integer.MIN_VALUE) != 0) {
            c = (ResultContinuation) continuation;
            c.stateFlags -= Integer.MIN_VALUE;
        } else {
            c = new ResultContinuation(continuation);
        }
        Object result = c.result;
        switch (c.stateFlags) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The owner is always INSTANCE, so pending is read from the singleton. It must be
                // non-null here, which postUpdate ensures by setting it under postLock.
                c.owner = INSTANCE;
                c.stateFlags = 1;
                result = c.owner.pending.await(c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // pending is cleared only after a successful answer. If the await fails, throwOnFailure
        // throws first and pending keeps the old deferred.
        c.owner.pending = null;
        return result;
    }

    // builds the notification of the task in the given state from its TaskConfig
    public final Object prepareNotification(DownloadTask task, TaskState state, Context context, Continuation continuation) {
        ConfigContinuation c;
        if (continuation instanceof ConfigContinuation && (((ConfigContinuation) continuation).stateFlags & Integer.MIN_VALUE) != 0) {
            c = (ConfigContinuation) continuation;
            c.stateFlags -= Integer.MIN_VALUE;
        } else {
            c = new ConfigContinuation(this, (ContinuationImpl) continuation);
        }
        Object payload = c.payload;
        switch (c.stateFlags) {
            case 0:
                ResultKt.throwOnFailure(payload);
                // The title and text come from this config, so the task must carry one. A task
                // decoded from JSON has none, and the build below would throw
                // NullPointerException.
                c.config = task.config;
                c.state = state;
                c.notificationBuilder = new f_2(context);
                c.notificationLock = this.notificationLock;
                c.stateFlags = 1;
                // The check for the channel and its creation happen under the lock, so concurrent
                // calls do not race between the two steps.
                payload = c.notificationLock.lock(null, c);
                if (payload == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return payload;
                }
            case 1:
                try {
                    ResultKt.throwOnFailure(payload);
                    NotificationManager manager = c.notificationBuilder.context.getSystemService(NotificationManager.class);
                    if (manager.getNotificationChannel(f_2.CHANNEL) == null) {
                        // Created only when missing, with low importance.
                        manager.createNotificationChannel(new NotificationChannel(f_2.CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
                    }
                } finally {
                    c.notificationLock.unlock(null);
                }
                // Building happens after the lock is released. The subtext is the state's enum
                // name, such as "running". The progress bar is indeterminate while running;
                // setProgress(0, 0, false) removes it in other states.
                return c.notificationBuilder.builder.setContentTitle(c.config.title)
                        .setContentText(c.config.body)
                        .setSubText(c.state.name())
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setProgress(0, 0, c.state == TaskState.running)
                        .build();
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    // shows the task's notification in the given state, under an id taken from the task id
    public final Object showNotification(DownloadTask task, TaskState state, Context context, Continuation continuation) {
        NotificationContinuation c;
        if (continuation instanceof NotificationContinuation && (((NotificationContinuation) continuation).stateFlags & Integer.MIN_VALUE) != 0) {
            c = (NotificationContinuation) continuation;
            c.stateFlags -= Integer.MIN_VALUE;
        } else {
            c = new NotificationContinuation(this, (ContinuationImpl) continuation);
        }
        Object result = c.resultValue;
        switch (c.stateFlags) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.config = task.config;
                // The slot's number is the task id's hashCode, so every call for one id passes the
                // same number; for example, "abc" gives 96354.
                c.notificationSlot = new k_2(context.getSystemService(NotificationManager.class), task.taskId.hashCode());
                c.stateFlags = 1;
                // prepareNotification receives c as its continuation, so a suspension there
                // resumes this method at case 1.
                result = prepareNotification(task, state, context, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                c.notification = (Notification) result;
                // The notification is shown through the slot and also returned to the caller.
                c.notificationSlot.show(c.notification);
                return c.notification;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
