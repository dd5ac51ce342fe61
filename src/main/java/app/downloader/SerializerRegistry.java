/*
 * The serializer of TaskState, created on first use: the state as its number.
 */
package app.downloader;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SerializerRegistry {
    public static final Lazy cachedSerializer = LazyKt.lazy(() -> new EnumSerializer("TaskState",
            state -> ((TaskState) state).ordinal(), number -> TaskState.values()[(Integer) number]));
}
