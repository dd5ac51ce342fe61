/*
 * The status updates that StatusStoreTask stored when posting them failed, kept in prefs under the
 * status-update map key, and posted again on restore.
 */
package app.downloader;

import android.content.SharedPreferences;
import java.util.Iterator;
import java.util.Map;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

public final class StatusStore {
    public static final String MAP_KEY = "com.bbflight.background_downloader.statusUpdateMap.v2";
    public final SharedPreferences prefs;

    public StatusStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Takes the stored update of taskId (the first stored one when null) out of the store and posts
     * it; a failed post stores it again. Gives true when it was posted, false when nothing is stored
     * or the post failed.
     */
    public static final Object restore(StatusStore store, Object taskId, Continuation continuation) {
        LoaderContinuation c;
        if (continuation instanceof LoaderContinuation && (((LoaderContinuation) continuation).stateFlags & Integer.MIN_VALUE) != 0) {
            c = (LoaderContinuation) continuation;
            c.stateFlags -= Integer.MIN_VALUE;
        } else {
            c = new LoaderContinuation(store, (ContinuationImpl) continuation);
        }
        Object result = c.result;
        switch (c.stateFlags) {
            case 0: {
                ResultKt.throwOnFailure(result);
                c.store = store;
                Map<String, JsonElement> stored = DownloadPipeline.prefsMap(MAP_KEY, store.prefs);
                Iterator<String> keys = stored.keySet().iterator();
                String key = taskId != null ? (String) taskId : keys.hasNext() ? keys.next() : null;
                JsonElement entry = key == null ? null : stored.remove(key);
                if (entry == null) {
                    return Boolean.FALSE;
                }
                store.prefs.edit().putString(MAP_KEY, new JsonObject(stored).toString()).apply();
                StatusUpdate update = (StatusUpdate) Json.Default.decodeFromString(StatusUpdate.Companion.serializer(),
                        JsonElementKt.getJsonPrimitive(entry).getContent());
                c.stateFlags = 1;
                return TaskDispatcher.INSTANCE.postUpdate(update.task, update.state, store.prefs, c);
            }
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    // restores the stored updates until none is left or a post fails; gives how many were posted
    public static final Object restoreAll(StatusStore store, Continuation continuation) {
        LoadContinuation c;
        if (continuation instanceof LoadContinuation && (((LoadContinuation) continuation).stateFlags & Integer.MIN_VALUE) != 0) {
            c = (LoadContinuation) continuation;
            c.stateFlags -= Integer.MIN_VALUE;
        } else {
            c = new LoadContinuation(store, (ContinuationImpl) continuation);
        }
        Object value = c.value;
        ResultKt.throwOnFailure(value);
        if (c.stateFlags == 0) {
            c.store = store;
        } else if (Boolean.TRUE.equals(value)) {
            c.count++;
        } else {
            return c.count;
        }
        while (!DownloadPipeline.prefsMap(MAP_KEY, c.store.prefs).isEmpty()) {
            c.stateFlags = 1;
            value = restore(c.store, null, c);
            if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return value;
            }
            if (!Boolean.TRUE.equals(value)) {
                break;
            }
            c.count++;
        }
        return c.count;
    }
}
