/*
 * An entry handed to an ItemSink.
 */
package camera;

public final class SinkEntry {
}
