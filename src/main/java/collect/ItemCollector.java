/*
 * Gathers the items that dispatch tasks add to it.
 */
package collect;

import java.util.ArrayList;

public final class ItemCollector {
    public final ArrayList<CollectedItem> items = new ArrayList<>();
}
