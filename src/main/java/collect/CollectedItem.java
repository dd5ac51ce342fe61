/*
 * An item gathered by an ItemCollector.
 */
package collect;

public final class CollectedItem {
}
