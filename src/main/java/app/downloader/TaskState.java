/*
 * The status of a download task; written to JSON as its number.
 */
package app.downloader;

public enum TaskState {
    enqueued,
    running,
    complete,
    failed;

    public static final SerializerProvider Companion = new SerializerProvider();
}
