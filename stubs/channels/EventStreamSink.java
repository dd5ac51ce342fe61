/*
 * Stand-in for the Flutter engine's event sink (not served by any registry): receives the events
 * of a stream.
 */
package channels;

public interface EventStreamSink {
    void send(Object event);
}
