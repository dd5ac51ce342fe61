/*
 * Runs a task's transfer and keeps maps of JSON entries in shared preferences.
 */
package app.downloader;

import android.content.SharedPreferences;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

public final class DownloadPipeline {

    // the map of JSON entries stored under mapKey, empty when none is stored
    public static Map<String, JsonElement> prefsMap(String mapKey, SharedPreferences prefs) {
        String stored = prefs.getString(mapKey, null);
        return stored == null ? new LinkedHashMap<>() : new LinkedHashMap<>(JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(stored)));
    }

    // adds or replaces the entry of taskId in the map under mapKey, keeping the other entries
    public static void storeInPrefsMap(String mapKey, String taskId, String json, SharedPreferences prefs) {
        Map<String, JsonElement> map = prefsMap(mapKey, prefs);
        map.put(taskId, JsonElementKt.JsonPrimitive(json));
        prefs.edit().putString(mapKey, new JsonObject(map).toString()).apply();
    }

    /**
     * Downloads the task's URL to destination (the task's directory and file name when null) through
     * a temporary file in tempDir (the destination's directory when null), sending the task's
     * headers with headers and userAgent added, and with the timeout when given. A failed attempt is
     * retried retries times (the task's own count when null). Each status, running then complete or
     * failed, goes to onState and is posted through TaskDispatcher.postUpdate, stored in prefs when
     * the post fails. Gives the final TaskState.
     */
    public final Object runWorker(DownloadTask task, Function1 onState, String userAgent, Map headers, File tempDir,
                                  Integer timeoutMs, SharedPreferences prefs, Proxy proxy, Integer retries, File destination,
                                  Continuation continuation) {
        WorkerContinuation c;
        if (continuation instanceof WorkerContinuation && (((WorkerContinuation) continuation).continuationFlags & Integer.MIN_VALUE) != 0) {
            c = (WorkerContinuation) continuation;
            c.continuationFlags -= Integer.MIN_VALUE;
        } else {
            c = new WorkerContinuation(this, (ContinuationImpl) continuation);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = c.argument;
        while (true) {
            switch (c.continuationFlags) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    c.taskRef = task;
                    c.callbackRef = onState;
                    c.bodyRef = userAgent;
                    c.headers = headers;
                    c.tempRef = tempDir;
                    c.resultRef = timeoutMs;
                    c.settingsRef = prefs;
                    c.extraRef = proxy;
                    c.retryCount = retries != null ? retries : task.retries;
                    c.downloadRef = destination != null ? destination : new File(task.directory, task.filename);
                    c.continuationFlags = 1;
                    result = post(c, TaskState.running);
                    break;
                case 1:
                    // the last status was posted: open a connection for an attempt
                    ResultKt.throwOnFailure(result);
                    c.continuationFlags = 2;
                    try {
                        result = new ConnectionOpener(new URL(((DownloadTask) c.taskRef).url), (Proxy) c.extraRef, null).invoke(null, c);
                    } catch (IOException e) {
                        result = ResultKt.createFailure(e);
                    }
                    break;
                case 2:
                    try {
                        ResultKt.throwOnFailure(result);
                        c.finished = transfer(c, (URLConnection) result);
                    } catch (IOException e) {
                        c.errorMessage = e.toString();
                        c.finished = false;
                    }
                    if (!c.finished && c.attemptIndex < c.retryCount) {
                        c.attemptIndex++;
                        c.continuationFlags = 1;
                        result = Unit.INSTANCE;
                        break;
                    }
                    c.continuationFlags = 3;
                    result = post(c, c.finished ? TaskState.complete : TaskState.failed);
                    break;
                case 3:
                    ResultKt.throwOnFailure(result);
                    return c.finished ? TaskState.complete : TaskState.failed;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            if (result == suspended) {
                return suspended;
            }
        }
    }

    private static Object post(WorkerContinuation c, TaskState state) {
        if (c.callbackRef != null) {
            ((Function1) c.callbackRef).invoke(state);
        }
        return TaskDispatcher.INSTANCE.postUpdate((DownloadTask) c.taskRef, state, (SharedPreferences) c.settingsRef, c);
    }

    // one attempt: true when the body was written to the destination
    private static boolean transfer(WorkerContinuation c, URLConnection connection) throws IOException {
        c.responseRef = connection;
        Map<String, String> headers = new LinkedHashMap<>(((DownloadTask) c.taskRef).headers);
        if (c.headers != null) {
            headers.putAll((Map) c.headers);
        }
        if (c.bodyRef != null) {
            headers.put("User-Agent", (String) c.bodyRef);
        }
        headers.forEach(connection::setRequestProperty);
        if (c.resultRef != null) {
            connection.setConnectTimeout((Integer) c.resultRef);
            connection.setReadTimeout((Integer) c.resultRef);
        }
        try {
            int code = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : 200;
            if (code / 100 != 2) {
                c.errorMessage = "HTTP " + code;
                return false;
            }
            File destination = (File) c.downloadRef;
            destination.getAbsoluteFile().getParentFile().mkdirs();
            File temp = File.createTempFile("download", ".tmp", c.tempRef != null ? (File) c.tempRef : destination.getAbsoluteFile().getParentFile());
            try (InputStream body = connection.getInputStream()) {
                Files.copy(body, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(temp.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                temp.delete();
            }
            return true;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
