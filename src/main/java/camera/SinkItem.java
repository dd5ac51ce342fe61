/*
 * An item handed to an ItemSink.
 */
package camera;

public final class SinkItem {
}
