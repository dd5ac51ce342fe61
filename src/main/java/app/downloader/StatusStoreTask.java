/*
 * Runs one of two suspend bodies, chosen by mode. Mode 0 logs that posting a status update failed,
 * encodes the StatusUpdate to JSON and stores it in shared preferences under the task's id. Mode 1
 * clears the first reference holder; if the second holder still holds a value, it logs a timeout,
 * calls a() on the third object and returns a new x.j1_2. invoke builds a fresh instance with the
 * same captured fields and mode and runs its body at once.
 */
package app.downloader;

import android.content.SharedPreferences;
import android.util.Log;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlinx.serialization.json.Json;

public final class StatusStoreTask extends SuspendLambda implements Function1<Object, Object> {
    public final Object taskRef;
    public final Object taskData;
    public final Object prefsRef;
    public final int mode;

    @Override
    public final Object invoke(Object obj) {
        // The fields are typed Object so one class can carry both sets of captures, and the casts
        // here must match the mode given to the constructor or a ClassCastException is thrown.
        switch (this.mode) {
            case 0:
                StatusStoreTask task = new StatusStoreTask(
                    (DownloadTask) this.taskRef, (StatusUpdate) this.taskData,
                    (SharedPreferences) this.prefsRef, (Continuation) obj, 0);
                // Mode 0 discards the body's return value and always yields Unit, while mode 1
                // returns whatever its body produced, which may be null.
                task.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                return new StatusStoreTask(
                    (Ref.ObjectRef) this.taskRef, (Ref.ObjectRef) this.taskData,
                    (x.l_2) this.prefsRef, (Continuation) obj, 1).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object res) {
        switch (this.mode) {
            case 0:
                // Rethrows the failure if the previous step delivered a failed result instead of a
                // value.
                ResultKt.throwOnFailure(res);
                Log.d("TaskRunner", "Could not post status update -> storing locally");
                DownloadTask task = (DownloadTask) this.taskRef;
                StatusUpdate update = (StatusUpdate) this.taskData;
                SharedPreferences prefs = (SharedPreferences) this.prefsRef;
                // The entry goes under a fixed map key with taskId as the entry key and the
                // update's JSON text as the value.
                DownloadPipeline.storeInPrefsMap(StatusStore.MAP_KEY, task.taskId,
                    Json.Default.encodeToString(StatusUpdate.Companion.serializer(), update), prefs);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(res);
                Log.d("CXCP", "tryOpenCamera: 3000ms elapsed");
                ((Ref.ObjectRef) this.taskRef).element = null;
                if (((Ref.ObjectRef) this.taskData).element != null) {
                    Log.e("CXCP", "tryOpenCamera: openCamera() timed out");
                    ((x.l_2) this.prefsRef).a();
                    return new x.j1_2(null, new w.i_2(13), 1);
                }
                return null;
        }
    }

    public StatusStoreTask(Object taskRef, Object taskData, Object prefsRef,
                           Continuation continuation, int mode) {
        super(1, continuation);
        this.mode = mode;
        this.taskRef = taskRef;
        this.taskData = taskData;
        this.prefsRef = prefsRef;
    }
}
