/*
 * A task's new status, as posted to the Dart side or stored when posting fails.
 */
package app.downloader;

import kotlinx.serialization.KSerializer;

/**
 * Pairs a task with one state; the pair is JSON-encoded through SERIALIZER both for posting and
 * for storing.
 */
public final class StatusUpdate {
    public static final Companion Companion = new Companion();
    /**
     * The nested DownloadTask.SERIALIZER drops TaskConfig, so a decoded update's task has a null
     * config.
     */
    private static final KSerializer SERIALIZER = new FieldSerializer("StatusUpdate", new String[] {"task", "state"},
            new KSerializer[] {DownloadTask.SERIALIZER, TaskState.Companion.serializer()}) {
        @Override
        protected Object[] values(Object value) {
            StatusUpdate update = (StatusUpdate) value;
            return new Object[] {update.task, update.state};
        }

        @Override
        protected Object create(Object[] values) {
            // Either value is null when its element was absent from the input.
            return new StatusUpdate((DownloadTask) values[0], (TaskState) values[1]);
        }
    };

    public final DownloadTask task;
    public final TaskState state;

    public StatusUpdate(DownloadTask task, TaskState state) {
        this.task = task;
        this.state = state;
    }

    public static final class Companion {
        /**
         * Returns the same serializer instance on every call.
         */
        public final KSerializer serializer() {
            return SERIALIZER;
        }
    }
}
