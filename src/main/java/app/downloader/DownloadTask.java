/*
 * A file to download: its URL, where it goes, the request headers, how often a failed attempt is
 * retried and the notification to show. equals compares all fields but the notification.
 */
package app.downloader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Equality and hashing go by value, so tasks work as map keys. The config is left out of both and
 * is not serialized, so it is lost on a round trip through SERIALIZER.
 */
public final class DownloadTask {
    /**
     * Names and serializers line up by index with values() and create(). FieldSerializer writes
     * element i with serializer i, so all four orders must match.
     */
    public static final KSerializer SERIALIZER = new FieldSerializer("DownloadTask",
            new String[] {"taskId", "url", "filename", "directory", "headers", "retries"},
            new KSerializer[] {StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE, new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE),
                    IntSerializer.INSTANCE}) {
        @Override
        protected Object[] values(Object value) {
            DownloadTask task = (DownloadTask) value;
            // retries is boxed to Integer here, since FieldSerializer treats every field as
            // nullable.
            return new Object[] {task.taskId, task.url, task.filename, task.directory, task.headers, task.retries};
        }

        @Override
        protected Object create(Object[] values) {
            // A decoded task always has a null config. If the input lacks "retries", values[5]
            // stays null, and unboxing it into the int parameter throws NullPointerException.
            return new DownloadTask((String) values[0], (String) values[1], (String) values[2], (String) values[3],
                    (Map) values[4], (Integer) values[5], null);
        }
    };

    public final String taskId;
    public final String url;
    public final String filename;
    public final String directory;
    public final Map<String, String> headers;
    public final int retries;
    public final TaskConfig config;

    public DownloadTask(String taskId, String url, String filename, String directory, Map<String, String> headers,
                        int retries, TaskConfig config) {
        this.taskId = taskId;
        this.url = url;
        this.filename = filename;
        this.directory = directory;
        // A null headers map becomes an empty LinkedHashMap, so no field ever holds null headers.
        this.headers = headers != null ? headers : new LinkedHashMap<>();
        this.retries = retries;
        this.config = config;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof DownloadTask)) {
            return false;
        }
        DownloadTask task = (DownloadTask) obj;
        // The comparison uses String.equals on the receiver's fields, so it assumes taskId, url,
        // filename and directory are non-null there.
        return this.taskId.equals(task.taskId) && this.url.equals(task.url) && this.filename.equals(task.filename)
                && this.directory.equals(task.directory) && this.headers.equals(task.headers) && this.retries == task.retries;
    }

    @Override
    public final int hashCode() {
        // Hashes the same six fields that equals compares, which keeps the two consistent.
        return Objects.hash(this.taskId, this.url, this.filename, this.directory, this.headers, this.retries);
    }

    @Override
    public final String toString() {
        // Shows only the id, URL and file name; headers and retries are omitted.
        return "DownloadTask(taskId=" + this.taskId + ", url=" + this.url + ", filename=" + this.filename + ")";
    }
}
