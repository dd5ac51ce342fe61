/*
 * Stand-in for the Flutter engine's event-channel stream handler (not served by any registry).
 */
package channels;

public interface EventStreamHandler {
    void onListen(EventStreamSink sink);

    void onCancel();
}
