/*
 * Receives the items and entries delivered to it, in order.
 */
package tracking;

import camera.SinkEntry;
import camera.SinkItem;
import java.util.ArrayList;

public final class ItemSink {
    public final ArrayList<Object> delivered = new ArrayList<>();

    public final void deliver(SinkItem item) {
        this.delivered.add(item);
    }

    public final void deliver(SinkEntry entry) {
        this.delivered.add(entry);
    }
}
