/*
 * The registered listeners.
 */
package imaging;

import java.util.HashSet;
import listening.RegisteredListener;

public final class ListenerSet {
    /**
     * A HashSet, so adding a listener already present keeps one copy.
     */
    public final HashSet<RegisteredListener> listeners = new HashSet<>();
}
